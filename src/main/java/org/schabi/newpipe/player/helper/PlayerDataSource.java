/*
 * Builds one ExoPlayer factory per instance that turns media items into progressive media sources.
 * HTTP(S) URIs go through an HTTP data source that sends the app's user agent. Other URIs go
 * through the default data source that wraps it. Both report transfers to the optional listener,
 * and a null listener means nothing is reported.
 */
package org.schabi.newpipe.player.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.schabi.newpipe.DownloaderImpl;

/** The player's data sources: HTTP with the app's user agent, reported to the transfer listener. */
public class PlayerDataSource {
    private final ProgressiveMediaSource.Factory progressiveMediaSourceFactory;

    public PlayerDataSource(final Context context, @Nullable final TransferListener transferListener) {
        final DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(DownloaderImpl.USER_AGENT)
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(transferListener);
        final DefaultDataSource.Factory factory = new DefaultDataSource.Factory(context, httpFactory)
                .setTransferListener(transferListener);
        progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
    }

    public ProgressiveMediaSource.Factory getProgressiveMediaSourceFactory() {
        return progressiveMediaSourceFactory;
    }
}
