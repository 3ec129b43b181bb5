/*
 * Draws battle sprites built from several clipped rectangles and builds new groups of units for a
 * battle. For each piece, offsetX picks an image in Resources.images and offsetY picks a starting
 * row in Resources.menuRects. Extra rows are layered at fixed pixel offsets, and the sign of
 * Game.encounterRoll chooses between two layouts for types 4 to 7. drawLinkedPiece, drawPieceLabel
 * and drawPieceNumber all draw through drawPieceDetails, passing a unit's width and height fields
 * as its x and y position. createPieces fills new Unit arrays from Resources tables and
 * Game.random, and boosts the first piece when Game.battleCount is exactly 32.
 */
import javax.microedition.lcdui.Graphics;

// 战斗场景：绘制战斗单位并生成敌方队伍
public final class Battle {

    /**
     * Player-side units. Entries may be null, and drawLinkedPiece skips those null slots when it
     * redraws this side.
     */
    public Unit[] units = null;
    /**
     * Enemy-side units. drawLinkedPiece reads every entry here without a null check, so when it
     * walks this array the array and all its entries must be non-null.
     */
    public Unit[] enemies = null;
    /**
     * Supplies game.player.level to createPieces, so it must be set before createPieces is called.
     */
    public Game game;

    public int count = 0;
    public int currentIndex = 0;
    public int actorIndex = 0;

    // 类型大于7的单位按翻转方式绘制，各部件按类型叠加偏移绘制
    private void drawPieceEffects(Graphics g, Unit piece, int posX, int posY) {
        // offsetX is both the image index and the branch selector. offsetY is the first row of
        // Resources.menuRects, whose four values are passed as the clip rectangle. Extra parts
        // read rows offsetY+1 to offsetY+7, so those rows must exist. Above 7 the final flag is
        // true; otherwise it is false.
        if (piece.offsetX > 7) {
            Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX, posY, Resources.menuRects[piece.offsetY][0], Resources.menuRects[piece.offsetY][1], Resources.menuRects[piece.offsetY][2], Resources.menuRects[piece.offsetY][3], Graphics.TOP | Graphics.LEFT, true);
            // Among the flagged types only 9, 10 and 11 add parts; 8 and anything higher draw the
            // base rectangle alone. Example: offsetX 9 and offsetY 20 at (100, 50) draws row 20 at
            // (100, 50), row 22 at (106, 61) and row 24 at (115, 61).
            switch (piece.offsetX) {
                case 9:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 6, posY + 11, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 15, posY + 11, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 10:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 11, posY + 12, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 31, posY + 13, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 17, posY + 13, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 11:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 12, posY + 5, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 12, posY - 2, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
            }
        } else {
            Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX, posY, Resources.menuRects[piece.offsetY][0], Resources.menuRects[piece.offsetY][1], Resources.menuRects[piece.offsetY][2], Resources.menuRects[piece.offsetY][3], Graphics.TOP | Graphics.LEFT, false);
            // Types 0 to 3 match no case and keep only the base rectangle. Types 4 to 7 each add
            // one or two fixed parts, then a variant chosen by encounterRoll.
            switch (piece.offsetX) {
                case 4:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 5, posY + 11, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 2, posY + 12, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    // Game.encounterRoll is a static shared with Game. When it is zero or above,
                    // rows +4 and +3 go at x-25 and x-13; when it is negative, a single row +5
                    // goes at x-13.
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 25, posY + 13, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 13, posY + 13, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 13, posY + 10, Resources.menuRects[piece.offsetY + 5][0], Resources.menuRects[piece.offsetY + 5][1], Resources.menuRects[piece.offsetY + 5][2], Resources.menuRects[piece.offsetY + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 5:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 3, posY + 12, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 2, posY + 12, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 12, posY + 12, Resources.menuRects[piece.offsetY + 7][0], Resources.menuRects[piece.offsetY + 7][1], Resources.menuRects[piece.offsetY + 7][2], Resources.menuRects[piece.offsetY + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 10, posY + 13, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 6:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 5, posY + 12, Resources.menuRects[piece.offsetY + 6][0], Resources.menuRects[piece.offsetY + 6][1], Resources.menuRects[piece.offsetY + 6][2], Resources.menuRects[piece.offsetY + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX, posY + 12, Resources.menuRects[piece.offsetY + 5][0], Resources.menuRects[piece.offsetY + 5][1], Resources.menuRects[piece.offsetY + 5][2], Resources.menuRects[piece.offsetY + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 20, posY + 12, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, false);
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 10, posY + 13, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 14, posY + 12, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 7:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 1, posY + 12, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 13, posY + 12, Resources.menuRects[piece.offsetY + 6][0], Resources.menuRects[piece.offsetY + 6][1], Resources.menuRects[piece.offsetY + 6][2], Resources.menuRects[piece.offsetY + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 11, posY + 12, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same image, row and flag rules and the same encounterRoll split as
     * drawPieceEffects, but with different part rows and pixel offsets. Every other draw method in
     * this class goes through this one, and the position it receives is the top-left corner of the
     * base rectangle.
     */
    private void drawPieceDetails(Graphics g, Unit piece, int posX, int posY) {
        if (piece.offsetX > 7) {
            Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX, posY, Resources.menuRects[piece.offsetY][0], Resources.menuRects[piece.offsetY][1], Resources.menuRects[piece.offsetY][2], Resources.menuRects[piece.offsetY][3], Graphics.TOP | Graphics.LEFT, true);
            switch (piece.offsetX) {
                case 9:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 4, posY + 12, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 7, posY + 14, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 10:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 12, posY + 14, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, true);
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 14, posY + 15, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, true);
                    // This part sits 14 pixels left of the base. It is the only negative x offset
                    // among the flagged types in this method.
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 14, posY + 15, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
                case 11:
                    // Type 11 adds a single part from row +2, where drawPieceEffects draws two for
                    // the same type.
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 4, posY + 15, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, true);
                    break;
            }
        } else {
            Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX, posY, Resources.menuRects[piece.offsetY][0], Resources.menuRects[piece.offsetY][1], Resources.menuRects[piece.offsetY][2], Resources.menuRects[piece.offsetY][3], Graphics.TOP | Graphics.LEFT, false);
            switch (piece.offsetX) {
                case 4:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 5, posY + 12, Resources.menuRects[piece.offsetY + 6][0], Resources.menuRects[piece.offsetY + 6][1], Resources.menuRects[piece.offsetY + 6][2], Resources.menuRects[piece.offsetY + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    // For type 4, zero or above draws rows +4 and +3 on either side of the base at
                    // x-7 and x+10. A negative roll draws row +5 at x-6 instead.
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 7, posY + 16, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 10, posY + 16, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 6, posY + 14, Resources.menuRects[piece.offsetY + 5][0], Resources.menuRects[piece.offsetY + 5][1], Resources.menuRects[piece.offsetY + 5][2], Resources.menuRects[piece.offsetY + 5][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 5:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 5, posY + 12, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, false);
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 8, posY + 14, Resources.menuRects[piece.offsetY + 7][0], Resources.menuRects[piece.offsetY + 7][1], Resources.menuRects[piece.offsetY + 7][2], Resources.menuRects[piece.offsetY + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 6, posY + 16, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 6:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 5, posY + 12, Resources.menuRects[piece.offsetY + 7][0], Resources.menuRects[piece.offsetY + 7][1], Resources.menuRects[piece.offsetY + 7][2], Resources.menuRects[piece.offsetY + 7][3], Graphics.TOP | Graphics.LEFT, false);
                    // For type 6, zero or above adds rows +3 and +4 at x-6 and x+9. A negative
                    // roll adds only row +1 at x-9.
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 6, posY + 14, Resources.menuRects[piece.offsetY + 3][0], Resources.menuRects[piece.offsetY + 3][1], Resources.menuRects[piece.offsetY + 3][2], Resources.menuRects[piece.offsetY + 3][3], Graphics.TOP | Graphics.LEFT, false);
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 9, posY + 15, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 9, posY + 14, Resources.menuRects[piece.offsetY + 1][0], Resources.menuRects[piece.offsetY + 1][1], Resources.menuRects[piece.offsetY + 1][2], Resources.menuRects[piece.offsetY + 1][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
                case 7:
                    Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX + 6, posY + 12, Resources.menuRects[piece.offsetY + 2][0], Resources.menuRects[piece.offsetY + 2][1], Resources.menuRects[piece.offsetY + 2][2], Resources.menuRects[piece.offsetY + 2][3], Graphics.TOP | Graphics.LEFT, false);
                    if (Game.encounterRoll >= 0) {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 8, posY + 14, Resources.menuRects[piece.offsetY + 6][0], Resources.menuRects[piece.offsetY + 6][1], Resources.menuRects[piece.offsetY + 6][2], Resources.menuRects[piece.offsetY + 6][3], Graphics.TOP | Graphics.LEFT, false);
                    } else {
                        Resources.drawImageClippedFlipX(g, Resources.images[piece.offsetX], posX - 5, posY + 15, Resources.menuRects[piece.offsetY + 4][0], Resources.menuRects[piece.offsetY + 4][1], Resources.menuRects[piece.offsetY + 4][2], Resources.menuRects[piece.offsetY + 4][3], Graphics.TOP | Graphics.LEFT, false);
                    }
                    break;
            }
        }
    }

    // 计算起点、中点、终点坐标，并按 anchor 在其中一点绘制单位
    private void drawLinkedPiece(Graphics g, Unit piece, Unit partner, boolean reverse, boolean drawBoth, int anchor) {
        // With drawBoth, the start point is the piece's own width/height, the end point is a fixed
        // offset from it, and the matching side is redrawn. Without it, the start is shifted 16
        // pixels off the piece and the end is taken from partner. In both cases the code
        // overwrites six fields of piece: maxMp/mp hold the start, gold/weight the end, and
        // exp/maxExp the midpoint.
        if (drawBoth) {
            piece.maxMp = piece.width;
            piece.mp = piece.height;
            if (reverse) {
                // The end point is 25 pixels right of the start, with y fixed at 75. For example,
                // width 100 gives an end of (125, 75).
                piece.gold = piece.maxMp + 25;
                piece.weight = 75;
                for (int i = 0; i < enemies.length; i++) {
                    // Every enemy not flagged ready is redrawn at its own position before piece,
                    // so piece is layered on top of them.
                    if (!enemies[i].ready) {
                        drawPieceDetails(g, enemies[i], enemies[i].width, enemies[i].height);
                    }
                }
            } else {
                piece.weight = 75;
                // The end point is 40 pixels left of the start, with y again fixed at 75.
                piece.gold = piece.maxMp - 40;
                for (int i = 0; i < units.length; i++) {
                    // Null unit slots are skipped here, unlike in the enemy loop above.
                    if (units[i] != null && !units[i].ready) {
                        drawPieceDetails(g, units[i], units[i].width, units[i].height);
                    }
                }
            }
        } else {
            // partner must be non-null on this path. With reverse, the start moves 16 pixels right
            // and the end stops 28 (16 + 12) left of partner; otherwise the start moves 16 left
            // and the end stops 28 right. Example: piece width 40 and partner width 120, not
            // reversed, give start x 24 and end x 148.
            if (reverse) {
                piece.maxMp = piece.width + 16;
                piece.mp = piece.height;
                piece.gold = partner.width - 16 - 12;
                piece.weight = partner.height;
            } else {
                piece.maxMp = piece.width - 16;
                piece.mp = piece.height;
                piece.gold = partner.width + 16 + 12;
                piece.weight = partner.height;
            }
            // partner is drawn before piece, so the piece appears over it.
            drawPieceDetails(g, partner, partner.width, partner.height);
        }
        // The midpoint halves the difference. Subtraction binds tighter than >>, so this computes
        // start + ((end - start) >> 1), and the arithmetic shift rounds toward negative infinity.
        // Example: start x 100 and end x 60 give 100 + (-40 >> 1) = 80; start y 50 and end y 75
        // give 50 + (25 >> 1) = 62.
        piece.exp = piece.maxMp + (piece.gold - piece.maxMp >> 1);
        piece.maxExp = piece.mp + (piece.weight - piece.mp >> 1);
        // anchor 0, 1 and 2 draw piece at the start, midpoint and end. Any other value draws no
        // piece, although the six coordinate fields are still written and the partner or side is
        // already drawn.
        switch (anchor) {
            case 0:
                drawPieceDetails(g, piece, piece.maxMp, piece.mp);
                break;
            case 1:
                drawPieceDetails(g, piece, piece.exp, piece.maxExp);
                break;
            case 2:
                drawPieceDetails(g, piece, piece.gold, piece.weight);
                break;
        }
    }

    /**
     * Draws a piece that jitters one pixel sideways each frame, then its turn value as a number
     * with an optional outline. A larger index raises the number.
     */
    private void drawPieceLabel(Graphics g, Unit piece, int index) {
        int offset = piece.width;
        // Even frameCounter values shift the sprite one pixel left and odd values one pixel right,
        // so it alternates between width-1 and width+1 as frames advance.
        if (Resources.frameCounter % 2 == 0) {
            offset--;
        } else {
            offset++;
        }
        drawPieceDetails(g, piece, offset, piece.height);
        // The number's x is the piece's x plus 4 pixels per character of turn, counting a minus
        // sign; for example, turn 15 at width 60 gives 68. Its y is height - index + 2.
        int number = piece.width + 4 * Integer.toString(piece.turn).toCharArray().length;
        // When visible, four copies are drawn first, one pixel right, left, down and up. The
        // centered copy drawn last lands over them and forms a border.
        if (piece.visible) {
            Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number + 1, piece.height - index + 2, 2);
            Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number - 1, piece.height - index + 2, 2);
            Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number, piece.height - index + 2 + 1, 2);
            Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number, piece.height - index + 2 - 1, 2);
        }
        // This copy is drawn whether or not visible is set, so the number shows even without the
        // outline.
        Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number, piece.height - index + 2, 2);
    }

    /**
     * Plain form of drawPieceLabel: the piece is drawn at its own position with no jitter, and the
     * turn number has no outline. The number uses the same x and y rules.
     */
    private void drawPieceNumber(Graphics g, Unit piece, int index) {
        drawPieceDetails(g, piece, piece.width, piece.height);
        int number = piece.width + 4 * Integer.toString(piece.turn).toCharArray().length;
        Game.drawNumber(g, new StringBuffer().append(piece.turn).append("").toString(), number, piece.height - index + 2, 2);
    }

    /**
     * Builds a new array of units of the given type, either from a fixed list or from random
     * picks. The level argument reaches only Game.createItem in the boosted case at the end, while
     * setup receives game.player.level.
     */
    private Unit[] createPieces(int type, int level, boolean randomize) {
        int count;
        if (randomize) {
            // Random counts run from 1 to Game.partySize. The >>> 1 clears the sign bit, so the
            // remainder is never negative; for example, partySize 3 and a shifted value of 7 give
            // 7 % 3 + 1 = 2 pieces. partySize must be positive or % throws.
            count = (Game.random.nextInt() >>> 1) % Game.partySize + 1;
        } else {
            // Without randomize, the code makes one piece per entry of frameSequences[type], in
            // order.
            count = Resources.frameSequences[type].length;
        }
        Unit[] pieces = new Unit[count];
        for (int i = 0; i < pieces.length; i++) {
            byte kind;
            if (randomize) {
                // Each slot picks its kind independently, so the same kind can appear more than
                // once.
                kind = Resources.frameSequences[type][(Game.random.nextInt() >>> 1) % Resources.frameSequences[type].length];
            } else {
                kind = Resources.frameSequences[type][i];
            }
            pieces[i] = new Unit();
            // Columns 0 to 2 of stageData[kind] become the width, height and baseLevel passed to
            // setup.
            short width = Resources.stageData[kind][0];
            short height = Resources.stageData[kind][1];
            short baseLevel = Resources.stageData[kind][2];
            // Kinds missing from every case group keep frameCount and animationState at 0.
            int frameCount = 0;
            int animationState = 0;
            // Each kind group pairs a frame count with a fixed animationState: 7 with 37, 4 with
            // 14, 6 with 21, and 5 with 29.
            switch (kind) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 15:
                case 17:
                case 25:
                case 31:
                case 32:
                case 36:
                case 38:
                    frameCount = 7;
                    animationState = 37;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 11:
                case 12:
                case 18:
                case 20:
                case 23:
                case 24:
                case 29:
                case 30:
                    frameCount = 4;
                    animationState = 14;
                    break;
                case 10:
                case 14:
                case 19:
                case 21:
                case 22:
                case 26:
                case 28:
                case 34:
                case 35:
                case 39:
                    frameCount = 6;
                    animationState = 21;
                    break;
                case 13:
                case 16:
                case 27:
                case 33:
                case 37:
                    frameCount = 5;
                    animationState = 29;
                    break;
            }
            short movement = Resources.unitTypes[kind];
            // Of the arguments, only 35 + 40 * i changes from slot to slot, spacing pieces 40
            // apart: 35, 75 and 115 for the first three.
            pieces[i].setup(movement, Resources.unitNames[kind], 1, width, height, baseLevel, 0, 128, 35 + 40 * i, frameCount, animationState, game.player.level);
        }
        // Only a random group built while Game.battleCount is exactly 32 gets this boost, and only
        // its first piece is changed.
        if (Game.battleCount == 32 && randomize) {
            pieces[0].kind = 13;
            // Both sprite values are scaled by 11/10 with truncating integer division. For
            // example, 45 becomes 49 and 50 becomes 55, while values under 10 stay the same.
            pieces[0].spriteY = pieces[0].spriteY * 11 / 10;
            pieces[0].spriteX = pieces[0].spriteX * 11 / 10;
            // The shift by 3 multiplies maxHp by 8. This block changes only the fields it names,
            // so every other value setup produced stays as it was.
            pieces[0].maxHp = pieces[0].maxHp << 3;
            pieces[0].title = "\u5f00\u53d1\u8005";
            // power falls in the range 0 to 4 and is passed with level to build the single item
            // this piece carries.
            int power = (Game.random.nextInt() >>> 1) % 5;
            pieces[0].items = new Item[1];
            pieces[0].items[0] = Game.createItem(power, level, false);
            // After this reset, the boost fires again only once battleCount is back at 32. A
            // non-random call at 32 leaves battleCount unchanged.
            Game.battleCount = 0;
        }
        // The caller receives the array; this method does not store it in units or enemies.
        return pieces;
    }
}
