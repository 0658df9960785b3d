package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared by the online overlay and its helpers: the font its text is drawn and wrapped in (the
 * pages' font, whose line height GameMIDlet hands to OnlineOverlay.init), and the width of one
 * (Chinese) character in it.
 */
public interface OverlayFont {
    Font font = GameConfig.font;
    /**
     * Measured once, when the interface is first used, from GameConfig.font as it is at that
     * moment.
     */
    int charWidth = font.charWidth('中');
}
