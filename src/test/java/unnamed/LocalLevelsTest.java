package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** State 7, main-menu entry 挑战: the stored levels, their deletion and playing one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocalLevelsTest extends LevelScreens {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    /**
     * Runs before test2, which relies on the level left stored here.
     */
    @Test
    public void test1ListsDeletesAndPlaysStoredLevels() throws Exception {
        // 挑战 opens once the nine campaigns are passed, as a won last battle records it
        open(1);
        waitForDialog("\u5B8C\u6210\u6240\u6709\u6218\u5F79\u624D\u80FD\u5F00\u542F\u6311\u6218\u6A21\u5F0F");
        key(-7, () -> dialog() == null);
        assertEquals(0, state());
        // Records every campaign as passed and saves it, as a won last battle would.
        Game.updateMaxLevel(CampaignListScreen.CAMPAIGNS);
        Game.saveProgress();
        openStored();
        // none stored: 无关卡文件，请下载 is drawn, and neither delete nor fire does anything
        assertEquals(0, Game.levelCount);
        // No dialog follows, so the wait is only for the loop to take the key.
        key(-6, LevelScreens::taken);
        assertNull(dialog());
        key(-5, LevelScreens::taken);
        assertEquals(7, state());

        // Rows 0 and 1 are stored as records 11 and 12.
        download(0);
        download(1);
        openStored();
        assertEquals(2, MainMenuScreen.localLevels.size);
        String second = local(1).name;
        // Taken before the delete, so the moved record can be compared with it.
        byte[] secondRecord = record(12);
        key(-6, () -> dialog() != null);
        assertEquals("\u5220\u9664\u5173\u5361\u300A" + local(0).name + "\u300B\uFF1F", dialog());
        // This second -6 answers the delete dialog.
        key(-6, () -> Game.levelCount == 1);
        // the later record moved up into the deleted one's place
        assertEquals(1, Game.levelCount);
        assertEquals(1, new RecordReader(record(9)).readInt(4));
        assertArrayEquals(secondRecord, record(11));
        assertEquals(second, local(0).name);

        final GameScreen screen = (GameScreen) Emulator.current();
        key(-5, () -> screen.getScene() == game.getPage(5));
        // The flag stays on while a stored level is played.
        assertTrue(MainMenuScreen.levelOpPending);
        // the battle set up the stored level's stage: its map size and its starting gold
        byte[] stage = local(0).data;
        BattleScreen battle = (BattleScreen) game.getPage(5);
        // Stage bytes 0 and 1 are the column and row counts.
        assertEquals(stage[0], battle.colCount);
        assertEquals(stage[1], battle.rowCount);
        assertEquals(goldOf(stage), battle.gold);

        // paused, back to the campaign list (第9战役 chosen), Down to 第1战役: stage 0 again
        key(-7, () -> battle.state == 4);
        key(-7, () -> screen.getScene() == game.getPage(7));
        Emulator.key(-2);
        key(-5, () -> screen.getScene() == battle);
        assertFalse(MainMenuScreen.levelOpPending);
        // Stage 0's own setup: 150 gold, two waves, starting at the first.
        assertEquals(150, battle.gold);
        assertEquals(2, ((Object[]) field(battle, "waves")).length);
        assertEquals(0, battle.waveIndex);
    }

    /** The starting gold in the stage layout: after the map, the goals, the entries and the lives. */
    private static int goldOf(byte[] stage) {
        // Skips the three header bytes and the cols*rows map; e.g. 10x8 gives 83.
        int at = 3 + stage[0] * stage[1];
        // One goal-count byte, then 2 bytes per goal; 2 goals at 83 give 88.
        at += 1 + 2 * stage[at];
        // One entry-count byte, 3 bytes per entry, then one lives byte; 1 entry at 88 gives 93.
        at += 1 + 3 * stage[at] + 1;
        // Gold is 16-bit little-endian; & 0xff keeps bytes above 127 from going negative, e.g.
        // 0x96,0x00 gives 150.
        return (stage[at] & 0xff) | (stage[at + 1] & 0xff) << 8;
    }

    @Test
    public void test2AStoredLevelIsReadBackAndADeletedSlotIsReused() throws Exception {
        final GameScreen screen = (GameScreen) Emulator.current();
        // Back to page 4, the main menu, from the battle test1 left open.
        screen.setScene(1, 4, 0);
        Emulator.waitFor(() -> screen.getScene() == menu, 20000);
        // as after a restart: the count from record 9, the levels from records 11 on
        int count = Game.levelCount;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = local(i).name;
        }
        MainMenuScreen.localLevels.clear();
        Game.levelCount = 0;
        Game.loadProgress();
        openStored();
        assertEquals(count, Game.levelCount);
        for (int i = 0; i < count; i++) {
            assertEquals(names[i], local(i).name);
        }

        // after a delete, the record left behind at the end is written over, not appended after
        RecordStore store = RecordStore.openRecordStore("mapInforJunHun4", false);
        int records = store.getNumRecords();
        store.closeRecordStore();
        // After test1: ten saved records, count levels, and one record left behind by the delete;
        // count 1 gives 12.
        assertEquals(10 + count + 1, records);
        // Row 0 was deleted in test1, so it can be downloaded again.
        String deleted = server.levels.levels()[0][1];
        download(0);
        store = RecordStore.openRecordStore("mapInforJunHun4", false);
        assertEquals(records, store.getNumRecords());
        store.closeRecordStore();
        // The new level went into the leftover slot, and the number of records stayed the same.
        assertEquals(deleted, new PackedEntry(record(10 + count + 1)).name);
    }
}
