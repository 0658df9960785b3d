package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class BattleScratchTest extends GamePages {
    @Test
    public void run() throws Exception {
        try { startGame(); } catch (Throwable t) { System.out.println("start: " + t); }
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 20000);
        screen = (GameScreen) Emulator.current();
        game = (Game) field(screen, "game");
        Thread.sleep(1000);
        GameScreen2 b = (GameScreen2) game.getPage(5);
        Game.setCurrentLevel(0);
        b.onEnter();
        b.update();
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        System.out.println("gold " + b.gold + " lives " + b.lives + " towers " + b.towerTypes.length + " buttons " + b.buttons.length);
        // build a tower at (4,4) next to the road row 3
        b.setIndex(0);
        setCursor(b, 4, 4);
        b.setIndex(-5);
        System.out.println("state after fire " + b.state);
        b.setIndex(48);
        System.out.println("towers " + b.towerList.size() + " gold " + b.gold);
        long end = System.currentTimeMillis() + 60000;
        int f = 0;
        while (System.currentTimeMillis() < end && b.state != 5 && b.state != 6) {
            b.onExit();
            b.render(g);
            if (f % 40 == 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < b.monsterList.size(); i++) {
                    Soldier s = (Soldier) b.monsterList.get(i);
                    sb.append(" [" + s.getX() + "," + s.getY() + " t" + s.tileX + "," + s.tileY + " hp" + s.hp + (s.dead ? " dead" : "") + "]");
                }
                System.out.println("f" + f + " wave " + b.waveIndex + " lives " + b.lives + " gold " + b.gold + " missiles " + b.backgroundLayer.size() + sb);
            }
            f++;
            Thread.sleep(75);
        }
        System.out.println("end state " + b.state + " lives " + b.lives + " score " + b.score);
    }
    static void setCursor(GameScreen2 b, int col, int row) throws Exception {
        while (b.cursorCol != col) b.setIndex(-4);
        while (b.cursorRow != row) b.setIndex(-2);
    }
}
