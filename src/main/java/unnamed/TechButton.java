package unnamed;

/**
 * 科技树中的一个科技按钮：位置、前置科技、效果与是否已开启。
 */
public final class TechButton {
	public int id;
	public String name;
	public String description;

	/** 0 进攻分支, 1 防守分支 */
	public int category;
	public int tier;
	public int column;

	/** 按钮中心在科技树页面上的 x 坐标 */
	public int centerX;

	/** 按钮中心在科技树页面上的 y 坐标 */
	public int centerY;

	/** 效果作用的建筑 id，99 为全部建筑，null 为不改建筑属性 */
	public int[] levelIds;
	public int effectType;
	public int value;

	/** 前置科技的名称 */
	public String[] prerequisites;

	/** 前置科技按钮，画连线时用 */
	public ObjectList prerequisiteButtons;

	/**
	 * Each unlocked button costs one point in TechTreeView.getPoints.
	 */
	public boolean unlocked;
	/**
	 * Only the selected button gets the red outline, and # moves this flag to the other branch.
	 */
	public boolean selected;
}
