/*
 * Keeps game-wide progress in static fields, builds every page once in the constructor and hands
 * them out by numeric id. Progress is saved to numbered records of one record store: record 4
 * holds the current level, level flags and total score, and 5 holds the max level and aux counter
 * as bytes. Records 6 to 8 hold the stage, general and achievement flags, 9 holds the level count
 * and 10 the item counters. loadProgress reads them back in the same layouts and recomputes
 * maxScore from stageCosts.
 */
package unnamed;

public final class Game {
    private GameScreen screen;
    public static boolean paused = false;
    private Panel loadingPage;
    private Panel mainPage;
    private Panel gamePage;
    private Panel campaignListPage;
    private Panel conversationPage;
    private Panel storyPage;
    private static int currentLevel = 0;
    public static int maxLevel = 0;
    private static int auxCounter = 0;
    public static int maxScore = 0;
    public static int totalScore = 0;
    private static byte[] stageFlags = new byte[33];
    private static byte[] levelFlags = new byte[10];
    public static byte[] flags = new byte[3];
    /** Stored levels, held at record ids 11 onward; the count itself is kept in record 9. */
    public static int levelCount = 0;
    private static byte[] achievementFlags = new byte[12];
    private static byte[] stageCosts = new byte[]{1, 1, 1, 1, 1, 1, 2, 2, 2};
    private static int[] itemCounters = new int[]{0, 0, 0};
    public static final String keyPattern;

    /**
     * Each page gets this Game so it can reach other pages through getPage later.
     */
    public Game(GameScreen screen) {
        this.screen = screen;
        this.loadingPage = new LoadingPage(this);
        this.mainPage = new MainMenuScreen(this);
        this.gamePage = new BattleScreen(this);
        this.campaignListPage = new CampaignListScreen(this);
        this.conversationPage = new DialogScreen(this);
        this.storyPage = new StoryScreen(this);
    }

    /**
     * Ids 3 and 6 and any unlisted id give null, so a caller can receive no page.
     */
    public final Panel getPage(int id) {
        Panel page = null;
        switch(id) {
        case 1:
            page = this.loadingPage;
            break;
        case 3:
        case 6:
            page = null;
            break;
        case 4:
            page = this.mainPage;
            break;
        case 5:
            page = this.gamePage;
            break;
        case 7:
            page = this.campaignListPage;
            break;
        case 8:
            page = this.conversationPage;
            break;
        case 9:
            page = this.storyPage;
        }

        return page;
    }

    public final GameScreen getScreen() {
        return this.screen;
    }

    /**
     * The cast holds because the constructor always builds loadingPage as a LoadingPage.
     */
    public final LoadingPage getLoadingPage() {
        return (LoadingPage)this.loadingPage;
    }

    /**
     * Levels outside 0..9, negatives included, are ignored rather than throwing.
     */
    public static void setLevelFlag(int level, int value) {
        if (level >= 0 && level <= levelFlags.length - 1) {
            levelFlags[level] = 1;
        }

    }

    /**
     * Stages are packed three per level, so level 2 stage 1 is slot 7. Slots outside 0..32 are
     * ignored.
     */
    public static void setStageFlag(int level, int stage, byte value) {
        if (level * 3 + stage >= 0 && level * 3 + stage < stageFlags.length) {
            stageFlags[level * 3 + stage] = 1;
        }

    }

    /**
     * No bounds check: an index outside achievementFlags throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isAchievementSet(int index) {
        return achievementFlags[index] == 1;
    }

    /**
     * Only bytes equal to exactly 1 are counted.
     */
    public static int countAchievements() {
        int count = 0;

        for(int i = 0; i < achievementFlags.length; ++i) {
            if (achievementFlags[i] == 1) {
                ++count;
            }
        }

        return count;
    }

    public static void setAchievement(int index) {
        achievementFlags[index] = 1;
    }

    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }

    public static int getCurrentLevel() {
        return currentLevel;
    }

    public static int getMaxLevel() {
        return maxLevel;
    }

    /**
     * An equal level also passes and recomputes maxScore, while a lower one changes nothing. For
     * example, raising maxLevel from 2 to 3 sets maxScore to 1+1+1 = 3.
     */
    public static void updateMaxLevel(int level) {
        if (level >= maxLevel) {
            maxLevel = level;
            maxScore = cumulativeCost(maxLevel);
        }

    }

    /**
     * Recreates the records with the flag true, then reloads so the static fields match what was
     * stored.
     */
    public static void resetProgress() {
        new SaveManager().initRecords(true);
        loadProgress();
    }

    /**
     * Record 4 is an int, then ten level flag bytes, then an int, which is the order loadProgress
     * reads. maxLevel and auxCounter are narrowed to bytes, so values above 127 come back
     * negative.
     */
    public static void saveProgress() {
        RecordWriter writer;
        (writer = new RecordWriter()).writeInt(currentLevel);
        writer.writeBytes(levelFlags);
        writer.writeInt(totalScore);
        SaveManager.writeRecord("mapInforJunHun4", 4, writer.toByteArray());
        // Record 5 is left as it is while MainMenuScreen.levelOpPending is set.
        if (!MainMenuScreen.levelOpPending) {
            SaveManager.writeRecord("mapInforJunHun4", 5, new byte[]{(byte)maxLevel, (byte)auxCounter});
        }

        SaveManager.writeRecord("mapInforJunHun4", 6, stageFlags);
        SaveManager.writeRecord("mapInforJunHun4", 7, flags);
        SaveManager.writeRecord("mapInforJunHun4", 8, achievementFlags);
    }

    /**
     * Three ints, in slot order, match the read loop in loadProgress.
     */
    public static void saveItemCounters() {
        RecordWriter writer = new RecordWriter();

        for(int i = 0; i < itemCounters.length; ++i) {
            writer.writeInt(itemCounters[i]);
        }

        SaveManager.writeRecord("mapInforJunHun4", 10, writer.toByteArray());
    }

    /**
     * Item ids start at 5, so ids 5 to 7 map to slots 0 to 2 and any other id throws. The count is
     * not checked and can go below zero.
     */
    public static void consumeItem(int item) {
        --itemCounters[item - 5];
    }

    public static int getItemCount(int item) {
        return itemCounters[item - 5];
    }

    /**
     * Reads only record 5 and leaves the other progress fields as they were.
     */
    public static void loadStageInfo() {
        new SaveManager().initRecords(false);
        byte[] record;
        maxLevel = (record = SaveManager.readRecord("mapInforJunHun4", 5, 0, 0))[0];
        auxCounter = record[1];
    }

    public static void loadProgress() {
        new SaveManager().initRecords(false);
        byte[] progressRecord = SaveManager.readRecord("mapInforJunHun4", 4, 0, 0);
        RecordReader reader = new RecordReader(progressRecord);
        // readInt takes the width in bytes: 4 for each int, 1 for each flag byte.
        currentLevel = reader.readInt(4);

        for(int i = 0; i < levelFlags.length; ++i) {
            levelFlags[i] = (byte)reader.readInt(1);
        }

        totalScore = reader.readInt(4);
        byte[] levelRecord;
        maxLevel = (levelRecord = SaveManager.readRecord("mapInforJunHun4", 5, 0, 0))[0];
        auxCounter = levelRecord[1];
        maxScore = cumulativeCost(maxLevel);
        Logger.getInstance();
        String message = new StringBuffer().append("此时SP MAX = ").append(maxScore)
                .append("  已通过关数 = ").append(maxLevel).toString();
        System.out.println(message);
        // Copied in place, so stageFlags keeps its length of 33. flags and achievementFlags below
        // are replaced by the record arrays, so their lengths follow the stored data.
        System.arraycopy(SaveManager.readRecord("mapInforJunHun4", 6, 0, 0), 0, stageFlags, 0, stageFlags.length);
        flags = SaveManager.readRecord("mapInforJunHun4", 7, 0, 0);
        achievementFlags = SaveManager.readRecord("mapInforJunHun4", 8, 0, 0);
        RecordReader counterReader = new RecordReader(SaveManager.readRecord("mapInforJunHun4", 10, 0, 0));

        for(int i = 0; i < itemCounters.length; ++i) {
            itemCounters[i] = counterReader.readInt(4);
        }

        levelCount = new RecordReader(SaveManager.readRecord("mapInforJunHun4", 9, 0, 0)).readInt(4);
        // Flag 0 is always reset to 0 after loading.
        flags[0] = 0;
    }

    /**
     * Only the count is written here.
     */
    public static void saveLevels() {
        RecordWriter writer = new RecordWriter();
        writer.writeInt(levelCount);
        SaveManager.writeRecord("mapInforJunHun4", 9, writer.toByteArray());
    }

    /**
     * Recursively sums the first level entries of stageCosts, so level 7 gives six 1s plus one 2,
     * which is 8. A level above 9 runs past stageCosts and throws.
     */
    private static int cumulativeCost(int level) {
        if (level == 0) {
            return 0;
        } else {
            return 0 + (stageCosts[level - 1] + cumulativeCost(level - 1));
        }
    }

    public static byte[] getLevelFlags() {
        return levelFlags;
    }

    public static int getAuxCounter() {
        return auxCounter;
    }

    public static void setAuxCounter(int value) {
        auxCounter = value;
    }

    /**
     * Scans the thresholds from highest to lowest and returns the first camp that currentLevel
     * reaches. Below every threshold it returns 0.
     */
    public static int getCampIndex() {
        int level = currentLevel;

        for(int i = GameConfig.campThresholds.length - 1; i >= 0; --i) {
            if (level >= GameConfig.campThresholds[i]) {
                return i;
            }
        }

        return 0;
    }

    static {
        // Builds keyPattern once, at class load, as sixteen negative ints written one after
        // another as text with no separators.
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(-3);
        buffer.append(-1);
        buffer.append(-4);
        buffer.append(-3);
        buffer.append(-1);
        buffer.append(-3);
        buffer.append(-1);
        buffer.append(-3);
        buffer.append(-1);
        buffer.append(-4);
        buffer.append(-3);
        buffer.append(-4);
        buffer.append(-1);
        buffer.append(-4);
        buffer.append(-3);
        buffer.append(-7);
        keyPattern = buffer.toString();
    }
}
