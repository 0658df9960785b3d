/*
 * Rectangular container that places itself on screen by a layout id and paints its child widgets
 * inside its bounds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WidgetPanel extends Widget{

    public Vector children = new Vector();
    public int height;
    public int left;
    public int top;

    public int innerLeft;
    public int innerTop;
    public int innerHeight;

    private String label;
    
    public WidgetPanel() {setLayout((byte)0);} // full screen

    /**
     * Ids 0, 1, 4, 5 and 6 set the outer box and any other id leaves it unchanged. The inner box
     * is always rebuilt: one pixel in from each side, plus Theme.paddingLarge more at top and
     * bottom.
     */
    public final void setLayout(byte id) {
        final short w = ClientCanvas.screenWidth;
        final short h = ClientCanvas.screenHeight;

        WidgetPanel panel = this;
        if (id == 0) { // FullScreen
            panel.top = 0;
            panel.left = 0;
            panel.width = w;
            panel.height = h;
        } else if (id == 1) {
            // On screens 220 or narrower, the width is four fifths of the screen.
            panel.width = w > 220 ? (w << 1) / 3 : (w << 2) / 5;
            panel.height = h > 300 ? h / 3 : h / 2;
            // Minus binds tighter than shift, so this centers: on a 240 by 320 screen, width 160
            // and height 106 give left 40 and top 107.
            panel.left = w - panel.width >> 1;
            panel.top = h - panel.height >> 1;
        } else if (id == 4) {
            panel.width = (w << 3) / 9;
            panel.height = (h * 3) / 5;
            panel.left = w - panel.width >> 1;
            // Puts one third of the spare height above the box, so it sits above centre.
            panel.top = (h - panel.height) / 3;
        } else if (id == 5) {
            panel.width = w;
            panel.height = h - 50;
            panel.left = 0;
            panel.top = 25;
        } else if (id == 6) {
            panel.width = w;
            panel.height = 150;
            panel.left = w - panel.width >> 1;
            panel.top = (h - panel.height) / 3;
        }

        panel.label = null;
        panel.innerLeft = panel.left + 1;
        panel.innerWidth = panel.width - 2;
        panel.innerTop = panel.top + 1 + Theme.paddingLarge;
        panel.innerHeight = panel.height - 1 - 1 - Theme.paddingLarge - Theme.paddingLarge;

    }

    
    
    
    public void paintBackground(Graphics graphics){
        
    }
    
    /**
     * Paints the background first, then clips to the outer box and leaves that clip set on return;
     * children paint in Vector order, later ones over earlier.
     */
    public void paint(final Graphics g) {
        this.paintBackground(g);
        g.setClip(this.left, this.top, this.width, this.height);
        for (int i = 0; i < this.children.size(); i++)
            ((Widget) this.children.elementAt(i)).paint(g);
    }

    
    
    
    /**
     * Tests the pointer against the inner box, so the border and padding do not count.
     */
    public final boolean hitTest() {
        return ClientHelpers.pointInRect(ClientCanvas.pointerX, ClientCanvas.pointerY, this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
    }

}
