package unnamed;

import server.StandInServer;

/**
 * Runs GameMIDlet with a fresh record store (its own user.home) and the stand-in level server, and
 * reaches the main menu's level screens (states 7 and 8) by keys, as a user does.
 */
abstract class LevelScreens extends GamePages {
    static StandInServer server;

    static void startGame() throws Exception {
        // The server is up before the MIDlet launches.
        server = new StandInServer(Emulator.PORT).start();
        GamePages.startGame();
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
        // Lines are joined without separators, so tests compare the whole dialog as one string.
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

    /** Back on the strip, then Right to the entry (1 挑战, 2 下载关卡) and fire. */
    static void open(int entry) throws Exception {
        // -7 leaves state 7 or 8 until state 0, the entry strip, is back.
        if (state() != 0) {
            key(-7, () -> state() == 0);
        }
        choose(entry);
    }

    /** 挑战 once the campaigns are passed: the stored levels (state 7). */
    static void openStored() throws Exception {
        open(1);
        Emulator.waitFor(() -> state() == 7, 5000);
    }

    /** Fetches the list in state 8 and downloads the level at that index with the left soft key, yes. */
    static void download(int index) throws Exception {
        open(2);
        Emulator.waitFor(() -> !downloader().busy && MainMenuScreen.remoteLevels.size > 0, 20000);
        // One -2 per row from row 0, each waiting until the cursor has moved.
        for (int i = 1; i <= index; i++) {
            final int row = i;
            key(-2, () -> MainMenuScreen.levelCursor == row);
        }
        // The first -6 opens the confirm dialog, and the second answers yes.
        key(-6, () -> dialog() != null);
        Emulator.key(-6);
        waitForDialog("\u5173\u5361\u4E0B\u8F7D\u6210\u529F\uFF01");
        // Dismissed and idle again, so the next step starts from a settled menu.
        key(-7, () -> dialog() == null && !downloader().busy);
    }

    /** Whether the game loop has taken the last key pressed. */
    static boolean taken() throws Exception {
        // keyPending is read from the current screen; false means the loop has consumed the key.
        return !((Boolean) field(Emulator.current(), "keyPending")).booleanValue();
    }

    /** Watches for up to 20 s from its start whether seen ever holds; join it, then read saw. */
    static final class Watch extends Thread {
        /**
         * volatile, because saw is written by the polling thread and read by the test thread.
         */
        volatile boolean saw;
        private final Emulator.Condition seen;

        Watch(Emulator.Condition seen) {
            this.seen = seen;
            // Starts from the constructor, so the watch is already polling before the caller's
            // next key.
            start();
        }

        public void run() {
            long end = System.currentTimeMillis() + 20000;
            // Polls without pause and stops at the first true; once set, saw is never reset.
            while (!saw && System.currentTimeMillis() < end) {
                try {
                    saw = seen.holds();
                } catch (Exception e) {
                    // not yet there: looks again
                }
            }
        }
    }

    /** Presses a key and waits until the game loop, which may be busy for a while, has acted on it. */
    static void key(int code, Emulator.Condition done) throws Exception {
        Emulator.key(code);
        Emulator.waitFor(done, 10000);
    }
}
