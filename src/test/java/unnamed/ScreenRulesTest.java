package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.CommunityServer;
import server.StandInServer;

/** The paging, selection and scroll rules the friend and mail screens rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenRulesTest {
    /**
     * Fire here is the emulator's key code for the centre key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static StandInServer server;
    static CommunityServer.User me;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(Emulator.PORT).start();
        me = server.community.user("");
        // 25 friends with 11-digit names: i = 7 gives "13900000007", i = 11 gives "13900000011".
        // At 10 per page that is 3 pages, the last with 5.
        for (int i = 1; i <= 25; i++) {
            server.community.befriend(me, server.community.user("1390000" + (i < 10 ? "000" : "00") + i));
        }
        // Starts the client directly; fire on the home screen opens the friend screen.
        Emulator.start("unnamed.MainMidlet");
        FriendScreenTest.waitScreen(HomeScreen.class);
        Emulator.key(FIRE);
        FriendScreenTest.waitScreen(FriendScreen.class);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * The list's last row is the pager. Its first item is the page label, and the shown actions
     * follow, e.g. "2/3 上一页 下一页".
     */
    static String pager() {
        ScrollableList list = FriendScreenTest.friends().friendList;
        ActionItem row = (ActionItem) list.items.lastElement();
        StringBuffer b = new StringBuffer(((ListItem) row.content.items.elementAt(0)).text);
        for (int i = 0; i < row.content.displayItems.size(); i++) {
            b.append(' ').append(((ListItem) row.content.displayItems.elementAt(i)).text);
        }
        return b.toString();
    }

    static String first() {
        return ((FriendEntry) FriendScreenTest.friends().friends.elementAt(0)).name;
    }

    /**
     * A page loads asynchronously, so its first name, focus and pager are awaited together.
     */
    static void waitPage(final String first, final String pager) throws Exception {
        Emulator.waitFor(() -> first.equals(first()) && FriendScreenTest.friends().friendList.focused && pager.equals(pager()), 10000);
    }

    static void downToPager(int rows) throws Exception {
        for (int i = 0; i < rows; i++) {
            Emulator.key(DOWN);
        }
    }

    /**
     * A tap on the pager moves exactly one page, and each page offers only the ways it can go.
     */
    @Test
    public void a_pagerTapsMoveOnePage() throws Exception {
        assertEquals("1/3 下一页", pager());
        // One press moves from the tabs onto row 0, then 10 more reach row 10, the pager.
        downToPager(11);
        FriendScreenTest.tapAction(FriendScreenTest.friends().friendList, 10, 0);
        waitPage("13900000011", "2/3 上一页 下一页");
        // After a page change the list already has focus on row 0, so 10 presses suffice.
        downToPager(10);
        // On page 2, action 1 is 下一页; action 0 would go back.
        FriendScreenTest.tapAction(FriendScreenTest.friends().friendList, 10, 1);
        waitPage("13900000021", "3/3 上一页");
        assertEquals(5, FriendScreenTest.friends().friends.size());
        // Page 3 has 5 rows, so the pager is row 5, and 上一页 is its only action.
        FriendScreenTest.tapAction(FriendScreenTest.friends().friendList, 5, 0);
        waitPage("13900000011", "2/3 上一页 下一页");
    }

    /**
     * Keys on a row: left from the first action wraps to the last; up from the first row hands the
     * focus back to the tabs and leaves nothing selected; moving down keeps the selected row in view
     * and its actions shown; down past the last row wraps to the first and scrolls back to the top.
     */
    @Test
    public void b_rowSelectionAndScroll() throws Exception {
        final ScrollableList list = FriendScreenTest.friends().friendList;
        Emulator.key(UP);
        Emulator.waitFor(() -> !list.focused, 5000);
        assertEquals(-1, list.selectedIndex);
        Emulator.key(DOWN);
        Emulator.waitFor(() -> list.focused && list.selectedIndex == 0, 5000);
        ActionItem row = (ActionItem) list.items.elementAt(0);
        assertTrue(row.content.focused);
        Emulator.key(LEFT);
        // Left from action 0 wraps to action 2, the last of three.
        assertEquals(2, row.content.selectedIndex);
        Emulator.key(UP);
        Emulator.waitFor(() -> !list.focused, 5000);
        assertFalse(row.content.focused);
        Emulator.key(DOWN);
        // Back on row 0, then 10 more down to the pager.
        downToPager(10);
        assertEquals(10, list.selectedIndex);
        ActionItem pagerRow = (ActionItem) list.items.elementAt(10);
        assertTrue("only the selected row shows its actions", pagerRow.content.focused && !row.content.focused
                && !((ActionItem) list.items.elementAt(9)).content.focused);
        assertTrue("the selected row is in view", pagerRow.textY + pagerRow.height - list.scrollY <= list.viewHeight);
        assertTrue(list.scrollY > 0);
        Emulator.key(DOWN);
        assertEquals(0, list.selectedIndex);
        assertEquals(0, list.scrollY);
    }
}
