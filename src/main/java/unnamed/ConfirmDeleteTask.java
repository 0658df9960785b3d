package unnamed;

/**
 * Runs only when the dialog result is 1.
 */
final class ConfirmDeleteTask extends ConfirmDialog {
    private MessageDetailScreen screen;

    ConfirmDeleteTask(MessageDetailScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        if (result == 1) {
            MessageDetailScreen.deleteMessage(this.screen);
        }
    }
}
