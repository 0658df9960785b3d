/*
 * Sizes a button from its text and font, paints it, and reports a press to its listener.
 * BoxItem.paint calls paintNormal when not selected and paintHighlighted when selected.
 * buttonStyle and enabled together choose the fill and text colours.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button component that draws its text on a colored background and responds to pointer presses.
 */
public final class Button extends BoxItem {

    public boolean enabled = true;
    public byte buttonStyle = 0; // 0 and 2: text on a filled background, 1: text only

    public Button(String text, Font font) {
        super.text = text;
        this.font = font;
        int textWidth = font.stringWidth(text);
        // Height is the font height plus 2 px padding above and below, so a 16 px font gives a 20
        // px button.
        height = this.font.getHeight() + 2 + 2;
        // Width adds 24 px to the text width, so text 30 px wide gives a 54 px button.
        width = textWidth + 10 + 10 + 4;
    }

    public static Button create(String text, Font font) {
        int textWidth = font.stringWidth(text);
        Button button = new Button(text, font);
        // Keeps the constructor's height but narrows the width to the text width plus 8, e.g. 38
        // for 30 px of text.
        button.width = textWidth + 2 + 2 + 2 + 2;
        return button;
    }

    public Button(String text, Font font, int buttonWidth) {
        this(text, font);
        // The given width replaces the text-based width; height still comes from the font.
        this.width = buttonWidth;
    }

    /**
     * This is empty so the BoxItem paint path does not draw text twice; the painters below draw it
     * centred instead.
     */
    public final void drawText(Graphics g) {
    }

    public final void paintNormal(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        // Styles 0 and 2 fill the rectangle before drawing the centred text; style 1 draws only
        // orange text, grey when disabled.
        switch (buttonStyle) {
            case 0:
            case 2:
                g.setColor(0xc1d5e0);
                g.fillRect(this.textX, this.textY, this.width, this.height);

                if (enabled) {
                    g.setColor(0x000000);
                } else {
                    g.setColor(0x607b8b);
                }

                UIWidgets.drawCenteredText(g, super.text, this.textX + (this.width >> 1), this.textY + (this.height >> 1));
                break;
            case 1:
                if (enabled) {
                    g.setColor(0xff8f00);
                } else {
                    g.setColor(0x607b8b);
                }

                UIWidgets.drawCenteredText(g, super.text, this.textX + (this.width >> 1), this.textY + (this.height >> 1));
                break;
        }
    }

    public final void paintHighlighted(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        // Every style fills blue when highlighted, or grey if disabled; style 2 then draws white
        // text, and styles 0 and 1 draw black text.
        switch (buttonStyle) {
            case 0:
            case 1:
                if (enabled) {
                    g.setColor(0x3296d4);
                } else {
                    g.setColor(0x969696);
                }

                g.fillRect(textX, textY, width, height);

                if (enabled) {
                    g.setColor(0x000000);
                } else {
                    g.setColor(0x607b8b);
                }

                UIWidgets.drawCenteredText(g, super.text, textX + (width >> 1), textY + (height >> 1));
                break;
            case 2:
                if (enabled) {
                    g.setColor(0x3296d4);
                } else {
                    g.setColor(0x969696);
                }
                g.fillRect(textX, textY, width, height);

                if (enabled) {
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0x607b8b);
                }
                UIWidgets.drawCenteredText(g, super.text, textX + (width >> 1), textY + (height >> 1));
                break;
        }
    }

    /**
     * Empty, so the selected path in BoxItem.paint adds no fill before paintHighlighted.
     */
    public final void paintBackground(Graphics g, int color) {
    }

    /**
     * Acts only when the pointer position held in ClientCanvas lies in this button's rectangle; a
     * listener, if set, receives this button and the code 1.
     */
    public final void onPointerReleased() {
        if (ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, textX, textY, width, height)) {
            System.out.println("**********button has pressed*********************");
            if (listener != null) {
                listener.onAction(this, 1);
            }
        }
    }
}
