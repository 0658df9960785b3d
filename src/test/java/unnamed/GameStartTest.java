package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start: the canvas shows the main menu with its title animation, and left/right step through the
 * entries; progress saved by Game.saveProgress is read back by the load path a restart runs.
 */
public class GameStartTest extends GamePages {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void menuEntriesStepAndWrap() throws Exception {
        Emulator.waitFor(() -> ((Boolean) field(menu, "animationDone")).booleanValue(), 20000);
        assertTrue(field(menu, "backImage") != null);
        assertEquals(0, index());
        // Left from entry 0 wraps round to the last entry, 9.
        Emulator.key(-3);
        assertEquals(9, index());
        Emulator.key(54);
        Emulator.key(-4);
        assertEquals(1, index());
        // Nine steps right from 1 come back round to 0, so the strip holds ten entries, 0 to 9.
        for (int i = 0; i < 9; i++) {
            Emulator.key(-4);
        }
        assertEquals(0, index());
    }

    @Test
    public void progressSavedIsReadBackByTheLoadPath() throws Exception {
        // Every value is nonzero, so reading it back can be told apart from the reset values
        // below.
        Game.maxLevel = 4;
        Game.totalScore = 1234;
        Game.setLevelFlag(2, 1);
        Game.levelCount = 2;
        // Both saves run before the reset, so loadProgress has every value to read back.
        Game.saveProgress();
        Game.saveLevels();
        // what a restart of the MIDlet starts from: the statics at their first values
        Game.maxLevel = 0;
        Game.totalScore = 0;
        Game.getLevelFlags()[2] = 0;
        Game.levelCount = 0;
        Game.loadProgress();
        assertEquals(4, Game.maxLevel);
        assertEquals(1234, Game.totalScore);
        assertEquals(1, Game.getLevelFlags()[2]);
        assertEquals(2, Game.levelCount);

        // while a stored level is played, record 5 (levels passed) is left as it was
        MainMenuScreen.levelOpPending = true;
        Game.maxLevel = 7;
        Game.saveProgress();
        MainMenuScreen.levelOpPending = false;
        Game.loadProgress();
        // maxLevel still holds the 4 of the first save, not the 7 set while the flag was on.
        assertEquals(4, Game.maxLevel);
    }

    private static int index() throws Exception {
        return ((Integer) field(menu, "selectedIndex")).intValue();
    }
}
