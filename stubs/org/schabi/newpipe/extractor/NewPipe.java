// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/** Entry point: holds the app's Downloader and the one service, the video site (id 0). */
public final class NewPipe {
    /**
     * Only one service exists here; the library's NewPipe knows several, so other ids and sites
     * throw here.
     */
    private static final StreamingService YOUTUBE = new StreamingService(0, "YouTube");
    private static volatile Downloader downloader;

    private NewPipe() { }

    public static void init(Downloader d) { downloader = d; }

    public static Downloader getDownloader() { return downloader; }

    public static StreamingService getService(int serviceId) throws ExtractionException {
        if (serviceId != YOUTUBE.getServiceId()) throw new ExtractionException("There is no service with id " + serviceId);
        return YOUTUBE;
    }

    /** The service whose links include url; throws for anything else, plain words included. */
    public static StreamingService getServiceByUrl(String url) throws ExtractionException {
        if (YOUTUBE.getLinkTypeByUrl(url) != StreamingService.LinkType.NONE) return YOUTUBE;
        throw new ExtractionException("No service can handle the url = \"" + url + "\"");
    }
}
