// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.util.Collections;
import java.util.List;

/**
 * Only holds InfoItemsPage; the library's ListExtractor is an abstract extractor class.
 */
public final class ListExtractor {
    private ListExtractor() { }

    /** One page of items, the page after it (null at the end) and the items that failed to parse. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;
        private final List<Throwable> errors;

        public InfoItemsPage(List<T> items, Page nextPage, List<Throwable> errors) {
            this.items = items;
            this.nextPage = nextPage;
            this.errors = errors == null ? Collections.emptyList() : errors;
        }

        public List<T> getItems() { return items; }
        public Page getNextPage() { return nextPage; }
        public List<Throwable> getErrors() { return errors; }
    }
}
