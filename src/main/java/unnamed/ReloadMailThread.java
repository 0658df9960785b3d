package unnamed;

final class ReloadMailThread extends Thread {
    private MailboxScreen manager;

    ReloadMailThread(MailboxScreen manager) {
        this.manager = manager;
    }

    /**
     * Runs on its own thread, like the friend reloads, but ends with CommunityClient.refreshScreen
     * instead of hideLoading.
     */
    public final void run() {
        // Clearing mailList before loadMail forces a full reload.
        MailboxScreen.mailList = null;
        MailboxScreen.loadMail();
        ((PanelGroup) this.manager).children.removeElement(manager.mailPanel);
        ((PanelGroup) this.manager).children.removeElement(manager.systemPanel);
        // Only the rebuilt mail panel is added back; the system panel stays detached and not
        // dirty.
        this.manager.buildMailPanel();
        manager.addComponent(manager.mailPanel);
        // systemPanel is null when it was never built.
        if (manager.systemPanel != null) {
            manager.systemPanel.focused = false;
        }
        manager.mailPanel.focused = true;
        manager.mailPanel.applyFocus();
        CommunityClient.refreshScreen();
    }
}
