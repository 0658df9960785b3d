package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.CommunityServer;
import server.StandInServer;

/** Mail (MailboxScreen, MessageDetailScreen) through the MIDlet and the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailboxScreenTest {
    /**
     * Key codes passed to the emulator, named after the keys they act as in these tests.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;
    static StandInServer server;
    static CommunityServer community;
    static CommunityServer.User me, anna, bob;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(Emulator.PORT).start();
        community = server.community;
        // me, created with an empty name, is the user whose mail the client shows, as the checks
        // on me.mail bear out.
        me = community.user("");
        anna = community.user("anna");
        bob = community.user("bob");
        community.send(anna, me, "周末一起玩吗");
        community.send(bob, me, "第二封信");
        // The message with a null sender goes to the system messages, not to the mail panel.
        community.send(null, me, "欢迎来到社区");
        Emulator.start("unnamed.MainMidlet");
        FriendScreenTest.waitScreen(HomeScreen.class);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(MailboxScreen.class);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static MailboxScreen box() {
        return (MailboxScreen) CommunityClient.screen;
    }

    /**
     * Joins the item texts with a '|' after each one, so an empty list gives an empty string and a
     * one-row list gives its text plus '|'.
     */
    static String texts(ScrollableList list) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list.items.size(); i++) {
            b.append(((ListItem) list.items.elementAt(i)).text).append('|');
        }
        return b.toString();
    }

    static ScrollableList detail() throws Exception {
        return (ScrollableList) FriendScreenTest.field(CommunityClient.screen, MessageDetailScreen.class, "detailForm");
    }

    @Test
    public void a_mailOpensInDetailAndReplySends() throws Exception {
        // Only the two user messages are in the mail panel, and the first one, from anna, is the
        // one SELECT opens.
        assertEquals(2, box().mailPanel.items.size());
        assertEquals("anna: 周末一起玩吗", ((ListItem) box().mailPanel.items.elementAt(0)).text);
        Emulator.key(SELECT);
        FriendScreenTest.waitScreen(MessageDetailScreen.class);
        String rows = texts(detail());
        // Only the start of the rows is compared, and the time row is formatted from the opened
        // message's own time.
        assertTrue(rows, rows.startsWith("周末一起玩吗|时间:" + ClientHelpers.formatTime(MessageDetailScreen.message.time) + "|发送者:anna|回复|删除|"));
        Emulator.key(SELECT);
        FriendScreenTest.waitScreen(MessageScreen.class);
        assertEquals("回复", CommunityClient.screen.title);
        // The first FIRE starts text entry and the second sends it; the reply then appears in
        // anna's box on the server, sent from me.
        Emulator.key(FIRE);
        FriendScreenTest.type("好啊");
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(MessageDetailScreen.class);
        assertEquals(1, anna.mail.size());
        assertEquals("好啊", anna.mail.get(0).text);
        assertEquals(me, anna.mail.get(0).from);
    }

    @Test
    public void b_deleteAsksThenRemoves() throws Exception {
        // On the detail screen, RIGHT then FIRE raises the delete confirmation in dialog slot 1;
        // confirming it removes anna's message and returns to the box.
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] instanceof ConfirmDeleteTask, 5000);
        assertEquals("确认删除?", CommunityClient.dialogs[1].message);
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(MailboxScreen.class);
        assertEquals(1, me.mail.size());
        assertEquals("bob: 第二封信|", texts(box().mailPanel));
    }

    @Test
    public void c_systemMessagesShowFromTheSystem() throws Exception {
        Emulator.key(RIGHT);
        // Right after RIGHT the system panel may still be null or not yet attached, so the wait
        // checks both.
        Emulator.waitFor(() -> box().systemPanel != null && box().children.contains(box().systemPanel), 10000);
        assertEquals("欢迎来到社区|", texts(box().systemPanel));
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(MessageDetailScreen.class);
        assertEquals("欢迎来到社区|时间:" + ClientHelpers.formatTime(MessageDetailScreen.message.time) + "|发送者:系统|", texts(detail()));
        Emulator.key(BACK);
        FriendScreenTest.waitScreen(MailboxScreen.class);
    }

    @Test
    public void d_clearAsksThenEmptiesTheBox() throws Exception {
        // On the mailbox, UP then FIRE raises the clear confirmation.
        Emulator.key(UP);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> CommunityClient.dialogs[1] instanceof ClearMessageTask, 5000);
        assertEquals("确认清空?", CommunityClient.dialogs[1].message);
        Emulator.key(FIRE);
        Emulator.waitFor(() -> me.mail.isEmpty(), 10000);
        // The reloaded box shows its empty row.
        Emulator.waitFor(() -> box().mailPanel.items.size() == 1 && ((ListItem) box().mailPanel.items.elementAt(0)).style == 2, 10000);
        // 清空信箱 empties the mail; the system messages stay, on the server and on their tab
        assertEquals(1, me.system.size());
        Emulator.key(RIGHT);
        Emulator.waitFor(() -> box().systemPanel != null && box().children.contains(box().systemPanel), 10000);
        assertEquals(me.system.get(0).text + "|", texts(box().systemPanel));
    }

    @Test
    public void e_listsOpenedFromHomeShowTheServerNow() throws Exception {
        Emulator.key(BACK);
        FriendScreenTest.waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(FriendScreen.class);
        assertEquals("", FriendScreenTest.names(FriendScreenTest.friends().friends));
        Emulator.key(BACK);
        FriendScreenTest.waitScreen(HomeScreen.class);
        // The server gains a friend and a new letter while the home screen is showing, and
        // reopening each list shows both.
        community.befriend(me, bob);
        community.send(anna, me, "又来信了");
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(FriendScreen.class);
        assertEquals("bob", FriendScreenTest.names(FriendScreenTest.friends().friends));
        Emulator.key(BACK);
        FriendScreenTest.waitScreen(HomeScreen.class);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(MailboxScreen.class);
        // The box shows only the new letter, because d cleared the older mail.
        assertEquals("anna: 又来信了|", texts(box().mailPanel));
    }
}
