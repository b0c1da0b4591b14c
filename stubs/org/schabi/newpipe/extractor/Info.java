// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Common part of the detail objects (stream, playlist, channel, search). */
public abstract class Info implements Serializable {
    private final int serviceId;
    private final String url;
    private final String name;
    private final List<Throwable> errors = new ArrayList<>();

    /**
     * Drops id and originalUrl, which the library's Info keeps for getId and getOriginalUrl.
     */
    protected Info(int serviceId, String id, String url, String originalUrl, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public List<Throwable> getErrors() { return errors; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[url=\"" + url + "\", name=\"" + name + "\"]";
    }
}
