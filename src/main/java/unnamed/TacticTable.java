package unnamed;

/** 一组 TacticState，读取时记录是否包含即时模式和计时模式 */
public final class TacticTable {
  static {
    Logger.getInstance();
  }

  /** 总数 */
  public int count = 0;

  public TacticState[] states;

  /** 是否包含定时模式 */
  public boolean hasTimed;

  /** 是否包含即时模式 */
  public boolean hasInstant;

  /** 定时按钮的索引 */
  public int timedIndex;

  public void read(ByteCursor r) {
    int mode;

    this.count = r.readInt(1);

    // With zero entries a single InstantState is still stored, so states[0] always exists. The
    // hasInstant and hasTimed flags stay false.
    if (this.count == 0) {
      states = new TacticState[1];
      states[0] = new InstantState();
      return;
    }

    this.states = new TacticState[this.count];

    for (int i = 0; i < this.count; i++) {
      mode = r.readInt(1);
      TacticState tacticState = null;
      if (mode == 0) {
        hasInstant = true;
        tacticState = new InstantState();
      } else if (mode == 1) {
        // A repeated timed entry is only logged. timedIndex then keeps the last one.
        if (hasTimed) Logger.getInstance().log(this, "多余的计时模式~~~~~~");
        hasTimed = true;
        this.timedIndex = i;
        tacticState = new TimedState();
      }

      tacticState.type = mode;
      tacticState.read(r);
      states[i] = tacticState;
    }
  }
}
