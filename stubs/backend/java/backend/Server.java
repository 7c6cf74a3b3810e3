// Stand-in for the app's backend: HTTP API, file uploads (own and Qiniu form upload), file hosting
// and, through LiveSocket, the live-room WebSocket. State is held in memory only.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Paths: /prod-api/system/... is the API, /prod-api/file/upload|uploadFiles take multipart files,
 * a POST anywhere else is the Qiniu form upload, and any other GET returns a stored file by key.
 * The socket listens on the HTTP port + 1.
 */
public class Server {
    private static final Gson gson = new Gson();

    public final int port;
    public final String url;
    public final Api api;
    private final HttpServer http;
    private final LiveSocket socket;
    /** key -> file bytes; the key is the URL path after the host. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Server(HttpServer http, int port) throws Exception {
        this.http = http;
        this.port = port;
        this.url = "http://localhost:" + port;
        this.api = new Api(this);
        this.socket = new LiveSocket(api, new InetSocketAddress(InetAddress.getLoopbackAddress(), port + 1));
        api.socket = socket;
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        socket.startAndWait();
    }

    /** Starts on the given port (0 = a free one whose next port is free too for the socket). */
    public static Server start(int port) throws Exception {
        for (int i = 0; ; i++) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            int p = http.getAddress().getPort();
            try (ServerSocket probe = new ServerSocket(p + 1, 1, InetAddress.getLoopbackAddress())) {
                probe.close();
                return new Server(http, p);
            } catch (IOException e) {
                http.stop(0);
                if (port != 0 || i > 20) throw e;
            }
        }
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend at " + server.url + " (socket ws://localhost:" + (server.port + 1) + "/)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/prod-api/file/")) {
                String key = ex.getRequestHeaders().getFirst("secretKey");
                json(ex, 200, api.upload(key, path.endsWith("/uploadFiles"), multipart(type, body), base(ex)));
            } else if (path.startsWith("/prod-api/system/")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String key = ex.getRequestHeaders().getFirst("secretKey");
                String json = body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
                json(ex, 200, api.handle(path.substring("/prod-api/system/".length()), q, key, json, base(ex)));
            } else if ("POST".equals(ex.getRequestMethod())) {
                qiniu(ex, multipart(type, body));
            } else {
                byte[] data = files.get(URLDecoder.decode(path.substring(1), "UTF-8"));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 200, Api.fail(500, "服务器错误：" + e));
        }
    }

    /** Qiniu form upload: fields token, key, file; answers {key, hash} or {error}. */
    private void qiniu(HttpExchange ex, List<Part> parts) throws Exception {
        Map<String, String> fields = new HashMap<>();
        Part file = null;
        for (Part part : parts) {
            if (part.filename != null) file = part;
            else fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
        }
        if (!api.checkUpToken(fields.get("token"))) {
            json(ex, 401, Api.m("error", "bad token"));
            return;
        }
        if (file == null) {
            json(ex, 400, Api.m("error", "file not specified"));
            return;
        }
        // The hash here is the URL-safe Base64 of the file's plain SHA-1 digest, so it is shorter
        // and differs from the etag Qiniu returns. Qiniu puts a 0x16 byte before the SHA-1 for
        // files up to 4 MB. Above that size it uses a different prefix byte and hashes the SHA-1s
        // of the 4 MB blocks. When no key field is sent, that value is also what the file is
        // stored under.
        String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file.data));
        String key = fields.get("key") != null ? fields.get("key") : hash;
        files.put(key, file.data);
        ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
        json(ex, 200, Api.m("key", key, "hash", hash));
    }

    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? null : "http://" + host;
    }

    static class Part {
        String name, filename;
        byte[] data;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split);
            String data = chunk.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Part part = new Part();
            part.name = headerParam(head, "name");
            part.filename = headerParam(head, "filename");
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
        }
        return parts;
    }

    private static String headerParam(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void json(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
