package unnamed;

public final class StatePacket extends ListEntry {
    public int level;

    public StatePacket() {
        int tag = 0;
        this.level = tag;
    }

    /**
     * Reads level first, then title. The order must match the stream.
     */
    public final void onSelect(ByteCursor cursor) {
        this.level = cursor.readInt(1);
        super.title = cursor.readString();
    }
}
