// Stands in for the app's HTTP API backend (every *.example host of stubs/hosts): answers http on
// 127.0.0.1:80 and https on 127.0.0.1:443, routing by path alone; also serves placeholder images and
// the update APK. Run alone: java -cp <gson.jar>:<classes> stubserver.api.ApiServer [httpPort httpsPort]
// In tests: ApiServer.start() / ApiServer.stop(); ApiServer.seed(change) edits the seed data in place (e.g.
// version.latest, version.api_min). Seed: -Dstubserver.seed (default stubs/data/seed.json),
// key store: -Dstubserver.keystore (default stubs/tls/server.p12, password "cloudclass").
// SMS login: the code sent to a phone is its last 6 digits; each code is also printed on stdout.
package stubserver.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApiServer {
    static final String PREFIX = "/api/v2.0/";
    static final String PASSWORD = "cloudclass";
    /** The last 500 API requests as "path json" (path below /api/v2.0/), newest last, for tests to read. */
    public static final ConcurrentLinkedDeque<String> REQUESTS = new ConcurrentLinkedDeque<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String ABOUT = "<html><head><title>关于我们</title></head><body><h3>CloudClass</h3><p>在线课程学习平台</p></body></html>";
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Store store;
    private static Routes routes;

    private ApiServer() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("[api] SMS code rule: the last 6 digits of the phone number");
        Thread.currentThread().join();
    }

    public static synchronized void start() throws IOException {
        start(80, 443);
    }

    public static synchronized void start(int httpPort, int httpsPort) throws IOException {
        if (http != null) return;
        store = new Store(Paths.get(System.getProperty("stubserver.seed", "stubs/data/seed.json")));
        routes = new Routes(store);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", ApiServer::handle);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", ApiServer::handle);
        https.setExecutor(pool);
        http.start();
        https.start();
        System.out.println("[api] listening on 127.0.0.1:" + httpPort + " (http) and 127.0.0.1:" + httpsPort + " (https)");
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
        store = null;
    }

    /** Changes the running server's seed data (e.g. the version record) under the store's lock. */
    public static void seed(java.util.function.Consumer<JsonObject> change) {
        synchronized (store) {
            change.accept(store.seed);
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/tls/server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(PREFIX)) api(ex, path);
            else if (path.matches(".*\\.(png|jpe?g|gif|webp)")) image(ex, path.substring(path.lastIndexOf('/') + 1));
            else if (path.startsWith("/institute/aboutus/")) send(ex, 200, "text/html; charset=utf-8", routes.aboutUs(path).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/apk/")) send(ex, 200, "application/vnd.android.package-archive", apk());
            else if (path.equals("/center/aboutus")) send(ex, 200, "text/html; charset=utf-8", ABOUT.getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The envelope: a body {"data":"<hex of json>"} is answered {"status":200,"data":"<hex of the inner
     * answer>"} with the app's status inside; a plain JSON body (live enterquit on exit) is answered plain.
     */
    private static void api(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String key = ex.getRequestHeaders().getFirst("UserKey");
        if (path.endsWith("/universal/uploadimage")) {
            upload(ex, body, key);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim(), inner = text;
        boolean wrapped = text.isEmpty();
        JsonObject q = new JsonObject();
        try {
            JsonObject outer = text.startsWith("{") ? GSON.fromJson(text, JsonObject.class) : null;
            if (outer != null && outer.has("data") && outer.get("data").isJsonPrimitive()) {
                wrapped = true;
                inner = unhex(outer.get("data").getAsString());
            }
            if (inner.trim().startsWith("{")) q = GSON.fromJson(inner, JsonObject.class);
        } catch (RuntimeException e) {
            q = new JsonObject(); // not JSON (report/videolog may send any text): the raw text stays in Ctx.raw
        }
        REQUESTS.add(path.substring(PREFIX.length()) + " " + inner);
        if (REQUESTS.size() > 500) REQUESTS.pollFirst();
        JsonObject answer;
        synchronized (store) {
            // version.api_min: an apiVersion header below it answers 100000 (except the version check itself)
            JsonObject v = store.seed.getAsJsonObject("version");
            String api = ex.getRequestHeaders().getFirst("apiVersion");
            if (v.has("api_min") && api != null && !path.endsWith("/universal/version") && api.compareTo(v.get("api_min").getAsString()) < 0) {
                answer = new JsonObject();
                answer.addProperty("status", 100000);
                answer.addProperty("msg", "当前版本过低，请更新到最新版本");
            } else {
                answer = routes.answer(path.substring(PREFIX.length()), new Routes.Ctx(q, inner, key, store.userByKey(key)));
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (answer == null) {
            System.out.println("[api] " + host + path + " -> 404 (no route)");
            send(ex, 404, "application/json", "{\"status\":404,\"msg\":\"no route\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = GSON.toJson(answer);
        System.out.println("[api] " + host + path + " " + inner + " -> " + answer.get("status") + (answer.has("msg") && !answer.get("msg").getAsString().isEmpty() ? " " + answer.get("msg").getAsString() : ""));
        String out = wrapped ? "{\"status\":200,\"data\":\"" + hex(json.getBytes(StandardCharsets.UTF_8)) + "\"}" : json;
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    /** Avatar upload: multipart part "image", answered plain {status, data:{url}} as ChangeUserInfoActivity reads it. */
    private static void upload(HttpExchange ex, byte[] body, String key) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject answer = new JsonObject(), data = new JsonObject();
        byte[] image = type.contains("boundary=") ? part(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "image") : null;
        synchronized (store) {
            if (store.userByKey(key) == null) {
                answer.addProperty("status", 605);
                answer.addProperty("msg", "登录已失效，请重新登录");
            } else if (image == null || image.length == 0) {
                answer.addProperty("status", 1601);
                answer.addProperty("msg", "没有收到图片");
            } else {
                String name = "upload_" + store.userByKey(key).id + "_" + store.token(4) + ".jpg";
                store.uploads.put(name, image);
                data.addProperty("url", Store.IMG + name);
                answer.addProperty("status", 200);
                answer.addProperty("msg", "");
                answer.add("data", data);
            }
        }
        System.out.println("[api] upload " + (image == null ? 0 : image.length) + " bytes -> " + answer);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the multipart part with the given name. */
    static byte[] part(byte[] body, String boundary, String name) {
        String s = new String(body, StandardCharsets.ISO_8859_1), mark = "--" + boundary;
        for (int at = s.indexOf(mark); at >= 0; at = s.indexOf(mark, at + mark.length())) {
            int head = s.indexOf("\r\n\r\n", at), end = s.indexOf("\r\n" + mark, at + mark.length());
            if (head < 0 || end < 0) break;
            if (s.substring(at, head).contains("name=\"" + name + "\"")) return s.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** An uploaded image, or a plain placeholder PNG whose colour follows the name. */
    private static void image(HttpExchange ex, String name) throws IOException {
        byte[] uploaded;
        synchronized (store) {
            uploaded = store.uploads.get(name);
        }
        if (uploaded != null) {
            send(ex, 200, "image/jpeg", uploaded);
            return;
        }
        send(ex, 200, "image/png", IMAGES.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((n.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
            g.fillRect(0, 0, 320, 180);
            g.setColor(Color.WHITE);
            g.fillOval(130, 60, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }));
    }

    /** The update download: a small zip (an APK is a zip) that only names itself a placeholder. */
    private static byte[] apk() throws IOException {
        // An Android package needs at least an AndroidManifest.xml and a signature, and this
        // archive holds only README.txt, so the download succeeds but Android's package installer
        // will not install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder update package of the replacement API server.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Lowercase hex of bytes, as utils.HexStrings.encrypt gives for a string's UTF-8 bytes. */
    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        return sb.toString();
    }

    static String unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int k = 0; k < b.length; k++) b[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
        return new String(b, StandardCharsets.UTF_8);
    }
}
