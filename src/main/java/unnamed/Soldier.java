/*
 * Models one pooled enemy unit, from spawning through moving and taking damage to dying, and also
 * covers units that heal others. acquire takes a free instance from a static pool, or grows the
 * pool, and assign fills it from the wave's per-lane values; reset hands it back. Each frame, move
 * applies the time-based step and the freeze, slow, burn and heal timers, and render draws the
 * result. takeHit changes hp and starts burn or slow, and on death pays the bounty that
 * renderMoneyBadge then shows. Sprites are static and shared by all instances, loaded lazily the
 * first time a unit type or class appears.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  兵的逻辑
  */
public final class Soldier extends Actor {
	/**
	 * Used only by takeHit to log when the bounty upgrade is active.
	 */
	private static final Logger boot = Logger.getInstance();
	public boolean visible;
	public int tileX;          // 格位 X
	public int tileY;          // 格位 Y
	/**
	 * Only ever set to 0, in reset and when move completes a turn.
	 */
	private int pauseTicks;
	private long startTime;
	/**
	 * Turn that steer has queued and move is still carrying out; 4 means no turn is pending and
	 * steer may be asked again.
	 */
	private int facing = 4;    // 自动方向：0=上,1=右,2=下,3=左,4=无
	private int direction;     // 当前朝向，取值同上
	public int unitClass;
	public boolean airborne;
	public boolean trained;
	public int maxHp;
	public int hp;
	private int bounty;        // 击杀赏金
	public int shield;
	public static TiledSprite[] sprites;
	private static Image[] shadowImages = new Image[6];
	private static TiledSprite deadSprite;
	private static TiledSprite airDeadSprite;
	private static TiledSprite missileSprite;
	public static TiledSprite healSprite;
	private static TiledSprite fireSprite;
	private static TiledSprite slowSprite;
	private static Image faintImage;
	private static Image moneyImage;
	private int animState;
	private int animFrame;
	private int dieFrame;
	private int flagFrame;
	private int burnFrame;
	/**
	 * Pixels moved so far; once this reaches 20, move trims that step and starts the count again
	 * from 0.
	 */
	private int moveCredit;    // 移动积累
	public boolean dead;          // 是否死亡
	private boolean healing;           // 是否处于加血状态
	public boolean frozen;            // 是否被冰冻
	/**
	 * Compared against Actor.screen.effectClock, not wall time.
	 */
	private int stunEnd;       // 冰冻解除时间
	/**
	 * 5000 divided by the lane's speed value; the slow formulas scale from this value so they
	 * never compound.
	 */
	private int baseDelay;     // 基础步延迟
	public int slowPercent;
	public boolean slowed;
	public int slowEnd;
	private int healEnd;
	public boolean onFire;
	private boolean flag;
	public int fireDamage;
	public int fireEnd;

	/**
	 * renderMoneyBadge draws only while this is below 10, so 100 keeps the badge hidden until
	 * takeHit sets it to 0 on death.
	 */
	private int deadTicks = 100;       // 死亡后赏金显示计数
	private int stepDelay;     // 步延迟
	/**
	 * Milliseconds left over from the previous step division in move; once they add up to a whole
	 * stepDelay, that call gets one extra pixel.
	 */
	private long accumulator;           // 累积毫秒
	private long lastTime;       // 上次更新时间
	/**
	 * Percentage applied to bounty on death; 150 would turn a 20 bounty into 30.
	 */
	public int bountyPercent = 100; // 赏金加成百分比
	/**
	 * Half of the normal step delay, switched in by move for lanes in mode 6 once half the wave is
	 * gone.
	 */
	private int baseStepDelay = 1; // 加速后的步延迟
	public boolean arrived;    // 是否到达目标点
	private boolean ready = false;
	public boolean waiting = false;        // 是否在等待中
	private long waitStart = 0L;       // 等待开始时间
	/**
	 * Holds the x offset within the tile, the y offset within the tile and the heading, all
	 * recorded when a wait on a type-10 tile starts; the snap code compares against the heading to
	 * tell whether it turned.
	 */
	private int[] snapInfo = new int[3];  // 临时碰撞方向记录

	public int lane = 0;
	public UnitKind kind;    // 士兵类型
	public Wave wave;

	// ================================================================
	//  对象池
	// ================================================================
	private static LevelList pool = new LevelList(20, 10);
	static { for (int i = 0; i < 20; i++) pool.add(new Soldier(i)); }

	/**
	 * Used only for the frost tower's chance roll in takeHit.
	 */
	private static final Random rand = new Random();

	/**
	 * True while the instance sits unused in the pool; takeHit ignores hits on free instances.
	 */
	private boolean free = true;

	public boolean isInUse() { return free == false; }

	/**
	 * The index argument is ignored; reset leaves the new instance marked free.
	 */
	private Soldier(int unused) { reset(); }

	/**
	  从对象池取出一个空闲的兵，池满时扩容 10 个
	 */
	public static Soldier acquire(BattleScreen scene, Placement p, Wave wave,
			int unitType, UnitKind kind, int group) {
		// Scans in pool order and stops at the first free entry. If nothing is free, inst is left
		// on the last busy one, or on null for an empty pool.
		int total = pool.size;
		Soldier inst = null;
		for (int i = 0; i < total; i++) {
			Soldier c = (Soldier) pool.get(i);
			inst = c;
			if (c.free) break;
		}
		// With 20 busy soldiers, ten new ones take indices 20 to 29 and index 20 is handed out.
		// The same branch runs when the pool is empty, because inst is still null.
		if (inst == null || inst.free == false) {
			for (int i = 0; i < 10; i++) pool.add(new Soldier(total + i));
			inst = (Soldier) pool.get(total);
		}
		// assign clears free, so the next acquire skips this instance.
		inst.assign(scene, p, wave, unitType, kind, group);
		Logger.getInstance().log(null, "\u5175\u7f16\u53f7\uff1a" + pool.indexOf(inst) + "" + "");
		return inst;
	}

	/**
	  重置池中所有兵
	 */
	public static void resetAll() {
		// Frees every pooled soldier, including ones still on the field; callers must drop their
		// own references.
		int total = pool.size;
		for (int i = 0; i < total; i++) {
			Soldier inst = (Soldier) pool.get(i);
			inst.reset();
		}
	}

	/**
	  恢复初始状态并放回池中
	 */
	public void reset() {
		// Leaves kind, layer, healing, healEnd, flagFrame, waiting and waitStart untouched; assign
		// or later calls overwrite some of them.
		this.direction = 4;
		this.wave = null;
		this.visible = false;

		// 字段设为 0/null
		this.lane = -1;
		this.tileX = 0;
		this.tileY = 0;
		this.pauseTicks = 0;
		this.startTime = 0L;

		this.facing = 4;
		this.unitClass = 0;
		this.airborne = false;
		this.trained = false;
		super.type = 0;
		this.bounty = 0;
		this.arrived = false;
		this.maxHp = 0;
		this.hp = 0;
		this.shield = 0;
		this.animState = 0;
		this.animFrame = 0;
		this.dieFrame = 0;
		this.burnFrame = 0;
		this.moveCredit = 0;
		this.dead = false;
		this.frozen = false;
		this.stunEnd = 0;
		this.baseDelay = 0;
		this.slowPercent = 0;
		this.slowed = false;
		this.slowEnd = 0;
		this.onFire = false;
		this.flag = false;
		this.fireDamage = 0;
		this.fireEnd = 0;
		this.deadTicks = 100;
		this.stepDelay = 0;
		this.accumulator = 0L;
		this.lastTime = 0L;

		this.bountyPercent = 100;
		this.baseStepDelay = 1;
		this.ready = false;

		this.free = true;
	}

	/**
	  按波次配置初始化一个兵
	 */
	private void assign(BattleScreen screen, Placement pl, Wave wave,
			int unitType, UnitKind type, int group) {
		// Copies the placement rectangle into bounds, which sets the unit's starting pixel
		// position and size.
		bounds.set(pl.x, pl.y, pl.width, pl.height);
		// Actor.screen is static, so every actor shares the scene passed by the latest acquire.
		Actor.screen = screen;
		this.kind = type;
		this.lane = group;
		super.type = unitType;

		this.wave = wave;
		// The wave's lane columns used here are 1 for hp, 3 for bounty and 5 for speed.
		maxHp = hp = this.wave.valueAt(this.lane, 1);
		bounty = this.wave.valueAt(this.lane, 3);
		unitClass = BattleScreen.unitTypes[unitType].unitClass;
		trained = airborne = BattleScreen.unitTypes[unitType].airborne;
		loadAssets(unitType);

		// A speed value of 50 gives a 100 ms step delay and a 50 ms boosted delay. A speed value
		// of 0 would make this division throw.
		baseDelay = stepDelay = 5000 / this.wave.valueAt(this.lane,5);
		baseStepDelay = stepDelay * 50 / 100;

		// Interval in seconds turned into the milliseconds that refreshBuffs waits between heals.
		counter = this.kind.interval * 1000;
		super.range = this.kind.range;

		// A healer with the visible flag keeps a one-target layer; one with the extra flag keeps
		// targetCount targets. Units that are not healers keep whatever layer they already had.
		if (this.kind.medic) {
			if (this.kind.visible) {
				layer = new SceneLayer(1);
			} else if (this.kind.extra) {
				layer = new SceneLayer(this.kind.targetCount);
			}
		} else {
			Logger.getInstance().log(this, "这货不是医疗兵");
		}

		this.free = false;
	}

	/**
	  记录移动计时起点
	 */
	public void markTime() {
		// move measures elapsed time from this point; without the call, lastTime starts at 0 and
		// the first step is clamped to 6 pixels.
		SysTimer.getInstance();
		this.lastTime = System.currentTimeMillis();
	}

	// ================================================================
	//  渲染
	// ================================================================

	public void render(Graphics g) {
		// Units waiting on a type-10 tile are hidden for the whole wait.
		if (waiting) return;
		if (sprites == null) {
			return;
		}
		// 仅在屏幕范围内绘制
		if (bounds.x >= -1 * getWidth() && bounds.x <= 240 && bounds.y >= -1 * getHeight() && bounds.y <= 320) {
			// 飞行单位的影子
			byte shadowIdx = -1;
			// Only class-2 units that are alive get a shadow; unit types 14 to 20 map onto the six
			// shadow images loaded by loadAssets.
			if (unitClass == 2 && shadowImages != null && bounds.x >= -1 * getWidth() && bounds.x <= 240 && bounds.y >= -1 * getHeight() && bounds.y <= 320 && !dead) {
				switch (super.type) {
					case 17:  shadowIdx = 4; break;
					case 19:  shadowIdx = 1; break;
					case 14:  shadowIdx = 0; break;
					case 15:  shadowIdx = 5; break;
					case 20:  shadowIdx = 2; break;
					case 16:  shadowIdx = 0; break;
					case 18:  shadowIdx = 3; break;
				}
				Image shadowImg = shadowImages != null ? shadowImages[shadowIdx] : null;
				if (shadowImg != null) {
					// The direction picks the transform value passed to Gfx.drawRegion, and the
					// shadow is drawn 15 pixels below the unit.
					if (direction == 1) {
						Gfx.drawRegion(g, shadowImg, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(),
								5, bounds.x, bounds.y + 15);
					} else if (direction == 2) {
						Gfx.drawRegion(g, shadowImg, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(),
								3, bounds.x, bounds.y + 15);
					} else if (direction == 3) {
						Gfx.drawRegion(g, shadowImg, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(),
								6, bounds.x, bounds.y + 15);
					} else {
						Gfx.drawRegion(g, shadowImg, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(),
								0, bounds.x, bounds.y + 15);
					}
				}
			}
			// 死亡动画
			if (dead) {
				// Advances once per render and clamps at the last frame of the class's death
				// animation, so the wreck stays on its final frame. Class 3 draws no death
				// animation.
				dieFrame++;
				switch (unitClass) {
					case 0:
						dieFrame = dieFrame >= deadSprite.frameCount(0) - 1
								? deadSprite.frameCount(0) - 1 : dieFrame;
						deadSprite.draw(g, 0, dieFrame, bounds.x, bounds.y + 5);
						break;
					case 1:
						dieFrame = dieFrame >= missileSprite.frameCount(1) - 1
								? missileSprite.frameCount(1) - 1 : dieFrame;
						missileSprite.draw(g, 1, dieFrame, bounds.x, bounds.y);
						break;
					case 2:
						dieFrame = dieFrame >= airDeadSprite.frameCount(0) - 1
								? airDeadSprite.frameCount(0) - 1 : dieFrame;
						airDeadSprite.draw(g, 0, dieFrame, bounds.x, bounds.y);
						break;
				}
			} else {
				// The body sprite is skipped for units whose type is marked airborne.
				if (!airborne) {
					sprites[super.type].draw(g, animState, animFrame, bounds.x, bounds.y);
				}
			}
			// 血条
			if (!dead) {
				// At above half of max hp the bar is green, from a quarter to half it is yellow,
				// and below that it is red. At 30 of 100 hp, 3000 is at most 5000 but above 2500,
				// so the bar is yellow and 20*30/100 = 6 pixels wide.
				int hp2 = hp * 100, maxHp2 = maxHp * 100;
				if (hp2 > maxHp2 / 2 && hp2 <= maxHp2) {
					g.setColor(0x00FF00);
				} else if (hp2 <= maxHp2 / 2 && hp2 > maxHp2 / 4) {
					g.setColor(0xFFFF00);
				} else {
					g.setColor(0xFF0000);
				}
				// Places the 2-pixel bar 5 pixels above the top extent of the current animation
				// frame.
				int hbY = bounds.y - sprites[super.type].getExtents(animState, animFrame)[1] - 2 - 3;
				g.fillRect(bounds.x - 10, hbY, 20 * hp / maxHp, 2);
				g.setColor(0);
				g.drawRect(bounds.x - 10, hbY, 20, 2);
			}
			// Cycles three 18-pixel-wide cells of the faint image as effectClock advances.
			if (frozen && !dead) {
				int faintY = bounds.y - sprites[super.type].getExtents(animState, animFrame)[1];
				Gfx.drawCell(g, bounds.x - 9, faintY, faintImage,
						(Actor.screen.effectClock % 3) * 18, 0, 18, 13, 20);
			}
			// 减速效果
			if (slowed && !dead) {
				if (slowSprite != null) {
					// Slow and fire share burnFrame, and a random offset is added so the two-frame
					// flicker does not line up across units.
					burnFrame++;
					int ff = (burnFrame + Gfx.random(0, 10)) % 2;
					slowSprite.draw(g, 0, ff, bounds.x, bounds.y + 5);
				}
			}
			// 燃烧效果
			if (onFire && !dead) {
				if (fireSprite != null) {
					burnFrame++;
					int sf = (burnFrame + Gfx.random(0, 10)) % 2;
					fireSprite.draw(g, 0, sf, bounds.x, bounds.y + 5);
				}
			}
			// 加血效果
			if (healing && !dead) {
				if (healSprite != null) {
					// Loops through the heal animation for as long as healing is set; move clears
					// it once healEnd passes.
					flagFrame++;
					if (flagFrame >= healSprite.frameCount(0)) flagFrame = 0;
					healSprite.draw(g, 0, flagFrame, bounds.x, bounds.y - 8);
				}
			}
		}
	}

	// ================================================================
	//  渲染赏金动画
	// ================================================================

	public void renderMoneyBadge(Graphics g) {
		// Runs for 10 renders after death, raising the bounty badge 2 pixels each time.
		if (dead && deadTicks < 10) {
			int badgeY = bounds.y - sprites[super.type].getExtents(animState, animFrame)[1];
			Gfx.drawCell(g, bounds.x - 7, badgeY - (deadTicks << 1) - 5, moneyImage, 0, 80, 7, 8, 20);
			Gfx.drawDigits(g, moneyImage, bounty + "", bounds.x, badgeY - (deadTicks << 1) - 5, 7, 8);
			deadTicks++;
		}
	}

	// ================================================================
	//  资源管理
	// ================================================================

	public static void loadSprites(Wave[] waves) {
		// Preloads the sprites for the three start entries of every wave so none load in the
		// middle of a wave; entries already loaded are skipped.
		if (sprites == null) sprites = new TiledSprite[UnitKind.typeCount];
		for (int wi = 0; wi < waves.length; wi++) {
			for (int si = 0; si < 3; si++) {
				int spIdx = waves[wi].start[si];
				if (sprites[spIdx] == null) {
					SoldierSprites.getInstance().loadSoldier(spIdx);
					new StringBuffer().append("soldier").append(getUnitTypeCode(spIdx));
					sprites[spIdx] = new TiledSprite(true, spIdx);
				}
			}
		}
	}

	public static int getUnitTypeCode(int unitType) {
		return BattleScreen.unitTypes[unitType].code;
	}

	/**
	  加载该兵种及各种特效所需的图片
	 */
	private boolean loadAssets(int spriteIdx) {
		if (sprites == null) {
			sprites = new TiledSprite[UnitKind.typeCount];
		}
		try {
			if (sprites[spriteIdx] == null) { SoldierSprites.getInstance().loadSoldier(spriteIdx); new StringBuffer().append("soldier").append(getUnitTypeCode(spriteIdx)); sprites[spriteIdx] = new TiledSprite(true, spriteIdx);}
			if (deadSprite == null && unitClass == 0) {
				deadSprite = new TiledSprite("/soldier", "dead",true);
			}
			if (missileSprite == null && unitClass == 1) {
				missileSprite = new TiledSprite("/missile", "baozha",true);
			}
			if (airDeadSprite == null && unitClass == 2) {
				shadowImages[0] = Gfx.loadImage(shadowImages[0], "/planeshadowup.png");
				shadowImages[1] = Gfx.loadImage(shadowImages[1], "/helicoptershadow.png");
				shadowImages[2] = Gfx.loadImage(shadowImages[2], "/kirovshadow.png");
				shadowImages[3] = Gfx.loadImage(shadowImages[3], "/f117shadow.png");
				shadowImages[4] = Gfx.loadImage(shadowImages[4], "/bombershadow.png");
				shadowImages[5] = Gfx.loadImage(shadowImages[5], "/alertshadow.png");
				airDeadSprite = new TiledSprite("/missile", "airdead",true);
			}
			if (slowSprite == null) {
				slowSprite = new TiledSprite("/missile", "yanchanshen",true);
			}
			if (fireSprite == null) {
				fireSprite = new TiledSprite("/missile", "fire",true);
			}
			if (healSprite == null) {
				healSprite = new TiledSprite("", "jiaxue",true);
			}
			faintImage = Gfx.loadImage(faintImage, "/b_faint.png");
			moneyImage = Gfx.loadImage(moneyImage, "/add_money.png");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	// ================================================================
	//  逻辑
	// ================================================================

	/**
	  切换朝向，同时更新动画与尺寸
	 */
	public void setAnimState(int state) {
		// Returns at once when the heading has not changed, so the size is worked out again only
		// on a real turn.
		if (direction == state) {
			return;
		}
		animState = state;
		direction = state;
		if (sprites != null) {
			// computeBounds gives width at index 0 and height at index 1 for the given animation
			// and frame.
			setHeight(sprites[super.type].computeBounds(animState, animFrame)[1]);
			setWidth(sprites[super.type].computeBounds(animState, animFrame)[0]);
		}
	}

	@Override
	public int getWidth() {
		// For classes other than 0, facing up or down swaps in the sprite height as the width, and
		// class 3 adds 15. The result is never below 21.
		int w = super.getWidth();
		if (unitClass != 0) {
			if (direction == 3 || direction == 1) {
				w = super.getWidth() + (unitClass == 3 ? 15 : 0);
			} else if(direction!=4){
				w = super.getHeight() + (unitClass == 3 ? 15 : 0);
			}
		}
		if (w > 21) {
			return w;
		}
		return 21;
	}

	@Override
	public int getHeight() {
		// Uses the same swap as getWidth, then adds 6 pixels of room for the health bar.
		int h = super.getHeight();
		if (unitClass != 0) {
			if (direction == 2 || direction == 0) {
				h = super.getHeight() + (unitClass == 3 ? 15 : 0);
			} else if(direction!=4){
				h = super.getWidth() + (unitClass == 3 ? 15 : 0);
			}
		}
		return h + 2 + 3 + 1;
	}

	/**
	  每帧移动一次
	  @return true=已到达目标点
	 */
	public boolean move(byte[] mapInfo, int mapCols, int mapRows, int[] keyX, int[] keyY) {
		// A wait lasts 7000 ms from waitStart, during which move does nothing.
		if (waiting) {
			SysTimer.getInstance();
			if (waitStart + 7000L > SysTimer.now()) return false;
		}
		waiting = false;
		// In lane mode 6, once accumulated falls to half of duration or less, the unit moves on
		// the boosted half delay.
		if (wave.valueAt(lane,2) == 6) {
			if (wave.accumulated <= wave.duration >> 1) {
				stepDelay = baseStepDelay;
			}
		}
		if (healing && healEnd <= Actor.screen.effectClock) {
			healing = false;
		}
		// While frozen, only class 3 keeps animating; no other step runs until effectClock reaches
		// stunEnd.
		if (frozen) {
			if (unitClass == 3) {
				animFrame = (animFrame + 1) % sprites[super.type].frameCount(animState);
			}
			// While frozen, only class 3 keeps animating. No movement happens until effectClock
			// reaches stunEnd.
			if (stunEnd > Actor.screen.effectClock) {
				return false;
			}
			frozen = false;
		}
		// With baseDelay 100 and a 25 percent slow, the delay is 100*100/75 = 133 ms. A 100
		// percent slow turns into a freeze that ends at slowEnd.
		if (slowed) {
			if (slowPercent == 100) {
				stepDelay = baseDelay * 100;
				frozen = true;
				stunEnd = slowEnd;
			} else if (slowPercent == 0) {
				stepDelay = baseDelay;
			} else {
				stepDelay = baseDelay * 100 / (100 - slowPercent);
			}
			if (slowEnd <= Actor.screen.effectClock) {
				slowed = false;
				stepDelay = baseDelay;
			}
		}
		if (onFire) {
			int nowP = Actor.screen.effectClock;
			if (fireEnd <= nowP) {
				onFire = false;
			}
		}
		boolean atGoal = false;
		// keyX and keyY are parallel arrays; matching any pair ends the walk and is reported
		// through arrived and the true result.
		for (int ki = 0; ki < keyX.length; ki++) {
			if (tileX == keyX[ki] && tileY == keyY[ki]) {
				atGoal = true;
				break;
			}
		}
		if (atGoal) {
			arrived = true;
			return true;
		}
		SysTimer.getInstance();
		long now = SysTimer.now();
		// 250 ms at a 100 ms delay gives 2 pixels with 50 ms carried over. If the next remainder
		// is 60 ms, the carry reaches 110, which adds a pixel and leaves 10. The result is then
		// clamped to between 2 and 6 pixels.
		long deltaTime = (now - lastTime) / stepDelay;
		accumulator = accumulator + (now - lastTime) % stepDelay;
		if (accumulator >= stepDelay) {
			deltaTime++;
			accumulator -= stepDelay;
		}
		lastTime = now;
		if (deltaTime <= 2L) {
			deltaTime = 2L;
		}
		if (deltaTime > 6L) {
			deltaTime = 6L;
		}
		int step = (int) deltaTime;
		// 非飞行单位踩到生效的地块时产生一次伤害
		int cellIdx = ((getY() - Actor.screen.offsetY) / BattleScreen.tileSize)
				* Actor.screen.colCount + (getX() - Actor.screen.offsetX) / BattleScreen.tileSize;
		cellIdx = cellIdx < 0 ? 0 : cellIdx;
		cellIdx = cellIdx >= Actor.screen.cells.length ? Actor.screen.cells.length - 1 : cellIdx;
		// Class-2 units never take cell damage. Other units lose values[unitClass] percent of the
		// cell damage, rounded up, and clearing valid makes each cell activation hit only once.
		if (unitClass != 2 && Actor.screen.cells[cellIdx] != null && Actor.screen.cells[cellIdx].isValid()) {
			int poison = Actor.screen.cells[cellIdx].values[unitClass];
			poison = Gfx.ceilDiv(Actor.screen.cells[cellIdx].damage * poison, 100);
			Actor.screen.hitQueue.add(HitEvent.create(Actor.screen.cells[cellIdx].source, this, poison));
			Actor.screen.cells[cellIdx].valid = false;
		}
		Soldier w = this;
		if (w.facing != 4) {
			// While turning, the step shrinks to two thirds, so 6 pixels become 4.
			step = (step << 1) / 3;
		}
		w.moveCredit += step;
		if (w.moveCredit >= 20) {
			// A credit of 18 plus a step of 4 gives 22, so this step is cut to 2 and the credit
			// goes back to 0.
			step -= w.moveCredit - 20;
			w.moveCredit = 0;
		}
		if (sprites != null) {
			int totalFrames = sprites[super.type].frameCount(w.animState);
			w.animFrame = (w.animFrame + 1) % totalFrames;
			int prevX = w.getX(), prevY = w.getY();
			// The unit moves along its current direction and also along any queued turn, which
			// cuts the corner. Crossing into another tile undoes the move and commits the turn
			// instead.
			switch (w.direction) {
				case 0: w.setY(w.getY() - step); break;
				case 1: w.setX(w.getX() + step);  break;
				case 2: w.setY(w.getY() + step);  break;
				case 3: w.setX(w.getX() - step); break;
			}
			switch (w.facing) {
				case 0: w.setY(w.getY() - step); break;
				case 1: w.setX(w.getX() + step); break;
				case 2: w.setY(w.getY() + step); break;
				case 3: w.setX(w.getX() - step); break;
			}
			if (w.facing != 4) {
				int prevTX = (prevX - Actor.screen.offsetX) / BattleScreen.tileSize;
				int prevTY = (prevY - Actor.screen.offsetY) / BattleScreen.tileSize;
				int curTX2 = (w.getX() - Actor.screen.offsetX) / BattleScreen.tileSize;
				int curTY2 = (w.getY() - Actor.screen.offsetY) / BattleScreen.tileSize;
				if (prevTX != curTX2 || prevTY != curTY2) {
					w.setX(prevX);
					w.setY(prevY);
					w.setAnimState(w.facing);
					w.pauseTicks = 0;
					w.facing = 4;
				}
			}
		}
		// At most one tile coordinate is updated per call. If neither changed, the method returns
		// here, so the type-10 check and steering run only on entering a new tile.
		int mapCols2 = (getX() - Actor.screen.offsetX) / BattleScreen.tileSize;
		int mapRows2 = (getY() - Actor.screen.offsetY) / BattleScreen.tileSize;
		if (mapCols2 != tileX) {
			tileX = mapCols2;
		} else if (mapRows2 != tileY) {
			tileY = mapRows2;
		} else {
			return false;
		}
		// Entering a tile whose low four bits are 10 starts the 7 s wait. After that, neighbours
		// are probed in the current heading, then to its right, then to its left.
		if (unitClass != 2 && tileY * mapCols + tileX < mapInfo.length
				&& (mapInfo[tileY * mapCols + tileX] & 0xF) == 10) {
			waiting = true;
			SysTimer.getInstance();
			waitStart = SysTimer.now();
			int heading = direction;
			int w2 = mapCols;
			int h2 = mapRows;
			byte[] ld = mapInfo;
			Soldier x = this;
			int infoVal;
			infoVal = x.probeTile(ld, w2, h2, heading);
			x.snapInfo[0] = Math.abs(x.getX() % BattleScreen.tileSize);
			x.snapInfo[1] = Math.abs(x.getY() % BattleScreen.tileSize);
			x.snapInfo[2] = heading;
			// Repeats while the probed value is exactly 10, moving one whole tile each time along
			// the heading reached.
			do {
				for (int ti = 0; ti < 3; ti++) {
					infoVal = x.probeTile(ld, w2, h2, heading);
					// A low nibble of 1 puts the unit one pixel past the edge of its current tile
					// in that heading. The other axis is realigned from snapInfo only if the
					// heading is not the starting heading or its opposite, and the wait ends here.
					if ((infoVal & 0xF) == 1) {
						int blockTX;
						int blockTY;
						blockTY = x.getY() / BattleScreen.tileSize;
						blockTX = x.getX() / BattleScreen.tileSize;
						if (x.getY() < 0) blockTY--;
						if (x.getX() < 0) blockTX--;
						switch (heading) {
							case 0:
								x.setY(blockTY * BattleScreen.tileSize - 1);
								if (x.snapInfo[2] != heading && x.snapInfo[2] != (heading + 2) % 4)
									x.setX(blockTX * BattleScreen.tileSize + x.snapInfo[1]);
								break;
							case 1:
								x.setX((blockTX + 1) * BattleScreen.tileSize + 1);
								if (x.snapInfo[2] != heading && x.snapInfo[2] != (heading + 2) % 4)
									x.setY(blockTY * BattleScreen.tileSize + x.snapInfo[0]);
								break;
							case 2:
								x.setY((blockTY + 1) * BattleScreen.tileSize + 1);
								if (x.snapInfo[2] != heading && x.snapInfo[2] != (heading + 2) % 4)
									x.setX(blockTX * BattleScreen.tileSize + x.snapInfo[1]);
								break;
							case 3:
								x.setX(blockTX * BattleScreen.tileSize - 1);
								if (x.snapInfo[2] != heading && x.snapInfo[2] != (heading + 2) % 4)
									x.setY(blockTY * BattleScreen.tileSize + x.snapInfo[0]);
								break;
						}
						x.setAnimState(heading);
						return false;
					} else if ((infoVal & 0xF) == 10) {
						break;
					} else {
						// The heading goes +1, then +2, then +1, so the second and third probes
						// look right and then left of the starting heading, and a third miss
						// brings it back to the start.
						if (ti == 0) {
							heading = (heading + 1) % 4;
						} else if (ti == 1) {
							heading = (heading + 2) % 4;
						} else if (ti == 2) {
							heading = (heading + 1) % 4;
						}
					}
					continue;
				}
				switch (heading) {
					case 0: x.tileY--; x.setY(x.getY() - BattleScreen.tileSize); break;
					case 1: x.tileX++; x.setX(x.getX() + BattleScreen.tileSize); break;
					case 2: x.tileY++; x.setY(x.getY() + BattleScreen.tileSize); break;
					case 3: x.tileX--; x.setX(x.getX() - BattleScreen.tileSize); break;
					}
			} while (infoVal == 10);
			return false;
		} else {
			// Column 7 of the lane picks which key point a class-2 unit steers toward. Ground
			// units ask steer only when no turn is already queued.
			int targetIdx = wave.valueAt(lane, 7);
			if (unitClass == 2) {
				setAnimState(chooseDirection(mapCols, mapRows, direction, keyX[targetIdx], keyY[targetIdx]));
			} else if (facing == 4) {
				steer(mapInfo, mapCols, mapRows, direction);
			}
			return false;
		}
	}

	/**
	  依次尝试当前方向、顺时针、逆时针方向，找到可走的格子后对齐并转向
	 */
	private void steer(byte[] mapInfo, int mapCols, int mapRows, int currentHeading) {
		// Tries the current heading, then one step clockwise, then the opposite of that, stopping
		// at a low nibble of 1, 10 or 5. If all three fail, the heading wraps back to the current
		// one and nothing changes.
		int newHeading = currentHeading;
		for (int si = 0; si < 3; si++) {
			int tileFlags = probeTile(mapInfo, mapCols, mapRows, newHeading);
			if ((tileFlags & 0xF) == 1 || (tileFlags & 0xF) == 10 || (tileFlags & 0xF) == 5) {
				break;
			}
			if (si == 1) {
				newHeading = (newHeading + 2) % 4;
			} else {
				newHeading = (newHeading + 1) % 4;
			}
		}
		if (newHeading == direction) {
			return;
		}
		// Shifts the cross axis by the distance to the tile edge so the turn can start from the
		// corner. Moving up with y = 100 and tileSize 24 gives 24 - 4 = 20 pixels.
		int posAlign = 0;
		switch (direction) {
			case 0:
				posAlign = BattleScreen.tileSize - bounds.y % BattleScreen.tileSize;
				if (newHeading == 3) {
					setX(bounds.x - posAlign);
				} else if (newHeading == 1) {
					setX(bounds.x + posAlign);
				}
				break;
			case 1:
				posAlign = bounds.x % BattleScreen.tileSize;
				if (newHeading == 0) {
					setY(bounds.y - posAlign);
				} else if (newHeading == 2) {
					setY(bounds.y + posAlign);
				}
				break;
			case 2:
				posAlign = bounds.y % BattleScreen.tileSize;
				if (newHeading == 3) {
					setX(bounds.x - posAlign);
				} else if (newHeading == 1) {
					setX(bounds.x + posAlign);
				}
				break;
			case 3:
				posAlign = BattleScreen.tileSize - bounds.x % BattleScreen.tileSize;
				if (newHeading == 0) {
					setY(bounds.y - posAlign);
				} else if (newHeading == 2) {
					setY(bounds.y + posAlign);
				}
				break;
		}
		// Setting facing queues the turn, and move carries it out over the next frames.
		facing = newHeading;
	}

	/**
	  飞行单位朝目标点选择方向
	 */
	private int chooseDirection(int mapCols, int mapRows, int currentHeading, int targetX, int targetY) {
		// A unit off both centre lines and not lined up with the target on either axis keeps its
		// heading.
		if (tileX != mapCols / 2 && tileY != mapRows / 2 && targetX != tileX && targetY != tileY) {
			return currentHeading;
		}
		if (targetX == tileX && (currentHeading == 2 || currentHeading == 0)) {
			return currentHeading;
		}
		if (targetY == tileY && (currentHeading == 3 || currentHeading == 1)) {
			return currentHeading;
		}
		// A unit on the centre row or centre column turns a quarter, one way or the other
		// depending on which side the target lies. A target on column 0 or on column mapCols keeps
		// the heading.
		if (targetX != tileX && targetY != tileY) {
			if (mapRows / 2 == tileY && (currentHeading == 3 || currentHeading == 1)) {
				return currentHeading;
			}
			if (mapCols / 2 == tileX && (currentHeading == 0 || currentHeading == 2)) {
				return currentHeading;
			}
			if (targetX == mapCols || targetX == 0) {
				return currentHeading;
			}
			if (mapRows / 2 == tileY) {
				if (targetX > tileX) {
					return (currentHeading + 3) % 4;
				}
				return (currentHeading + 1) % 4;
			} else if (mapCols / 2 == tileX) {
				if (targetY > tileY) {
					return (currentHeading + 1) % 4;
				}
				return (currentHeading + 3) % 4;
			}
			return currentHeading;
		}
		// When lined up on one axis, the heading points straight at the target, and horizontal
		// alignment is checked first.
		if (targetX > tileX) {
			return 1;
		} else if (targetX < tileX) {
			return 3;
		} else {
			if (targetY > tileY) {
				return 2;
			}
			return 0;
		}
	}

	/**
	  读取朝向上相邻格子的地图信息
	 */
	private int probeTile(byte[] mapInfo, int mapCols, int mapRows, int heading) {
		int mX = tileX;
		int mY = tileY;
		int tile;
		if (heading == 0) {
			mY--;
		} else if (heading == 2) {
			mY++;
		} else if (heading == 3) {
			mX--;
		} else if (heading == 1) {
			mX++;
		}
		// Off-map indices and columns past the right edge read as 2. The stored byte is
		// sign-extended, so callers mask the low four bits.
		if (mY * mapCols + mX >= mapCols * mapRows || mY * mapCols + mX < 0 || mX >= mapCols) {
			tile = 2; // 边界视为已占用
		} else {
			tile = mapInfo[mY * mapCols + mX];
		}
		return tile;
	}

	/**
	  受到伤害，计算科技加成，处理死亡、燃烧与减速
	 */
	public void takeHit(int dmg, Tower src) {
		// Dead units and pooled instances ignore every hit, which also prevents paying the bounty
		// twice.
		if (dead || free) {
			return;
		}
		int tempHp = hp;
		int defBonus = 0;
		UpgradeTree store = BattleScreen.upgradeTree;

		// kind.width picks which upgrade adds to incoming damage; trained units also get the
		// training upgrade. A 40 damage hit with a 25 percent bonus becomes 50.
		switch (kind.width) {
			case 0:
				defBonus += UpgradeTree.getBonusIfUnlocked(store.findUpgrade("\u6740\u622e"));
				break;
			case 1:
			case 3:
				defBonus += UpgradeTree.getBonusIfUnlocked(store.findUpgrade("\u7834\u7532"));
				break;
			case 2:
				defBonus += UpgradeTree.getBonusIfUnlocked(store.findUpgrade("\u5236\u5bfc"));
				break;
		}
		if (trained) {
			defBonus += UpgradeTree.getBonusIfUnlocked(store.findUpgrade("\u8bad\u7ec3"));
		}
		dmg += dmg * defBonus / 100;
		tempHp -= dmg;
		hp = tempHp;
		if (hp <= 0) {
			hp = 0;
			dead = true;
			// Resets the direction so the death animation draws with a fixed orientation.
			direction = 0;
			Tactic ab = Actor.screen.buttons[Actor.screen.tacticChoice];
			if (ab instanceof TimerTactic) {
				((TimerTactic) ab).onSoldierKilled(this);
			}
			// A bounty of 20 at 150 percent gives 30, then the upgrade's flat bonus is added
			// before gold is credited.
			bounty = bounty * bountyPercent / 100;
			Actor.screen.gold += bounty += UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("\u6597\u5fd7"));
			if(UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("\u6597\u5fd7"))!=0){
				boot.log(this, "【斗志】科技已开启");
			}
			if (Actor.screen.gold >= 9999) {
				// 金币上限 9999
				Actor.screen.gold = 9999;
			}
			// Starting deadTicks at 0 makes renderMoneyBadge show the bounty over the next 10
			// frames.
			deadTicks = 0;
			wave.accumulated--;
			// In lane mode 6, the screen is enabled once half the wave is gone and disabled again
			// when none remain.
			if (wave.valueAt(lane,2) == 6 && wave.accumulated <= wave.duration >> 1) {
				Actor.screen.setEnabled(true);
			}
			if (wave.valueAt(lane,2) == 6 && wave.accumulated == 0) {
				Actor.screen.setEnabled(false);
			}
		} else if (src != null) {
			if (src.towerData.kind == TowerType.fireType) {
				// A unit that is already burning keeps its first burn: it is not refreshed or
				// stacked.
				if (onFire) {
					return;
				}
				onFire = true;
				// Burn damage is a percent of max hp, and its duration is the tower stat times 10
				// effectClock units.
				fireDamage = src.towerData.stats[TowerType.powerIndex][src.level] * maxHp / 100;
				fireEnd = Actor.screen.effectClock + src.towerData.stats[TowerType.SLOW_INDEX][src.level] * 10;
				Gfx.log(new StringBuffer().append("火焰缠身。持续时间：").append(src.towerData.stats[TowerType.SLOW_INDEX]
						[src.level]).toString());
			} else if (src.towerData.kind == TowerType.frostType) {
				// The chance stat is a percent; a roll at or above it skips the effect.
				if (Math.abs(rand.nextInt()) % 100 >= src.towerData.stats[TowerType.chanceIndex][src.level]) {
					return;
				}
				slowPercent = src.towerData.stats[TowerType.powerIndex][src.level];
				// A power of 100 or more freezes the unit instead of slowing it, and a freeze
				// already running is not extended.
				if (slowPercent >= 100) {
					if (!frozen) {
						frozen = true;
						stunEnd = Actor.screen.effectClock + src.towerData.stats[TowerType.SLOW_INDEX][src.level] * 10;
					}
					return;
				}
				slowed = true;
				slowEnd = Actor.screen.effectClock + src.towerData.stats[TowerType.SLOW_INDEX][src.level] * 10;
			}
		}
	}

	/**
	  判断能否以该兵为目标
	 */
	public boolean canTarget(Soldier target) {
		// Each healer flag allows one unit class: air 2, navy 3, infantry 0, armour 1.
		if (kind.healsAir && target.unitClass == 2) {
			return true;
		} else if (kind.healsNavy && target.unitClass == 3) {
			return true;
		} else if (kind.healsInfantry && target.unitClass == 0) {
			return true;
		} else if (kind.healsArmour && target.unitClass == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	  医疗兵按间隔为目标列表中存活的兵加血
	 */
	public void refreshBuffs() {
		SysTimer.getInstance();
		// This acts only once counter milliseconds have passed since the last action, then
		// heals every target that is not dead.
		if (elapsed + counter > System.currentTimeMillis() == false) {
			SysTimer.getInstance();
			// Resetting elapsed before healing spaces the heals counter milliseconds apart.
			elapsed = System.currentTimeMillis();
			LevelList soldiers = layer.items;

			for (int k = 0; k < soldiers.size; k++) {
				Soldier h =
						(Soldier) (layer.get(k));
				if (!h.dead) {
					// Dead targets in the layer are skipped. A visible healer heals costB percent,
					// an extra healer heals extraPercent.
					if (kind.visible) {
						h.heal(kind.costB);
					} else if (kind.extra) {
						h.heal(kind.extraPercent);
					}
				}
			}
		}
	}

	/**
	  按最大血量的百分比加血
	 */
	public void heal(int percent) {
		// With maxHp 200, a 15 percent heal adds 30, capped at max. The heal effect then shows for
		// 4 effectClock units.
		hp += maxHp * percent / 100;
		if (hp > maxHp) {
			hp = maxHp;
		}
		healing = true;
		healEnd = Actor.screen.effectClock + 4;
	}
}
