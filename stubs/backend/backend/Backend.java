package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend: an HTTPS server on 127.0.0.1 that answers
 * POST /NetCabAppServer.asmx/&lt;Type&gt; with a JSON body by the handler registered for Type,
 * from an in-memory {@link Store}. Handlers are registered by area (see {@link Accounts}).
 * Requests are handled one at a time, so handlers need no locking. Clients trust it through
 * stubs/backend/truststore.p12 (surefire's argLine and the start command set javax.net.ssl.trustStore).
 */
public class Backend {

    public static final int DEFAULT_PORT = 8443;
    public static final String SERVICE_PATH = "/NetCabAppServer.asmx/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    public final Store store = new Store();
    private final Map<String, Function<JSONObject, Object>> handlers = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, String>, String>> pages = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, String>, Answer>> routes = new ConcurrentHashMap<>();
    private HttpsServer server;
    private FileChannel lockFile;

    /** Starts a backend with every area's handlers on 127.0.0.1:port (0 picks a free port). */
    public static Backend start(int port) {
        Backend backend = new Backend();
        Accounts.register(backend);
        Vouchers.register(backend);
        Booking.register(backend);
        Fleet.register(backend);
        // After Fleet, so that Payments' GetTarget (orders, then the fleet's rides) is the one answering.
        Payments.register(backend);
        Dispatch.register(backend);
        MainScreen.register(backend);
        UserAccounts.register(backend);
        AfterRide.register(backend);
        backend.listen(port);
        return backend;
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend: listening on https://127.0.0.1:" + backend.port() + SERVICE_PATH);
    }

    /** Registers the handler for a message type; it returns a JSONObject or a JSONArray. */
    public void on(String type, Function<JSONObject, Object> handler) {
        handlers.put(type, handler);
    }

    /** Registers a GET page; the function gets the query parameters and returns HTML. */
    public void page(String path, Function<Map<String, String>, String> html) {
        pages.put(path, html);
    }

    /** Registers a GET route whose answer is any status, e.g. JSON or a redirect (see {@link Answer}). */
    public void get(String path, Function<Map<String, String>, Answer> answer) {
        routes.put(path, answer);
    }

    /** The answer of a GET route. */
    public static class Answer {
        final int status;
        final String contentType;
        final String body;
        final String location;

        private Answer(int status, String contentType, String body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        public static Answer json(Object json) {
            return new Answer(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", String.valueOf(json), null);
        }

        /** 302 to location, with an empty body. */
        public static Answer redirect(String location) {
            return new Answer(HttpURLConnection.HTTP_MOVED_TEMP, "text/plain", "", location);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            if (lockFile != null) {
                lockFile.close();
            }
        } catch (IOException e) {
            log("error: " + e);
        }
    }

    private void listen(int port) {
        try {
            if (port != 0) {
                // Test runs and starts of other checkouts on this machine use the same port: one at a time.
                lockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "netcab-backend-" + port + ".lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                lockFile.lock();
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    private static SSLContext sslContext() {
        try (InputStream in = openKeyStore()) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot load server.p12", e);
        }
    }

    private static InputStream openKeyStore() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/server.p12");
        return in != null ? in : new FileInputStream("stubs/backend/server.p12");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(SERVICE_PATH) && "POST".equals(exchange.getRequestMethod())) {
                handleMessage(exchange, path.substring(SERVICE_PATH.length()));
            } else if ("GET".equals(exchange.getRequestMethod()) && pages.containsKey(path)) {
                log("GET " + path + " " + exchange.getRequestURI().getRawQuery());
                String html = pages.get(path).apply(query(exchange.getRequestURI().getRawQuery()));
                reply(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html);
            } else if ("GET".equals(exchange.getRequestMethod()) && routes.containsKey(path)) {
                log("GET " + path + " " + exchange.getRequestURI().getRawQuery());
                Answer answer = routes.get(path).apply(query(exchange.getRequestURI().getRawQuery()));
                if (answer.location != null) {
                    exchange.getResponseHeaders().set("Location", answer.location);
                }
                reply(exchange, answer.status, answer.contentType, answer.body);
            } else {
                log(exchange.getRequestMethod() + " " + path + " -> 404");
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            e.printStackTrace();
            reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleMessage(HttpExchange exchange, String type) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        log(type + " " + body);
        Function<JSONObject, Object> handler = handlers.get(type);
        if (handler == null) {
            log(type + " -> 404 (no handler)");
            reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "unknown message type " + type);
            return;
        }
        JSONObject request;
        try {
            request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (Exception e) {
            log(type + " -> 400 " + e.getMessage());
            reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "body is not a JSON object");
            return;
        }
        Object answer = handler.apply(request);
        reply(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", String.valueOf(answer));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void log(String line) {
        String oneLine = line.replace('\n', ' ').replace('\r', ' ');
        if (oneLine.length() > 300) {
            oneLine = oneLine.substring(0, 300) + "...";
        }
        System.out.println("backend: " + oneLine);
    }
}
