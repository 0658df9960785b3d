package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.CommunityServer;
import server.StandInServer;

/** Friends (FriendScreen) through the MIDlet and the stand-in, by keys and by taps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendScreenTest {
    /**
     * Key codes as the emulator passes them: the four arrows, FIRE and BACK.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;
    static StandInServer server;
    static CommunityServer community;
    static CommunityServer.User me;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(Emulator.PORT).start();
        community = server.community;
        me = community.user("");
        // Friends are named 13900000001 to 13900000012; the padding keeps every name 11 digits
        // long.
        for (int i = 1; i <= 12; i++) {
            community.befriend(me, community.user("1390000" + (i < 10 ? "000" : "00") + i));
        }
        community.request(community.user("13700000001"), me);
        community.request(community.user("13700000002"), me);
        Emulator.start("unnamed.MainMidlet");
        waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static void waitScreen(final Class type) throws Exception {
        // Same settle test as ClientStartTest.waitScreen, with a 15-second limit.
        Emulator.waitFor(() -> type.isInstance(CommunityClient.screen) && CommunityClient.screenState.pendingState == -1, 15000);
    }

    static FriendScreen friends() {
        return (FriendScreen) CommunityClient.screen;
    }

    static String names(Vector rows) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            b.append(((FriendEntry) rows.elementAt(i)).name).append(' ');
        }
        return b.toString().trim();
    }

    /** Types text into the TextBox shown and confirms it with its OK command. */
    static void type(String text) throws Exception {
        Emulator.waitFor(() -> Emulator.current() instanceof TextBox, 10000);
        TextBox box = (TextBox) Emulator.current();
        box.setString(text);
        // getCommands is not public, so it is reached by reflection; each OK command is fired as
        // if chosen, then the test waits for the canvas to return.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(box)) {
            if (((Command) c).getCommandType() == Command.OK) {
                Emulator.display().commandAction((Command) c, box);
            }
        }
        Emulator.waitFor(() -> Emulator.current() instanceof ClientCanvas, 10000);
    }

    /** Down from the tabs into the list and along to the row, then right to the action. */
    static void focusRow(int row, int action) throws Exception {
        // The first DOWN leaves the tabs for row 0, and each RIGHT moves one inline action along:
        // 0 sends, 1 views and 2 deletes on the friend list, while on requests 0 accepts and 1
        // rejects.
        Emulator.key(DOWN);
        for (int i = 0; i < row; i++) {
            Emulator.key(DOWN);
        }
        for (int i = 0; i < action; i++) {
            Emulator.key(RIGHT);
        }
    }

    @Test
    public void a_listFillsTenAPageAndPages() throws Exception {
        assertEquals("玩家1001", me.name);
        // Page 1 shows 10 of the 12 friends plus a pager row, 11 items in all, so row 10 is the
        // pager.
        assertEquals(10, friends().friends.size());
        assertEquals(11, friends().friendList.items.size());
        focusRow(10, 0);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> friends().friends.size() == 2, 10000);
        assertEquals("13900000011 13900000012", names(friends().friends));
        // Page 2's pager: 上一页 is preselected.
        Emulator.waitFor(() -> friends().friendList.focused, 5000);
        // From the preselected pager entry, two DOWN presses and FIRE load page 1 again.
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> friends().friends.size() == 10, 10000);
        assertEquals("13900000001", ((FriendEntry) friends().friends.elementAt(0)).name);
    }

    @Test
    public void b_sendMessageToFriend() throws Exception {
        // BACK and FIRE reopen friends at page 1 before a row is picked.
        Emulator.key(BACK);
        waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
        focusRow(1, 0);
        Emulator.key(FIRE);
        waitScreen(MessageScreen.class);
        assertEquals("13900000002", FormScreen.sendFriend.name);
        // FIRE opens a TextBox for the text, and the FIRE after typing sends it.
        Emulator.key(FIRE);
        type("你好");
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
        CommunityServer.User friend = community.user("13900000002");
        assertEquals(1, friend.mail.size());
        assertEquals("你好", friend.mail.get(0).text);
        // The server stores the mail on the friend, with this account as sender.
        assertEquals(me, friend.mail.get(0).from);
    }

    @Test
    public void c_viewOpensFriendsPage() throws Exception {
        // Row 2, action 1 opens the third friend's page, titled 好友首页.
        focusRow(2, 1);
        Emulator.key(FIRE);
        waitScreen(MessageScreen.class);
        assertEquals("13900000003", MessageScreen.friendTarget.name);
        assertEquals("好友首页", CommunityClient.screen.title);
        Emulator.key(BACK);
        waitScreen(FriendScreen.class);
    }

    @Test
    public void d_deleteAsksThenRemoves() throws Exception {
        // Row 0, action 2 puts a ConfirmDialog in dialog slot 1; the server changes only once FIRE
        // confirms.
        focusRow(0, 2);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] != null, 5000);
        assertEquals("确认删除?", CommunityClient.dialogs[1].message);
        assertTrue(me.friends.contains(community.user("13900000001")));
        Emulator.key(FIRE);
        Emulator.waitFor(() -> !me.friends.contains(community.user("13900000001")), 10000);
        assertNull(CommunityClient.dialogs[1]);
        // The list reloads, so the former second friend is now first.
        Emulator.waitFor(() -> "13900000002".equals(((FriendEntry) friends().friends.elementAt(0)).name), 10000);
    }

    @Test
    public void e_requestsAcceptAndReject() throws Exception {
        Emulator.key(BACK);
        waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
        // RIGHT on the tabs switches to the request tab, which loads from the server.
        Emulator.key(RIGHT);
        Emulator.waitFor(() -> friends().requestList != null && friends().requestList.items.size() == 2, 10000);
        // 添加 on the first request accepts it.
        focusRow(0, 0);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> me.friends.contains(community.user("13700000001")), 10000);
        Emulator.waitFor(() -> friends().requestList.items.size() == 1, 10000);
        // 拒绝 asks first; 取消 keeps the request, 确定 rejects it.
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] instanceof ConfirmRejectTask, 5000);
        assertEquals("确认忽略?", CommunityClient.dialogs[1].message);
        // BACK answers the dialog with 取消, so it closes and the request stays.
        Emulator.key(BACK);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] == null, 5000);
        assertEquals(1, me.requests.size());
        Emulator.key(FIRE);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] != null, 5000);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> me.requests.isEmpty(), 10000);
        assertFalse(me.friends.contains(community.user("13700000002")));
        // The empty request list shows its empty row.
        Emulator.waitFor(() -> friends().requestList.items.size() == 1
                && ((ListItem) friends().requestList.items.elementAt(0)).style == 2, 10000);
    }

    @Test
    public void f_addFriendSendsRequest() throws Exception {
        Emulator.key(BACK);
        waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
        // UP then FIRE opens the 添加好友 form.
        Emulator.key(UP);
        Emulator.key(FIRE);
        waitScreen(MessageScreen.class);
        assertEquals("添加好友", CommunityClient.screen.title);
        Emulator.key(FIRE);
        type("13600000001");
        CommunityServer.User other = community.user("13600000001");
        Emulator.key(FIRE);
        waitScreen(FriendScreen.class);
        assertTrue(other.requests.contains(me));
    }

    static Object field(Object owner, Class type, String name) throws Exception {
        // The declaring class is passed explicitly because getDeclaredField sees only fields
        // declared on that class, not inherited ones.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps the middle of a row's inline action. */
    static void tapAction(ScrollableList list, int row, int action) throws Exception {
        // Screen coordinates add the list's origin and padding, the row's offset, the content's
        // padding and the action's offset, then subtract the list's scroll, landing on the
        // action's centre.
        ActionItem item = (ActionItem) list.items.elementAt(row);
        ListItem a = (ListItem) item.content.displayItems.elementAt(action);
        Emulator.tap(list.originX + list.paddingLeft + item.textX + item.content.paddingLeft + a.textX + a.width / 2,
                list.originY + list.paddingTop - list.scrollY + item.textY + item.content.paddingTop + a.textY + a.height / 2);
    }

    static void tapItem(ScrollableList list, int index) throws Exception {
        ListItem a = (ListItem) list.items.elementAt(index);
        // The same sum for a plain row, without the inner content offsets.
        Emulator.tap(list.originX + list.paddingLeft + a.textX + a.width / 2, list.originY + list.paddingTop - list.scrollY + a.textY + a.height / 2);
    }

    @Test
    public void g_byTaps() throws Exception {
        // 查看 on the second row opens that friend's page, whose button opens a message to them.
        tapAction(friends().friendList, 1, 1);
        waitScreen(MessageScreen.class);
        assertEquals("好友首页", CommunityClient.screen.title);
        ScrollableList form = (ScrollableList) field(CommunityClient.screen, FormScreen.class, "form");
        String name = MessageScreen.friendTarget.name;
        // The last form item is the button that opens a message to the friend shown.
        tapItem(form, form.items.size() - 1);
        waitScreen(MessageScreen.class);
        assertEquals("发信息", CommunityClient.screen.title);
        assertEquals(name, FormScreen.sendFriend.name);
        Emulator.key(BACK);
        waitScreen(FriendScreen.class);
        // The request tab, then back to the friends and 删除 on a row: one dialog, 取消 keeps the friend.
        ScrollableList tabs = (ScrollableList) field(friends(), FriendScreen.class, "tabs");
        // Tab 1 shows requests and tab 0 friends; each switch shows in the screen's children.
        tapItem(tabs, 1);
        Emulator.waitFor(() -> friends().children.contains(friends().requestList), 10000);
        tapItem(tabs, 0);
        Emulator.waitFor(() -> friends().children.contains(friends().friendList), 10000);
        int count = me.friends.size();
        tapAction(friends().friendList, 0, 2);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] != null, 5000);
        ConfirmDialog dialog = CommunityClient.dialogs[1];
        // A tap three quarters across and down the dialog leaves result 0, and the friend count
        // stays the same.
        Emulator.tap(dialog.left + dialog.width * 3 / 4, dialog.top + dialog.height * 3 / 4);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] == null, 5000);
        assertEquals(0, dialog.result);
        assertEquals(count, me.friends.size());
    }
}
