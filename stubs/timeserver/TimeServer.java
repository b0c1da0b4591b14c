// The time server's stand-in (GET /wesing/youtube/get-system-time): a small local HTTP server answering this machine's time.
package timeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * GET /wesing/youtube/get-system-time answers {"code":200,"data":<seconds since the epoch>}.
 */
public final class TimeServer {
    private TimeServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/wesing/youtube/get-system-time", ex -> {
            byte[] body = ("{\"code\":200,\"data\":" + System.currentTimeMillis() / 1000 + "}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    /** Argument: [port (default 18083)]. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
        System.out.println("Time server stand-in on http://127.0.0.1:" + http.getAddress().getPort()
                + "/wesing/youtube/get-system-time");
    }
}
