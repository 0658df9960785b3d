/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectUtils, which no package registry serves.
 * Its DirectGraphics draws through the MIDP 2.0 Graphics it wraps, mapping the Nokia
 * manipulations onto javax.microedition.lcdui.game.Sprite transforms.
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
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }
        };
    }

    /** Nokia turns counter-clockwise after flipping; Sprite turns clockwise after mirroring. */
    static int transform(int manipulation) {
        boolean flipH = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & DirectGraphics.FLIP_VERTICAL) != 0;
        int turns = ((manipulation & 0x1FFF) / 90) % 4;
        if (flipV) {
            // a vertical flip is a horizontal one turned half way round
            flipH = !flipH;
            turns = (turns + 2) % 4;
        }
        if (flipH) {
            final int[] mirrored = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT180,
                    Sprite.TRANS_MIRROR_ROT90};
            return mirrored[turns];
        }
        final int[] plain = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};
        return plain[turns];
    }
}
