package unnamed;

/**
 * The game's side of the community client: GameEngine.init hands it the game's ids and soft keys
 * here before the client is ever opened on the game's display.
 */
public final class NetService {
    public static int gameId;
    public static String appId;
    public static String appKey;

    public static void init(int id, String app, String key) {
        gameId = id;
        appId = app;
        appKey = key;
    }

    /**
     * The community client's canvas (Config) maps these codes to its soft-key actions.
     */
    public static void setSoftKeys(int left, int right) {
        Config.keyLeft = left;
        Config.keyRight = right;
    }
}
