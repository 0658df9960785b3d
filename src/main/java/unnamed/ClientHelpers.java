package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Small shared helpers of the community client: hit tests, clip save/restore, text wrapping,
 * time format, logging, and the list rows every paged list ends with.
 */
public final class ClientHelpers {
    /** A press that moves no more than this many pixels is still a tap. */
    private static final int NEAR = 5;
    /**
     * 5876190 is 0x59A9DE, the same color CommunityClient.drawBox fills its box with.
     */
    private static final int PAGER_COLOR = 5876190;
    /**
     * Shared by every caller. Each saveClip needs its restoreClip, or later restores get another
     * caller's clip.
     */
    private static Stack clips = new Stack();

    public static void log(Object message) {
        System.out.println(message);
    }

    public static void debug(Object message) {
        if (CommunityClient.debug) {
            System.out.println(message);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isNear(int x, int y, int x2, int y2) {
        // Inclusive: a move of exactly 5 px on each axis still counts as near.
        return Math.abs(x - x2) <= NEAR && Math.abs(y - y2) <= NEAR;
    }

    public static boolean pointInRect(int px, int py, int x, int y, int width, int height) {
        // Right and bottom edges are excluded: x + width is already outside, unlike isWithin.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** True when 0 <= y <= height. */
    public static boolean isWithin(int y, int height) {
        return y >= 0 && y <= height;
    }

    /** True when the span [top, top + length) meets the view [viewTop, viewTop + viewHeight). */
    public static boolean isSpanVisible(int viewTop, int viewHeight, int top, int length) {
        return top < viewTop + viewHeight && top + length > viewTop;
    }

    /** Saves the clip; calls nest, each restoreClip undoes the latest saveClip. */
    public static void saveClip(Graphics g) {
        clips.push(new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    }

    public static void restoreClip(Graphics g) {
        // A restore without a matching save leaves the clip as it is.
        if (!clips.empty()) {
            int[] clip = (int[]) clips.pop();
            g.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /** Fills the rectangle top to bottom from the color to halfway towards white. */
    public static void fillGradient(Graphics g, int color, int x, int y, int width, int height) {
        int r = (color >> 16) & 255;
        int gr = (color >> 8) & 255;
        int b = color & 255;
        for (int i = 0; i < height; i++) {
            // f runs from 0 to 128 across the rows. For color 0 and height 3 the rows get 0, 63
            // and 127; a single row keeps the color unchanged.
            int f = height > 1 ? i * 128 / (height - 1) : 0;
            g.setColor(r + (255 - r) * f / 256, gr + (255 - gr) * f / 256, b + (255 - b) * f / 256);
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
    }

    public static String[] wrapText(String text, Font font, int width) {
        return Gfx.wrapText(text, font, width);
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millis));
        StringBuffer sb = new StringBuffer();
        sb.append(c.get(Calendar.YEAR)).append('-');
        // Calendar months count from 0.
        appendTwoDigits(sb, c.get(Calendar.MONTH) + 1).append('-');
        appendTwoDigits(sb, c.get(Calendar.DAY_OF_MONTH)).append(' ');
        appendTwoDigits(sb, c.get(Calendar.HOUR_OF_DAY)).append(':');
        appendTwoDigits(sb, c.get(Calendar.MINUTE));
        return sb.toString();
    }

    private static StringBuffer appendTwoDigits(StringBuffer sb, int value) {
        // Only single digits are padded, e.g. 7 becomes 07.
        if (value < 10) {
            sb.append('0');
        }
        return sb.append(value);
    }

    /** The row an empty list shows; style 2 is neither an entry (0) nor the pager (1). */
    public static ActionItem emptyItem(int width, byte padding) {
        ActionItem item = new ActionItem();
        item.itemWidth = width;
        SelectableText sp = new SelectableText();
        sp.paddingTop = padding;
        sp.paddingBottom = padding;
        sp.font = Theme.smallFont;
        item.setContent(sp);
        sp.addColoredText("暂无记录", 0);
        sp.focused = false;
        item.setContent(sp);
        item.style = 2;
        return item;
    }

    /**
     * Adds the pager row (style 1): 上一页 when the page is past the first, 下一页 when entries
     * follow it, and "page/pages" beside them.
     */
    public static void addPager(ScrollableList list, int width, int total, int page) {
        // Ceiling division: 21 entries at 10 a page give 3 pages, and 0 entries still count as one
        // page.
        int pages = (total + CommunityClient.pageSize - 1) / CommunityClient.pageSize;
        if (pages < 1) {
            pages = 1;
        }
        ActionItem item = new ActionItem();
        item.itemWidth = width;
        SelectableText sp = new SelectableText();
        sp.paddingTop = 2;
        sp.paddingBottom = 2;
        sp.font = Theme.smallFont;
        item.setContent(sp);
        sp.addColoredText(new StringBuffer().append(page).append('/').append(pages).toString(), 0);
        if (page > 1) {
            ListItem prev = new ListItem(PAGER_COLOR, "上一页", sp.font);
            sp.placeInline(prev);
            // Moved 10 px past where placeInline put it, as a gap after the previous text.
            prev.textX += 10;
            sp.displayItems.addElement(prev);
        }
        if (page < pages) {
            ListItem next = new ListItem(PAGER_COLOR, "下一页", sp.font);
            sp.placeInline(next);
            next.textX += 10;
            sp.displayItems.addElement(next);
        }
        sp.focused = false;
        sp.selectIndex(0);
        item.setContent(sp);
        item.style = 1;
        // A single page needs no pager row.
        if (pages > 1) {
            list.addItem(item);
        }
    }
}
