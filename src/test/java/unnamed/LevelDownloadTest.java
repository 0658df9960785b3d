package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/** State 8, main-menu entry 下载关卡: the server's level list and the download of one level. */
public class LevelDownloadTest extends LevelScreens {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void listsMovesDownloadsAndRefusesASecondCopy() throws Exception {
        final String[][] held = server.levels.levels();
        final int before = Game.levelCount;
        // The Watch starts before the entry opens, so it can catch the short-lived busy list
        // request (mode 1), which a single wait afterwards could miss.
        Watch listing = new Watch(() -> state() == 8 && downloader().busy && downloader().mode == 1);
        open(2);
        Emulator.waitFor(() -> state() == 8 && !downloader().busy && MainMenuScreen.remoteLevels.size == held.length, 20000);
        listing.join(5000);
        // 关卡读取中... was drawn while the list request ran
        assertTrue(listing.saw);
        for (int i = 0; i < held.length; i++) {
            assertEquals(held[i][0], remote(i).title);
            assertEquals(held[i][1], remote(i).name);
        }
        assertFalse(remote(1).loaded);

        // Down moves the cursor to row 1 and up moves it back to 0; a second up wraps to 1, which
        // is the last row when the server holds two levels.
        key(-2, () -> MainMenuScreen.levelCursor == 1);
        key(-1, () -> MainMenuScreen.levelCursor == 0);
        // past the top it wraps to the last row
        key(-1, () -> MainMenuScreen.levelCursor == 1);

        key(-6, () -> dialog() != null);
        assertEquals("\u786E\u8BA4\u4E0B\u8F7D\u300A" + held[1][1] + "\u300B\uFF1F", dialog());
        // Mode 2 while the message box is hidden is the download itself, running after the confirm
        // dialog has closed.
        Watch downloading = new Watch(() -> downloader().busy && downloader().mode == 2 && !menu.messageBox.isVisible());
        Emulator.key(-6);
        waitForDialog("\u5173\u5361\u4E0B\u8F7D\u6210\u529F\uFF01");
        downloading.join(5000);
        // 关卡下载中... was drawn during the download
        assertTrue(downloading.saw);
        assertTrue(server.levels.received.contains("id=5108&type=2&fname=" + held[1][0]));

        // stored after the ten saved records, counted in record 9, greyed in the list
        assertEquals(before + 1, Game.levelCount);
        // Record 9 holds the count as an int at offset 4, and the new level lands in record 11 +
        // before.
        assertEquals(before + 1, new RecordReader(record(9)).readInt(4));
        PackedEntry stored = new PackedEntry(record(11 + before));
        assertEquals(held[1][0], stored.title);
        assertEquals(held[1][1], stored.name);
        assertArrayEquals(server.levels.data(held[1][0]), stored.data);
        assertTrue(remote(1).loaded);
        assertEquals(held[1][1], local(before).name);

        // Firing again on the same row now gives a different dialog and downloads nothing, so the
        // count stays at before + 1.
        key(-7, () -> dialog() == null && !downloader().busy);
        key(-6, () -> dialog() != null);
        assertEquals("\u6B64\u5173\u5361\u5DF2\u7ECF\u4E0B\u8F7D\uFF01", dialog());
        key(-7, () -> dialog() == null);
        assertEquals(before + 1, Game.levelCount);
    }

    @Test
    public void serverDownFailsAfterOneRetry() throws Exception {
        server.stop();
        try {
            open(2);
            waitForDialog("\u83B7\u53D6\u5173\u5361\u5931\u8D25\uFF01");
            assertEquals(0, MainMenuScreen.remoteLevels.size);
            key(-7, () -> dialog() == null);
        } finally {
            server = new StandInServer(Emulator.PORT).start();
        }
    }

    @Test
    public void aFreshListGreysTheStoredLevelsByName() throws Exception {
        // This test needs at least one stored level, so it downloads one when the other tests have
        // stored none.
        if (Game.levelCount == 0) {
            download(0);
        }
        final int count = server.levels.levels().length;
        open(2);
        Emulator.waitFor(() -> !downloader().busy && MainMenuScreen.remoteLevels.size == count, 20000);
        // Each remote row must be greyed exactly when some stored level has the same name.
        for (int i = 0; i < count; i++) {
            boolean stored = false;
            for (int j = 0; j < MainMenuScreen.localLevels.size; j++) {
                stored |= local(j).name.equals(remote(i).name);
            }
            assertEquals(stored, remote(i).loaded);
        }
    }
}
