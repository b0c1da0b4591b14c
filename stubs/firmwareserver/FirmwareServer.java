// The firmware update server's stand-in (update JSON and the APK it names): a small local HTTP server.
package firmwareserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * GET /app/SS700_youtube/youtube-android-update.json answers the update description: version code
 * 1009 and the force_upgrade value given at start ("true", "false", "auto" or "disable"), naming
 * /app/SS700_youtube/youtube-1009.apk, which answers APK_SIZE bytes.
 */
public final class FirmwareServer {
    public static final String VERCODE = "1009";
    public static final int APK_SIZE = 256 * 1024;
    private static final String APK_PATH = "/app/SS700_youtube/youtube-" + VERCODE + ".apk";

    private FirmwareServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(int port, String forceUpgrade) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app/SS700_youtube/youtube-android-update.json", ex -> {
            JSONObject update = new JSONObject(true);
            update.put("msg_type", "update");
            update.put("vercode", VERCODE);
            update.put("version", "1.0.9");
            update.put("description", "Stand-in update");
            update.put("force_upgrade", forceUpgrade);
            update.put("file_size", String.valueOf(APK_SIZE));
            update.put("file_path", "http://" + ex.getRequestHeaders().getFirst("Host") + APK_PATH);
            send(ex, "application/json", update.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext(APK_PATH, ex -> {
            // The body is the bytes 0 to 255 repeated until it is APK_SIZE long. It is not an
            // installable package, so against this server only the download and its size can be
            // checked.
            byte[] apk = new byte[APK_SIZE];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            send(ex, "application/vnd.android.package-archive", apk);
        });
        http.start();
        return http;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: [port (default 18085)] [force_upgrade (default "false")]. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 18085,
                args.length > 1 ? args[1] : "false");
        System.out.println("Firmware update stand-in on http://127.0.0.1:" + http.getAddress().getPort()
                + "/app/SS700_youtube/youtube-android-update.json");
    }
}
