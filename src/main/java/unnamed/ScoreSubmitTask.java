/*
 * ScoreSubmitTask runs on a background thread. It fetches the result messages for a score into the
 * owner's resultMessages and then asks the owner to refresh its message. The not-busy path sends
 * any pending text from the owner and registers shortened level names. The busy path sends "0",
 * then loads and flushes by score.
 */
package unnamed;

final class ScoreSubmitTask implements Runnable {
    private final int score;
    private final OnlineOverlay owner;

    ScoreSubmitTask(OnlineOverlay game, int score) {
        this.owner = game;
        this.score = score;
    }

    /**
     * Always finishes with updateMessage(3), whichever branch runs.
     */
    public final void run() {
        String extra;
        if (!LoginCheck.isReady()) {
            CommunityClient.prepare();
        }
        // Both branches clear resultMessages[1] after a timeout, so only the first message
        // remains.
        if (!CommunityClient.isBusy()) {
            if (OnlineOverlay.getPendingText(this.owner) != null) {
                extra = OnlineOverlay.getPendingText(this.owner);
                this.owner.resultMessages = CommunityClient.fetchMessages(this.score, extra);
            } else {
                extra = "0";
                this.owner.resultMessages = CommunityClient.fetchMessages(this.score, extra);
            }
            // requestTimedOut is set by RequestTimer.isExpired after 30 s. On timeout, the second
            // result message is dropped.
            if (OnlineOverlay.requestTimedOut) {
                this.owner.resultMessages[1] = null;
            }
            // Level names longer than four characters are cut to their first four and passed to
            // addShortName. Shorter names are skipped.
            for (int i = 0; i < OnlineOverlay.getLevelNames(this.owner).length; i++) {
                if (OnlineOverlay.getLevelNames(this.owner)[i].length() > 4) {
                    String shortName = OnlineOverlay.getLevelNames(this.owner)[i].substring(0, 4);
                    CommunityClient.addShortName(shortName);
                }
            }
        } else {
            String extra2 = "0";
            this.owner.resultMessages = CommunityClient.fetchMessages(this.score, extra2);
            // The score itself is used as the index passed to loadIndex.
            int selectedIndex = this.score;
            CommunityClient.loadIndex(selectedIndex);
            CommunityClient.flush();
            if (OnlineOverlay.requestTimedOut) {
                this.owner.resultMessages[1] = null;
            }
        }
        this.owner.updateMessage(3);
    }
}
