/*
 * A boxed block of scrollable text. setText wraps the string into a SelectableText placed inside a
 * 2-pixel inset. The paint methods draw a white box with a single or double border and then the
 * text. Key input goes to the inner list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends BoxItem {
   private SelectableText textList;

   public TextBlock(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final void setText(String text) {
      if(text == null) {
         // Null removes the list but leaves super.text as it was.
         this.textList = null;
      } else {
         super.text = text;
         // Needs owner to be set for its font. The wrap width is 9 less than width, and the list
         // is inset 2 on each side: width 100 wraps at 91 inside a 96-wide list at textX + 2.
         SelectableText list = SelectableText.create(text, this.width - 5 - 2 - 2, this.owner.font);
         this.textList = list;
         list.setBounds(this.textX + 2, this.textY + 2, this.width - 2 - 2, this.height - 2 - 2);
      }
   }

   public final void drawText(Graphics g) {
      if(this.textList != null) {
         g.setColor(0);
         this.textList.paintContent(g);
      }

   }

   public final void paintNormal(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.textX + 2, this.textY + 2, this.width - 2 - 2, this.height - 2 - 2);
      g.setColor(13158600);
      g.drawRect(this.textX + 2, this.textY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
      this.drawText(g);
   }

   public final void paintHighlighted(Graphics g) {
      ClientHelpers.fillGradient(g, Theme.gradientColors[0], this.textX + 2, this.textY + 2, this.width - 2 - 2, this.height - 2 - 2);
      g.setColor(16777215);
      g.fillRect(this.textX + 2, this.textY + 2, this.width - 2 - 2, this.height - 2 - 2);
      g.setColor(5876190);
      g.drawRect(this.textX + 2, this.textY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
      g.drawRect(this.textX + 2 + 1, this.textY + 2 + 1, this.width - 2 - 2 - 3, this.height - 2 - 2 - 3);
      this.drawText(g);
   }

   public final void processInput() {
      if(this.textList != null) {
         this.textList.processInput();
      }

   }

   public final boolean canActivate() {
      // While a scrollable list has not reached its bottom (canActivate) or its top (canSelect),
      // these return false; short or missing text always allows both.
      return this.textList != null && this.textList.needsScroll?this.textList.isAtBottom():true;
   }

   public final boolean canSelect() {
      return this.textList != null && this.textList.needsScroll?this.textList.isAtTop():true;
   }
}
