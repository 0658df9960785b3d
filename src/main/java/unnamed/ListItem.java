/*
 * Holds one text entry of a ScrollableList: its position, size, color and optional font. Every
 * paint path ends in drawText, with paintNormal applying the item's own color and paintLight
 * forcing a fixed one. The textX/textY/width/height rectangle drives the background fill and each
 * pointer hit test, and onPointerReleased reports action 1 to the listener when the release lands
 * inside it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListItem extends Widget
{
    public byte style;
       public int color;
        public int textX;
     public int textY;
    public ScrollableList owner;
     public String text;
 
 
    public  int width;
  public  int height;

    public ListItem()
    {
        this.style = 0;
        this.color = 130817;
        this.textX = 5;
    }


    /**
     * Leaves textX, width and height at zero, so the caller must size and place the item.
     */
    public ListItem(String text)
    {
        this.color = 130817;
        this.text = text;
    }


public ListItem(int color, String text, Font font)
{
    this.color = 130817;
    this.color = color;
    this.font = font;
    this.text = text;
    // Size is measured once here, so later changes to text or font do not update it.
    this.width = font.stringWidth(text);
    this.height = font.getHeight();
}

public void paintHighlighted(Graphics graphics)
{
    paintLight(graphics);
}

public void paintNormal(Graphics graphics)
{
    // 130817 is the constructors' default and means no own color, so the color the caller already
    // set stays in force.
    if (this.color != 130817)
    {
        graphics.setColor(this.color);
    }
    drawText(graphics);
}

public void drawText(Graphics graphics)
{
    if (this.font != null)
    {
        graphics.setFont(font);
    }
    if (this.text != null)
    {
        // Anchor 0 is treated by lcdui as top-left, so textX/textY is the text's top-left corner.
        graphics.drawString(text, this.textX, textY, 0);
    }
}

public final void paintLight(Graphics graphics)
{
    graphics.setColor(16777215);
    drawText(graphics);
}

public void paint(Graphics graphics)
{
    paintNormal(graphics);
}


public void paintBackground(Graphics graphics, int color)
{
    graphics.setColor(color);
    graphics.fillRect(this.textX, this.textY, this.width, this.height);
}

/**
 * Hit test of a point against this item's bounds.
 */
public final boolean contains(int displayX, int displayY)
{
    return ClientHelpers.pointInRect(displayX, displayY, this.textX, this.textY, this.width, this.height);
}
public boolean canSelect()
{
  return true;
}
public boolean canActivate()
{
    return true;
}
public    void onPointerReleased()
{
        // Compared against the list-local pointer that ScrollableList.onPointerReleased sets before
        // calling this; the owner's scroll turns its view-space Y into content space, as textY is.
        if (ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY + (this.owner == null ? 0 : this.owner.scrollY), this.textX, this.textY, this.width, this.height))
        {
            System.out.println("**********baseItem has pressed*********************");
            if (listener != null)
        {
            listener.onAction(this, 1);
        }
        }
}
public void onPointerPressed()
{

}

public final boolean hitTest()
{
    // Uses the raw pointer position without adding the owner's scroll, unlike onPointerReleased.
    if ( ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, this.textX, this.textY, this.width, this.height))
    {
     return true;
    }
    return false;
}

}
