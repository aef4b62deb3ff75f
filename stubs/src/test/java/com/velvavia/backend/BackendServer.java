// Stand-in for the app's backend server (not available): POST /empApp/app.server with a DES `key` field,
// dispatch on `server=`, JSON replies with DES result_data; GET /empApp/<path> serves uploads, pages and the apk.
package com.velvavia.backend;

import cn.sinata.util.DES;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** A route: takes the decrypted parameters, returns a JSONObject, a JSONArray or null. */
    interface Route {
        Object run(Req req) throws Exception;
    }

    /** An error the app shows as `message`. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One decrypted request: parameters plus the saved path of an uploaded `image` part ("" if none). */
    static class Req {
        final Map<String, String> p;
        final String image;

        Req(Map<String, String> p, String image) {
            this.p = p;
            this.image = image;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null || "null".equals(v) ? "" : v;
        }

        boolean has(String key) {
            return !s(key).isEmpty();
        }
    }

    /** Every key RequestManager sends: the plaintext is split only before `&<known key>=`. */
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList("server", "phone", "userpwd", "type", "code",
            "name", "idcard", "userid", "newuserpwd", "birthday", "sex", "medicalhistory", "remark", "newphone",
            "content", "username", "userpublicid", "maxresult", "currentpage", "nickname", "proname", "userids",
            "projectid", "ids", "userdetectionid", "userfamilyid", "terms", "proid", "addtime", "newid",
            "leu", "nit", "ubg", "pro", "ph", "bld", "sg", "ket", "bil", "glu", "vc", "ma", "ca", "cr"));

    private static volatile BackendServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        store = new Store();
        AccountRoutes.register(routes, store);
        FamilyRoutes.register(routes, store);
        DetectionRoutes.register(routes, store);
        OrganisationRoutes.register(routes, store);
        NewsRoutes.register(routes, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        store.deleteFiles();
    }

    /**
     * Starts one server for this JVM, on the port of velvavia.host when the build set it (else any free port, and
     * sets velvavia.host to it); returns the host.
     */
    public static synchronized String ensureRunning() {
        String host = System.getProperty("velvavia.host");
        if (System.getProperty("backend.started") == null) {
            running = start(host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1)));
            host = "127.0.0.1:" + running.port();
            System.setProperty("velvavia.host", host);
            System.setProperty("backend.started", host);
        }
        return host;
    }

    /** The server started by ensureRunning in this class loader, or null. */
    public static BackendServer running() {
        return running;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.port() + "/empApp/app.server");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && "/empApp/app.server".equals(path)) {
                api(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/empApp/")) {
                File f = store.file(path.substring("/empApp/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type, fields, files, fileNames);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
            }
            String key = fields.get("key");
            if (key == null || key.trim().isEmpty()) {
                throw new Fail("缺少参数");
            }
            String plain;
            try {
                plain = DES.decryptDES(key.replaceAll("\\s", ""));
            } catch (RuntimeException e) {
                throw new Fail("参数解密失败");
            }
            Map<String, String> params = parsePlain(plain);
            Route route = routes.get(params.get("server"));
            if (route == null) {
                throw new Fail("接口不存在");
            }
            Object data;
            synchronized (store) {
                String image = files.containsKey("image") ? store.save(files.get("image"), fileNames.get("image")) : "";
                data = route.run(new Req(params, image));
            }
            reply.put("result_code", 0);
            reply.put("message", "成功");
            if (data != null) {
                reply.put("result_data", DES.encryptDES(data.toString()));
            }
        } catch (Fail f) {
            reply = error(1, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "服务器错误");
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("result_code", code);
            o.put("message", message);
        } catch (Exception ignored) {
            // keys and values are plain strings
        }
        return o;
    }

    /** Splits `server=a/b&k=v&...` on `&` only where a known key follows; values are taken raw. */
    static Map<String, String> parsePlain(String plain) {
        Map<String, String> params = new HashMap<>();
        String current = null;
        for (String part : plain.split("&", -1)) {
            int eq = part.indexOf('=');
            String k = eq > 0 ? part.substring(0, eq) : null;
            if (k != null && (current == null || KEYS.contains(k))) {
                current = k;
                params.put(k, part.substring(eq + 1));
            } else if (current != null) {
                params.put(current, params.get(current) + "&" + part);
            }
        }
        return params;
    }

    private static void parseUrlEncoded(String body, Map<String, String> fields) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> fields,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
