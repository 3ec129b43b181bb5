/*
 * Plays out one attack between two Character objects as a sequence of frames and applies its
 * effect to the target exactly once. The caller invokes drawStep once per frame with the same
 * Battle instance. That instance carries its hit-frame counter, step, across calls, while the
 * attacker's approach frame is read from actor.step, which drawStep itself never changes. Every
 * sprite comes from Renderer.images[8], cut out by the rectangles stored in rows of
 * Renderer.textRects. Progress is signalled through the needsRedraw flags of both characters, and
 * the final check turns those two flags into finished.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds the state of the attack currently being drawn. Because step and finished live on the
 * instance, two attacks cannot be interleaved on one Battle object without corrupting each other's
 * frame count.
 */
public final class Battle
{
    // Frame counter of the hit effect, reset once both sides have finished
    public int step        = 0;
    public int currentIndex = 0;

    public int actorIndex  = 0;

    // Set once both the attacker and the target have finished their animation
    public boolean finished = false;


    // Draws one frame of an attack of the given type. While the attacker's own step is below 3 it approaches
    // the target; afterwards the hit effect on the target advances one frame per call. On the first hit frame
    // the damage is calculated and taken from the target.
    private void drawStep(Graphics g, Character actor, Character target, boolean actorNative, int pieceType)
    {
        // Only pieceType 0, 2 and 4 have branches. Any other value reaches default: nothing is
        // drawn, step does not advance and no damage is applied. Finishing then depends only on
        // needsRedraw flags that are already set.
        switch (pieceType) {
            // Type 0 draws its own approach from rows 0 and 1 of Renderer.textRects at three fixed
            // points. Types 2 and 4 hand their approach to drawLinkedPiece instead.
            case 0: {
                // actorNative picks the direction of travel. The native actor starts 16 pixels
                // right of its own x and stops 28 pixels left of the target. The other side
                // mirrors both offsets.
                if (actorNative) {
                    int startX = actor.positionX + 16;
                    int startY = actor.positionY;
                    // The stopping x, target.positionX - 28, is the x at which drawPieceEffects
                    // places the actor's effects during the hit frames below. The actor therefore
                    // stays where its approach ended. Example: target.positionX 120 gives endX 92.
                    int endX = target.positionX - 16 - 12;
                    int endY = target.positionY;
                    // Subtraction binds tighter than >>, so this is the start plus half the
                    // distance. Example: actor.positionX 20 and target.positionX 120 give startX
                    // 36 and endX 92, so midX = 36 + (56 >> 1) = 64. midY works the same way and
                    // equals startY when both characters share a row.
                    int midX = startX + (endX - startX >> 1);
                    int midY = startY + (endY - startY >> 1);
                    // While actor.step is 0, 1 or 2, this call draws one approach frame and leaves
                    // the hit counter alone. Negative values also pass this test but match no case
                    // below.
                    if (actor.step < 3) {
                        // The target is painted first so that the actor sprites drawn afterwards
                        // in the same call cover it.
                        drawPieceDetails(g, target, target.positionX, target.positionY);
                        switch (actor.step) {
                            case 0:
                                // Frame 0 draws the actor's effects and both sprite rows at the
                                // starting point. The trailing true is the flip flag this side
                                // passes; the non-native branch passes false.
                                drawPieceEffects(g, actor, startX, startY);
                                Renderer.drawImageClippedFlipX(g, Renderer.images[8], startX, startY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, true);
                                Renderer.drawImageClippedFlipX(g, Renderer.images[8], startX, startY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, true);
                                break;
                            case 1:
                                // Frame 1 repeats the frame 0 drawing, moved to the midpoint
                                // computed above.
                                drawPieceEffects(g, actor, midX, midY);
                                Renderer.drawImageClippedFlipX(g, Renderer.images[8], midX, midY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, true);
                                Renderer.drawImageClippedFlipX(g, Renderer.images[8], midX, midY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, true);
                                break;
                            case 2:
                                // Frame 2 is the arrival point. It switches to
                                // drawImageClippedFlip with its second flag set, while the first
                                // flag still follows the side.
                                drawPieceEffects(g, actor, endX, endY);
                                Renderer.drawImageClippedFlip(g, Renderer.images[8], endX, endY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, true, true);
                                Renderer.drawImageClippedFlip(g, Renderer.images[8], endX, endY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, true, true);
                                // The actor's half of the finish condition is set only here, on
                                // approach frame 2. A type 0 attack whose actor never reaches
                                // actor.step 2 therefore cannot finish.
                                actor.needsRedraw = true;
                                break;
                            default:
                                break;
                        }
                        // This break sits outside the inner switch, so it leaves the pieceType
                        // switch. No hit frame is drawn on an approach call, but the finish check
                        // at the end still runs.
                        break;
                    }
                    // step only ever increases here and is reset to 0 only by the finish check.
                    // The step == 1 test therefore fires once per attack, provided step was 0 when
                    // the attack began.
                    step++;
                    if (step == 1) {
                        // The next line subtracts whatever target.turn holds once calculateDamage
                        // has run. The call must stay before the subtraction or the previous value
                        // would be used.
                        calculateDamage(actor, target, 1, pieceType);
                        // No lower bound is applied, so maxHp goes negative when target.turn is
                        // larger than it.
                        target.maxHp -= target.turn;
                    }
                    // Each hit frame paints three layers in order: the target first, then the
                    // actor's effects at target.positionX - 28, then that frame's sparks. Frame 1
                    // has no case below, so it shows only the first two layers while the damage is
                    // applied.
                    drawPieceDetails(g, target, target.positionX, target.positionY);
                    drawPieceEffects(g, actor, target.positionX - 28, target.positionY);
                    // Frames 2 to 4 draw six rectangles, rows 35 to 40, at fixed offsets around
                    // the target. The offsets change from frame to frame.
                    switch (step) {
                        case 2:
                            // For a non-negative Renderer.frameCounter, % 2 adds 0 or 1 to both
                            // coordinates. Each rectangle therefore shifts one pixel diagonally
                            // whenever the counter's parity changes, on top of the per-frame
                            // offsets.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY-2+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-4+Renderer.frameCounter % 2, target.positionY-4+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            break;
                        case 3:
                            // Frame 3 moves the rectangles mostly below and right of the target.
                            // For example, row 35 goes from offset (-8, -5) in frame 2 to (4, 8)
                            // here.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+4+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7+Renderer.frameCounter % 2, target.positionY+2+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2+Renderer.frameCounter % 2, target.positionY+7+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            break;
                        case 4:
                            // Frame 4 is the last spark frame of type 0 and spreads the rectangles
                            // widest. Row 37 now sits 10 pixels above the target and row 40 sits 9
                            // pixels to its right.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY+3+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY-10+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+9+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+9+Renderer.frameCounter % 2, target.positionY-1+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            // The label is drawn only on the final frame, with step passed along;
                            // here step is 4.
                            drawPieceLabel(g, target, step);
                            // This sets the target's half of the finish condition. Later calls
                            // fall to default and draw no sparks, while step keeps counting up
                            // until the actor's flag is set as well.
                            target.needsRedraw = true;
                            break;
                        // Values of step above 4 land here once the effect is over, and so does
                        // frame 1.
                        default:
                            break;
                    }
                    // Leaves the pieceType switch, so the non-native code below never runs for a
                    // native actor.
                    break;
                }
                // The non-native start lies 16 pixels left of the actor and the stop 28 pixels
                // right of the target. Example: actor.positionX 120 and target.positionX 20 give
                // startX 104 and endX 48. Then midX = 104 + (-56 >> 1) = 76. An odd gap such as
                // -57 gives -29, because >> rounds toward negative infinity.
                int startX = actor.positionX - 16;
                int startY = actor.positionY;
                int endX = target.positionX + 16 + 12;
                int endY = target.positionY;
                int midX = startX + (endX - startX >> 1);
                int midY = startY + (endY - startY >> 1);
                // no break here: the hit effect below is drawn in the same call
                if (actor.step < 3) {
                    drawPieceDetails(g, target, target.positionX, target.positionY);
                    switch (actor.step) {
                        case 0:
                            drawPieceEffects(g, actor, startX, startY);
                            Renderer.drawImageClippedFlipX(g, Renderer.images[8], startX, startY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, false);
                            Renderer.drawImageClippedFlipX(g, Renderer.images[8], startX, startY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, false);
                            break;
                        case 1:
                            drawPieceEffects(g, actor, midX, midY);
                            Renderer.drawImageClippedFlipX(g, Renderer.images[8], midX, midY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, false);
                            Renderer.drawImageClippedFlipX(g, Renderer.images[8], midX, midY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, false);
                            break;
                        // On the arrival frame the first flag is false and the second true, the
                        // mirror of the native arrival call.
                        case 2:
                            drawPieceEffects(g, actor, endX, endY);
                            Renderer.drawImageClippedFlip(g, Renderer.images[8], endX, endY, Renderer.textRects[0][0], Renderer.textRects[0][1], Renderer.textRects[0][2], Renderer.textRects[0][3], 20, false, true);
                            Renderer.drawImageClippedFlip(g, Renderer.images[8], endX, endY, Renderer.textRects[1][0], Renderer.textRects[1][1], Renderer.textRects[1][2], Renderer.textRects[1][3], 20, false, true);
                            // As on the native side, the actor's flag is set only when actor.step
                            // is 2.
                            actor.needsRedraw = true;
                            break;
                        default:
                            break;
                    }
                }
                // Approach calls on this side also reach this increment. When actor.step is 0, the
                // same call already takes step to 1 and applies the damage. By the time actor.step
                // is 2, step has reached 3.
                step++;
                if (step == 1) {
                    calculateDamage(actor, target, 1, pieceType);
                    // This is the same single subtraction as in the native branch, reached only
                    // while step equals 1.
                    target.maxHp -= target.turn;
                }
                drawPieceDetails(g, actor, actor.positionX, actor.positionY);
                // The actor's effects sit at target.positionX + 28, the same x as endX above.
                drawPieceEffects(g, actor, target.positionX + 28, target.positionY);
                // The spark frames repeat the native offsets and are not mirrored, because the
                // side only changes where the approach and the actor's effects are drawn.
                switch (step) {
                    case 2:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY-2+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-4+Renderer.frameCounter % 2, target.positionY-4+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 3:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+4+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7+Renderer.frameCounter % 2, target.positionY+2+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2+Renderer.frameCounter % 2, target.positionY+7+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 4:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY+3+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY-10+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+9+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+9+Renderer.frameCounter % 2, target.positionY-1+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        // The final frame draws the label with step 4 and, on the next line, sets
                        // the target's flag.
                        drawPieceLabel(g, target, step);
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                // Leaves the pieceType switch for the finish check.
                break;
            }
            // Type 2 passes drawLinkedPiece both characters, the side, a false flag and the
            // current approach frame number, and draws nothing else while approaching.
            case 2:
                if (actor.step < 3) {
                    drawLinkedPiece(g, actor, target, actorNative, false, actor.step);
                    // Unlike type 0, the actor's flag is set on every approach call. After the
                    // first one, the finish check waits only for the target.
                    actor.needsRedraw = true;
                    // Leaves the pieceType switch before any hit frame is counted.
                    break;
                }
                // The hit counter runs to 7 for this type. Frames 2 to 4 draw a burst from rows 6,
                // 7 and 8, and frames 5 to 7 repeat type 0's three spark frames.
                step++;
                if (step == 1) {
                    // As the enclosing code returns early while actor.step is below 3, the damage
                    // is applied only after the approach is over.
                    calculateDamage(actor, target, 1, pieceType);
                    target.maxHp -= target.turn;
                }
                // The side changes only where the actor's effects are drawn and whether the burst
                // rectangles are mirrored. The break at the end of this block means the non-native
                // code needs no else.
                if (actorNative) {
                    drawPieceDetails(g, target, target.positionX, target.positionY);
                    drawPieceEffects(g, actor, target.positionX - 28, target.positionY);
                    switch (step) {
                        case 2:
                            // Each burst frame draws one row 6 rectangle, three of row 7 and four
                            // of row 8 at fixed offsets from the target. There is no frameCounter
                            // jitter in these frames.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8, target.positionY-8, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6, target.positionY-6, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+10, target.positionY-4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5, target.positionY-5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3, target.positionY+7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6, target.positionY+6, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            break;
                        case 3:
                            // Frame 3 moves the row 6 rectangle from offset (8, 2) to (-5, 2) and
                            // rearranges the row 7 and row 8 rectangles around it.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-5, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7, target.positionY-8, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6, target.positionY+6, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10, target.positionY+4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-5, target.positionY+5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+3, target.positionY-7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+6, target.positionY-6, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            break;
                        case 4:
                            // Frame 4 is the last burst frame. From frame 5 on, the shared
                            // jittering spark layout takes over.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+1, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4, target.positionY+4, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7, target.positionY+7, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-7, target.positionY-4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5, target.positionY+5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+13, target.positionY-7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-11, target.positionY+8, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20);
                            break;
                        case 5:
                            // Frames 5 to 7 reproduce frames 2 to 4 of type 0, including the
                            // one-pixel jitter.
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY-2+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-4+Renderer.frameCounter % 2, target.positionY-4+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            break;
                        case 6:
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+4+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7+Renderer.frameCounter % 2, target.positionY+2+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2+Renderer.frameCounter % 2, target.positionY+7+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            break;
                        case 7:
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY+3+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY-10+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+9+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                            Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+9+Renderer.frameCounter % 2, target.positionY-1+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                            // The label receives step 7 here, not 4 as in type 0.
                            drawPieceLabel(g, target, step);
                            // The target's flag is set on the last frame. With the actor's flag
                            // already set during the approach, the check at the end finishes the
                            // attack in this same call.
                            target.needsRedraw = true;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // For a non-native type 2 actor, the target is painted first and then the actor's
                // effects at target.positionX + 28.
                drawPieceDetails(g, target, target.positionX, target.positionY);
                drawPieceEffects(g, actor, target.positionX + 28, target.positionY);
                switch (step) {
                    case 2:
                        // The burst rectangles are drawn through drawImageClippedFlipX with true,
                        // at offsets that largely repeat the native ones, so the burst appears
                        // mirrored on this side.
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+8, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-8, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-6, target.positionY-6, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+10, target.positionY-4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+5, target.positionY-5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-3, target.positionY+7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-6, target.positionY+6, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        break;
                    case 3:
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-5, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+7, target.positionY-8, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-6, target.positionY+6, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-10, target.positionY+4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-5, target.positionY+5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+3, target.positionY-7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+6, target.positionY-6, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        break;
                    case 4:
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+1, target.positionY+2, Renderer.textRects[6][0], Renderer.textRects[6][1], Renderer.textRects[6][2], Renderer.textRects[6][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+4, target.positionY+4, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+7, target.positionY+7, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+2, target.positionY-2, Renderer.textRects[7][0], Renderer.textRects[7][1], Renderer.textRects[7][2], Renderer.textRects[7][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-7, target.positionY-4, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+5, target.positionY+5, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX+13, target.positionY-7, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-1, target.positionY+8, Renderer.textRects[8][0], Renderer.textRects[8][1], Renderer.textRects[8][2], Renderer.textRects[8][3], 20, true);
                        break;
                    case 5:
                        // From frame 5 on, plain drawImageClipped is used again, so the spark
                        // frames look the same for both sides.
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY-2+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-4+Renderer.frameCounter % 2, target.positionY-4+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 6:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+4+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7+Renderer.frameCounter % 2, target.positionY+2+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2+Renderer.frameCounter % 2, target.positionY+7+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 7:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY+3+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY-10+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+9+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+9+Renderer.frameCounter % 2, target.positionY-1+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        // The last frame draws the label with step 7 and sets the target's flag.
                        drawPieceLabel(g, target, step);
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                // Leaves the pieceType switch for the finish check.
                break;
            // Type 4 handles its approach, its actor flag and its single damage frame exactly as
            // type 2 does.
            case 4:
                if (actor.step < 3) {
                    drawLinkedPiece(g, actor, target, actorNative, false, actor.step);
                    actor.needsRedraw = true;
                    break;
                }
                step++;
                if (step == 1) {
                    calculateDamage(actor, target, 1, pieceType);
                    target.maxHp -= target.turn;
                }
                // Only the x of the actor's effects depends on the side. The hit frames below are
                // drawn identically for both sides.
                if (actorNative) {
                    drawPieceDetails(g, target, target.positionX, target.positionY);
                    drawPieceEffects(g, actor, target.positionX - 28, target.positionY);
                } else {
                    drawPieceDetails(g, target, target.positionX, target.positionY);
                    drawPieceEffects(g, actor, target.positionX + 28, target.positionY);
                }
                switch (step) {
                    case 2:
                        // Frame 2 draws one row 11 rectangle 37 pixels above the target's y and
                        // one row 10 rectangle at that y. Both are drawn with the flip flag false.
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-37, Renderer.textRects[11][0], Renderer.textRects[11][1], Renderer.textRects[11][2], Renderer.textRects[11][3], 20, false);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-5, target.positionY, Renderer.textRects[10][0], Renderer.textRects[10][1], Renderer.textRects[10][2], Renderer.textRects[10][3], 20, false);
                        break;
                    case 3:
                        // Frame 3 draws row 11 twice, at -24 and -11, and pushes row 10 down to
                        // +13. The column now spans from 24 pixels above to 13 pixels below the
                        // target's y.
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-24, Renderer.textRects[11][0], Renderer.textRects[11][1], Renderer.textRects[11][2], Renderer.textRects[11][3], 20, false);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-11, Renderer.textRects[11][0], Renderer.textRects[11][1], Renderer.textRects[11][2], Renderer.textRects[11][3], 20, false);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-5, target.positionY+13, Renderer.textRects[10][0], Renderer.textRects[10][1], Renderer.textRects[10][2], Renderer.textRects[10][3], 20, false);
                        break;
                    case 4:
                        // Frame 4 repeats frame 3's layout with the flip flag set to true.
                        // Consecutive frames therefore alternate between plain and mirrored
                        // sprites.
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-24, Renderer.textRects[11][0], Renderer.textRects[11][1], Renderer.textRects[11][2], Renderer.textRects[11][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-8, target.positionY-11, Renderer.textRects[11][0], Renderer.textRects[11][1], Renderer.textRects[11][2], Renderer.textRects[11][3], 20, true);
                        Renderer.drawImageClippedFlipX(g, Renderer.images[8], target.positionX-5, target.positionY+13, Renderer.textRects[10][0], Renderer.textRects[10][1], Renderer.textRects[10][2], Renderer.textRects[10][3], 20, true);
                        break;
                    case 5:
                        // Frames 5 to 7 are the shared spark frames, jitter included.
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY-2+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-6+Renderer.frameCounter % 2, target.positionY-5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-4+Renderer.frameCounter % 2, target.positionY-4+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-2+Renderer.frameCounter % 2, target.positionY-8+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 6:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+4+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+4+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+8+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+7+Renderer.frameCounter % 2, target.positionY+2+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+2+Renderer.frameCounter % 2, target.positionY+7+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        break;
                    case 7:
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+8+Renderer.frameCounter % 2, Renderer.textRects[35][0], Renderer.textRects[35][1], Renderer.textRects[35][2], Renderer.textRects[35][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-8+Renderer.frameCounter % 2, target.positionY+3+Renderer.frameCounter % 2, Renderer.textRects[36][0], Renderer.textRects[36][1], Renderer.textRects[36][2], Renderer.textRects[36][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+5+Renderer.frameCounter % 2, target.positionY-10+Renderer.frameCounter % 2, Renderer.textRects[37][0], Renderer.textRects[37][1], Renderer.textRects[37][2], Renderer.textRects[37][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-10+Renderer.frameCounter % 2, target.positionY+5+Renderer.frameCounter % 2, Renderer.textRects[38][0], Renderer.textRects[38][1], Renderer.textRects[38][2], Renderer.textRects[38][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX-3+Renderer.frameCounter % 2, target.positionY+9+Renderer.frameCounter % 2, Renderer.textRects[39][0], Renderer.textRects[39][1], Renderer.textRects[39][2], Renderer.textRects[39][3], 20);
                        Renderer.drawImageClipped(g, Renderer.images[8], target.positionX+9+Renderer.frameCounter % 2, target.positionY-1+Renderer.frameCounter % 2, Renderer.textRects[40][0], Renderer.textRects[40][1], Renderer.textRects[40][2], Renderer.textRects[40][3], 20);
                        // The final frame of type 4 passes step 7 to the label, like type 2.
                        drawPieceLabel(g, target, step);
                        // Setting the target's flag here completes the finish condition, provided
                        // an approach call already set the actor's.
                        target.needsRedraw = true;
                        break;
                    default:
                        break;
                }
                break;
            // Unsupported pieceType values change nothing before the finish check.
            default:
                break;
        }

        // This check runs after every call, whichever branch was taken. For native type 0, the
        // earliest finish needs one call with actor.step 2 plus four calls with actor.step 3 or
        // more. Types 2 and 4 need one approach call plus seven hit calls.
        if(actor.needsRedraw && target.needsRedraw)
        {
            // Resetting step lets the next attack count its hit frames from 0 again, so its damage
            // frame fires once more. The needsRedraw flags and actor.step are left as they are.
            step     = 0;
            // drawStep only ever sets finished and never reads or clears it. Clearing finished and
            // both needsRedraw flags has to happen outside this method before a new attack can run
            // its full sequence.
            finished = true;
        }
    }

}
