package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared by the online overlay and its helpers: the font its text is drawn and wrapped in, and
 * the width of one (Chinese) character in it.
 */
public interface Wrappable {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    int charWidth = font.charWidth('中');
}
