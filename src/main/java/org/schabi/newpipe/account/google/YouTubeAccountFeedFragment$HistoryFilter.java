/*
 * Lists three history filters, each holding its lowercase category text in category.
 */
package org.schabi.newpipe.account.google;

public enum YouTubeAccountFeedFragment$HistoryFilter {
    VIDEOS("videos"),
    MUSIC("music"),
    SHORTS("shorts");

    final String category;

    YouTubeAccountFeedFragment$HistoryFilter(String category) {
        this.category = category;
    }
}
