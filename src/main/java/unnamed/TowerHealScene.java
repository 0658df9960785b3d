/*
 * TowerHealScene draws the looping "jiaxue" sprite at every tower on the stage, advancing one
 * frame per update. The frame number is taken modulo the sprite's frame count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TowerHealScene extends Scene {
    private TiledSprite sprite;
    private BattleScreen stage;
    private int frameCounter;

    public TowerHealScene(Tactic skill, BattleScreen gs) {
        super(skill);
        Logger.getInstance();
        this.stage = gs;
        try {
            this.sprite = new TiledSprite("/", "jiaxue", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        super.update();
        this.frameCounter++;
    }

    public final void render(Graphics g) {
        int verticalOffset;
        int yShift = 25;
        // yShift is normally 25. When the cursor row's top lies above the screen, it shrinks. For
        // example, with a tile size of 24 and an offset of -10, yShift is 25 - 14 = 11.
        if ((verticalOffset = this.stage.offsetY + ((this.stage.cursorRow - 1) * BattleScreen.tileSize) - GameConfig.scrollOffset) < 0) {
            yShift = 25 - (verticalOffset + BattleScreen.tileSize);
        }
        for (int i = 0; i < this.stage.towerList.items.size; i++) {
            Actor tower = (Tower) this.stage.towerList.get(i);
            this.sprite.draw(g, 0, this.frameCounter % this.sprite.frameCount(0), tower.getX(), tower.getY() + yShift);
        }
    }

    public final void reset() {
        super.reset();
        this.sprite = null;
    }
}
