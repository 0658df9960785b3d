package unnamed;

/** 计时模式的项（按帧数结束运行的战术按钮） */
public final class TimedState extends TacticState {}
