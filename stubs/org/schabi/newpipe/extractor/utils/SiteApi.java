// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.localization.DateWrapper;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

/** Requests to the site stand-in's JSON API through the app's Downloader, and JSON-to-object mapping. */
public final class SiteApi {
    public static final String SITE_URL_PROPERTY = "cyantube.site.url";
    public static final String DEFAULT_SITE_URL = "http://127.0.0.1:18081";

    private SiteApi() { }

    public static String siteUrl() {
        String u = System.getProperty(SITE_URL_PROPERTY, DEFAULT_SITE_URL).trim();
        return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }

    /** GETs siteUrl()+pathAndQuery and returns the JSON object; 404 means the content does not exist. */
    public static Map<String, Object> get(String pathAndQuery) throws IOException, ExtractionException {
        Downloader d = NewPipe.getDownloader();
        if (d == null) throw new ExtractionException("NewPipe.init(downloader) was not called");
        String url = siteUrl() + pathAndQuery;
        Response r = d.get(url);
        int code = r.responseCode();
        if (code == 404) throw new ContentNotAvailableException("Not found: " + url);
        if (code == 429) throw new ReCaptchaException("The site asks for a captcha", url);
        if (code < 200 || code >= 300) throw new ExtractionException("HTTP " + code + " from " + url);
        final Object o;
        try {
            o = JSON.parse(r.responseBody());
        } catch (RuntimeException e) {
            throw new ParsingException("Invalid JSON from " + url, e);
        }
        if (!(o instanceof Map)) throw new ParsingException("Expected a JSON object from " + url);
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
        return m;
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public static String required(Map<String, Object> m, String key) throws ParsingException {
        String v = str(m, key);
        if (v == null) throw new ParsingException("Missing \"" + key + "\"");
        return v;
    }

    public static long num(Map<String, Object> m, String key, long fallback) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : fallback;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof List)) return Collections.emptyList();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object e : (List<Object>) v) {
            if (e instanceof Map) out.add((Map<String, Object>) e);
        }
        return out;
    }

    public static List<Image> images(Map<String, Object> m, String key) {
        List<Image> out = new ArrayList<>();
        for (Map<String, Object> o : list(m, key)) {
            String url = str(o, "url");
            if (url == null) continue;
            out.add(new Image(url, (int) num(o, "height", Image.HEIGHT_UNKNOWN), (int) num(o, "width", Image.WIDTH_UNKNOWN),
                    Image.ResolutionLevel.UNKNOWN));
        }
        return out;
    }

    public static DateWrapper date(Map<String, Object> m, String key) {
        String s = str(m, key);
        try {
            return s == null ? null : new DateWrapper(OffsetDateTime.parse(s));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static StreamType streamType(Map<String, Object> m) {
        String t = str(m, "streamType");
        try {
            return t == null ? StreamType.VIDEO_STREAM : StreamType.valueOf(t);
        } catch (IllegalArgumentException e) {
            return StreamType.VIDEO_STREAM;
        }
    }

    public static StreamInfoItem streamItem(int serviceId, Map<String, Object> m) throws ParsingException {
        StreamInfoItem it = new StreamInfoItem(serviceId, required(m, "url"), required(m, "name"), streamType(m));
        it.setThumbnails(images(m, "thumbnails"));
        String uploader = str(m, "uploaderName");
        it.setUploaderName(uploader == null ? "" : uploader);
        it.setUploaderUrl(str(m, "uploaderUrl"));
        it.setUploaderAvatars(images(m, "uploaderAvatars"));
        it.setViewCount(num(m, "viewCount", -1));
        it.setDuration(num(m, "duration", -1));
        it.setTextualUploadDate(str(m, "textualUploadDate"));
        it.setUploadDate(date(m, "uploadDate"));
        return it;
    }

    /** A stream, playlist or channel item, by its "type". */
    public static InfoItem item(int serviceId, Map<String, Object> m) throws ParsingException {
        String type = str(m, "type");
        if (type == null || type.equals("stream")) return streamItem(serviceId, m);
        if (type.equals("playlist")) {
            PlaylistInfoItem p = new PlaylistInfoItem(serviceId, required(m, "url"), required(m, "name"));
            p.setThumbnails(images(m, "thumbnails"));
            p.setUploaderName(str(m, "uploaderName"));
            p.setUploaderUrl(str(m, "uploaderUrl"));
            p.setStreamCount(num(m, "streamCount", -1));
            return p;
        }
        if (type.equals("channel")) {
            ChannelInfoItem c = new ChannelInfoItem(serviceId, required(m, "url"), required(m, "name"));
            c.setThumbnails(images(m, "thumbnails"));
            c.setStreamCount(num(m, "streamCount", -1));
            return c;
        }
        throw new ParsingException("Unknown item type \"" + type + "\"");
    }

    /** Parses m[key]; an entry that fails goes to errors and is skipped. */
    public static List<InfoItem> items(int serviceId, Map<String, Object> m, String key, List<Throwable> errors) {
        List<InfoItem> out = new ArrayList<>();
        for (Map<String, Object> o : list(m, key)) {
            try {
                out.add(item(serviceId, o));
            } catch (ParsingException e) {
                errors.add(e);
            }
        }
        return out;
    }

    public static List<StreamInfoItem> streamItems(int serviceId, Map<String, Object> m, String key, List<Throwable> errors) {
        List<StreamInfoItem> out = new ArrayList<>();
        for (InfoItem it : items(serviceId, m, key, errors)) {
            if (it instanceof StreamInfoItem) out.add((StreamInfoItem) it);
        }
        return out;
    }
}
