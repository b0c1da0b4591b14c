/*
 * Drives the catalog poll loop. It reads and writes the loader's shared counters lastChannelCount
 * and stableAttempts, and it schedules the next poll on the loader's handler.
 */
package org.schabi.newpipe.account.google;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Takes one poll's script result: merges its channels, hands a grown list on as a partial result
 * and polls again, until the page is at its end or the list stopped growing; then finishes.
 */
public final class ChannelCatalogScriptCallback implements ValueCallback<String> {
    /** Polls in a row without a new channel after which the list counts as complete. */
    private static final int STABLE_ATTEMPTS_TO_FINISH = 3;
    private static final long POLL_DELAY_MILLIS = 1000;
    private final YouTubeChannelCatalogLoader loader;
    private final int attempt;

    public ChannelCatalogScriptCallback(final YouTubeChannelCatalogLoader loader,
                                        final int attempt) {
        this.loader = loader;
        this.attempt = attempt;
    }

    @Override
    public void onReceiveValue(final String value) {
        // A destroyed loader, or one without a callback, drops the result and schedules nothing
        // more, which ends the loop.
        if (loader.destroyed || loader.callback == null) {
            return;
        }
        // The script's JSON text arrives as a JSON string literal, so it is decoded twice.
        JSONObject result = new JSONObject();
        try {
            // A null result is read as JSON null, which is not a string, so the empty object
            // stays.
            final Object decoded = new JSONTokener(value == null ? "null" : value).nextValue();
            if (decoded instanceof String) {
                result = new JSONObject((String) decoded);
            }
        } catch (final JSONException ignored) {
            // an unreadable result counts as one without channels
        }
        loader.merge(result.optJSONArray("items"));
        // The count is the size of the loader's map after merging, so growth is measured against
        // the size recorded on the previous poll.
        final int count = loader.channelsByUrl.size();
        final boolean grew = count > loader.lastChannelCount;
        loader.lastChannelCount = count;
        // Example: counts of 12, 12, 12, 12 give stableAttempts 1, 2, 3, and the loop finishes on
        // the third unchanged poll; a poll reaching 15 resets the counter to 0.
        loader.stableAttempts = grew ? 0 : loader.stableAttempts + 1;
        if (result.optBoolean("atEnd") || loader.stableAttempts >= STABLE_ATTEMPTS_TO_FINISH) {
            loader.finish();
            return;
        }
        if (grew) {
            // Only a grown list is reported, so listeners never receive the same partial list
            // twice.
            loader.emit(false);
        }
        // Each round waits one second and carries attempt plus one into the next poll.
        loader.handler.postDelayed(() -> loader.poll(attempt + 1), POLL_DELAY_MILLIS);
    }
}
