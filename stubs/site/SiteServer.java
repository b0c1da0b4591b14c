// The video site's stand-in: a small local HTTP server answering searches and lookups from catalogue.json.
package site;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Endpoints (GET):
 *   /api/search?q=&filter=music_videos&page=  videos ranked by the query's words, {"items":[...],"nextPage":token} (no nextPage at the end)
 *   /api/stream?id=  /api/playlist?id=  /api/channel?id=  (channel id or @handle)  404 for an unknown id
 *   /media/ID.mp4, ID-720p.mp4, ID-1080p.webm, ID.m4a, ID.mpd, ID.m3u8   a few bytes or a small manifest
 *   /img/KEY-WxH.png   a generated PNG of that size
 * Paths "/media/..." and "/img/..." in the catalogue are answered as absolute URLs on the host the client used.
 * The app asks images by https: when the JVM has a key (javax.net.ssl.keyStore, which the build makes and the
 * tests trust), "/img/..." URLs point at a TLS listener on 127.0.0.1 that serves them instead.
 */
public final class SiteServer {
    public static final int DEFAULT_PORT = 18081;
    static final int PAGE_SIZE = 20;
    private static final Pattern MEDIA = Pattern.compile("/media/([A-Za-z0-9_-]{11})(-\\d+p)?\\.(mp4|webm|m4a|mpd|m3u8)");
    private static final Pattern IMAGE = Pattern.compile("/img/([A-Za-z0-9_-]+)-(\\d{1,4})x(\\d{1,4})\\.png");

    private final List<Map<String, Object>> videos;
    private final List<Map<String, Object>> playlists;
    private final List<Map<String, Object>> channels;
    private final Map<String, Map<String, Object>> byId = new HashMap<>();
    /** "https://127.0.0.1:port" of the TLS image listener, one for the JVM; null without a key. */
    private static String imageBase;

    private static final class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    @SuppressWarnings("unchecked")
    SiteServer(Map<String, Object> catalogue) {
        videos = (List<Map<String, Object>>) catalogue.get("videos");
        playlists = (List<Map<String, Object>>) catalogue.get("playlists");
        channels = (List<Map<String, Object>>) catalogue.get("channels");
        for (Map<String, Object> v : videos) byId.put("v:" + v.get("id"), v);
        for (Map<String, Object> p : playlists) byId.put("p:" + p.get("id"), p);
        for (Map<String, Object> c : channels) {
            byId.put("c:" + c.get("id"), c);
            byId.put("c:@" + c.get("handle"), c);
        }
    }

    static Map<String, Object> loadCatalogue() throws IOException {
        try (InputStream in = SiteServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IOException("site/catalogue.json is not on the classpath (add the directory holding site/)");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        SiteServer site = new SiteServer(loadCatalogue());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Executor threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "site-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", site::handle);
        http.setExecutor(threads);
        http.start();
        synchronized (SiteServer.class) {
            if (imageBase == null && System.getProperty("javax.net.ssl.keyStore") != null) {
                HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                try {
                    tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
                tls.createContext("/img/", site::handle);
                tls.setExecutor(threads);
                tls.start();
                imageBase = "https://127.0.0.1:" + tls.getAddress().getPort();
            }
        }
        return http;
    }

    /** Arguments: [port (default 18081)]. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        InetSocketAddress a = http.getAddress();
        System.out.println("Site stand-in on http://" + a.getHostString() + ":" + a.getPort() + "/");
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestMethod().equals("GET")) throw new HttpError(405, "Only GET");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            switch (path) {
                case "/api/search": json(ex, 200, absolute(search(q), base)); return;
                case "/api/stream": json(ex, 200, absolute(stream(need(q, "id")), base)); return;
                case "/api/playlist": json(ex, 200, absolute(playlist(need(q, "id")), base)); return;
                case "/api/channel": json(ex, 200, absolute(channel(need(q, "id")), base)); return;
                default:
            }
            Matcher m = MEDIA.matcher(path);
            if (m.matches()) { media(ex, m.group(1), m.group(2), m.group(3)); return; }
            m = IMAGE.matcher(path);
            if (m.matches()) { image(ex, m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))); return; }
            throw new HttpError(404, "No such path: " + path);
        } catch (HttpError e) {
            json(ex, e.code, Map.of("error", e.getMessage()));
        } catch (RuntimeException e) {
            json(ex, 500, Map.of("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- API ----

    Map<String, Object> search(Map<String, String> q) {
        String query = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        for (String w : query.split("\\s+")) if (!w.isEmpty()) words.add(w);
        boolean musicVideos = q.getOrDefault("filter", "").equals("music_videos");

        List<Map<String, Object>> hits = new ArrayList<>();
        Map<Map<String, Object>, Integer> scores = new IdentityHashMap<>();
        if (!words.isEmpty()) {
            for (Map<String, Object> v : videos) {
                if (!musicVideos || Boolean.TRUE.equals(v.get("music"))) {
                    add(hits, scores, streamItem(v), score(words, query, v.get("name"), v.get("uploaderName")));
                }
            }
        }
        Comparator<Map<String, Object>> popular = Comparator.comparingLong(SiteServer::popularity).reversed();
        hits.sort(Comparator.comparing((Map<String, Object> m) -> scores.get(m)).reversed().thenComparing(popular));
        return page(hits, q);
    }

    private static void add(List<Map<String, Object>> hits, Map<Map<String, Object>, Integer> scores,
                            Map<String, Object> item, int score) {
        if (score > 0) {
            hits.add(item);
            scores.put(item, score);
        }
    }

    /** 3 per query word in the title, 1 per word only in the uploader, 5 more for the whole query in the title. */
    static int score(Set<String> words, String query, Object title, Object uploader) {
        String t = String.valueOf(title).toLowerCase(Locale.ROOT);
        String u = String.valueOf(uploader).toLowerCase(Locale.ROOT);
        int s = 0;
        for (String w : words) s += t.contains(w) ? 3 : u.contains(w) ? 1 : 0;
        if (s > 0 && words.size() > 1 && t.contains(query)) s += 5;
        return s;
    }

    private static long popularity(Map<String, Object> m) {
        Object v = m.get("viewCount");
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    /** A slice of the list from the "page" token (an offset), with the token of the slice after it. */
    static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q) {
        int offset = number(q.get("page"), 0, "page");
        int end = Math.min(all.size(), offset + PAGE_SIZE);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", offset >= all.size() ? List.of() : new ArrayList<>(all.subList(offset, end)));
        out.put("nextPage", end < all.size() ? String.valueOf(end) : null);
        return out;
    }

    private static int number(String s, int fallback, String what) {
        if (s == null) return fallback;
        try {
            int n = Integer.parseInt(s);
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new HttpError(400, "Bad " + what + ": " + s);
    }

    Map<String, Object> stream(String id) {
        Map<String, Object> out = new LinkedHashMap<>(find("v:", id, "video"));
        out.put("type", "stream");
        out.put("url", watchUrl(id));
        return out;
    }

    Map<String, Object> playlist(String id) {
        Map<String, Object> p = find("p:", id, "playlist");
        Map<String, Object> out = playlistItem(p);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object vid : (List<?>) p.get("videos")) {
            Map<String, Object> v = byId.get("v:" + vid);
            if (v != null) items.add(streamItem(v));
        }
        out.put("items", items);
        return out;
    }

    Map<String, Object> channel(String id) {
        Map<String, Object> c = find("c:", id, "channel");
        Map<String, Object> out = channelItem(c);
        out.put("avatars", c.get("avatars"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            if (c.get("url").equals(v.get("uploaderUrl"))) items.add(streamItem(v));
        }
        items.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("uploadDate"))).reversed());
        out.put("streamCount", items.size());
        out.put("items", items);
        return out;
    }

    private Map<String, Object> find(String kind, String id, String what) {
        Map<String, Object> m = byId.get(kind + id);
        if (m == null) throw new HttpError(404, "No " + what + " with id " + id);
        return m;
    }

    private static String watchUrl(Object id) { return "https://www.youtube.com/watch?v=" + id; }

    static Map<String, Object> streamItem(Map<String, Object> v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "stream");
        m.put("id", v.get("id"));
        m.put("url", watchUrl(v.get("id")));
        for (String k : new String[] {"name", "uploaderName", "uploaderUrl", "uploaderAvatars", "viewCount",
                "uploadDate", "textualUploadDate", "duration", "thumbnails"}) {
            m.put(k, v.get(k));
        }
        return m;
    }

    static Map<String, Object> playlistItem(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "playlist");
        m.put("id", p.get("id"));
        m.put("url", "https://www.youtube.com/playlist?list=" + p.get("id"));
        for (String k : new String[] {"name", "uploaderName", "uploaderUrl", "thumbnails"}) m.put(k, p.get(k));
        m.put("streamCount", ((List<?>) p.get("videos")).size());
        return m;
    }

    Map<String, Object> channelItem(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "channel");
        for (String k : new String[] {"id", "url", "name", "handle", "description", "subscriberCount"}) m.put(k, c.get(k));
        m.put("thumbnails", c.get("avatars"));
        return m;
    }

    // ---- media and images ----

    private void media(HttpExchange ex, String id, String variant, String ext) throws IOException {
        Map<String, Object> v = find("v:", id, "video");
        long seconds = v.get("duration") instanceof Number ? ((Number) v.get("duration")).longValue() : 60;
        String type;
        byte[] body;
        switch (ext) {
            case "mpd":
                type = "application/dash+xml";
                body = ("<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                        + " mediaPresentationDuration=\"PT" + seconds + "S\" minBufferTime=\"PT2S\""
                        + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period>"
                        + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"720p\" bandwidth=\"1500000\""
                        + " width=\"1280\" height=\"720\"><BaseURL>" + id + "-720p.mp4</BaseURL></Representation></AdaptationSet>"
                        + "<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"audio\" bandwidth=\"128000\">"
                        + "<BaseURL>" + id + ".m4a</BaseURL></Representation></AdaptationSet></Period></MPD>\n")
                        .getBytes(StandardCharsets.UTF_8);
                break;
            case "m3u8":
                type = "application/vnd.apple.mpegurl";
                body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds
                        + ".0,\n" + id + ".mp4\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
                break;
            case "webm":
                type = "video/webm";
                body = new byte[] {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3};
                break;
            default: // an ISO base media "ftyp" box: enough to be recognised as MP4 / M4A
                type = ext.equals("m4a") ? "audio/mp4" : "video/mp4";
                body = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        }
        send(ex, 200, type, body);
    }

    private void image(HttpExchange ex, String key, int w, int h) throws IOException {
        if (!byId.containsKey("v:" + key) && !byId.containsKey("c:" + key)) throw new HttpError(404, "No image for " + key);
        if (w < 1 || h < 1 || w > 1920 || h > 1920) throw new HttpError(400, "Bad size");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillPolygon(new int[] {0, w / 2, w, w / 2}, new int[] {h, 0, 0, h}, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- plumbing ----

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new HttpError(400, "Missing " + key);
        return v;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A deep copy in which "/media/..." and "/img/..." strings become URLs on base. */
    @SuppressWarnings("unchecked")
    static Object absolute(Object v, String base) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, e) -> out.put(k, absolute(e, base)));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<Object>) v) out.add(absolute(e, base));
            return out;
        }
        if (v instanceof String && ((String) v).startsWith("/img/") && imageBase != null) {
            return imageBase + v;
        }
        if (v instanceof String && (((String) v).startsWith("/media/") || ((String) v).startsWith("/img/"))) {
            return base + v;
        }
        return v;
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
