package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Runs GameMIDlet with a fresh record store (its own user.home) up to its main menu, for the tests
 * of the menu, story and pause pages.
 */
abstract class GamePages {
    static GameScreen screen;
    static Game game;
    static MainMenuScreen menu;

    static void startGame() throws Exception {
        launch();
        Emulator.waitFor(() -> screen.getScene() == menu, 20000);
        // the online overlay's connect prompt, if it opens at the start, is declined
        Emulator.waitFor(() -> OnlineOverlay.isActive() || intField(menu, "titleFrame") > 0, 20000);
        if (OnlineOverlay.isActive()) {
            Emulator.key(-7);
        }
        // The tests send their own keys only once the overlay is gone.
        Emulator.waitFor(() -> !OnlineOverlay.isActive(), 5000);
    }

    /** Starts the MIDlet and waits for its canvas; the connect prompt at the start is left open. */
    static void launch() throws Exception {
        // A new temp directory is set before the MIDlet starts, so each launch begins with an
        // empty record store.
        System.setProperty("user.home", Files.createTempDirectory("shell-home").toFile().getPath());
        Emulator.start("game.GameMIDlet");
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 20000);
        screen = (GameScreen) Emulator.current();
        game = (Game) field(screen, "game");
        // Page 4 is the main menu; tests read its state and fields from here.
        menu = (MainMenuScreen) game.getPage(4);
    }

    /**
     * getDeclaredField finds fields of the owner's own class only, private or not; inherited
     * fields throw NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int state() throws Exception {
        return ((Integer) field(menu, "state")).intValue();
    }

    static int intField(Object owner, String name) throws Exception {
        return ((Integer) field(owner, name)).intValue();
    }

    /** Waits for the title animation, then steps right to the entry at that index and confirms it. */
    static void choose(int entry) throws Exception {
        Emulator.waitFor(() -> ((Boolean) field(menu, "animationDone")).booleanValue(), 20000);
        // At most ten steps right; if the entry is not reached by then, the assertion below fails.
        for (int i = 0; i < 10 && intField(menu, "selectedIndex") != entry; i++) {
            Emulator.key(-4);
        }
        assertEquals(entry, intField(menu, "selectedIndex"));
        Emulator.key(-5);
    }

    static void waitForPage(final int id) throws Exception {
        Emulator.waitFor(() -> screen.getScene() == game.getPage(id), 20000);
    }
}
