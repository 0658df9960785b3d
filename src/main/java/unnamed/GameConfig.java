package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared settings of the game pages: the fonts, the line height the texts are laid out with (the
 * online overlay's too), the thresholds Game.getCampIndex ranks the current level by and the
 * battle map's vertical scroll.
 */
public final class GameConfig {
    public static final Font defaultFont = Font.getDefaultFont();
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Taken once at class load from the medium system font above.
     */
    public static final int lineHeight = font.getHeight();
    /**
     * Ascending: the first campaign of each of the three camps (nine campaigns, three to a camp, as
     * DialogScreen's /battle(chapter / 3).png backgrounds), so getCampIndex gives the camp.
     */
    public static final int[] campThresholds = new int[]{0, 3, 6};
    /**
     * Rows of the battle map scrolled above the screen top, in pixels.
     */
    public static int scrollOffset = 0;
}
