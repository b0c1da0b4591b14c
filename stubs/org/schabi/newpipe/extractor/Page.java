// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

/** Where the next page of a list starts: a URL and/or an opaque token (id). */
public class Page implements Serializable {
    /**
     * No getUrl, cookies or body here, unlike the library's Page.
     */
    private final String url;
    private final String id;

    public Page(String url) { this(url, null); }

    public Page(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public String getId() { return id; }

    public static boolean isValid(Page page) {
        return page != null && ((page.url != null && !page.url.isEmpty()) || (page.id != null && !page.id.isEmpty()));
    }

    @Override public String toString() { return "Page[url=" + url + ", id=" + id + "]"; }
}
