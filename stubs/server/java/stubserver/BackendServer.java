/*
 * Stand-in for the app's backend (not the real service): an HTTP server on loopback that answers
 * the endpoints the app calls from state it keeps, in the JSON shape HttpResponseListener reads
 * ("code" 200 = success, "message", "data_single" or "data_list"). The app's fixed hosts reach it
 * through the JVM's http.proxyHost/http.proxyPort settings, so requests arrive with their full URL
 * and are routed by path alone. SMS codes it "sends" are written to its log, as an SMS gateway
 * stand-in would.
 *
 * Start: mvn -q process-test-classes -Dstub.async=false -Dstub.log=-   (README; "-" logs to the
 * console, otherwise the log goes to the file given).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One endpoint: reads the request's parameters, answers a JSON object (or raw bytes). */
    public interface Route {
        Object handle(Map<String, String> params) throws Exception;
    }

    /** A reply that is not JSON, e.g. a picture. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();
    private static PrintStream log = System.out;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Files received in multipart requests, served back at their path ("uploads/…"). */
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        if (args.length > 1 && !"-".equals(args[1])) {
            log = new PrintStream(new FileOutputStream(args[1], true), true, "UTF-8");
        }
        BackendServer server = new BackendServer();
        new Accounts().register(server);
        new Home().register(server);
        new Devices().register(server);
        new Settings().register(server);
        new Profile().register(server);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (java.net.BindException e) {
            log("port " + port + " is in use: a stand-in server is already running there");
            return;
        }
        http.createContext("/", server::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
        log("stand-in backend listening on 127.0.0.1:" + port);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static synchronized void log(String line) {
        log.println("[stub-server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("multipart/form-data")) {
            parseMultipart(body, contentType.replaceFirst(".*boundary=", "").trim(), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        log(exchange.getRequestMethod() + " " + path + " " + params);
        Route route = UPLOADS.containsKey(path) ? p -> new Raw("image/jpeg", UPLOADS.get(path)) : routes.get(path);
        Object reply;
        try {
            reply = route == null ? fail(404, "接口不存在") : route.handle(params);
        } catch (Failure e) {
            reply = e.reply();
        } catch (Exception e) {
            reply = fail(500, "服务器错误：" + e);
        }
        String type;
        if (reply instanceof Raw) {
            body = ((Raw) reply).body;
            type = ((Raw) reply).type;
        } else {
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(route == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts become parameters; a file part is kept and its parameter is the path it is served at. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                String path = "uploads/" + Accounts.token() + ".jpg";
                UPLOADS.put(path, bytes);
                into.put(name.group(1), path);
            } else {
                into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Success with a message and no data. */
    public static Map<String, Object> ok(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("message", message);
        return reply;
    }

    /** Success with one object. */
    public static Map<String, Object> single(Object data) {
        Map<String, Object> reply = ok("成功");
        reply.put("data_single", data);
        return reply;
    }

    /** Success with a list. */
    public static Map<String, Object> list(Object data) {
        Map<String, Object> reply = ok("成功");
        reply.put("data_list", data);
        return reply;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /** A parameter the caller must send; thrown as a 400 reply when it is missing. */
    public static String need(Map<String, String> params, String name) throws Failure {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "缺少参数" + name);
        }
        return value.trim();
    }

    /** Ends a request with an error reply. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }

        Map<String, Object> reply() {
            return fail(code, getMessage());
        }
    }
}
