package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Page 7: the campaign list reached after the intro story. One row per campaign; the campaigns
 * up to the number passed (Game.maxLevel) are open. Fire opens the chosen campaign in the battle
 * (page 5), the right soft key returns to the main menu (page 4), the left soft key shows the
 * tech tree (TechTreeView) until its right soft key.
 */
public final class CampaignListScreen extends Panel
{
	static final int CAMPAIGNS = 9;
	private Image barImage;
	private Image buttonSheet;
	private int selected;
	private TechTreeView techTree;

	public CampaignListScreen(Game game)
	{
		super(game);
	}

	public int getLoadSteps()
	{
		return 2;
	}

	public void onEnter()
	{
		LoadingPage loading = host.getLoadingPage();
		barImage = Gfx.loadImage("/bar.png");
		loading.bypass();
		buttonSheet = Gfx.loadImage("/menu_word.png");
		loading.bypass();
	}

	public void start()
	{
		// Starts on the highest open campaign, e.g. maxLevel 2 selects index 2 (the third row).
		selected = openCount() - 1;
	}

	private int openCount()
	{
		// Capped at CAMPAIGNS: maxLevel 3 opens 4 campaigns; maxLevel 8 or more opens all 9.
		return Game.maxLevel + 1 < CAMPAIGNS ? Game.maxLevel + 1 : CAMPAIGNS;
	}

	public void handleKey(int key)
	{
		// While the tech tree is shown it takes every key. The key on which its keyPressed returns
		// false only closes it and does nothing on the list.
		if (techTree != null)
		{
			if (!techTree.keyPressed(key))
			{
				techTree = null;
			}
			return;
		}
		switch (key)
		{
			// Codes 50, 56 and 53 are the Canvas codes of number keys 2, 8 and 5, so the keypad
			// moves and confirms too.
			case -1:
			case 50:
				// Wraps from the first row to the last open one, so the selection never lands on a
				// closed campaign.
				if (--selected < 0)
				{
					selected = openCount() - 1;
				}
				break;
			case -2:
			case 56:
				if (++selected >= openCount())
				{
					selected = 0;
				}
				break;
			case -5:
			case 53:
				MainMenuScreen.levelOpPending = false;
				Game.setCurrentLevel(selected);
				view.setScene(1, 5, 0);
				break;
			case -6:
				techTree = new TechTreeView(BattleScreen.upgradeTree);
				break;
			case -7:
				view.setScene(1, 4, 0);
				break;
		}
	}

	public void render(Graphics g)
	{
		if (techTree != null)
		{
			techTree.render(g);
			return;
		}
		ScreenConfig.fillScreen(g, 0x453828);
		// the bar at the top and the bottom, each once as is and once flipped beside it
		int barY = ScreenConfig.screenHeight - barImage.getHeight();
		g.drawImage(barImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		Gfx.drawRegion(g, barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), 2, barImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(barImage, 0, barY, Graphics.TOP | Graphics.LEFT);
		Gfx.drawRegion(g, barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), 2, barImage.getWidth(), barY, Graphics.TOP | Graphics.LEFT);
		g.setFont(GameConfig.font);
		int rowHeight = GameConfig.lineHeight + 4;
		// Rows are centred vertically: with lineHeight 16, 9 rows of 20 px take 180 px, so top is
		// 70 on a 320 px screen.
		int top = (ScreenConfig.screenHeight - CAMPAIGNS * rowHeight) >> 1;
		for (int i = 0; i < CAMPAIGNS; i++)
		{
			g.setColor(i < openCount() ? 0xd9dc9a : 0x777777);
			g.drawString("第" + (i + 1) + "战役", ScreenConfig.screenWidth >> 1, top + i * rowHeight + 2, Graphics.TOP | Graphics.HCENTER);
			if (i == selected)
			{
				g.setColor(0xff0000);
				// drawRect covers width + 1 pixels, so screenWidth - 41 leaves 20 px free on both
				// sides.
				g.drawRect(20, top + i * rowHeight, ScreenConfig.screenWidth - 41, rowHeight);
			}
		}
		Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30, 30, 15, Graphics.BOTTOM | Graphics.RIGHT);
		g.setColor(0xd9dc9a);
		g.drawString("科技树", 3, 317, Graphics.BOTTOM | Graphics.LEFT);
	}

	public void onLeave()
	{
		// render reads barImage and buttonSheet, so it may only run between onEnter and the next
		// onLeave.
		barImage = null;
		buttonSheet = null;
	}
}
