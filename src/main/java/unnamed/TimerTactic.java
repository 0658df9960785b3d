/*
 * Tactic that runs for runTicks frames, or until its scene finishes when runTicks is 0, and then
 * cools down. read fills its settings in a fixed byte order, and run starts it and picks a scene
 * by tacticType. paint advances and draws that scene, while tick applies the per-frame effects.
 * Type 7 consumes an item and feeds battle progress, and type 3 can clear airborne on trained
 * soldiers and set it again later.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 定时型战术 —— 有运行时间，有冷却时间 */
public final class TimerTactic extends Tactic {
  private boolean extraTimingMode; // 为真时，运行期间清除 trained 单位的 airborne 标记
  private int bonusPercent; // 运行中写给单位的加成值（乘 100）
  private int startLevel; // 启动时传给 battle.addProgress 的值
  private int endLevel; // 运行中每帧传给 battle.addProgress 的值
  private boolean hidesOthers; // 启动时让其他战术结束冷却
  /** 启动瞬间的状态快照 */
  private int startStateIdx;

  public TimerTactic(BattleScreen battle) {
    super(battle);
  }

  public void read(ByteCursor r) {
    this.tacticType = r.readInt(1);
    this.displayName = r.readString();
    this.description = r.readString();
    System.out.println(" tacticesExplain = " + description);

    // One byte is skipped here, and the read order must match the data exactly.
    r.readInt(1);
    this.runTicks = r.readInt(2);
    this.cooldownTicks = r.readInt(2);
    this.extraTimingMode = r.readInt(1) == 1;
    this.bonusPercent = r.readInt(1);
    this.startLevel = r.readInt(1);
    this.endLevel = r.readInt(1);
    this.hidesOthers = r.readInt(1) == 1;
  }

  public void onSoldierKilled(Soldier mon) {
    // Acts only while running, and a bonusPercent of 0 leaves the soldier's value unchanged.
    if (state != 1) return;
    if (this.bonusPercent != 0) {
      mon.bountyPercent = this.bonusPercent * 100; // 把 "20" 变成 2000
    }
  }

  public void run() {
    if (!canStart()) return;
    if (this.tacticType == 3) {
      action = new RingAnimation(this);
    } else if (this.tacticType == 7) {
      if (!battle.autoAdvance) {
        Game.consumeItem(this.tacticType);
        Game.saveItemCounters();
      }
      action = new SoldierDropScene(this);
    } else {
      action = new FinishScene(this);
    }
    // After a successful canStart the state is 1, which tick later checks before restoring
    // airborne.
    startStateIdx = state;

    if (this.tacticType == 7) {
      battle.addProgress(startLevel);
    }

    if (this.tacticType == 3) {
      Soldier m;
      for (int i = 0; i < battle.monsterList.items.size; i++) {
        m = (Soldier) battle.monsterList.get(i);
        if (this.extraTimingMode && m.trained) {
          m.airborne = false;
        }
      }
    }

    // Other tactic types that are cooling down return to ready at once.
    if (!this.hidesOthers) return;
    for (int i = 0; i < battle.buttons.length; i++) {
      if (battle.buttons[i].tacticType != this.tacticType) {
        battle.buttons[i].cancelIfRunning();
      }
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (state == 1) { // 当前正在 运行
      // With runTicks 0 the run never ends by frame count. It ends only when the scene
      // reports finished.
      if (runTicks == 0 && action.isFinished()) {
        setState(2);
        action.reset();
        this.action = null;
        return;
      }
      // The scene is updated in paint, so it advances once per paint call while running.
      action.update(); // 更新动画
      action.render(g);
    }
  }

  public void tick() {
    super.tick();

    if (state == 1 && this.tacticType == 7) {
      battle.addProgress(endLevel);
    }

    // Runs on each tick that ends in cooldown after a start, setting airborne back on trained
    // soldiers again each time.
    if (this.tacticType == 3
        && startStateIdx == 1
        && state == 2) {
      Soldier m;
      for (int i = 0; i < battle.monsterList.items.size; i++) {
        m = (Soldier) battle.monsterList.get(i);
        if (this.extraTimingMode && m.trained) {
          m.airborne = true;
        }
      }
    }
  }
}
