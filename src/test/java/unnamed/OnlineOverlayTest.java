package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.CommunityServer;
import server.StandInServer;

/**
 * The game's online overlay over GameScreen: the connect prompt at start and from
 * main-menu entries 3 and 4, the community client it opens on the game's display, the score
 * submit at a battle's end; then its rules: keys per state and mode, and the 30 s guard.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineOverlayTest extends GamePages {
    static StandInServer server;
    static ServerSocket silent;
    static final OnlineOverlay onlineOverlay = OnlineOverlay.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        // Started before launch so that the login and score requests reach this server.
        server = new StandInServer(Emulator.PORT).start();
        launch(); // the prompt at the start is left for the test
    }

    @AfterClass
    public static void stop() throws Exception {
        // Only silence() makes this listener; it holds Emulator.PORT until closed here.
        if (silent != null) {
            silent.close();
        }
        server.stop();
    }

    @Test
    public void a1_connectPromptAtStartAndFromMenuNoReturns() throws Exception {
        // Overlay state 0 is the connect prompt.
        Emulator.waitFor(() -> OnlineOverlay.isActive() && overlay() == 0, 10000);
        assertEquals("需要联网才能使用互动功能，是否立刻联网？", text());
        Emulator.key(-7);
        assertFalse(OnlineOverlay.isActive());
        for (int entry = 3; entry <= 4; entry++) {
            choose(entry);
            assertTrue(OnlineOverlay.isActive());
            assertEquals(0, overlay());
            // Entry 3 sets actionCode 0, entry 4 sets 1.
            assertEquals(entry - 3, intField(onlineOverlay, "actionCode"));
            Emulator.key(-7);
            assertFalse(OnlineOverlay.isActive());
            assertTrue(screen.getScene() == menu);
            assertTrue(Emulator.current() == screen);
        }
        // Declining the prompt sends nothing to the server.
        assertEquals(0, server.community.received.size());
    }

    @Test
    public void a2_connectLogsInOpensClientAndHandsBack() throws Exception {
        choose(4); // entry 4: open
        Emulator.key(-6);
        // The first three characters drop the animated dots that follow.
        assertEquals("登录中", field(onlineOverlay, "loadingDots").toString().substring(0, 3));
        Emulator.waitFor(() -> Emulator.current() instanceof ClientCanvas, 10000);
        assertEquals("login", server.community.received.get(0));
        assertFalse(OnlineOverlay.isActive());
        Emulator.waitFor(() -> CommunityClient.screen instanceof HomeScreen, 10000);
        Emulator.key(-7); // the client's back leaves it
        backInGame();

        // logged in once: entries 3 and 4 now connect without asking. Fire is held across
        // frames, as a user holds it, and its release goes to the client once it is shown.
        server.community.befriend(server.community.user(""), server.community.user("anna"));
        // Left moves the strip from entry 4 back to 3.
        Emulator.key(-3);
        for (int entry = 3; entry <= 4; entry++) {
            assertEquals(entry, intField(menu, "selectedIndex"));
            int before = server.community.received.size();
            // Pressed and released apart, as a held key. The release must not act twice.
            Emulator.display().keyPressed(-5);
            Thread.sleep(150);
            Emulator.display().keyReleased(-5);
            Emulator.waitFor(() -> CommunityClient.screen instanceof HomeScreen, 10000);
            // Gives any second request time to arrive, so the count proves exactly one per entry.
            Thread.sleep(1000);
            assertEquals(server.community.received.toString(), before + 1, server.community.received.size());
            Emulator.key(-5);
            Emulator.waitFor(() -> CommunityClient.screen instanceof FriendScreen, 10000);
            assertEquals("anna", FriendScreenTest.names(FriendScreenTest.friends().friends));
            Emulator.key(-7);
            Emulator.waitFor(() -> CommunityClient.screen instanceof HomeScreen, 10000);
            Emulator.key(-7);
            backInGame();
            assertFalse(onlineOverlay.isRunning());
            assertFalse(OnlineOverlay.isActive());
            // The strip moves one entry per press once back in the game.
            Emulator.key(-4); // the strip moves again, by one
            assertEquals(entry + 1, intField(menu, "selectedIndex"));
        }
    }

    @Test
    public void a3_scoreSubmitSendsScoreAndReachedLevels() throws Exception {
        BattleScreen battle = showScore(25000);
        assertEquals("您当前得分为 25000", ((String[]) field(onlineOverlay, "messageLines"))[0]);
        assertEquals("是否提交成绩？", ((String[]) field(onlineOverlay, "messageLines"))[1]);
        Emulator.key(-6);
        Emulator.waitFor(() -> overlay() == 3, 10000);
        assertEquals("成绩提交成功！", ((String[]) field(onlineOverlay, "messageLines"))[0]);
        CommunityServer.User user = server.community.users.values().iterator().next();
        assertEquals(25000, user.best);
        assertEquals(10653, user.game); // the game id OnlineOverlay.init hands to NetService
        assertEquals("[1111]", user.levels.toString());
        assertEquals("1111#", OnlineOverlay.getLevelNames(onlineOverlay)[1]);
        assertEquals("1111", OnlineOverlay.getLevelNames(onlineOverlay)[2]);
        Emulator.key(-6); // only the right key leaves the answer
        assertTrue(OnlineOverlay.isActive());
        Emulator.key(-7);
        assertFalse(OnlineOverlay.isActive());
        // The battle was set to 0 by showScore, so 12 comes from leaving the overlay.
        assertEquals(12, battle.state);
    }

    @Test
    public void a4_scoreNoLeavesAtOnce() throws Exception {
        // Counted first, so a "no" is shown to send nothing.
        int before = server.community.received.size();
        BattleScreen battle = showScore(300);
        Emulator.key(-7);
        assertFalse(OnlineOverlay.isActive());
        assertEquals(12, battle.state);
        assertEquals(before, server.community.received.size());
    }

    /** A login that hangs: keys are ignored while waiting; the guard's expiry shows 登录超时. */
    @Test
    public void b1_waitIgnoresKeysAndLoginTimesOut() throws Exception {
        silence();
        onlineOverlay.showMenu(null); // logged in before: connects at once
        Emulator.waitFor(() -> overlay() == 2, 5000);
        Emulator.key(-6);
        Emulator.key(-7);
        assertEquals(2, overlay());
        assertTrue(OnlineOverlay.isActive());
        // A start 30 s in the past makes the guard expire at once rather than after 30 s of real
        // time.
        new RequestTimer().begin(System.currentTimeMillis() - 30000L);
        Emulator.waitFor(() -> overlay() == 3, 5000);
        assertEquals("登录超时", text());
        // In the result state only the right soft key closes it.
        Emulator.key(-6);
        assertTrue(OnlineOverlay.isActive());
        Emulator.key(-7); // mode 0 has no navigator to go through
        assertFalse(OnlineOverlay.isActive());
        assertTrue(Emulator.current() == screen);
    }

    @Test
    public void b2_scoreSubmitTimesOutAfter30s() throws Exception {
        silence();
        final BattleScreen battle = showScore(500);
        Emulator.key(-6);
        long sent = System.currentTimeMillis();
        final String dots = field(onlineOverlay, "loadingDots").toString();
        assertTrue(dots.startsWith("上传中"));
        // The dots change while waiting, so the overlay keeps drawing during the request.
        Emulator.waitFor(() -> !dots.equals(field(onlineOverlay, "loadingDots").toString()), 2000);
        // 45 s covers the 30 s guard with margin; the next check rules out an early expiry,
        // allowing 1 s of slack.
        Emulator.waitFor(() -> overlay() == 3, 45000);
        assertTrue(System.currentTimeMillis() - sent > 29000);
        assertEquals("成绩提交超时，请稍后再试", text());
        Emulator.key(-7);
        assertFalse(OnlineOverlay.isActive());
        assertEquals(12, battle.state);
    }

    /** What a battle's end does: the score, then the submit prompt with the battle as navigator. */
    private static BattleScreen showScore(int score) throws Exception {
        // Page 5 is the battle.
        BattleScreen battle = (BattleScreen) game.getPage(5);
        battle.setState(0);
        onlineOverlay.setScore(score);
        onlineOverlay.showResult(new BattleReturn(battle));
        Emulator.waitFor(() -> OnlineOverlay.isActive() && overlay() == 1, 5000);
        return battle;
    }

    /** The server stops answering: a listener that accepts and never replies. */
    private static void silence() throws Exception {
        // Runs once: the server stays stopped, and later tests reuse this listener.
        if (silent == null) {
            server.stop();
            silent = new ServerSocket();
            // Set before bind so the port that server.stop() has just freed can be bound at once.
            silent.setReuseAddress(true);
            // Never calls accept, so connections wait in the backlog and get no reply.
            silent.bind(new InetSocketAddress("127.0.0.1", Emulator.PORT));
        }
    }

    private static int overlay() throws Exception {
        return intField(onlineOverlay, "state");
    }

    /** The overlay's text, its wrapped lines joined. */
    private static String text() throws Exception {
        StringBuffer text = new StringBuffer();
        String[] lines = (String[]) field(onlineOverlay, "messageLines");
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        return text.toString();
    }

    /** Back from the client the game shows its pause page; the left soft key resumes. */
    private static void backInGame() throws Exception {
        Emulator.waitFor(() -> Emulator.current() == screen, 10000);
        // The pause page is not always shown, so resume only when paused.
        if (((Boolean) field(screen, "paused")).booleanValue()) {
            Emulator.key(-6);
        }
        assertTrue(screen.getScene() == menu);
    }
}
