package unnamed;

/**
 * One row of the friend list or the request list: the other player's id and name, and a detail
 * value with its suffix shown beside the name.
 */
public final class FriendEntry {
    public int id;
    public String name;
    public int detail;
    public String detailSuffix;

    /**
     * MessageScreen shows detail and detailSuffix joined, so detail 12 with suffix "x" shows as
     * "12x".
     */
    public FriendEntry(int id, String name, int detail, String detailSuffix) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.detailSuffix = detailSuffix;
    }
}
