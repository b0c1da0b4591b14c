// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.utils.SiteApi;

/** A keyword search. contentFilter: "music_videos" or empty for all videos; sortFilter is not used (relevance). */
public class SearchInfo extends ListInfo<InfoItem> {
    public static final String SEARCH_PAGE_URL = "https://www.youtube.com/results?search_query=";

    /**
     * No search suggestion or corrected-search flag, which the library's SearchInfo offers.
     */
    public SearchInfo(int serviceId, String url, String searchString) {
        super(serviceId, searchString, url, url, "Search");
    }

    /** The first page; throws SearchExtractor.NothingFoundException when it is empty. */
    public static SearchInfo getInfo(StreamingService service, String query, List<String> contentFilter,
                                     String sortFilter) throws IOException, ExtractionException {
        // The library's getInfo takes a SearchQueryHandler instead of query and filters; here
        // sortFilter is never read.
        String url = SEARCH_PAGE_URL + SiteApi.enc(query);
        SearchInfo info = new SearchInfo(service.getServiceId(), url, query);
        InfoItemsPage<InfoItem> page = fetch(service, query, contentFilter, null, url);
        if (page.getItems().isEmpty()) {
            throw new SearchExtractor.NothingFoundException("Nothing found for \"" + query + "\"");
        }
        info.setRelatedItems(page.getItems());
        info.setNextPage(page.getNextPage());
        info.getErrors().addAll(page.getErrors());
        return info;
    }

    /** The page after a previous result's getNextPage(); empty items when past the end. */
    public static InfoItemsPage<InfoItem> getMoreItems(StreamingService service, String query, List<String> contentFilter,
                                                       String sortFilter, Page page) throws IOException, ExtractionException {
        if (!Page.isValid(page) || page.getId() == null) throw new IllegalArgumentException("Page is not valid: " + page);
        return fetch(service, query, contentFilter, page.getId(), SEARCH_PAGE_URL + SiteApi.enc(query));
    }

    private static InfoItemsPage<InfoItem> fetch(StreamingService service, String query, List<String> contentFilter,
            String token, String pageUrl) throws IOException, ExtractionException {
        StringBuilder q = new StringBuilder("/api/search?q=").append(SiteApi.enc(query));
        if (contentFilter != null && !contentFilter.isEmpty()) {
            q.append("&filter=").append(SiteApi.enc(String.join(",", contentFilter)));
        }
        if (token != null) q.append("&page=").append(SiteApi.enc(token));
        Map<String, Object> o = SiteApi.get(q.toString());
        List<Throwable> errors = new ArrayList<>();
        List<InfoItem> items = SiteApi.items(service.getServiceId(), o, "items", errors);
        String next = SiteApi.str(o, "nextPage");
        return new InfoItemsPage<>(items, next == null ? null : new Page(pageUrl, next), errors);
    }
}
