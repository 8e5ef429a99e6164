// Replacement for the app's news API server (the real server can't be had here).
// A plain JDK HttpServer on 127.0.0.1 that answers the app's API paths (base
// http://127.0.0.1:<port>/Website/) from an in-memory state seeded from data.json, and serves
// the placeholder images beside it.
//   java -cp <classes> server.NewsServer [port (default 8080)] [data file]
//   tests: NewsServer s = NewsServer.start(0); ... s.getPort() ... s.stop();
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class NewsServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private NewsServer(int port, Store store) throws IOException {
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        NewsServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("News server on http://127.0.0.1:" + server.getPort() + "/Website/");
    }

    /** Starts a server with the default data file; port 0 picks a free port. */
    public static NewsServer start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * dataFile null: the system property newsserver.data, else stubs/server/data.json under the
     * working directory, else server/data.json on the class path.
     */
    public static NewsServer start(int port, String dataFile) throws IOException {
        if (dataFile == null) {
            dataFile = System.getProperty("newsserver.data");
        }
        if (dataFile == null && new File("stubs/server/data.json").isFile()) {
            dataFile = "stubs/server/data.json";
        }
        return new NewsServer(port, Store.load(dataFile == null ? null : new File(dataFile)));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The API base the app should be pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/Website/";
    }

    /** What the server logged (ad logs, reports, feedback), oldest first. */
    public java.util.List<String> logs() {
        return api.logs();
    }

    /** How a push token is bound now (user, enable, sound, time_zone), null when it is not bound. */
    public Map<String, Object> pushBinding(String token) {
        return api.pushBinding(token);
    }

    /** The team answers the feedback of the given user (their next feedback/get-feedback shows it). */
    public void replyToFeedback(long userId, String text) {
        api.replyToFeedback(userId, text);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Website/")) {
                path = path.substring("/Website/".length());
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Req req = new Req(ex, path);
            Api.File file = api.file(req);
            if (file != null) {
                send(ex, file.code, file.type, file.data);
                return;
            }
            String json = Json.write(api.call(req));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> fail = new LinkedHashMap<String, Object>();
            fail.put("status", "failed");
            fail.put("code", 500);
            fail.put("reason", "server error: " + e);
            send(ex, 200, "application/json; charset=utf-8", Json.write(fail).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Percent-decodes with '+' as space; malformed escapes are kept as written. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** One uploaded multipart part. */
    static final class Part {
        String filename;
        String type;
        byte[] data;
    }

    /** A parsed request: query and form parameters merged, body sniffed, session cookie. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final String sid;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final Map<String, Part> parts = new LinkedHashMap<String, Part>();
        String body = "";
        Object json;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            this.sid = sessionId(ex.getRequestHeaders().get("Cookie"));
            addForm(ex.getRequestURI().getRawQuery());
            byte[] data = readAll(ex.getRequestBody());
            boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
            // An uploaded .gz file arrives gzipped once more: unpack until plain.
            while (data.length > 1 && (gzip || ((data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b))) {
                data = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(data)));
                gzip = false;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/") && type.contains("boundary=")) {
                multipart(data, type.substring(type.indexOf("boundary=") + 9).trim());
                return;
            }
            body = new String(data, UTF8);
            String t = body.trim();
            if (t.startsWith("{") || t.startsWith("[")) {
                try {
                    json = Json.parse(t);
                } catch (IllegalArgumentException e) {
                    json = null;
                }
            } else if (t.startsWith("log=")) {
                add("log", t.substring(4));
            } else if (t.contains("=")) {
                addForm(t);
            }
        }

        private static String sessionId(List<String> cookies) {
            if (cookies == null) {
                return null;
            }
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    c = c.trim();
                    if (c.startsWith("JSESSIONID=")) {
                        return c.substring("JSESSIONID=".length());
                    }
                }
            }
            return null;
        }

        private void addForm(String raw) {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    add(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private void add(String key, String value) {
            List<String> list = params.get(key);
            if (list == null) {
                params.put(key, list = new ArrayList<String>());
            }
            list.add(value);
        }

        private void multipart(byte[] data, String boundary) {
            if (boundary.startsWith("\"")) {
                boundary = boundary.replace("\"", "");
            }
            String all = new String(data, LATIN1);
            for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = chunk.substring(0, split);
                String content = chunk.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(head, "name");
                if (name == null) {
                    continue;
                }
                Part part = new Part();
                part.filename = attr(head, "filename");
                part.data = content.getBytes(LATIN1);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                if (part.filename == null) {
                    add(name, new String(part.data, UTF8));
                }
                parts.put(name, part);
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            int end = head.indexOf('"', start);
            return end < 0 ? null : head.substring(start, end);
        }

        /** The last value of a parameter; "" and "null" count as absent. */
        String get(String key) {
            List<String> list = params.get(key);
            if (list == null || list.isEmpty()) {
                return null;
            }
            String v = list.get(list.size() - 1);
            return v.length() == 0 || "null".equals(v) ? null : v;
        }

        int getInt(String key, int dflt) {
            String v = get(key);
            try {
                return v == null ? dflt : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        long getLong(String key, long dflt) {
            String v = get(key);
            try {
                return v == null ? dflt : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        boolean getBool(String key) {
            return "true".equals(get(key)) || "1".equals(get(key));
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> jsonObject() {
            return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<String, Object>();
        }

        String base() {
            return "http://" + host + "/";
        }
    }
}
