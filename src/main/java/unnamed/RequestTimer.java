package unnamed;

public final class RequestTimer implements OverlayFont {
    /**
     * Static, so each begin restarts the window for login and submit alike.
     */
    private static long startTime = 0L;

    public final void begin(long t) {
        startTime = t;
        RequestTimerTask task = new RequestTimerTask(this);
        // Every begin starts another watching thread.
        new Thread(task).start();
    }

    /**
     * Returns true once 30000 ms have passed since begin, and then also sets
     * OnlineOverlay.requestTimedOut.
     */
    public static boolean isExpired() {
        if (System.currentTimeMillis() - startTime >= 30000L) {
            OnlineOverlay.requestTimedOut = true;
            return true;
        }
        return false;
    }
}
