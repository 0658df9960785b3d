package unnamed;

/**
 * One tower type. stats holds a row per stat and a column per tower level (0 to 4); classPercents holds
 * the damage percent against each unit class (0 infantry, 1 armour, 2 air, 3 navy), where 0 means
 * the tower does not aim at that class.
 */
public final class TowerType implements TargetRules {
    public static final int RATE_INDEX = 1;      // cooldown in tenths of a second
    public static final int RANGE_INDEX = 2;     // pixels
    public static final int TARGET_INDEX = 3;    // soldiers aimed at together
    public static final int COST_ROW = 4;        // gold to build (column 0) or to reach a level
    public static final int powerIndex = 5;      // burn: percent of max hp; frost: slow percent
    public static final int SLOW_INDEX = 6;      // burn or slow time, in tens of animation phases
    public static final int chanceIndex = 7;     // percent chance that frost takes
    /**
     * The kind values for burn and frost towers, which use rows 5 to 7.
     */
    public static final int fireType = 6;
    public static final int frostType = 8;

    public int id;
    public String name;
    public int kind;
    public int mode;
    public int splashRadius;
    public int unlockLevel;
    public int[] classPercents;
    public int[][] stats;

    /**
     * Layout: id, kind, mode, splash radius, campaign level that unlocks it (1 byte each), name,
     * four class percents (1 byte each), then 8 rows of 5 levels (2 bytes each).
     */
    public final void read(ByteCursor r) {
        // These reads must follow the stored layout; any extra or missing read shifts every later
        // field.
        id = r.readInt(1);
        kind = r.readInt(1);
        mode = r.readInt(1);
        splashRadius = r.readInt(1);
        unlockLevel = r.readInt(1);
        name = r.readString();
        // There are always four entries, indexed by a unit's unitClass.
        classPercents = new int[4];
        for (int i = 0; i < classPercents.length; i++) {
            classPercents[i] = r.readInt(1);
        }
        // The size is fixed at 8 rows by 5 levels, so towers have at most five levels (0 to 4).
        stats = new int[8][5];
        for (int row = 0; row < stats.length; row++) {
            for (int col = 0; col < stats[row].length; col++) {
                stats[row][col] = r.readInt(2);
            }
        }
    }
}
