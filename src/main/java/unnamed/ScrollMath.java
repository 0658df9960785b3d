package unnamed;

/**
 * Computes scroll offset for scrolling lists
 */
public final class ScrollMath {

    /**
     * Calculates new scroll offset based on scroll step.
     * @param cyclic   true for looping lists, false for clamped
     * @param offset   current scroll offset
     * @param delta    scroll step; zero leaves the offset unchanged
     * @param visible  number of visible items
     * @param total    total items in list
     */
    public static int computeOffset(boolean cyclic, int offset, int delta, int visible, int total) {
        if (delta > 0) {
            // A cyclic list wraps from the end back to the start and from the start to the end;
            // otherwise the offset is clamped to 0..total-visible.
            if (offset == total - visible && cyclic) {
                return 0;
            }
        } else if (delta < 0) {
            if (offset == 0 && cyclic) {
                return total - visible;
            }
        } else {
            return offset;
        }

        int newOffset;
        if ((newOffset = offset + delta) + visible >= total) {
            newOffset = total - visible;
        }
        // When total < visible the upper clamp goes negative, and this pulls the offset back to 0.
        if (newOffset < 0) {
            newOffset = 0;
        }
        return newOffset;
    }
}
