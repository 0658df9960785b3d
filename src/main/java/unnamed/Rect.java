/*
 * Holds a pixel rectangle in public mutable fields, which set overwrites all at once.
 */
package unnamed;

/**
 * A position with a size, in pixels.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y) {
        // A bare position: width and height are 0.
        this(x, y, 0, 0);
    }

    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
