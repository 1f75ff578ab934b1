// Stand-in for the app's backend server: answers its HTTP API from the JSON files in stubs/server/data.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
    /** System property holding the running HttpServer, seen by this class's copies in every Robolectric sandbox. */
    private static final String KEY = "backend.server.http";
    private static final String JSON = "application/json; charset=utf-8";
    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final File dir = new File(System.getProperty("backend.data", "stubs/server/data"));
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> unlocks = new HashMap<>();
    private final Map<String, Integer> turns = new HashMap<>();
    private final Map<String, JsonArray> media = new HashMap<>();
    private final Set<String> files = new HashSet<>();
    private final List<Map<String, String>> events = new ArrayList<>(), reports = new ArrayList<>();
    private JsonObject config, policy, fill;
    private JsonArray games, header;
    private String sdkConfig;
    private int fills;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server on port 18080 once per JVM; a copy started from another Robolectric sandbox is replaced. */
    public static synchronized BackendServer ensureStarted() {
        Object other = System.getProperties().get(KEY);
        if (running == null || other != running.http) {
            if (other instanceof HttpServer) {
                ((HttpServer) other).stop(0);
            }
            running = start(18080);
            System.getProperties().put(KEY, running.http);
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in at " + server.base + " (data: " + server.dir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        System.getProperties().remove(KEY, http);
        http.stop(0);
        pool.shutdown();
    }

    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized void setPolicy(String type, String... sources) {
        policy.add(type, new Gson().toJsonTree(sources));
        turns.remove(type);
    }

    /** Back to the data: drops unlocks, VIP changes, events, reports and policy turns; users made by login stay. */
    public synchronized void reset() {
        unlocks.clear();
        turns.clear();
        events.clear();
        reports.clear();
        files.clear();
        media.clear();
        config = read("app_config.json");
        sdkConfig = text("sdk_config.json");
        JsonObject data = read("games.json");
        games = data.getAsJsonArray("games");
        header = data.getAsJsonArray("header");
        data = read("ads.json");
        policy = data.getAsJsonObject("policy");
        fill = data.getAsJsonObject("fill");
        for (JsonObject u : users.values()) {
            u.addProperty("is_vip", "0");
        }
        for (JsonElement u : JsonParser.parseString(text("users.json")).getAsJsonArray()) {
            users.put(str(u, "device_id"), u.getAsJsonObject());
        }
        for (JsonElement game : games) {
            files.add(name(str(game, "down_path")));
        }
        files.remove("");
        data = read("media.json");
        int every = data.get("draw_every").getAsInt();
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            JsonArray items = new JsonArray();
            for (int i = 1; i <= data.get("count").getAsInt(); i++) {
                String id = page.getKey() + (i < 10 ? "0" : "") + i;
                JsonObject item = obj("id", id, "title", page.getValue().getAsString() + " " + i,
                        "cover", base + "images/media_" + id + ".png", "video_url", base + "files/media_" + id + ".mp4");
                if (i % every == 0) {
                    item.addProperty("detail_ad_code", str(data, "draw_code"));
                    item.addProperty("detail_ad_source", str(data, "draw_source"));
                }
                items.add(item);
                // Each media_*.mp4 name goes into files, so its video_url answers with the same
                // generated archive-like bytes from sendFile, not video data.
                files.add("media_" + id + ".mp4");
            }
            media.put(page.getKey(), items);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                sendFile(ex, path.substring(6));
            } else if (path.startsWith("images/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("json_config/sdk_config_20200714.json")) {
                send(ex, 200, JSON, sdkConfig);
            } else {
                send(ex, 200, JSON, envelope(path, params(ex)));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e);
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject envelope(String path, Map<String, String> p) {
        JsonObject out = new JsonObject();
        try {
            JsonElement data = api(path, p);
            out.addProperty("code", 200);
            out.addProperty("msg", "success");
            out.add("data", data);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
        }
        return out;
    }

    private JsonElement api(String path, Map<String, String> p) {
        String userId = p.get("user_id");
        switch (path) {
            case "api/app/config":
                return config;
            case "api/user/login":
                String device = String.valueOf(p.get("device_id"));
                if (!users.containsKey(device)) {
                    String id = "u" + (users.size() + 1);
                    users.put(device, obj("device_id", device, "user_id", id, "nickname", "用户" + id,
                            "is_vip", "0", "avatar", base + "images/avatar.png"));
                }
                return users.get(device);
            case "api/user/info":
            case "api/user/identity":
                return user(userId);
            case "api/user/open_vip":
                JsonObject vip = user(userId);
                vip.addProperty("is_vip", "1");
                return vip;
            case "api/game/unlock":
                JsonObject u = user(userId);
                JsonObject game = game(p.get("game_id"));
                if (!"1".equals(str(u, "is_vip"))) {
                    throw new Fail(5001, "unlock needs VIP");
                }
                if (unlocked(game, userId)) {
                    throw new Fail(5002, "already unlocked");
                }
                unlocks.computeIfAbsent(userId, k -> new HashSet<>()).add(str(game, "id"));
                return obj("game_id", str(game, "id"), "is_unlock", "1");
            case "api/game/list":
                return page(games, p.get("page"), 10);
            case "api/game/header":
                JsonArray head = new JsonArray();
                for (JsonElement id : header) {
                    head.add(game(id.getAsString()));
                }
                return head;
            case "api/game/mine":
                JsonArray mine = new JsonArray();
                for (JsonElement g : games) {
                    if (unlocks.getOrDefault(userId, Collections.<String>emptySet()).contains(str(g, "id"))) {
                        mine.add(g);
                    }
                }
                return page(mine, "1", mine.size());
            case "api/game/details":
                JsonObject details = game(p.get("id")).deepCopy();
                details.addProperty("is_unlock", unlocked(details, userId) ? "1" : "0");
                return details;
            case "api/game/download_url":
                String name = name(String.valueOf(p.get("path")));
                if (!files.contains(name)) {
                    throw new Fail(4004, "no such file");
                }
                return obj("url", base + "files/" + name);
            case "api/media/list":
                return page(media.get(p.get("page_id")), p.get("page"), 10);
            case "api/ad/policy":
                String type = String.valueOf(p.get("type"));
                JsonArray sources = policy.getAsJsonArray(type);
                if (sources == null || sources.size() == 0) {
                    throw new Fail(-2, "no policy");
                }
                int turn = turns.merge(type, 1, Integer::sum) - 1;
                return obj("type", type, "source", sources.get(turn % sources.size()).getAsString());
            case "api/ad/event":
                events.add(p);
                return obj("count", events.size());
            case "api/ad/report":
                reports.add(p);
                return obj("count", reports.size());
            case "api/ad/fill":
                String code = String.valueOf(p.get("code"));
                if (!fill.has(code)) {
                    throw new Fail(3001, "no fill");
                }
                JsonObject ad = fill.getAsJsonObject(code).deepCopy();
                ad.addProperty("ad_id", code + "-" + ++fills);
                return ad;
            default:
                throw new Fail(404, "no such path: " + path);
        }
    }

    private JsonObject user(String id) {
        for (JsonObject u : users.values()) {
            if (str(u, "user_id").equals(id)) {
                return u;
            }
        }
        throw new Fail(4001, "unknown user");
    }

    private JsonObject game(String id) {
        for (JsonElement g : games) {
            if (str(g, "id").equals(id)) {
                return g.getAsJsonObject();
            }
        }
        throw new Fail(4004, "unknown game");
    }

    private boolean unlocked(JsonObject game, String userId) {
        return "true".equals(str(game, "free")) || unlocks.getOrDefault(userId, Collections.<String>emptySet()).contains(str(game, "id"));
    }

    /** Page n (1-based, default 1) of the given size; -2 when empty or past the end. */
    private static JsonArray page(JsonArray all, String page, int size) {
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * size;
        if (all == null || from < 0 || from >= all.size()) {
            throw new Fail(-2, "no data");
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Generated APK bytes (64 KB, the same for a name every time); "Range: bytes=N-" answers 206. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        if (!files.contains(name)) {
            send(ex, 404, "text/plain", "no such file: " + name);
            return;
        }
        // The body is not a valid archive: only these four leading bytes form a ZIP signature and
        // the rest is seeded noise, unlike a real APK download.
        byte[] bytes = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, bytes, 0, 4);
        String range = ex.getRequestHeaders().getFirst("Range");
        int len = bytes.length, from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", (from < len ? "bytes " + from + "-" + (len - 1) : "bytes *") + "/" + len);
        }
        send(ex, range == null ? 200 : from < len ? 206 : 416, "application/octet-stream", Arrays.copyOfRange(bytes, Math.min(from, len), len));
    }

    /** A 96x96 PNG in one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, Object content) throws IOException {
        byte[] body = content instanceof byte[] ? (byte[]) content : String.valueOf(content).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Query and form-urlencoded body parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : (query + "&" + (body.hasNext() ? body.next() : "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private JsonObject read(String file) {
        return JsonParser.parseString(text(file)).getAsJsonObject();
    }

    private String text(String file) {
        try {
            return new String(Files.readAllBytes(new File(dir, file).toPath()), UTF_8).replace("<base>", base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? "" : v.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
