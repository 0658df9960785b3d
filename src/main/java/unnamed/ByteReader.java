package unnamed;

/**
 * Reads little-endian 16-bit values and length-prefixed UTF-8 strings from a byte array
 */
public final class ByteReader {

    private byte[] data = null;
    private int position = 0;

    static {
        Logger.getInstance();
    }

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public final int readShort() {
        // The high byte is not masked, so values with bit 15 set come out negative
        // (sign-extended).
        int result = (data[position] & 0xFF) | (data[position + 1] << 8);
        position += 2;
        return result;
    }

    public final String readString() {
        // The length is unsigned, so the sign extension of readShort is masked off.
        int byteLength = readShort() & 0xFFFF;
        String str = null;
        try {
            // If decoding fails, null is returned but the position still moves past the bytes.
            str = new String(data, position, byteLength, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        position += byteLength;
        return str;
    }
}
