/*
 * Stand-in for the community / score server behind CommunityClient (the community client and the
 * game's score overlay), which is not to be had. StandInServer hands it every request that is not
 * for the level host. It keeps users, friends, friend requests, mail and scores in memory and
 * answers from what it is sent.
 *
 * Protocol (CommunityClient's): GET ...?op=NAME&arg=...&sid=N, arguments URL-encoded UTF-8. Every
 * answer: result code (1 byte, 0 ok), message string; then the op's data. Ints are little-endian;
 * strings have a 2-byte little-endian length that counts itself, then UTF-16LE (as ByteCursor reads).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class CommunityServer {
    public static final String SYSTEM = "系统";

    public static final class Mail {
        public final int id;
        public final User from;
        public final int time;
        public final String text;

        Mail(int id, User from, int time, String text) {
            this.id = id;
            this.from = from;
            this.time = time;
            this.text = text;
        }
    }

    public static final class User {
        public final int id;
        public final String phone;
        public final String name;
        public int best = 0;
        /** The game id of the last score submitted; ranks count the players of that game. */
        public int game;
        public final List<String> levels = new ArrayList<String>();
        public final List<User> friends = new ArrayList<User>();
        /** Requests to this user, oldest first. */
        public final List<User> requests = new ArrayList<User>();
        public final List<Mail> mail = new ArrayList<Mail>();
        /** Messages from the system (from == null). */
        public final List<Mail> system = new ArrayList<Mail>();

        User(int id, String phone, String name) {
            this.id = id;
            this.phone = phone;
            this.name = name;
        }
    }

    /** Users by id, in creation order. */
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, User> sessions = new HashMap<Integer, User>();
    /** Every op received, in order, as "op" (for tests). */
    public final List<String> received = new ArrayList<String>();
    private int nextUser = 1001;
    private int nextSession = 1;
    private int nextMail = 1;

    /** Finds the user with this phone number, or registers one; name is the number, or 玩家N. */
    public synchronized User user(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        int id = nextUser++;
        User u = new User(id, phone, phone.length() > 0 ? phone : "玩家" + id);
        users.put(id, u);
        return u;
    }

    public synchronized void befriend(User a, User b) {
        if (!a.friends.contains(b)) {
            a.friends.add(b);
        }
        if (!b.friends.contains(a)) {
            b.friends.add(a);
        }
    }

    public synchronized void request(User from, User to) {
        if (!to.requests.contains(from)) {
            to.requests.add(from);
        }
    }

    /** from == null sends a system message. */
    public synchronized Mail send(User from, User to, String text) {
        Mail m = new Mail(nextMail++, from, (int) (System.currentTimeMillis() / 1000), text);
        (from == null ? to.system : to.mail).add(m);
        return m;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String op = q.containsKey("op") ? q.get("op") : "";
        received.add(op);
        Answer a = new Answer();
        if (op.equals("login")) {
            User u = user(q.containsKey("phone") ? q.get("phone") : "");
            int sid = nextSession++;
            sessions.put(sid, u);
            a.ok("登录成功").i(sid);
        } else {
            User u = sessions.get(number(q.get("sid")));
            if (u == null) {
                a.fail(2, "请先登录");
            } else {
                answer(op, q, u, a);
            }
        }
        byte[] body = a.out.toByteArray();
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void answer(String op, Map<String, String> q, User u, Answer a) {
        int id = number(q.get("id"));
        if (op.equals("friends")) {
            page(a, u.friends, number(q.get("page")), number(q.get("size")));
        } else if (op.equals("requests")) {
            page(a, u.requests, number(q.get("page")), number(q.get("size")));
        } else if (op.equals("accept")) {
            User from = users.get(id);
            if (from == null || !u.requests.remove(from)) {
                a.fail(1, "没有这个好友请求");
                return;
            }
            befriend(u, from);
            a.ok("已添加好友");
        } else if (op.equals("reject")) {
            User from = users.get(id);
            if (from == null || !u.requests.remove(from)) {
                a.fail(1, "没有这个好友请求");
                return;
            }
            a.ok("已忽略");
        } else if (op.equals("unfriend")) {
            User f = users.get(id);
            if (f == null || !u.friends.remove(f)) {
                a.fail(1, "不是好友");
                return;
            }
            f.friends.remove(u);
            a.ok("已删除");
        } else if (op.equals("addfriend")) {
            String name = q.containsKey("name") ? q.get("name") : "";
            User to = null;
            for (User o : users.values()) {
                if (o.name.equals(name) || o.phone.equals(name) && name.length() > 0) {
                    to = o;
                }
            }
            if (to == null) {
                a.fail(1, "查无此人");
            } else if (to == u) {
                a.fail(1, "不能添加自己");
            } else if (u.friends.contains(to)) {
                a.fail(1, "已是好友");
            } else {
                request(u, to);
                a.ok("好友请求已发送");
            }
        } else if (op.equals("send") || op.equals("reply")) {
            User to = null;
            if (op.equals("send")) {
                to = users.get(number(q.get("to")));
            } else {
                Mail m = find(u.mail, id);
                to = m == null ? null : m.from;
            }
            String text = q.containsKey("text") ? q.get("text") : "";
            if (to == null) {
                a.fail(1, "收信人不存在");
            } else if (text.length() == 0) {
                a.fail(1, "内容不能为空");
            } else {
                send(u, to, text);
                a.ok("发送成功");
            }
        } else if (op.equals("mail")) {
            mails(a, u.mail);
        } else if (op.equals("sysmsg")) {
            mails(a, u.system);
        } else if (op.equals("delete")) {
            Mail m = find(u.mail, id);
            if (m == null) {
                m = find(u.system, id);
            }
            if (m == null) {
                a.fail(1, "信息不存在");
                return;
            }
            u.mail.remove(m);
            u.system.remove(m);
            a.ok("已删除");
        } else if (op.equals("clear")) {
            u.mail.clear();
            a.ok("已清空");
        } else if (op.equals("score")) {
            int score = number(q.get("score"));
            u.game = number(q.get("game"));
            if (score > u.best) {
                u.best = score;
            }
            int rank = 1;
            for (User o : users.values()) {
                if (o.game == u.game && o.best > u.best) {
                    rank++;
                }
            }
            a.ok("成绩提交成功！#本次得分 " + score + "#最好成绩 " + u.best + "#排名第 " + rank);
        } else if (op.equals("flush")) {
            int score = number(q.get("score"));
            if (score > u.best) {
                u.best = score;
            }
            String names = q.containsKey("names") ? q.get("names") : "";
            for (String n : names.split(",")) {
                if (n.length() > 0 && !u.levels.contains(n)) {
                    u.levels.add(n);
                }
            }
            a.ok("已记录");
        } else {
            a.fail(1, "未知操作 " + op);
        }
    }

    /** total, page (clamped to 1..pages), count, then per user id, name, best score, "分". */
    private static void page(Answer a, List<User> all, int page, int size) {
        if (size < 1) {
            size = 10;
        }
        int pages = Math.max(1, (all.size() + size - 1) / size);
        page = Math.max(1, Math.min(page, pages));
        int from = (page - 1) * size;
        int to = Math.min(all.size(), from + size);
        a.ok("").i(all.size()).i(page).i(to - from);
        for (int i = from; i < to; i++) {
            User f = all.get(i);
            a.i(f.id).s(f.name).i(f.best).s("分");
        }
    }

    /** count, then per mail id, sender (系统 for system messages), time in seconds, text. */
    private static void mails(Answer a, List<Mail> all) {
        a.ok("").i(all.size());
        for (Mail m : all) {
            a.i(m.id).s(m.from == null ? SYSTEM : m.from.name).i(m.time).s(m.text);
        }
    }

    private static Mail find(List<Mail> all, int id) {
        for (Mail m : all) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** An answer in ByteCursor's layout. */
    static final class Answer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Answer ok(String message) {
            return fail(0, message);
        }

        Answer fail(int code, String message) {
            out.write(code);
            return s(message);
        }

        Answer i(int v) {
            for (int k = 0; k < 4; k++) {
                out.write(v >> (k * 8));
            }
            return this;
        }

        Answer s(String v) {
            byte[] b;
            try {
                b = (v == null ? "" : v).getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            out.write((b.length + 2) & 255);
            out.write(((b.length + 2) >> 8) & 255);
            out.write(b, 0, b.length);
            return this;
        }
    }
}
