package unnamed;

/**
 * Where a tower is built or a soldier enters: the pixel position of its tile and one tile's size.
 */
public final class Placement extends Rect {
    public Placement(int x, int y, int size) {
        // Tiles are square, so the one size is used for both width and height.
        super(x, y, size, size);
    }
}
