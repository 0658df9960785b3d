/*
 * FriendScreen shows the player's friends and incoming friend requests under two tabs, with an
 * add-friend button above them. The constructor fetches the first friend page synchronously, then
 * stacks the button, tabs and friend list downward from contentY. update routes input by focus
 * flags among the button, the tabs and whichever list is active. onEvent reacts to the button, to
 * tab switches, and to row actions: message, view, delete, accept and reject. It also handles the
 * pager rows, where a page change clears the CommunityClient cache and starts a thread that
 * refetches the page and rebuilds the list. The request list is fetched and built only on the
 * first visit to the request tab.
 */
package unnamed;

import java.util.Vector;

public final class FriendScreen extends ClientScreen {
    /**
     * The page number to request next. loadFriends overwrites it with the page CommunityClient
     * reports, so paging continues from the page actually shown.
     */
    private int friendPage;
    private int friendPageSize;
    private int friendTotal;
    /**
     * The page number CommunityClient reported for the last fetch, handed to the pager.
     */
    private int shownFriendPage;
    private int requestPage;
    private int requestPageSize;
    private int requestTotal;
    private int shownRequestPage;
    public ScrollableList friendList;
    public Vector friends;
    public ScrollableList requestList;
    private Vector requests;
    private Button addButton;
    private ScrollableList tabs;
    private int contentY;
    /**
     * Static, so the row chosen here stays reachable from the dialogs and screens opened
     * afterwards.
     */
    public static FriendEntry selectedItem = null;

    public FriendScreen() {
        this.friendPage = 1;
        this.friendPageSize = 10;
        this.requestPage = 1;
        this.requestPageSize = 10;
        FriendScreen s = this;
        this.title = "好友";
        this.style = 2;
        s.loadFriends();
        s.font = Theme.smallFont;
        // contentY is a layout cursor: offsetY + 2, then + 21 for the button, + 2, then + 25 for
        // the tabs. With offsetY 30, the list starts at 80.
        s.contentY = s.offsetY;
        s.contentY += 2;
        s.addButton = new Button("添加好友", Theme.largeFont, Theme.largeFont.stringWidth("添加好友"));
        s.addButton.textX = s.left + (s.width - s.addButton.width) / 2;
        s.addButton.textY = s.contentY;
        s.addButton.height = 21;
        s.addButton.selected = false;
        s.addButton.buttonStyle = 1;
        s.addButton.font = Theme.largeFont;
        s.addComponent(s.addButton);
        s.contentY += s.addButton.height;
        s.contentY += 2;
        s.tabs = s.createTabs("好友列表", "好友请求", s.left, s.contentY, s.width, 25, 6);
        s.tabs.focused = true;
        s.tabs.applyFocus();
        s.contentY += 25;
        s.buildFriendList();
        s.addComponent(s.friendList);
        s.friendList.focused = false;
    }

    private void loadFriends() {
        this.friends = CommunityClient.fetchFriends(this.friendPage, this.friendPageSize);
        this.friendTotal = CommunityClient.friendCount;
        this.shownFriendPage = CommunityClient.friendPage;
        this.friendPage = this.shownFriendPage;
    }

    public final void update() {
        super.update();
        if (this.addButton.selected) {
            // This branch reads pressAction, while the tabs and list branches read action.
            switch (ClientCanvas.pressAction) {
                case 6:
                    this.addButton.selected = false;
                    this.tabs.focused = true;
                    break;
                case 8:
                    this.addButton.processInput();
                    break;
            }
            return;
        } else if (this.tabs.focused) {
            this.tabs.processInput();
            // Action 1 moves focus from the tabs to the add button. Action 6 moves focus into the
            // list of the selected tab.
            switch (ClientCanvas.action) {
                case 1:
                    this.addButton.selected = true;
                    this.tabs.focused = false;
                    break;
                case 6:
                    if (this.tabs.selectedIndex == 0) {
                        this.addButton.selected = false;
                        this.tabs.focused = false;
                        this.friendList.focused = true;
                        this.friendList.applyFocus();
                        return;
                    } else if (this.tabs.selectedIndex == 1) {
                        this.addButton.selected = false;
                        this.tabs.focused = false;
                        this.requestList.focused = true;
                        this.requestList.applyFocus();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } else if (this.friendList != null && this.friendList.focused) {
            // Action 1 on the first row, or on an empty list, hands focus back to the tabs. The
            // row's inner content is unfocused before the selection is reset to -1.
            if (ClientCanvas.action == 1 && (this.friendList.selectedIndex == 0 || this.friendList.items.size() == 0)) {
                this.tabs.focused = true;
                this.friendList.focused = false;
                ((ActionItem) this.friendList.getSelectedItem()).content.focused = false;
                this.friendList.selectedIndex = -1;
                this.friendList.clearSelection();
                return;
            }
            this.friendList.processInput();
        } else if (this.requestList != null && this.requestList.focused) {
            if (ClientCanvas.action == 1 && (this.requestList.selectedIndex == 0 || this.requestList.items.size() == 0)) {
                this.tabs.focused = true;
                this.requestList.focused = false;
                ((ActionItem) this.requestList.getSelectedItem()).content.focused = false;
                this.requestList.selectedIndex = -1;
                this.requestList.clearSelection();
                return;
            }
            this.requestList.processInput();
        }
    }

    public final void onEvent(Object source, int type) {
        super.onEvent(source, type);
        if (source == this.addButton) {
            // Leaving for the add-friend screen is done by setting pendingState, not by switching
            // screens directly.
            CommunityClient.screenState.pendingState = CommunityClient.ADD_FRIEND;
        } else if (source == this.tabs) {
            // The friend tab is rebuilt from the friends Vector already held, with no refetch.
            // Both lists are removed first so that only one is ever a child.
            if (this.tabs.selectedIndex == 0) {
                this.children.removeElement(this.requestList);
                this.children.removeElement(this.friendList);
                buildFriendList();
                this.children.addElement(this.friendList);
                this.friendList.focused = false;
                if (this.requestList != null) {
                    this.requestList.focused = false;
                }
            } else if (this.tabs.selectedIndex == 1) {
                // The first visit to the request tab has no list yet, so it fetches one through
                // reloadRequestPage and returns.
                if (this.requestList == null) {
                    reloadRequestPage();
                    return;
                }
                this.children.removeElement(this.friendList);
                this.children.removeElement(this.requestList);
                buildRequestList();
                this.children.addElement(this.requestList);
                this.friendList.focused = false;
                this.requestList.focused = false;
            }
        } else if (source == this.friendList) {
            ListItem selected = this.friendList.getSelectedItem();
            // Style 0 is a friend row. Its content index maps to the labels in the order
            // buildFriendList adds them: 0 send message, 1 view, 2 delete. Style 1 is the pager
            // row.
            switch (selected.style) {
                case 0:
                    // Row i is taken as friends[i], so entry rows must come before the pager or
                    // placeholder row.
                    selectedItem = (FriendEntry) this.friends.elementAt(this.friendList.selectedIndex);
                    ActionItem action = (ActionItem) this.friendList.getSelectedItem();
                    if (action.content.selectedIndex == 0) {
                        FormScreen.sendFriend = (FriendEntry) this.friends.elementAt(this.friendList.selectedIndex);
                        CommunityClient.screenState.pendingState = CommunityClient.SEND_MESSAGE;
                        return;
                    } else if (action.content.selectedIndex == 1) {
                        System.out.println("...............xiang xi ye............");
                        MessageScreen.friendTarget = (FriendEntry) this.friends.elementAt(this.friendList.selectedIndex);
                        MessageScreen.title = "好友首页";
                        CommunityClient.screenState.pendingState = CommunityClient.FRIEND_PAGE;
                        System.out.println("...............xiang xi ye............");
                        return;
                    } else if (action.content.selectedIndex == 2) {
                        // The row's entry stays in the static selectedItem while the confirmation
                        // dialog in dialogs[1] is open.
                        selectedItem = (FriendEntry) this.friends.elementAt(this.friendList.selectedIndex);
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setMessage("确认删除?");
                        CommunityClient.dialogs[1] = dialog;
                        return;
                    } else {
                        return;
                    }
                case 1:
                    ActionItem pageAction = (ActionItem) selected;
                    // Any pager label other than "上一页" is treated as the next page.
                    if (((ListItem) pageAction.content.displayItems.elementAt(pageAction.content.selectedIndex)).text.equals("上一页")) {
                        System.out.println("...prePage");
                        // There is no bound check here. The page number CommunityClient reports in
                        // loadFriends replaces this value after the fetch.
                        this.friendPage--;
                        reloadFriendPage();
                        return;
                    }
                    System.out.println("...nextPage");
                    this.friendPage++;
                    reloadFriendPage();
                    return;
                default:
                    return;
            }
        } else if (source == this.requestList) {
            ListItem selected = this.requestList.getSelectedItem();
            switch (selected.style) {
                // For request rows, content index 0 accepts at once and refetches. Index 1 opens a
                // confirmation dialog, which can read the entry from selectedItem set just above.
                case 0:
                    selectedItem = (FriendEntry) this.requests.elementAt(this.requestList.selectedIndex);
                    ActionItem action = (ActionItem) this.requestList.getSelectedItem();
                    if (action.content.selectedIndex == 0) {
                        CommunityClient.acceptRequest(selectedItem.id);
                        reloadRequestPage();
                        return;
                    } else if (action.content.selectedIndex == 1) {
                        ConfirmRejectTask dialog = new ConfirmRejectTask(this);
                        dialog.setMessage("确认忽略?");
                        CommunityClient.dialogs[1] = dialog;
                        return;
                    } else {
                        return;
                    }
                case 1:
                    ActionItem pageAction = (ActionItem) selected;
                    if (((ListItem) pageAction.content.displayItems.elementAt(pageAction.content.selectedIndex)).text.equals("上一页")) {
                        System.out.println("...prePage");
                        this.requestPage--;
                        reloadRequestPage();
                        return;
                    }
                    System.out.println("...nextPage");
                    this.requestPage++;
                    reloadRequestPage();
                    return;
                default:
                    return;
            }
        }
    }

    public final void buildFriendList() {
        // A new PagedList is created on every call, so callers must remove the old one from
        // children before adding this one.
        this.friendList = new PagedList();
        this.friendList.setWidth(this.width);
        this.friendList.cyclic = true;
        this.friendList.focused = false;
        this.friendList.listener = this;
        for (int i = 0; i < this.friends.size(); i++) {
            FriendEntry entry = (FriendEntry) this.friends.elementAt(i);
            ActionItem item = new ActionItem();
            item.itemWidth = this.friendList.innerWidth;
            SelectableText sp = new SelectableText();
            sp.paddingRight = 5;
            sp.paddingBottom = 2;
            sp.paddingTop = 2;
            sp.font = Theme.smallFont;
            sp.fitToView = false;
            item.setContent(sp);
            sp.addColoredText(entry.name, 0);
            // A long name pushes the detail text after it instead of at mid-width. With innerWidth
            // 240, names 110 px or wider take this path.
            if (Theme.smallFont.stringWidth(entry.name) >= (this.innerWidth / 2) - 10) {
                sp.addColoredText(new StringBuffer(String.valueOf(entry.detail)).append(entry.detailSuffix).toString(), 0);
            } else {
                sp.addRightText(new StringBuffer(String.valueOf(entry.detail)).append(entry.detailSuffix).toString(), 0).textX = this.friendList.innerWidth / 2;
            }
            // The three action labels go into displayItems in order, giving the content indexes 0,
            // 1 and 2 that onEvent switches on.
            sp.displayItems.addElement(sp.addColoredText("发信息", 5876190));
            ListItem viewItem = new ListItem(5876190, "查看", sp.font);
            sp.placeInline(viewItem);
            // Narrow screens (under 200 px) get a 5 px gap between action labels; wider ones get
            // 10 px.
            if (this.innerWidth < 200) {
                viewItem.textX += 5;
            } else {
                viewItem.textX += 10;
            }
            sp.displayItems.addElement(sp.items.lastElement());
            ListItem deleteItem = new ListItem(5876190, "删除", sp.font);
            sp.placeInline(deleteItem);
            if (this.innerWidth < 200) {
                deleteItem.textX += 5;
            } else {
                deleteItem.textX += 10;
            }
            sp.displayItems.addElement(sp.items.lastElement());
            sp.focused = false;
            sp.selectIndex(0);
            item.setContent(sp);
            this.friendList.addItem(item);
            item.setContent(sp);
        }
        // An empty page gets a single placeholder row and no pager. Its byte argument is
        // innerWidth / 40, so 240 gives 6.
        if (this.friends.size() == 0) {
            this.friendList.addItem(ClientHelpers.emptyItem(this.friendList.innerWidth, (byte) (this.innerWidth / 40)));
        } else {
            ClientHelpers.addPager(this.friendList, this.innerWidth, this.friendTotal, this.shownFriendPage);
        }
        // The list takes the space from contentY down to height + 25.
        this.friendList.setBounds(this.left, this.contentY, this.width, (this.height + 25) - this.contentY);
        this.friendList.focused = false;
    }

    public final void buildRequestList() {
        this.requestList = new PagedList();
        this.requestList.setWidth(this.width);
        this.requestList.cyclic = true;
        this.requestList.focused = false;
        this.requestList.listener = this;
        for (int i = 0; i < this.requests.size(); i++) {
            FriendEntry entry = (FriendEntry) this.requests.elementAt(i);
            ActionItem item = new ActionItem();
            // Row widths come from friendList, so this depends on the friend list having been
            // built first, which the constructor does.
            item.itemWidth = this.friendList.innerWidth;
            SelectableText sp = new SelectableText();
            sp.paddingRight = 5;
            sp.paddingBottom = 2;
            sp.paddingTop = 2;
            sp.font = Theme.smallFont;
            sp.fitToView = false;
            item.setContent(sp);
            sp.addColoredText(entry.name, 0);
            sp.addRightText(new StringBuffer(String.valueOf(entry.detail)).append(entry.detailSuffix).toString(), 0).textX = this.friendList.innerWidth / 2;
            // The request actions are index 0, "添加", which onEvent accepts, and index 1, "拒绝",
            // placed at mid-width, which opens the reject dialog.
            sp.displayItems.addElement(sp.addColoredText("添加", 5876190));
            ListItem rejectItem = new ListItem(5876190, "拒绝", sp.font);
            sp.placeInline(rejectItem);
            rejectItem.textX = this.requestList.innerWidth / 2;
            sp.displayItems.addElement(sp.items.lastElement());
            sp.focused = false;
            sp.selectIndex(0);
            item.setContent(sp);
            this.requestList.addItem(item);
            item.setContent(sp);
        }
        if (this.requests.size() == 0) {
            this.requestList.addItem(ClientHelpers.emptyItem(this.requestList.innerWidth, (byte) (this.innerWidth / 40)));
        } else {
            ClientHelpers.addPager(this.requestList, this.innerWidth, this.requestTotal, this.shownRequestPage);
        }
        this.requestList.setBounds(this.left, this.contentY, this.width, (this.height + 25) - this.contentY);
        this.requestList.focused = false;
    }

    private void reloadFriendPage() {
        // Clears the CommunityClient cache before the background task refetches the page.
        CommunityClient.clearCache();
        new ReloadFriendTask(this).start();
    }

    private void reloadRequestPage() {
        CommunityClient.clearCache();
        new ReloadRequestTask(this).start();
    }

    public final void onBack() {
        // Leaving is again done through pendingState, to the HOME state.
        CommunityClient.screenState.pendingState = CommunityClient.HOME;
    }

    /**
     * Static access point that lets ReloadFriendTask run the private loadFriends on its own
     * thread.
     */
    static void refreshFriends(FriendScreen s) {
        s.loadFriends();
    }

    /**
     * Request totals are read from the same friendCount and friendPage fields used for
     * friends.
     */
    static void refreshRequests(FriendScreen s) {
        s.requests = CommunityClient.fetchRequests(s.requestPage, s.requestPageSize);
        s.requestTotal = CommunityClient.friendCount;
        s.shownRequestPage = CommunityClient.friendPage;
        s.requestPage = s.shownRequestPage;
    }

    /**
     * Calls CommunityClient.rejectRequest with b's id, then refetches the request page.
     */
    static void rejectRequest(FriendScreen s, FriendEntry b) {
        CommunityClient.rejectRequest(b.id);
        s.reloadRequestPage();
    }
}
