/*
 * Keeps up to 60 extractor infos in memory, keyed by service id and URL, and drops the least
 * recently used one first. All access is synchronized on the class.
 */
package org.schabi.newpipe.util;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.schabi.newpipe.extractor.Info;

/** The infos the extractor loaded last, by service and URL. */
public final class InfoCache {
    private static final int MAX_ITEMS = 60;

    /**
     * The true flag orders entries by access, so get also reorders the map, which is why get is
     * synchronized too. Adding a 61st entry removes the eldest.
     */
    private static final Map<String, Info> CACHE = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, Info> eldest) {
            return size() > MAX_ITEMS;
        }
    };

    private InfoCache() {
    }

    @Nullable
    static synchronized Info get(final int serviceId, final String url) {
        return CACHE.get(serviceId + ":" + url);
    }

    static synchronized void put(final int serviceId, final String url, final Info info) {
        CACHE.put(serviceId + ":" + url, info);
    }

    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
