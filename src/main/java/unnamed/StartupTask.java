package unnamed;

import javax.microedition.midlet.MIDlet;

final class StartupTask implements Runnable {
    private final OnlineOverlay owner;

    StartupTask(OnlineOverlay game) {
        this.owner = game;
    }

    /**
     * Only acts within 30000 ms of the overlay's start time and once resources are ready, the same
     * window RequestTimer uses.
     */
    public final void run() {
        OnlineOverlay.setScoreSubmitted(this.owner, true);
        CommunityClient.prepare();
        boolean inTime = System.currentTimeMillis() - OnlineOverlay.getStartTime(this.owner) < 30000;
        if (inTime && LoginCheck.isReady()) {
            // A timed-out request returns here, so the setRunning(false) below is skipped.
            if (OnlineOverlay.requestTimedOut) {
                return;
            }
            int actionCode = OnlineOverlay.getActionCode(this.owner);
            // Action code 0 opens with the overlay's self reference, and only when not already
            // running. Any other code opens directly.
            if (actionCode == 0) {
                if (!OnlineOverlay.isRunningFor(this.owner)) {
                    CommunityClient.openWith(OnlineOverlay.getMidlet(this.owner), this.owner.self);
                }
            } else {
                CommunityClient.open(OnlineOverlay.getMidlet(this.owner));
            }
            OnlineOverlay.active = false;
        }
        OnlineOverlay.setRunning(this.owner, false);
    }
}
