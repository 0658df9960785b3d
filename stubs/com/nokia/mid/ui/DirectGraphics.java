/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectGraphics, which no package registry
 * serves. Only what this suite calls: drawing an image flipped or rotated.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    /** Draws img at x, y by anchor, flipped and then turned counter-clockwise as manipulation says. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
