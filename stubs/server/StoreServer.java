/*
 * Stand-in for the theme store's server, which is not available here: JDK only, it answers the
 * app's requests from its data file store.data and serves files/, both under stubs/server (from
 * the working directory) or -Dstore.dir.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The store's API on the loopback address: JSON computed from the data and the request.
 */
public final class StoreServer {
    private static final int PAGE_SIZE = 18;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path dir = Paths.get(System.getProperty("store.dir", "stubs/server")).toAbsolutePath();
    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    private StoreServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public List<String> getUploads() {
        return new ArrayList<>(uploads);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Theme store stand-in on http://localhost:" + port + "/");
    }

    /** "@kind TAB column..." names the columns of the "kind TAB value..." lines after it. */
    private void load() throws IOException {
        Map<String, String[]> columns = new HashMap<>();
        for (String line : Files.readAllLines(dir.resolve("store.data"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", -1);
            if (line.startsWith("@")) {
                columns.put(parts[0].substring(1), parts);
            } else if (!line.trim().isEmpty() && !line.startsWith("#")) {
                Map<String, String> rec = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    rec.put(columns.get(parts[0])[i], parts[i]);
                }
                data.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(rec);
            }
        }
    }

    private List<Map<String, String>> records(String kind) {
        return data.getOrDefault(kind, Collections.<Map<String, String>>emptyList());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = dir.resolve("files").resolve(path.substring(7)).normalize();
                if (f.startsWith(dir.resolve("files")) && Files.isRegularFile(f)) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html"
                            : "application/octet-stream", Files.readAllBytes(f));
                    return;
                }
            }
            Map<String, Object> out = answer(ex, path, query(ex.getRequestURI().getRawQuery()));
            StringBuilder sb = new StringBuilder();
            json(sb, out, ex.getRequestHeaders().getFirst("Host"));
            send(ex, out.containsKey("error") ? 404 : 200, "application/json; charset=utf-8",
                    sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An "error" makes the answer a 404. */
    private Map<String, Object> answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        int mtype = num(q.get("mtype"), -1);
        if (path.equals("/themes")) {
            page(out, items(q.containsKey("mtype") ? mtype : 0, q), q);
        } else if (path.equals("/theme")) {
            Map<String, String> t = find(q.get("id"));
            out.put(t != null ? "theme" : "error", t != null ? t : "no theme");
        } else if (path.equals("/banners")) {
            out.put("list", byMtype(records("banner"), mtype));
        } else if (path.equals("/models")) {
            List<Map<String, String>> models = new ArrayList<>(records("model"));
            models.sort(Comparator.comparingInt(m -> num(m.get("weight"), 0)));
            out.put("list", models);
        } else if (path.equals("/albums")) {
            List<Object> albums = new ArrayList<>();
            for (Map<String, String> a : byMtype(records("album"), mtype)) {
                Map<String, Object> album = new LinkedHashMap<>(a);
                List<Object> items = new ArrayList<>();
                for (String id : a.get("items").split(",")) {
                    items.add(find(id));
                }
                album.put("items", items);
                albums.add(album);
            }
            out.put("list", albums);
        } else if (path.equals("/notification")) {
            out.put("notification", records("notification").get(0));
        } else if (path.equals("/update")) {
            int best = num(q.get("versionCode"), 0);
            out.put("update", false);
            for (Map<String, String> app : records("app")) {
                if (num(app.get("versionCode"), 0) > best) {
                    best = num(app.get("versionCode"), 0);
                    out.putAll(app);
                    out.put("update", true);
                    out.put("versionCode", best);
                }
            }
        } else if (path.equals("/behavior") && "POST".equals(ex.getRequestMethod())) {
            uploads.add(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            out.put("ok", true);
        } else {
            out.put("error", "not found");
        }
        return out;
    }

    private List<Map<String, String>> items(int mtype, Map<String, String> q) {
        List<Map<String, String>> list = new ArrayList<>();
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        for (Map<String, String> item : byMtype(records("item"), mtype)) {
            if (item.get("title").toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Page q.page (from 1) of all, "end" when nothing follows it. */
    private static void page(Map<String, Object> out, List<Map<String, String>> all, Map<String, String> q) {
        int page = Math.max(num(q.get("page"), 1), 1);
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        out.put("page", page);
        out.put("end", to == all.size());
        out.put("list", all.subList(from, to));
    }

    private static List<Map<String, String>> byMtype(List<Map<String, String>> recs, int mtype) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : recs) {
            if (mtype == -1 || String.valueOf(mtype).equals(r.get("mtype"))) {
                list.add(r);
            }
        }
        return list;
    }

    private Map<String, String> find(String id) {
        for (Map<String, String> r : records("item")) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static void json(StringBuilder sb, Object v, String host) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            int i = 0;
            sb.append(map ? '{' : '[');
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(i++ > 0 ? "," : "");
                if (map) {
                    str(sb, (String) ((Map.Entry<?, ?>) o).getKey());
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                json(sb, o, host);
            }
            sb.append(map ? '}' : ']');
        } else if (v instanceof String) {
            str(sb, ((String) v).startsWith("files/") ? "http://" + host + "/" + v : (String) v);
        } else {
            sb.append(v);
        }
    }

    private static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
