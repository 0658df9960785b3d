package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared settings of the game pages: the fonts, the line height the texts are laid out with, the
 * thresholds Game.getLevelIndex ranks the current level by and the battle map's vertical scroll.
 */
public final class GameConfig {
    public static final Font defaultFont = Font.getDefaultFont();
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final int lineHeight = font.getHeight();
    /**
     * Handed to GameEngine.init, which keeps it as the overlay's line height.
     */
    public static final int screenFlags = lineHeight;
    /**
     * Ascending; the same steps as the level table GameMIDlet gives GameEngine.
     */
    public static final int[] levelThresholds = new int[]{10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000};
    /**
     * Rows of the battle map scrolled above the screen top, in pixels.
     */
    public static int scrollOffset = 0;
}
