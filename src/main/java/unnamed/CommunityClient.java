package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The community client's core: the scene ClientCanvas drives, the screen state machine the screens
 * ask through screenState.pendingState, the dialogs shown over the screen, and the calls to the
 * community / score server.
 *
 * Server: plain HTTP GET to SERVER + "?op=...&..." (arguments URL-encoded, UTF-8). Every answer
 * starts with a result code (1 byte, 0 = ok) and a message string, as StatePacket reads them;
 * strings are ByteCursor strings (2-byte little-endian length that counts itself, UTF-16LE).
 * Lists then hold total (4 bytes), page (4), count (4) and the rows.
 */
public final class CommunityClient extends BaseScreen {
    /** The stand-in answers this host through the JVM's proxy setting; no real host. */
    static final String SERVER = "http://community.example/community";

    /** State ids the screens ask for through screenState.pendingState. */
    public static final int HOME = 0;
    public static final int FRIENDS = 5;
    public static final int MAILBOX = 6;
    public static final int MESSAGE_DETAIL = 16;
    public static final int SEND_MESSAGE = 9;
    public static final int REPLY = 17;
    public static final int ADD_FRIEND = 52;
    public static final int FRIEND_PAGE = 111;

    public static boolean debug;
    /**
     * When false, every call that misses the cache fails with a notice and no request is made.
     */
    public static boolean enabled = true;
    public static MIDlet midlet;
    /** Set once a login has succeeded (LoginCheck.isReady). */
    public static CommunityClient instance;
    public static String testPhoneNumber;
    /** The screen machine. */
    public static DeferredState screenState;
    /** Slot 1 holds a confirmation dialog shown over the screen. */
    public static ConfirmDialog[] dialogs = new ConfirmDialog[2];
    /** After fetchFriends / fetchRequests: the total number of entries and the page answered. */
    public static int friendCount;
    public static int friendPage;
    /** The page size last asked for. */
    public static int pageSize = 10;
    /** A short notice shown over the screen (e.g. the server cannot be reached). */
    public static String notice;
    public static boolean loading;
    private static int noticeFrames;
    public static ClientScreen screen;

    private static CommunityClient attached;
    private static ClientCanvas canvas;
    private static Displayable previous;
    private static OnlineOverlay owner;
    /**
     * Sent as sid with every request. It stays 0 until a login succeeds.
     */
    private static int session;
    /** Requests under way. */
    private static int busy;
    /**
     * Keyed by the query without sid, so a login clears it to keep answers from carrying into a
     * new session.
     */
    private static Hashtable cache = new Hashtable();
    private static Vector shortNames = new Vector();
    /**
     * -1 means no score is kept. A flush with only names still sends score=-1.
     */
    private static int pendingScore = -1;

    public CommunityClient() {
        attached = this;
        screenState = new DeferredState() {
            public void applyState(int id) {
                show(id);
            }

            /** The frame's input goes to the open dialog, else to the screen. */
            public void prepare() {
                if (dialogs[1] != null) {
                    dialogs[1].update();
                } else if (screen != null) {
                    screen.update();
                }
            }
        };
        screenState.pendingState = HOME;
    }

    public final void advance() {
        // A notice stays about three seconds, or until a key is pressed.
        if (notice != null && (ClientCanvas.pressAction != 0 || --noticeFrames <= 0)) {
            notice = null;
        }
        screenState.advance();
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, ClientCanvas.screenWidth, ClientCanvas.screenHeight);
        if (screen != null) {
            screen.paint(g);
        }
        if (dialogs[1] != null) {
            dialogs[1].paint(g);
        }
        // The loading box takes precedence over the notice. Either is drawn last, over the screen
        // and the dialog.
        if (loading) {
            drawBox(g, "加载中...");
        } else if (notice != null) {
            drawBox(g, notice);
        }
    }

    private static void drawBox(Graphics g, String text) {
        // Text wraps to screenWidth - 40 inside a box screenWidth - 20 wide, leaving 10 px on each
        // side.
        String[] lines = ClientHelpers.wrapText(text, Theme.smallFont, ClientCanvas.screenWidth - 40);
        int lineHeight = Theme.smallFont.getHeight() + 2;
        // E.g. two lines of a 14 px font give 2 * 16 + 10 = 42 px, centred vertically.
        int h = lines.length * lineHeight + 10;
        int y = (ClientCanvas.screenHeight - h) / 2;
        g.setColor(0x59A9DE);
        g.fillRect(10, y, ClientCanvas.screenWidth - 20, h);
        g.setColor(0xFFFFFF);
        g.setFont(Theme.smallFont);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], ClientCanvas.screenWidth / 2, y + 5 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Builds the screen for a state id; an id without a screen leaves the current one. */
    static void show(int id) {
        ClientScreen next;
        // A screen opened from home shows what the server holds now.
        if (screenState.currentState == HOME) {
            cache.clear();
        }
        switch (id) {
        case HOME:
            // The client logs in when its first screen opens, unless the game has already.
            if (instance == null) {
                // The login request runs inside the frame, so the loop waits for its answer or
                // failure before home appears.
                prepare();
            }
            next = new HomeScreen();
            break;
        case FRIENDS:
            next = new FriendScreen();
            break;
        case MAILBOX:
            next = new MailboxScreen();
            break;
        case MESSAGE_DETAIL:
            next = new MessageDetailScreen();
            break;
        case SEND_MESSAGE:
        case REPLY:
        case ADD_FRIEND:
        case FRIEND_PAGE:
            next = new MessageScreen(id);
            break;
        default:
            return;
        }
        // A new screen closes any open dialog.
        dialogs[1] = null;
        screen = next;
    }

    /** Leaves the client: back to the game's screen when the game opened it, else the MIDlet ends. */
    public static void leave() {
        if (previous != null) {
            // The loop checks stopped each frame, so it ends after the current one.
            ClientCanvas.stopped = true;
            if (owner != null) {
                OnlineOverlay.setRunning(owner, false);
                owner = null;
            }
            Display.getDisplay(midlet).setCurrent(previous);
            // With previous cleared, a second leave without a new open ends the MIDlet instead.
            previous = null;
        } else if (midlet != null) {
            midlet.notifyDestroyed();
        }
    }

    public static void refreshScreen() {
        if (canvas() != null) {
            canvas().repaint();
        }
    }

    public static void hideLoading() {
        loading = false;
        refreshScreen();
    }

    /** The canvas the client runs on: its own when the game opened it, else MyMidlet's. */
    public static ClientCanvas canvas() {
        if (canvas != null) {
            return canvas;
        }
        // Null when neither canvas exists; refreshScreen then does nothing.
        return eb.MyMidlet.instance != null ? eb.MyMidlet.instance.gameCanvas : null;
    }

    // ---- the game's calls ----

    /** Logs in; instance is set (LoginCheck.isReady) once the server has accepted it. */
    public static void prepare() {
        if (attached == null) {
            new CommunityClient();
        }
        String phone = testPhoneNumber == null ? "" : testPhoneNumber;
        ByteCursor cur = answer(call("op=login&phone=" + encode(phone), false));
        if (cur != null) {
            // The session id is the first 4 bytes after the answer head.
            session = cur.readInt(4);
            instance = attached;
            cache.clear();
        }
    }

    /** True while a request to the server is under way. */
    public static boolean isBusy() {
        return busy > 0;
    }

    /**
     * Submits a score. Returns {result code, message}; both null when the server could not be
     * reached.
     */
    public static String[] fetchMessages(int score, String extra) {
        String[] messages = new String[2];
        // Not cached: every call submits again.
        byte[] data = call("op=score&game=" + NetService.gameId + "&score=" + score + "&extra=" + encode(extra), false);
        if (data != null) {
            StatePacket head = new StatePacket();
            head.read(new ByteCursor(data));
            messages[0] = String.valueOf(head.resultCode);
            messages[1] = head.title;
        }
        return messages;
    }

    /** Queues a reached level's name once; it is sent at once unless a request is under way. */
    public static void addShortName(String name) {
        // A name already queued is not added again.
        if (!shortNames.contains(name)) {
            shortNames.addElement(name);
        }
        // Otherwise the name waits for the next flush.
        if (busy == 0) {
            flush();
        }
    }

    /** Keeps a score to be sent with the next flush. */
    public static void loadIndex(int score) {
        pendingScore = score;
    }

    /** Sends the kept score and the queued level names; they are dropped once the server has them. */
    public static void flush() {
        if (shortNames.size() == 0 && pendingScore < 0) {
            return;
        }
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < shortNames.size(); i++) {
            if (i > 0) {
                names.append(',');
            }
            names.append((String) shortNames.elementAt(i));
        }
        // Names are joined by commas, e.g. a,b. On failure, names and score stay for the next
        // flush.
        if (ok(call("op=flush&score=" + pendingScore + "&names=" + encode(names.toString()), false))) {
            shortNames.removeAllElements();
            pendingScore = -1;
        }
    }

    public static void openWith(MIDlet m, OnlineOverlay overlay) {
        open(m);
        owner = overlay;
    }

    /** Shows the client on the game's display, starting at its first screen. */
    public static void open(MIDlet m) {
        midlet = m;
        if (attached == null) {
            new CommunityClient();
        }
        if (canvas == null) {
            canvas = new ClientCanvas();
        }
        Display display = Display.getDisplay(m);
        // Every open starts again at home with no dialog, even when the client is already shown.
        screen = null;
        dialogs[1] = null;
        screenState.pendingState = HOME;
        ClientCanvas.attach(attached);
        // Opened again while shown: the screen to return to and the running loop stay.
        if (display.getCurrent() != canvas) {
            previous = display.getCurrent();
            // Reset before the thread starts, otherwise its loop would end at once.
            ClientCanvas.stopped = false;
            new Thread(canvas).start();
        }
        display.setCurrent(canvas);
    }

    // ---- the client's calls ----

    public static Vector fetchFriends(int page, int size) {
        return readList(call("op=friends&page=" + page + "&size=" + size, true), page, size);
    }

    public static Vector fetchRequests(int page, int size) {
        return readList(call("op=requests&page=" + page + "&size=" + size, true), page, size);
    }

    public static boolean acceptRequest(int id) {
        return ok(call("op=accept&id=" + id, false));
    }

    public static boolean rejectRequest(int id) {
        return ok(call("op=reject&id=" + id, false));
    }

    public static boolean removeFriend(int id) {
        return ok(call("op=unfriend&id=" + id, false));
    }

    public static boolean addFriend(String name) {
        return ok(call("op=addfriend&name=" + encode(name), false));
    }

    public static boolean sendMessage(int to, String text) {
        return ok(call("op=send&to=" + to + "&text=" + encode(text), false));
    }

    public static boolean reply(int mailId, String text) {
        return ok(call("op=reply&id=" + mailId + "&text=" + encode(text), false));
    }

    public static Vector fetchMail() {
        return readMail(call("op=mail", true));
    }

    public static Vector fetchSystemMessages() {
        return readMail(call("op=sysmsg", true));
    }

    public static boolean requestDelete(int id) {
        return ok(call("op=delete&id=" + id, false));
    }

    public static boolean clearMail() {
        return ok(call("op=clear", false));
    }

    public static void clearCache() {
        cache.clear();
    }

    // ---- requests and answers ----

    /**
     * Friend or request page: total, page, count, then per row id, name, detail and its suffix.
     * When the server cannot be reached the list is empty and the page stays the one asked for.
     */
    static Vector readList(byte[] data, int page, int size) {
        // pageSize follows the last list asked for; addPager counts pages with it.
        pageSize = size;
        Vector rows = new Vector();
        ByteCursor cur = answer(data);
        if (cur == null) {
            friendCount = 0;
            friendPage = page;
            return rows;
        }
        friendCount = cur.readInt(4);
        friendPage = cur.readInt(4);
        int count = cur.readInt(4);
        for (int i = 0; i < count; i++) {
            rows.addElement(new FriendEntry(cur.readInt(4), cur.readString(), cur.readInt(4), cur.readString()));
        }
        return rows;
    }

    /** Mail: count, then per message id, sender, time (seconds) and text. */
    static Vector readMail(byte[] data) {
        Vector rows = new Vector();
        ByteCursor cur = answer(data);
        if (cur == null) {
            return rows;
        }
        int count = cur.readInt(4);
        for (int i = 0; i < count; i++) {
            // The multiply is done in long: 3,000,000 s becomes 3,000,000,000 ms, past the int
            // range.
            rows.addElement(new MailItem(cur.readInt(4), cur.readString(), cur.readInt(4) * 1000L, cur.readString()));
        }
        return rows;
    }

    /** True for an answer whose result code is 0; a change on the server outdates the cache. */
    static boolean ok(byte[] data) {
        if (answer(data) == null) {
            return false;
        }
        cache.clear();
        return true;
    }

    /** Reads the answer's head; a result code other than 0 shows the server's message. */
    static ByteCursor answer(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteCursor cur = new ByteCursor(data);
        StatePacket head = new StatePacket();
        head.read(cur);
        if (head.resultCode != 0) {
            showNotice(head.title == null ? "操作失败" : head.title);
            return null;
        }
        return cur;
    }

    static void showNotice(String text) {
        notice = text;
        // 30 frames at the 100 ms frame budget is about three seconds. advance counts it down.
        noticeFrames = 30;
    }

    private static String encode(String text) {
        return UrlEncoder.encode(text, "UTF-8");
    }

    /**
     * One GET to the server; null when it cannot be reached. Good list answers (result code 0)
     * are kept in the cache until clearCache, a new session or a screen opened from home.
     */
    static byte[] call(String query, boolean cached) {
        // A cache hit makes no request and leaves busy and loading untouched.
        if (cached && cache.containsKey(query)) {
            return (byte[]) cache.get(query);
        }
        // Checked after the cache, so cached answers are still returned while disabled.
        if (!enabled) {
            showNotice("网络功能未开启");
            return null;
        }
        // Set before connecting, so isBusy and the loading box cover the whole request. finally
        // undoes both on every path.
        busy++;
        loading = true;
        HttpConnection c = null;
        InputStream in = null;
        try {
            c = (HttpConnection) Connector.open(SERVER + "?" + query + "&sid=" + session);
            int status = c.getResponseCode();
            // A status other than 200 returns null without reading the body, like an unreachable
            // server.
            if (status != HttpConnection.HTTP_OK) {
                showNotice("服务器错误 " + status);
                return null;
            }
            in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            // Only answers whose first byte, the result code, is 0 are cached; an empty body never
            // is.
            if (cached && data.length > 0 && data[0] == 0) {
                cache.put(query, data);
            }
            return data;
        } catch (Exception ex) {
            ClientHelpers.log(ex);
            showNotice("无法连接服务器，请稍后再试");
            return null;
        } finally {
            // An error while closing is only logged; the answer already read is still returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
                ClientHelpers.log(ex);
            }
            busy--;
            // loading stays on while another request is still under way.
            loading = busy > 0;
        }
    }
}
