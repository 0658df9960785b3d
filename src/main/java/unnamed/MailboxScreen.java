/*
 * Lists the mail and the system messages from static caches that outlive each screen instance, so
 * an instance built on coming back from a message reuses them. The constructor stacks the clear
 * button, the tabs and the mail panel downward by advancing contentY, and both panels are later
 * built at that same y. Switching tabs removes both panels and adds one panel rebuilt from its
 * cache. Picking a row hands the message over through MessageDetailScreen's static fields and a
 * pending state.
 */
package unnamed;

import java.util.Vector;

/**
 * The mailbox: tabs 信件 (mail) and 系统消息 (system messages), each a list fetched from the server
 * and kept in a static cache; a row opens in MessageDetailScreen. 清空信箱 asks first, then empties
 * the mail on the server and reloads it.
 */
public final class MailboxScreen extends ClientScreen {
    public static Vector mailList;
    public static Vector sysMessages;
    /** The system messages fetched while a test phone number is set are kept apart. */
    public static Vector secondarySysMessages;
    public ScrollableList mailPanel;
    public ScrollableList systemPanel;
    private Button clearButton;
    private ScrollableList tabs;
    private int contentY;
    private boolean testNumber;

    public MailboxScreen() {
        this.title = "信箱";
        this.style = 2;
        this.font = Theme.smallFont;
        // An empty or null test number counts as unset; the flag picks which system-message cache
        // this instance reads and fills.
        this.testNumber = CommunityClient.testPhoneNumber != null && !CommunityClient.testPhoneNumber.equals("");
        // Opened from the home screen the mailbox fetches afresh; back from a message it shows
        // the cache, less what was deleted there.
        if (CommunityClient.screenState.currentState == CommunityClient.HOME) {
            mailList = null;
            sysMessages = null;
            secondarySysMessages = null;
        }
        // Runs after any clearing above, so mailList is non-null when buildMailPanel reads it
        // below.
        loadMail();
        this.contentY = this.offsetY + 2;
        this.clearButton = new Button("清空信箱", Theme.largeFont, Theme.largeFont.stringWidth("清空信箱"));
        this.clearButton.textX = this.left + (this.width - this.clearButton.width) / 2;
        this.clearButton.textY = this.contentY;
        this.clearButton.buttonStyle = 1;
        addComponent(this.clearButton);
        this.contentY += this.clearButton.height + 2;
        // The tabs take a fixed 25-pixel row, and contentY is then moved past it so both panels
        // start under the tabs.
        this.tabs = createTabs("信件", "系统消息", this.left, this.contentY, this.width, 25, 6);
        this.tabs.focused = true;
        this.tabs.applyFocus();
        this.contentY += 25;
        buildMailPanel();
        addComponent(this.mailPanel);
        this.mailPanel.focused = true;
        this.mailPanel.applyFocus();
    }

    /** Fetches the mail unless it is cached; a server that cannot be reached gives an empty box. */
    public static void loadMail() {
        // A null result from fetchMail becomes an empty Vector, so the cache is non-null after
        // this call, and a failed fetch is not retried until the constructor clears the cache.
        if (mailList == null) {
            mailList = CommunityClient.fetchMail();
            if (mailList == null) {
                mailList = new Vector();
            }
        }
    }

    static boolean usesSecondaryCache(MailboxScreen m) {
        return m.testNumber;
    }

    static void reloadSystemMessages(MailboxScreen m) {
        Vector messages = CommunityClient.fetchSystemMessages();
        if (messages == null) {
            messages = new Vector();
        }
        if (usesSecondaryCache(m)) {
            secondarySysMessages = messages;
        } else {
            sysMessages = messages;
        }
    }

    /**
     * Returns null until the first fetch for the matching cache; onEvent tests for that to decide
     * whether to fetch.
     */
    private static Vector systemMessages(MailboxScreen m) {
        return usesSecondaryCache(m) ? secondarySysMessages : sysMessages;
    }

    public final void buildMailPanel() {
        this.mailPanel = buildPanel(mailList, true);
    }

    static void buildSystemPanel(MailboxScreen m) {
        m.systemPanel = m.buildPanel(systemMessages(m), false);
    }

    /** One row a message: the sender (mail only) and the text, cut at the list's width. */
    private ScrollableList buildPanel(Vector messages, boolean mail) {
        ScrollableList panel = new ScrollableList();
        panel.font = Theme.smallFont;
        panel.highlightSelected = false;
        panel.itemSpacing = 4;
        // The height runs from contentY to the bottom of the content area: top 20, height 280 and
        // contentY 60 give 240.
        panel.setBounds(this.left, this.contentY, this.width, this.top + this.height - this.contentY);
        panel.listener = this;
        for (int i = 0; i < messages.size(); i++) {
            MailItem m = (MailItem) messages.elementAt(i);
            panel.addColoredText(mail ? m.sender + ": " + m.content : m.content, 0);
        }
        // An empty list gets one placeholder row, which open ignores because its index 0 is not
        // below a size of 0.
        if (messages.size() == 0) {
            panel.addItem(ClientHelpers.emptyItem(panel.innerWidth, (byte) (this.innerWidth / 40)));
        }
        return panel;
    }

    /**
     * Vector.removeElement drops the first element equal to m, so the message is taken out of
     * whichever caches hold it.
     */
    static void removeMessage(MailItem m) {
        if (mailList != null) {
            mailList.removeElement(m);
        }
        if (sysMessages != null) {
            sysMessages.removeElement(m);
        }
        if (secondarySysMessages != null) {
            secondarySysMessages.removeElement(m);
        }
    }

    /** Empties the mail on the server, then reloads the mail tab. */
    static void clearMessages(MailboxScreen m) {
        // Nothing changes when the server call fails; on success the mail tab is selected and the
        // reload runs off the calling thread.
        if (CommunityClient.clearMail()) {
            m.tabs.selectedIndex = 0;
            new ReloadMailThread(m).start();
        }
    }

    private ScrollableList panel() {
        // The system panel is null until it is first built, so this can return null, which update
        // checks for.
        return this.tabs.selectedIndex == 1 ? this.systemPanel : this.mailPanel;
    }

    public final void update() {
        super.update();
        // Actions 2 and 5 go to the tabs, whether the button or the panel has focus.
        if (ClientCanvas.action == 2 || ClientCanvas.action == 5) {
            this.tabs.processInput();
            return;
        }
        ScrollableList panel = panel();
        if (this.clearButton.selected) {
            // Action 6 hands focus back to the panel, unless no panel exists yet.
            if (ClientCanvas.action == 6 && panel != null) {
                this.clearButton.selected = false;
                panel.focused = true;
                panel.applyFocus();
            } else if (ClientCanvas.action == 8) {
                this.clearButton.processInput();
            }
        } else if (panel != null) {
            // Action 1 on the panel's first row, or with nothing selected, moves focus to the
            // clear button.
            if (ClientCanvas.action == 1 && panel.selectedIndex <= 0) {
                panel.focused = false;
                panel.clearSelection();
                this.clearButton.selected = true;
            } else {
                panel.processInput();
            }
        }
    }

    public final void onEvent(Object source, int type) {
        super.onEvent(source, type);
        if (source == this.clearButton) {
            ClearMessageTask dialog = new ClearMessageTask(this);
            dialog.setMessage("确认清空?");
            // The confirmation is placed in slot 1 of the client's dialogs instead of clearing
            // straight away.
            CommunityClient.dialogs[1] = dialog;
        } else if (source == this.tabs) {
            // Both panels are removed first, so at most one of them is a child, whichever tab was
            // shown before.
            this.children.removeElement(this.mailPanel);
            this.children.removeElement(this.systemPanel);
            if (this.tabs.selectedIndex == 1) {
                // The first visit fetches in the background; that thread adds the panel.
                if (systemMessages(this) == null) {
                    new ReloadSysMsgThread(this).start();
                    return;
                }
                buildSystemPanel(this);
                addComponent(this.systemPanel);
            } else {
                buildMailPanel();
                addComponent(this.mailPanel);
            }
        } else if (source == this.mailPanel) {
            open(mailList, this.mailPanel.selectedIndex, 0);
        } else if (source == this.systemPanel) {
            open(systemMessages(this), this.systemPanel.selectedIndex, 1);
        }
    }

    private void open(Vector messages, int index, int system) {
        // The bounds check skips the placeholder row of an empty list and a cache that is still
        // null.
        if (messages != null && index >= 0 && index < messages.size()) {
            MessageDetailScreen.message = (MailItem) messages.elementAt(index);
            MessageDetailScreen.isSystemSender = system;
            CommunityClient.screenState.pendingState = CommunityClient.MESSAGE_DETAIL;
        }
    }

    public final void onBack() {
        CommunityClient.screenState.pendingState = CommunityClient.HOME;
    }
}
