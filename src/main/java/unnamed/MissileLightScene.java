/*
 * MissileLightScene plays a looping "light" missile animation that hops between four fixed screen
 * spots. update advances frameTick every tick. Each time the tick reaches the sprite's frame
 * count, it wraps and frameIndex moves on. render draws the current frame at the spot chosen by
 * frameIndex >> 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MissileLightScene extends Scene {
    private int cellWidth = ScreenConfig.screenWidth / 4;
    private TiledSprite sprite;
    private int[][] frameCoords = {new int[]{this.cellWidth << 1, (ScreenConfig.screenHeight / 2) - 20}, new int[]{this.cellWidth, (ScreenConfig.screenHeight / 2) + 10}, new int[]{this.cellWidth * 3, (ScreenConfig.screenHeight / 2) + 30}, new int[]{this.cellWidth << 1, ScreenConfig.screenHeight / 2}};
    private int frameTick;
    private int frameIndex;

    public MissileLightScene(Tactic skill) {
        super(skill);
        try {
            this.sprite = new TiledSprite("/missile", "light", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        super.update();
        int frameCount = this.sprite.frameCount(0);
        this.frameTick++;
        if (this.frameTick >= frameCount) {
            this.frameTick = 0;
            this.frameIndex++;
            // frameIndex runs 0 to 15, and >> 2 maps it to the four spots, so each spot shows for
            // four full animation cycles before the next.
            if (this.frameIndex > (this.frameCoords.length << 2) - 1) {
                this.frameIndex = 0;
            }
        }
    }

    public final void render(Graphics g) {
        super.render(g);
        this.sprite.draw(g, 0, this.frameTick, this.frameCoords[this.frameIndex >> 2][0], this.frameCoords[this.frameIndex >> 2][1]);
    }

    public final void reset() {
        this.sprite.release();
        this.sprite = null;
    }
}
