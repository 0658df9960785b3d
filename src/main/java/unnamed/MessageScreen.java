package unnamed;

/**
 * The client's form screens, one per state id: a new message to FormScreen.sendFriend (SEND_MESSAGE),
 * the reply to MessageDetailScreen.message (REPLY), a friend request by name (ADD_FRIEND), and
 * the friend's page of friendTarget (FRIEND_PAGE), whose button opens a message to that friend.
 */
public final class MessageScreen extends FormScreen {
    /** The title of the friend's page. */
    public static String title;
    /** The friend whose page is shown. */
    public static FriendEntry friendTarget;
    /** The state the reply goes back to. */
    public static int returnCode;
    private final int state;

    public MessageScreen(int state) {
        // The friend's page has no text box, so its button never opens the editor.
        super(titleOf(state), rowsOf(state), state == CommunityClient.FRIEND_PAGE ? "发信息"
                : state == CommunityClient.ADD_FRIEND ? "发送请求" : "发送", state != CommunityClient.FRIEND_PAGE);
        this.state = state;
    }

    private static String titleOf(int state) {
        switch (state) {
            case CommunityClient.FRIEND_PAGE:
                // title must be set before this screen is built, as it is read in the constructor.
                return title;
            case CommunityClient.ADD_FRIEND:
                return "添加好友";
            case CommunityClient.REPLY:
                return "回复";
            default:
                return "发信息";
        }
    }

    private static String[] rowsOf(int state) {
        switch (state) {
            case CommunityClient.FRIEND_PAGE:
                // friendTarget must be set before construction; its detail and suffix form the
                // second row.
                return new String[] {friendTarget.name, String.valueOf(friendTarget.detail) + friendTarget.detailSuffix};
            case CommunityClient.ADD_FRIEND:
                return new String[] {"好友名字:"};
            case CommunityClient.REPLY:
                return new String[] {"收信人:" + MessageDetailScreen.message.sender};
            default:
                return new String[] {"收信人:" + FormScreen.sendFriend.name};
        }
    }

    /** Sends; once the server has it the screen goes back. */
    protected final void submit(String text) {
        boolean sent;
        switch (this.state) {
            case CommunityClient.FRIEND_PAGE:
                // The friend's page sends nothing; it picks the friend and opens a new message to
                // them.
                FormScreen.sendFriend = friendTarget;
                CommunityClient.screenState.pendingState = CommunityClient.SEND_MESSAGE;
                return;
            case CommunityClient.ADD_FRIEND:
                sent = CommunityClient.addFriend(text);
                break;
            case CommunityClient.REPLY:
                sent = CommunityClient.reply(MessageDetailScreen.message.id, text);
                break;
            default:
                sent = CommunityClient.sendMessage(FormScreen.sendFriend.id, text);
                break;
        }
        // When the server does not take it, the screen stays and the text is kept.
        if (sent) {
            onBack();
        }
    }

    public final void onBack() {
        // A reply returns to returnCode; every other state returns to FRIENDS.
        CommunityClient.screenState.pendingState = this.state == CommunityClient.REPLY ? returnCode : CommunityClient.FRIENDS;
    }
}
