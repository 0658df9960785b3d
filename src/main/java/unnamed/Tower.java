package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A placed tower. Its grid cell comes from its pixel position, and its stats are read from
 * towerData.stats rows at the column of the current level.
 */
public final class Tower extends Actor {
    private static final Logger messenger = Logger.getInstance();
    public TowerType towerData;
    public int gridY;
    public int gridX;
    public static TiledSprite[] frames;
    private static TiledSprite shootSprite;
    private static TiledSprite missileSprite;
    public int damage;
    private int levelIndex;
    private int animFrame;
    private int frameCounter;
    public int level;
    private int upgradeTicks;
    private int upgradeProgress;
    public boolean upgrading;
    private long lastUpgradeTime;
    private static Image levelImage;
    private boolean areaAttack = false;
    private int animTicks;
    private int facing;            // facing: 0 up, 1 right, 2 down, 3 left
    private SceneLayer container;  // the targets, the same list as Actor.layer
    /**
     * This array is static and shared by every tower. applyResearch rewrites it from
     * baseUpgradeTimes, which never changes.
     */
    public static int[] upgradeTimes = {3, 4, 5, 6, 7};
    public static final int[] baseUpgradeTimes = {3, 4, 5, 6, 7};

    public Tower(BattleScreen game, Placement placement, TowerType levelData) {
        super(placement);
        new LevelList();
        screen = game;
        towerData = levelData;
        // The sprites are static, so only the first tower built triggers the load.
        if (frames == null)
            game.loadTowerSprites();
        // The row index comes from the y pixel and the column from x, after removing the board
        // offset. For example, offsetY 10, tileSize 20 and y 50 give 2.
        gridX = (placement.y - screen.offsetY) / BattleScreen.tileSize;
        gridY = (placement.x - screen.offsetX) / BattleScreen.tileSize;
        super.type = levelData.kind;
        // Types 5 and 6 hit the tiles around them instead of firing missiles at queued soldiers.
        if (super.type == 6 || super.type == 5) {
            areaAttack = true;
        } else {
            areaAttack = false;
        }
        // Row 0 is damage, and column 0 is level 0.
        damage = towerData.stats[0][0];
        // The table stores cooldown in tenths of a second, so 5 becomes 500 ms.
        counter = towerData.stats[TowerType.RATE_INDEX][0] * 100;
        range = towerData.stats[TowerType.RANGE_INDEX][0];
        facing = 1;
        animFrame = getAnimFrame(facing, levelIndex);
        int[] capacities = towerData.stats[TowerType.TARGET_INDEX];
        // Capacity comes from the highest level's column, so the container never needs to grow on
        // upgrade.
        super.layer = container = new SceneLayer(capacities[capacities.length - 1]);
        // This runs on every construction, so the shared images are reloaded each time a tower is
        // built.
        loadImages();
    }

    public final void paint(Graphics graphics) {
        if (frames == null) {
            return;
        }
        // skip drawing when outside the visible screen area
        if (bounds.x + getWidth() <= 0 || bounds.x > 240 + Math.abs(graphics.getTranslateX()) || bounds.y + getHeight() <= 0
                || bounds.y > 320 + Math.abs(graphics.getTranslateY())) {
        } else {
            // Type 7 cycles row 1 here on every paint. Other types advance their frame in update.
            if (super.type == 7) {
                // update returns before its own frame step for type 7, so that frame advances
                // here.
                frameCounter++;
                if (frameCounter >= frames[super.type].frameCount(1))
                    frameCounter = 0;
            }
            animTicks++;
            // The seat animation cycles on every visible paint, even when the seat is not drawn.
            if (animTicks >= shootSprite.frameCount(0)) {
                animTicks = 0;
            }
            // Types 3 and 6 never get the seat sprite or the half-tile lift.
            if (super.type == 3 || super.type == 6) {
                frames[super.type].draw(graphics, animFrame, frameCounter, bounds.x, bounds.y);
            } else {
                // On a special tile, the seat sprite is drawn under the tower and both are lifted
                // by half a tile.
                if (screen.isSpecialTileAt(bounds.x, bounds.y)) {
                    shootSprite.draw(graphics, 0, animTicks, bounds.x, bounds.y - (BattleScreen.tileSize >> 1));
                    frames[super.type].draw(graphics, animFrame, frameCounter, bounds.x, bounds.y - (BattleScreen.tileSize >> 1));
                } else {
                    frames[super.type].draw(graphics, animFrame, frameCounter, bounds.x, bounds.y);
                }
            }
            // The level icons sit 7 px apart in the strip, so level * 7 selects the icon for this
            // level.
            Gfx.drawCell(graphics, bounds.x - 2 + (getWidth() >> 1), bounds.y - 3 + (getHeight() >> 1), levelImage, 0,
                    level * 7, 10, 7, 40);
            if (upgrading) {
                missileSprite.draw(graphics, 0, upgradeProgress, bounds.x, bounds.y + 3);
                // The upgrade time in seconds is spread over the missile frames. For example, 3 s
                // over 6 frames gives one frame per 500 ms.
                long interval = (upgradeTimes[level] * 1000) / missileSprite.frameCount(0);
                SysTimer.refresh();
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpgradeTime >= interval) {
                    lastUpgradeTime = currentTime;
                    upgradeProgress++;
                    // Progress stops at the last frame and holds there until finishUpgrade runs.
                    upgradeProgress = upgradeProgress >= missileSprite.frameCount(0) - 1 ? missileSprite.frameCount(0) - 1 : upgradeProgress;
                }
                // The bar is green on a black outline.
                graphics.setColor(65280);
                // The bar is at most 24 px wide, full when upgradeTicks reaches upgradeTimes[level],
                // as applyResearch finishes the upgrade then.
                graphics.fillRect(bounds.x - 12, bounds.y + 10, 24 * upgradeTicks / upgradeTimes[level], 2);
                graphics.setColor(0);
                graphics.drawRect(bounds.x - 12, bounds.y + 10, 24, 2);
            }
        }
    }

    /**
     * On failure this returns false, and sprites assigned before the error stay loaded.
     */
    private static boolean loadImages() {
        try {
            levelImage = Gfx.loadImage(levelImage, "/level.png");
            missileSprite = new TiledSprite("/missile", "towercreate", true);
            shootSprite = new TiledSprite("/tower", "towerseat", true);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * frames is left loaded. The next Tower constructor reloads the images cleared here.
     */
    public static void releaseImages() {
        levelImage = null;
        if (missileSprite != null) {
            missileSprite.release();
            missileSprite = null;
        }
        if (shootSprite != null) {
            shootSprite.release();
            shootSprite = null;
        }
    }

    public final void update() {
        // A tower that is upgrading neither purges targets nor fires; paint drives the upgrade
        // animation.
        if (upgrading) {
            return;
        }
        // Drops targets that are null, dead, touching the tower, arrived or no longer in use. i--
        // rechecks the element that shifted into slot i.
        for (int i = 0; i < container.size(); i++) {
            Soldier soldier;
            if ((soldier = (Soldier) container.get(i)) == null || soldier.dead || collidesWith(soldier) || soldier.arrived || !soldier.isInUse()) {
                container.removeItem(soldier);
                i--;
                // Type 7 marks trained soldiers airborne when they leave its list.
                if (super.type == 7 && soldier != null && soldier.trained) {
                    soldier.airborne = true;
                }
            }
        }
        // Type 7 never fires. It only keeps trained soldiers inside its list grounded.
        if (super.type == 7) {
            for (int i = 0; i < container.size(); i++) {
                Soldier soldier;
                if ((soldier = (Soldier) container.get(i)).trained)
                    soldier.airborne = false;
            }
            return;
        }
        Soldier first;
        // The first slot is null when nothing is queued. The tower then returns to its idle frame;
        // non-area towers stop, while area towers still fire on cooldown.
        if ((first = (Soldier) container.get(0)) == null || first.dead || collidesWith(first) || first.arrived || !first.isInUse()) {
            // Index 0 is the idle row.
            levelIndex = 0;
            animFrame = getAnimFrame(facing, levelIndex);
            if (super.type != 7) {
                frameCounter = 0;
            }
            if (!areaAttack) {
                return;
            }
        }
        // Fires once counter milliseconds have passed since the last shot recorded in elapsed.
        long readyTime = elapsed + counter;
        SysTimer.refresh();
        // elapsed is restamped before firing, so the next shot waits a full cooldown from now.
        if (readyTime <= System.currentTimeMillis()) {
            SysTimer.refresh();
            elapsed = System.currentTimeMillis();
            if (areaAttack) {
                // The area radius in tiles is range / tileSize.
                screen.updateTilesAround(this, gridY, gridX, range / BattleScreen.tileSize);
                return;
            }
            for (int i = 0; i < container.size(); i++) {
                Soldier target = (Soldier) container.get(i);
                // Damage is scaled by the percent for the target's unit class and rounded up. For
                // example, 15 at 50% gives ceilDiv(750, 100) = 8.
                int percent = towerData.classPercents[target.unitClass];
                MissileEffect missile = MissileEffect.obtain(this, target, Gfx.ceilDiv(damage * percent, 100));
                screen.backgroundLayer.add(missile);
            }
            // Index 1 selects the firing row until its frames run out.
            levelIndex = 1;
        }
        animFrame = getAnimFrame(facing, levelIndex);
        frameCounter++;
        // When the firing animation wraps, the tower goes back to the idle row.
        if (frameCounter >= frames[super.type].frameCount(animFrame)) {
            frameCounter %= frames[super.type].frameCount(animFrame);
            levelIndex = 0;
        }
    }

    /**
     * Splash damage: every monster within range of origin, measured as a circle by squared
     * distance, is hit except origin itself. Classes at 0% are skipped, and damage here rounds
     * down.
     */
    public final void attackTargets(Soldier origin, int range) {
        // Comparing squared distances avoids a square root; range 30 gives 900.
        int rangeSquared = range * range;
        for (int i = 0; i < screen.monsterList.size(); i++) {
            Soldier other;
            if ((other = (Soldier) screen.monsterList.get(i)) != origin) {
                int dx = other.bounds.x - origin.bounds.x;
                int dy = other.bounds.y - origin.bounds.y;
                int percent;
                if (dx * dx + dy * dy <= rangeSquared && (percent = towerData.classPercents[other.unitClass]) != 0) {
                    // Rounding down means 15 at 50% gives 7 here, against 8 for a direct missile.
                    other.takeHit(damage * percent / 100, this);
                }
            }
        }
    }

    /**
     * Mode 1 towers never turn. On a tie between dx and dy the tower faces horizontally.
     */
    public final void faceTarget(Soldier target) {
        if (towerData.mode == 1) {
            return;
        }
        if (target == null) {
            return;
        }
        int dx = bounds.x - target.bounds.x;
        int dy = bounds.y - target.bounds.y;
        // dx and dy are tower minus target, so a positive dy means the target is above (facing 0)
        // and a positive dx means it is to the left (facing 3).
        if (Math.abs(dx) < Math.abs(dy)) {
            if (dy > 0) {
                facing = 0;
            } else {
                facing = 2;
            }
        } else if (dx > 0) {
            facing = 3;
        } else {
            facing = 1;
        }
        animFrame = getAnimFrame(facing, levelIndex);
    }

    /**
     * Directional towers use row direction * 2 + index, so direction 3 while firing gives row 7.
     * Type 7 always uses row 1, and types 5 and 6 ignore direction.
     */
    private int getAnimFrame(int direction, int index) {
        if (super.type == 7) {
            return 1;
        }
        // directional towers keep two animation rows per facing
        if ((super.type != 5) && super.type != 6) {
            return (direction << 1) + index;
        }
        return index;
    }

    /**
     * Counts one tick of an active upgrade. upgradeTimes is static, so the rebuilt times apply to
     * every tower.
     */
    public final void applyResearch() {
        if (!upgrading) {
            return;
        }
        upgradeTicks++;
        // Times are rebuilt from baseUpgradeTimes on every tick, so repeated ticks do not shrink
        // them further.
        if (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建")) != 0) {
            for (int i = 0; i < upgradeTimes.length; i++) {
                // With bonus 2, base times 3,4,5,6,7 become 2,2,3,3,4.
                if (baseUpgradeTimes[i] % (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建")) == 0 ? 1 : UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建"))) % 2 != 0) {
                    upgradeTimes[i] = (baseUpgradeTimes[i]
                            / (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建")) == 0 ? 1 : UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建"))))
                            + 1;
                } else {
                    upgradeTimes[i] = (baseUpgradeTimes[i]
                            / (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建")) == 0 ? 1 : UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("速建"))));
                }
            }
            // This is logged on every tick of every upgrading tower while the bonus is unlocked.
            messenger.log(this, "【速建】科技已开启");
        }
        // Completes once the ticks reach the time for the current level.
        if (upgradeTicks >= upgradeTimes[level]) {
            finishUpgrade();
        }
    }

    /**
     * The cost of the next level is taken from gold as soon as the upgrade starts.
     */
    public final void startUpgrade() {
        upgradeProgress = 0;
        upgrading = true;
        upgradeTicks = 0;
        // Column level + 1 must exist, so level must be 3 or below when an upgrade starts.
        int cost = towerData.stats[TowerType.COST_ROW][level + 1];
        // Gold is not checked here and can drop below zero.
        screen.gold -= cost;
        Gfx.log("炮塔升级 \n 等级 " + level + " to " + (level + 1) + "\n 攻击 "
                + towerData.stats[0][level] + " to "
                + towerData.stats[0][level + 1] + "\n 花钱：" + cost);
        SysTimer.refresh();
        // This starts the clock paint uses to step the missile frames.
        lastUpgradeTime = System.currentTimeMillis();
    }

    public final void finishUpgrade() {
        upgrading = false;
        level++;
        damage = towerData.stats[0][level];
        // A level whose cooldown is 0 keeps the previous cooldown.
        if (towerData.stats[TowerType.RATE_INDEX][level] != 0) {
            counter = towerData.stats[TowerType.RATE_INDEX][level] * 100;
        }
        // Range is always replaced, even when the new column holds 0, unlike cooldown.
        range = towerData.stats[TowerType.RANGE_INDEX][level];
        // Reselects whatever tower is under the cursor so the selection shows the new stats.
        Tower tower = screen.findTowerAt(screen.cursorX, screen.cursorY);
        // The tower under the cursor may be a different tower or none.
        screen.towerList.setCurrent(tower);
    }

    public final void sell() {
        int total = 0;
        // The build cost (column 0) plus each upgrade paid up to the current level.
        for (int i = 0; i <= level; i++) {
            total += towerData.stats[TowerType.COST_ROW][i];
        }
        // The refund is total minus half the total (rounded up), divided by the bonus. For
        // example, total 150 gives 75 with no bonus and 150 - 25 = 125 with bonus 3.
        screen.gold += total - (total - Gfx.ceilDiv(total, 2))
                / (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("回收")) == 0 ? 1 : UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("回收")));
        if (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("回收")) != 0) {
            messenger.log(this, "【回收】科技已开启");
        }
        // The tower is removed from the list after the refund is credited.
        screen.towerList.removeItem(this);
        messenger.log(this, "卖堡得到金币： " + (total - (total - Gfx.ceilDiv(total, 2))
                / (UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("回收")) == 0 ? 1 : UpgradeTree.getBonusIfUnlocked(BattleScreen.upgradeTree.findUpgrade("回收")))));
    }

}
