/*
 * Matches an eleven-character video id of letters, digits, underscores and hyphens.
 */
package org.schabi.newpipe.account.google;

import java.util.regex.Pattern;

public abstract class YouTubeShortUrl {
    public static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");
}
