package unnamed;

/** 即时模式的项（动画结束即结束运行的战术按钮），模式字节之后没有数据 */
public final class NullState extends TacticState {
  public void read(ByteCursor r) {
    // 即时模式只有模式字节
  }
}
