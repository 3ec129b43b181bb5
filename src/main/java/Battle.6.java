/*
 * Draws battle frames for a party (units) and an enemy side (enemies) held in shared arrays.
 * animateAttack is called once per frame and uses step as its frame counter: damage and healing
 * happen on frame 1, sparkle effects on frames 2 to 10, and finished is raised when the last frame
 * flags the fighters. moveOffscreen slides one fighter by a per-fighter counter until it leaves
 * the screen, then marks it ready. Every routine skips fighters whose ready flag is set, and
 * allUnitsDone and allItemsDone read that flag. Both arrays must be assigned before any method
 * runs, and units must hold at least GameState.partySize entries.
 */
import javax.microedition.lcdui.Graphics;

public final class Battle {
	/**
	 * Frame counter for animateAttack. Each call adds one before anything is drawn, so the first
	 * frame sees 1. It is set back to 0 only when that method sees the end flags.
	 */
	public int step = 0;
	/**
	 * Party fighters. The loops here index them both by units.length and by GameState.partySize.
	 */
	public Fighter[] units = null;
	/**
	 * Opposing fighters. A null array would throw in moveOffscreen and allItemsDone.
	 */
	public Fighter[] enemies = null;
	public int count = 0;
	public int currentIndex = 0;
	public int actorIndex = 0;
	/**
	 * Raised by animateAttack together with the reset of step. Nothing in this class lowers it
	 * again, so the caller has to clear it before the next animation.
	 */
	public boolean finished = false;

	// Plays one frame of a skill on the party; skill 11 heals every living unit on the first frame.
	private void animateAttack(Graphics target, Fighter attacker, int skillId) {
		// Incrementing first means the same call that reaches frame 1 also applies the effect, and
		// a caller that resets step to 0 restarts the sequence.
		++this.step;

		// All units are walked with units.length here, unlike the partySize loops below.
		for(int index = 0; index < this.units.length; ++index) {
			// Fighters marked ready get no effect, no drawing and no heal on any frame.
			if(!this.units[index].ready) {
				// The effect is applied on frame 1 only, so each target is affected once however
				// many frames the animation runs.
				if(this.step == 1) {
					this.calculateDamage(attacker, this.units[index], 1, skillId);

					switch(skillId) {
					case 11:
						// ready is tested again after calculateDamage because that call receives
						// the unit and runs before the heal. A unit that became ready there is not
						// healed.
						if(!this.units[index].ready) {
							// The heal adds the unit's turn value and then clamps to maxHp. For
							// example, hp 30 with turn 25 and maxHp 50 gives 55, which is clamped
							// to 50.
							this.units[index].hp += this.units[index].turn;
							if(this.units[index].hp > this.units[index].maxHp) {
								this.units[index].hp = this.units[index].maxHp;
							}
						}
					}
				}

				// The width and height fields are passed as the x and y draw position, and every
				// sparkle offset below is relative to them. The unit is drawn every frame,
				// whatever the skill.
				this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
				switch(skillId) {
				case 11:
					// Only skill 11 has frame art here. Frames 2 and 3 decorate the attacker, and
					// frames 4 to 10 decorate each target. Frame 1 and frames beyond 10 show just
					// the fighters.
					switch(this.step) {
					case 2:
						this.drawPieceDetails(target, attacker, attacker.width, attacker.height);
						// Two calls draw the same rect at the same spot with the mirror flag off
						// and then on. This makes a symmetric shape. The anchor 20 is TOP|LEFT in
						// MIDP Graphics.
						Renderer.drawImageClippedFlipX(target, Renderer.images[8], attacker.width - 5, attacker.height, Renderer.textRects[29][0], Renderer.textRects[29][1], Renderer.textRects[29][2], Renderer.textRects[29][3], 20, false);
						Renderer.drawImageClippedFlipX(target, Renderer.images[8], attacker.width - 5, attacker.height, Renderer.textRects[29][0], Renderer.textRects[29][1], Renderer.textRects[29][2], Renderer.textRects[29][3], 20, true);
						// frameCounter % 2 is 0 or 1, so each sparkle shifts by one pixel
						// diagonally on alternate renderer frames. For example, with
						// attacker.width 40 the sparkle is drawn at x 49 or 50.
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width + 9 + Renderer.frameCounter % 2, attacker.height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width - 10 + Renderer.frameCounter % 2, attacker.height + 5 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width - 3 + Renderer.frameCounter % 2, attacker.height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						break;
					case 3:
						this.drawPieceDetails(target, attacker, attacker.width, attacker.height);
						Renderer.drawImageClippedFlipX(target, Renderer.images[8], attacker.width - 5, attacker.height, Renderer.textRects[29][0], Renderer.textRects[29][1], Renderer.textRects[29][2], Renderer.textRects[29][3], 20, false);
						Renderer.drawImageClippedFlipX(target, Renderer.images[8], attacker.width - 5, attacker.height, Renderer.textRects[29][0], Renderer.textRects[29][1], Renderer.textRects[29][2], Renderer.textRects[29][3], 20, true);
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width + 6 + Renderer.frameCounter % 2, attacker.height - 4 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width - 2 + Renderer.frameCounter % 2, attacker.height + 8 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], attacker.width - 9 + Renderer.frameCounter % 2, attacker.height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						break;
					// Frames 4 to 10 reuse six fixed offsets around the target and rotate sprite
					// rects 31 to 33 between them, so the sparkles appear to twinkle from frame to
					// frame.
					case 4:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						// The current step is passed on, so the drawn number can depend on how far
						// the animation has progressed.
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 5:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 6:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 7:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 8:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 9:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						break;
					case 10:
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 8 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 8 + Renderer.frameCounter % 2, this.units[index].height + 3 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 5 + Renderer.frameCounter % 2, this.units[index].height - 10 + Renderer.frameCounter % 2, Renderer.textRects[33][0], Renderer.textRects[33][1], Renderer.textRects[33][2], Renderer.textRects[33][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 10 + Renderer.frameCounter % 2, this.units[index].height + 5 + Renderer.frameCounter % 2, Renderer.textRects[32][0], Renderer.textRects[32][1], Renderer.textRects[32][2], Renderer.textRects[32][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width - 3 + Renderer.frameCounter % 2, this.units[index].height + 9 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						Renderer.drawImageClipped(target, Renderer.images[8], this.units[index].width + 9 + Renderer.frameCounter % 2, this.units[index].height - 1 + Renderer.frameCounter % 2, Renderer.textRects[31][0], Renderer.textRects[31][1], Renderer.textRects[31][2], Renderer.textRects[31][3], 20);
						this.drawPieceNumber(target, this.units[index], this.step);
						// In this method only frame 10 of skill 11 sets these flags, and they are
						// the only way the animation is ended below.
						attacker.needsRedraw = true;
						this.units[index].needsRedraw = true;
					}
				}
			}
		}

		// The animation ends only if the attacker is flagged and at least one unit is flagged as
		// well. One matching unit is enough.
		if(attacker.needsRedraw) {
			for(int index = 0; index < this.units.length; ++index) {
				if(this.units[index].needsRedraw) {
					// Resetting step here makes the next call start again from frame 1.
					this.step = 0;
					this.finished = true;
				}
			}

			// The attacker's flag is cleared even when no unit matched. The units' flags are left
			// set.
			attacker.needsRedraw = false;
		}

	}

	// Slides the mover four pixels per frame; returns true once it has left the screen.
	private boolean moveOffscreen(Graphics target, Fighter mover, boolean moveLeft) {
		// The start x is read from width, which this method never changes. The drawn position is
		// therefore always the fixed origin plus an offset that grows each call.
		int startX = mover.width;
		// group is the slide counter, and each call adds one step of 4 pixels (group << 2). It is
		// not reset here, so it must be 0 when a slide begins.
		mover.group++;

		// Living party members and enemies that are not ready are redrawn in place each frame, so
		// the sliding fighter moves across an unchanged scene.
		for(int index = 0; index < GameState.partySize; ++index) {
			if(!this.units[index].ready && this.units[index].hp > 0) {
				this.drawPieceDetails(target, this.units[index], this.units[index].width, this.units[index].height);
			}
		}

		// Enemies at zero hp or below are skipped, as are those already marked ready.
		for(int index = 0; index < this.enemies.length; ++index) {
			if(!this.enemies[index].ready && this.enemies[index].hp > 0) {
				this.drawPieceDetails(target, this.enemies[index], this.enemies[index].width, this.enemies[index].height);
			}
		}

		// Once ready is set the mover is no longer drawn, even if the caller keeps calling.
		if(!mover.ready) {
			if(moveLeft) {
				// With moveLeft true the offset is added, which moves x upward on screen. With
				// false it is subtracted. For example, startX 100 with group 3 draws at 112 or 88.
				this.drawPieceDetails(target, mover, startX + (mover.group << 2), mover.height);
			} else {
				this.drawPieceDetails(target, mover, startX - (mover.group << 2), mover.height);
			}
		}

		// Both screen edges are tested whatever the direction, using a 16-pixel margin. For
		// example, with startX 100 and screenWidth 176, the right-hand test first passes at group
		// 24 (84 + 96 = 180 > 176), while the left-hand test would need group 30.
		if(startX + 16 - (mover.group << 2) < 0 || startX - 16 + (mover.group << 2) > Renderer.screenWidth) {
			// Marking the mover ready hides it on later frames and lets allUnitsDone or
			// allItemsDone count it as finished.
			mover.ready = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws one 55-pixel-wide column per party member along the bottom of the screen: name, HP
	 * bar, frame image, two status icons and a row of pips.
	 */
	private void drawStatusBars(Graphics target) {
		// Only indices 0 to 2 get a name, at hand-placed x positions. Further members would get a
		// bar but no name.
		for(int index = 0; index < GameState.partySize; ++index) {
			switch(index) {
			case 0:
				Renderer.drawOutlinedText(target, Renderer.heroNames[index], 21, Renderer.screenHeight - 50, 20, 0, -1);
				break;
			case 1:
				Renderer.drawOutlinedText(target, Renderer.heroNames[index], 76, Renderer.screenHeight - 50, 20, 0, -1);
				break;
			case 2:
				Renderer.drawOutlinedText(target, Renderer.heroNames[index], 125, Renderer.screenHeight - 50, 20, 0, -1);
			}

			// The HP bar is filled in 0xFF0000 red and outlined in black, both drawn at the same x
			// and y so the outline frames the fill.
			target.setColor(16711680);
			// The fill width scales hp to a 45-pixel bar with integer division. For example, hp 30
			// of maxHp 60 gives 30 * 45 / 60 = 22 pixels. A maxHp of 0 would throw an
			// ArithmeticException.
			target.fillRoundRect(11 + 55 * index, Renderer.screenHeight - 30, this.units[index].hp * 45 / this.units[index].maxHp, 3, 2, 2);
			target.setColor(0);
			target.drawRoundRect(11 + 55 * index, Renderer.screenHeight - 30, 45, 3, 2, 2);
			// The frame image uses a fixed y of 174 and does not follow screenHeight like the
			// other elements.
			Renderer.drawImageClipped(target, Renderer.images[12], 8 + 55 * index, 174, 0, 0, 51, 11, 20);
			int leftX = 11 + 55 * index;
			// moveTimerA and moveTimerB each show an icon while they are above zero. The B icon
			// sits 16 pixels right of the A icon.
			if(this.units[index].moveTimerA > 0) {
				Renderer.drawImageClippedFlipX(target, Renderer.images[0], leftX, Renderer.screenHeight - 18, Renderer.iconRects[7][0], Renderer.iconRects[7][1], Renderer.iconRects[7][2], Renderer.iconRects[7][3], 20, false);
				target.setFont(Renderer.font);
			}

			if(this.units[index].moveTimerB > 0) {
				Renderer.drawImageClippedFlipX(target, Renderer.images[0], leftX + 16, Renderer.screenHeight - 18, Renderer.iconRects[6][0], Renderer.iconRects[6][1], Renderer.iconRects[6][2], Renderer.iconRects[6][3], 20, false);
			}

			// Defense pips are drawn as 4x3 outlines spaced 5 pixels apart, in the black set just
			// above. For example, defense 3 outlines x offsets 0, 5 and 10.
			for(int i = 0; i < this.units[index].defense; ++i) {
				target.drawRect(leftX + 5 * i, Renderer.screenHeight - 22, 4, 3);
			}

			// Attack pips are filled 0x0000FF blue on the same row and from the same start, so
			// they cover the first defense outlines. The colour stays blue until the next column
			// sets red again.
			for(int i = 0; i < this.units[index].attack; ++i) {
				target.setColor(255);
				target.fillRect(leftX + 5 * i, Renderer.screenHeight - 22, 4, 3);
			}
		}

	}

	/**
	 * Reports whether the first partySize units are all ready. With a party size of 0 the loop
	 * never runs and the result is true.
	 */
	private boolean allUnitsDone() {
		for(int index = 0; index < GameState.partySize; ++index) {
			if(!this.units[index].ready) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reports whether every enemy is ready. An empty enemies array yields true, but a null array
	 * throws.
	 */
	private boolean allItemsDone() {
		for(int index = 0; index < this.enemies.length; ++index) {
			if(!this.enemies[index].ready) {
				return false;
			}
		}

		return true;
	}
}
