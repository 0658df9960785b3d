/*
 * Shows a modal message box centred on a 240 by 320 screen. init wraps the text into lines and
 * resets paging and scrolling. paint then draws the frame, text and soft-key labels on each frame.
 * handleKey turns soft keys into a flag that is passed to the listener with the dialog id, then
 * hides the box. Bit flags in buttons choose the labels and whether up and down page through the
 * text; otherwise text taller than the box scrolls by itself. scrollOffset is static, so every
 * Dialog instance shares it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Modal message box with wrapped, scrollable text and soft-key labels.
 */
public final class Dialog {

    /**
     * The caller's identifier, passed back unchanged as the first argument of onChange.
     */
    private int id;
    private String[] lines;
    /**
     * Bitmask of the DIALOG_ flags below; it chooses the labels drawn and the keys handled.
     */
    private int buttons;
    private ChangeListener listener;
    /**
     * Set by init and cleared when a soft key reports a choice; paint and handleKey do nothing
     * while it is false.
     */
    private boolean visible;

    private int width;
    private int height;
    private static int screenWidth = 240;
    private static int screenHeight = 320;
    private static Font font;
    private static int lineHeight;
    /**
     * Set in the constructor to 10 + lineHeight; the visible text area is textHeight minus this
     * value.
     */
    private int textStartY;
    private int boxX;
    private int boxY;
    private int textWidth;
    private int textHeight;

    static {
        // Read once when the class loads, so GameConfig.font must already be set when Dialog is
        // first used.
        font = GameConfig.font;
        lineHeight = font.getHeight();
    }

    /**
     * The page number in paged mode; handleKey moves it, and paint pulls it back when a page would
     * start past the text.
     */
    private int focusIndex = 0;
    /**
     * Total pixel height of the wrapped lines; 999 only until init replaces it.
     */
    private int contentHeight = 999;

    private int holdCount = 0;
    public static int scrollOffset = 0;

    public Dialog() {
        textStartY = 10 + lineHeight;
    }

    // Flags for the buttons parameter
    private static final int DIALOG_PAGED = 1;
    private static final int DIALOG_CLOSE = 2;
    private static final int DIALOG_BACK = 4;
    private static final int DIALOG_YES = 8;
    private static final int DIALOG_NO = 16;

    public final void init(int id, String text, int buttons, ChangeListener listener, int width, int height) {
        this.id = id;
        this.buttons = buttons;
        this.listener = listener;

        this.width = width;
        this.height = height;

        // Example: a width of 200 on the 240 px screen gives boxX = 20 + 8 = 28 and textWidth =
        // 184.
        boxX = ((screenWidth - this.width) / 2) + 8;
        boxY = ((screenHeight - this.height) / 2) + 8;
        textWidth = this.width - 16;
        textHeight = this.height - 16;

        String[] wrappedLines = null;
        if (text != null) {
            // Text narrower than the area stays one line and skips the wrapping loop.
            if (font.stringWidth(text) < textWidth) {
                wrappedLines = new String[]{text};
            } else {
                int pos = 0;
                int textLen = 0;
                int lineWidth;
                boolean hasSpaceMarker;

                // "$" forces a line break
                LevelList lineList = new LevelList();
                // textLen marks the start of the current line; each step measures the text from
                // textLen up to pos. When that reaches the area width, the line is cut at pos,
                // first stepping pos back one character if the width overflowed, so the character
                // that crossed the edge starts the next line.
                for (lineWidth = 0, pos = 0; pos < text.length(); pos++) {
                    lineWidth = font.stringWidth(text.substring(textLen, pos));
                    if (lineWidth > textWidth) {
                        pos--;
                    }
                    // A '$' ends the line before it, and textLen then moves past the marker so it
                    // is never drawn.
                    hasSpaceMarker = text.substring(pos, pos + 1).equals("$");
                    if (lineWidth >= textWidth || hasSpaceMarker) {
                        lineList.add(text.substring(textLen, pos));
                        textLen = pos;
                    }
                    if (hasSpaceMarker) {
                        textLen++;
                    }
                }
                // The remainder after the last cut becomes the final line.
                if (lineWidth < textWidth) {
                    lineList.add(text.substring(textLen, pos));
                }

                if (lineList.size == 0) {
                    wrappedLines = null;
                } else {
                    wrappedLines = new String[lineList.size];
                    for (int i = 0; i < lineList.size; i++) {
                        wrappedLines[i] = (String) lineList.get(i);
                    }
                    lineList.clear();
                }
            }
        }

        this.lines = wrappedLines;
        // When text is null or no lines were produced, lines is null and there is no content.
        this.contentHeight = this.lines == null ? 0 : this.lines.length * (lineHeight + 1);

        // Every init shows the dialog again and restarts at the first page with no scroll.
        visible = true;
        focusIndex = 0;

        this.scrollOffset = 0;
        this.holdCount = 0;
    }

    /**
     * Shows a full-screen dialog with a back button
     */
    public final void show(String message, int mode, ChangeListener listener) {
        // Always a full-screen box with only the back label and id -1, so the right soft key gives
        // onChange(-1, DIALOG_BACK).
        init(-1, message, DIALOG_BACK, listener, screenWidth, 320);
    }

    /**
     * Returns false without drawing when hidden, and true after drawing.
     */
    public final boolean paint(Graphics g) {
        if (!visible) {
            return false;
        }

        // Draw dialog box
        int dialogX = (screenWidth - width) / 2;
        int dialogY = (screenHeight - height) / 2;

        // A dark outer rectangle, with 2 px border strips near the top and bottom and a middle
        // fill inset 8 px.
        g.setColor(0x381e2a);
        g.fillRect(dialogX, dialogY, width, height);

        // Top border
        g.setColor(0x181717);
        g.fillRect(dialogX + 2, dialogY + 2, width - 4, 2);
        g.setColor(0x666061);
        g.fillRect(dialogX + 2, dialogY + 4, width - 4, 2);

        // Middle fill
        g.setColor(0x363636);
        g.fillRect(dialogX + 2, dialogY + 8, width - 4, height - 16);

        // Bottom border
        g.setColor(0x181717);
        g.fillRect(dialogX + 2, dialogY + height - 4, width - 4, 2);
        g.setColor(0x666061);
        g.fillRect(dialogX + 2, dialogY + height - 6, width - 4, 2);

        // Draw text in dialog box
        g.setColor(0xffffff);
        int textY = boxY;
        if (lines != null && lines.length >= 1) {
            // A single line is centred horizontally and placed halfway down the text area; it is
            // never scrolled or paged.
            if (lines.length == 1) {
                g.drawString(lines[0], boxX + (textWidth >> 1), textY + ((textHeight - textStartY) >> 1), Graphics.HCENTER | Graphics.TOP);
            } else if ((lines.length * (lineHeight + 1)) <= (textHeight - textStartY)) {
                scrollOffset = ((textHeight - textStartY) - (lines.length * (lineHeight + 1))) >> 1;
                // paged mode: the offset follows the page chosen with the up/down keys
                if ((buttons & DIALOG_PAGED) == DIALOG_PAGED) {
                    // A page advances by the area height less one line, so the last line of a page
                    // repeats at the top of the next. If that puts the page start past the
                    // content, focusIndex steps back one page.
                    scrollOffset = -((textHeight - textStartY) - (lineHeight + 1)) * focusIndex;
                    if (contentHeight + scrollOffset < (lineHeight + 1)) {
                        focusIndex--;
                        scrollOffset = -((textHeight - textStartY) - (lineHeight + 1)) * focusIndex;
                    }
                }
                // Clips to the text area so lines partly outside it are cut; the clip goes back to
                // the whole screen after the loop.
                g.setClip(boxX, boxY, this.textWidth, (this.textHeight - this.textStartY));
                g.setFont(font);
                for (int i = 0; i < lines.length; i++) {
                    textY = (boxY + (i * (lineHeight + 1))) + scrollOffset;
                    // Lines more than 30 px above the area are skipped, and the loop stops at the
                    // first line whose top lies below the area.
                    if (textY >= boxY - 30) {
                        if (textY > (boxY + ((textHeight - textStartY)))) {
                            break;
                        } else {
                            g.drawString(lines[i], boxX + (textWidth >> 1), textY, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                // text taller than the box scrolls up after a short delay
                holdCount++;

                // After 20 frames the text moves up 3 px per frame; holdCount is pinned at 20 so
                // the scroll continues on every frame.
                if (holdCount > 20) {
                    scrollOffset -= 3;
                    holdCount = 20;
                }
                // Once every line is above the area, scrolling restarts from the top with a new
                // 20-frame wait.
                if ((lines.length * (lineHeight + 1)) + scrollOffset < 0) {
                    scrollOffset = 0;
                    holdCount = 0;
                }
                // In paged mode the page offset replaces the automatic scroll computed above.
                if ((buttons & DIALOG_PAGED) == DIALOG_PAGED) {
                    scrollOffset = -((textHeight - textStartY) - (lineHeight + 1)) * focusIndex;
                    if (contentHeight + scrollOffset < (lineHeight + 1)) {
                        focusIndex--;
                        scrollOffset = -((textHeight - textStartY) - (lineHeight + 1)) * focusIndex;
                    }
                }
                g.setClip(boxX, boxY, textWidth, textHeight - textStartY);
                g.setFont(font);
                for (int i = 0; i < lines.length; i++) {
                    textY = (boxY + (i * (lineHeight + 1))) + scrollOffset;
                    if (textY >= boxY - 30) {
                        if (textY > (boxY + ((textHeight - textStartY)))) {
                            break;
                        } else {
                            g.drawString(lines[i], boxX + (textWidth >> 1), textY, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }

        // Draw soft-key labels
        dialogX = (screenWidth - width) / 2;
        dialogY = (screenHeight - height) / 2;

        // Yes sits bottom-left; No, Back and Close all use the bottom-right corner, 10 px in from
        // the edges.
        if ((buttons & DIALOG_YES) == DIALOG_YES) {
            drawOutlinedText(g, 0x381e2a, 0xfcc917, "是", dialogX + 10, dialogY + height - 10, Graphics.LEFT | Graphics.BOTTOM);
        }
        if ((buttons & DIALOG_NO) == DIALOG_NO) {
            drawOutlinedText(g, 0x381e2a, 0xfcc917, "否", dialogX + width - 10, dialogY + height - 10, Graphics.RIGHT | Graphics.BOTTOM);
        }
        if ((buttons & DIALOG_BACK) == DIALOG_BACK) {
            drawOutlinedText(g, 0x381e2a, 0xfcc917, "返回", dialogX + width - 10, dialogY + height - 10, Graphics.RIGHT | Graphics.BOTTOM);
        }
        if ((buttons & DIALOG_CLOSE) == DIALOG_CLOSE) {
            drawOutlinedText(g, 0x381e2a, 0xfcc917, "关闭", dialogX + width - 10, dialogY + height - 10, Graphics.RIGHT | Graphics.BOTTOM);
        }
        return true;
    }

    // ========== Input handling ==========
    public final boolean handleKey(int key) {
        if (!visible) {
            return false;
        }

        switch (key) {
            // Reports the first flag set among No, Back and Close, in that order; buttons =
            // DIALOG_NO | DIALOG_BACK reports only DIALOG_NO. listener must be non-null whenever
            // one of these flags is set.
            case -7: // right soft key
                if ((buttons & DIALOG_NO) == DIALOG_NO) {
                    listener.onChange(id, DIALOG_NO);
                    visible = false;
                } else if ((buttons & DIALOG_BACK) == DIALOG_BACK) {
                    listener.onChange(id, DIALOG_BACK);
                    visible = false;
                } else if ((buttons & DIALOG_CLOSE) == DIALOG_CLOSE) {
                    listener.onChange(id, DIALOG_CLOSE);
                    visible = false;
                }
                break;

            case -6: // left soft key
                // The left soft key acts only when Yes is shown.
                if ((buttons & DIALOG_YES) == DIALOG_YES) {
                    listener.onChange(id, DIALOG_YES);
                    visible = false;
                }
                break;

            case -2: // down: next page
                if ((buttons & DIALOG_PAGED) == DIALOG_PAGED) {
                    // There is no upper limit here; paint steps focusIndex back when the page
                    // would start past the text.
                    focusIndex++;
                }
                break;

            case -1: // up: previous page
                if ((buttons & DIALOG_PAGED) == DIALOG_PAGED) {
                    if (focusIndex > 0) {
                        focusIndex--;
                    } else {
                        focusIndex = 0;
                    }
                }
                break;
        }
        // Returns true whenever visible, even for keys not handled above.
        return true;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Draws text with a one-pixel outline in the stroke color
     */
    private static void drawOutlinedText(Graphics g, int strokeColor, int fillColor, String text, int x, int y, int anchor) {
        // Eight copies offset by one pixel in every direction, diagonals included, form the
        // outline before the text is drawn on top in the fill colour.
        g.setColor(strokeColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }
}
