package unnamed;

/** TacticTable 中的一项：工具栏上一个战术按钮的模式 (0 即时, 1 计时) */
public abstract class TacticState {
  /**
   * Holds 0 for immediate or 1 for timed; read() leaves this field unchanged.
   */
  public int type;

  /** 两种模式的项都只有模式字节，其后没有数据 */
  public void read(ByteCursor r) {}
}
