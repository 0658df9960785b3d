/*
 * Tests the main menu's settings, help, about, more-games and exit pages by choosing an entry on
 * the menu strip and checking the state number it opens and the state after leaving. The tests run
 * in name order with a single game started in start, so each test begins from the main menu (state
 * 0) that the previous one returned to. The exit test ends the MIDlet and must sort last. A
 * message listener records the texts the emulator reports so that the website request can be
 * checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import game.GameMIDlet;

/** Settings, help, about, more games and exit, each from the main menu's entry strip. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest extends GamePages {
    /**
     * Filled with each message's text by the listener added in start; the more-games test searches
     * its joined string for the website address.
     */
    static final List<String> requests = new ArrayList<String>();

    @BeforeClass
    public static void start() throws Exception {
        // Added before startGame so that messages raised while the game launches are recorded too.
        Message.addListener((level, title, text, e) -> requests.add(text));
        startGame();
    }

    @Test
    public void a_settingsToggleSoundAndResetAfterConfirm() throws Exception {
        choose(6);
        assertEquals(3, state());
        boolean sound = MusicPlayer.getInstance().playing;
        Emulator.key(-5);
        assertTrue(MusicPlayer.getInstance().playing != sound);
        Emulator.key(-5); // and back, with no music device to play on
        assertEquals(sound, MusicPlayer.getInstance().playing);

        // Saving 5 lets the cancelled reset be told apart from a done one: loadProgress must still
        // give back 5.
        Game.maxLevel = 5;
        Game.saveProgress();
        Emulator.key(-2);
        Emulator.key(-5);
        assertTrue(((Boolean) field(menu, "confirmInit")).booleanValue());
        Emulator.key(-7); // backs out of 是否初始化? without a reset
        assertFalse(((Boolean) field(menu, "confirmInit")).booleanValue());
        Game.loadProgress();
        assertEquals(5, Game.maxLevel);

        // Fire reopens the confirm and -6 accepts it, which zeroes maxLevel and the first value of
        // the saved "mapInforJunHun4" record.
        Emulator.key(-5);
        Emulator.key(-6);
        assertTrue(menu.messageBox.isVisible());
        assertEquals("初始化成功。", ((String[]) field(menu.messageBox, "lines"))[0]);
        assertEquals(0, Game.maxLevel);
        assertEquals(0, SaveManager.readRecord("mapInforJunHun4", 5, 0, 0)[0]);
        Emulator.key(-7); // closes the message
        Emulator.key(-7);
        assertEquals(0, state());
    }

    @Test
    public void b_helpAndAboutScrollAndReturn() throws Exception {
        // Entries 7 and 8 open states 1 and 2 (entry - 6); each page scrolls by itself, so the
        // wait passes once scrollPos[1] falls more than 10 below its start within 5 s.
        for (int entry = 7; entry <= 8; entry++) {
            choose(entry);
            assertEquals(entry - 6, state());
            final int[] scroll = (int[]) field(menu, "scrollPos");
            final int top = scroll[1];
            Emulator.waitFor(() -> scroll[1] < top - 10, 5000);
            Emulator.key(-7);
            assertEquals(0, state());
        }
    }

    @Test
    public void c_moreGamesOpensTheWebsiteAndReturns() throws Exception {
        // The page closes to state 0 at once, but the website request arrives later through
        // Message, hence the wait on requests.
        choose(5);
        assertEquals(6, state());
        Emulator.key(-6);
        assertEquals(0, state());
        Emulator.waitFor(() -> requests.toString().contains("http://wap.portal.example/gamecms/go/jpgd"), 5000);
    }

    @Test
    public void z_exitAsksThenEndsTheMidlet() throws Exception {
        // The first choice is declined with -7; the second is accepted with -6, and the wait gives
        // the MIDlet up to 10 s to be replaced.
        choose(9);
        assertEquals(4, state());
        Emulator.key(-7);
        assertEquals(0, state());
        choose(9);
        Emulator.key(-6);
        Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 10000);
    }
}
