/*
 * A form row with an optional label on the left and a bordered value box to its right, whose text
 * is centered and clipped to the box. The constructor lays out label and box from the font's
 * measurements. The paint methods draw only the box, with a single or double border, and then call
 * drawText.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ValueItem extends BoxItem {
   public String label;
   private byte labelGap = 4;
   private int labelWidth;
   public int valueX;
   public int valueWidth;

   public final void setValueWidth(int valueWidth) {
      this.valueWidth = valueWidth;
      // width is recomputed from the box, so the 5-pixel right margin left by the constructor is
      // not kept.
      this.width = this.valueX + this.valueWidth;
   }

   public ValueItem(String label, Font font, int width) {
      this.textX = 0;
      this.label = label;
      this.width = width;
      this.font = font;
      if(label != null) {
         int labelTextWidth = font.stringWidth(label);
         // The label sits 5 pixels in, the box starts 4 pixels after it and ends 5 pixels before
         // width: width 120 with a 30-pixel label gives valueX 39 and valueWidth 76.
         this.valueWidth = width - labelTextWidth - this.labelGap - 10;
         this.labelWidth = 5;
         this.valueX = this.labelWidth + labelTextWidth + this.labelGap;
      } else {
         this.valueWidth = width - 10;
         this.valueX = 5;
      }

      this.height = font.getHeight() + 4;
   }

   public final void drawText(Graphics g) {
      if(this.font != null) {
         g.setFont(this.font);
      }

      if(this.label != null) {
         g.setColor(0);
         g.drawString(this.label, this.textX + this.labelWidth, this.textY + 3, 0);
      }

      // Clipping to the box keeps long values from spilling over the label; the previous clip is
      // restored afterwards.
      ClientHelpers.saveClip(g);
      g.setClip(this.textX + this.valueX, this.textY, this.valueWidth, this.height);
      g.setColor(Theme.borderColors[0]);
      if(super.text != null) {
         // Anchor 17 is HCENTER|TOP, centering the value on the box's middle.
         g.drawString(super.text, this.textX + this.valueX + (this.valueWidth >> 1), this.textY + 2, 17);
      }

      ClientHelpers.restoreClip(g);
   }

   public final void paintNormal(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.textX + this.valueX, this.textY, this.valueWidth, this.height);
      g.setColor(13158600);
      g.drawRect(this.textX + this.valueX, this.textY, this.valueWidth - 1, this.height - 1);
      this.drawText(g);
   }

   public final void paintHighlighted(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.textX + this.valueX, this.textY, this.valueWidth, this.height);
      g.setColor(5876190);
      g.drawRect(this.textX + this.valueX, this.textY, this.valueWidth - 1, this.height - 1);
      g.drawRect(this.textX + this.valueX + 1, this.textY + 1, this.valueWidth - 3, this.height - 3);
      this.drawText(g);
   }

   public final void paintBackground(Graphics g, int state) {
   }
}
