/*
 * Names five feed sections, each holding a fixed page URL in url, which the library click falls
 * back to.
 */
package org.schabi.newpipe.account.google;

public enum YouTubeAccountFeedFragment$Section {
    HOME("https://www.youtube.com/"),
    SHORTS("https://www.youtube.com/shorts/"),
    MUSIC("https://music.youtube.com/"),
    SUBSCRIPTIONS("https://www.youtube.com/feed/subscriptions"),
    LIBRARY("https://www.youtube.com/feed/you");

    final String url;

    YouTubeAccountFeedFragment$Section(String url) {
        this.url = url;
    }
}
