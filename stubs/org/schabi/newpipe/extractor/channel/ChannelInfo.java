// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.channel;

import java.io.IOException;
import java.util.Map;

import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.utils.SiteApi;

/** A channel with its uploads as related items. */
public class ChannelInfo extends ListInfo<StreamInfoItem> {
    /**
     * Holds no subscriber count or description, which the library's ChannelInfo also carries.
     */
    public ChannelInfo(int serviceId, String id, String url, String originalUrl, String name) {
        super(serviceId, id, url, originalUrl, name);
    }

    public static ChannelInfo getInfo(String url) throws IOException, ExtractionException {
        return getInfo(NewPipe.getServiceByUrl(url), url);
    }

    /** Accepts /channel/&lt;id&gt; and /@handle URLs. */
    public static ChannelInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        String key = service.getChannelLHFactory().getId(url);
        Map<String, Object> o = SiteApi.get("/api/channel?id=" + SiteApi.enc(key));
        String id = SiteApi.required(o, "id");
        ChannelInfo info = new ChannelInfo(service.getServiceId(), id, service.getChannelLHFactory().getUrl(id),
                url, SiteApi.required(o, "name"));
        info.setRelatedItems(SiteApi.streamItems(service.getServiceId(), o, "items", info.getErrors()));
        return info;
    }
}
