// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Common part of the detail objects (stream, playlist, channel, search). */
public abstract class Info implements Serializable {
    private final int serviceId;
    private final String id;
    private final String url;
    private final String originalUrl;
    private final String name;
    private final List<Throwable> errors = new ArrayList<>();

    protected Info(int serviceId, String id, String url, String originalUrl, String name) {
        this.serviceId = serviceId;
        this.id = id;
        this.url = url;
        this.originalUrl = originalUrl;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getOriginalUrl() { return originalUrl; }
    public String getName() { return name; }
    public List<Throwable> getErrors() { return errors; }
    public void addError(Throwable t) { errors.add(t); }

    @Override public String toString() {
        return getClass().getSimpleName() + "[url=\"" + url + "\", name=\"" + name + "\"]";
    }
}
