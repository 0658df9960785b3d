/*
 * Base page class whose hooks all do nothing by default. The constructor keeps the Game and takes
 * its screen at once, so getScreen must already return a screen when a page is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Panel
{
	protected static final Logger logger = Logger.getInstance();
	protected GameScreen view;
	protected Game host;

	public Panel(Game game)
	{
		host = game;
		view = host.getScreen();
	}

	public void start()
	{
	}

	public void onEnter()
	{
	}

	public void tick()
	{
	}

	public void onLeave()
	{
	}

	public void setNextPage(int pageId)
	{
	}

	public int getLoadSteps()
	{
		return 0;
	}

	public void render(Graphics graphics)
	{
	}

	public void handleKey(int keyCode)
	{
	}

	public void setOption(int option)
	{
	}
}
