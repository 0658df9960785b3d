package unnamed;

final class ReloadRequestTask extends Thread {
    private FriendScreen owner;

    ReloadRequestTask(FriendScreen s) {
        this.owner = s;
    }

    /**
     * Runs on its own thread, as RemoveFriendTask does for friends: it refetches the request page,
     * swaps in a rebuilt request list, moves focus into it, then calls GameState2.hideLoading.
     */
    public final void run() {
        FriendScreen.refreshRequests(this.owner);
        this.owner.children.removeElement(this.owner.friendList);
        this.owner.children.removeElement(this.owner.requestList);
        this.owner.buildRequestList();
        this.owner.addComponent(this.owner.requestList);
        this.owner.requestList.enabled2 = true;
        this.owner.friendList.enabled2 = false;
        this.owner.requestList.updateTabs();
        GameState2.hideLoading();
    }
}
