package unnamed;

/**
 * The battle clock: the time of the last refresh, in milliseconds.
 */
public final class SysTimer {
    private static SysTimer instance;
    private static long time;

    public static SysTimer getInstance() {
        if (instance == null) {
            instance = new SysTimer();
        }
        // Every getInstance call also refreshes the clock, so now() returns the time of the last
        // refresh or getInstance call.
        refresh();
        return instance;
    }

    public static void refresh() {
        time = System.currentTimeMillis();
    }

    public static long now() {
        return time;
    }
}
