package unnamed;

/**
 * The client's form screens, one per state id: a new message to FormScreen.sendFriend (SEND_MESSAGE),
 * the reply to MessageDetailScreen.messageBox (REPLY), a friend request by name (ADD_FRIEND), and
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
        super(titleOf(state), rowsOf(state), state == GameState2.FRIEND_PAGE ? "发信息"
                : state == GameState2.ADD_FRIEND ? "发送请求" : "发送", state != GameState2.FRIEND_PAGE);
        this.state = state;
    }

    private static String titleOf(int state) {
        switch (state) {
            case GameState2.FRIEND_PAGE:
                return title;
            case GameState2.ADD_FRIEND:
                return "添加好友";
            case GameState2.REPLY:
                return "回复";
            default:
                return "发信息";
        }
    }

    private static String[] rowsOf(int state) {
        switch (state) {
            case GameState2.FRIEND_PAGE:
                return new String[] {friendTarget.name, String.valueOf(friendTarget.detail) + friendTarget.detailSuffix};
            case GameState2.ADD_FRIEND:
                return new String[] {"好友名字:"};
            case GameState2.REPLY:
                return new String[] {"收信人:" + MessageDetailScreen.messageBox.sender};
            default:
                return new String[] {"收信人:" + FormScreen.sendFriend.name};
        }
    }

    /** Sends; once the server has it the screen goes back. */
    protected final void submit(String text) {
        boolean sent;
        switch (this.state) {
            case GameState2.FRIEND_PAGE:
                FormScreen.sendFriend = friendTarget;
                GameState2.screenState.pendingState = GameState2.SEND_MESSAGE;
                return;
            case GameState2.ADD_FRIEND:
                sent = GameState2.addFriend(text);
                break;
            case GameState2.REPLY:
                sent = GameState2.reply(MessageDetailScreen.messageBox.id, text);
                break;
            default:
                sent = GameState2.sendMessage(FormScreen.sendFriend.id, text);
                break;
        }
        if (sent) {
            onBack();
        }
    }

    public final void onBack() {
        GameState2.screenState.pendingState = this.state == GameState2.REPLY ? returnCode : GameState2.FRIENDS;
    }
}
