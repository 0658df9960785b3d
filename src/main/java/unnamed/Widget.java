/*
 * Base screen element: paint applies its font, and key and pointer input become command numbers
 * sent to its ActionListener.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget {

    public Font font;
    public int width;
    public int innerWidth;
    /** Top of a screen's content area, below its title bar. */
    public int offsetY;
    public boolean visible = true;
    private boolean enabled = true;
    public int upCommand = 1;
    public int downCommand = 2;
    public int rightCommand = -2;
    public int leftCommand = -3;
    private int backCommand = -2;
    public boolean primary = true;
    public ActionListener listener;

    public void paint(final Graphics g) {
        if (this.font != null)
            g.setFont(this.font);
    }

    public void processInput() {
        this.dispatchKey();
    }
    public void onPointerPressed() {
    }

    /**
     * The Theme checks run in order, so at most one command is sent per release.
     */
    public void onPointerReleased() {
        Widget widget = this;
        if (Theme.isOnScreen()) {
            widget.notifyListener(false, widget.rightCommand);
        } else if (Theme.isOffScreen()) {
            widget.notifyListener(false, widget.leftCommand);
        }
    }

    /**
     * Sends only with a listener and a command other than -1, and only when ignoreEnabled is false
     * or the widget is disabled; disableCommands relies on -1 to silence the four arrow commands.
     */
    public void notifyListener(final boolean ignoreEnabled, final int command) {
        if ((!this.enabled || !ignoreEnabled) && this.listener != null && command != -1) {
            this.listener.onAction(this, command);
        }
    }

    /**
     * Reads ClientCanvas.repeatAction, or altKeyCode when not primary; codes 8, 98 and 99 send the
     * back, left and right commands, and other codes send nothing.
     */
    public final void dispatchKey() {
        int code = ClientCanvas.repeatAction;
        if (!this.primary) {
            code = ClientCanvas.altKeyCode;
        }
        switch (code) {

            case 8:
                this.notifyListener(false, this.backCommand);
                break;

            case 98:
                this.notifyListener(false, this.leftCommand);
                break;
            case 99:
                this.notifyListener(false, this.rightCommand);
                break;
        }
    }

    public final void disableCommands() {
        this.upCommand = -1;
        this.downCommand = -1;
        this.leftCommand = -1;
        this.rightCommand = -1;
    }

    /**
     * The base widget never claims a pointer.
     */
    public boolean hitTest() {
        return false;
    }
}
