// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.LinkHandlerFactory;

/** The video site (service id 0). */
public class StreamingService {
    public enum LinkType { NONE, STREAM, CHANNEL, PLAYLIST }

    private final int serviceId;
    private final String name;
    private final LinkHandlerFactory streamLH = new LinkHandlerFactory(LinkHandlerFactory.Kind.STREAM);
    private final LinkHandlerFactory playlistLH = new LinkHandlerFactory(LinkHandlerFactory.Kind.PLAYLIST);
    private final LinkHandlerFactory channelLH = new LinkHandlerFactory(LinkHandlerFactory.Kind.CHANNEL);

    /**
     * A concrete class with fixed link factories here; the library's StreamingService is abstract
     * and each service subclass supplies them.
     */
    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public LinkHandlerFactory getStreamLHFactory() { return streamLH; }
    public LinkHandlerFactory getPlaylistLHFactory() { return playlistLH; }
    public LinkHandlerFactory getChannelLHFactory() { return channelLH; }

    /** What url points at; a watch link that also names a playlist counts as a stream. */
    public LinkType getLinkTypeByUrl(String url) {
        if (streamLH.acceptUrl(url)) return LinkType.STREAM;
        if (channelLH.acceptUrl(url)) return LinkType.CHANNEL;
        if (playlistLH.acceptUrl(url)) return LinkType.PLAYLIST;
        return LinkType.NONE;
    }

    @Override public String toString() { return serviceId + ":" + name; }
}
