package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Builds a record in the layout RecordReader reads back: little-endian ints and plain bytes.
 */
public final class RecordWriter {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public final void writeInt(int value) {
        for (int i = 0; i < 4; ++i) {
            // Low byte first, to match RecordReader.readInt: 0x1234 is written as 34 12 00 00.
            out.write(value >> (i << 3) & 0xFF);
        }
    }

    public final void writeBytes(byte[] data) {
        out.write(data, 0, data.length);
    }

    public final byte[] toByteArray() {
        return out.toByteArray();
    }
}
