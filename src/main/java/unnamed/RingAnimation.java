/*
 * A Scene that draws expanding rings centered on the middle of the top edge. update advances a
 * tick after the inherited update, and render draws the rings over the inherited scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RingAnimation extends Scene {
   private int tick = 0;

   static {
      Logger.getInstance();
   }

   public RingAnimation(Tactic tactic) {
      super(tactic);
   }

   public final void update() {
      super.update();
      ++this.tick;
   }

   public final void render(Graphics g) {
      super.render(g);
      // Each phase lasts two ticks, the cycle repeats every 18 ticks, and the diameter grows 60
      // pixels per phase. For example, tick 5 gives phase 2, diameter 180, and rings of 180, 240
      // and 300.
      int phase = this.tick / 2;
      int diameter = 60 * (phase % 9 + 1);
      phase %= 9;
      g.setColor(11599869);
      switch(phase) {
      case 0:
         // Each circle is centered at x screenWidth / 2, y 0, so only its lower half shows. Phases
         // 0 and 1 draw one and two rings; every later phase draws three.
         g.drawArc(ScreenConfig.screenWidth - diameter >> 1, 0 - (diameter >> 1), diameter, diameter, 180, 360);
         return;
      case 1:
         g.drawArc(ScreenConfig.screenWidth - diameter >> 1, 0 - (diameter >> 1), diameter, diameter, 180, 360);
         g.drawArc(ScreenConfig.screenWidth - diameter - 60 >> 1, 0 - (diameter + 60 >> 1), diameter + 60, diameter + 60, 180, 360);
         return;
      case 2:
         g.drawArc(ScreenConfig.screenWidth - diameter >> 1, 0 - (diameter >> 1), diameter, diameter, 180, 360);
         g.drawArc(ScreenConfig.screenWidth - diameter - 60 >> 1, 0 - (diameter + 60 >> 1), diameter + 60, diameter + 60, 180, 360);
         g.drawArc(ScreenConfig.screenWidth - diameter - 120 >> 1, 0 - (diameter + 120 >> 1), diameter + 120, diameter + 120, 180, 360);
         return;
      default:
         g.drawArc(ScreenConfig.screenWidth - diameter >> 1, 0 - (diameter >> 1), diameter, diameter, 180, 360);
         g.drawArc(ScreenConfig.screenWidth - diameter - 60 >> 1, 0 - (diameter + 60 >> 1), diameter + 60, diameter + 60, 180, 360);
         g.drawArc(ScreenConfig.screenWidth - diameter - 120 >> 1, 0 - (diameter + 120 >> 1), diameter + 120, diameter + 120, 180, 360);
      }
   }

   public final void reset() {
   }
}
