package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** With the server down the client says so and stays usable. No stand-in is started here. */
public class ClientOfflineTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("unnamed.MainMidlet");
    }

    @Test
    public void serverDownIsToldAndTheClientStaysUsable() throws Exception {
        ClientStartTest.waitScreen(HomeScreen.class);
        assertTrue(GameState2.notice, GameState2.notice.indexOf("无法连接服务器") >= 0);
        assertFalse(ResourceCheck.isReady());

        Emulator.key(-5);
        ClientStartTest.waitScreen(FriendScreen.class);
        FriendScreen friends = (FriendScreen) GameState2.screen;
        assertEquals(0, friends.friends.size());
        // the empty row (style 2), no pager
        assertEquals(1, friends.friendList.items.size());
        assertEquals(2, ((ListItem) friends.friendList.items.elementAt(0)).style);
        assertTrue(GameState2.notice != null);

        Emulator.key(-7);
        ClientStartTest.waitScreen(HomeScreen.class);
        Emulator.key(-2);
        Emulator.key(-5);
        ClientStartTest.waitScreen(MailboxScreen.class);
        assertEquals(0, MailboxScreen.mailList.size());
        Emulator.key(-7);
        ClientStartTest.waitScreen(HomeScreen.class);
    }
}
