/*
 * Shared fonts, colors and spacing for the client UI, fixed when the class loads. The Font.getFont
 * codes are MIDP's: every font uses the system face, in small, medium or large size, and boldFont
 * is small and bold. largeFont is used as the default font and plainFont for selected text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme {
   private static char measureChar = '\u6ed5';
   public static final Font smallFont = Font.getFont(0, 0, 8);
   public static final Font plainFont = Font.getFont(0, 0, 0);
   public static final Font largeFont = Font.getFont(0, 0, 16);
   public static final Font boldFont = Font.getFont(0, 1, 8);
   public static final Font defaultFont;
   public static final Font selectedFont;
   public static final int[] gradientColors;
   public static final int[] borderColors;
   public static byte paddingSmall;
   public static byte paddingLarge;
   public static final byte lineHeight;

   static {
      Font.getFont(0, 1, 16);
      plainFont.charWidth(measureChar);
      largeFont.charWidth(measureChar);
      largeFont.getHeight();
      defaultFont = largeFont;
      selectedFont = plainFont;
      gradientColors = new int[]{1197672, 2171169, 9157837, 12933246};
      int[] lightPalette = new int[]{14086142, 13027014, 14873594, 16573678};
      int[] bluePalette = new int[]{1730198, 5197647, 7325942, 15164039};
      int[] skyPalette = new int[]{7390199, 9605778, 12642815, 16485804};
      int[] warmPalette = new int[]{12049393, 16692513, 16773577, 16639983};
      int[] darkPalette = new int[]{1657708, 2368291, 16309383, 16035017};
      borderColors = new int[]{8535, 0, 8535, 7929894};
      int[] grayPalette = new int[]{10868211, 10066329, 8535, 7929894};
      int[] accentPalette = new int[]{3113913, 6447714, 2396354, 10168646};
      // Screens narrower than 240 pixels cut paddingSmall to 2.
      paddingSmall = 10;
      paddingLarge = 4;
      if(ClientCanvas.screenWidth < 240) {
         paddingSmall = 2;
      }

      // Equals 5 plus the default font height plus paddingSmall; with a 20-pixel font that is 35,
      // or 27 on a narrow screen.
      lineHeight = (byte)((byte)(5 + defaultFont.getHeight()) + paddingSmall);
   }

   public static boolean isOnScreen() {
      return ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, 0, 0, 0, 0);
   }

   public static boolean isOffScreen() {
      return ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, 0, 0, 0, 0);
   }
}
