/*
 * Static helpers for drawing on a 240 by 320 MIDP canvas: wrapped and scrolling text, sprite
 * cells, transformed image regions, an animated border marker and striped connector bars, plus a
 * reference-counted image cache and small text, number and random utilities. Text passes from
 * wrapText into drawWrappedText, which keeps the wrapped lines and a scroll position in static
 * fields between frames. drawMarquee does the same for its horizontal position, so alternating
 * between two texts restarts each one. loadImage and releaseImage keep keys, images and byte
 * counts aligned by index. Transformed regions go through drawImageTransformed, which removes the
 * Graphics translation, and then drawTransformedRegion, which clips to the target box and draws
 * the whole image through DirectGraphics at a shift chosen by transform and anchor. Several
 * drawing methods end by setting the clip to a fixed 240 by 320 area instead of the caller's clip.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Gfx {
   //Used for drawing mostly
    private static String[] lines;
    /**
     * Text that lines and lineCount were wrapped from; drawWrappedText rewraps and resets
     * scrolling only when it is given a string that differs from this.
     */
    private static String lastText;
    private static int lineCount;
    private static Random random;
    /**
     * Calls waited before drawWrappedText starts scrolling; once past 10 it is held at 10, so
     * after a reset the text pauses again for 10 calls.
     */
    private static int scrollPause;
    /**
     * Vertical pixel offset of the wrapped lines; while scrolling it only decreases, moving the
     * text up.
     */
    private static int scrollOffset;
    /**
     * Image names without a leading slash; index i here, in imageCache and in imageRefCounts
     * describes the same image, so every insert and removal must touch all three.
     */
    private static ObjectList imageKeys;
    private static ObjectList imageCache;
    /**
     * Reference counts by cache index; the array can be longer than the lists and grows in steps
     * of 50.
     */
    private static byte[] imageRefCounts;
    /**
     * Fetched afresh from the Graphics on each drawImageTransformed call and passed on to
     * drawTransformedRegion.
     */
    private static DirectGraphics directGraphics;
    /**
     * Four segments for drawAnimatedMarker, each stored as {x, y, length, color}, where (x, y) is
     * the rear end and the segment reaches length pixels ahead of it in the direction of travel.
     */
    private static int[][] markerSegments;
    /**
     * Pixels every segment advances per drawAnimatedMarker call; set to 5 whenever the segments
     * are rebuilt.
     */
    private static int animStep;
    /**
     * Rectangle the segments were built for; a lastWidth of 0 means none has been built yet, which
     * forces the first build.
     */
    private static int lastX;
    private static int lastY;
    private static int lastWidth;
    private static int lastHeight;
    /**
     * Current x of the drawMarquee text; it moves left 7 pixels per call.
     */
    private static int textX;
    /**
     * Label the marquee position belongs to; a different label restarts the text at the right edge
     * of its box.
     */
    private static String lastLabel;
    
    static {
        Gfx.lines = new String[100];
        Gfx.lastText = "";
        Gfx.random =     new Random();
        Gfx.scrollPause = 0;
        Gfx.imageKeys = new ObjectList(40);
        Gfx.imageCache = new ObjectList(40);
        Gfx.imageRefCounts = new byte[50];
        Gfx.markerSegments = null;
        Gfx.animStep = 0;
        Gfx.lastX = 0;
        Gfx.lastY = 0;
        Gfx.lastWidth = 0;
        Gfx.lastHeight = 0;
        Gfx.textX = 0;
        Gfx.lastLabel = "";
    }
    
    //Scrollable text
    public static int drawWrappedText(final Graphics g, final int n, final int n2, final int n3, final int n4, final String s) {
        // A null string draws nothing and reports a height of 0.
        if (s == null) return 0;
        // Text narrower than the box is drawn once and centered. Anchor 17 is TOP|HCENTER, so x is
        // the box's middle and y is the vertical middle less half a line. No scroll state is
        // touched on this path.
        if (GameConfig.font.stringWidth(s) < n3) {
            g.drawString(s, n + n3 / 2, n2 + n4 / 2 - GameConfig.lineHeight / 2, 17);
            return GameConfig.font.getHeight();
        }
        g.setFont(GameConfig.font);
        // Wrapping is cached by string, so a text shown every frame is split only once. A new
        // string also restarts scrolling from the top with a fresh pause. Lines break on a
        // backslash or when the next character would reach the box width.
        if (!Gfx.lastText.equals(s)) {
            Gfx.lines = wrapText(s, GameConfig.font, new char[]{'\\'}, n3);
            Gfx.lineCount = Gfx.lines.length;
            Gfx.lastText = s;
            Gfx.scrollOffset = 0;
            Gfx.scrollPause = 0;
        }
        // The clip keeps scrolled lines inside the box; afterwards it is set to a fixed 240 by 320
        // area, not back to the caller's clip.
        g.setClip(n, n2, n3, n4);
        // The local copy is read before the offset changes below. Each frame therefore draws at
        // the offset from the previous call, and a 3-pixel step only shows on the next call.
        int scrollOffset = Gfx.scrollOffset;
        // Each line takes lineHeight + 1 pixels, so this compares the full text height with the
        // box height; for example, 8 lines at lineHeight 11 need 96 pixels.
        if (lineCount * (GameConfig.lineHeight + 1) > n4) {
            // The first 10 calls only count. From the 11th on, every call moves the text up 3
            // pixels, since the counter is pinned at 10.
            if (++Gfx.scrollPause > 10) {
                Gfx.scrollOffset -= 3;
                Gfx.scrollPause = 10;
            }
            // Once the bottom of the last line has moved above the box top, scrolling starts over
            // from the top with a new pause.
            if (Gfx.lineCount * (GameConfig.lineHeight + 1) + scrollOffset < 0) {
                Gfx.scrollOffset = 0;
                Gfx.scrollPause = 0;
            }
        }
        else {
            // Text that fits is centered vertically: the local offset becomes (n4 - total) / 2,
            // and the stored one is that value minus n4. For example, box height 100 and 5 lines
            // at pitch 12 give a total of 60, a local offset of 20 and a stored one of -80.
            scrollOffset = (Gfx.scrollOffset = (n4 - Gfx.lineCount * (GameConfig.lineHeight + 1)) / 2 - n4) + n4;
        }
        for (int i = 0; i < Gfx.lineCount; ++i) {
            // Only lines whose top lies between one line height above the box and the box bottom
            // are drawn; the clip hides the parts that stick out.
            if (n2 + i * (GameConfig.lineHeight + 1) + scrollOffset >= n2 - GameConfig.lineHeight && n2 + i * (GameConfig.lineHeight + 1) + scrollOffset <= n2 + n4) {
               g.drawString(Gfx.lines[i], n, n2 + i * (GameConfig.lineHeight + 1) + scrollOffset, 20);
            }
        }
        g.setClip(0, 0, 240, 320);
        // The full wrapped height is returned even when the box is smaller, so callers get the
        // text's height, not the visible height.
        return Gfx.lineCount * (GameConfig.lineHeight + 1);
    }
    
    //Adds five percent, rounded to the nearest whole number
    public static int withFivePercentMargin(final int n, final int n2) {
        // n3 / 100 is the whole part of five percent and n3 % 100 the hundredths; only a remainder
        // above 50 rounds up. For example, 11 gives 55 with remainder 55, so the result is 11 + 1
        // = 12; 30 gives 150 with remainder 50, so the result is 30 + 1 = 31.
        final int n3 = n * 5;
        return n + ((n3 % 100 != 0) ? ((n3 % 100 > 50) ? (n3 / 100 + 1) : (n3 / 100)) : (n3 / 100));
    }
    
    //Returns the first n2 entries of a shuffled list of indices
    public static int[] randomPermutation(final int n, final int n2) {
        final int[] array = new int[n];
        for (int i = 0; i < n; ++i) {
            array[i] = i;
        }
        // Only the first n / 2 positions take part as j, and each swaps with a random index from j
        // + 1 to n - 1. For example, n = 4 swaps position 0 with one of 1 to 3, then position 1
        // with 2 or 3.
        for (int j = 0; j < n >> 1; ++j) {
            final int randomInRange = random(j + 1, n);
            final int n3 = array[j];
            array[j] = array[randomInRange];
            array[randomInRange] = n3;
        }
        final int[] array2 = new int[n2];
        // n2 must not exceed n or the copy throws; only the first n2 shuffled entries are
        // returned.
        System.arraycopy(array, 0, array2, 0, array2.length);
        return array2;
    }
    
    //Split the text in multiple lines
    public static String[] wrapText(final String s, final Font font, int n) {
        int n3 = 0;
        if (s == null) {
            return null;
        }
        if (n < font.charWidth('\u548c')) {
            n = font.charWidth('\u548c');
        }
        final Vector vector = new Vector();
        String substring = s;
        int n4 = 0;
        // Walks the string one character at a time, summing widths into n3. n4 is the length of
        // the line being built, and substring holds the text not yet emitted.
        while (substring.length() > n4) {
            char char1;
            // A '$' ends the line early: the text before it is emitted and the '$' itself is
            // dropped from what remains.
            if ((char1 = substring.charAt(n4)) == '$') {
                vector.addElement(substring.substring(0, n4));
                substring = substring.substring(n4 + 1);
                n4 = 0;
                n3 = 0;
            }
            if (n3 + font.charWidth(char1) <= n) {
                n3 += font.charWidth(char1);
                ++n4;
            }
            else {
                // A character that would push the width over n starts the next line and is not
                // consumed. For example, a limit of 30 with 10-pixel characters turns "abcd" into
                // "abc" and "d".
                vector.addElement(substring.substring(0, n4));
                substring = substring.substring(n4);
                n4 = 0;
                n3 = 0;
            }
        }
        // The remainder is always added, so the result has at least one entry; an empty string
        // gives a single empty line.
        vector.addElement(substring);
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    //Splits on '$'; the char parameter is not used
    public static String[] split(final String s, final char c) {
        if (s == null) {
            return null;
        }
        final Vector vector = new Vector();
        final int length;
        // i counts down from length, so length - i - 1 visits every index from 0 upwards; n marks
        // where the next piece starts.
        int i = length = s.length();
        int n = 0;
        while (i-- != 0) {
            if (s.charAt(length - i - 1) == '$') {
                // A '$' at index 0 only moves the start past it, so a leading separator adds no
                // empty piece. Two '$' in a row do add one: "a$$b" gives "a", "" and "b".
                if (i != length - 1) {
                    vector.addElement(s.substring(n, length - i - 1));
                    n = length - i;
                }
                else {
                    n = 1;
                }
            }
        }
        // The tail is added only if something follows n, so a trailing '$' adds no empty piece and
        // an empty string yields an empty array. For example, "a$b$" gives "a" and "b".
        if (n + 1 <= length) {
            vector.addElement(s.substring(n, length));
        }
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    /**
     * Draws the n3 by n4 cell found at offset (n9, n8) in source at (n, n2), positioned by the
     * anchor bits in n5.
     */
    public static void drawCell(Graphics g, int n, int n2, Image source, int n9, int n8, int n3, int n4, int n5) {
        int n6 = n5;
        // The anchor bits move (n, n2) to the cell's top-left corner; as in Graphics, 2 is
        // VCENTER, 0x20 BOTTOM, 1 HCENTER and 8 RIGHT. For example, anchor 3 with a 16 by 16 cell
        // at (100, 50) gives a corner of (92, 42).
        if ((n6 & 2) != 0x0) {
            n2 -= n4 / 2;
        }
        if ((n6 & 0x20) != 0x0) {
            n2 -= n4;
        }
        if ((n6 & 0x1) != 0x0) {
            n -= n3 / 2;
        }
        if ((n6 & 0x8) != 0x0) {
            n -= n3;
        }
        n6 = n4;
        final int n7 = n3;
        final int n10 = n2;
        final int n11 = n;
        final Graphics graphics = g;
        // Clipping to the cell and drawing the whole image shifted back by (n9, n8) shows only
        // that cell.
        graphics.setClip(n11, n10, n7, n6);
        graphics.drawImage(source, n11 - n9, n10 - n8, 20);
        // The reset clip starts at the translated origin and is widened by the size of the
        // translation.
        graphics.setClip(0, 0, 240 + Math.abs(graphics.getTranslateX()), 320 + Math.abs(graphics.getTranslateY()));
      
    }
    
    public static Image loadImage(String substring) {
        if (substring == null) {
            return null;
        }
        // Names are stored without the leading slash, so "/a.png" and "a.png" share one cache
        // entry.
        if (substring.startsWith("/")) {
            substring = substring.substring(1);
        }
        try {
            final int index = Gfx.imageKeys.indexOf(substring);
            // A cache hit only raises the count, so each such call needs a matching releaseImage.
            if (index != -1 && Gfx.imageCache.get(index) != null) {
                ++Gfx.imageRefCounts[index];
                return (Image)Gfx.imageCache.get(index);
            }
            // A failed load is caught below and returns null without changing the cache or the
            // counts.
            final Image image = Image.createImage("/" + substring);
            // A name not yet in the cache is appended to both lists, and its count is written at
            // the new last index.
            if (index == -1) {
                // The counts grow with the cache.
                if (Gfx.imageCache.size == Gfx.imageRefCounts.length) {
                    final byte[] counts = new byte[Gfx.imageRefCounts.length + 50];
                    System.arraycopy(Gfx.imageRefCounts, 0, counts, 0, Gfx.imageRefCounts.length);
                    Gfx.imageRefCounts = counts;
                }
                Gfx.imageCache.add(image);
                Gfx.imageKeys.add(substring);
                Gfx.imageRefCounts[Gfx.imageCache.size - 1] = 1;
            }
            else {
                // A known name whose image slot is null gets the new image written at the same
                // index, which keeps keys and counts aligned, and its count restarts at 1.
                final ObjectList list = Gfx.imageCache;
                if (index < 0 || index >= list.size) {
                    throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + list.size + "].");
                }
                list.items[index] = image;
                Gfx.imageRefCounts[index] = 1;
            }
            return image;
        }
        catch (Exception obj) {
            obj.printStackTrace();
            return null;
        }
    }
    
    public static void clearImageCache() {
        if (Gfx.imageCache == null) {
            return;
        }
        // Only the lists and counts are emptied; the counts array keeps its current length.
        Gfx.imageKeys.clear();
        Gfx.imageCache.clear();
        for (int i = 0; i < Gfx.imageRefCounts.length; ++i) {
            Gfx.imageRefCounts[i] = 0;
        }
    }
    
    public static int releaseImage(final String s) {
        // Returns -1 for null or an unknown name, otherwise the count left after this release. The
        // name is looked up as given, so it must be passed without the leading slash that
        // loadImage strips.
        if (s == null) {
            return -1;
        }
        final int index;
        if ((index = Gfx.imageKeys.indexOf(s)) == -1) {
            return -1;
        }
        // Releasing the last reference removes the entry at the same index from all three
        // structures and returns 0.
        if (Gfx.imageRefCounts[index] == 1) {
            Gfx.imageCache.removeAt(index);
            Gfx.imageKeys.removeAt(index);
            // The counts shift down with the keys and images.
            System.arraycopy(Gfx.imageRefCounts, index + 1, Gfx.imageRefCounts, index, Gfx.imageRefCounts.length - index - 1);
            Gfx.imageRefCounts[Gfx.imageRefCounts.length - 1] = 0;
            return 0;
        }
        --Gfx.imageRefCounts[index];
        return Gfx.imageRefCounts[index];
    }
    
    public static void log(final Object o) {
        System.out.println(o);
    }
    
    public static boolean isEnabled(final int n) {
        if (n == 1) {
            return true;
        }
        return false;
    }
    
    //Draws each digit of the string from a vertical strip of digit images
    public static void drawDigits(final Graphics graphics, final Image image, final String s, final int n, final int n2, final int n3, final int n4) {
        // Character c selects the cell at y offset (c - '0') * n4 in the strip's first column, so
        // '7' with 10-pixel-high digits reads from y 70. Digits are placed n3 + 1 pixels apart.
        for (int i = 0; i < s.length(); ++i) {
            drawCell(graphics, n + (n3 + 1) * i, n2, image, 0, (s.charAt(i) - '0') * n4, n3, n4, 0);
        }
    }
    
    public static int random(final int n, final int n2) {
        // Otherwise returns a value from n up to n2 - 1, so the range assumes n is below n2.
        if (n == n2) {
            return n;
        }
        return Math.abs(Gfx.random.nextInt()) % (n2 - n) + n;
    }
    
    public static Image loadImage(final Image image, final String s) throws IOException {
        // The given image is reused when present. Otherwise path s is loaded as given, with no
        // cache or slash handling, and an IOException from createImage reaches the caller.
        if (image != null) {
            return image;
        }
        return Image.createImage(s);
    }
    
    public static Image createImageFromPath(final String s) throws IOException {
        return Image.createImage(s);
    }
    
    public static int ceilDiv(final int n, final int n2) {
        // A zero divisor gives 0 instead of an exception. For positive operands the quotient
        // rounds up: 7 and 2 give 4, while 6 and 2 give 3.
        if (n2 == 0) {
            return 0;
        }
        if (n % n2 == 0) {
            return n / n2;
        }
        return n / n2 + 1;
    }
    
    public static void drawImageTransformed(final Graphics g, final Image img, final int n, final int n2, final int n3, final int n4, final int transform, final int x, final int y, int anchor, final boolean b) {
        // The translation is removed for the draw and restored at the end. The clip is shifted by
        // the same amount so the same screen area stays clipped, and all later coordinates here
        // are absolute.
        final int translateX = g.getTranslateX();
        final int translateY = g.getTranslateY();
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        g.translate(-translateX, -translateY);
        g.setClip(clipX + translateX, clipY + translateY, g.getClipWidth(), g.getClipHeight());
        final int x2 = x + translateX;
        final int y2 = y + translateY;
        Gfx.directGraphics = DirectUtils.getDirectGraphics(g);
        // An anchor of 0 falls back to 20, TOP|LEFT.
        if (anchor == 0) {
            anchor = 20;
        }
        // Transforms 4 to 7 map below to manipulations that include a 90 or 270 degree rotation,
        // so the region's width and height are passed swapped. Codes outside 0 to 7 draw nothing.
        switch (transform) {
            case 4:
            case 5:
            case 6:
            case 7: {
                drawTransformedRegion(g, Gfx.directGraphics, img, n, n2, n4, n3, transform, x2, y2, anchor, b);
                break;
            }
            case 0:
            case 1:
            case 2:
            case 3: {
                drawTransformedRegion(g, Gfx.directGraphics, img, n, n2, n3, n4, transform, x2, y2, anchor, b);
                break;
            }
        }
        // With b, the clip left by drawTransformedRegion is applied again; without it, a 240 by
        // 320 area at the caller's origin is used. Both are set while the origin is still removed,
        // hence the added translation.
        if (b) {
            g.setClip(clipX + translateX, clipY + translateY, g.getClipWidth(), g.getClipHeight());
        }
        else {
            g.setClip(0 + translateX, 0 + translateY, 240, 320);
        }
        g.translate(translateX, translateY);
    }

    private static void drawTransformedRegion(Graphics graphics, DirectGraphics g, Image img, int n, int n8, int n3, int n4, int n5, int n6, int n7, int n2, boolean n10) {
        // The caller's clip is saved so it can be intersected with and, when n10 is set, restored.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // The clip becomes the n3 by n4 target box placed around (n6, n7) by the Graphics anchor
        // value. 17 is TOP|HCENTER, 33 BOTTOM|HCENTER, 3 VCENTER|HCENTER, 36 BOTTOM|LEFT, 40
        // BOTTOM|RIGHT, 24 TOP|RIGHT, 6 VCENTER|LEFT, 20 TOP|LEFT and 10 VCENTER|RIGHT. Other
        // anchors leave the caller's clip in place.
        switch (n2) {
            case 17: {
                graphics.setClip(n6 - (n3 >> 1), n7, n3, n4);
                break;
            }
            case 33: {
                graphics.setClip(n6 - (n3 >> 1), n7 - n4, n3, n4);
                break;
            }
            case 3: {
                graphics.setClip(n6 - (n3 >> 1), n7 - (n4 >> 1), n3, n4);
                break;
            }
            case 36: {
                graphics.setClip(n6, n7 - n4, n3, n4);
                break;
            }
            case 40: {
                graphics.setClip(n6 - n3, n7 - n4, n3, n4);
                break;
            }
            case 24: {
                graphics.setClip(n6 - n3, n7, n3, n4);
                break;
            }
            case 6: {
                graphics.setClip(n6, n7 - (n4 >> 1), n3, n4);
                break;
            }
            case 20: {
                graphics.setClip(n6, n7, n3, n4);
                break;
            }
            case 10: {
                graphics.setClip(n6 - n3, n7 - (n4 >> 1), n3, n4);
                break;
            }
        }
        if (n10) {
            // Intersect the region clip with the previous clip
            final int n11 = graphics.getClipX();
            final int n12 = graphics.getClipY();
            final int n13 = graphics.getClipWidth();
            final int n14 = graphics.getClipHeight();
            final int n15 = (clipX > n11) ? clipX : n11;
            final int n16 = (clipY > n12) ? clipY : n12;
            final int n17 = (clipX + clipWidth < n11 + n13) ? (clipX + clipWidth - n15) : (n11 + n13 - n15);
            final int n18 = (clipY + clipHeight < n12 + n14) ? (clipY + clipHeight - n16) : (n12 + n14 - n16);
            // For example, a previous clip of (0, 0, 100, 100) and a box at (90, 90, 20, 20) give
            // (90, 90, 10, 10). Without any overlap, the previous clip is restored and nothing is
            // drawn.
            if (n17 < 1 || n18 < 1) {
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                return;
            }
            graphics.setClip(n15, n16, n17, n18);
        }
        // The transform code 0 to 7 becomes a DirectGraphics manipulation value. 0 is none, 8192
        // and 16384 are the two flips, and 90, 180 and 270 are rotations in degrees. 8462 and 8282
        // are the flip 8192 added to 270 and to 90.
        switch (n5) {
            case 0: {
                n5 = 0;
                break;
            }
            case 1: {
                n5 = 16384;
                break;
            }
            case 2: {
                n5 = 8192;
                break;
            }
            case 3: {
                n5 = 180;
                break;
            }
            case 4: {
                n5 = 8462;
                break;
            }
            case 5: {
                n5 = 270;
                break;
            }
            case 6: {
                n5 = 90;
                break;
            }
            case 7: {
                n5 = 8282;
                break;
            }
        }
        final int n19 = n2;
        final int n20 = n7;
        final int n21 = n6;
        final int n22 = n5;
        final int n23 = n4;
        final int n24 = n3;
        final int n25 = n8;
        final int n26 = n;
        final Image image = img;
        final DirectGraphics directGraphics = g;
        // The whole image is drawn, not just the region. array2 holds x shifts and array holds y
        // shifts, one per manipulation, which move the chosen region onto the clipped box after
        // flipping or rotating. The horizontal part of the anchor picks array2's set and the
        // vertical part picks array's.
        final int[] array = new int[8];
        final int[] array2 = new int[8];
        switch (n19) {
            case 3:
            case 17:
            case 33: {
                array2[0] = computeCenterOffset(image.getWidth(), n24, n26, true);
                array2[1] = -computeCenterOffset(image.getWidth(), n24, n26, false);
                array2[2] = computeCenterOffset(image.getWidth(), n24, n26, true);
                array2[3] = computeCenterOffset(image.getHeight(), n24, n25, true);
                array2[4] = -computeCenterOffset(image.getWidth(), n24, n26, false);
                array2[5] = -computeCenterOffset(image.getHeight(), n24, n25, false);
                array2[6] = -computeCenterOffset(image.getHeight(), n24, n25, false);
                array2[7] = computeCenterOffset(image.getHeight(), n24, n25, true);
                break;
            }
            case 6:
            case 20:
            case 36: {
                // For example, with LEFT and TOP and no manipulation, a region at source (16, 8)
                // drawn at (50, 60) uses shifts -16 and -8. The image's top-left then goes to (34,
                // 52), so source pixel (16, 8) lands on (50, 60).
                array2[0] = -n26;
                array2[1] = -(image.getWidth() - n24 - n26);
                array2[2] = -n26;
                array2[3] = -n25;
                array2[4] = -(image.getWidth() - n24 - n26);
                array2[5] = -(image.getHeight() - n24 - n25);
                array2[6] = -(image.getHeight() - n24 - n25);
                array2[7] = -n25;
                break;
            }
            case 10:
            case 24:
            case 40: {
                array2[0] = image.getWidth() - n24 - n26;
                array2[1] = n26;
                array2[2] = image.getWidth() - n24 - n26;
                array2[3] = image.getHeight() - n24 - n25;
                array2[4] = n26;
                array2[5] = n25;
                array2[6] = n25;
                array2[7] = image.getHeight() - n24 - n25;
                break;
            }
        }
        switch (n19) {
            case 3:
            case 6:
            case 10: {
                array[0] = computeCenterOffset(image.getHeight(), n23, n8, true);
                array[1] = computeCenterOffset(image.getHeight(), n23, n8, true);
                array[2] = -computeCenterOffset(image.getHeight(), n23, n8, false);
                array[3] = -computeCenterOffset(image.getWidth(), n23, n, false);
                array[4] = -computeCenterOffset(image.getHeight(), n23, n8, false);
                array[5] = computeCenterOffset(image.getWidth(), n23, n, true);
                array[6] = -computeCenterOffset(image.getWidth(), n23, n, false);
                array[7] = computeCenterOffset(image.getWidth(), n23, n, true);
                break;
            }
            case 17:
            case 20:
            case 24: {
                array[0] = -n8;
                array[1] = -n8;
                array[2] = -(image.getHeight() - n23 - n8);
                array[3] = -(image.getWidth() - n23 - n);
                array[4] = -(image.getHeight() - n23 - n8);
                array[5] = -n;
                array[6] = -(image.getWidth() - n23 - n);
                array[7] = -n;
                break;
            }
            case 33:
            case 36:
            case 40: {
                array[0] = image.getHeight() - n23 - n8;
                array[1] = image.getHeight() - n23 - n8;
                array[2] = n8;
                array[3] = n;
                array[4] = n8;
                array[5] = image.getWidth() - n23 - n;
                array[6] = n;
                array[7] = image.getWidth() - n23 - n;
                break;
            }
        }
        // Each manipulation reads its own slot of both shift arrays; for example, 8192 uses slot 1
        // and 90 uses slot 3.
        switch (n22) {
            case 0: {
                directGraphics.drawImage(image, n21 + array2[0], n20 + array[0], n19, n22);
                break;
            }
            case 16384: {
                directGraphics.drawImage(image, n21 + array2[2], n20 + array[2], n19, n22);
                break;
            }
            case 8192: {
                directGraphics.drawImage(image, n21 + array2[1], n20 + array[1], n19, n22);
                break;
            }
            case 180: {
                directGraphics.drawImage(image, n21 + array2[4], n20 + array[4], n19, n22);
                break;
            }
            case 8462: {
                directGraphics.drawImage(image, n21 + array2[7], n20 + array[7], n19, n22);
                break;
            }
            case 270: {
                directGraphics.drawImage(image, n21 + array2[5], n20 + array[5], n19, n22);
                break;
            }
            case 90: {
                directGraphics.drawImage(image, n21 + array2[3], n20 + array[3], n19, n22);
                break;
            }
            case 8282: {
                directGraphics.drawImage(image, n21 + array2[6], n20 + array[6], n19, n22);
                break;
            }
        }
        // With n10 the caller's clip is restored; otherwise the clip stays on the target box.
        if (n10) {
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
    
    /**
     * Shift used with centered anchors for a region of size n2 at source offset n3 in an image of
     * size n. With b it is (n - n2 - 2·n3) >> 1, otherwise ((n - n2 - n3) >> 1) - (n3 >> 1); for
     * example, n = 64, n2 = 16 and n3 = 8 give 16 either way.
     */
    private static int computeCenterOffset(final int n, final int n2, int n3, final boolean b) {
        int n4 = 0;
        if (b) {
            n3 *= 2;
            n4 = (n - n2 - n3 >> 1);
        }
        else {
            n4 = (n - n2 - n3 >> 1) - (n3 >> 1);
        }
        return n4;
    }
    
    /**
     * Both overloads never intersect with the caller's clip, so the clip ends as a 240 by 320 area
     * at the caller's origin; this one anchors at TOP|LEFT.
     */
    public static void drawRegion(final Graphics g, final Image img, final int n, final int n2, final int n3, final int n4, final int transform, final int x, final int y) {
        drawImageTransformed(g, img, n, n2, n3, n4, transform, x, y, 20, false);
    }
    
    public static void drawRegion(final Graphics g, final Image img, final int n, final int n2, final int n3, final int n4, final int transform, final int x, final int y, final int anchor) {
        drawImageTransformed(g, img, n, n2, n3, n4, transform, x, y, anchor, false);
    }
    
    /**
     * Draws a 20 by 20 outline in color n5 at (n, n2) and moves four segments around its border,
     * two in color n6 and two in color n7.
     */
    public static void drawAnimatedMarker(final int n, final int n2, final int n3, final int n4, final Graphics graphics, final int n5, final int n6, final int n7) {
        graphics.setColor(n5);
        graphics.drawRect(n, n2, 20, 20);
        // The segments are rebuilt only when the marker moves, so calling this every frame keeps
        // them travelling. A marker drawn at another position in between would rebuild them.
        if (Gfx.lastWidth == 0 || Gfx.lastWidth != 20 || Gfx.lastHeight != 20 || Gfx.lastX != n || Gfx.lastY != n2) {
            Gfx.markerSegments = null;
            (Gfx.markerSegments = new int[4][4])[0][0] = n;
            Gfx.markerSegments[0][1] = n2 + 10;
            Gfx.markerSegments[0][2] = 13;
            Gfx.markerSegments[1][0] = Gfx.markerSegments[0][0];
            Gfx.markerSegments[1][1] = Gfx.markerSegments[0][1] - (Gfx.markerSegments[0][2] >> 2);
            if (Gfx.markerSegments[1][1] < n2) {
                Gfx.markerSegments[1][0] += n2 - Gfx.markerSegments[1][1];
                Gfx.markerSegments[1][1] = n2;
            }
            Gfx.markerSegments[1][2] = Gfx.markerSegments[0][2] >> 1;
            Gfx.markerSegments[2][0] = n + 20;
            Gfx.markerSegments[2][1] = n2 + 10;
            Gfx.markerSegments[2][2] = Gfx.markerSegments[0][2];
            Gfx.markerSegments[3][0] = Gfx.markerSegments[2][0];
            Gfx.markerSegments[3][1] = Gfx.markerSegments[2][1] + (Gfx.markerSegments[2][2] >> 2);
            if (Gfx.markerSegments[3][1] > n2 + 20) {
                Gfx.markerSegments[3][0] -= Gfx.markerSegments[3][1] - n2 - 20;
                Gfx.markerSegments[3][1] = n2 + 20;
            }
            Gfx.markerSegments[3][2] = Gfx.markerSegments[2][2] >> 1;
            Gfx.lastX = n;
            Gfx.lastY = n2;
            Gfx.lastWidth = 20;
            Gfx.lastHeight = 20;
            Gfx.animStep = 5;
            if (5 == 0) {
                Gfx.animStep = 2;
            }
        }
        // Colors are written on every call, so they can change without rebuilding the segments.
        final int[] array3 = Gfx.markerSegments[0];
        Gfx.markerSegments[2][3] = n6;
        array3[3] = n6;
        final int[] array4 = Gfx.markerSegments[1];
        Gfx.markerSegments[3][3] = n7;
        array4[3] = n7;
        // Each segment runs clockwise around the rectangle's border
        for (int i = 0; i < Gfx.markerSegments.length; ++i) {
            final int[] array6 = Gfx.markerSegments[i];
            // Left edge, moving up: the segment is drawn upward from its rear point, and any part
            // that would pass the top corner runs along the top edge instead. For example, at n2 =
            // 0 with rear y 10 and length 13, it covers 10 pixels up the side and 3 along the top.
            if (array6[0] == Gfx.lastX && array6[1] > Gfx.lastY) {
                if (array6[1] - array6[2] < Gfx.lastY) {
                    graphics.setColor(array6[3]);
                    graphics.fillRect(array6[0], Gfx.lastY, 1, array6[1] - Gfx.lastY);
                    graphics.fillRect(Gfx.lastX, Gfx.lastY, Gfx.lastY - array6[1] + array6[2], 1);
                }
                else {
                    graphics.setColor(array6[3]);
                    graphics.fillRect(array6[0], array6[1] - array6[2], 1, array6[2]);
                }
                // A rear point carried above the top corner is moved onto the top edge by the same
                // distance, so it keeps going round.
                array6[1] -= Gfx.animStep;
                if (array6[1] < Gfx.lastY) {
                    array6[0] += Gfx.lastY - array6[1];
                    array6[1] = Gfx.lastY;
                }
            }
            else if (array6[0] == Gfx.lastX + Gfx.lastWidth && array6[1] < Gfx.lastY + Gfx.lastHeight) {
                // Right edge, moving down: any part past the bottom corner continues leftwards
                // along the bottom edge.
                if (array6[1] + array6[2] > Gfx.lastY + Gfx.lastHeight) {
                    graphics.setColor(array6[3]);
                    final int n12 = Gfx.lastY + Gfx.lastHeight - array6[1];
                    graphics.fillRect(array6[0], array6[1], 1, n12);
                    final int n13 = array6[2] - n12;
                    graphics.fillRect(Gfx.lastX + Gfx.lastWidth - n13, Gfx.lastY + Gfx.lastHeight, n13 + 1, 1);
                }
                else {
                    graphics.setColor(array6[3]);
                    graphics.fillRect(array6[0], array6[1], 1, array6[2]);
                }
                array6[1] += Gfx.animStep;
                if (array6[1] > Gfx.lastY + Gfx.lastHeight) {
                    array6[0] -= array6[1] - Gfx.lastY - Gfx.lastHeight;
                    array6[1] = Gfx.lastY + Gfx.lastHeight;
                }
            }
            else if (array6[1] == Gfx.lastY && array6[0] < Gfx.lastX + Gfx.lastWidth) {
                // Top edge, moving right: the overflow goes down the right side and, if longer
                // than that side, on along the bottom.
                if (array6[0] + array6[2] > Gfx.lastX + Gfx.lastWidth) {
                    graphics.setColor(array6[3]);
                    final int n14 = array6[0] + array6[2] - Gfx.lastX - Gfx.lastWidth;
                    graphics.fillRect(array6[0], array6[1], array6[2] - n14, 1);
                    if (n14 <= Gfx.lastHeight) {
                        graphics.fillRect(Gfx.lastX + Gfx.lastWidth, Gfx.lastY, 1, n14);
                    }
                    else {
                        graphics.fillRect(Gfx.lastX + Gfx.lastWidth, Gfx.lastY, 1, Gfx.lastHeight);
                        final int n15 = n14 - Gfx.lastHeight;
                        graphics.fillRect(Gfx.lastX + Gfx.lastWidth - n15, Gfx.lastY + Gfx.lastHeight, n15 + 1, 1);
                    }
                }
                else {
                    graphics.setColor(array6[3]);
                    graphics.fillRect(array6[0], array6[1], array6[2], 1);
                }
                array6[0] += Gfx.animStep;
                if (array6[0] > Gfx.lastX + Gfx.lastWidth) {
                    array6[1] += array6[0] - Gfx.lastX - Gfx.lastWidth;
                    array6[0] = Gfx.lastX + Gfx.lastWidth;
                }
            }
            else {
                // Bottom edge, moving left; points on none of the four edges are skipped. The
                // overflow goes up the left side and, if longer, onto the top.
                if (array6[1] != Gfx.lastY + Gfx.lastHeight || array6[0] <= Gfx.lastX) {
                    continue;
                }
                if (array6[0] - array6[2] < Gfx.lastX) {
                    final int n16 = array6[0] - Gfx.lastX;
                    graphics.setColor(array6[3]);
                    graphics.fillRect(Gfx.lastX, Gfx.lastY + Gfx.lastHeight, n16, 1);
                    final int n17;
                    if ((n17 = array6[2] - n16) <= Gfx.lastHeight) {
                        graphics.setColor(array6[3]);
                        graphics.fillRect(Gfx.lastX, Gfx.lastY + Gfx.lastHeight - n17, 1, n17);
                    }
                    else {
                        graphics.setColor(array6[3]);
                        graphics.fillRect(Gfx.lastX, Gfx.lastY, 1, Gfx.lastHeight);
                        final int n18 = n17 - Gfx.lastHeight;
                        graphics.fillRect(Gfx.lastX, Gfx.lastY, n18, 1);
                    }
                }
                else {
                    graphics.setColor(array6[3]);
                    graphics.fillRect(array6[0] - array6[2], array6[1], array6[2], 1);
                }
                array6[0] -= Gfx.animStep;
                if (array6[0] >= Gfx.lastX) {
                    continue;
                }
                array6[1] -= Gfx.lastX - array6[0];
                array6[0] = Gfx.lastX;
            }
        }
    }
    
    /**
     * Draws a three-stripe bar with a one-pixel outline in color 8218943 from (n, n2) to (n3, n4),
     * taking stripe colors from array[0] to array[2]. A change in both x and y gives a bent bar.
     */
    public static void drawSliderBar(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int[] array, final TechButton techButton) {
        final int[] stripeWidths = new int[3];
        // n8 is 1 when the start lies right of the end. It decides which outer stripe color goes
        // on which side of the vertical pieces, and the sign of the small length changes on their
        // outlines.
        final int n8 = (n - n3 > 0) ? 1 : 0;
        // The total width is 3 with a middle stripe of 1, so the outer stripes get (3 - 1) / 2 = 1
        // and 3 - 1 - 1 = 1, making every stripe 1 pixel wide.
        stripeWidths[1] = 1;
        stripeWidths[2] = (3 - stripeWidths[1]) / 2;
        stripeWidths[0] = 3 - stripeWidths[1] - stripeWidths[2];
        if (n != n3 && n2 != n4) {
            // Bent bar: vertical piece, horizontal piece at the middle height, vertical piece
            final int n10 = (n2 + n4) / 2;
            int n11 = 0;
            // The horizontal piece starts two pixels left of the smaller x and spans |n3 - n| + 5
            // pixels. Its stripes stack downward from n10 - 1, with outline rows at n10 - 2 and
            // n10 + 2.
            for (int i = 0; i < 3; ++i) {
                if (i == 0) {
                    graphics.setColor(8218943);
                    graphics.fillRect(((n3 - n < 0) ? n3 : n) - 2, n10 - 1 - 1, Math.abs(n3 - n) + 4 + 1, 1);
                    graphics.fillRect(((n3 - n < 0) ? n3 : n) - 2, n10 - 1 + stripeWidths[1] + stripeWidths[2] + stripeWidths[0], Math.abs(n3 - n) + 4 + 1, 1);
                }
                n11 += (i == 0) ? 0 : stripeWidths[i - 1];
                graphics.setColor(array[i]);
                graphics.fillRect(((n3 - n < 0) ? n3 : n) - 2, n10 - 1 + n11, Math.abs(n3 - n) + 4 + 1, stripeWidths[i]);
            }
            graphics.setColor(8218943);
            // The first vertical piece spans the |n10 - n2| pixels above n2, so it meets the
            // horizontal piece when n2 is greater than n4.
            graphics.fillRect(n - 1 - 1, n2 - Math.abs(n10 - n2) + ((n8 != 0) ? 2 : -2), 1, Math.abs(n10 - n2) - ((n8 != 0) ? 2 : -2));
            graphics.fillRect(n - 1 + stripeWidths[1] + stripeWidths[2] + stripeWidths[0], n2 - Math.abs(n10 - n2) - ((n8 != 0) ? 2 : -2), 1, Math.abs(n10 - n2) + ((n8 != 0) ? 2 : -2));
            graphics.setColor(array[1]);
            graphics.fillRect(n - 1 + stripeWidths[1], n2 - Math.abs(n10 - n2), stripeWidths[1], Math.abs(n10 - n2));
            graphics.setColor((n8 != 0) ? array[2] : array[0]);
            graphics.fillRect(n - 1, n2 - Math.abs(n10 - n2) + ((n8 != 0) ? 1 : 0), stripeWidths[1], Math.abs(n10 - n2) - ((n8 != 0) ? 1 : 0));
            graphics.setColor((n8 != 0) ? array[0] : array[2]);
            graphics.fillRect(n - 1 + stripeWidths[0] + stripeWidths[1], n2 - Math.abs(n10 - n2) + ((n8 != 0) ? 0 : 1), stripeWidths[1], Math.abs(n10 - n2) - ((n8 != 0) ? 0 : 1));
            // With more than one entry in techButton.prerequisiteButtons, the lower vertical piece keeps its full
            // length without the corner adjustment, and both outer stripes use array[0].
            if (techButton.prerequisiteButtons != null && techButton.prerequisiteButtons.size > 1) {
                graphics.setColor(8218943);
                graphics.fillRect(n3 - 1 - 1, n10 - Math.abs(n4 - n10), 1, Math.abs(n4 - n10) - 2);
                graphics.fillRect(n3 - 1 + stripeWidths[1] + stripeWidths[2] + stripeWidths[0], n10 - Math.abs(n4 - n10), 1, Math.abs(n4 - n10) - 2);
                graphics.setColor(array[1]);
                graphics.fillRect(n3 - 1 + stripeWidths[1], n10 - Math.abs(n4 - n10), stripeWidths[1], Math.abs(n4 - n10));
                graphics.setColor(array[0]);
                graphics.fillRect(n3 - 1, n10 - Math.abs(n4 - n10), stripeWidths[0], Math.abs(n4 - n10));
                graphics.setColor(array[0]);
                graphics.fillRect(n3 - 1 + stripeWidths[1] + stripeWidths[0], n10 - Math.abs(n4 - n10), stripeWidths[0], Math.abs(n4 - n10));
                return;
            }
            // The second vertical piece spans the |n4 - n10| pixels above n10, reaching n4 when n4
            // lies above the middle height.
            graphics.setColor(8218943);
            graphics.fillRect(n3 - 1 - 1, n10 - Math.abs(n4 - n10), 1, Math.abs(n4 - n10) + ((n8 != 0) ? 2 : -2));
            graphics.fillRect(n3 - 1 + stripeWidths[1] + stripeWidths[2] + stripeWidths[0], n10 - Math.abs(n4 - n10), 1, Math.abs(n4 - n10) + ((n8 != 0) ? -2 : 2));
            graphics.setColor(array[1]);
            graphics.fillRect(n3 - 1 + stripeWidths[1], n10 - Math.abs(n4 - n10), stripeWidths[1], Math.abs(n4 - n10));
            graphics.setColor((n8 != 0) ? array[2] : array[0]);
            graphics.fillRect(n3 - 1, n10 - Math.abs(n4 - n10), stripeWidths[0], Math.abs(n4 - n10) + ((n8 != 0) ? 1 : 0));
            graphics.setColor((n8 != 0) ? array[0] : array[2]);
            graphics.fillRect(n3 - 1 + stripeWidths[1] + stripeWidths[0], n10 - Math.abs(n4 - n10), stripeWidths[0], Math.abs(n4 - n10) + ((n8 != 0) ? 0 : 1));
            return;
        }
        // Straight bar: stripes sit side by side in x when the x values match, and stack in y
        // otherwise.
        int n9 = 0;
        for (int i = 0; i < 3; ++i) {
            if (i == 0) {
                graphics.setColor(8218943);
                graphics.fillRect(n - 1 - 1, n2 - Math.abs(n4 - n2), 1, Math.abs(n4 - n2));
                graphics.fillRect(n - 1 + stripeWidths[1] + stripeWidths[2] + stripeWidths[0], n2 - Math.abs(n4 - n2), 1, Math.abs(n4 - n2));
            }
            n9 += (i == 0) ? 0 : stripeWidths[i - 1];
            // A vertical bar spans the |n4 - n2| pixels above n2; a horizontal one spans the |n3 -
            // n| pixels to the left of n.
            if (n == n3) {
                graphics.setColor(array[i]);
                graphics.fillRect(n - 1 + n9, n2 - Math.abs(n4 - n2), stripeWidths[i], Math.abs(n4 - n2));
            }
            else {
                graphics.setColor(array[i]);
                graphics.fillRect(n - Math.abs(n3 - n), n2 - 1 + n9, Math.abs(n3 - n), stripeWidths[i]);
            }
        }
    }
    
    /**
     * Scrolls s leftwards through the box (n, n2, n3, n4), one 7-pixel step per call. It restarts
     * at the right edge once the text has left the box.
     */
    public static void drawMarquee(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final String s) {
        if (!Gfx.lastLabel.equals(s)) {
            Gfx.lastLabel = s;
            Gfx.textX = n + n3;
        }
        graphics.setClip(n, n2, n3, n4);
        graphics.setFont(GameConfig.font);
        graphics.drawString(s, Gfx.textX, n2, 20);
        Gfx.textX -= 7;
        if (Gfx.textX + s.length() * GameConfig.font.charWidth('\u548c') < n) {
            Gfx.textX = n + n3;
        }
        graphics.setClip(0, 0, 240, 320);
    }
    
    //Reads a UTF-8 resource and drops its first character
    public static String readText(final Object o, final String s) {
        // The resource is resolved through o's class, so a relative name depends on that class's
        // package. Bytes are read one at a time until -1 and then decoded as UTF-8.
        try {
            final DataInputStream dataInputStream = new DataInputStream(o.getClass().getResourceAsStream(s));
            final byte[] array = new byte[10000];
            int length;
            int n;
            for (length = (n = 0); (length = dataInputStream.read()) != -1; ++n) {
                array[n] = (byte)length;
            }
            return new String(array, 0, n, "UTF-8").substring(1);
        }
        catch (Exception obj) {
            // A missing resource, or a read or decoding error, is printed and gives null.
            obj.printStackTrace();
            return null;
        }
    }
    
    /**
     * Breaks s into lines at each occurrence of the separator sequence in array, and wherever the
     * next character would make the line at least n pixels wide. With a null font, only separators
     * break lines.
     */
    public static String[] wrapText(final String s, final Font font, final char[] array, int n) {
        if (s == null) {
            return null;
        }
        final Vector vector = new Vector();
        // n4 is the start of the current line and n2 the exclusive end being tried; n2 runs up to
        // s.length() so the last line is emitted.
        int n2 = 0;
        int n4 = 0;
        final int n6 = array.length;
        while (n2 <= s.length()) {
            // A separator ending one character before n2 closes the line and is skipped, not kept,
            // but only when the line before it is non-empty. For example, with '\\', "ab\\cd"
            // gives "ab" and "cd".
            if (matchesAt(s, n2 - 1, array) && n4 < n2 - 1) {
                vector.addElement(s.substring(n4, n2 - 1));
                n4 = n2 + n6 - 1;
                n2 += n6;
                continue;
            }
            // Once the line reaches n pixels, it is cut before the character that reached the
            // limit, and that character starts the next line.
            if (font != null && font.stringWidth(s.substring(n4, n2)) >= n) {
                --n2;
                vector.addElement(s.substring(n4, n2));
                n4 = n2;
                continue;
            }
            if (n2 == s.length()) {
                vector.addElement(s.substring(n4, n2));
            }
            ++n2;
        }
        if (vector.size() > 0) {
            final String[] result = new String[vector.size()];
            for (int n10 = 0; n10 < result.length; ++n10) {
                result[n10] = (String)vector.elementAt(n10);
            }
            return result;
        }
        // null comes back only when no line was emitted.
        return null;
    }
    
    /**
     * True when array's characters appear in s starting at i. Index i must leave at least one
     * character after the match (i < length - array.length), so a separator at the very end of s
     * is not reported.
     */
    private static boolean matchesAt(final String s, final int i, final char[] array) {
        if (s != null && array != null) {
            if (i >= 0 && i < s.length() - array.length) {
                for (int n4 = 0; n4 < array.length; ++n4) {
                    if (s.charAt(i + n4) != array[n4]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }
    
    //Builds an id from the current time and a random digit
    public static String generateUniqueId() {
        // >>> 1 clears the sign bit, so the remainder is a digit from 0 to 9; ids made in the same
        // millisecond differ only in that digit.
        final int n = (new Random().nextInt() >>> 1) % 10;
        return new String("j" + System.currentTimeMillis() + n);
    }

    /**
     * Opens, creating it if needed, the record store the saved game lives in, so that the record
     * store system is ready before SaveManager rebuilds the records.
     */
    public static void initStore() throws RecordStoreException {
        // The store is closed right away because only its existence matters here; a failure to
        // open is thrown to the caller.
        RecordStore.openRecordStore("mapInforJunHun4", true).closeRecordStore();
    }
}
