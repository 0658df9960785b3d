package unnamed;

final class ReloadSysMsgThread extends Thread {
    private MailboxScreen manager;

    ReloadSysMsgThread(MailboxScreen manager) {
        this.manager = manager;
    }

    public final void run() {
        // Clears whichever cache this manager uses so that reloadSystemMessages fetches afresh.
        if (MailboxScreen.usesSecondaryCache(this.manager)) {
            MailboxScreen.secondarySysMessages = null;
        } else {
            MailboxScreen.sysMessages = null;
        }
        System.out.println("this is reloadSysMsg");
        MailboxScreen.reloadSystemMessages(this.manager);
        System.out.println("this is reloadSysMsg");
        ((PanelGroup) this.manager).children.removeElement(manager.mailPanel);
        ((PanelGroup) this.manager).children.removeElement(manager.systemPanel);
        // Both panels are detached, then only the rebuilt system panel is added back and marked
        // dirty.
        MailboxScreen.buildSystemPanel(this.manager);
        manager.addComponent(manager.systemPanel);
        if (manager.mailPanel != null) {
            manager.mailPanel.focused = false;
        }
        manager.systemPanel.focused = true;
        manager.systemPanel.applyFocus();
        CommunityClient.refreshScreen();
    }
}
