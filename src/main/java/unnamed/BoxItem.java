/*
 * Draws a list item as a filled rectangle at textX, textY with its text, grey when not selected
 * and blue when selected; paint is final and chooses which of the overridable painters to call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BoxItem extends ListItem {

	public boolean selected;

	public void paintNormal(Graphics g) {
		g.setColor(0xd5d5d5);
		g.fillRect(this.textX, this.textY, this.width, this.height);
		this.drawText(g);
	}

	public void paintHighlighted(Graphics g) {
		g.setColor(0x59a9de);
		g.fillRect(this.textX, this.textY, this.width, this.height);
		this.drawText(g);
	}

	public void paintBackground(Graphics g, int color) {
		g.setColor(0x59a9de);
		g.fillRect(textX, textY, width, height);
	}

	public final void paint(Graphics g) {
		if (selected) {
			paintBackground(g, this.color);
			paintHighlighted(g);
			drawText(g);
		} else {
			paintNormal(g);
			drawText(g);
		}
	}

}
