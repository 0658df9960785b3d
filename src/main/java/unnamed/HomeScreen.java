/*
 * Shows the community client's two-row menu. Choosing a row sets a pending state that the client
 * switches to, instead of changing screens here, and back leaves the client.
 */
package unnamed;

/**
 * The client's first screen (state HOME): 好友 opens the friend screen, 信箱 the mailbox; back
 * leaves the client.
 */
public final class HomeScreen extends ClientScreen {
    private ScrollableList menu;

    public HomeScreen() {
        this.title = "社区";
        this.style = 2;
        this.menu = new ScrollableList();
        this.menu.highlightSelected = false;
        this.menu.itemSpacing = 6;
        // Starts 4 pixels below the content top and is 4 pixels shorter, so it still ends where
        // the content area ends.
        this.menu.setBounds(this.left, this.offsetY + 4, this.width, this.height - 4);
        this.menu.addFontText("好友", Theme.plainFont);
        this.menu.addFontText("信箱", Theme.plainFont);
        this.menu.listener = this;
        this.children.addElement(this.menu);
        this.menu.selectIndex(0);
    }

    public final void update() {
        super.update();
        this.menu.processInput();
    }

    public final void onEvent(Object source, int type) {
        super.onEvent(source, type);
        if (source == this.menu) {
            // Row 0 goes to FRIENDS and any other row to MAILBOX.
            CommunityClient.screenState.pendingState = this.menu.selectedIndex == 0 ? CommunityClient.FRIENDS : CommunityClient.MAILBOX;
        }
    }

    public final void onBack() {
        CommunityClient.leave();
    }
}
