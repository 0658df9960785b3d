/*
 * Stands in for another page while it loads. setNextPage must run before onEnter, because onEnter
 * reads that page's load step count to scale the bar. Each bypass call counts one step and forces
 * an immediate repaint, so the bar grows between loading steps. render fills the background, draws
 * the label, the bar frame and one bullet for each filled slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading page. It forwards onEnter and start to the page chosen by setNextPage and draws a bar
 * that fills as bypass is called.
 */
public final class LoadingPage extends Panel {
    /**
     * Bullet slots in a full bar. Each bullet is 8 pixels apart, so a full bar spans 144 pixels
     * from x = 50.
     */
    private int barLength = 18;
    private Image bulletImage;
    private Image bulletBoxImage;
    private TiledSprite uiSprite;
    private Image loadingImage;
    private int totalCount;
    private int progress;
    private int pageIndex;

    public LoadingPage(Game game) {
        super(game);
    }

    public final void onLeave() {
    }

    private void loadUi() {
        this.uiSprite = new TiledSprite("/", "UI", true);
    }

    /**
     * Loads the UI sprite lazily, passes the current loading image to Gfx.loadImage, then repaints
     * and waits for the paint, so the bar updates before the caller's next step.
     */
    public final void bypass() {
        ++this.progress;
        if (this.uiSprite == null) {
            this.loadUi();
        }

        try {
            this.loadingImage = Gfx.loadImage(this.loadingImage, "/loading.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.view.repaint();
        this.view.serviceRepaints();
    }

    public final void render(Graphics graphics) {
        if (this.uiSprite == null) {
            this.loadUi();
        }

        int[] loadingPos = new int[]{120, 280};
        int[] barPos = new int[]{50, 280};
        ScreenConfig.fillScreen(graphics, 4536360);
        this.uiSprite.draw(graphics, 4, 0, loadingPos[0] - 4, loadingPos[1]);
        graphics.drawImage(this.loadingImage, 120, loadingPos[1] - 25, 17);
        graphics.drawImage(this.bulletBoxImage, barPos[0] - 8, barPos[1] - 2, 20);
        Gfx.drawRegion(graphics, this.bulletBoxImage, 20, 0, 70, 25, 0, barPos[0] + 80, barPos[1] - 2, 20);

        // Filled slots are progress * 18 / totalCount, using integer division, so 5 of 10 steps
        // gives 9 bullets. A step count of 0 makes this throw ArithmeticException.
        for(int i = 0; i < this.progress * this.barLength / this.totalCount; ++i) {
            graphics.drawImage(this.bulletImage, barPos[0] + (i << 3), barPos[1], 20);
        }

    }

    public final void onEnter() {
        this.progress = 0;
        Panel page;
        // The target page's onEnter runs before the bullet images load. If an image fails to load,
        // the error is printed and the earlier image is kept.
        this.totalCount = (page = super.host.getPage(this.pageIndex)).getLoadSteps();
        page.onEnter();

        try {
            this.bulletImage = Gfx.createImageFromPath("/bullet.png");
            this.bulletBoxImage = Gfx.createImageFromPath("/bullet_box.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void start() {
        super.host.getPage(this.pageIndex).start();
    }

    public final void setNextPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Hands the option of setScene on to the page being loaded, before its onEnter runs.
     */
    public final void setOption(int key) {
        super.host.getPage(this.pageIndex).setOption(key);
    }
}
