package unnamed;

/**
 * Watches the overlay's request for RequestTimer: polls until the 30 s window has passed (which
 * sets OnlineOverlay.requestTimedOut) or the overlay is closed.
 */
final class RequestTimerTask implements Runnable {
    private final RequestTimer guard;

    RequestTimerTask(RequestTimer guard) {
        this.guard = guard;
    }

    public final void run() {
        // Closing the overlay clears active and ends the loop without setting the timeout flag.
        while (OnlineOverlay.active) {
            if (RequestTimer.isExpired()) {
                return;
            }
            try {
                // Polling every 200 ms means a timeout is noticed at most about 200 ms late.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
