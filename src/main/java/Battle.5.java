/*
 * Plays a skill for phase 8, 9 or 10 as a ten-frame animation, one frame per call to
 * animateAttack. Each call advances the shared step counter. The first frame runs calculateDamage
 * and applies the phase's stat change to the target. Later frames paint both pieces with
 * drawPieceDetails and overlay regions of GameCanvas.images[8] cut out by GameCanvas.textRects
 * rows. Steps 2 to 5 decorate the attacker and set its needsRedraw, steps 6 to 10 do the same for
 * the target, and once both flags are set step returns to 0 and finished becomes true.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Keeps the progress of one skill animation between frames, so a single instance must not drive
 * two animations at once. The step field is the only memory of where the animation stands:
 * attacker, defender and phase are not stored and must be passed again on every frame.
 */
public final class Battle {

	public boolean critEnabled = false;
	/**
	 * Frame counter of the running animation. It is 0 between animations and is raised at the
	 * start of each animateAttack call, so the first frame sees 1. It goes back to 0 only when
	 * both pieces carry needsRedraw, so it also decides when a new animation re-applies its
	 * effect.
	 */
	public int step = 0;
	public int currentIndex = 0;
	public int actorIndex = 0;
	/**
	 * Becomes true on the frame that completes an animation. This class only ever sets it to true
	 * and never clears it, so the caller has to reset it before it starts the next skill.
	 */
	public boolean finished = false;

	// Draws one frame of the animation for skill 8, 9 or 10; the skill's effect is applied on the first frame.
	private void animateAttack(Graphics g, Character attacker, Character defender, int phase) {
		// When the skill targets another piece, the target is painted first on every frame. This
		// keeps it on screen during steps 2 to 5, when the phase tables below only paint the
		// attacker. A self-targeted skill skips this, because the attacker is painted anyway just
		// after the effect block.
		if (defender != attacker) {
			drawPieceDetails(g, defender, defender.width, defender.height);
		}
		// Step is raised before anything else, so the first call after a reset runs with step 1
		// and the drawing tables begin at step 2. During steps 6 to 10 the same value is also
		// handed to drawPieceNumber.
		step++;
		// The effect is applied only on the frame where step becomes 1, so it happens exactly once
		// per animation and all later frames only draw. A new animation gets its effect only if
		// step is 0 when it begins, which the end check at the bottom of this method guarantees
		// after a completed run.
		if (step == 1) {
			// Runs before the phase-specific changes below, so those changes act on whatever state
			// calculateDamage leaves on the target. It is called for every phase value, including
			// ones that have no drawing table here.
			calculateDamage(attacker, defender, 1, phase);
			switch (phase) {
			case 8:
				// Phase 8 adds the target's turn value to its maxHp and then caps the result at
				// hp. Example: maxHp 30, turn 8 and hp 35 give a sum of 38, which is cut back to
				// 35. With hp 40 the sum of 38 stays as it is.
				defender.maxHp += defender.turn;
				// The cap can only lower maxHp, so after this block maxHp is never above hp,
				// whatever it was before.
				if (defender.maxHp > defender.hp) {
					defender.maxHp = defender.hp;
				}
				break;
			case 9:
				// Phase 9 sets the target's moveTimerA to 4, replacing any count it held rather
				// than adding to it. Casting the skill twice therefore leaves 4, not 8.
				defender.moveTimerA = 4;
				break;
			case 10:
				// Phase 10 sets moveTimerB to 4 in the same overwriting way. The default branch
				// leaves any other phase with calculateDamage as its only effect.
				defender.moveTimerB = 4;
				break;
			default:
				break;
			}
		}
		// The attacker is painted on every frame after the optional target paint, so where the two
		// overlap the attacker lies on top. Most branches below paint it again before drawing
		// their own sprites.
		drawPieceDetails(g, attacker, attacker.width, attacker.height);
		// Each phase is a table keyed by step. Steps 2 to 5 play on the attacker and set
		// attacker.needsRedraw at 5; steps 6 to 10 play on the target and set defender.needsRedraw
		// at 10. Step 1 has no case, so the first frame shows only the pieces, and any step past
		// 10 falls to a default that draws nothing extra.
		switch (phase) {
		case 8:
			// Phase 8 draws a pair of row-17 regions at the attacker for steps 2 and 3, then a
			// six-particle burst from rows 18 to 20 for step 4 onward.
			switch (step) {
			case 2:
				// In phase 8 the attacker is repainted before its sprites, so the row-17 pair and
				// the particles are drawn over the piece rather than under it.
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				// The row-17 region is drawn twice at the same place, 5 to the left of the
				// attacker's base. The two calls differ only in the trailing boolean, false and
				// then true, and steps 2 and 3 keep them together.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 5, attacker.height,
						GameCanvas.textRects[17][0], GameCanvas.textRects[17][1], GameCanvas.textRects[17][2],
						GameCanvas.textRects[17][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 5, attacker.height,
						GameCanvas.textRects[17][0], GameCanvas.textRects[17][1], GameCanvas.textRects[17][2],
						GameCanvas.textRects[17][3], 20, true);
				// Adding frameCounter % 2 to both coordinates moves a particle one pixel right and
				// down on every other frame while frameCounter is non-negative. Example:
				// attacker.width 40 and frameCounter 7 give x = 40 + 9 + 1 = 50, and frameCounter
				// 8 gives 49.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
						attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
						attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
						attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				break;
			case 3:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				// Step 3 keeps the row-17 pair exactly as in step 2 but moves the three particles
				// to offsets (+6,-4), (-2,+8) and (-9,+9). The particle positions therefore change
				// between the two frames.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 5, attacker.height,
						GameCanvas.textRects[17][0], GameCanvas.textRects[17][1], GameCanvas.textRects[17][2],
						GameCanvas.textRects[17][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 5, attacker.height,
						GameCanvas.textRects[17][0], GameCanvas.textRects[17][1], GameCanvas.textRects[17][2],
						GameCanvas.textRects[17][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 6 + GameCanvas.frameCounter % 2,
						attacker.height - 4 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 2 + GameCanvas.frameCounter % 2,
						attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 9 + GameCanvas.frameCounter % 2,
						attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				break;
			// Steps 4 and 5 drop the row-17 pair and draw six particles instead, two from each of
			// rows 18, 19 and 20. Step 5 keeps all six positions and only changes which row is
			// drawn at the first three.
			case 4:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
						attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
						attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
						attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
						attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
						attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
						attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				break;
			case 5:
				// Step 5's six particles, with the same offsets and rows, are reused for every
				// target frame in steps 6 to 10.
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
						attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
						attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
						attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
						attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
						attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
						attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				// Setting the attacker's flag here is one half of the end condition at the bottom
				// of the method. The animation moves on to the target's steps as long as
				// defender.needsRedraw is still false.
				attacker.needsRedraw = true;
				break;
			case 6:
				// From step 6 onward phase 8 places step 5's particle pattern on the target. When
				// the skill targets the attacker itself, the pattern is built from the attacker's
				// coordinates instead. Each branch paints both pieces first and then calls
				// drawPieceNumber for the piece the particles sit on, passing the current step.
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
							attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
							attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
							attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
							attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					// This break leaves the step switch, so the target drawing below runs only
					// when defender and attacker are different objects.
					break;
				}
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				// These are the same offsets and rows as step 5, but added to defender.width and
				// defender.height, so the whole burst moves onto the target.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 5 + GameCanvas.frameCounter % 2,
						defender.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				// drawPieceNumber comes last, after the particles, so whatever it paints for the
				// target lies above them.
				drawPieceNumber(g, defender, step);
				break;
			// Steps 7, 8 and 9 draw exactly what step 6 draws. Only the step passed to
			// drawPieceNumber and the frameCounter jitter differ, so the burst stays in place on
			// the piece for these frames.
			case 7:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
							attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
							attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
							attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
							attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 5 + GameCanvas.frameCounter % 2,
						defender.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			// Step 8 is the same frame again as steps 6 and 7.
			case 8:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
							attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
							attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
							attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
							attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 5 + GameCanvas.frameCounter % 2,
						defender.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			// Step 9 is the same frame again as steps 6 to 8.
			case 9:
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
							attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
							attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
							attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
							attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
					break;
				}
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 5 + GameCanvas.frameCounter % 2,
						defender.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				// Step 10 draws the same frame once more. It uses an if/else rather than an early
				// break so that the needsRedraw assignment after it runs on both paths.
				if (defender == attacker) {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8 + GameCanvas.frameCounter % 2,
							attacker.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
							attacker.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 10 + GameCanvas.frameCounter % 2,
							attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 3 + GameCanvas.frameCounter % 2,
							attacker.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 9 + GameCanvas.frameCounter % 2,
							attacker.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, attacker, step);
				} else {
					drawPieceDetails(g, attacker, attacker.width, attacker.height);
					drawPieceDetails(g, defender, defender.width, defender.height);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
							defender.height + 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
							defender.height + 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 5 + GameCanvas.frameCounter % 2,
							defender.height - 10 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
							defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
							GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
							defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
							GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
					GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
							defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
							GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
					drawPieceNumber(g, defender, step);
				}
				// Setting defender.needsRedraw on the last target step completes the end
				// condition, since attacker.needsRedraw was set at step 5. When the skill is
				// self-targeted, both names refer to one piece.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Without this break, control would fall into the phase 9 table and draw its sprites
			// on the same frame.
			break;
		case 9:
			// Phase 9 keeps a pair of row-22 regions 8 to the left of and 18 below whichever piece
			// is active. It adds one attacker sprite per step at 2, 3 and 5, then a row-24 region
			// and three particles on the target from step 6. This phase has no separate
			// self-target branch; a self-targeted call simply draws the target frames at the
			// attacker's position.
			switch (step) {
			case 2:
				// In steps 2 to 5 the row-22 pair is drawn before drawPieceDetails, so the
				// attacker covers it. Phase 8 uses the opposite order.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				// Step 2 adds the row-21 region 22 to the left of and 13 above the attacker's
				// base. It has no frameCounter term, so it does not jitter.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 22, attacker.height - 13,
						GameCanvas.textRects[21][0], GameCanvas.textRects[21][1], GameCanvas.textRects[21][2],
						GameCanvas.textRects[21][3], 20);
				break;
			case 3:
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				// Step 3 replaces row 21 with row 23, 13 to the left and level with the base.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 13, attacker.height,
						GameCanvas.textRects[23][0], GameCanvas.textRects[23][1], GameCanvas.textRects[23][2],
						GameCanvas.textRects[23][3], 20);
				break;
			case 4:
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				// Step 4 shows only the row-22 pair and the piece, with no extra sprite.
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				break;
			case 5:
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				// Step 5 draws row 23 again, this time 8 to the right and with a trailing true
				// that the step 3 call does not pass.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 8, attacker.height,
						GameCanvas.textRects[23][0], GameCanvas.textRects[23][1], GameCanvas.textRects[23][2],
						GameCanvas.textRects[23][3], 20, true);
				// This sets the attacker half of the end condition, just as phase 8 does at step
				// 5.
				attacker.needsRedraw = true;
				break;
			case 6:
				// From step 6 the pieces are painted first and the row-22 pair is drawn under the
				// target afterwards, so on these frames the pair lies over the piece.
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				// The row-24 region sits 24 above the target at steps 6 and 7 and drops to 20
				// above at steps 8 to 10.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 24,
						GameCanvas.textRects[24][0], GameCanvas.textRects[24][1], GameCanvas.textRects[24][2],
						GameCanvas.textRects[24][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 7:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 24,
						GameCanvas.textRects[24][0], GameCanvas.textRects[24][1], GameCanvas.textRects[24][2],
						GameCanvas.textRects[24][3], 20);
				// Unlike phase 8, phase 9 moves its three target particles on every step. Step 7
				// uses offsets (-10,+5), (-2,+7) and (+1,-2), compared with (-10,+5), (-3,+9) and
				// (+9,-1) at step 6.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 7 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 1 + GameCanvas.frameCounter % 2,
						defender.height - 2 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 8:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[24][0], GameCanvas.textRects[24][1], GameCanvas.textRects[24][2],
						GameCanvas.textRects[24][3], 20);
				// Step 8's particles sit at (-3,+5), (-2,+4) and (+8,-2), still with rows 18, 20
				// and 19 in that order.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 4 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 8 + GameCanvas.frameCounter % 2,
						defender.height - 2 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 9:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[24][0], GameCanvas.textRects[24][1], GameCanvas.textRects[24][2],
						GameCanvas.textRects[24][3], 20);
				// Step 9 spreads them to (-8,+5), (-1,+7) and (+9,-8).
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 1 + GameCanvas.frameCounter % 2,
						defender.height + 7 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8, defender.height + 18,
						GameCanvas.textRects[22][0], GameCanvas.textRects[22][1], GameCanvas.textRects[22][2],
						GameCanvas.textRects[22][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[24][0], GameCanvas.textRects[24][1], GameCanvas.textRects[24][2],
						GameCanvas.textRects[24][3], 20);
				// Step 10, the last frame, pulls them in to (-2,+1), (-7,+6) and (+4,-3).
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 7 + GameCanvas.frameCounter % 2,
						defender.height + 6 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 4 + GameCanvas.frameCounter % 2,
						defender.height - 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				// The flag is set on the final frame, after that frame is fully drawn, so step 10
				// is still shown before the end check stops the animation.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Without this break, phase 9 would fall through into phase 10's table.
			break;
		case 10:
			// Phase 10 follows phase 9's timeline with a pair of row-26 regions 8 to the left of
			// and 16 below the attacker. Rows 25 and 27 alternate across steps 2 to 5, and a
			// row-28 region sits above the target from step 6.
			switch (step) {
			case 2:
				// Here the attacker is painted before the row-26 pair, so the pair lies over the
				// piece, the reverse of phase 9's order.
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				// Row 25 appears at steps 2 and 4 and row 27 at steps 3 and 5, each jittered by
				// frameCounter % 2.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 8 + GameCanvas.frameCounter % 2,
						attacker.height - 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[25][0],
						GameCanvas.textRects[25][1], GameCanvas.textRects[25][2], GameCanvas.textRects[25][3], 20);
				break;
			case 3:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 2 + GameCanvas.frameCounter % 2,
						attacker.height + 7 + GameCanvas.frameCounter % 2, GameCanvas.textRects[27][0],
						GameCanvas.textRects[27][1], GameCanvas.textRects[27][2], GameCanvas.textRects[27][3], 20);
				break;
			case 4:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				// Step 4 calls drawImageClipped with two trailing flags, false and then true. Step
				// 5 passes a single true.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 5 + GameCanvas.frameCounter % 2,
						attacker.height - 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[25][0],
						GameCanvas.textRects[25][1], GameCanvas.textRects[25][2], GameCanvas.textRects[25][3], 20,
						false, true);
				break;
			case 5:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width + 5 + GameCanvas.frameCounter % 2,
						attacker.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[27][0],
						GameCanvas.textRects[27][1], GameCanvas.textRects[27][2], GameCanvas.textRects[27][3], 20, true);
				// This sets the attacker half of the end condition at step 5, as the other phases
				// do.
				attacker.needsRedraw = true;
				break;
			case 6:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				// Unlike phase 9, the row-26 pair stays at the attacker's position while the
				// target steps play, so both pieces are decorated on these frames.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				// The row-28 region is 24 above the target at steps 6 and 7 and 20 above it at
				// steps 8 to 10, the same heights phase 9 uses for row 24.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 24,
						GameCanvas.textRects[28][0], GameCanvas.textRects[28][1], GameCanvas.textRects[28][2],
						GameCanvas.textRects[28][3], 20);
				// The particle offsets and rows in steps 6 to 10 match phase 9's step for step.
				// Editing one table without the other makes the two skills' hits look different.
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 9 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 7:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 24,
						GameCanvas.textRects[28][0], GameCanvas.textRects[28][1], GameCanvas.textRects[28][2],
						GameCanvas.textRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 10 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 7 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 1 + GameCanvas.frameCounter % 2,
						defender.height - 2 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 8:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[28][0], GameCanvas.textRects[28][1], GameCanvas.textRects[28][2],
						GameCanvas.textRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 3 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 4 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 8 + GameCanvas.frameCounter % 2,
						defender.height - 2 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 9:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[28][0], GameCanvas.textRects[28][1], GameCanvas.textRects[28][2],
						GameCanvas.textRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 8 + GameCanvas.frameCounter % 2,
						defender.height + 5 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 1 + GameCanvas.frameCounter % 2,
						defender.height + 7 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 9 + GameCanvas.frameCounter % 2,
						defender.height - 8 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				break;
			case 10:
				drawPieceDetails(g, attacker, attacker.width, attacker.height);
				drawPieceDetails(g, defender, defender.width, defender.height);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, false);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], attacker.width - 8, attacker.height + 16,
						GameCanvas.textRects[26][0], GameCanvas.textRects[26][1], GameCanvas.textRects[26][2],
						GameCanvas.textRects[26][3], 20, true);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width, defender.height - 20,
						GameCanvas.textRects[28][0], GameCanvas.textRects[28][1], GameCanvas.textRects[28][2],
						GameCanvas.textRects[28][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 2 + GameCanvas.frameCounter % 2,
						defender.height + 1 + GameCanvas.frameCounter % 2, GameCanvas.textRects[18][0],
						GameCanvas.textRects[18][1], GameCanvas.textRects[18][2], GameCanvas.textRects[18][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width - 7 + GameCanvas.frameCounter % 2,
						defender.height + 6 + GameCanvas.frameCounter % 2, GameCanvas.textRects[20][0],
						GameCanvas.textRects[20][1], GameCanvas.textRects[20][2], GameCanvas.textRects[20][3], 20);
				GameCanvas.drawImageClipped(g, GameCanvas.images[8], defender.width + 4 + GameCanvas.frameCounter % 2,
						defender.height - 3 + GameCanvas.frameCounter % 2, GameCanvas.textRects[19][0],
						GameCanvas.textRects[19][1], GameCanvas.textRects[19][2], GameCanvas.textRects[19][3], 20);
				drawPieceNumber(g, defender, step);
				// This sets the target half of the end condition, on the last frame as in phase 9.
				defender.needsRedraw = true;
				break;
			default:
				break;
			}
			// Ends the phase switch so that control reaches the end check.
			break;
		default:
			// Any phase other than 8, 9 or 10 gets only the piece paints above and sets no flag
			// here. Such an animation finishes only if both needsRedraw flags are already true.
			break;
		}
		// The animation ends only when both pieces carry needsRedraw. For phase 8, 9 or 10 on two
		// distinct pieces whose flags start false, this is the tenth call. Neither flag is cleared
		// here, so if both are still true when the next skill starts, it ends right after its
		// first frame.
		if (attacker.needsRedraw && defender.needsRedraw) {
			// Resetting step here, rather than at the start of a call, is what lets the next call
			// see step 1 and apply its effect once.
			step = 0;
			finished = true;
		}
	}

}
