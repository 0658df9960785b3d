package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A yes/no question over the screen, held in CommunityClient.dialogs[1]. The left soft key or fire
 * answers 确定 (result 1), the right soft key 取消 (result 0); either closes the dialog and runs
 * the answer on its own thread. Put on the friend screen it deletes the selected friend.
 */
public class ConfirmDialog extends WidgetPanel implements Runnable {
    /**
     * Drawn centred in the upper half of the box by paint.
     */
    public String message;
    /** 1 confirmed, 0 cancelled, -1 not answered yet. */
    public int result = -1;
    private FriendScreen screen;

    public ConfirmDialog() {
        setLayout((byte) 1);
    }

    public ConfirmDialog(FriendScreen screen) {
        this();
        this.screen = screen;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void update() {
        // A tap below overrides the key, mapping the left half to 99 and the right half to 98, so
        // taps and keys share the checks that follow.
        int key = ClientCanvas.repeatAction;
        if (ClientCanvas.pointerReleasedFlag) {
            // The lower half of the box holds 确定 on the left and 取消 on the right.
            if (ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, this.left, this.top + (this.height >> 1), this.width >> 1, this.height >> 1)) {
                key = 99;
            } else if (ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, this.left + (this.width >> 1), this.top + (this.height >> 1), this.width >> 1, this.height >> 1)) {
                key = 98;
            }
        }
        if (key == 8 || key == 99) {
            close(1);
        } else if (key == 98) {
            close(0);
        }
    }

    /**
     * dialogs[1] is cleared only while it still holds this dialog, so a newer dialog put there
     * stays.
     */
    private void close(int answer) {
        this.result = answer;
        if (CommunityClient.dialogs[1] == this) {
            CommunityClient.dialogs[1] = null;
        }
        // result is set before the thread starts, so run reads the answer; the server call then
        // runs off the thread calling update.
        new Thread(this).start();
    }

    /** Deletes FriendScreen.selectedItem on the server and reloads the friend page. */
    public void run() {
        // Built without a screen, a confirmed answer does nothing here.
        if (this.result == 1 && this.screen != null) {
            if (CommunityClient.removeFriend(FriendScreen.selectedItem.id)) {
                // The cache is cleared and the page reloaded only when the server removal
                // succeeds.
                CommunityClient.clearCache();
                new ReloadFriendTask(this.screen).start();
            }
        }
    }

    public void paint(Graphics g) {
        // The clip is reset to the whole screen so the box is not cut by a clip left from earlier
        // drawing.
        g.setClip(0, 0, ClientCanvas.screenWidth, ClientCanvas.screenHeight);
        g.setColor(0xffffff);
        g.fillRect(this.left, this.top, this.width, this.height);
        g.setColor(0x3296d4);
        g.drawRect(this.left, this.top, this.width - 1, this.height - 1);
        g.setFont(Theme.plainFont);
        g.setColor(0);
        UIWidgets.drawCenteredText(g, this.message, this.left + (this.width >> 1), this.top + (this.height >> 2));
        // Buttons sit at three quarters of the height, the message at one quarter: top 100 and
        // height 80 put the message at 120 and both buttons at 160.
        int y = this.top + this.height * 3 / 4;
        g.setColor(0x3296d4);
        UIWidgets.drawCenteredText(g, "确定", this.left + (this.width >> 2), y);
        UIWidgets.drawCenteredText(g, "取消", this.left + this.width * 3 / 4, y);
    }
}
