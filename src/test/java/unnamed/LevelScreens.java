package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import server.StandInServer;

/**
 * Runs GameMIDlet with a fresh record store (its own user.home) and the stand-in level server, and
 * reaches the main menu's level screens (states 7 and 8).
 */
abstract class LevelScreens {
    static StandInServer server;
    static Game game;
    static MainMenuScreen menu;

    static void startGame() throws Exception {
        File home = Files.createTempDirectory("levels-home").toFile();
        System.setProperty("user.home", home.getPath());
        server = new StandInServer(Emulator.PORT).start();
        Emulator.start("game.GameMIDlet");
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 20000);
        final GameScreen screen = (GameScreen) Emulator.current();
        game = (Game) field(screen, "game");
        menu = (MainMenuScreen) game.getPage(4);
        Emulator.waitFor(() -> screen.getScene() == menu, 20000);
        // the online overlay's connect prompt, if it opens at the start, is declined
        Emulator.waitFor(() -> GameEngine.isActive() || ((Integer) field(menu, "titleFrame")).intValue() > 0, 20000);
        if (GameEngine.isActive()) {
            Emulator.key(-7);
        }
        Emulator.waitFor(() -> !GameEngine.isActive(), 5000);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int state() throws Exception {
        return ((Integer) field(menu, "state")).intValue();
    }

    static LevelDownloader downloader() throws Exception {
        return (LevelDownloader) field(menu, "levelDownloader");
    }

    /** The open dialog's text, or null when none is shown. */
    static String dialog() throws Exception {
        if (!menu.messageBox.isVisible()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String line : (String[]) field(menu.messageBox, "lines")) {
            text.append(line);
        }
        return text.toString();
    }

    static void waitForDialog(final String text) throws Exception {
        Emulator.waitFor(() -> text.equals(dialog()), 20000);
    }

    static byte[] record(int id) {
        return SaveManager.readRecord("mapInforJunHun4", id, 0, 0);
    }

    static PackedEntry remote(int index) {
        return (PackedEntry) MainMenuScreen.remoteLevels.get(index);
    }

    static PackedEntry local(int index) {
        return (PackedEntry) MainMenuScreen.localLevels.get(index);
    }

    /** Fetches the list in state 8 and downloads the level at that index with the left soft key, yes. */
    static void download(int index) throws Exception {
        menu.keyReleased(8);
        Emulator.waitFor(() -> !downloader().busy && MainMenuScreen.remoteLevels.size > 0, 20000);
        for (int i = 1; i <= index; i++) {
            final int row = i;
            key(-2, () -> MainMenuScreen.levelCursor == row);
        }
        key(-6, () -> dialog() != null);
        Emulator.key(-6);
        waitForDialog("\u5173\u5361\u4E0B\u8F7D\u6210\u529F\uFF01");
        key(-7, () -> dialog() == null && !downloader().busy);
    }

    /** Whether the game loop has taken the last key pressed. */
    static boolean taken() throws Exception {
        return !((Boolean) field(Emulator.current(), "keyPending")).booleanValue();
    }

    /** Presses a key and waits until the game loop, which may be busy for a while, has acted on it. */
    static void key(int code, Emulator.Condition done) throws Exception {
        Emulator.key(code);
        Emulator.waitFor(done, 10000);
    }
}
