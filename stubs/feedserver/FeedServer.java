/*
 * Stand-in for the app's servers, which cannot be reached from here: the feed hosts the screens
 * download their XML from, the chart image host, and the push registration page
 * (.../admin/regAndroid.php). A small HTTP server on this machine's loopback interface serves the
 * files of a folder laid out by host and path (folder/<host>/<path>); the registration address
 * records each registration it receives. The app is not changed: the test host routes the app's
 * https requests here (see src/test/java/testsupport/AppHost.java).
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves GET /host/path from the folder named by the system property {@code feeds} (read on each
 * request, default {@code stubs/feeds}); 404 when no such file exists. A path ending in
 * {@code regAndroid.php} is the registration page: its query's regid, lang and user are kept in
 * {@link #registrations} and appended as one tab-separated line to the file named by the system
 * property {@code registrations} (default {@code target/registrations.txt}).
 */
public final class FeedServer {

    /** Each registration received, in order: {token, language, user}. */
    public static final List<String[]> registrations = Collections.synchronizedList(new ArrayList<>());

    /** Requests being answered right now, and requests answered so far. */
    public static final AtomicInteger inFlight = new AtomicInteger(), served = new AtomicInteger();

    private final HttpServer server;

    private FeedServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of the loopback interface. */
    public static FeedServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", FeedServer::handle);
        http.start();
        return new FeedServer(http);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public void stop() {
        server.stop(0);
    }

    public static File folder() {
        return new File(System.getProperty("feeds", "stubs/feeds"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/regAndroid.php")) {
                register(exchange.getRequestURI().getRawQuery());
                answer(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><p>Registered.</p></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File root = folder().getCanonicalFile();
            File file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                answer(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".xml") ? "text/xml; charset=utf-8"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } finally {
            served.incrementAndGet();
            inFlight.decrementAndGet();
        }
    }

    private static void register(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] entry = {params.get("regid"), params.get("lang"), params.get("user")};
        registrations.add(entry);
        File log = new File(System.getProperty("registrations", "target/registrations.txt"));
        if (log.getAbsoluteFile().getParentFile() != null) {
            log.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (Writer out = new FileWriter(log, StandardCharsets.UTF_8, true)) {
            out.write(String.join("\t", entry[0], entry[1], entry[2]) + "\n");
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
