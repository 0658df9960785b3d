package unnamed;

final class ClearMessageTask extends ConfirmDialog {
    private MailboxScreen manager;

    ClearMessageTask(MailboxScreen manager) {
        this.manager = manager;
    }

    /**
     * Runs only when the dialog result is 1.
     */
    public final void run() {
        if (result == 1) {
            MailboxScreen.clearMessages(this.manager);
        }
    }
}
