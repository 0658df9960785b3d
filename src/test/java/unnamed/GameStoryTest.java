/*
 * Drives the started game through its story and pause pages. The tests run in name order, and each
 * begins on the page the previous one left: a must leave page 7 showing for b. Tests c and d reach
 * their pages through GameScreen.setScene rather than by keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game: the intro story after the loading bar, skipped to page 7; the pause; the end and chapter stories. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStoryTest extends GamePages {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void a_gameLoadsTheIntroStoryThatFadesInAndSkipsToPage7() throws Exception {
        // Entry 0 leads through the loading page to page 9, and by then the loading progress has
        // reached its total count.
        choose(0);
        waitForPage(9);
        LoadingPage loading = game.getLoadingPage();
        assertEquals(intField(loading, "totalCount"), intField(loading, "progress"));
        final StoryScreen story = (StoryScreen) game.getPage(9);
        assertEquals(0, intField(story, "mode"));
        assertTrue(field(story, "backgroundImage") != null);
        // The test waits for the second line, so the text is known to be advancing before the key
        // skips to page 7.
        Emulator.waitFor(() -> intField(story, "lineIndex") >= 1, 10000);
        Emulator.key(-7);
        waitForPage(7);
    }

    @Test
    public void b_hiddenCanvasPausesUntilLeftSoftKeyOrTap() throws Exception {
        // Music is running before the hide, and playing is checked again once the screen unpauses.
        MusicPlayer.getInstance().resume();
        screen.hideNotify();
        assertTrue(((Boolean) field(screen, "paused")).booleanValue());
        assertTrue(((Boolean) field(screen, "resumeOnShow")).booleanValue());
        Emulator.key(-7); // only the left soft key resumes
        assertTrue(((Boolean) field(screen, "paused")).booleanValue());
        Emulator.key(-6);
        assertFalse(((Boolean) field(screen, "paused")).booleanValue());
        assertTrue(MusicPlayer.getInstance().playing);

        // After a second hide, a tap at 120,160 also unpauses, and page 7 stays the scene.
        screen.hideNotify();
        Emulator.tap(120, 160);
        assertFalse(((Boolean) field(screen, "paused")).booleanValue());
        assertEquals(game.getPage(7), screen.getScene());
    }

    @Test
    public void c_theOptionOfSetSceneReachesThePageBeforeItLoads() throws Exception {
        // The third argument sets the story's mode to 1 before its lines load, so the mode and the
        // first line already match the end story when the call returns.
        screen.setScene(1, 9, 1);
        StoryScreen story = (StoryScreen) game.getPage(9);
        assertEquals(1, intField(story, "mode"));
        assertTrue(((String[]) field(story, "lines"))[0].startsWith("我们的力量"));
        Emulator.key(-7); // the end story cannot be skipped
        assertEquals(story, screen.getScene());
    }

    @Test
    public void d_chapterStoryReadsItsChapterAndLeavesToTheNextPage() throws Exception {
        // The chapter and the page to show next are static fields, set before page 8 opens; the
        // skip key then leads to nextScreen.
        DialogScreen.chapter = 2;
        DialogScreen.nextScreen = 7;
        screen.setScene(1, 8, 0);
        DialogScreen dialog = (DialogScreen) game.getPage(8);
        assertEquals(9, ((String[]) field(dialog, "scripts")).length);
        assertEquals("第三战役", ((String[]) field(dialog, "lines"))[0]);
        Emulator.key(-7);
        waitForPage(7);
    }
}
