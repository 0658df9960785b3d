/*
 * List row that starts near the left edge at innerWidth / 50 + 2. Its text is centred in the span
 * from there to innerWidth / 2, not in the row's width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SelectItemIndented extends ListItem
{
	private ClientScreen owner;

	SelectItemIndented(ClientScreen menu, String text, Font font)
	{
		super(0, text, font);
		owner = menu;
	}

	public final void drawText(Graphics g)
	{
		if(super.owner.getSelectedItem() == this)
		{
			if(super.owner.drawSelection)
			{
				g.setColor(0x3296d4);
				g.fillRect(owner.innerWidth / 50 + 2, textY + 1, width, height - 1);
	    		g.setColor(0xffffff);
	    		// With innerWidth 200, the row starts at 4 + 2 = 6 and the text centre is 6 + (100
	    		// - 4 - 2) / 2 = 53. The vertical offset is (height - fontHeight) >> 1.
	    		g.drawString(text, owner.innerWidth / 50 + 2 + (owner.innerWidth / 2 - owner.innerWidth / 50 - 2) / 2, textY + (height - g.getFont().getHeight() >> 1), 17);
	    		return;
			} 
			else
			{
				g.setColor(0xffffff);
				g.fillRect(owner.innerWidth / 50 + 2, textY + 1, width, height - 1);
			}
		}
	
		g.setColor(0);
		g.drawString(text, owner.innerWidth / 50 + 2 + (owner.innerWidth / 2 - owner.innerWidth / 50 - 2) / 2, textY + (height - g.getFont().getHeight() >> 1), 17);
	}

	public final void paintBackground(Graphics g, int j)
	{
	}
}
