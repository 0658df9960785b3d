package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The form the client's small screens are built on: a few rows of text, a text box and a button
 * under them. Fire on the box opens a TextBox for the text; the button submits it (an empty text
 * opens the TextBox first).
 */
public abstract class FormScreen extends ClientScreen implements CommandListener {
    /** The friend a new message goes to. */
    public static FriendEntry sendFriend;
    private ScrollableList form;
    private TextBlock textBlock;
    private Button button;
    private String text = "";
    private TextBox editor;
    private Command okCommand;

    protected FormScreen(String title, String[] rows, String buttonText, boolean withText) {
        this.title = title;
        this.style = 2;
        this.form = new ScrollableList();
        this.form.highlightSelected = false;
        this.form.itemSpacing = 6;
        // Starts 4 px below offsetY and is 4 px shorter, so the bottom edge does not move.
        this.form.setBounds(this.left, this.offsetY + 4, this.width, this.height - 4);
        for (int i = 0; i < rows.length; i++) {
            this.form.addColoredText(rows[i], 0);
        }
        // Without a text box, textBlock stays null and the button submits an empty text straight
        // away.
        if (withText) {
            this.textBlock = new TextBlock(this.form.innerWidth, Theme.smallFont.getHeight() * 3 + 8);
            this.textBlock.textX = 0;
            this.form.addItem(this.textBlock);
            this.textBlock.setText(this.text);
        }
        this.button = new Button(buttonText, Theme.plainFont);
        this.button.buttonStyle = 2;
        this.form.addItem(this.button);
        this.form.centerItem(this.button);
        this.form.listener = this;
        this.children.addElement(this.form);
        // The button, added last, starts selected, so the first fire submits or opens the editor.
        this.form.selectIndex(this.form.items.size() - 1);
    }

    public final void update() {
        super.update();
        this.form.processInput();
    }

    public final void onEvent(Object source, int type) {
        super.onEvent(source, type);
        // Events from anything but the form only reach the super class.
        if (source != this.form) {
            return;
        }
        ListItem item = this.form.getSelectedItem();
        if (item == this.textBlock) {
            edit();
        } else if (item == this.button) {
            // An empty text opens the editor instead of being sent.
            if (this.textBlock != null && this.text.length() == 0) {
                edit();
            } else {
                submit(this.text);
            }
        }
    }

    /** Opens a TextBox for the text; 确定 takes it, 返回 leaves it as it was. */
    private void edit() {
        // The TextBox takes at most 140 characters, and any input.
        this.editor = new TextBox(this.title, this.text, 140, TextField.ANY);
        this.okCommand = new Command("确定", Command.OK, 1);
        this.editor.addCommand(this.okCommand);
        this.editor.addCommand(new Command("返回", Command.BACK, 1));
        this.editor.setCommandListener(this);
        // CommunityClient.midlet and canvas() hold in both paths; the game opens the client without MyMidlet.
        Display.getDisplay(CommunityClient.midlet).setCurrent(this.editor);
    }

    public final void commandAction(Command c, Displayable d) {
        // Only 确定 copies the text; 返回 keeps the earlier text.
        if (c == this.okCommand) {
            this.text = this.editor.getString();
            this.textBlock.setText(this.text);
        }
        // Both commands return the display to the client canvas.
        Display.getDisplay(CommunityClient.midlet).setCurrent(CommunityClient.canvas());
    }

    protected abstract void submit(String text);
}
