// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.utils.SiteApi;

/**
 * No getMoreItems here, as every stream comes in the first answer; the library's PlaylistInfo
 * pages its items and fetches more through getMoreItems.
 */
public class PlaylistInfo extends ListInfo<StreamInfoItem> {
    private String uploaderName;
    private List<Image> thumbnails = new ArrayList<>();
    private long streamCount = -1;

    public PlaylistInfo(int serviceId, String id, String url, String originalUrl, String name) {
        super(serviceId, id, url, originalUrl, name);
    }

    public static PlaylistInfo getInfo(String url) throws IOException, ExtractionException {
        return getInfo(NewPipe.getServiceByUrl(url), url);
    }

    /** The playlist and all its streams (the site sends them in one answer). */
    public static PlaylistInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        String id = service.getPlaylistLHFactory().getId(url);
        Map<String, Object> o = SiteApi.get("/api/playlist?id=" + SiteApi.enc(id));
        PlaylistInfo info = new PlaylistInfo(service.getServiceId(), id, service.getPlaylistLHFactory().getUrl(id),
                url, SiteApi.required(o, "name"));
        info.uploaderName = SiteApi.str(o, "uploaderName");
        info.thumbnails = SiteApi.images(o, "thumbnails");
        info.setRelatedItems(SiteApi.streamItems(service.getServiceId(), o, "items", info.getErrors()));
        info.streamCount = SiteApi.num(o, "streamCount", info.getRelatedItems().size());
        return info;
    }

    public String getUploaderName() { return uploaderName; }
    public List<Image> getThumbnails() { return thumbnails; }
    public long getStreamCount() { return streamCount; }
}
