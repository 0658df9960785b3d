package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A vertically scrolling list of {@link ListItem} entries with keyboard
 * navigation, pointer selection and an optional scrollbar.
 */
public class ScrollableList extends Widget
{
    private static final int S_FOCUS_COLOR = 5876190; // default focus color

    /** When true, the selected row is filled across the list width instead of only the item's own bounds. */
    public boolean highlightSelected;

    /** When true, the selection is drawn and key navigation is handled. */
    public boolean drawSelection;

    /** When true, moving above the first item clears the selection. */
    public boolean dismissable;

    /** When true, moving past the last item wraps to the first one. */
    public boolean cyclic;

    /** When true, moving above the first item wraps to the last one. */
    public boolean wrapToLast;

    /** When true, left/right keys map to the left/right commands. */
    public boolean wrapKeys;

    /** When true, painting is clipped to the list bounds. */
    public boolean clipEnabled;
 public Font font;
    public boolean needsScroll;//when scrollbar active
 private static Font defaultFont;
public   short selectedIndex;
public    Vector items;
public Vector displayItems;
    /** Passed to paintItems to allow the selection to be drawn. */
public boolean fitToView;
    public int width;
    public int height;
        public  int originX;
    public  int originY;
   public int innerWidth;
    public int viewHeight;
    public int contentHeight;
    public int scrollY;
   private int savedScrollY;
       private int focusColor;
    /** The item that currently holds visual selection (for highlight logic). */
    public ListItem selectedItem;
    static
    {
        defaultFont = Theme.plainFont;
    }
      
    public  byte paddingLeft;
    public  byte paddingRight;
    public  byte paddingTop;
    public  byte paddingBottom;



    public byte itemSpacing;

    /** Focus: the owning screen hands keys to this list while it is set. */
    public boolean focused;

    public ScrollableList()
    {
        itemSpacing=0;
       fitToView = true;
        paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
        focusColor = S_FOCUS_COLOR;
        selectedItem = null;
        highlightSelected=true;
        drawSelection=true;
        dismissable=false;

        cyclic = true;
        wrapToLast = true;
        wrapKeys=highlightSelected;
        clipEnabled=true;
        selectedIndex=-1;
        disableCommands();
        font = defaultFont;
        items = new Vector();
        displayItems = items;
    }
private ListItem createItem(String label)
{
    ListItem item = new ListItem();
    item.text = label;
    item.width = font.stringWidth(label);
    item.height = font.getHeight();
    return item;
}

/**
 * Keeps the current {@link #selectedIndex} within valid bounds: below zero it
 * either falls back to 0, the last item, or deselects the list depending
 * on {@link #dismissable}/{@link #wrapToLast}; above the item count it
 * goes to the start or end depending on {@link #cyclic}.
 */
public final void clampSelection()
{
    // With nothing to select nothing is selected, so no stale index outlives an empty list.
    if (displayItems.size() == 0)
    {
        selectedIndex = -1;
        return;
    }
    if (selectedIndex < 0)
    {
        if (dismissable)
        {
            // Drop the selection instead of wrapping.
            drawSelection = false;
            selectedIndex = -1;
        }
        else if (wrapToLast)
        {
            selectedIndex = (short) (displayItems.size() - 1);
        }
        else
        {
            selectedIndex = 0;
        }
    }
    else if (selectedIndex > displayItems.size() - 1)
    {
        if (cyclic)
        {
            selectedIndex = 0;
        }
        else
        {
            selectedIndex = (short) (displayItems.size() - 1);
        }
    }
}

public final void setBounds(int x, int y, int width, int height)
{
    originX = x;
    originY = y;
    setWidth(width);
    setHeight(height);
}

public final void setWidth(int width)
{
    this.width = width;
    // The 5 pixels reserved on the right are the scrollbar track width used in paintContent and
    // paintScrollBar; e.g. width 100 with padding 4 and 4 gives an innerWidth of 87.
    innerWidth = (width - 5) - paddingLeft - paddingRight;
}

public final void setHeight(int height)
{
    this.height = height;
    viewHeight = (height - paddingTop) - paddingBottom;
}

private void paintItems(Graphics graph, int x1, int y1, int x2, int y2, boolean itemFocused)
{
    if (items.size() == 0)
    {
        return;
    }
    if (clipEnabled)
    {
        ClientHelpers.saveClip(graph);
        graph.setClip(x1, y1, x2, y2);
    }
    // Items are painted in content coordinates, so the list is shifted up by scrollY; the
    // translate after the loop undoes this exactly and must stay paired with it.
    graph.translate(x1, y1 - scrollY);
    // The selection is looked up in displayItems, while the loop below paints from items; the two
    // vectors are the same object unless displayItems is reassigned.
    if (drawSelection && selectedIndex != -1 && itemFocused && displayItems.size() > 0)
    {
        selectedItem = (ListItem) ((ListItem) displayItems.elementAt(selectedIndex));
        if (ClientHelpers.isSpanVisible(scrollY, y2, selectedItem.textY, selectedItem.height))
        {
            if (highlightSelected)
            {
                graph.setColor(15461355);
                if (needsScroll)
                {
                    graph.fillRect(paddingLeft, selectedItem.textY, innerWidth - paddingLeft - 1, selectedItem.height);
                }
                else
                {
                    graph.fillRect(paddingLeft, selectedItem.textY, width, selectedItem.height);
                }
            }
            else
            {
                selectedItem.paintBackground(graph, focusColor);
            }
        }
    }
    else
    {
        // Clearing selectedItem here means paintItem draws every row unselected whenever the
        // selection is hidden or the list is not focused.
        selectedItem = null;
    }
    for (int i = 0; i < items.size(); i++)
    {
        ListItem item = (ListItem) items.elementAt(i);
        if (ClientHelpers.isSpanVisible(scrollY, y2, item.textY, item.height))
        {
            paintItem(item, graph);
        }
    }
    graph.translate(-x1, -y1 + scrollY);
    if (clipEnabled)
    {
        ClientHelpers.restoreClip(graph);
    }
}

public final void paintContent(Graphics g)
{
    // The scrollbar is shown only when the content is taller than the view; it decides both the
    // paint width here and the hit width in paintItems.
    needsScroll = ((contentHeight > viewHeight) ? true : false);
    int x = originX + paddingLeft;
    int scrollBarX = originX + width - 5;
    int h = needsScroll ? viewHeight : contentHeight;
    if (needsScroll)
    {
        paintItems(g, x, originY + paddingTop, innerWidth, h, fitToView);
    }
    else
    {
        paintItems(g, x, originY + paddingTop, width, h, fitToView);
    }

    // Draw the vertical scrollbar whenever the content overflows the view
    if (needsScroll)
    {
        // paintScrollBar sets its own clip, so the caller's is put back whether or not the list clips.
        ClientHelpers.saveClip(g);
        paintScrollBar(g, scrollBarX, originY + paddingTop, viewHeight, scrollY, contentHeight, viewHeight);
        ClientHelpers.restoreClip(g);
    }
}

/**
 * Draws the scrollbar track and a thumb sized to the visible part of the content.
 */
private static void paintScrollBar(Graphics g, int x, int y, int barHeight, int scroll, int total, int visible)
{
    // A zero total would divide by zero below, and content shorter than the view needs no bar.
    if (total != 0 && total >= visible)
    {
        // The thumb is kept inside the track when scrollY has run past the end of the content.
        if (scroll + visible > total)
        {
            scroll = total - visible;
        }
        g.setClip(x, y, 5, barHeight);
        g.setColor(13816530);
        g.fillRect(x, y, 5, barHeight);
        // The thumb height is proportional to the visible share of the content; e.g. barHeight
        // 100, visible 100 and total 400 give a thumb of 25 placed at scroll * 100 / 400.
        int thumbHeight = barHeight * visible / total;
        int thumbY = scroll * barHeight / total;
        g.setColor(7105644);
        g.fillRect(x, y + thumbY, 5, thumbHeight);
    }
}

/**
 * Paints one item; may be overridden by subclasses.
 */
public void paintItem(ListItem item, Graphics graphics)
{
    graphics.setFont(font);
    if (highlightSelected)
    {
       if (selectedItem == item)
        {
            item.paintLight(graphics);
        }
        else
        {
            item.drawText(graphics);
        }
    }
    else if (selectedItem ==item)
    {
        item.paintHighlighted(graphics);
    }
    else
    {
        item.paintNormal(graphics);
    }
}

/**
 * Appends {@code item} at the end of the content, advancing the content
 * height by the item height plus {@link #itemSpacing}.
 */
public final void addItem(ListItem item)
{
    // Spacing goes only between items, so the first item starts at 0 and contentHeight never has
    // trailing spacing.
    if (items.size() > 0)
    {
        contentHeight += itemSpacing;
    }
    item.textY = contentHeight;
    items.addElement(item);
    contentHeight += item.height;
    item.owner=this;

}
    public final ListItem insertItem(String text, int color)
    {
        ListItem item = createItem(text);
        item.color = color;
        int requiredHeight = item.height;
        // Every existing row moves down by the new item's height plus one spacing gap, because the
        // new item goes in at index 0.
        if (items.size() > 0)
        {
            requiredHeight += itemSpacing;
        }
        int index = 0;
        for (; index < items.size(); index++)
        {
            ListItem li = (ListItem) items.elementAt(index);
            li.textY += requiredHeight;
        }
        items.insertElementAt(item, 0);
        contentHeight += requiredHeight;
        item.owner=this;
        return item;
    }
public final void appendItem(ListItem item){
        items.addElement(item);
        item.owner=this;
}
    public final void centerItem(ListItem item)
    {
        item.textX = (innerWidth - item.width) >> 1;
    }
/**
 * Creates a default-colored text item at the bottom of the list.
 */
public final ListItem addText(String label)
{
    ListItem item = createItem(label);
    addItem(item);
    return item;
}
    public final ListItem addFontText(String label, Font font)
    {
        ListItem item = addText(label);
        item.color = 0;
        item.font = font;
        return item;
    }
public final ListItem addColoredText(String label, int color)
{
    ListItem item = addText(label);
    item.color = color;
    return item;
}

/**
 * Places a text item after the last one on its line if it fits, otherwise
 * starts a new line.
 */
public final ListItem addFlowText(String label, int color, Font font)
{
    ListItem item = createItem(label);
    item.color = color;
    item.font = font;
    if (items.size() > 0)
    {
        ListItem last = (ListItem) items.lastElement();
        if (last.textX + last.width + item.width <= innerWidth)
        {
            placeInline(item);
            return item;
        }
    }
    addItem(item);
    return item;
}

    public final ListItem addWrappedText(String label, int color)
    {
        ListItem li = createItem(label);
        li.color = color;
        if (items.size() > 0)
        {
            ListItem last = (ListItem) items.lastElement();
            if (last.textX + last.width + li.width > innerWidth)
            {
                // Counting starts at the right edge of the last item on the line, so the split
                // index marks the first character that would reach innerWidth.
                int x = 0;
                x += last.textX + last.width;
                int idx = 0;
                for (int i = 0; i < label.length(); i++)
                {
                    char c = label.charAt(i);
                    x += (font.charWidth(c));
                    if (x >= innerWidth)
                    {
                        idx = i;
                        break;
                    }
                }
                // If no character reaches innerWidth, idx stays 0, so the inline part is empty and
                // the whole label goes onto a new line.
                ListItem li2 = createItem(label.substring(0, idx));
                li2.color = color;
                li = li2;
                placeInline(li);
                addColoredText(label.substring(idx), color);
            }
            else
            {
                placeInline(li);
            }
        }
        else
        {
            placeInline(li);
        }
        return li;
    }

    public final ListItem addInlineText(String label, int color)
    {
        ListItem li = createItem(label);
        li.color = color;
        if (items.size() > 0)
        {
            ListItem last = (ListItem) items.lastElement();
            if (last.textX + last.width + li.width > innerWidth)
            {
                addItem(li);
            }
            else
            {
                // This places the item flush right on the current line without checking the space
                // used; compare placeInline, which places it right after the last item.
                alignRight(li);
            }
        }
        else
        {
            addItem(li);
        }
        return li;
    }
public final ListItem addRightText(String label, int color)
{
    ListItem item = createItem(label);
	item.color = color;
    alignRight(item);
    return item;
}
    public final ListItem alignRight(ListItem item)
    {
        if (items.size() > 0)
        {
            ListItem last = (ListItem) items.lastElement();
            // An appended item shares the last item's textY and does not change contentHeight, so
            // the row height comes from the item that started the line.
            item.textX = innerWidth - item.width;
            item.textY = last.textY;
            appendItem(item);
        }
        else
        {
            addItem(item);
        }
        return item;
    }

public final void placeInline(ListItem item)
{
    if (items.size() > 0)
    {
        ListItem last = (ListItem) items.lastElement();
        item.textX = last.textX + last.width;
        item.textY = last.textY;
        appendItem(item);
    }
    else
    {
        addItem(item);
    }
}

/**
 * Creates a text item with the given color placed immediately after the last
 * item on its line.
 */
public final ListItem addPlacedText(String label, int color)
{
    ListItem item = createItem(label);
    item.color = color;
    placeInline(item);
    return item;
}
    public final ListItem addDefaultColorText(String text, Font font)
    {
        ListItem item = createItem(text);
        item.color = S_FOCUS_COLOR;
        item.font = font;
        placeInline(item);
        return item;
    }

    public final void removeSelected()
    {
        if (selectedIndex >= 0 && selectedIndex < items.size())
        {
            ListItem selectedItem = (ListItem) items.elementAt(selectedIndex);
            if (!items.isEmpty())
            {
                // The index is taken before removal, so the loop below shifts up only the rows
                // that followed the removed one.
                int startIndex = items.indexOf(selectedItem);
                items.removeElement(selectedItem);
                int offset = selectedItem.height;
                // Spacing is taken off only while other items remain, matching how addItem adds it
                // only between items.
                if (items.size() > 0)
                {
                    offset += itemSpacing;
                }
                contentHeight -= offset;
                for (int i = startIndex; i < items.size(); i++)
                {
                    ((ListItem) items.elementAt(i)).textY -= offset;
                }
                scrollY -= offset;
                if (scrollY < 0)
                {
                    scrollY = 0;
                }
            }
        }
        // Keep selectedIndex in sync with the (possibly shrunken) list.
        if (selectedIndex >= items.size())
        {
            selectedIndex--;
        }
    }

    public void onPointerPressed()
    {
                  selectedItem = null;
        selectedIndex = -1;
          selectAtPointer();
          System.out.println("::::::::::CM_list selIdx:" + selectedIndex);
        if (selectedIndex == -1)
        {
            return;
        }
        ListItem item = getSelectedItem();

        if ( (item instanceof ActionItem) || (item instanceof Button))
        {
            // Pointer coordinates are turned into list-local values in place before the item's
            // handler runs; pendingPointerY adds scrollY to give content coordinates.
            ClientCanvas.pointerX = ClientCanvas.pointerX - originX - paddingLeft;
            ClientCanvas.pointerY = ClientCanvas.pointerY - originY - paddingTop;
            ClientCanvas.pendingPointerY = ClientCanvas.pointerY + scrollY;
            System.out.println(".............item pointerPressed");
            item.onPointerPressed();
        }
           else
            {
                    System.out.println("baseItem pressed...");
            }
    
    }

public void onPointerReleased()
{
    selectedItem = null;
    selectedIndex = -1;
    selectAtPointer();
    if (selectedIndex != -1)
    {
        ListItem item = getSelectedItem();
        if ((item instanceof ActionItem) || (item instanceof Button))
        {
            ClientCanvas.pointerX = ClientCanvas.pointerX - originX - paddingLeft;
            ClientCanvas.pointerY = ClientCanvas.pointerY - originY - paddingTop;
            ClientCanvas.pendingPointerY = ClientCanvas.pointerY + scrollY;
            System.out.println(".............item pointerReleased");
            item.onPointerReleased();
        }
    }
    // The listener is told of activation only when the pointer landed on some item.
    if ((selectedIndex == -1))
    {
        return;
    }

    
        if (listener != null)
        {
            System.out.println("...menuAction...");
            listener.onAction(this, 1);
        }
    
}

/**
 * Hit test: whether the current pointer position lies inside this list.
 */
public final boolean hitTest()
{
    if (!ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, originX, originY, innerWidth, viewHeight))
    {
        System.out.println("yOff:" + scrollY + " MyCanvas.graphics.getTranslateY():" + ClientCanvas.graphics.getTranslateY());
        return false;
    }
    return true;
}

/**
 * Selects the item under the current pointer position.
 */
public void selectAtPointer()
{
    if (selectedItem != null)
     {
      ClientHelpers.debug("  "+selectedItem);
     selectedItem.onPointerPressed();
     }

    

    // The current graphics translation is subtracted so the pointer compares in the same space as
    // originX and originY.
    int localX = ClientCanvas.pointerX - ClientCanvas.graphics.getTranslateX() - originX;
    int localY = ClientCanvas.pointerY - ClientCanvas.graphics.getTranslateY()  - originY;
    if (ClientHelpers.pointInRect(localX, localY, 0, 0, innerWidth, viewHeight))
    {
        // After the bounds check the Y value moves into content space, to match the items' textY.
        localY += scrollY;
        short pIdx = -1;
        for (short i = 0; i < displayItems.size(); i++)
        {
            ListItem candidate = (ListItem) displayItems.elementAt(i);

            // With full-row highlighting any point across the row width hits the row; otherwise
            // only the item's own text bounds count.
            if (highlightSelected)
            {
                if (ClientHelpers.pointInRect(localX, localY, paddingLeft, candidate.textY, innerWidth, candidate.height))
                {
                    pIdx = i;
                    break;

                }
            }
            else if (candidate.contains(localX, localY))
            {
                pIdx = i;
                break;
            }
        }
        System.out.println("********************************************pIdx:" + pIdx + "      selIdx:" + selectedIndex);
        if (pIdx != -1)
        {
            boolean sChanged = (selectedIndex != pIdx) ? true : false;
            selectIndex(pIdx);
            if (sChanged)
            {
                notifySelection(true);
            }
            else
            {
                notifySelection(true);
            }
        }
    }
}

/**
 * Re-announces the currently selected index to the action listener.
 */
public final void notifySelected()
{
    notifySelection(true);
}

public final void notifySelection(boolean canSelect)
{
    notifyListener(canSelect, selectedIndex);
}

/**
 * Scrolls the view by the minimum amount required to bring the selected item
 * fully into view.
 */
public final void ensureSelectedVisible()
{
    // The index is clamped first because moveSelection changes it by one without checking bounds.
    clampSelection();
    if (drawSelection && selectedIndex != -1 && displayItems.size() > 0)
    {
        ListItem li = (ListItem) displayItems.elementAt(selectedIndex);
        int top = li.textY - scrollY;
        int bottom = (li.textY + li.height) - scrollY;
        boolean topVisible = ClientHelpers.isWithin(top, viewHeight);
        boolean bottomVisible = ClientHelpers.isWithin(bottom, viewHeight);
        boolean scrollUp = false;
        boolean scrollDown = false;
        // When the item lies wholly outside the view, scroll toward the side it is on; an item
        // taller than the view ends up aligned at the bottom because scrollDown is applied last.
        if (!topVisible && !bottomVisible)
        {
            if (bottom < 0)
            {
                scrollUp = true;
            }
            else if (viewHeight < top)
            {
                scrollDown = true;
            }
        }
        else
        {
            if (!topVisible)
            {
                scrollUp = true;
            }
            if (!bottomVisible)
            {
                scrollDown = true;
            }
        }
        if (scrollUp)
        {
            // Top of the selection is above the view: bring it to the top edge.
            scrollY += top;
        }
        if (scrollDown)
        {
            // Bottom of the selection is below the view: bring it to the bottom edge.
            scrollY += bottom - viewHeight;
        }
    }
}

public final void notifyListener(boolean canSelect, int buttonID)
{
    if (buttonID == -2)
    {
        notifySelection(canSelect);
    }
    else
    {
        super.notifyListener(canSelect, buttonID);
    }
}

protected void handleKeyEvent()
{
    if (selectedItem != null)
     {
        selectedItem.processInput();
     }
    int action = ClientCanvas.action;
    // Primary widgets read separate key-action fields.
    if (super.primary)
    {
        action = ClientCanvas.primaryKeyAction;
    }
    // Up and down move on every press; other actions move only once a key has been held past 6
    // repeats, then using the held-key action.
    if ((action != 1) && (action != 6))
    {
        if (ClientCanvas.repeatCount> 6)
        {
            action = ClientCanvas.holdAction;
            if (super.primary)
            {
                action = ClientCanvas.primaryHeldKeyAction;
            }
            moveSelection(action);
        }
    }
    else
    {
        moveSelection(action);
    }
    if (wrapKeys)
    {
        switch (action)
        {
            case 2:
                notifyListener(false, leftCommand);
                break;

            // Unlike case 2, this returns at once; nothing follows the switch, so the effect is
            // the same.
            case 5:
                notifyListener(false, rightCommand);
                return;

            default:
                break;
        }
    }
}

public void processInput()
{
    if (!drawSelection)
    {
        return;
    }
    dispatchKey();
    handleKeyEvent();
}

private void moveSelection(int keyCode)
{
    switch (keyCode)
    {
        case 1: //Up arrow

            // The current item can veto leaving it upward through canSelect and downward through
            // canActivate.
            if (selectedItem != null)
            {
                if (!selectedItem.canSelect())
                {
                    return;
                }
            }
            selectedIndex--;
            ensureSelectedVisible();
            break;

        case 6: //Down arrow

            if (selectedItem != null)
            {
                if (!selectedItem.canActivate())
                {
                    return;
                }
            }
            selectedIndex++;
            
            ensureSelectedVisible();
            break;

        default:
            break;
    }
}

public final void selectIndex(int index)
{
    // -1 scrolls as if item 0 were selected, bringing the top into view, and then leaves nothing
    // selected.
    if (index == -1)
    {
        selectedIndex = 0;
        ensureSelectedVisible();
        selectedIndex = -1;
    }
    else
    {
        selectedIndex = (short) index;
        ensureSelectedVisible();
    }
}

public void paint(Graphics graphics)
{
        if (ClientHelpers.pointInRect(ClientCanvas.lastPointerX, ClientCanvas.lastPointerY, originX, originY, innerWidth, viewHeight))
        {
            if (ClientCanvas.pointerHeld && !ClientCanvas.dragging)
            {
                // The scroll offset is captured when a press begins so that every drag frame
                // computes from the same base, not by adding to the last result.
                savedScrollY = scrollY;
            }
            if (ClientCanvas.dragging)// pointer currently dragging
            {
                if (needsScroll)
                {
                    scrollY = (contentHeight != 0 && contentHeight >= viewHeight)
                            ? ScrollMath.computeOffset(false, savedScrollY, ClientCanvas.dragStartY - ClientCanvas.dragLastY, viewHeight, contentHeight)
                            : savedScrollY;
                    System.out.println("###" + scrollY + "  PointY:" + ClientCanvas.pointerY + " ###startY:" + ClientCanvas.dragStartY + " ###LastY:" + ClientCanvas.dragLastY);
                }
            }
        }
        paintContent(graphics);
}

/**
 * @return true when the list is scrolled to show its first item.
 */
public final boolean isAtTop()
{
    if (scrollY == 0)
    {
        return true;
    }
    return false;
}

/**
 * @return true when the list is scrolled to show its last item.
 */
public final boolean isAtBottom()
{
    if (scrollY + viewHeight >= contentHeight)
    {
        return true;
    }
    return false;
}

/**
 * @return the currently selected item, or {@code null} when nothing is
 *         selected.
 */
public final ListItem getSelectedItem()
{
    if (selectedIndex >= 0 && selectedIndex < items.size())
    {
        return (ListItem) items.elementAt(selectedIndex);
    }
    return null;
}

/**
 * Applies the focus flag: a focused list without a selection selects its first item, and a row
 * holding inline actions shows them while its list has focus.
 */
public void applyFocus()
{
    if (focused && selectedIndex == -1)
    {
        selectFirst();
    }
    ListItem item = getSelectedItem();
    if (item instanceof ActionItem)
    {
        ((ActionItem) item).content.focused = focused;
    }
}

/**
 * Drops the selection and scrolls back to the top.
 */
public final void clearSelection()
{
    selectIndex(-1);
    selectedItem = null;
}

/**
 * Selects the first item, if there is one.
 */
public final void selectFirst()
{
    if (items.size() > 0)
    {
        selectIndex(0);
    }
}


}
