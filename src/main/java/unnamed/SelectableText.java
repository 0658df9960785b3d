/*
 * A ScrollableList of text lines with highlighting off, used as a scrolling text view. create
 * wraps a string into lines. processInput scrolls by 4 pixels or steps the selection, and key 8
 * reports the selected index to the ActionListener. selectAtPointer picks the line under the
 * pointer and notifies the selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class SelectableText extends ScrollableList {
   private boolean wrapping = true;

   public SelectableText() {
      this.disableCommands();
      // With highlighting off, pointer hits use each item's own contains test rather than a
      // full-width row.
      this.highlightSelected = false;
      this.wrapKeys = false;
      this.displayItems = new Vector();
      this.font = Theme.selectedFont;
      this.wrapKeys = false;
   }

   public final void processInput() {
      int key = ClientCanvas.repeatAction;
      if(this.wrapping) {
         key = ClientCanvas.altKeyCode;
      }

      switch(key) {
      case 1:
         // Scrolling moves scrollY by 4 pixels per call, and only when needsScroll is set;
         // ScrollMath.computeOffset applies the bounds and the wrap flag.
         if(this.needsScroll) {
            this.scrollY = ScrollMath.computeOffset(this.wrapToLast, this.scrollY, -4, this.viewHeight, this.contentHeight);
         }

         return;
      case 2:
      case 5:
         // The step direction comes from repeatAction even when key was read from altKeyCode; if
         // the two differ, only ensureSelectedVisible runs.
         if(ClientCanvas.repeatAction == 2) {
            --this.selectedIndex;
         } else if(ClientCanvas.repeatAction == 5) {
            ++this.selectedIndex;
         }

         this.ensureSelectedVisible();
         return;
      case 6:
         if(this.needsScroll) {
            this.scrollY = ScrollMath.computeOffset(this.cyclic, this.scrollY, 4, this.viewHeight, this.contentHeight);
         }

         return;
      case 7:
      default:
         break;
      case 8:
         // Without a listener, key 8 does nothing.
         if(this.listener != null) {
            this.listener.onAction(this, this.selectedIndex);
         }
      }

   }

   public final void selectAtPointer() {
      // An item that is already selected gets its press before the new hit is searched for.
      if(this.selectedItem != null) {
         ClientHelpers.debug("  " + this.selectedItem);
         this.selectedItem.onPointerPressed();
      }

      int x;
      int y;
      // A pending pointer-down position already lies in the owning list's content coordinates; it
      // is consumed once and reset to -1. This list's own scroll is added after the bounds check.
      if(ClientCanvas.pendingPointerY != -1) {
         x = ClientCanvas.pointerX - this.originX;
         y = ClientCanvas.pendingPointerY - this.originY;
         ClientCanvas.pendingPointerY = -1;
         if(!ClientHelpers.pointInRect(x, y, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
         }

         y += this.scrollY;
      } else {
         x = ClientCanvas.pointerX - ClientCanvas.graphics.getTranslateX() - this.originX;
         y = ClientCanvas.pointerY - ClientCanvas.graphics.getTranslateY() - this.originY;
         if(!ClientHelpers.pointInRect(x, y, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
         }

         y += this.scrollY;
      }

      short hit = -1;
      // The first matching item wins; with highlighting on, a row spans innerWidth from
      // paddingLeft at the item's textY.
      for(short i = 0; i < this.displayItems.size(); ++i) {
         ListItem item = (ListItem)this.displayItems.elementAt(i);
         if(this.highlightSelected) {
            if(ClientHelpers.pointInRect(x, y, this.paddingLeft, item.textY, this.innerWidth, item.height)) {
               hit = i;
               break;
            }
         } else if(item.contains(x, y)) {
            hit = i;
            break;
         }
      }

      if(hit != -1) {
         // Tapping a different line selects it and notifies; tapping the selected line again calls
         // notifySelection(true) instead.
         boolean changed = this.selectedIndex != hit;
         this.selectIndex(hit);
         if(changed) {
            this.notifySelected();
         } else {
            this.notifySelection(true);
         }
      }

   }

   public static final SelectableText create(String text, int width, Font font) {
      SelectableText list;
      (list = new SelectableText()).font = font;
      // Every wrapped line is given the list's font, so drawn lines match the width they were
      // wrapped to.
      String[] lines = ClientHelpers.wrapText(text, font, width);

      for(int i = 0; i < lines.length; ++i) {
         list.addText(lines[i]).font = font;
      }

      return list;
   }

   public final void onPointerPressed() {
      // The selection is cleared before the inherited pointer handling runs.
      this.clearSelection();
      super.onPointerPressed();
   }

   public final void onPointerReleased() {
      this.clearSelection();
      super.onPointerReleased();
   }

}
