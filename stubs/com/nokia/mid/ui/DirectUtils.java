/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectUtils), which no package registry
 * serves: wraps a Graphics so that images can be drawn mirrored, through Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                boolean horizontal = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean vertical = (manipulation & FLIP_VERTICAL) != 0;
                int transform = Sprite.TRANS_NONE;
                if (horizontal && vertical) {
                    transform = Sprite.TRANS_ROT180;
                } else if (horizontal) {
                    transform = Sprite.TRANS_MIRROR;
                } else if (vertical) {
                    transform = Sprite.TRANS_MIRROR_ROT180;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
