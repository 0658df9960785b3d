package unnamed;

/**
 * The question before a friend request is turned down: confirmed, it rejects
 * FriendScreen.selectedItem and reloads the request page.
 */
final class ConfirmRejectTask extends ConfirmDialog {
    private FriendScreen owner;

    ConfirmRejectTask(FriendScreen screen) {
        this.owner = screen;
    }

    /**
     * Replaces ConfirmDialog.run, so nothing is deleted here; a cancel does nothing.
     */
    public final void run() {
        if (this.result == 1) {
            FriendScreen.rejectRequest(this.owner, FriendScreen.selectedItem);
        }
    }
}
