package unnamed;

/**
 * Sequential reader over a byte array; position only advances on reads that fit inside the data.
 */
public final class ByteCursor {
   byte[] data = null;
   int position = 0;

   public ByteCursor(byte[] data) {
      this.data = data;
   }

   /**
    * Unlike readInt, this throws past the end instead of returning 0.
    */
   public final byte readByte() {
      return this.data[this.position++];
   }

   // Reads a little-endian integer of the given byte length; returns 0 past the end of the data
   public final int readInt(int byteLength) {
      if (this.position + byteLength > this.data.length) {
         return 0;
      }
      int value = 0;
      for (int i = 0; i < byteLength; ++i) {
         // Byte i is shifted by i*8 bits, so bytes 0x34,0x12 with length 2 give 0x1234.
         value |= (255 & this.data[this.position + i]) << (i << 3);
      }
      this.position += byteLength;
      return value;
   }

   // The length prefix counts its own two bytes
   public final String readString() {
      // A prefix of 2 therefore means an empty string; a missing prefix reads 0, and a prefix
      // below 2 gives no string and no bytes.
      int length = Math.max(this.readInt(2) - 2, 0);
      return this.readUtf16(length);
   }

   // Reads a UTF-16LE string occupying the given number of bytes, stopping at the first zero character
   private String readUtf16(int length) {
      if (this.position + length > this.data.length) {
         return null;
      }
      try {
         int count = 0;
         // Counts bytes up to the first 0x0000 pair, in steps of two.
         for (int i = 0; i < length && this.position + i + 1 < this.data.length
               && (this.data[this.position + i] != 0 || this.data[this.position + i + 1] != 0); i += 2) {
            count += 2;
         }

         // An empty or zero-leading string still consumes its full length and yields null, not "".
         if (count == 0) {
            this.position += length;
            return null;
         }

         StringBuffer buffer = new StringBuffer();
         for (int i = 0; i < count; ++i) {
            // Each odd i pairs bytes i-1 (low) and i (high) into one character.
            if (i % 2 != 0) {
               int index = this.position + i;
               char value = (char)((this.data[index - 1] & 255) | (this.data[index] & 255) << 8);
               buffer.append(value);
            }
         }

         String text = buffer.toString();
         this.position += length;
         return text;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
