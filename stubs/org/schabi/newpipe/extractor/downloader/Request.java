// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.downloader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Request {
    private final String httpMethod;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] dataToSend;

    /**
     * Takes no localization arguments, unlike the library's Request constructor, and has no
     * builder.
     */
    public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(headers);
        this.dataToSend = dataToSend;
    }

    public String httpMethod() { return httpMethod; }
    public String url() { return url; }
    public Map<String, List<String>> headers() { return headers; }
    /** Request body, or null for none. */
    public byte[] dataToSend() { return dataToSend; }

    @Override public String toString() { return httpMethod + " " + url; }
}
