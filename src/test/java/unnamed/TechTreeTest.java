package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Tech tree: opened from the campaign page (7) with the left soft key; keys move, fire unlocks with points. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TechTreeTest extends GamePages {
    static UpgradeTree tree;

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        // The tree is static and shared with the battle, so each test resets it before relying on
        // it.
        tree = BattleScreen.upgradeTree;
        screen.setScene(1, 7, 0); // the campaign list, as the intro story leads to it
        Emulator.waitFor(() -> screen.getScene() == game.getPage(7), 10000);
    }

    private static TechTreeView view() throws Exception {
        return (TechTreeView) field(game.getPage(7), "techTree");
    }

    private static String selected() {
        return tree.getSelected().name;
    }

    @Test
    public void a_moveAndUnlockWithPoints() throws Exception {
        reset("压制");
        // Each campaign passed gives one point.
        Game.updateMaxLevel(2); // two campaigns passed: two points
        Emulator.key(-6);
        Emulator.waitFor(() -> view() != null, 5000);
        assertEquals("压制", selected());
        Emulator.key(-5);
        Emulator.waitFor(() -> tree.findUpgrade("压制").unlocked, 5000);
        // Unlocking 压制 spends one of the two points.
        assertEquals(1, view().getPoints());
        Emulator.key(-2); // down to the first dependent
        Emulator.waitFor(() -> "杀伤".equals(selected()), 5000);
        Emulator.key(-4); // right within the tier
        Emulator.waitFor(() -> "精准".equals(selected()), 5000);
        Emulator.key(-5);
        Emulator.waitFor(() -> tree.findUpgrade("精准").unlocked, 5000);
        Emulator.key(-2);
        Emulator.waitFor(() -> "鹰眼".equals(selected()), 5000);
        // With no point left, fire leaves 鹰眼 locked; this is checked after moving up.
        Emulator.key(-5); // no point left
        Emulator.key(-1); // back up to the prerequisite
        Emulator.waitFor(() -> "精准".equals(selected()), 5000);
        assertFalse(tree.findUpgrade("鹰眼").unlocked);
        assertEquals(0, view().getPoints());
        // # jumps to the defence branch.
        Emulator.key(35); // the defence branch
        Emulator.waitFor(() -> "连击".equals(selected()), 5000);
        Emulator.key(-7);
        Emulator.waitFor(() -> view() == null, 5000);
        assertTrue(screen.getScene() == game.getPage(7));
    }

    /** What the tree opened acts in the next battle: 压制 +10% damage for all towers, 精准 a second target for tower 0. */
    @Test
    public void b_unlockedTechsActInTheBattle() throws Exception {
        // Relies on test a's unlocks: NAME_ASCENDING runs a first.
        Emulator.key(-5);
        final BattleScreen battle = (BattleScreen) game.getPage(5);
        Emulator.waitFor(() -> screen.getScene() == battle && battle.towerTypes.length > 0, 10000);
        TowerType gun = battle.towerTypes[0];
        TowerType base = BattleTest.tower(gun.id);
        assertEquals(0, gun.id);
        // Integer tenth: a base of 25 becomes 25 + 2 = 27.
        assertEquals(base.stats[0][1] + base.stats[0][1] / 10, gun.stats[0][1]);
        assertEquals(base.stats[TowerType.TARGET_INDEX][0] + 1, gun.stats[TowerType.TARGET_INDEX][0]);
        TowerType sniper = battle.towerTypes[1];
        // 精准 acts only on tower 0, so the sniper keeps its base target count.
        assertEquals(BattleTest.tower(sniper.id).stats[TowerType.TARGET_INDEX][0], sniper.stats[TowerType.TARGET_INDEX][0]);
    }

    /** Every named prerequisite must be open, and an open tech is not bought twice. */
    @Test
    public void c_unlockNeedsAllPrerequisitesAndAPoint() throws Exception {
        TechTreeView v = new TechTreeView(tree);
        reset("破甲"); // needs 雷达 and 声纳
        Game.maxScore = 20;
        tree.findUpgrade("雷达").unlocked = true;
        // With only one of the two prerequisites open, the buy is refused.
        assertFalse(v.unlockSelected());
        tree.findUpgrade("声纳").unlocked = true;
        int points = v.getPoints();
        assertTrue(v.unlockSelected());
        assertEquals(points - 1, v.getPoints());
        // A second buy is refused and spends nothing.
        assertFalse(v.unlockSelected());
        assertEquals(points - 1, v.getPoints());
    }

    /** Locks every tech and selects the named one. */
    private static void reset(String name) {
        for (int i = 0; i < tree.upgrades.size; i++) {
            TechButton button = (TechButton) tree.upgrades.get(i);
            button.selected = button.name.equals(name);
            button.unlocked = false;
        }
    }
}
