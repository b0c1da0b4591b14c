// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class InfoItem implements Serializable {
    public enum InfoType { STREAM, PLAYLIST, CHANNEL }

    private final InfoType infoType;
    private final int serviceId;
    private final String url;
    private final String name;
    private List<Image> thumbnails = new ArrayList<>();

    protected InfoItem(InfoType infoType, int serviceId, String url, String name) {
        this.infoType = infoType;
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public InfoType getInfoType() { return infoType; }
    public int getServiceId() { return serviceId; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public List<Image> getThumbnails() { return thumbnails; }
    public void setThumbnails(List<Image> thumbnails) { this.thumbnails = thumbnails == null ? new ArrayList<>() : thumbnails; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[url=\"" + url + "\", name=\"" + name + "\"]";
    }
}
