/*
 * Draws the tech tree page for the branch of the selected button and handles its keys. Points are
 * worked out on each call as Game.maxScore minus the number of unlocked buttons, not stored. The
 * shown branch is not stored here either: it follows tree.getSelected(), so # switches branches by
 * moving the selected flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 科技树页面：显示选中按钮所在分支的科技、前置连线、说明和剩余科技点。
 * 方向键在科技之间移动，# 切换进攻/防守分支，确定键用 1 个科技点开启科技，右软键返回。
 */
public final class TechTreeView {
	private static final int[] LINE_OPEN = new int[]{0x7d5a2f, 0xf0d890, 0x7d5a2f};
	private static final int[] LINE_SHUT = new int[]{0x404040, 0x909090, 0x404040};
	private UpgradeTree tree;

	public TechTreeView(UpgradeTree tree) {
		this.tree = tree;
		// Links each button to its prerequisite buttons once, so render can draw the lines without
		// looking them up every frame.
		for (int i = 0; i < tree.upgrades.size; i++) {
			TechButton button = (TechButton) tree.upgrades.get(i);
			button.prerequisiteButtons = tree.getPrerequisites(button);
		}
	}

	/**
	 * 科技点上限是通过关卡所得 (Game.maxScore)，每开启一个科技用掉 1 点。
	 */
	public final int getPoints() {
		int used = 0;
		// Counts unlocked buttons in both branches: with maxScore 5 and two unlocked, 3 points
		// remain.
		for (int i = 0; i < tree.upgrades.size; i++) {
			if (((TechButton) tree.upgrades.get(i)).unlocked) {
				used++;
			}
		}
		return Game.maxScore - used;
	}

	/**
	 * 选中的科技未开启、前置科技都已开启且还有科技点时开启它。
	 */
	public final boolean unlockSelected() {
		TechButton selected = tree.getSelected();
		// Returns false and changes nothing when the button is already unlocked, when a
		// prerequisite is still locked or when no points remain.
		if (selected.unlocked || !tree.arePrerequisitesMet(selected) || getPoints() <= 0) {
			return false;
		}
		selected.unlocked = true;
		return true;
	}

	/**
	 * @return 右软键关闭页面时返回 false
	 */
	public final boolean keyPressed(int key) {
		switch (key) {
		case -1:
		case 50:
			tree.navigate(-1);
			break;
		case -2:
		case 56:
			tree.navigate(1);
			break;
		case -3:
		case 52:
			tree.shiftSelection(-1);
			break;
		case -4:
		case 54:
			tree.shiftSelection(1);
			break;
		// 35 is the # key: it clears the current flag and selects the first button of the other
		// branch, since 1 - category turns 0 into 1 and 1 into 0.
		case 35: {
			TechButton selected = tree.getSelected();
			selected.selected = false;
			((TechButton) tree.getByCategory(1 - selected.category).get(0)).selected = true;
			break;
		}
		case -5:
		case 53:
			unlockSelected();
			break;
		case -7:
			return false;
		}
		return true;
	}

	public final void render(Graphics g) {
		ScreenConfig.fillScreen(g, 0x2c241a);
		TechButton selected = tree.getSelected();
		int category = selected.category;
		ObjectList buttons = tree.getByCategory(category);
		g.setFont(GameConfig.font);
		g.setColor(0xd9dc9a);
		g.drawString(category == 0 ? "进攻科技" : "防守科技", 4, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("科技点 " + getPoints(), ScreenConfig.screenWidth - 4, 2, Graphics.TOP | Graphics.RIGHT);
		// 连线从科技按钮的上沿画到每个前置科技的下沿
		for (int i = 0; i < buttons.size; i++) {
			TechButton button = (TechButton) buttons.get(i);
			for (int j = 0; j < button.prerequisiteButtons.size; j++) {
				TechButton parent = (TechButton) button.prerequisiteButtons.get(j);
				// The 10-pixel offsets are half the 20-pixel box height drawn below; the line
				// colour shows whether the prerequisite is unlocked.
				Gfx.drawSliderBar(g, button.centerX, button.centerY - 10, parent.centerX, parent.centerY + 10, 0, 0, 0,
						parent.unlocked ? LINE_OPEN : LINE_SHUT, button);
			}
		}
		// Boxes are drawn after all the lines, so they cover the line ends.
		for (int i = 0; i < buttons.size; i++) {
			TechButton button = (TechButton) buttons.get(i);
			if (button.unlocked) {
				g.setColor(0x3c7a2c);
			} else if (tree.arePrerequisitesMet(button)) {
				g.setColor(0x8a6a2a);
			} else {
				g.setColor(0x4a4a4a);
			}
			g.fillRect(button.centerX - 18, button.centerY - 10, 36, 20);
			g.setColor(button.selected ? 0xff0000 : 0xd9dc9a);
			g.drawRect(button.centerX - 18, button.centerY - 10, 36, 20);
			g.setColor(0xffffff);
			g.drawString(button.name, button.centerX, button.centerY - 8, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xd9dc9a);
		// The description fills the band from y 246 to 318, 72 pixels high.
		Gfx.drawWrappedText(g, 4, 246, ScreenConfig.screenWidth - 8, 318 - 246, selected.description);
	}
}
