package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list row whose content is a small text view: the row's texts plus the inline actions kept in
 * the content's displayItems (for example 发信息, 查看, 删除). The content's selectedIndex is the
 * chosen action; left and right move it, a tap picks the action under the pointer.
 */
public final class ActionItem extends ListItem {
    /**
     * The content draws itself at its own origin, which setContent and drawText copy from the
     * row's textX and textY.
     */
    public SelectableText content;
    /** The row width the content is laid out in, set before setContent. */
    public int itemWidth;

    /**
     * Takes the content and sizes the row from it. Callers call it again after adding texts, so
     * the height follows the content.
     */
    public final void setContent(SelectableText content) {
        this.content = content;
        content.clipEnabled = false;
        content.setWidth(this.itemWidth);
        this.width = this.itemWidth;
        // The row is the content's height plus its vertical padding, so a 40 px content with 4 px
        // padding above and below makes a 48 px row.
        this.height = content.contentHeight + content.paddingTop + content.paddingBottom;
        content.setHeight(this.height);
        // The row is as tall as its content, so the content never scrolls; a selection made
        // before the row had its height may have scrolled it.
        content.scrollY = 0;
        content.originX = this.textX;
        content.originY = this.textY;
    }

    /** Draws the content at the row's place, the chosen action white on a highlight while focused. */
    public final void drawText(Graphics g) {
        // The origin is copied again on every paint, so the content follows the row after the list
        // moves it.
        this.content.originX = this.textX;
        this.content.originY = this.textY;
        int index = this.content.selectedIndex;
        ListItem action = null;
        // Nothing is highlighted while unfocused, or when selectedIndex is outside the action
        // list, for example below 0.
        if (this.content.focused && index >= 0 && index < this.content.displayItems.size()) {
            action = (ListItem) this.content.displayItems.elementAt(index);
        }
        // The actions are placed relative to the content's padded corner, so the graphics is
        // shifted there and shifted back after each action paint.
        int dx = this.textX + this.content.paddingLeft;
        int dy = this.textY + this.content.paddingTop;
        if (action != null) {
            g.translate(dx, dy);
            // The highlight goes down before the content, so the text stays on top of it.
            action.paintBackground(g, 0x3296d4);
            g.translate(-dx, -dy);
        }
        this.content.paintContent(g);
        if (action != null) {
            g.translate(dx, dy);
            action.paintLight(g);
            g.translate(-dx, -dy);
        }
    }

    public final void processInput() {
        this.content.processInput();
    }

    /** A press picks the action under the pointer (ClientCanvas.pendingPointerY, in list content space). */
    public final void onPointerPressed() {
        this.content.onPointerPressed();
    }

    public final void onPointerReleased() {
        this.content.onPointerReleased();
    }
}
