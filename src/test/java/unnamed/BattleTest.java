/*
 * Drives the tower-defence battle through the emulator. The start hook opens the campaign list and
 * enters the battle page. The a-tests then play it by key presses, and the c-tests finish levels
 * and follow the pages that come after. Because of the name-ascending order, the b-tests run
 * between those two groups. They restart level 0 paused and call tower, soldier and missile
 * methods directly, so each rule is checked without the game loop racing them. All tests share one
 * static battle screen, so each either restarts it or builds on what the previous test left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle (page 5) as a player reaches it from the campaign list (page 7): waves, towers, the end
 * of a level and what follows; then the rules they rest on, checked on a paused battle.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest extends GamePages {
    /**
     * The one battle page, fetched once from the game and shared by every test; its public fields
     * are read and written directly.
     */
    static BattleScreen battle;

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        // Page 7 is the campaign list, and FIRE (key -5) there opens the selected level on page 5,
        // so the battle reference is taken only after that key.
        screen.setScene(1, 7, 0);
        Emulator.waitFor(() -> screen.getScene() == game.getPage(7), 10000);
        Emulator.key(-5);
        battle = (BattleScreen) game.getPage(5);
        Emulator.waitFor(() -> screen.getScene() == battle, 10000);
    }

    @Test
    public void a1_levelOpensFromCampaignList() throws Exception {
        // A freshly opened level starts in state 0 (running), with 150 gold and 10 lives on a grid
        // 12 columns wide.
        assertEquals(0, battle.state);
        assertEquals(12, battle.colCount);
        assertEquals(150, battle.gold);
        assertEquals(10, battle.lives);
        assertEquals(4, battle.buttons.length);
        assertEquals(2, battle.towerTypes.length);
        int col = battle.cursorCol;
        // Key -4 steps the cursor one column right, which cursorTo relies on.
        Emulator.key(-4);
        assertEquals(col + 1, battle.cursorCol);
    }

    @Test
    public void a2_wavesWalkThePathAndTheGoalCosts() throws Exception {
        // Waves spawn by themselves; the first soldier must advance more than 20 pixels, and one
        // reaching the goal must cost a life, which may take up to 40 seconds.
        Emulator.waitFor(() -> battle.monsterList.size() > 0, 10000);
        final Soldier first = (Soldier) battle.monsterList.get(0);
        final int x = first.getX();
        Emulator.waitFor(() -> first.getX() > x + 20, 10000);
        Emulator.waitFor(() -> battle.lives < 10, 40000);
    }

    @Test
    public void a3_buildUpgradeSellWithKeys() throws Exception {
        // Restarting gives back the level's 150 gold, so the cost arithmetic below starts from a
        // known value.
        restart();
        cursorTo(11, 1);
        // FIRE on an empty cell opens the build menu (state 1); '#' (35) moves the choice to the
        // second tower type, and '*' (42) then '0' (48) build it for 40 gold.
        Emulator.key(-5);
        assertEquals(1, battle.state);
        Emulator.key(35);
        assertEquals(1, battle.towerChoice);
        Emulator.key(42);
        Emulator.key(48);
        assertEquals(1, battle.towerList.size());
        assertEquals(150 - 40, battle.gold);
        final Tower tower = (Tower) battle.towerList.get(0);
        // FIRE on the built tower opens its menu (state 2), and '*' starts an upgrade that takes
        // 30 of the 110 left.
        Emulator.key(-5);
        assertEquals(2, battle.state);
        Emulator.key(42);
        assertTrue(tower.upgrading);
        assertEquals(110 - 30, battle.gold);
        // The upgrade runs over time, so the test waits for level 1, where this tower's damage is
        // 18.
        Emulator.waitFor(() -> tower.level == 1 && !tower.upgrading, 8000);
        assertEquals(18, tower.damage);
        // FIRE reopens the tower menu and '#' sells it, refunding 35 of the 70 spent: 80 + 35 =
        // 115.
        Emulator.key(-5);
        Emulator.key(35);
        assertEquals(0, battle.towerList.size());
        assertEquals(80 + 35, battle.gold);
    }

    @Test
    public void a4_towerAimsAtSoldiersInRangeAndKills() throws Exception {
        restart();
        // FIRE then '0' builds at cell (4, 4) with whatever tower choice is current after the
        // restart.
        cursorTo(4, 4);
        Emulator.key(-5);
        Emulator.key(48);
        final Tower tower = (Tower) battle.towerList.get(0);
        // The tower's Actor layer holds its current targets; the first one is in range yet not
        // touching the tower, so targeting does not rest on collision.
        Emulator.waitFor(() -> ((Actor) tower).layer.size() > 0, 10000);
        final Soldier target = (Soldier) ((Actor) tower).layer.get(0);
        assertFalse(tower.collidesWith(target));
        Emulator.waitFor(() -> target.hp < target.maxHp, 5000);
        // Gold rises only once the tower's hits kill a soldier and its bounty is paid.
        final int gold = battle.gold;
        Emulator.waitFor(() -> battle.gold > gold, 10000);
    }

    @Test
    public void c1_winSavesProgressAndPlaysNextChapter() throws Exception {
        // winNow ends the level won; progress then shows in Game.maxLevel, in the level flags and
        // in the saved record mapInforJunHun4, and at least 100 points are scored.
        winNow();
        assertEquals(1, Game.maxLevel);
        assertEquals(1, Game.getLevelFlags()[0]);
        assertEquals(1, SaveManager.readRecord("mapInforJunHun4", 5, 0, 0)[0]);
        assertTrue(Game.totalScore >= 100);
        // FIRE on the win screen shows the online overlay; BACK (-7) then leads, after the first
        // level, to page 8 at story chapter 1.
        Emulator.key(-5);
        assertTrue(OnlineOverlay.isActive());
        Emulator.key(-7);
        Emulator.waitFor(() -> screen.getScene() == game.getPage(8), 10000);
        assertEquals(1, DialogScreen.chapter);
    }

    @Test
    public void c2_lastLevelWonPlaysEndStory() throws Exception {
        // Raising maxLevel to 8 makes the campaign list open level 8, the level this test treats
        // as the last.
        Game.maxLevel = 8;
        Emulator.key(-7);
        Emulator.waitFor(() -> screen.getScene() == game.getPage(7), 10000);
        Emulator.key(-5);
        Emulator.waitFor(() -> screen.getScene() == battle && battle.state == 0, 10000);
        assertEquals(8, Game.getCurrentLevel());
        winNow();
        // The same FIRE and BACK as after the first win now lead to page 9, whose private mode
        // field is 1.
        Emulator.key(-5);
        Emulator.key(-7);
        Emulator.waitFor(() -> screen.getScene() == game.getPage(9), 10000);
        assertEquals(1, ((Integer) field(game.getPage(9), "mode")).intValue());
    }

    @Test
    public void c3_lossGoesBackToCampaignList() throws Exception {
        // Setting scene page 5 directly starts a level again; with lives at 0 the running battle
        // ends lost in state 6, and FIRE there leads back to the campaign list.
        screen.setScene(1, 5, 0);
        Emulator.waitFor(() -> screen.getScene() == battle && battle.state == 0, 10000);
        battle.lives = 0;
        Emulator.waitFor(() -> battle.state == 6, 5000);
        Emulator.key(-5);
        Emulator.waitFor(() -> screen.getScene() == game.getPage(7), 10000);
    }

    // ------------------------------------------------------------ rules, on a paused battle

    @Test
    public void b1_targetingByClassPercentStealthAndRadar() throws Exception {
        // A paused level leaves the game loop idle, so only the calls below change targets and
        // health.
        restartPaused();
        // Anti-air type 9 and radar type 7 are placed by an infantry soldier and a unit-12 soldier
        // forced airborne; the anti-air tower then targets neither of them.
        Tower antiAir = build(9, 100, 100);
        Tower radar = build(7, 100, 140);
        Soldier infantry = spawn(0, 110, 110);
        Soldier stealth = spawn(12, 120, 120);
        stealth.airborne = true;
        antiAir.updateTarget(antiAir.towerData);
        assertEquals(0, ((Actor) antiAir).layer.size());
        // Gun type 0 takes the infantry soldier but not the airborne one.
        Tower gun = build(0, 100, 60);
        gun.updateTarget(gun.towerData);
        assertEquals(1, ((Actor) gun).layer.size());
        assertTrue(((Actor) gun).layer.get(0) == infantry);
        // The radar's own update clears the airborne flag of the soldier in its layer, so the
        // stealth soldier becomes targetable.
        radar.updateTarget(radar.towerData);
        radar.update();
        assertTrue(((Actor) radar).layer.indexOf(stealth) != -1);
        assertFalse(stealth.airborne);
    }

    @Test
    public void b2_damageByClassPercentSplashAndTechBonus() throws Exception {
        restartPaused();
        // Gun type 1 launches a missile into backgroundLayer that lands within five updates: 15
        // damage to the infantry soldier and none to the type-4 soldier beside it.
        Tower gun = build(1, 100, 100);
        Soldier infantry = spawn(0, 110, 100);
        Soldier tank = spawn(4, 112, 104);
        gun.updateTarget(gun.towerData);
        gun.update();
        MissileEffect missile = (MissileEffect) battle.backgroundLayer.get(0);
        for (int i = 0; i < 5; i++) {
            missile.update();
        }
        assertEquals(infantry.maxHp - 15, infantry.hp);
        assertEquals(tank.maxHp, tank.hp);
        // The howitzer's splash around the infantry soldier reaches the type-4 soldier about 4
        // pixels away and deals 40 to it.
        Tower howitzer = build(2, 60, 60);
        howitzer.attackTargets(infantry, howitzer.towerData.splashRadius);
        assertEquals(tank.maxHp - 40, tank.hp);
        // With 杀戮 unlocked a 20-point hit takes 22; the finally block locks it again because the
        // upgrade tree is static and later tests share it.
        TechButton slaughter = BattleScreen.upgradeTree.findUpgrade("杀戮");
        slaughter.unlocked = true;
        try {
            int hp = infantry.hp;
            infantry.takeHit(20, null);
            assertEquals(hp - 22, infantry.hp);
        } finally {
            slaughter.unlocked = false;
        }
    }

    @Test
    public void b3_bountyMoraleBonusAndGoldCap() throws Exception {
        // With 斗志 unlocked a kill pays a bounty of 5 plus 1; a second fatal hit on the same
        // soldier pays nothing more.
        restartPaused();
        TechButton morale = BattleScreen.upgradeTree.findUpgrade("斗志");
        morale.unlocked = true;
        try {
            Soldier s = spawn(0, 110, 100);
            battle.gold = 100;
            s.takeHit(1000, null);
            assertEquals(100 + 5 + 1, battle.gold);
            s.takeHit(1000, null);
            assertEquals(106, battle.gold);
            // From 9998 the 6 earned is cut at the gold cap of 9999.
            battle.gold = 9998;
            spawn(0, 110, 100).takeHit(1000, null);
            assertEquals(9999, battle.gold);
        } finally {
            morale.unlocked = false;
        }
    }

    @Test
    public void b4_upgradeTakesItsSecondsAndFastBuildHalvesThem() throws Exception {
        restartPaused();
        // An upgrade finishes on its third applyResearch call, after which range comes from the
        // stats column for level 1.
        Tower gun = build(0, 100, 100);
        gun.startUpgrade();
        gun.applyResearch();
        gun.applyResearch();
        assertTrue(gun.upgrading);
        gun.applyResearch();
        assertFalse(gun.upgrading);
        assertEquals(1, gun.level);
        assertEquals(gun.towerData.stats[TowerType.RANGE_INDEX][1], gun.range);
        // With 速建 unlocked, the next upgrade completes in two calls.
        TechButton fast = BattleScreen.upgradeTree.findUpgrade("速建");
        fast.unlocked = true;
        try {
            gun.startUpgrade();
            gun.applyResearch();
            gun.applyResearch();
            assertEquals(2, gun.level);
        } finally {
            fast.unlocked = false;
            // The static upgradeTimes may have been changed under fast build; copying
            // baseUpgradeTimes back gives later tests the normal times.
            System.arraycopy(Tower.baseUpgradeTimes, 0, Tower.upgradeTimes, 0, Tower.upgradeTimes.length);
        }
    }

    @Test
    public void b5_recyclingRaisesTheRefund() throws Exception {
        restartPaused();
        TechButton recycle = BattleScreen.upgradeTree.findUpgrade("回收");
        recycle.unlocked = true;
        try {
            // Starting from 0 gold, selling a new type-0 tower with 回收 unlocked leaves exactly the
            // refund, 30.
            battle.gold = 0;
            build(0, 100, 100).sell();
            assertEquals(30, battle.gold);
        } finally {
            recycle.unlocked = false;
        }
    }

    @Test
    public void b6_fireBurnsOnMarkedTilesAndFrostSlows() throws Exception {
        restartPaused();
        // Updating a flame tower at (90, 90) marks tile row 3, column 4; cells is row-major, so
        // its index is 3 × colCount + 4.
        Tower flame = build(6, 90, 90);
        flame.update();
        TileMark cell = battle.cells[3 * battle.colCount + 4];
        assertTrue(cell.isValid());
        // The soldier is set on that tile in walking state and moved once over a blank map; after
        // the move the mark reads invalid.
        Soldier s = spawn(0, 90, 70);
        s.tileX = 4;
        s.tileY = 3;
        s.setAnimState(1);
        s.markTime();
        s.move(new byte[battle.colCount * battle.rowCount], battle.colCount, battle.rowCount, new int[] {11}, new int[] {12});
        assertFalse(cell.isValid());
        // Resuming lets the game loop set the soldier on fire, after which its health is 23 below
        // maximum.
        battle.setState(0);
        Emulator.waitFor(() -> s.onFire, 2000);
        pause();
        final int hp = s.hp;
        assertEquals(s.maxHp - 23, hp);
        // With the tower gone and every mark cleared, the soldier still loses 3 more, so the
        // burning stays with the soldier.
        battle.towerList.removeItem(flame);
        for (int i = 0; i < battle.cells.length; i++) {
            battle.cells[i].valid = false;
        }
        battle.setState(0);
        Emulator.waitFor(() -> s.hp == hp - 3, 3000);
        pause();
        // tower() returns a fresh copy of type 8, so its stats can be changed here without
        // restoring them: chance 100 makes a hit slow by 30 percent, and power 100 freezes.
        TowerType fog = tower(8);
        fog.stats[TowerType.chanceIndex][0] = 100;
        Soldier t = spawn(0, 110, 110);
        t.takeHit(1, build(fog, 100, 100));
        assertTrue(t.slowed);
        assertEquals(30, t.slowPercent);
        fog.stats[TowerType.powerIndex][0] = 100;
        Soldier u = spawn(0, 110, 110);
        u.takeHit(1, build(fog, 100, 100));
        assertTrue(u.frozen);
    }

    @Test
    public void b7_aMedicGathersOnlyTheClassesItHeals() throws Exception {
        restartPaused();
        // Unit kind 7 comes from the private static unitKinds; with limitThreshold 100, a unit at
        // half health (50 percent) is below it.
        UnitKind repair = ((UnitKind[]) staticField("unitKinds"))[7];
        repair.limited = true; // it then repairs up to targetLimit units below limitThreshold percent
        repair.limitThreshold = 100;
        try {
            Soldier medic = spawn(7, 100, 100);
            Soldier jeep = spawn(4, 110, 100);
            Soldier infantry = spawn(0, 105, 100);
            jeep.hp = jeep.maxHp / 2;
            infantry.hp = infantry.maxHp / 2;
            // Both soldiers are at half health, so only the class rule separates them: the medic
            // gathers the type-4 soldier and leaves the infantry soldier out.
            assertTrue(medic.canTarget(jeep) && !medic.canTarget(infantry));
            medic.updateTarget(medic.kind);
            assertTrue(((Actor) medic).layer.indexOf(jeep) != -1);
            assertEquals(-1, ((Actor) medic).layer.indexOf(infantry));
        } finally {
            repair.limited = false;
            repair.limitThreshold = 0;
        }
    }

    @Test
    public void b8_aMissileAtASoldierThatStartsWaitingDealsNoDamage() throws Exception {
        restartPaused();
        // The gun's missile is updated once while its target is waiting; it is freed and does no
        // damage.
        Tower gun = build(0, 100, 100);
        Soldier s = spawn(0, 104, 100);
        gun.updateTarget(gun.towerData);
        gun.update();
        MissileEffect missile = (MissileEffect) battle.backgroundLayer.get(0);
        s.waiting = true;
        missile.update();
        s.waiting = false;
        assertEquals(s.maxHp, s.hp);
        assertTrue(missile.free);
    }

    @Test
    public void b9_sharedImagesKeepTheirOwnUseCounts() {
        // Gfx counts loads per image name: endstory.png, loaded once, drops to 0 on release, while
        // cg.png, loaded twice, returns 1 and then 0; loads take a leading slash and releases do
        // not.
        Gfx.loadImage("/endstory.png");
        Gfx.loadImage("/cg.png");
        Gfx.loadImage("/cg.png");
        assertEquals(0, Gfx.releaseImage("endstory.png"));
        assertEquals(1, Gfx.releaseImage("cg.png"));
        assertEquals(0, Gfx.releaseImage("cg.png"));
    }

    // ------------------------------------------------------------ helpers

    static void pause() throws Exception {
        // State 4 pauses the battle; the sleep gives the game loop time to see it before the test
        // touches the battle.
        battle.setState(4);
        Thread.sleep(300);
    }

    static void restart() throws Exception {
        pause();
        // start leaves the battle running, which is why restartPaused pauses a second time.
        Game.setCurrentLevel(0);
        battle.start();
    }

    static void restartPaused() throws Exception {
        restart();
        pause();
    }

    static void winNow() throws Exception {
        pause();
        // Soldiers are reset before the list is cleared, and waveIndex 99 is used as past the
        // level's waves; on resuming, the battle should end won in state 5.
        for (int i = 0; i < battle.monsterList.size(); i++) {
            ((Soldier) battle.monsterList.get(i)).reset();
        }
        battle.monsterList.clear();
        battle.waveIndex = 99;
        battle.setState(0);
        Emulator.waitFor(() -> battle.state == 5, 5000);
    }

    static void cursorTo(int col, int row) throws Exception {
        // Keys -4 and -3 step the column and -2 and -1 the row; each loop ends only when the
        // cursor stands on the wanted cell.
        while (battle.cursorCol != col) {
            Emulator.key(battle.cursorCol < col ? -4 : -3);
        }
        while (battle.cursorRow != row) {
            Emulator.key(battle.cursorRow < row ? -2 : -1);
        }
    }

    static TowerType tower(int id) throws Exception {
        // Reads towers.dat from the test classpath: a one-byte count, then records parsed in turn
        // until one has the id; each call builds a new TowerType.
        InputStream in = BattleTest.class.getResourceAsStream("/data/towers.dat");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        ByteCursor r = new ByteCursor(out.toByteArray());
        for (int n = r.readInt(1); n > 0; n--) {
            TowerType type = new TowerType();
            type.read(r);
            if (type.id == id) {
                return type;
            }
        }
        throw new AssertionError("no tower " + id);
    }

    static Tower build(int id, int x, int y) throws Exception {
        return build(tower(id), x, y);
    }

    static Tower build(TowerType type, int x, int y) {
        // The tower is placed by pixel position and added to towerList directly, spending no gold.
        Tower tower = new Tower(battle, new Placement(x, y, BattleScreen.tileSize), type);
        battle.towerList.add(tower);
        return tower;
    }

    static Soldier spawn(int type, int x, int y) throws Exception {
        // Every spawned soldier joins the level's first wave, takes its kind from unitKinds by
        // index, and is added to monsterList so that towers can find it.
        Wave wave = ((Wave[]) field(battle, "waves"))[0];
        UnitKind kind = ((UnitKind[]) staticField("unitKinds"))[type];
        Soldier s = Soldier.acquire(battle, new Placement(x, y, BattleScreen.tileSize), wave, type, kind, 0);
        battle.monsterList.add(s);
        return s;
    }

    static Object staticField(String name) throws Exception {
        // Reads a private static field of BattleScreen by reflection.
        java.lang.reflect.Field f = BattleScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
