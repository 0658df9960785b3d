/*
 * Drives pooled projectiles from a tower to a Soldier target and settles the hit. obtain takes the
 * first free instance from a static pool, growing it by ten when none is free, and launch sets its
 * start point, speed and the shared sprites for the tower type. On each update it moves by tower
 * type: eight-way steps for types 2 and 4, a straight-line path for 8, an instant hit for 5 and 6,
 * and midpoint halving for the rest. On the hit it calls takeHit and, with a positive splash
 * radius, attackTargets. paint draws the projectile while it flies and an impact animation
 * afterwards; the last frame of that animation returns the instance to the pool.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 飞向目标的弹道特效。单位产生攻击后通过此对象飞向目标并在命中时结算伤害与附加效果。
 *
 * <p>对象池化——预分配 20 个实例循环使用，不够用时每次再扩充 10 个</p>
 */
public final class MissileEffect extends Entity {
	private Soldier target;
	/**
	 * Kept across pool reuse: launch sets it only for types 0, 1, 2, 4, 6 and 8, so types 3 and 5
	 * keep whatever speed the instance last had, which starts at 3.
	 */
	private int speed = 3;
	// 飞行方向：0 左, 1 左上, 2 上, 3 右上, 4 右, 5 右下, 6 下, 7 左下
	private int direction;
	/**
	 * Set by launch and cleared by reset; obtain hands out only instances that have it set.
	 */
	public boolean free;
	/**
	 * Counts update calls since launch. The halving path uses it to choose its moves, paint draws
	 * no projectile while it is 0, and past 100 the flight is dropped.
	 */
	private int step;
	private int frame;
	/**
	 * Set once the projectile reaches its target; update then stops moving it and paint switches
	 * to the impact animation.
	 */
	private boolean done;
	private int maxSteps = 2;
	private Tower tower;

	/**
	 * Entries are only added, never removed; instances are reused by marking them free.
	 */
	private static LevelList pool;
	private static TiledSprite missileSprite;
	private static TiledSprite paodanSprite;
	private static TiledSprite yuleiSprite;
	private static TiledSprite blastSprite;
	private static TiledSprite fogbombSprite;
	private static TiledSprite sparkSprite;
	private static TiledSprite waterSprite;
	private static Image fogImage;

	private int damage = 0;

	/**
	 * 预分配指定数量的弹道特效对象到池中
	 */
	static {
		pool = new LevelList(20, 10);
		for (int i = 0; i < 20; i++) {
			pool.add(new MissileEffect());
		}
	}

	/**
	 * @param damage
	 *            命中时作用于目标的伤害数值
	 * @return 已配置好发射参数并立即发射的 MissileEffect 对象
	 */
	public static MissileEffect obtain(Tower tower, Soldier target,
			int damage) {
		MissileEffect missile = null;
		int i = MissileEffect.pool.size;
		// The empty loop stops at the first free instance. If none is free, missile holds the last
		// one checked, or null for an empty pool, which is why free is checked again below.
		for (int j = 0; j < i
				&& !(missile = (MissileEffect) MissileEffect.pool.get(j)).free; j++)
			;
		if (missile != null && missile.free) {
			missile.launch(tower, target, damage);
			return missile;
		}
		// Grows the pool by ten; index i, the old size, is then the first of the new free
		// instances.
		for (int j = 0; j < 10; j++) {
			MissileEffect.pool.add(new MissileEffect());
		}
		missile = (MissileEffect) MissileEffect.pool.get(i);
		missile.launch(tower, target, damage);
		return missile;
	}

	/**
	 * Frees every pooled instance at once, dropping flights and impact animations without dealing
	 * damage.
	 */
	public static void resetPool() {
		int to = MissileEffect.pool.size;
		MissileEffect missile = null;
		for (int i = 0; i < to; i++) {
			missile = (MissileEffect) MissileEffect.pool.get(i);
			missile.reset();
		}
	}

	/**
	 * Leaves target, tower, damage and direction in place; launch overwrites them on reuse.
	 */
	private void reset() {
		this.free = true;
		this.done = false;
		this.frame = 0;
		this.step = 0;
	}

	private MissileEffect() {
		this.free = true;
		this.target = null;
		this.tower = null;
		this.damage = 0;
	}

	/**
	 * The missile starts at the attacker's position. Target and tower must be non-null, because
	 * update and paint read them without checks.
	 */
	private void launch(Tower tower, Soldier target, int damage) {
		this.free = false;
		this.done = false;
		this.frame = 0;
		this.step = 0;
		this.target = target;
		this.tower = tower;
		this.damage = damage;

		this.setX(this.tower.bounds.x);
		this.setY(this.tower.bounds.y);

		switch (this.tower.type) {
		case 0:
		case 2:
			this.speed = 10;
			break;

		case 1:
		case 6:
			this.speed = 6;
			break;

		case 4:
			this.speed = 8;
			break;
			
		case 8:
			this.speed = 5;
			break;
		}

		int atkCase = this.tower.type;

		// Loads the flight graphic for types 1, 2, 4 and 8, then the switch below loads the impact
		// sprite that paint uses for the same type. A failed load is printed and leaves that cache
		// null.
		loadSprites(atkCase);

		try {
			// Types 4 and 5 share the water impact. Types without a case here, such as 7, get no
			// impact sprite, and paint has no case for them either.
			switch (atkCase) {
			case 0:
			case 2:
				if (sparkSprite == null) {
					sparkSprite = new TiledSprite("/missile", "spark", true);
				}
				return;
			case 1:
			case 3:
			case 6:
				if (blastSprite == null) {
					blastSprite = new TiledSprite("/missile", "baozha", true);
				}
				return;
			case 8:
				if (fogbombSprite == null) {
					fogbombSprite = new TiledSprite("/missile", "fogbomb", true);
				}
				return;
			case 4:
				
			case 5:
				if (waterSprite == null) {
					waterSprite = new TiledSprite("/missile", "water", true);
				}
				return;		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadSprites(int atkCase) {
		try {
			if (atkCase == 8) {
				fogImage = Gfx.loadImage(fogImage, "/missile/fog.png");
			} else if (atkCase == 2) {
				if (missileSprite == null) {
					missileSprite = new TiledSprite("/missile", "missilex",
							true);
				}				
			} else if (atkCase == 1){
				// 炮弹
				if (paodanSprite == null) {
					paodanSprite = new TiledSprite("/missile", "paodan",
							true);
				}
			} else if (atkCase == 4) {
				// yulei
				if (yuleiSprite == null) {
					yuleiSprite = new TiledSprite("/missile", "yulei",
							true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics graphics) {
		// After a hit, the impact is drawn only while the target is not waiting. Otherwise the
		// instance stays done and not free until resetPool.
		if (this.done) {
			if (!this.target.waiting) {
				int x;
				int y;
				// 按目标类别调整命中特效的纵向位置
				if (this.target.unitClass == 0) {
					x = this.target.bounds.x;
					y = this.target.bounds.y + 5;
				} else if (this.target.unitClass == 2) {
					x = this.target.bounds.x;
					y = this.target.bounds.y;
				} else {
					x = this.target.bounds.x;
					y = this.target.bounds.y + 10;
				}
				// Each impact case plays its sprite once and then resets the instance. For a
				// 6-frame sprite, frames 0 to 5 are drawn over six calls, and the sixth increment
				// makes frame / 6 equal 1, which triggers reset.
				switch (this.tower.type) {
				case 0:
				case 2:
					sparkSprite.draw(graphics, 0, this.frame
							% sparkSprite.frameCount(0), x, y);
					this.frame++;
					if (this.frame / sparkSprite.frameCount(0) > 0) {
						this.reset();
					}
					break;

				case 1:
				case 3:
				case 6:
					blastSprite.draw(graphics, 0, this.frame
							% blastSprite.frameCount(0), x, y);
					this.frame++;
					if (this.frame / blastSprite.frameCount(0) > 0) {
						this.reset();
					}
					break;

				case 4:
					waterSprite.draw(graphics, 0, this.frame
							% waterSprite.frameCount(0), x, y);
					this.frame++;
					if (this.frame / waterSprite.frameCount(0) > 0) {
						this.reset();
					}
					break;

				case 5:
					waterSprite.draw(graphics, 0, this.frame
							% waterSprite.frameCount(0), x, y);
					this.frame++;
					if (this.frame / waterSprite.frameCount(0) > 0) {
						this.reset();
					}
					break;

				case 8:
					fogbombSprite.draw(graphics, 0, this.frame
							% fogbombSprite.frameCount(0), x, y);
					this.frame++;
					if (this.frame / fogbombSprite.frameCount(0) > 0) {
						this.reset();
					}
					break;
				}

			}
		} else if (this.step != 0) {
			// Only types 1, 2, 4 and 8 have an in-flight graphic, drawn with the direction chosen
			// by update; other types show nothing until impact.
			switch (this.tower.type) {
			case 1:
				paodanSprite.drawCells(graphics, this.direction, 0, this.bounds.x, this.bounds.y);
				break;
			case 2:
				missileSprite.drawCells(graphics, this.direction, 0, this.bounds.x, this.bounds.y);
				break;
			case 4:
				yuleiSprite.drawCells(graphics, this.direction, 0, this.bounds.x, this.bounds.y);
				break;
			case 8: // fog
				if (this.step == 0) {
					Gfx.drawCell(graphics, this.bounds.x, this.bounds.y
							- this.tower.getHeight(), fogImage, 0, 0, 10, 9, 0);
				} else if (this.step == 1) {
					Gfx.drawRegion(graphics, fogImage, 0, 0,
							10, 9, 2, this.bounds.x,
							this.bounds.y - this.tower.getHeight());
				} 
				break;
			}

		}
	}

	/**
	 * Does nothing once done is set, leaving paint to finish the impact.
	 */
	public final void update() {
		if (!this.done) {
			int attackKind = this.tower.type;
			// A waiting target cancels the flight without damage. free is now set, which keeps the
			// proximity check below from ending the flight.
			if (this.target.waiting) {
				this.reset();
			} else {
				int speedY;
				switch (attackKind) {
				case 2:
					
				case 4:

					// Picks one of the eight directions from the signs of the x and y gaps: a
					// target to the right and below gives 5, and one straight above, or on the
					// same spot, gives 2.
					if (this.target.bounds.x > this.bounds.x) {
						if (this.target.bounds.y > this.bounds.y) {
							this.direction = 5;
						} else if (this.target.getY() < this.getY()) {	
							this.direction = 3;
						} else {
							this.direction = 4;
						}
					} else {
						if (this.target.getX() < this.getX()) {
							if(this.target.getY() > this.getY()){
								this.direction = 7;
							}else if (this.target.getY() < this.getY()) {	
								this.direction = 1;
							}else {
								this.direction = 0;
							}
						}else if (this.target.getY() > this.getY()) {
							this.direction = 6;
						} else  {
							this.direction = 2;
						}
					}
					// Diagonal moves use one and a half times the speed on each axis (15 for type
					// 2, 12 for type 4), while straight moves use speed.
					speedY = this.speed * 3 / 2;
					switch (this.direction) {
					// Each move clamps each axis to the target's coordinate, so the projectile
					// never passes it; once both axes match, the proximity check ends the flight.
					case 0:
						this.setX(this.getX() - this.speed);
						if (this.getX() < this.target.getX()) {
							this.setX(this.target.getX());
						}
						break;
					case 1:
						this.setX(this.getX() - speedY);
						this.setY(this.getY() - speedY);
						if (this.getX() < this.target.getX()) {
							this.setX(this.target.getX());
						}
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 2:
						this.setY(this.getY() - this.speed);
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 3:					
						this.setX(this.getX() + speedY);
						this.setY(this.getY() - speedY);
						if (this.getX() > this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 4:					
						this.setX(this.getX() + this.speed);
						if (this.getX() > this.target.getX()) {
							this.setX(this.target.getX());
						}
						break;
					case 5:					
						this.setX(this.getX() + speedY);
						this.setY(this.getY() + speedY);
						if (this.getX() > this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 6:
						this.setY(this.getY() + this.speed);
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 7:
						this.setX(this.getX() - speedY);
						this.setY(this.getY() + speedY);
						if (this.getX() < this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;

					}
					break;
				case 5:
				case 6:
					this.done = true;

					break;
				case 8:					
					// The axis with the larger gap moves by speed and the other by speed scaled by
					// the ratio of the gaps. At speed 5 with the target 40 right and 20 below,
					// speedY is 5*20/40 = 2 and direction is 5, so x moves 5 and y moves 2. When
					// the major gap reaches zero the roles flip, and the remaining gap closes at
					// full speed.
					boolean isHorizontal = Math.abs(this.target.getX() - this.getX()) > Math.abs(this.target.getY() - this.getY());
					speedY = 0;
					if(isHorizontal){
						if (this.target.getX() != this.getX()) {
							speedY = this.speed * Math.abs(this.target.getY() - this.getY()) / Math.abs(this.target.getX() - this.getX());
						} 
					} else {
						if (this.target.getY() != this.getY()) {
							speedY = this.speed * Math.abs(this.target.getX() - this.getX()) / Math.abs(this.target.getY() - this.getY());
						} 
					}
					if (this.target.getX() > this.getX()) {
						if (this.target.getY() > this.getY()) {
							this.direction = 5;
						} else if (this.target.getY() < this.getY()) {	
							this.direction = 3;
						} else {
							this.direction = 4;
						}
					} else {
						if (this.target.getX() < this.getX()) {
							if(this.target.getY() > this.getY()){
								this.direction = 7;
							}else if (this.target.getY() < this.getY()) {	
								this.direction = 1;
							}else {
								this.direction = 0;
							}
						}else if (this.target.getY() > this.getY()) {
							this.direction = 6;
						} else  {
							this.direction = 2;
						}
					}
					switch (this.direction) {
					case 0:
						this.setX(this.getX() - this.speed);
						if (this.getX() < this.target.getX()) {
							this.setX(this.target.getX());
						}
						break;
					case 1:
						this.setX(this.getX() - (isHorizontal?this.speed:speedY));
						this.setY(this.getY() - (isHorizontal?speedY:this.speed));
						if (this.getX() < this.target.getX()) {
							this.setX(this.target.getX());
						}
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 2:
						this.setY(this.getY() - this.speed);
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 3:					
						this.setX(this.getX() + (isHorizontal?this.speed:speedY));
						this.setY(this.getY() - (isHorizontal?speedY:this.speed));
						if (this.getX() > this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() < this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 4:					
						this.setX(this.getX() + this.speed);
						if (this.getX() > this.target.getX()) {
							this.setX(this.target.getX());
						}
						break;
					case 5:					
						this.setX(this.getX() + (isHorizontal?this.speed:speedY));
						this.setY(this.getY() + (isHorizontal?speedY:this.speed));
						if (this.getX() > this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 6:
						this.setY(this.getY() + this.speed);
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					case 7:
						this.setX(this.getX() - (isHorizontal?this.speed:speedY));
						this.setY(this.getY() + (isHorizontal?speedY:this.speed));
						if (this.getX() < this.target.getX()) {							
							this.setX(this.target.getX());
						}
						if (this.getY() > this.target.getY()) {
							this.setY(this.target.getY());
						}
						break;
					}
					break;	
				default:
					// 每步向目标逼近一半距离
					switch (this.step) {
					case 0:
						// The addition binds before the shift, so this is the midpoint of the
						// current and target positions.
						this.setX(this.target.getX() + this.getX() >> 1);
						this.setY(this.target.getY() + this.getY() >> 1);
						break;
					case 1:
						this.setX(this.target.getX() + this.getX() >> 1);
						this.setY(this.target.getY() + this.getY() >> 1);
						break;
					}
					// The halving path sets done on its third update. Starting at x 0 with the
					// target at 100, step 0 moves to 50, step 1 to 75, and step 2 sets done at 75,
					// unless the proximity check fired first.
					if (this.step >= this.maxSteps) {
						this.done = true;
					}
					break;					

				}
			}
			this.step++;
			// Any kind counts as a hit once it is within speed of the target on both axes. This
			// check also ends the directional flights; a flight cancelled above is free and skips it.
			if (!this.done && !this.free
					&& Math.abs(this.target.getX() - this.getX()) < this.speed
					&& Math.abs(this.target.getY() - this.getY()) < this.speed) {
				this.done = true;
			}

			// A flight still unresolved after 101 updates goes back to the pool, and reset clears
			// done, so no damage is dealt.
			if (this.step > 100) {
				this.reset();
			}

			if (this.done) {
				// Damage goes to the main target first; a positive splash radius then has the
				// tower apply its area attack around that target.
				this.target.takeHit(damage, tower);
				// 命中时附加额外效果
				if (tower.towerData.splashRadius > 0){
					tower.attackTargets(target, tower.towerData.splashRadius);
				}
			}
		}
	}
}
