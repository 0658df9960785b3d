package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The readers the level list and the stored levels rest on: ByteReader2 and PackedEntry. */
public class LevelDataTest {
    /** A string as the level server writes it: 2-byte byte count (not counting itself), UTF-16LE. */
    private static byte[] string(String s) throws Exception {
        byte[] text = s.getBytes("UTF-16LE");
        byte[] out = new byte[text.length + 2];
        out[0] = (byte) text.length;
        out[1] = (byte) (text.length >> 8);
        System.arraycopy(text, 0, out, 2, text.length);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, n, p.length);
            n += p.length;
        }
        return out;
    }

    @Test
    public void intsAreLittleEndianAndStopAtTheEnd() {
        ByteReader2 r = new ByteReader2(new byte[] {0x34, 0x12, (byte) 0xff, 0x01, 0, 0, 7});
        assertEquals(0x1234, r.readInt(2));
        assertEquals(0x1ff, r.readInt(4));
        assertEquals(0, r.readInt(2));
        assertEquals(6, r.position);
        assertEquals(7, r.readInt(1));
    }

    @Test
    public void stringsSkipTheirWholeLengthAndEmptyOnesAreNull() throws Exception {
        byte[] padded = concat(new byte[] {6, 0}, "\u5173".getBytes("UTF-16LE"), new byte[4], string("\u5361x"));
        ByteReader2 r = new ByteReader2(padded);
        assertEquals("\u5173", r.readString());
        assertEquals("\u5361x", r.readString());
        r = new ByteReader2(concat(string(""), new byte[] {9}));
        assertNull(r.readString());
        assertEquals(9, r.readInt(1));
    }

    @Test
    public void aPackedEntryIsTitleNameLengthAndData() throws Exception {
        byte[] blob = concat(string("stage_a"), string("\u6C99\u6F20"), new byte[] {3, 0, 0, 0}, new byte[] {5, 6, 7, 8});
        PackedEntry e = new PackedEntry(blob);
        assertEquals("stage_a", e.title);
        assertEquals("\u6C99\u6F20", e.name);
        assertArrayEquals(new byte[] {5, 6, 7}, e.data);
        // a blob cut short keeps the declared length, with zeros for the missing bytes
        e = new PackedEntry(concat(string("t"), string("n"), new byte[] {3, 0, 0, 0}, new byte[] {5}));
        assertArrayEquals(new byte[] {5, 0, 0}, e.data);
    }
}
