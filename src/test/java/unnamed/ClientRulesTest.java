package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.CommunityServer;
import server.StandInServer;

/** CommunityClient's request / answer rules against the stand-in: paging, parsing, errors, cache, score. */
public class ClientRulesTest {
    private static StandInServer server;
    private static CommunityServer community;
    private static CommunityServer.User me;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(Emulator.PORT).start();
        community = server.community;
        // The account named by the empty string is the one this client logs into.
        me = community.user("");
        Emulator.start("unnamed.MainMidlet");
        ClientStartTest.waitScreen(HomeScreen.class);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void reset() {
        me.friends.clear();
        me.requests.clear();
        me.mail.clear();
        me.system.clear();
        CommunityClient.clearCache();
        CommunityClient.notice = null;
    }

    private static void friends(int n) {
        for (int i = 0; i < n; i++) {
            // Names run 13900001000, 13900001001 and so on, and best scores run 0, 10, 20, so the
            // first friend's detail is 0.
            CommunityServer.User f = community.user("1390000" + (1000 + i));
            f.best = i * 10;
            community.befriend(me, f);
        }
    }

    @Test
    public void friendPagesCountAndClamp() {
        // 23 friends at 10 a page make 3 pages, the last holding 23 − 20 = 3; asking for page 7
        // returns page 3, and friendPage follows it.
        friends(23);
        Vector page = CommunityClient.fetchFriends(1, 10);
        assertEquals(10, page.size());
        assertEquals(23, CommunityClient.friendCount);
        assertEquals(1, CommunityClient.friendPage);
        FriendEntry first = (FriendEntry) page.elementAt(0);
        assertEquals("13900001000", first.name);
        assertEquals(0, first.detail);
        assertEquals("分", first.detailSuffix);
        assertEquals(3, CommunityClient.fetchFriends(3, 10).size());
        assertEquals(3, CommunityClient.friendPage);
        // past the last page the server answers the last one
        assertEquals(3, CommunityClient.fetchFriends(7, 10).size());
        assertEquals(3, CommunityClient.friendPage);

        // a single page gets no pager row
        ScrollableList list = new ScrollableList();
        ClientHelpers.addPager(list, 200, 10, 1);
        assertEquals(0, list.items.size());
    }

    @Test
    public void requestsAcceptRejectAndErrorAnswers() {
        CommunityServer.User a = community.user("13700000001");
        CommunityServer.User b = community.user("13700000002");
        community.request(a, me);
        community.request(b, me);
        Vector requests = CommunityClient.fetchRequests(1, 10);
        assertEquals(2, requests.size());
        // Fetching requests also sets friendCount, here to the 2 requests.
        assertEquals(2, CommunityClient.friendCount);

        // Accepting makes the friendship on both sides; rejecting removes the request without one.
        assertTrue(CommunityClient.acceptRequest(a.id));
        assertTrue(me.friends.contains(a) && a.friends.contains(me));
        assertTrue(CommunityClient.rejectRequest(b.id));
        assertEquals(0, me.requests.size());
        assertFalse(me.friends.contains(b));

        // an error answer is false and shows the server's own message
        assertFalse(CommunityClient.rejectRequest(b.id));
        assertEquals("没有这个好友请求", CommunityClient.notice);
        // An unknown name fails with 查无此人, while a known name sends a request to that user.
        assertFalse(CommunityClient.addFriend("nobody"));
        assertEquals("查无此人", CommunityClient.notice);
        assertTrue(CommunityClient.addFriend(b.name));
        assertTrue(b.requests.contains(me));
    }

    @Test
    public void listsStayCachedUntilClearedOrChanged() {
        friends(2);
        assertEquals(2, CommunityClient.fetchFriends(1, 10).size());
        // A friend added on the server is not seen until clearCache, because the client answers
        // from its cache.
        community.befriend(me, community.user("13600000001"));
        assertEquals(2, CommunityClient.fetchFriends(1, 10).size());
        CommunityClient.clearCache();
        Vector page = CommunityClient.fetchFriends(1, 10);
        assertEquals(3, page.size());
        // a change made through the client outdates the cache itself
        assertTrue(CommunityClient.removeFriend(((FriendEntry) page.elementAt(0)).id));
        assertEquals(2, CommunityClient.fetchFriends(1, 10).size());
    }

    @Test
    public void mailParsesAndDeletes() {
        CommunityServer.User a = community.user("13500000001");
        community.send(a, me, "你好，明天一起玩");
        // A message sent from null is a system message: fetchMail returns only the user's message,
        // and fetchSystemMessages returns the other with sender 系统.
        community.send(null, me, "欢迎");
        Vector mail = CommunityClient.fetchMail();
        assertEquals(1, mail.size());
        MailItem m = (MailItem) mail.elementAt(0);
        assertEquals("13500000001", m.sender);
        assertEquals("你好，明天一起玩", m.content);
        // The time is in milliseconds and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - m.time) < 60000);
        assertEquals("系统", ((MailItem) CommunityClient.fetchSystemMessages().elementAt(0)).sender);

        assertTrue(CommunityClient.requestDelete(m.id));
        assertEquals(0, CommunityClient.fetchMail().size());
        // The second delete of the same message fails with the server's 信息不存在.
        assertFalse(CommunityClient.requestDelete(m.id));
        assertEquals("信息不存在", CommunityClient.notice);
        assertTrue(CommunityClient.clearMail());
        assertEquals(1, me.system.size()); // 清空信箱 empties the mail only
    }

    @Test
    public void aMissingOrTooShortStringLeavesTheCursorWhereItWas() {
        ByteCursor end = new ByteCursor(new byte[] {1, 2, 3, 4});
        // Two two-byte reads use up all four bytes; readString then gives null, and a further
        // readInt(2) gives 0 rather than throwing.
        end.readInt(2);
        end.readInt(2);
        assertNull(end.readString());
        assertEquals(0, end.readInt(2));
        ByteCursor shortPrefix = new ByteCursor(new byte[] {1, 0, 65, 0});
        // A string whose length prefix asks for more bytes than remain also reads as null.
        assertNull(shortPrefix.readString());
        assertEquals(65, shortPrefix.readInt(2));
    }

    @Test
    public void reachedLevelNamesOnceAndAKeptScoreReachTheServer() {
        // The same level name added twice reaches the server once.
        CommunityClient.addShortName("新兵上阵");
        CommunityClient.addShortName("新兵上阵");
        assertEquals(1, me.levels.size());
        assertEquals("新兵上阵", me.levels.get(0));
        // flush sends the score set by loadIndex; afterwards the client is idle with no notice.
        CommunityClient.loadIndex(800);
        CommunityClient.flush();
        assertEquals(800, me.best);
        assertFalse(CommunityClient.isBusy());
        assertNull(CommunityClient.notice);
    }
}
