package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/** Start: the canvas loop runs, the first screen shows; friends and mailbox open, back returns. */
public class ClientStartTest {
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(Emulator.PORT).start();
        server.community.befriend(server.community.user(""), server.community.user("13800000001"));
        Emulator.start("unnamed.MainMidlet");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static void waitScreen(final Class type) throws Exception {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // A pendingState of -1 means no screen change is still waiting, so the screen has
                // settled.
                return type.isInstance(CommunityClient.screen) && CommunityClient.screenState.pendingState == -1;
            }
        }, 30000);
    }

    @Test
    public void homeOpensFriendsAndMailboxAndBackReturns() throws Exception {
        assertTrue(Emulator.current() instanceof ClientCanvas);
        waitScreen(HomeScreen.class);
        // More than three new frames show that the canvas loop keeps running past the first paint.
        final int frames = ClientCanvas.frameCount;
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return ClientCanvas.frameCount > frames + 3;
            }
        }, 5000);
        assertTrue("logged in", LoginCheck.isReady());

        Emulator.key(-5);
        waitScreen(FriendScreen.class);
        assertTrue(((FriendScreen) CommunityClient.screen).friends.size() == 1);
        Emulator.key(-7);
        waitScreen(HomeScreen.class);

        // DOWN, then soft key -6, opens home's second entry.
        Emulator.key(-2);
        Emulator.key(-6); // 选择
        waitScreen(MailboxScreen.class);
        Emulator.key(-7);
        waitScreen(HomeScreen.class);
    }
}
