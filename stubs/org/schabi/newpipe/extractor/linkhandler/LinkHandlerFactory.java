// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.linkhandler;

import java.net.URI;
import java.net.URISyntaxException;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

/** Turns a site URL into the id of a stream, playlist or channel, and back. */
public final class LinkHandlerFactory {
    public enum Kind { STREAM, PLAYLIST, CHANNEL }

    private static final String BASE = "https://www.youtube.com/";
    private final Kind kind;

    /**
     * One final class switched by Kind; the library's LinkHandlerFactory is abstract, each service
     * subclasses it, and fromUrl and fromId return LinkHandler objects that this class lacks.
     */
    public LinkHandlerFactory(Kind kind) { this.kind = kind; }

    public boolean acceptUrl(String url) {
        try {
            getId(url);
            return true;
        } catch (ParsingException e) {
            return false;
        }
    }

    public String getUrl(String id) {
        switch (kind) {
            case STREAM: return BASE + "watch?v=" + id;
            case PLAYLIST: return BASE + "playlist?list=" + id;
            default: return id.startsWith("@") ? BASE + id : BASE + "channel/" + id;
        }
    }

    /** The id in url; throws ParsingException when url is not a link of this kind. */
    public String getId(String url) throws ParsingException {
        URI uri = parse(url);
        String host = uri.getHost().toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath();
        String[] seg = path.replaceAll("^/+", "").split("/");
        String id = null;
        boolean shortHost = host.equals("youtu.be");
        switch (kind) {
            case STREAM:
                if (shortHost) id = seg[0];
                else if (path.equals("/watch")) id = query(uri, "v");
                else if (seg.length > 1 && (seg[0].equals("shorts") || seg[0].equals("embed")
                        || seg[0].equals("live") || seg[0].equals("v"))) id = seg[1];
                if (id != null && id.matches("[A-Za-z0-9_-]{11}")) return id;
                break;
            case PLAYLIST:
                if (!shortHost && (path.equals("/playlist") || path.equals("/watch"))) id = query(uri, "list");
                if (id != null && id.matches("[A-Za-z0-9_-]{2,64}")) return id;
                break;
            default:
                // Only /channel/ and /@ paths count here; the library's channel handler for this
                // site also takes /user/ and /c/ paths.
                if (!shortHost && seg.length > 1 && seg[0].equals("channel") && seg[1].matches("[A-Za-z0-9_-]+")) return seg[1];
                if (!shortHost && seg[0].matches("@[A-Za-z0-9_.-]+")) return seg[0];
        }
        throw new ParsingException("Not a " + kind.name().toLowerCase() + " link: " + url);
    }

    private static URI parse(String url) throws ParsingException {
        if (url == null) throw new ParsingException("No url");
        String u = url.trim();
        if (!u.contains("://")) u = "https://" + u;
        try {
            URI uri = new URI(u);
            String host = uri.getHost();
            String scheme = uri.getScheme().toLowerCase();
            if (host != null && (scheme.equals("https") || scheme.equals("http"))) {
                String h = host.toLowerCase();
                if (h.equals("youtu.be") || h.equals("youtube.com") || h.endsWith(".youtube.com")) return uri;
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // falls through to the exception below
        }
        throw new ParsingException("Not a link of this site: " + url);
    }

    private static String query(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q == null) return null;
        for (String part : q.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) return part.substring(eq + 1);
        }
        return null;
    }
}
