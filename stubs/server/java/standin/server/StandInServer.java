/*
 * Stand-in for the app's content server, which cannot be had: it serves the template categories and
 * templates, the background / graphics / shapes / text-art catalogs with their images, and the in-house
 * ads, over the same endpoints and envelope the app calls (POST http://127.0.0.1:<port>/api/public/api/<method>,
 * JSON body in, {code, message, cause, data} out, always HTTP 200), plus the image files under
 * /storage/resource/<name> and a plain page at /tutorial/, the video-tutorial address the native stand-in
 * hands out.
 *
 * Its data lives in files under a data folder (stubs/server/data): catalogs.json, templates.json, ads.json,
 * tutorial.html and images/. They are read again on every request, so a change to them shows in the next answer.
 * Every item carries updated_at ("yyyy-MM-dd HH:mm:ss", local time); a request's last_sync_time keeps the
 * items updated at or after it, and each sync answer hands back the server's current time as the next one.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final String API = "/api/public/api/";
    private static final String STORAGE = "/storage/resource/";
    private static final String TUTORIAL = "/tutorial/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path dataDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), serving the data under dataDir. */
    public static StandInServer start(int port, Path dataDir) {
        try {
            StandInServer server = new StandInServer(port, dataDir);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        String env = System.getenv("POSTER_SERVER_PORT");
        int port = env == null || env.trim().isEmpty() ? 8765 : Integer.parseInt(env.trim());
        StandInServer server = start(port, Paths.get("stubs/server/data"));
        System.out.println("Stand-in content server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(STORAGE)) {
                serveFile(ex, path.substring(STORAGE.length()));
            } else if (path.equals(TUTORIAL)) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dataDir.resolve("tutorial.html")));
            } else if (path.startsWith(API)) {
                JsonObject reply;
                try {
                    JsonObject req = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    reply = answer(path.substring(API.length()), req, ex.getRequestHeaders().getFirst("Authorization"));
                } catch (RuntimeException | IOException e) {
                    reply = envelope(500, "Server error: " + e, new JsonObject());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path dir = dataDir.resolve("images").normalize();
        Path file = dir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject answer(String method, JsonObject req, String authorization) throws IOException {
        if (method.equals("doLoginForGuest")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return envelope(200, "Login successfully.", data);
        }
        boolean tokenOk = authorization != null && authorization.startsWith("Bearer ")
                && tokens.contains(authorization.substring("Bearer ".length()).trim());
        if (!method.equals("getLinkWithLastSyncTime") && !tokenOk) {
            return envelope(400, "Required field token is missing or invalid.", new JsonObject());
        }
        String now = LocalDateTime.now().format(TIME);
        switch (method) {
            case "getCatalogBySubCategoryIdWithLastSyncTime": return categorySync(req, now);
            case "getJsonSampleDataWithLastSyncTime_webp": return sampleSync(req, now);
            case "getDeletedCatalogId": return deletedCatalogs(req);
            case "getDeletedJsonId": return deletedTemplates(req);
            case "getCatalogBySubCategoryId": return catalogsBySubCategory(req);
            case "getImagesByCatalogId": return imagesByCatalog(req);
            case "getLinkWithLastSyncTime": return links(req, now);
            case "getJsonData": return jsonData(req);
            default: return envelope(404, "Unknown method " + method + ".", new JsonObject());
        }
    }

    /** Template categories of the sub-category updated since last_sync_time. */
    private JsonObject categorySync(JsonObject req, String now) throws IOException {
        LocalDateTime since = since(req);
        JsonArray list = new JsonArray();
        for (JsonObject c : catalogs(req)) if (changedSince(c, since)) list.add(catalogOut(c));
        JsonObject data = new JsonObject();
        data.addProperty("total_record", list.size());
        data.addProperty("last_sync_time", now);
        data.add("category_list", list);
        return envelope(200, "Catalogs fetched successfully.", data);
    }

    /** Templates of the sub-category (and of catalog_id unless 0) updated since last_sync_time, one page. */
    private JsonObject sampleSync(JsonObject req, String now) throws IOException {
        LocalDateTime since = since(req);
        int catalogId = num(req, "catalog_id", 0);
        Map<Integer, JsonObject> cats = byId(catalogs(req), "catalog_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : templates()) {
            JsonObject c = cats.get(num(t, "catalog_id", -1));
            if (c == null || (catalogId != 0 && catalogId != num(t, "catalog_id", -1)) || !changedSince(t, since)) continue;
            JsonObject template = templateOut(t);
            JsonObject item = template.deepCopy();
            item.add("id", t.get("json_id"));
            item.add("name", c.get("name"));
            imageUrls(item, "", str(t, "sample_image"));
            item.add("data", template);
            items.add(item);
        }
        JsonObject data = page(items, req, "data");
        data.addProperty("last_sync_time", now);
        return envelope(200, "Templates fetched successfully.", data);
    }

    /** Of the catalog ids the app sends, those the server no longer holds (in the sub-category, if sent). */
    private JsonObject deletedCatalogs(JsonObject req) throws IOException {
        Map<Integer, JsonObject> held = byId(catalogs(req), "catalog_id");
        JsonObject data = new JsonObject();
        data.add("catalog_id_list", missing(req, "catalog_id_list", held));
        return envelope(200, "Deleted catalogs fetched successfully.", data);
    }

    /** Of the template ids the app sends, those the server no longer holds. */
    private JsonObject deletedTemplates(JsonObject req) throws IOException {
        JsonObject data = new JsonObject();
        data.add("json_id_list", missing(req, "json_id_list", byId(heldTemplates(req), "json_id")));
        return envelope(200, "Deleted templates fetched successfully.", data);
    }

    private JsonObject catalogsBySubCategory(JsonObject req) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject c : catalogs(req)) list.add(catalogOut(c));
        JsonObject data = new JsonObject();
        data.add("category_list", list);
        return envelope(200, "Catalogs fetched successfully.", data);
    }

    private JsonObject imagesByCatalog(JsonObject req) throws IOException {
        JsonObject c = byId(catalogs(req), "catalog_id").get(num(req, "catalog_id", -1));
        List<JsonObject> images = new ArrayList<>();
        if (c != null) for (JsonElement e : imageList(c)) images.add(e.getAsJsonObject());
        JsonObject data = page(images, req, "image_list");
        data.addProperty("category_name", c != null ? str(c, "name") : "");
        return envelope(200, "Images fetched successfully.", data);
    }

    /** Ads updated since last_sync_time, plus the ad ids the app sends that the server no longer holds. */
    private JsonObject links(JsonObject req, String now) throws IOException {
        LocalDateTime since = since(req);
        List<JsonObject> ads = inSubCategory(read("ads.json"), req);
        JsonArray list = new JsonArray();
        for (JsonObject a : ads) {
            if (!changedSince(a, since)) continue;
            JsonObject link = a.deepCopy();
            link.remove("banner");
            link.remove("logo");
            imageUrls(link, "", str(a, "banner"));
            imageUrls(link, "app_logo_", str(a, "logo"));
            list.add(link);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_record", list.size());
        data.add("link_list", list);
        data.addProperty("last_sync_time", now);
        data.add("advertise_id_list", missing(req, "advertise_id_list", byId(ads, "advertise_link_id")));
        return envelope(200, "Advertise links fetched successfully.", data);
    }

    private JsonObject jsonData(JsonObject req) throws IOException {
        JsonObject t = byId(heldTemplates(req), "json_id").get(num(req, "json_id", -1));
        return t != null ? envelope(200, "Template fetched successfully.", templateOut(t))
                : envelope(404, "Template not found.", new JsonObject());
    }

    // ---------------------------------------------------------------- data

    private List<JsonObject> read(String file) throws IOException {
        Path p = dataDir.resolve(file);
        List<JsonObject> out = new ArrayList<>();
        if (Files.exists(p)) {
            for (JsonElement e : JsonParser.parseString(Files.readString(p)).getAsJsonArray()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** All catalogs, or those of the request's sub_category_id when it sends one. */
    private List<JsonObject> catalogs(JsonObject req) throws IOException {
        return inSubCategory(read("catalogs.json"), req);
    }

    private List<JsonObject> templates() throws IOException {
        return read("templates.json");
    }

    /** Templates whose catalog is still held (in the request's sub-category, if sent). */
    private List<JsonObject> heldTemplates(JsonObject req) throws IOException {
        Map<Integer, JsonObject> cats = byId(catalogs(req), "catalog_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : templates()) if (cats.containsKey(num(t, "catalog_id", -1))) out.add(t);
        return out;
    }

    private static List<JsonObject> inSubCategory(List<JsonObject> items, JsonObject req) {
        int sub = num(req, "sub_category_id", 0);
        if (sub == 0) return items;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (num(o, "sub_category_id", -1) == sub) out.add(o);
        return out;
    }

    private JsonObject catalogOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("images");
        o.remove("thumbnail");
        o.add("id", c.get("catalog_id"));
        imageUrls(o, "", str(c, "thumbnail"));
        o.add("image_list", imageList(c));
        return o;
    }

    private JsonArray imageList(JsonObject c) {
        JsonArray out = new JsonArray();
        if (c.has("images") && c.get("images").isJsonArray()) {
            for (JsonElement e : c.getAsJsonArray("images")) {
                JsonObject img = new JsonObject();
                img.add("img_id", e.getAsJsonObject().get("img_id"));
                imageUrls(img, "", str(e.getAsJsonObject(), "image"));
                out.add(img);
            }
        }
        return out;
    }

    /** A template as the app's JsonListObj; the list image becomes a full URL, names inside stay bare. */
    private JsonObject templateOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("sample_image", url(str(t, "sample_image")));
        return o;
    }

    private void imageUrls(JsonObject o, String prefix, String file) {
        for (String key : new String[]{"thumbnail_img", "compressed_img", "original_img"}) {
            o.addProperty(prefix + key, url(file));
        }
    }

    private String url(String file) {
        return file == null || file.isEmpty() ? "" : "http://127.0.0.1:" + port() + STORAGE + file;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("cause", "");
        o.add("data", data);
        return o;
    }

    /** One page (page from 1, item_count items; no item_count = all) with total_record and is_next_page. */
    private static JsonObject page(List<JsonObject> items, JsonObject req, String key) {
        int count = num(req, "item_count", 0);
        if (count <= 0) count = Math.max(1, items.size());
        long from = Math.min(items.size(), (Math.max(1, num(req, "page", 1)) - 1L) * count);
        int to = (int) Math.min(items.size(), from + count);
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList((int) from, to)) list.add(o);
        JsonObject data = new JsonObject();
        data.addProperty("total_record", items.size());
        data.addProperty("is_next_page", to < items.size());
        data.add(key, list);
        return data;
    }

    /** Of the ids under key in the request, those not among held. */
    private static JsonArray missing(JsonObject req, String key, Map<Integer, JsonObject> held) {
        JsonArray out = new JsonArray();
        if (req.has(key) && req.get(key).isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray(key)) {
                try {
                    if (!held.containsKey(e.getAsInt())) out.add(e.getAsInt());
                } catch (RuntimeException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    private static Map<Integer, JsonObject> byId(List<JsonObject> items, String key) {
        Map<Integer, JsonObject> out = new HashMap<>();
        for (JsonObject o : items) out.put(num(o, key, -1), o);
        return out;
    }

    /** last_sync_time of the request; null (everything) when missing, "0" or not a time. */
    private static LocalDateTime since(JsonObject req) {
        return time(str(req, "last_sync_time"));
    }

    private static boolean changedSince(JsonObject item, LocalDateTime since) {
        LocalDateTime updated = time(str(item, "updated_at"));
        return since == null || updated == null || !updated.isBefore(since);
    }

    private static LocalDateTime time(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s.trim(), TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
