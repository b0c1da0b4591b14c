// Stand-in for the app's update server (https://updates.example): serves the update manifest and
// the APK it names, on this machine.
package updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpdateServer {
    private UpdateServer() {
    }

    /**
     * Serves /latest.json offering versionCode and version, and the APK bytes under the file name
     * the manifest gives. Port 0 picks a free port.
     */
    public static HttpServer start(final int port, final int versionCode, final String version,
                                   final byte[] apk) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String filename = "cyantube-" + version + ".apk";
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final String manifest = "{\"versionCode\":" + versionCode + ",\"version\":\"" + version
                + "\",\"apk\":\"" + base + "/" + filename + "\",\"filename\":\"" + filename
                + "\",\"size\":" + apk.length + ",\"sha256\":\"" + sha256(apk) + "\"}";
        server.createContext("/latest.json", exchange ->
                send(exchange, "application/json", manifest.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/" + filename, exchange ->
                send(exchange, "application/vnd.android.package-archive", apk));
        server.start();
        return server;
    }

    private static void send(final HttpExchange exchange, final String type, final byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String sha256(final byte[] data) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Usage: UpdateServer PORT VERSION_CODE VERSION APK_FILE */
    public static void main(final String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
                Files.readAllBytes(Path.of(args[3])));
        System.out.println("Update server on http://127.0.0.1:" + args[0] + "/latest.json");
    }
}
