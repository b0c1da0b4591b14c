// The play-able check's stand-in (POST /wesing/youtube/youtubePlayAble): a small local HTTP server that always refuses.
package playableserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * POST /wesing/youtube/youtubePlayAble answers {"code":200,"data":{"playAble":0}} to every
 * request: this box is never authorized.
 */
public final class PlayAbleServer {
    private PlayAbleServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/wesing/youtube/youtubePlayAble", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = "{\"code\":200,\"data\":{\"playAble\":0}}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    /** Argument: [port (default 18084)]. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 18084);
        System.out.println("Play-able check stand-in on http://127.0.0.1:" + http.getAddress().getPort()
                + "/wesing/youtube/youtubePlayAble");
    }
}
