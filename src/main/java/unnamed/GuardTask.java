package unnamed;

/**
 * Watches the overlay's request for StartGuard: polls until the 30 s window has passed (which
 * sets OnlineOverlay.requestTimedOut) or the overlay is closed.
 */
final class GuardTask implements Runnable {
    private final StartGuard guard;

    GuardTask(StartGuard guard) {
        this.guard = guard;
    }

    public final void run() {
        while (OnlineOverlay.active) {
            if (StartGuard.isExpired()) {
                return;
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
