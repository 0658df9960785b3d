package unnamed;

import javax.microedition.midlet.MIDlet;

final class StartupTask implements Runnable {
    private final GameEngine owner;

    StartupTask(GameEngine game) {
        this.owner = game;
    }

    /**
     * Only acts within 30000 ms of the engine's start time and once resources are ready, the same
     * window StartGuard uses.
     */
    public final void run() {
        GameEngine.setScoreSubmitted(this.owner, true);
        GameState2.prepare();
        boolean inTime = System.currentTimeMillis() - GameEngine.getStartTime(this.owner) < 30000;
        if (inTime && LoginCheck.isReady()) {
            boolean requestTimedOut = GameEngine.requestTimedOut;
            // A timed-out request returns here, so the setRunning(false) below is skipped.
            if (requestTimedOut) {
                return;
            }
            int actionCode = GameEngine.getActionCode(this.owner);
            // Action code 0 opens with the engine's self reference, and only when not already
            // running. Any other code opens directly.
            if (actionCode == 0) {
                boolean runningFor = GameEngine.isRunningFor(this.owner);
                if (!runningFor) {
                    GameState2.openWith(GameEngine.getMidlet(this.owner), this.owner.self);
                }
            } else {
                GameState2.open(GameEngine.getMidlet(this.owner));
            }
            GameEngine.active = false;
        }
        GameEngine.setRunning(this.owner, false);
    }
}
