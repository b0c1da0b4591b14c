// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class InfoItem implements Serializable {
    private final int serviceId;
    private final String url;
    private final String name;
    private List<Image> thumbnails = new ArrayList<>();

    /**
     * Takes no InfoType, unlike the library's InfoItem, whose constructor and getInfoType carry
     * one.
     */
    protected InfoItem(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public List<Image> getThumbnails() { return thumbnails; }
    public void setThumbnails(List<Image> thumbnails) { this.thumbnails = thumbnails == null ? new ArrayList<>() : thumbnails; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[url=\"" + url + "\", name=\"" + name + "\"]";
    }
}
