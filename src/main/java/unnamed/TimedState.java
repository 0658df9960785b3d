package unnamed;

/** 计时模式的项（按帧数结束运行的战术按钮），模式字节之后没有数据 */
public final class TimedState extends TacticState {
  public void read(ByteCursor r) {
    // 计时模式只有模式字节
  }
}
