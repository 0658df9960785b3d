package unnamed;

/** 即时模式的项（动画结束即结束运行的战术按钮） */
public final class InstantState extends TacticState {}
