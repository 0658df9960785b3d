/*
 * Horizontal tab list. Key code 2 moves the selection back one and 5 moves it forward. After
 * either, the new index is scrolled into view and reported to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TabBar extends ScrollableList
{

	protected final void handleKeyEvent()
	{
		if(selectedItem != null)
		{
			selectedItem.processInput();
		}
		
		int keyCode = ClientCanvas.repeatAction;
		// A primary widget reads keyPrimary instead of repeatAction.
		if(((Widget) this).primary)
		{
			keyCode = ClientCanvas.keyPrimary;
		}
		
		if(keyCode == 2 || keyCode == 5)
		{
			if(keyCode == 2)
			{
				selectedIndex--;
			} 
			else
			{
				selectedIndex++;
			}
			
			ensureSelectedVisible();
            listener.onAction(this, selectedIndex);
        }
    }
    
    public final void paint(Graphics g)
    {
        g.setColor(0x59A9DE);
        g.fillRect(originX, originY, width, height);
        // The blue fill is drawn first so the items from super.paint appear on top of it.
        super.paint(g);
    }

    public final void onPointerPressed()
    {
    }
}
