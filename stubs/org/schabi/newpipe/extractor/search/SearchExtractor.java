// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/**
 * Only the exception; the library's is abstract.
 */
public final class SearchExtractor {
    private SearchExtractor() { }

    /** A search whose first page holds no items. */
    public static class NothingFoundException extends ExtractionException {
        public NothingFoundException(String message) { super(message); }
    }
}
