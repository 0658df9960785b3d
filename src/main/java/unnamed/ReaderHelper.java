package unnamed;

/**
 * Helpers for the battle's data readers.
 */
public final class ReaderHelper {
    /** A stored flag byte: any value but 0 is set. */
    public static boolean toBoolean(int value) {
        // So 1, 255 and every other non-zero value all read as true.
        return value != 0;
    }
}
