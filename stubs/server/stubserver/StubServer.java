/*
 * Stand-in for the app's servers, which can't be had here: the wallpaper API (api.wallpaper.example,
 * api.wallpaper-host.example, api.picstore.example, api.backend.example), its web pages
 * (api.vendor.example) and the SDK's update server. Every answer is computed from stubs/data.json and
 * the request. The app reaches it through the JVM's http.proxyHost and http.proxyPort, the SDK
 * through UpdateChecker.baseUrl; only the path of a request is read.
 *
 * Run on its own: java -cp <classes and gson> stubserver.StubServer PORT [DATA_FILE]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final Pattern PICTURE = Pattern.compile("/img/(\\w+)@(\\d+),(\\d+)\\.jpg");
    private static final Pattern PAGED = Pattern.compile("(pop|newest|specialList)/(\\d+)\\.do");
    private static final Pattern CAT_SUB = Pattern.compile("showCatSub/(\\d+)/([01])/(\\d+)\\.do");
    private static final Pattern SUBJECT = Pattern.compile("specialDetail/(\\d+)\\.do");
    private static final Pattern BY_TAG = Pattern.compile("queryWallpaperByTid/(\\d+)/0\\.do");

    /** The data answers are made from; a test may change it. */
    public final JsonObject data;
    /** Each feedback.do received: its contact and content. */
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Random random = new Random();
    private HttpServer server;

    public StubServer(JsonObject data) {
        this.data = data;
    }

    public static JsonObject load(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Listens on 127.0.0.1 at port, 0 for any free one, and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(load(new File(args.length > 1 ? args[1] : "stubs/data.json")));
        System.out.println("stub server on 127.0.0.1:" + stub.start(Integer.parseInt(args[0])));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        Matcher picture = PICTURE.matcher(path);
        if (picture.matches()) {
            answer = picture(picture.group(1), Integer.parseInt(picture.group(2)), Integer.parseInt(picture.group(3)));
            type = "image/jpeg";
        } else if (path.endsWith("/payment/updateinit_v2")) {
            answer = bytes(sdkUpdate(exchange.getRequestHeaders().getFirst("Host"), path).toString());
        } else if (path.endsWith("/payment/sdk.apk")) {
            answer = sdkFile();
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/w/") && data.getAsJsonObject("pages").has(path.substring(3))) {
            answer = bytes(data.getAsJsonObject("pages").get(path.substring(3)).getAsString());
            type = "text/html; charset=UTF-8";
        } else if (path.equals("/w/app.apk")) {
            answer = bytes("apk " + data.getAsJsonObject("app").get("version").getAsString());
            type = "application/vnd.android.package-archive";
        } else {
            JsonElement json = path.startsWith("/w/") ? api(path.substring(3), params) : null;
            answer = json == null ? null : bytes(json.toString());
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }

    /** The JSON answer of an API path, or null for none. */
    private JsonElement api(String path, Map<String, String> params) {
        Matcher m;
        if (path.equals("home.do")) {
            JsonObject home = data.getAsJsonObject("home");
            JsonObject body = new JsonObject();
            body.add("showcase", entries(byIds("subjects", home.getAsJsonArray("showcase"))));
            body.add("xiaoBians", entries(byIds("subjects", home.getAsJsonArray("xiaoBians"))));
            body.add("youBiGe", entries(byIds("wallpapers", home.getAsJsonObject("youBiGe").getAsJsonArray("wallpapers"))));
            return answer(body);
        } else if ((m = PAGED.matcher(path)).matches()) {
            boolean subjects = m.group(1).equals("specialList");
            List<JsonObject> all = subjects ? list("subjects") : sorted(list("wallpapers"), m.group(1).equals("pop") ? "count" : "id");
            List<JsonObject> page = page(all, Integer.parseInt(m.group(2)));
            return subjects && page.isEmpty() ? null : answer(entries(page));
        } else if (path.equals("showCatHome.do")) {
            return answer(entries(list("categories")));
        } else if ((m = CAT_SUB.matcher(path)).matches()) {
            return categoryPage(Long.parseLong(m.group(1)), m.group(2).equals("0") ? "count" : "id", Integer.parseInt(m.group(3)));
        } else if ((m = SUBJECT.matcher(path)).matches()) {
            JsonObject subject = find(list("subjects"), Long.parseLong(m.group(1)));
            return subject == null ? null : subjectAnswer(subject);
        } else if (path.equals("youBiGe.do")) {
            return subjectAnswer(data.getAsJsonObject("home").getAsJsonObject("youBiGe"));
        } else if (path.equals("searchTag.do")) {
            List<JsonObject> tags = new ArrayList<>();
            for (JsonObject tag : list("tags")) {
                if (tag.get("title").getAsString().contains(params.getOrDefault("k", ""))) {
                    tags.add(tag);
                }
            }
            return answer(entries(tags));
        } else if ((m = BY_TAG.matcher(path)).matches()) {
            List<JsonObject> tagged = new ArrayList<>();
            for (JsonObject wallpaper : list("wallpapers")) {
                if (wallpaper.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(Long.parseLong(m.group(1))))) {
                    tagged.add(wallpaper);
                }
            }
            return answer(entries(tagged));
        } else if (path.equals("shark.do")) {
            List<JsonObject> all = list("wallpapers");
            Collections.shuffle(all, random);
            return answer(entries(all.subList(0, Math.min(6, all.size()))));
        } else if (path.equals("feedback.do") && params.containsKey("content")) {
            Map<String, String> entry = new HashMap<>();
            entry.put("contact", params.get("contact"));
            entry.put("content", params.get("content"));
            feedback.add(entry);
            return answer(new JsonObject());
        } else if (path.equals("checkUpdate2.do") && params.containsKey("v")) {
            JsonObject app = data.getAsJsonObject("app");
            JsonObject body = new JsonObject();
            body.addProperty("level", level(params.get("v"), app.get("version").getAsString()));
            body.add("version", app.get("version"));
            body.add("about", app.get("about"));
            body.addProperty("appleUrl", "http://api.wallpaper.example/w/app.apk");
            return answer(body);
        }
        return null;
    }

    /** 1: v is the newest; 2: the newest is a minor step on; 3: a major one. */
    static int level(String v, String newest) {
        String[] have = v.split("\\.");
        String[] latest = newest.split("\\.");
        for (int i = 0; i < latest.length; i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0;
            int b = Integer.parseInt(latest[i]);
            if (a != b) {
                return a > b ? 1 : i == 0 ? 3 : 2;
            }
        }
        return 1;
    }

    /** Sub-categories of the category and, while there are any on that page, its wallpapers. */
    private JsonElement categoryPage(long id, String order, int page) {
        JsonObject category = find(list("categories"), id);
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        JsonArray cats = new JsonArray();
        if (category != null) {
            for (JsonObject sub : children(category)) {
                ids.add(sub.get("id").getAsLong());
                cats.add(entry(sub));
            }
        } else {
            for (JsonObject parent : list("categories")) {
                JsonObject sub = find(children(parent), id);
                if (sub != null) {
                    category = sub;
                }
            }
            if (category == null) {
                return null;
            }
        }
        List<JsonObject> wallpapers = new ArrayList<>();
        for (JsonObject wallpaper : list("wallpapers")) {
            if (ids.contains(wallpaper.get("cat").getAsLong())) {
                wallpapers.add(wallpaper);
            }
        }
        JsonObject body = new JsonObject();
        body.add("cats", cats);
        List<JsonObject> list = page(sorted(wallpapers, order), page);
        if (!list.isEmpty()) {
            body.add("list", entries(list));
        }
        return answer(body);
    }

    private JsonObject subjectAnswer(JsonObject subject) {
        JsonObject body = new JsonObject();
        body.add("special", entry(subject));
        body.add("list", entries(byIds("wallpapers", subject.getAsJsonArray("wallpapers"))));
        return answer(body);
    }

    private JsonObject sdkUpdate(String host, String path) {
        JsonObject sdk = data.getAsJsonObject("sdk");
        JsonObject update = new JsonObject();
        update.addProperty("sdk_url", "http://" + host + path.replace("updateinit_v2", "sdk.apk"));
        update.add("version_name", sdk.get("version_name"));
        update.addProperty("md5", sdk.has("md5") ? sdk.get("md5").getAsString() : md5(sdkFile()));
        update.add("packageName", sdk.get("packageName"));
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", 200);
        answer.add("sdkUpdate", update);
        return answer;
    }

    private byte[] sdkFile() {
        return bytes("sdk " + data.getAsJsonObject("sdk").get("version_name").getAsString());
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JPEG of the size asked for, in a colour of the picture's name. */
    private static byte[] picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(width, 2000), Math.min(height, 2000), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static JsonObject answer(JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msgCode", 0);
        answer.add("body", body);
        return answer;
    }

    private static JsonObject entry(JsonObject item) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "title", "url", "count", "about"}) {
            if (item.has(key)) {
                entry.add(key, item.get(key));
            }
        }
        return entry;
    }

    private static JsonArray entries(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(entry(item));
        }
        return array;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> children(JsonObject category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : category.getAsJsonArray("sub")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> byIds(String name, JsonArray ids) {
        List<JsonObject> items = list(name);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            found.add(find(items, id.getAsLong()));
        }
        return found;
    }

    private static JsonObject find(List<JsonObject> items, long id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    /** Highest first. */
    private static List<JsonObject> sorted(List<JsonObject> items, final String key) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
        return items;
    }

    private List<JsonObject> page(List<JsonObject> items, int page) {
        int size = data.get("pageSize").getAsInt();
        return items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size));
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty() && !text.startsWith("{")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
