/*
 * Holds one sprite image with its frame, collision and hit tables; release drops those so they can
 * be collected, keeping name and frameCount.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   public Image image;
   public String name;
   public short[][] frameData;
   public short[][] collisionData;
   public short[][] hitData;
   public int frameCount;

   public final void release() {
      this.image = null;
      this.frameData = null;
      this.collisionData = null;
      this.hitData = null;
   }
}
