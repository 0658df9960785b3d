/*
 * Holds one unit kind's attributes, filled by read from a ByteCursor in a single fixed order where
 * many values are read and discarded. Every read advances the cursor, so adding, removing or
 * reordering a read shifts all later fields.
 */
package unnamed;

/** UnitKind - 兵种条目，从 ByteCursor 读取 */
public final class UnitKind extends NamedEntry implements TargetRules {
  static {
    Logger.getInstance();
  }

  public static int typeCount = 0;
  public int startX;
  public int startY;

  public int interval;
  public int targetCount;

  public int range;
  public int limitThreshold;
  public boolean limited;
  public int targetLimit;

  public int lockThreshold;
  public int costB;
  public boolean medic;
  public boolean healsAir;

  public boolean healsInfantry;
  public boolean healsArmour;
  public boolean healsNavy;
  public boolean extra;

  public int width;
  public int extraPercent;

  public boolean locked;
  public boolean visible;

  // 坐标数组 tileGrid[][0] = X, tileGrid[][1] = Y
  private int[][] tileGrid;

  /**
   * 从 ByteCursor 按固定顺序读取所有字段
   *
   * @param r 读取器
   * @return 总是 true
   */
  public boolean read(ByteCursor r) {
    // These leading two-byte and one-byte values are read only to move past them.
    r.readInt(2);
    r.readByte();
    this.name = r.readString();
    this.label = r.readString();
    r.readString();
    this.extraPercent = r.readInt(2);
    r.readInt(2);
    r.readInt(2);
    r.readByte();
    r.readByte();
    this.count = r.readByte();
    r.readByte();
    this.width = r.readByte();
    this.extra = r.readByte() == 1;
    r.readByte();
    r.readInt(2);
    // This count sets how many byte pairs follow as tileGrid X and Y. With 0 the grid is empty and
    // startX is read next.
    int posListCount2 = r.readInt(2);
    r.readInt(2);
    r.readByte();

    this.tileGrid = new int[posListCount2][];
    for (int i = 0; i < posListCount2; i++) {
      tileGrid[i] = new int[2];
      tileGrid[i][0] = r.readByte(); // 位置 X
      tileGrid[i][1] = r.readByte(); // 位置 Y
    }

    this.startX = r.readByte();
    this.startY = r.readByte();

    // Single-byte flags are turned into booleans through ReaderHelper.toBoolean.
    this.locked = ReaderHelper.toBoolean(r.readInt(1));
    this.visible = ReaderHelper.toBoolean(r.readInt(1));

    this.lockThreshold = r.readInt(1);
    this.costB = r.readInt(1);

    this.medic = ReaderHelper.toBoolean(r.readInt(1));

    this.range = r.readInt(1);
    this.limitThreshold = r.readInt(1);
    // limited is derived rather than read, and any nonzero limitThreshold sets it.
    this.limited = this.limitThreshold != 0;
    this.targetCount = r.readInt(1);
    this.interval = r.readInt(1);

    this.healsInfantry = ReaderHelper.toBoolean(r.readInt(1));
    this.healsArmour = ReaderHelper.toBoolean(r.readInt(1));
    this.healsNavy = ReaderHelper.toBoolean(r.readInt(1));
    this.healsAir = ReaderHelper.toBoolean(r.readInt(1));

    this.targetLimit = r.readInt(1);

    // No field is checked, so the result does not signal bad data.
    return true;
  }
}
