// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.downloader;

import java.util.List;
import java.util.Map;

public class Response {
    private final int responseCode;
    private final String responseBody;

    /**
     * Drops message, headers and latestUrl, which the library's Response returns.
     */
    public Response(int responseCode, String responseMessage, Map<String, List<String>> responseHeaders,
                    String responseBody, String latestUrl) {
        this.responseCode = responseCode;
        this.responseBody = responseBody == null ? "" : responseBody;
    }

    public int responseCode() { return responseCode; }
    public String responseBody() { return responseBody; }
}
