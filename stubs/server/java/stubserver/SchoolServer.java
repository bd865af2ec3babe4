// Stand-in for the school's server (test use only): serves the app's /api/<endpoint> calls and
// uploads on https (port 443) for every host, socket.io over TLS on port 3000, and the test hooks
// GET /stub/state and POST /stub/reset (on http, port 80, too).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

public final class SchoolServer implements HttpHandler {
    /** Address the servers listen on (the hosts file maps every host to 127.0.0.1). */
    static final String BIND = System.getProperty("stub.bind", "127.0.0.1");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private final SchoolData data;
    private final Api api;

    private SchoolServer(SchoolData data) {
        this.data = data;
        this.api = new Api(data);
    }

    public static void main(String[] args) throws Exception {
        SchoolData data = new SchoolData(System.getProperty("stub.data", "stubs/server/data.json"));
        SchoolServer handler = new SchoolServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress(BIND, 80), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = https(handler);
        if (https != null) {
            https.start();
        }
        new LocationSocket(data).start(BIND, 3000, System.getProperty("stub.keystore", "target/stub-keystore.p12"),
                System.getProperty("stub.storepass", "changeit"));
        System.out.println("[stub-server] up on " + BIND + ": http 80" + (https != null ? ", https 443" : "")
                + ", socket.io 3000; data " + System.getProperty("stub.data", "stubs/server/data.json"));
    }

    private static HttpsServer https(SchoolServer handler) {
        String store = System.getProperty("stub.keystore", "target/stub-keystore.p12");
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        if (!new File(store).isFile()) {
            System.err.println("[stub-server] no key store at " + store + "; https not started");
            return null;
        }
        try (InputStream in = new FileInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(BIND, 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            return server;
        } catch (Exception e) {
            System.err.println("[stub-server] https on port 443 not started: " + e);
            return null;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String where = method + " " + (host == null ? "" : host) + path;
        try {
            if ((path.startsWith("/api/") || path.startsWith("/uploads/")) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, Api.fail("The API answers over https only"), where);
            } else if (path.startsWith("/api/")) {
                Forms form = Forms.read(ex);
                String endpoint = path.substring("/api/".length()).replaceAll("/+$", "");
                JsonObject out = api.call(endpoint, form.params, form.files);
                if (out == null) {
                    send(ex, 404, Api.fail("Unknown endpoint " + endpoint), where);
                } else {
                    send(ex, 200, out, where);
                }
            } else if (path.equals("/stub/state")) {
                byte[] body = PRETTY.toJson(data.snapshot()).getBytes(StandardCharsets.UTF_8);
                reply(ex, 200, "application/json; charset=utf-8", body);
                System.out.println("[stub-server] " + where + " -> state");
            } else if (path.equals("/stub/reset") && method.equals("POST")) {
                reset(ex, where);
            } else if (path.startsWith("/uploads/")) {
                upload(ex, path.substring("/uploads/".length()), where);
            } else {
                send(ex, 404, Api.fail("Not found"), where);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Api.fail("Server error: " + e), where);
        } finally {
            ex.close();
        }
    }

    private void reset(HttpExchange ex, String where) throws IOException {
        String text = new String(Forms.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject overrides = null;
        if (!text.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) {
                    throw new IllegalArgumentException("not an object");
                }
                overrides = e.getAsJsonObject();
            } catch (RuntimeException e) {
                send(ex, 400, Api.fail("The reset body must be a JSON object: " + e.getMessage()), where);
                return;
            }
        }
        synchronized (data) {
            data.reset(overrides);
        }
        send(ex, 200, Api.ok(overrides == null ? "State reset" : "State reset with " + overrides.keySet()), where);
    }

    private void upload(HttpExchange ex, String name, String where) throws IOException {
        byte[] bytes;
        synchronized (data) {
            bytes = data.uploadBytes.get(name);
        }
        if (bytes == null) {
            send(ex, 404, Api.fail("No such upload"), where);
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        reply(ex, 200, type, bytes);
        System.out.println("[stub-server] " + where + " -> " + bytes.length + " bytes");
    }

    private static void send(HttpExchange ex, int code, JsonObject body, String where) throws IOException {
        reply(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        JsonObject m = body.getAsJsonObject("message");
        System.out.println("[stub-server] " + where + " -> " + (code == 200 ? "" : code + " ")
                + SchoolData.str(m, "status") + " " + SchoolData.str(m, "msg"));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
