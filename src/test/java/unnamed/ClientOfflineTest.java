package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandInServer;

/** With the server down the client says so and stays usable; the stand-in starts only later. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientOfflineTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("unnamed.MainMidlet");
    }

    @Test
    public void serverDownIsToldAndTheClientStaysUsable() throws Exception {
        ClientStartTest.waitScreen(HomeScreen.class);
        // The notice serves as the assertion message, so a failure prints what the client showed.
        assertTrue(CommunityClient.notice, CommunityClient.notice.indexOf("无法连接服务器") >= 0);
        assertFalse(LoginCheck.isReady());

        Emulator.key(-5);
        ClientStartTest.waitScreen(FriendScreen.class);
        FriendScreen friends = (FriendScreen) CommunityClient.screen;
        // With no answer, the friend list holds only its empty-row item.
        assertEquals(0, friends.friends.size());
        // the empty row (style 2), no pager
        assertEquals(1, friends.friendList.items.size());
        assertEquals(2, ((ListItem) friends.friendList.items.elementAt(0)).style);
        assertTrue(CommunityClient.notice != null);

        Emulator.key(-7);
        ClientStartTest.waitScreen(HomeScreen.class);
        // DOWN then FIRE picks home's second entry, the mailbox.
        Emulator.key(-2);
        Emulator.key(-5);
        ClientStartTest.waitScreen(MailboxScreen.class);
        assertEquals(0, MailboxScreen.mailList.size());
        Emulator.key(-7);
        ClientStartTest.waitScreen(HomeScreen.class);
    }

    @Test
    public void whenTheServerIsBackItsRefusalIsNotKeptPastTheLogin() throws Exception {
        StandInServer server = new StandInServer(Emulator.PORT).start();
        try {
            // The account named by the empty string is this client's own, as in the other tests.
            server.community.befriend(server.community.user(""), server.community.user("anna"));
            // not logged in yet: the server refuses the list
            Emulator.key(-5);
            ClientStartTest.waitScreen(FriendScreen.class);
            // Before login the server refuses the friend list, and its refusal text becomes the
            // notice.
            assertEquals("\u8BF7\u5148\u767B\u5F55", CommunityClient.notice);
            // home logs in; the list is asked for again
            Emulator.key(-7);
            ClientStartTest.waitScreen(HomeScreen.class);
            assertTrue(LoginCheck.isReady());
            Emulator.key(-5);
            ClientStartTest.waitScreen(FriendScreen.class);
            assertEquals("anna", FriendScreenTest.names(FriendScreenTest.friends().friends));
        } finally {
            server.stop();
        }
    }
}
