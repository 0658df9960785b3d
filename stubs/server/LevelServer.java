/*
 * Stand-in for the level server behind http://levels.example:5084/Default.aspx (not to be had).
 * StandInServer hands it the requests for the levels.* host. It holds level files <title>.lvl (stage
 * data in the layout the battle loads, BattleScreen.loadStage) with their shown names in
 * names.properties (UTF-8), in stubs/server/levels or -Dlevels.dir, and answers in the layout
 * DownloadThread reads with RecordReader (little-endian ints; strings with a 2-byte byte count that
 * does not count itself, UTF-16LE):
 *   header: 4-byte number of level files held, 1 byte type asked, 1 byte 1, string id asked;
 *   type=1: 4-byte count, then (title, name) per level file;
 *   type=2&fname=title: that level as PackedEntry reads it (title, name, 4-byte length, data);
 *           an unknown title answers 404.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

public final class LevelServer {
    private static final String EXTENSION = ".lvl";

    private final File dir;
    /** The query of every request received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public LevelServer() {
        this(new File(System.getProperty("levels.dir", "stubs/server/levels")));
    }

    public LevelServer(File dir) {
        this.dir = dir;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        received.add(query == null ? "" : query);
        Map<String, String> params = params(query);
        String type = params.get("type");
        String[][] levels = levels();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, levels.length, 4);
        out.write("2".equals(type) ? 2 : "1".equals(type) ? 1 : 0);
        out.write(1);
        writeString(out, params.get("id"));
        if ("1".equals(type)) {
            writeInt(out, levels.length, 4);
            for (String[] level : levels) {
                writeString(out, level[0]);
                writeString(out, level[1]);
            }
        } else if ("2".equals(type) && data(params.get("fname")) != null) {
            byte[] data = data(params.get("fname"));
            writeString(out, params.get("fname"));
            writeString(out, names().getProperty(params.get("fname"), params.get("fname")));
            writeInt(out, data.length, 4);
            out.write(data);
        } else {
            answer(exchange, 404, new byte[0]);
            return;
        }
        answer(exchange, 200, out.toByteArray());
    }

    /** The levels held, sorted by file name: {title, name}, title being the file name without extension. */
    public String[][] levels() throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(EXTENSION));
        if (files == null) {
            return new String[0][];
        }
        Arrays.sort(files);
        Properties names = names();
        String[][] levels = new String[files.length][];
        for (int i = 0; i < files.length; i++) {
            String title = title(files[i]);
            levels[i] = new String[] {title, names.getProperty(title, title)};
        }
        return levels;
    }

    /** The stage data of the level with this title, or null when no such file is held. */
    public byte[] data(String title) throws IOException {
        File file = new File(dir, title + EXTENSION);
        if (title == null || title.indexOf('/') >= 0 || !file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }

    private static String title(File f) {
        return f.getName().substring(0, f.getName().length() - EXTENSION.length());
    }

    private Properties names() throws IOException {
        Properties names = new Properties();
        File file = new File(dir, "names.properties");
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                names.load(in);
            }
        }
        return names;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int length) {
        for (int i = 0; i < length; i++) {
            out.write(value >> (i * 8));
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_16LE);
        writeInt(out, b.length, 2);
        out.write(b);
    }
}
