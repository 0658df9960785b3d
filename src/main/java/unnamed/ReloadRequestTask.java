package unnamed;

final class ReloadRequestTask extends Thread {
    private FriendScreen owner;

    ReloadRequestTask(FriendScreen s) {
        this.owner = s;
    }

    /**
     * Runs on its own thread, as ReloadFriendTask does for friends: it refetches the request page,
     * swaps in a rebuilt request list, then calls CommunityClient.hideLoading. Focus stays in the list
     * when it was there (paging, accept, reject); on the first visit from the tabs it stays on them.
     */
    public final void run() {
        // Read before buildRequestList replaces requestList; otherwise the old list's focus would
        // be lost.
        boolean focused = this.owner.requestList != null && this.owner.requestList.focused;
        FriendScreen.refreshRequests(this.owner);
        // friendList is removed as well, so only the rebuilt request list stays among the
        // children.
        this.owner.children.removeElement(this.owner.friendList);
        this.owner.children.removeElement(this.owner.requestList);
        this.owner.buildRequestList();
        this.owner.addComponent(this.owner.requestList);
        this.owner.requestList.focused = focused;
        this.owner.friendList.focused = false;
        this.owner.requestList.applyFocus();
        CommunityClient.hideLoading();
    }
}
