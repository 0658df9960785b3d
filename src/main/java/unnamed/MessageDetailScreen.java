package unnamed;

public final class MessageDetailScreen extends ClientScreen {
    public static MailItem message;
    // 0 shows the sender with reply and delete buttons, otherwise the message is from the system
    public static int isSystemSender = 0;
    private SelectableText detailForm;

    public MessageDetailScreen() {
        title = "信息详情";
        style = 2;
        try {
            // Blocks the calling thread for 600 ms before the screen is built.
            Thread.sleep(600);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        String content = MessageDetailScreen.message.content;

        SelectableText form = new SelectableText();
        // Text wraps to ten elevenths of the width, for example 220 px gives 200.
        String[] parts = ClientHelpers.wrapText(content, Theme.smallFont, width * 10 / 11);
        for (int i = 0; i < parts.length; i++) {
            form.addColoredText(parts[i], 0);
        }
        detailForm = form;
        detailForm.font = Theme.smallFont;
        if (isSystemSender == 0) {
            detailForm.addColoredText(new StringBuffer("时间:").append(ClientHelpers.formatTime(MessageDetailScreen.message.time)).toString(), 0);
            detailForm.addColoredText(new StringBuffer("发送者:").append(MessageDetailScreen.message.sender).toString(), 0);
        } else {
            detailForm.addColoredText(new StringBuffer("时间:").append(ClientHelpers.formatTime(MessageDetailScreen.message.time)).toString(), 0);
            detailForm.addColoredText("发送者:系统", 0);
        }
        detailForm.setBounds(left, top, width, height);
        if (isSystemSender == 0) {
            ListItem replyItem = new ListItem(0x59a9de, "回复", detailForm.font);
            detailForm.addItem(replyItem);
            replyItem.textX = (width * 3) / 8;
            // Each button's line also goes into items, so selectedIndex 0 is reply and the other
            // index is delete.
            detailForm.displayItems.addElement(detailForm.items.lastElement());
            ListItem deleteItem = new ListItem(0x59a9de, "删除", detailForm.font);
            detailForm.placeInline(deleteItem);
            deleteItem.textX += 10;
            detailForm.displayItems.addElement(detailForm.items.lastElement());
        }
        addComponent(detailForm);
        detailForm.focused = true;
        detailForm.selectedIndex = 0;
    }

    public final void update() {
        super.update();
        if (detailForm.focused) {
            detailForm.focused = true;
            detailForm.processInput();
        }
    }

    public final void onEvent(Object obj, int i) {
        super.onEvent(obj, i);
        if (obj == detailForm) {
            if (detailForm.selectedIndex == 0) {
                // Reply switches screens through the deferred state 17 on the next advance, not
                // immediately.
                MessageScreen.returnCode = CommunityClient.MESSAGE_DETAIL;
                CommunityClient.screenState.pendingState = CommunityClient.REPLY;
                return;
            }
            ConfirmDeleteTask task;
            task = new ConfirmDeleteTask(this);
            task.setMessage("确认删除?");
            // The dialog goes in slot 1. Confirming it calls deleteMessage.
            CommunityClient.dialogs[1] = task;
        }
    }

    public final void onBack() {
        CommunityClient.screenState.pendingState = CommunityClient.MAILBOX;
    }

    static void deleteMessage(MessageDetailScreen screen) {
        // The local list is updated and the screen left only when requestDelete returns true.
        if (CommunityClient.requestDelete(MessageDetailScreen.message.id)) {
            MailboxScreen.removeMessage(MessageDetailScreen.message);
            CommunityClient.screenState.pendingState = CommunityClient.MAILBOX;
        }
    }
}
