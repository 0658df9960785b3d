package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

    private UrlEncoder() {
    }
    private static String encoding;
    private static boolean[] safe;

    public static String encode(final String s, String enc) {
        boolean needToChange = false;
        boolean wroteUnencodedChar = false;

        final StringBuffer out = new StringBuffer(s.length());
        final ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(buf, enc);
        } catch (final UnsupportedEncodingException ex) {
            /*
             * Use the default encoding, also for the writers made below.
             */
            try {
                writer = new OutputStreamWriter(buf, enc = encoding);
            } catch (final UnsupportedEncodingException exc) {
            }
        }
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (c < 256 && safe[c]) {
                if (c == (int) ' ') {
                    /*
                     * blank is encoded as "+"
                     */
                    c = (int) '+';
                    needToChange = true;
                }
                out.append((char) c);
                wroteUnencodedChar = true;
            } else {
                try {
                    // convert to external encoding before hex conversion
                    if (wroteUnencodedChar) {
                        writer = new OutputStreamWriter(buf, enc);
                        wroteUnencodedChar = false;
                    }
                    if (writer != null) {
                        writer.write(c);
                    }
                    /*
                     * If this character represents the start of a Unicode
                     * surrogate pair, then pass the next character too.
                     */
                    if (c >= 0xD800 && c <= 0xDBFF) {
                        if (i + 1 < s.length()) {
                            final int d = s.charAt(i + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                writer.write(d);
                                i++;
                            }
                        }
                    }
                    writer.flush();
                } catch (final IOException e) {
                    buf.reset();
                    continue;
                }
                final byte[] ba = buf.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    out.append('%');
                    char ch = toHexDigit(ba[j] >> 4 & 0xF);
                    // hex digits are written in upper case
                    if (isAsciiLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                    ch = toHexDigit(ba[j] & 0xF);
                    if (isAsciiLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                }
                buf.reset();
                needToChange = true;
            }
        }
        return needToChange ? out.toString() : s;
    }

    private static boolean isAsciiLetter(final char c) {
        if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
            return true;
        }
        return false;
    }

    private static char toHexDigit(final int i) {
        if (i >= 16 || i < 0) {
            return '\u0000';
        }

        return i < 10 ? (char) (i + 48) : (char) (i + 87);
    }

    static {
        encoding = "";
        safe = new boolean[256];
        for (int i = 97; i <= 122; i++) {
            safe[i] = true;
        }
        for (int i = 65; i <= 90; i++) {
            safe[i] = true;
        }
        for (int i = 48; i <= 57; i++) {
            safe[i] = true;
        }
        safe[32] = true;
        safe[45] = true;
        safe[95] = true;
        safe[46] = true;
        safe[42] = true;
        safe[61] = true;

        encoding = System.getProperty("microedition.encoding");
        if (encoding == null || encoding.trim().length() == 0) {
            encoding = "UTF-8";
        }
    }
}
