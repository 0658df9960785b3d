/*
 * Holds a 240 by 320 screen size and a 30-pixel line height set in the static block. fillScreen
 * paints that whole area in one colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenConfig
{
	public static int screenWidth;
	public static int screenHeight;
	public static final int lineHeight;
	
	static
	{
		lineHeight = 30;
		screenWidth = 240;
		screenHeight = 320;
	}
	
	public static final void fillScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

}
