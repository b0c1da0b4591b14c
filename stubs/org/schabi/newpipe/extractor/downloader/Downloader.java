// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

/** Does the HTTP work for the extractor; the app hands its implementation to NewPipe.init. */
public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException, ReCaptchaException;

    /**
     * Lacks the head and localization overloads of the library's Downloader.
     */
    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, null, null));
    }

    public Response get(String url, Map<String, List<String>> headers) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, headers, null));
    }

    public Response post(String url, Map<String, List<String>> headers, byte[] dataToSend)
            throws IOException, ReCaptchaException {
        return execute(new Request("POST", url, headers, dataToSend));
    }
}
