/*
 * List row drawn from the middle of the owner's inner width, with its text centred in the row's
 * own width. super.owner decides whether the row is selected, and the local owner supplies
 * innerWidth.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SelectItem extends ListItem
{
	private ClientScreen owner;
	
	SelectItem(ClientScreen menu, String text, Font font)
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
				g.fillRect(owner.innerWidth / 2, textY + 1, width, height - 1);
				g.setColor(0xffffff);
				// (height - fontHeight) >> 1 centres the text vertically, for example (30 - 16) >>
				// 1 = 7. Anchor 17 is TOP | HCENTER.
				g.drawString(text, owner.innerWidth / 2 + width / 2, textY + (height - g.getFont().getHeight() >> 1), 17);
				return;
			} 
			else
			{
				g.setColor(0xffffff);
				g.fillRect(owner.innerWidth / 2, textY + 1, width, height - 1);
			}
		}
		g.setColor(0);
		g.drawString(text, owner.innerWidth / 2 + width / 2, textY + (height - g.getFont().getHeight() >> 1), 17);
	}
	
	public final void paintBackground(Graphics g, int j)
	{
	}
}
