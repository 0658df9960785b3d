package unnamed;

final class ReloadFriendTask extends Thread {
    private FriendScreen owner;

    ReloadFriendTask(FriendScreen s) {
        this.owner = s;
    }

    /**
     * Runs on its own thread. It refetches the friend page, swaps in a rebuilt friend list, moves
     * focus into it, then calls CommunityClient.hideLoading.
     */
    public final void run() {
        FriendScreen.refreshFriends(this.owner);
        // Both lists are removed before rebuilding, so no old list stays among the children
        // whichever tab was showing.
        this.owner.children.removeElement(this.owner.friendList);
        this.owner.children.removeElement(this.owner.requestList);
        this.owner.buildFriendList();
        this.owner.addComponent(this.owner.friendList);
        this.owner.friendList.focused = true;
        // requestList stays null until the request tab has been opened once.
        if (this.owner.requestList != null) {
            this.owner.requestList.focused = false;
        }
        this.owner.friendList.applyFocus();
        // The loading screen is hidden only after the new list is in place and focused.
        CommunityClient.hideLoading();
    }
}
