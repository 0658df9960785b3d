package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A client screen: a title bar, a content area with child widgets, and a soft key bar. Keys and
 * taps come in through update once a frame; the right soft key goes back (onBack).
 */
public abstract class ClientScreen extends PanelGroup {
    private static final int BAR_COLOR = 0x3296d4;
    public String title;
    /** Soft key labels shown: 1 only 返回, 2 选择 and 返回. */
    public byte style;

    public ClientScreen() {
        setLayout((byte) 5);
        // Content starts scrolled to the top edge of the content area, below the title bar.
        this.offsetY = this.top;
        // The screen's own soft key commands come back to it.
        this.listener = this;
    }

    public void update() {
        handlePointer();
        dispatchKey();
    }

    public final void onAction(Object source, int index) {
        onEvent(source, index);
    }

    /**
     * The right soft key arrives as the screen's leftCommand; the left one, like fire, as its
     * rightCommand. Shown as 选择 it then counts as fire for whatever has the focus this frame.
     */
    public void onEvent(Object source, int type) {
        if (source == this && type == this.leftCommand) {
            onBack();
        } else if (source == this && type == this.rightCommand && this.style == 2) {
            // Every action field becomes 8, so widgets reading any of them see fire on this frame.
            ClientCanvas.repeatAction = ClientCanvas.altKeyCode = ClientCanvas.keyPrimary = ClientCanvas.action = ClientCanvas.primaryKeyAction = 8;
            ClientCanvas.pressAction = ClientCanvas.holdAction = ClientCanvas.primaryHeldKeyAction = 8;
        }
    }

    public abstract void onBack();

    /** Two tabs side by side; left and right switch them and the screen hears of each switch. */
    public final ScrollableList createTabs(String first, String second, int x, int y, int width, int height, int gap) {
        TabBar tabs = new TabBar();
        tabs.highlightSelected = false;
        tabs.setBounds(x, y, width, height);
        // Two equal tabs with the gap between, e.g. innerWidth 200 and gap 10 give 95 px each.
        int tabWidth = (tabs.innerWidth - gap) / 2;
        Button left = new Button(first, Theme.smallFont, tabWidth);
        Button right = new Button(second, Theme.smallFont, tabWidth);
        left.height = height;
        right.height = height;
        tabs.addItem(left);
        tabs.placeInline(right);
        right.textX += gap;
        addComponent(tabs);
        return tabs;
    }

    public void paint(Graphics g) {
        int w = ClientCanvas.screenWidth;
        int h = ClientCanvas.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(BAR_COLOR);
        g.fillRect(0, 0, w, this.top);
        // The soft key bar fills everything below the content area: h - top - height pixels.
        g.fillRect(0, this.top + this.height, w, h - this.top - this.height);
        g.setColor(0xffffff);
        g.setFont(Theme.plainFont);
        if (this.title != null) {
            UIWidgets.drawCenteredText(g, this.title, w >> 1, this.top >> 1);
        }
        // Soft key labels sit at the vertical middle of that bar.
        int barY = this.top + this.height + ((h - this.top - this.height) >> 1);
        if (this.style == 2) {
            UIWidgets.drawCenteredText(g, "选择", 20, barY);
        }
        if (this.style >= 1) {
            UIWidgets.drawCenteredText(g, "返回", w - 20, barY);
        }
        super.paint(g);
        // The full clip is set again, because children may leave a narrower one behind.
        g.setClip(0, 0, w, h);
    }
}
