package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scene the ClientCanvas drives: advance once per frame, then paint. A fault while painting
 * ends only that paint, as a fault in advance ends only that frame.
 */
public abstract class BaseScreen {
    public abstract void advance();

    public abstract void paint(Graphics g);

    /**
     * A paint that throws stops only that paint; the next frame paints again.
     */
    public final void paintGuarded(Graphics g) {
        try {
            paint(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
