package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tactics in the battle: * and # choose, 0 uses; the kinds TimerTactic starts; run and cooldown rules. */
public class TacticTest extends GamePages {
    static BattleScreen battle;

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        // # (35) and * (42) move the choice; 0 (48) uses the chosen tactic.
        screen.setScene(1, 7, 0); // the campaign list, as the intro story leads to it
        Emulator.waitFor(() -> screen.getScene() == game.getPage(7), 10000);
        Emulator.key(-5);
        battle = (BattleScreen) game.getPage(5);
        Emulator.waitFor(() -> screen.getScene() == battle && battle.buttons.length == 4, 20000);
    }

    @Test
    public void chooseUseAndCoolDown() throws Exception {
        assertEquals(0, battle.tacticChoice);
        // # moves 0 to 1, * moves back to 0, and * again wraps to 3.
        choose(35, 1);
        choose(42, 0);
        choose(42, 3); // wraps
        Tactic strike = battle.buttons[3];
        assertEquals(7, strike.tacticType);
        // Two frames pass, so a refused key has had its chance to act.
        keyAndFrame(48); // the air strike is not open yet
        assertEquals(0, strike.getState());

        // Opens the strike; each use spends one item 7.
        Game.setAchievement(7);
        int left = Game.getItemCount(7);
        Emulator.key(48);
        Emulator.waitFor(() -> strike.getState() == 1, 5000);
        assertTrue(strike.action instanceof SoldierDropScene);
        assertEquals(left - 1, Game.getItemCount(7));
        // it runs until the scene has played, then cools down
        Emulator.waitFor(() -> strike.getState() == 2, 30000);
        assertNull(strike.action);
        keyAndFrame(48); // refused while cooling down
        assertEquals(2, strike.getState());

        // * twice moves the choice from 3 to 1, the 动员 tactic.
        choose(42, 2);
        choose(42, 1);
        Emulator.key(48); // 动员 ends the other cooldowns at once
        Emulator.waitFor(() -> strike.getState() == 0, 5000);
        // 动员 then goes into its own cooldown.
        Emulator.waitFor(() -> battle.buttons[1].getState() == 2, 5000);
    }

    /**
     * The run lasts runTicks frames, the cooldown cooldownTicks frames; neither restarts the
     * tactic. With no cooldown time it is ready again at once.
     */
    @Test
    public void runThenCooldownByFrames() throws Exception {
        // Run 2, cooldown 3: the run still shows 1 after two ticks and ends on the third tick.
        // Runs during it are ignored.
        TimerTactic t = tactic(0, 2, 3, 0, 0);
        t.run();
        assertEquals(1, t.getState());
        assertTrue(t.action instanceof FinishScene);
        t.tick();
        t.tick();
        assertEquals(1, t.getState());
        t.run();
        t.tick();
        assertEquals(2, t.getState());
        assertNull(t.action);
        // Cooldown 3: ignored runs; two ticks still leave 2, and the third tick makes it ready.
        t.run();
        t.tick();
        t.tick();
        assertEquals(2, t.getState());
        t.tick();
        assertEquals(0, t.getState());
        t.run();
        assertEquals(1, t.getState());
        // Run 1, cooldown 0: two ticks bring it back to 0.
        TimerTactic quick = tactic(1, 1, 0, 0, 0);
        quick.run();
        quick.tick();
        quick.tick();
        assertEquals(0, quick.getState());
    }

    /** The bounty bonus goes to a soldier killed while the tactic runs, and only then. */
    @Test
    public void bountyBonusOnlyWhileRunning() throws Exception {
        Emulator.waitFor(() -> battle.monsterList.size() > 0, 30000);
        Soldier soldier = (Soldier) battle.monsterList.get(0);
        // Bonus 3 gives 300 percent while running; idle kills keep 100.
        TimerTactic bounty = tactic(0, 50, 10, 3, 0);
        bounty.onSoldierKilled(soldier);
        assertEquals(100, soldier.bountyPercent);
        bounty.run();
        bounty.onSoldierKilled(soldier);
        assertEquals(300, soldier.bountyPercent);
        // The soldier belongs to the live battle, so it is put back for later tests.
        soldier.bountyPercent = 100;
    }

    /** The radar grounds trained (stealth) soldiers while it runs and hides them again once it cools down. */
    @Test
    public void radarRevealsTrainedSoldiersForItsRun() throws Exception {
        Emulator.waitFor(() -> battle.monsterList.size() > 0, 30000);
        Soldier soldier = (Soldier) battle.monsterList.get(0);
        boolean trained = soldier.trained;
        boolean airborne = soldier.airborne;
        soldier.trained = true;
        soldier.airborne = true;
        // The radar must be opened before it can run.
        Game.setAchievement(3);
        // Run 1, cooldown 5: the second tick starts the cooldown and hides the soldier again.
        TimerTactic radar = tactic(3, 1, 5, 0, 1);
        radar.run();
        assertTrue(radar.action instanceof RingAnimation);
        assertFalse(soldier.airborne);
        radar.tick();
        assertFalse(soldier.airborne);
        radar.tick();
        assertEquals(2, radar.getState());
        assertTrue(soldier.airborne);
        soldier.trained = trained;
        soldier.airborne = airborne;
    }

    /** Presses the key and waits until the battle has run two frames after it. */
    private static void keyAndFrame(int key) throws Exception {
        // Needs more than one frame after the key, so a whole frame has handled it.
        final int frame = battle.frameCounter;
        Emulator.key(key);
        Emulator.waitFor(() -> battle.frameCounter > frame + 1, 5000);
    }

    private static void choose(int key, final int tactic) throws Exception {
        Emulator.key(key);
        Emulator.waitFor(() -> battle.tacticChoice == tactic, 5000);
    }

    /** A TimerTactic record in the layout TimerTactic.read reads. */
    private static TimerTactic tactic(int type, int run, int cooldown, int bonus, int extra) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Layout: type, then the string bytes, then run and cooldown as 16-bit little-endian
        // values (run 300 gives 0x2C, 0x01). Then extra before bonus, the reverse of the
        // arguments, then three zero bytes.
        b.write(type);
        b.write(2); // two empty strings
        b.write(0);
        b.write(2);
        b.write(0);
        b.write(0);
        b.write(run & 0xFF);
        b.write(run >> 8);
        b.write(cooldown & 0xFF);
        b.write(cooldown >> 8);
        b.write(extra);
        b.write(bonus);
        b.write(0);
        b.write(0);
        b.write(0);
        TimerTactic t = new TimerTactic(battle);
        t.read(new ByteCursor(b.toByteArray()));
        return t;
    }
}
