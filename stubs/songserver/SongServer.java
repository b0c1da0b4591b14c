// The song search server's stand-in (POST /demo.cgi, msgType searchSong): a small local HTTP server answering from its own song list.
package songserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import javax.imageio.ImageIO;

/**
 * POST /demo.cgi with {"keyword":..,"msgType":"searchSong",..} answers
 * {"msgType":"searchSong","list":[{serial, songNumber, songName, img, mark}]}: the songs whose
 * name or tags hold every word of the keyword (all songs for an empty keyword). GET /img/ID.png answers
 * a small PNG.
 */
public final class SongServer {
    /** What every song of this karaoke server is, matched with its name. */
    private static final String TAGS = "音乐视频 卡拉OK KTV";
    /** Video id (the site stand-in's) and name of each song. */
    private static final String[][] SONGS = {
            {"gIQjFAZZNzO", "月光小巷"},
            {"xjR8_L-bVeD", "海风的约定"},
            {"ujBWwYXAfs0", "雨后的台北"},
            {"iUCx0jxS6VV", "老街情歌"},
            {"eyZOewgi9PV", "夏夜的萤火"},
            {"ATc_93jlr_r", "回家的列车"},
            {"dJhdGwHfZ4t", "山城之恋 男女对唱"},
            {"HnBqqmvPOvg", "港口的灯"},
            {"QfzZmL8CapV", "星空下的承诺"},
            {"RPrbVQ1kyCp", "一杯乌龙茶 台语"},
            {"5sTSLHjJOXr", "阿里山的云"},
            {"QoP1zwJbFCC", "一个人的车站"},
    };

    private SongServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/demo.cgi", SongServer::search);
        http.createContext("/img/", SongServer::image);
        http.start();
        return http;
    }

    /** Argument: [port (default 18082)]. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 18082);
        System.out.println("Song server stand-in on http://127.0.0.1:" + http.getAddress().getPort() + "/demo.cgi");
    }

    private static void search(HttpExchange ex) throws IOException {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            request = null;
        }
        if (!"POST".equals(ex.getRequestMethod()) || request == null
                || !"searchSong".equals(request.getString("msgType"))) {
            send(ex, 400, "text/plain", "Expected a searchSong request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String keyword = request.getString("keyword");
        keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        JSONArray list = new JSONArray();
        for (int i = 0; i < SONGS.length; i++) {
            if (matches((SONGS[i][1] + " " + TAGS).toLowerCase(Locale.ROOT), keyword)) {
                JSONObject song = new JSONObject();
                song.put("serial", String.valueOf(i + 1));
                song.put("songNumber", SONGS[i][0]);
                song.put("songName", SONGS[i][1]);
                song.put("img", base + "/img/" + SONGS[i][0] + ".png");
                song.put("mark", 0);
                list.add(song);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("msgType", "searchSong");
        answer.put("list", list);
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(String name, String keyword) {
        for (String word : keyword.split("\\s+")) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static void image(HttpExchange ex) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int colour = ex.getRequestURI().getPath().hashCode() & 0x7f7f7f;
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
