package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the widgets.
 */
public final class UIWidgets {

    /** Draws the text in the current font and color with its centre at (cx, cy). */
    public static void drawCenteredText(Graphics g, String text, int cx, int cy) {
        // A null text draws nothing.
        if (text == null) {
            return;
        }
        // Moving up by half the font height puts the line's vertical middle at cy.
        g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
    }
}
