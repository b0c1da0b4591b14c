// Stands in for the licence server at http://203.0.113.10:8080: a local server that always refuses.
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers GET /api/health and refuses every licence, activation and session check with
 * {"success":false,"message":...}. Point the app at it with the system property
 * license.server.url = {@link #url()}.
 */
public final class LicenseServer implements AutoCloseable {
    public static final String REFUSAL = "This licence is not valid";

    private final HttpServer server;

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = path.equals("/api/health")
                ? "{\"status\":\"ok\"}"
                : "{\"success\":false,\"message\":\"" + REFUSAL + "\"}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(path.startsWith("/api/") ? 200 : 404,
                bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
