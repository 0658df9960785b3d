package unnamed;

public final class StatePacket extends ListEntry {
    public int resultCode;

    public StatePacket() {
        this.resultCode = 0;
    }

    /**
     * Reads resultCode first, then title. The order must match the stream.
     */
    public final void read(ByteCursor cursor) {
        this.resultCode = cursor.readInt(1);
        super.title = cursor.readString();
    }
}
