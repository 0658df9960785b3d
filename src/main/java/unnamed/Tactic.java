/*
 * Base class for a toolbar tactic that moves between ready (0), running (1) and cooldown (2). A
 * subclass loads its data in read and starts in run, where canStart allows a start only when
 * Game.isAchievementSet(tacticType) holds and the state is 0. tick is then called once per frame
 * to count running and cooldown frames and return the tactic to ready, dropping the current Scene
 * when a timed run ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 战术按钮的基类 */
public abstract class Tactic {

  static {
    Logger.getInstance();
  }

  /** Tactic的类型标识 */
  public int tacticType;

  /** 显示名称 */
  public String displayName;

  /** 描述 */
  public String description;

  /** 运行状态持续的帧数，为 0 时不按帧数结束 */
  public long runTicks;

  /** 冷却状态持续的帧数，按钮上按进度绘制遮罩 */
  public long cooldownTicks;

  /** 状态: 0 就绪, 1 运行中, 2 冷却中 */
  public int state;

  /**
   * When true, setState turns every switch to cooldown into ready, so the tactic can be started
   * again right after its run.
   */
  public boolean singleUse = false;

  /** 运行状态经过了多少帧 */
  private int runElapsed;

  /** 冷却状态经过了多少帧 */
  private int cooldownElapsed;

  protected BattleScreen battle;

  protected Scene action;

  public Tactic(BattleScreen battle) {
    this.battle = battle;
    this.state = 0;
  }

  public abstract void read(ByteCursor r);

  public void reset() {}

  public void onStart() {}

  public abstract void run();

  /** 已开启且处于就绪状态时开始运行 */
  public final boolean canStart() {
    boolean success = false;
    if (!Game.isAchievementSet(tacticType)) return false;
    switch (state) {
      case 1:
        break;

      case 2:
        break;

      case 0:
        success = true;
        // onStart runs before the counters are cleared and the state becomes running, and both
        // counters restart at 0 for each run.
        onStart();
        runElapsed = 0;
        cooldownElapsed = 0;
        setState(1);
        break;
    }
    return success;
  }

  public final void setState(int state) {
    if (singleUse && state == 2) {
      this.state = 0;
    } else {
      this.state = state;
    }
  }

  public final int getState() {
    return state;
  }

  /** 每帧推进运行和冷却计时 */
  public void tick() {

    // 运行中
    if (runTicks > 0 && state == 1) {
      runElapsed++;
      // The test is strictly greater, so runTicks 3 keeps the tactic running for 4 ticks,
      // switching when runElapsed reaches 4.
      if (runElapsed > runTicks) {
        setState(2);
        action.reset();
        action = null;
      }
    }

    // 冷却中
    if (cooldownTicks > 0) {
      if (state == 2) {
        this.cooldownElapsed++;
        if (cooldownElapsed > cooldownTicks) {
          setState(0);
        }
      }
    } else if (state == 2) {
      setState(0);
    }
  }

  /** 有冷却时间时，立即结束冷却 */
  public final void cancelIfRunning() {
    if (cooldownTicks <= 0) return;

    if (state == 2) {
      setState(0);
    }
  }

  public void paint(Graphics g) {
    if (!battle.needsRedraw) return;
  }

  /** 在工具栏中绘制图标; 冷却中绘制遮罩; 绘制某些战术类型的计数 */
  public final void paintIcon(Graphics g, int x, int y) {
    battle.drawTabIcon(g, tacticType, x, y);
    if (state == 2) {
      g.setClip(x, y, 20, 20);
      g.setColor(0x000000);
      // The mask starts lower as cooldown progresses. For example, cooldownElapsed 5 of 10 puts it at
      // y+10.
      int j = 0, t = y + (int) (20 * cooldownElapsed / cooldownTicks);
      while (j < 10) {
        g.drawLine(x + j * 2, t, x + j * 2, t + 20);
        g.drawLine(x, t + j * 2, x + 20, t + j * 2);
        j++;
      }
      g.drawRect(x, y, 20, 20);
      g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
    if (tacticType == 7
        || tacticType == 5
        || tacticType == 6) {
      // Each digit glyph is w wide and one tenth of the image height. The count is right- and
      // bottom-aligned in the 20-pixel box, so w 5 and count 12 start at x+7.
      int w = battle.digitImage.getWidth(), h = battle.digitImage.getHeight() / 10;
      String count = String.valueOf(Game.getItemCount(tacticType));
      Gfx.drawDigits(
          g,
          battle.digitImage,
          count,
          x + 20 - ((w + 1) * count.length()) - 1,
          y + (20 - h),
          w,
          h);
    }
  }

  public final void paintPreview(Graphics g, int width, int height) {
    // Ignores width and height and always draws the icon at 50,40.
    battle.drawTabIcon(g, tacticType, 50, 40);
  }

  /** 已开启则显示描述，否则显示未开启提示 */
  public final void paintLocked(Graphics g, int x, int y, int width, int height) {

    if (Game.isAchievementSet(tacticType)) {
      Gfx.drawWrappedText(g, 12, 70, 216, 220, description);
    } else {
      Gfx.drawWrappedText(g, 12, 70, 216, 220, "尚未开启该战术");
    }
  }
}
