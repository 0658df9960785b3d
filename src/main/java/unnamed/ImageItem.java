/*
 * A list item that shows one image at full size: the constructor takes its size from the image,
 * and drawText draws the whole image, untransformed, with its top-left at (textX, textY).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends ListItem {
   private Image image;
   private int imageWidth;
   private int imageHeight;
   private boolean visible = true;

   public ImageItem(Image image) {
      this.textX = 0;
      this.image = image;
      this.width = image.getWidth();
      this.height = image.getHeight();
      this.imageWidth = this.width;
      this.imageHeight = this.height;
   }

   public final void drawText(Graphics g) {
      if(this.visible) {
         g.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.textX, this.textY, 0);
      }
   }
}
