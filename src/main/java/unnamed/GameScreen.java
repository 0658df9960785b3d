/*
 * A single thread, started once by startThread, paces frames at 75 ms. Each frame it hands any
 * queued key and any held-key repeat to the current panel, ticks the panel and then repaints
 * synchronously. keyPressed, keyReleased and the frame loop share keyPending, pendingKey, keyHeld
 * and repeatCount without locking. Touches are turned into key codes and fed through keyPressed,
 * so both input paths follow the same queue. hideNotify pauses play and music. A tap or key -6
 * resumes through unpause.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that runs the game loop, routes keys and touches to the active panel or the
 * online overlay, and shows a pause screen.
 */
public final class GameScreen extends FullCanvas implements Runnable {
   private GameMIDlet midlet;
   private Game game;
   private Panel panel;
   private Thread thread;
   /**
    * Set by keyPressed and cleared when the frame loop consumes it; while set, later presses are
    * dropped, so at most one fresh key reaches the panel per frame.
    */
   private boolean keyPending;
   private boolean keyHeld;
   private int pendingKey;
   /**
    * Frames counted while a key stays down; clamped at 5 so the byte cannot overflow during a long
    * hold.
    */
   private byte repeatCount = 0;
   private static long lastFrameTime;
   private static final String[] messages;
   private StringBuffer codeBuffer = new StringBuffer();
   /**
    * Each row is {x, y, width, height} of a touch button used while a BattleScreen is placing;
    * pointerPressed treats every edge as exclusive.
    */
   private static int[][] buttonRects;
   private boolean paused;
   /**
    * Records whether music was playing when the screen was hidden, so unpause restarts it only in
    * that case.
    */
   private boolean resumeOnShow;

   static {
      Logger.getInstance();
      lastFrameTime = 0L;
      messages = new String[]{"游戏暂停  ", "按左软键返回"};
      buttonRects = new int[][]{{40, 290, 25, 30}, {175, 290, 25, 30}, {105, 290, 30, 30}};
   }

   public final GameMIDlet getMidlet() {
      return this.midlet;
   }

   public GameScreen(GameMIDlet midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.game = new Game(this);
      Game.loadProgress();
      this.setScene(1, 4, 0);
   }

   public final void startThread() {
      // Only the first call starts a thread; later calls leave the running loop alone.
      if(this.thread != null) {
         return;
      }

      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void setScene(int sceneId, int nextScene, int option) {
      if(this.panel != null) {
         // The outgoing panel gets onLeave before the new panel is fetched and entered.
         this.panel.onLeave();
         this.panel = null;
      }

      if((this.panel = this.game.getPage(1)) == null) {
         return;
      }

      this.panel.setNextPage(nextScene);
      this.panel.setOption(option);
      this.panel.onEnter();
      this.panel.start();
      // A LoadingPage panel is only a pass-through: it is left at once, then replaced by the nextScene
      // screen.
      if(this.panel instanceof LoadingPage) {
         this.panel.onLeave();
         this.panel = null;
         this.panel = this.game.getPage(nextScene);
      }
   }

   protected final void paint(Graphics g) {
      g.setFont(GameConfig.defaultFont);
      if(this.paused) {
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         g.setColor(16777215);

         for(int i = 0; i < messages.length; ++i) {
            // Anchor 33 is HCENTER|BOTTOM, so each line is centered on x 120, with lines
            // lineHeight + 20 apart.
            g.drawString(messages[i], 120, 110 + (GameConfig.lineHeight + 20) * i, 33);
         }

         g.setColor(16711680);
         // Anchor 36 is LEFT|BOTTOM, which puts the label in the bottom-left corner.
         g.drawString("返回", 0, 316, 36);
      } else if(OnlineOverlay.isActive()) {
         OnlineOverlay.getInstance().paint(g);
      } else {
         this.panel.render(g);
      }

      lastFrameTime = System.currentTimeMillis() - lastFrameTime;
      if(lastFrameTime > 10L) {
         g.setClip(0, 0, 240, 320);
         g.setColor(16711680);
      }

   }

   private void unpause() {
      this.paused = false;
      if(this.resumeOnShow) {
         MusicPlayer.getInstance().resume();
      }

   }

   public final void keyPressed(int keyCode) {
      // While paused, only -6 does anything; taps unpause through pointerPressed instead.
      if(this.paused) {
         switch(keyCode) {
         case -6:
            this.unpause();
            return;
         default:
         }
      } else {
         if(OnlineOverlay.isActive()) {
            OnlineOverlay.getInstance().keyPressed(keyCode);
            return;
         }

         if(!this.keyPending) {
            this.pendingKey = keyCode;
            this.keyPending = true;
         }

         // A fresh press restarts the repeat delay counted in run.
         this.keyHeld = true;
         this.repeatCount = 0;
         // Key codes are collected only on screen 4; the buffer is compared with Game.keyPattern
         // when -7 is pressed and cleared on -6.
         if(this.panel != this.game.getPage(4)) {
            this.codeBuffer.delete(0, this.codeBuffer.length());
         } else {
            switch(keyCode) {
            case -7:
               this.codeBuffer.append(keyCode);
               if(Game.keyPattern.equals(this.codeBuffer.toString())) {
                  System.out.println("success!");
               }

               this.codeBuffer.delete(0, this.codeBuffer.length());
               return;
            case -6:
               this.codeBuffer.delete(0, this.codeBuffer.length());
               return;
            default:
               this.codeBuffer.append(keyCode);
               Logger.getInstance().log(this, "code:" + keyCode);
            }
         }
      }

   }

   public final void keyReleased(int keyCode) {
      this.keyHeld = false;
      this.repeatCount = 0;
   }

   public final void pointerReleased(int x, int y) {
      // Touches enter through keyPressed, so a release must also end the hold; otherwise run would
      // keep repeating the mapped key.
      this.keyReleased(this.pendingKey);
   }

   public final void pointerPressed(int x, int y) {
      // Any tap leaves the pause screen. Otherwise the bottom strip, y 291 to 319, is split: x 1
      // to 39 sends -6, x 201 to 239 sends -7, and the middle is tested next. For example, a tap
      // at (20, 300) sends -6.
      if(this.paused) {
         this.unpause();
      } else if(x <= 0 || x >= 40 || y <= 290 || y >= 320) {
         if(x <= 200 || x >= 240 || y <= 290 || y >= 320) {
            // While placing, the three buttonRects send 42, 35 and 48, the codes of '*', '#' and
            // '0'. A tap at (120, 300) falls in the third rect and sends 48; when not placing, the
            // same tap sends -5.
            if(this.panel != null && this.panel instanceof BattleScreen && ((BattleScreen)this.panel).isPlacing()) {
               if(x <= buttonRects[0][0] || x >= buttonRects[0][0] + buttonRects[0][2] || y <= buttonRects[0][1] || y >= buttonRects[0][1] + buttonRects[0][3]) {
                  if(x <= buttonRects[1][0] || x >= buttonRects[1][0] + buttonRects[1][2] || y <= buttonRects[1][1] || y >= buttonRects[1][1] + buttonRects[1][3]) {
                     if(x <= buttonRects[2][0] || x >= buttonRects[2][0] + buttonRects[2][2] || y <= buttonRects[2][1] || y >= buttonRects[2][1] + buttonRects[2][3]) {
                        return;
                     }

                     this.keyPressed(48);
                     return;
                  }

                  this.keyPressed(35);
                  return;
               }

               this.keyPressed(42);
               return;
            }

            if(x <= 100 || x >= 140 || y <= 290 || y >= 320) {
               return;
            }

            this.keyPressed(-5);
         } else {
            this.keyPressed(-7);
         }
      } else {
         this.keyPressed(-6);
      }

   }

   public final void run() {
      long elapsed = 0L;
      // If the overlay is already running when the loop starts, its menu is shown first.
      if(OnlineOverlay.getInstance().isRunning()) {
         OnlineOverlay.getInstance().showMenu(null);
      }

      while(true) {
         try {
            // elapsed holds the previous frame's work time, so the sleep fills the rest of a 75 ms
            // frame: 30 ms of work gives a 45 ms sleep, and 75 ms or more gives none.
            if(75L - elapsed > 0L) {
               Thread.sleep(75L - elapsed);
            }

            lastFrameTime = System.currentTimeMillis();
            elapsed = System.currentTimeMillis();
            if(MusicPlayer.getInstance().playing) {
               MusicPlayer.getInstance().resume();
            }

            if(this.keyPending) {
               this.keyPending = false;
               this.panel.handleKey(this.pendingKey);
            }

            if(this.keyHeld) {
               ++this.repeatCount;
               // repeatCount reaches 1 on the frame that handles the press, so repeats start on
               // the fifth frame of the hold, about 375 ms in, and then fire every frame.
               if(this.repeatCount > 4) {
                  this.repeatCount = 5;
                  this.panel.handleKey(this.pendingKey);
               }
            }

            // The panel stays frozen while the online overlay is shown, since keyPressed sends
            // keys to the overlay then.
            if(!OnlineOverlay.isActive()) {
               this.panel.tick();
            }

            this.repaint();
            // serviceRepaints waits until paint has run, so elapsed includes drawing time.
            this.serviceRepaints();
            elapsed = System.currentTimeMillis() - elapsed;
         } catch (Exception e) {
            e.printStackTrace();
            // elapsed may still hold the frame's start time; the next frame waits its full 75 ms.
            elapsed = 0L;
         }
      }
   }

   public final void exitGame() {
      this.midlet.exit();
   }

   public final Panel getScene() {
      return this.panel;
   }

   public final void hideNotify() {
      // A key released on the screen shown next never reaches keyReleased here.
      this.keyHeld = false;
      // A second hide while paused returns here. Without this, resumeOnShow would be reset to
      // false because the music is already paused.
      if(this.paused) {
         return;
      }

      // A running battle is put into state 4 as the game pauses.
      if(this.panel instanceof BattleScreen) {
         ((BattleScreen)this.panel).setState(4);
      }

      this.paused = true;
      if(MusicPlayer.getInstance().playing) {
         this.resumeOnShow = true;
         MusicPlayer.getInstance().pause();
      } else {
         this.resumeOnShow = false;
      }
   }

   public final void showNotify() {
   }
}
