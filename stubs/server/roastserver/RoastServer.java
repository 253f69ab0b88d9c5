/*
 * Stand-in for the app's server (its service URL, its media upload URL and its push registration
 * URL cannot be had): a small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver.
 *   POST /Services                          one JSON object, dispatched on REQUEST_TYPE_SENT (also push registration)
 *   POST /UploadServices/uploadRoastImage   multipart image upload, reply {"image_url": plain URL}
 *   GET  /uploads/...                       files of the media folder (uploads here and by the S3 stand-in)
 * Start: java -cp <classes>:<org.json jar> roastserver.RoastServer <port>, or RoastServer.start(port) in tests.
 */
package roastserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class RoastServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static RoastStore store;
    private static String baseUrl;
    private static File mediaDir;

    private RoastServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Roast server stand-in listening on " + start(port) + ", media in " + mediaDir);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with a fresh state; returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) return baseUrl;
        mediaDir = new File(System.getProperty("roast.media.dir", "target/roast-media")).getAbsoluteFile();
        mediaDir.mkdirs();
        store = new RoastStore(loadSeed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/Services", RoastServer::handleService);
        server.createContext("/UploadServices/uploadRoastImage", RoastServer::handleUpload);
        server.createContext("/", RoastServer::handleMedia);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "roast-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("roast.server.url", baseUrl);
        System.setProperty("roast.media.dir", mediaDir.getPath());
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        store = null;
        System.clearProperty("roast.server.url");
    }

    /** "http://127.0.0.1:port", or null when not started. */
    public static synchronized String getBaseUrl() {
        return server == null ? null : baseUrl;
    }

    /** The server's state, for tests to read what it now holds; null when not started. */
    public static synchronized RoastStore getStore() {
        return store;
    }

    public static synchronized File getMediaDir() {
        return mediaDir;
    }

    /** stubs/server/seed.json from the working directory (or -Droast.seed), else seed.json on the class path. */
    static JSONObject loadSeed() throws IOException {
        File file = new File(System.getProperty("roast.seed", "stubs/server/seed.json"));
        InputStream in = file.isFile() ? new FileInputStream(file) : RoastServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed not found: " + file.getAbsolutePath());
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed: " + e.getMessage());
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void sendJson(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void handleService(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                sendJson(ex, RoastStore.error("400", "The body is not a JSON object"));
                return;
            }
            sendJson(ex, store.handle(body));
        } finally {
            ex.close();
        }
    }

    /** Multipart upload: the file part (any field with a filename) plus plain user_id and roast_id fields. */
    private static void handleUpload(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> fields = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            String fileName = "image.jpg";
            int b = contentType.indexOf("boundary=");
            if (contentType.startsWith("multipart/") && b >= 0) {
                String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
                String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) continue;
                    String headers = part.substring(0, split);
                    String content = part.substring(split + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    String name = attribute(headers, "name");
                    String filename = attribute(headers, "filename");
                    if (filename != null) {
                        file = content.getBytes(StandardCharsets.ISO_8859_1);
                        if (!filename.isEmpty()) fileName = filename;
                    } else if (name != null) {
                        fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
                    }
                }
            } else if (body.length > 0) {
                file = body;
            }
            if (file == null || file.length == 0) {
                sendJson(ex, RoastStore.error("400", "No file in the upload"));
                return;
            }
            String key = "uploads/roast_image/" + System.currentTimeMillis() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            File target = new File(mediaDir, key);
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            out.write(file);
            out.close();
            String url = baseUrl + "/" + key;
            String roastId = fields.containsKey("roast_id") ? fields.get("roast_id") : "";
            String userId = fields.containsKey("user_id") ? fields.get("user_id") : "";
            store.attachImage(roastId, userId, url);
            JSONObject reply = new JSONObject();
            try {
                reply.put("image_url", url); // read with a plain optString by the app: not encoded
            } catch (JSONException e) {
                throw new IOException(e);
            }
            sendJson(ex, reply);
        } finally {
            ex.close();
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Serves a file of the media folder by its path. */
    private static void handleMedia(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            File file = new File(mediaDir, path).getCanonicalFile();
            if (!file.getPath().startsWith(mediaDir.getCanonicalPath() + File.separator) || !file.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String lower = file.getName().toLowerCase();
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                    : lower.endsWith(".webp") ? "image/webp" : "image/jpeg";
            FileInputStream in = new FileInputStream(file);
            try {
                send(ex, 200, type, readAll(in));
            } finally {
                in.close();
            }
        } finally {
            ex.close();
        }
    }
}
