// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;

public abstract class ListInfo<T extends InfoItem> extends Info {
    private List<T> relatedItems = new ArrayList<>();
    private Page nextPage;

    /**
     * Lacks the content filters and sort filter the library's ListInfo constructor takes.
     */
    protected ListInfo(int serviceId, String id, String url, String originalUrl, String name) {
        super(serviceId, id, url, originalUrl, name);
    }

    public List<T> getRelatedItems() { return relatedItems; }
    public void setRelatedItems(List<T> relatedItems) { this.relatedItems = relatedItems; }
    /** Null when there is no further page. */
    public Page getNextPage() { return nextPage; }
    public void setNextPage(Page nextPage) { this.nextPage = nextPage; }
}
