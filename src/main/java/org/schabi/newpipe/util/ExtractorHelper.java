/*
 * Wraps the extractor's blocking lookups in lazy Singles: nothing runs until something subscribes,
 * each subscription runs the lookup again, and a thrown exception arrives as onError. Search
 * results go straight to the extractor. Stream, playlist and channel infos pass through InfoCache,
 * keyed by service id and URL, unless the caller forces a load.
 */
package org.schabi.newpipe.util;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.channel.ChannelInfo;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

/** The extractor's lookups as Singles; the caller picks the schedulers. */
public final class ExtractorHelper {
    private ExtractorHelper() {
    }

    public static Single<SearchInfo> searchFor(final int serviceId, final String searchString,
                                               final List<String> contentFilter,
                                               final String sortFilter) {
        return Single.fromCallable(() -> SearchInfo.getInfo(NewPipe.getService(serviceId),
                searchString, contentFilter, sortFilter));
    }

    public static Single<InfoItemsPage<InfoItem>> getMoreSearchItems(
            final int serviceId, final String searchString, final List<String> contentFilter,
            final String sortFilter, final Page page) {
        return Single.fromCallable(() -> SearchInfo.getMoreItems(NewPipe.getService(serviceId),
                searchString, contentFilter, sortFilter, page));
    }

    public static Single<StreamInfo> getStreamInfo(final int serviceId, final String url,
                                                   final boolean forceLoad) {
        return cached(serviceId, url, forceLoad, StreamInfo.class,
                Single.fromCallable(() -> StreamInfo.getInfo(NewPipe.getService(serviceId), url)));
    }

    public static Single<PlaylistInfo> getPlaylistInfo(final int serviceId, final String url,
                                                       final boolean forceLoad) {
        return cached(serviceId, url, forceLoad, PlaylistInfo.class,
                Single.fromCallable(() -> PlaylistInfo.getInfo(NewPipe.getService(serviceId), url)));
    }

    public static Single<ChannelInfo> getChannelInfo(final int serviceId, final String url,
                                                     final boolean forceLoad) {
        return cached(serviceId, url, forceLoad, ChannelInfo.class,
                Single.fromCallable(() -> ChannelInfo.getInfo(NewPipe.getService(serviceId), url)));
    }

    /** The cached info unless forceLoad; a loaded one is cached. */
    private static <I extends Info> Single<I> cached(final int serviceId, final String url,
                                                     final boolean forceLoad, final Class<I> type,
                                                     final Single<I> load) {
        // A successful result is stored whether it was loaded by force or after a miss, replacing
        // what the key held; a failed load stores nothing.
        final Single<I> loadAndCache = load.doOnSuccess(info -> InfoCache.put(serviceId, url, info));
        if (forceLoad) {
            return loadAndCache;
        }
        // defer reads the cache at subscribe time, not when this method is called, so a Single
        // kept and subscribed later sees the cache as it is then.
        return Single.defer(() -> {
            final Info info = InfoCache.get(serviceId, url);
            // The type check sends a miss, or an entry of another Info type stored under the same
            // service and URL, to the load. Example: a PlaylistInfo cached under a URL that
            // getChannelInfo also asks for is loaded again and then overwritten.
            return type.isInstance(info) ? Single.just(type.cast(info)) : loadAndCache;
        });
    }
}
