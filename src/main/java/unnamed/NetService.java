package unnamed;

/**
 * The game's side of the community client: OnlineOverlay.init hands it the game's ids and soft keys
 * here before the client is ever opened on the game's display.
 */
public final class NetService {
    /** The game's id on the platform; scores go with it (CommunityClient.fetchMessages). */
    static int gameId;

    /**
     * The ids name the game to the platform; the community server ranks a score among the players
     * of the same game id and asks for neither the app id nor the key.
     */
    public static void init(int id, String app, String key) {
        gameId = id;
    }

    /**
     * The community client's canvas (ClientCanvas) maps these codes to its soft-key actions.
     */
    public static void setSoftKeys(int left, int right) {
        // Static fields, so these codes apply to every ClientCanvas and must be set before one is
        // opened; OnlineOverlay.init passes -6 and -7.
        ClientCanvas.keyLeft = left;
        ClientCanvas.keyRight = right;
    }
}
