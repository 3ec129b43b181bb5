/*
 * Animates one battle action frame by frame and applies its effect to the targets once. While the
 * actor's own step is below 3, each call of drawSequence draws the actor's lead-in through
 * drawLinkedPiece. After that, each call advances this object's step counter and paints every live
 * target, plus the effect that effectType selects for that step. Damage is computed on the first
 * counted frame only; scatter sprites fill steps 5 to 8 and hit sprites ring each target on steps
 * 9 to 11. The step counter, the finished flag and the needsRedraw flags on the Character objects
 * carry over between calls. The sequence ends when the actor and a target both carry needsRedraw,
 * which resets step to 0.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds the progress of a running action between frames. drawSequence reads and writes step and
 * finished directly, so callers that inspect these public fields see the state left by the most
 * recent call.
 */
public final class Battle{
	/**
	 * Frame counter of the effect phase, kept by drawSequence and separate from the actor's own
	 * step field. It starts at 0, becomes 1 on the first call that gets past the actor's lead-in,
	 * and selects the drawing for each later frame. It returns to 0 only when the end check after
	 * the target loop succeeds, and that reset is also what lets damage be dealt again.
	 */
	public int step = 0;
	public int currentIndex = 0;
	public int actorIndex = 0;
	/**
	 * Raised when the action has played out. drawSequence never sets it back to false. It is
	 * raised in the same call that resets step to 0, so a reader that sees finished true also sees
	 * step 0 unless another call has run since.
	 */
	public boolean finished = false;

	/**
	 * Draws one frame of an action by actor against targets and advances the sequence. side picks
	 * the horizontal offset of the actor's effect; effectType picks the sprite set for steps 2 to
	 * 11 and is also passed to calculateDamage. actor must be non-null because its step is read
	 * first. targets must be a non-null array but may hold null entries, which are skipped. Each
	 * call past the lead-in moves step forward by exactly one, so the animation speed follows how
	 * often this method is called.
	 */
	private void drawSequence(Graphics g, Character actor, Character[] targets, boolean side, int effectType) {
		// While the actor's own step is below 3, only the lead-in is drawn: this object's step
		// does not move, no target is drawn and no damage is dealt. The end check after this
		// if/else still runs on these calls.
		if (actor.step < 3) {
			// Passes null as the second Character and the actor's own step, so drawLinkedPiece
			// chooses the drawing for frames 0, 1 and 2, not this object's step.
			drawLinkedPiece(g, actor, null, side, true, actor.step);
		} else {
		// Incremented once per call before the target loop, so every target drawn in this call
		// sees the same step value. With three live targets, all three take damage on step 1 and
		// all three reach step 11 together.
		step++;
		// Each live target gets its own full drawing pass, including another copy of the actor's
		// effect. The actor sprites are therefore painted once per live target in a frame, not
		// once per frame.
		for (int g0 = 0; g0 < targets.length; g0++) {	
			// Null slots and targets whose ready flag is true are skipped entirely. They take no
			// damage, get no sprites and are never given needsRedraw by this loop.
			if (targets[g0] != null && !targets[g0].ready) {
				// Damage happens only when step is exactly 1, the first call after the lead-in.
				// Because step only grows until the end check resets it to 0, each target is hit
				// at most once per sequence. A target that is ready on that frame and becomes
				// eligible later is drawn but not damaged.
				if (step == 1) {
					calculateDamage(actor, targets[g0], 1, effectType);
					// Runs right after calculateDamage and subtracts the target's own turn value
					// from its maxHp. Nothing here bounds the result, so a turn larger than maxHp
					// leaves maxHp negative.
					targets[g0].maxHp -= targets[g0].turn;
				}
				// The target's width and height fields are passed as its drawing position. They
				// are also the anchor for the hit sprites of steps 9 to 11, so the target and its
				// ring appear wherever those two fields place it.
				drawPieceDetails(g, targets[g0], targets[g0].width, targets[g0].height);
				// The actor effect and its rect-26 pair are drawn on every frame of the effect
				// phase, including step 1 and steps 12 and up, which no inner case handles. With
				// side false the effect sits 40 pixels left of actor.width. Example: for
				// actor.width 60 the effect is drawn at x 20, y 75, and the rect-26 pair at x 8, y
				// 91.
				if (!side) {
					drawPieceEffects(g, actor, actor.width - 40, 75);
					// Rectangle 26 of image 8 is drawn twice at the same spot, once plain and once
					// mirrored, so the pair of overlaid copies looks the same from either side.
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
							GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
							GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
				} else {
					// With side true the offset is +25, and the rect-26 pair is shifted back 8
					// pixels instead of 12. Example: for actor.width 60 the effect lands at x 85
					// and the pair at x 77; the rows stay at 75 and 91.
					drawPieceEffects(g, actor, actor.width + 25, 75);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
							GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
					GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
							GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
				}
				// Only effect types 1, 3, 5, 6 and 7 add drawing per step and set the needsRedraw
				// flags. Any other value gets only the base drawing above, and this method sets no
				// flag for it, so step keeps climbing on every call unless the flags are already
				// true.
				switch (effectType) {
				// Effect type 1 runs the common timeline. Steps 2 to 4 thicken the actor effect,
				// and steps 5 to 8 scatter rectangle 2 and flag the actor. Steps 9 to 11 ring the
				// target with rectangles 35 to 40 and label it, and step 11 flags the target so
				// the sequence can end.
				case 1:
					// Step 1 has no case, so the damage frame shows only the base drawing. Values
					// of 12 and above also match no case.
					switch (step) {
					// Steps 2 to 4 paint the actor effect and the rect-26 pair a second time, on
					// top of the copy drawn before this switch, doubling them for three frames.
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.width + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						}
						break;
					// Steps 5 to 8 add one more actor effect, without the rect-26 pair, then four
					// independent random grids. Because this runs inside the target loop, two live
					// targets double the scatter to 200 sprites per frame.
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.width - 40, 75);
						else
							drawPieceEffects(g, actor, actor.width + 25, 75);
						// Each grid places 25 sprites at (rand * ex, rand_ * ey). Column ex 0
						// always lands on x 0 and row ey 0 on y 0, so those sprites stack along
						// the left and top edges. At the far end, ex 4 with rand 175 gives x 700,
						// and ey 4 with rand_ 99 gives y 396, far beyond the range of the random
						// values themselves.
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								// The unsigned shift by one clears the sign bit of nextInt, so the
								// remainder is never negative: rand falls in 0..175 and rand_ in
								// 0..99. Without the shift, a negative draw would give a negative
								// remainder and push sprites to negative coordinates.
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								// Rectangle 2 of image 8 is the scatter sprite for effect type 1.
								// The other types differ here mainly in which rectangles they
								// scatter.
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[2][0], GameCanvas.textRects[2][1], GameCanvas.textRects[2][2], GameCanvas.textRects[2][3], 20);
							}
						}	
						// The second grid draws fresh random values. The four grids together place
						// 100 sprites per target per frame, and new positions on each call make
						// the scatter change every frame.
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[2][0], GameCanvas.textRects[2][1], GameCanvas.textRects[2][2], GameCanvas.textRects[2][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[2][0], GameCanvas.textRects[2][1], GameCanvas.textRects[2][2], GameCanvas.textRects[2][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[2][0], GameCanvas.textRects[2][1], GameCanvas.textRects[2][2], GameCanvas.textRects[2][3], 20);
							}
						}
						// Set on each of steps 5 to 8. This method never clears it, so it stays
						// true through steps 9 to 11, when the target flag completes the end
						// condition.
						actor.needsRedraw = true;
						break;
					// Step 9 repeats the actor effect without the rect-26 pair. The test here is
					// on side rather than !side as in the earlier cases, but the result is the
					// same: +25 for side true, -40 for side false.
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						// Rectangles 35 to 40 are drawn around the target's anchor at fixed
						// offsets, each shifted by frameCounter % 2 on both axes. Example: for a
						// target at width 100 and height 50, the first sprite lands at (92, 45) on
						// an even frame and at (93, 46) on an odd frame, a one-pixel diagonal
						// jitter.
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 6 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 4 + GameCanvas.frameCounter % 2, targets[g0].height - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 2 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						// drawPieceLabel receives the current step, so what it draws may differ
						// across steps 9, 10 and 11 while the hit sprites change their offsets.
						drawPieceLabel(g, targets[g0], step);
						break;
					// Step 10 uses the same six rectangles with positive offsets of 2 to 8 pixels.
					// This moves the ring below and to the right of the anchor, where step 9 used
					// negative offsets.
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 4 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 7 + GameCanvas.frameCounter % 2, targets[g0].height + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 2 + GameCanvas.frameCounter % 2, targets[g0].height + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					// Step 11 mixes offsets from -10 to +9, spreading the ring in all directions
					// for the last frame of the effect.
					case 11:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 9 + GameCanvas.frameCounter % 2, targets[g0].height - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						// Given the actor flag from steps 5 to 8, flagging the target here
						// completes the end condition in this same call, because the check after
						// the loop runs right after this frame's drawing. Step is therefore reset
						// before any step 12 is reached.
						targets[g0].needsRedraw = true;
						break;
					}
					// Ends effect type 1; without this break, control would fall into case 3 and
					// draw its sprites as well.
					break;
				// Effect type 3 follows the same timeline, offsets and flag points as type 1; only
				// the scatter sprite changes, to rectangle 9.
				case 3:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						// Steps 2 to 4 of type 3 double the actor effect and rect-26 pair exactly
						// as type 1 does.
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.width + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.width - 40, 75);
						else
							drawPieceEffects(g, actor, actor.width + 25, 75);
						// Same grid math as type 1, with rectangle 9 in all four grids.
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[9][0], GameCanvas.textRects[9][1], GameCanvas.textRects[9][2], GameCanvas.textRects[9][3], 20);
							}
						}	
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[9][0], GameCanvas.textRects[9][1], GameCanvas.textRects[9][2], GameCanvas.textRects[9][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[9][0], GameCanvas.textRects[9][1], GameCanvas.textRects[9][2], GameCanvas.textRects[9][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[9][0], GameCanvas.textRects[9][1], GameCanvas.textRects[9][2], GameCanvas.textRects[9][3], 20);
							}
						}
						// Same actor flag as type 1; without it, the target flag set on step 11
						// could not end this type.
						actor.needsRedraw = true;
						break;
					// Steps 9 to 11 of type 3 draw exactly what type 1 draws on those steps. Each
					// effect type holds its own copy of the hit ring, so a change to the ring must
					// be made in every copy.
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 6 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 4 + GameCanvas.frameCounter % 2, targets[g0].height - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 2 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 4 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 7 + GameCanvas.frameCounter % 2, targets[g0].height + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 2 + GameCanvas.frameCounter % 2, targets[g0].height + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 9 + GameCanvas.frameCounter % 2, targets[g0].height - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						 drawPieceLabel(g, targets[g0], step);
						 // Step 11 flags the target as in type 1. Without this line, type 3 would
						 // never raise finished and step would keep counting past 11.
						 targets[g0].needsRedraw = true;
						break;
					}
					break;
				// In effect type 5 the scatter depends on side: with side false every scatter
				// sprite is mirrored, with side true none are. It alternates rectangles 12, 12, 13
				// and 13 over its four grids.
				case 5:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.width + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						// Side false: the actor effect sits at actor.width - 40, and each scatter
						// sprite goes through drawImageClippedFlipX with mirroring on.
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[12][0], GameCanvas.textRects[12][1], GameCanvas.textRects[12][2], GameCanvas.textRects[12][3], 20, true);
								}
							}	
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[12][0], GameCanvas.textRects[12][1], GameCanvas.textRects[12][2], GameCanvas.textRects[12][3], 20, true);
								}
							}
							// The last two grids switch to rectangle 13, so each rectangle
							// supplies half of the 100 sprites per target.
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[13][0], GameCanvas.textRects[13][1], GameCanvas.textRects[13][2], GameCanvas.textRects[13][3], 20, true);
								}
							}
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[13][0], GameCanvas.textRects[13][1], GameCanvas.textRects[13][2], GameCanvas.textRects[13][3], 20, true);
								}
							}
						} else {
							// Side true: the same four grids with plain drawImageClipped, so the
							// rectangles keep their stored facing; positions are drawn fresh, not
							// shared with the mirrored branch.
							drawPieceEffects(g, actor, actor.width + 25, 75);
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[12][0], GameCanvas.textRects[12][1], GameCanvas.textRects[12][2], GameCanvas.textRects[12][3], 20);
								}
							}	
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[12][0], GameCanvas.textRects[12][1], GameCanvas.textRects[12][2], GameCanvas.textRects[12][3], 20);
								}
							}
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[13][0], GameCanvas.textRects[13][1], GameCanvas.textRects[13][2], GameCanvas.textRects[13][3], 20);
								}
							}
							for (int ex = 0; ex < 5; ex++) {
								for (int ey = 0; ey < 5; ey++) {
									int rand = (GameThread.random.nextInt() >>> 1) % 176;
									int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
									GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[13][0], GameCanvas.textRects[13][1], GameCanvas.textRects[13][2], GameCanvas.textRects[13][3], 20);
								}
							}
						}
						// Set after either branch, so the end condition does not depend on side.
						actor.needsRedraw = true;
						break;
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 6 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 4 + GameCanvas.frameCounter % 2, targets[g0].height - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 2 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 4 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 7 + GameCanvas.frameCounter % 2, targets[g0].height + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 2 + GameCanvas.frameCounter % 2, targets[g0].height + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 9 + GameCanvas.frameCounter % 2, targets[g0].height - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						 drawPieceLabel(g, targets[g0], step);
						 // Type 5's steps 9 to 11 match the other types, including this target
						 // flag on step 11.
						 targets[g0].needsRedraw = true;
						break;
					}
					break;
				// Effect type 6 scatters rectangle 14 in only two grids but draws each position
				// twice, plain and mirrored. It still makes 100 draw calls per target per frame,
				// at 50 distinct spots.
				case 6:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.width + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.width - 40, 75);
						else
							drawPieceEffects(g, actor, actor.width + 25, 75);
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[14][0], GameCanvas.textRects[14][1], GameCanvas.textRects[14][2], GameCanvas.textRects[14][3], 20);
								 // The mirrored copy reuses rand and rand_ from the line above, so
								 // both copies sit at one position instead of two.
								 GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[14][0], GameCanvas.textRects[14][1], GameCanvas.textRects[14][2], GameCanvas.textRects[14][3], 20, true);
							}
						}	
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[14][0], GameCanvas.textRects[14][1], GameCanvas.textRects[14][2], GameCanvas.textRects[14][3], 20);
								 GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], rand * ex, rand_ * ey,
											GameCanvas.textRects[14][0], GameCanvas.textRects[14][1], GameCanvas.textRects[14][2], GameCanvas.textRects[14][3], 20, true);
							}
						}
						// Type 6 flags the actor after its two grids, just as the four-grid types
						// do.
						actor.needsRedraw = true;
						break;
					case 9:
						// Type 6's hit ring on steps 9 to 11 uses the same offsets and rectangles
						// as the other types.
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 6 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 4 + GameCanvas.frameCounter % 2, targets[g0].height - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 2 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 4 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 7 + GameCanvas.frameCounter % 2, targets[g0].height + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 2 + GameCanvas.frameCounter % 2, targets[g0].height + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 11:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 9 + GameCanvas.frameCounter % 2, targets[g0].height - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						targets[g0].needsRedraw = true;
						break;
					}
					break;
				// Effect type 7 alternates rectangles 15 and 16 across its four grids, giving 50
				// of each per target per frame; side only moves the actor effect.
				case 7:
					switch (step) {
					case 2:	
					case 3:
					case 4:
						if (!side) {
							drawPieceEffects(g, actor, actor.width - 40, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width - 40 - 12, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						} else {
							drawPieceEffects(g, actor, actor.width + 25, 75);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, false);
							GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[8], actor.width + 25 - 8, 91,
									GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2], GameCanvas.textRects[26][3], 20, true);
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						if (!side)
							drawPieceEffects(g, actor, actor.width - 40, 75);
						else
							drawPieceEffects(g, actor, actor.width + 25, 75);
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[15][0], GameCanvas.textRects[15][1], GameCanvas.textRects[15][2], GameCanvas.textRects[15][3], 20);
							}
						}	
						// Rectangle 16 fills the second and fourth grids; each grid still draws
						// its own random positions.
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[16][0], GameCanvas.textRects[16][1], GameCanvas.textRects[16][2], GameCanvas.textRects[16][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[15][0], GameCanvas.textRects[15][1], GameCanvas.textRects[15][2], GameCanvas.textRects[15][3], 20);
							}
						}
						for (int ex = 0; ex < 5; ex++) {
							for (int ey = 0; ey < 5; ey++) {
								int rand = (GameThread.random.nextInt() >>> 1) % 176;
								int rand_ = (GameThread.random.nextInt() >>> 1) % 100;
								GameCanvas.drawImageClipped(g, GameCanvas.images[8], rand * ex, rand_ * ey,
										GameCanvas.textRects[16][0], GameCanvas.textRects[16][1], GameCanvas.textRects[16][2], GameCanvas.textRects[16][3], 20);
							}
						}
						// Actor flag for type 7, set on each of steps 5 to 8.
						actor.needsRedraw = true;
						break;
					case 9:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height - 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 6 + GameCanvas.frameCounter % 2, targets[g0].height - 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 4 + GameCanvas.frameCounter % 2, targets[g0].height - 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 2 + GameCanvas.frameCounter % 2, targets[g0].height - 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 10:
						if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 4 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 4 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 8 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 7 + GameCanvas.frameCounter % 2, targets[g0].height + 2 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 2 + GameCanvas.frameCounter % 2, targets[g0].height + 7 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						break;
					case 11:
						 if (side)
							drawPieceEffects(g, actor, actor.width + 25, 75);
						else
							drawPieceEffects(g, actor,
									actor.width - 40, 75);
						 GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 8 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[35][0], GameCanvas.textRects[35][1], GameCanvas.textRects[35][2], GameCanvas.textRects[35][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 8 + GameCanvas.frameCounter % 2, targets[g0].height + 3 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[36][0], GameCanvas.textRects[36][1], GameCanvas.textRects[36][2], GameCanvas.textRects[36][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 5 + GameCanvas.frameCounter % 2, targets[g0].height - 10 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[37][0], GameCanvas.textRects[37][1], GameCanvas.textRects[37][2], GameCanvas.textRects[37][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 10 + GameCanvas.frameCounter % 2, targets[g0].height + 5 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[38][0], GameCanvas.textRects[38][1], GameCanvas.textRects[38][2], GameCanvas.textRects[38][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width - 3 + GameCanvas.frameCounter % 2, targets[g0].height + 9 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[39][0], GameCanvas.textRects[39][1], GameCanvas.textRects[39][2], GameCanvas.textRects[39][3], 20);
						GameCanvas.drawImageClipped(g, GameCanvas.images[8],
								targets[g0].width + 9 + GameCanvas.frameCounter % 2, targets[g0].height - 1 + GameCanvas.frameCounter % 2,
								GameCanvas.textRects[40][0], GameCanvas.textRects[40][1], GameCanvas.textRects[40][2], GameCanvas.textRects[40][3], 20);
						drawPieceLabel(g, targets[g0], step);
						// Last target flag among the handled types; once it is set, the check
						// below resets step.
						targets[g0].needsRedraw = true;
						break;
					}
					break;
				}
			}
		}
		}

	// The end check sits outside the lead-in if/else, so it runs on every call, even while
	// actor.step is below 3. It needs the actor flag plus a flag on at least one non-null target.
	if (actor.needsRedraw) {
		for (int g0 = 0; g0 < targets.length; g0++) {
			// Any one flagged target is enough; with several, the body runs once per flagged
			// target and only repeats the same two assignments. Ready targets are not skipped
			// here, so a flag still set on a ready target counts.
			if (targets[g0] != null && targets[g0].needsRedraw) {
				// Resetting step to 0 rearms the step-1 damage: the next call that passes the
				// lead-in counts to 1 again and calls calculateDamage for every live target.
				// finished is raised at the same time and is not cleared here.
				step = 0;
				finished = true;
			}
		}
	}
	}

}
