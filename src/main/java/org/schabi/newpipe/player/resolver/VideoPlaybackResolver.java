/*
 * Chooses one playable video stream from a StreamInfo and wraps it in an ExoPlayer media source.
 * Streams are first filtered to progressive HTTP ones that have a URL and audio. They are then
 * sorted from the highest resolution down, and the injected quality resolver picks an index into
 * that list. The data source's shared factory then builds the source.
 */
package org.schabi.newpipe.player.resolver;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.schabi.newpipe.extractor.stream.DeliveryMethod;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.VideoStream;
import org.schabi.newpipe.player.helper.PlayerDataSource;
import org.schabi.newpipe.util.ListHelper;

/** Turns a StreamInfo into a media source of the video stream the quality resolver picks. */
public class VideoPlaybackResolver {
    /** Picks the stream to play among a video's streams, sorted from the highest resolution down. */
    public interface QualityResolver {
        /**
         * Only ever called with a non-empty list; an index outside the list makes resolve return
         * null.
         */
        int getDefaultResolutionIndex(List<VideoStream> sortedVideos);
    }

    private final PlayerDataSource dataSource;
    private final QualityResolver qualityResolver;

    public VideoPlaybackResolver(final Context context, final PlayerDataSource dataSource,
                                 final QualityResolver qualityResolver) {
        this.dataSource = dataSource;
        this.qualityResolver = qualityResolver;
    }

    /**
     * The picked progressive stream with audio, or null when the info has none the player can use
     * (video-only, DASH and HLS streams are left out) or the quality resolver picks none.
     */
    @Nullable
    public MediaSource resolve(final StreamInfo info) {
        final List<VideoStream> streams = info.getVideoStreams().stream()
                .filter(stream -> stream.isUrl() && !stream.isVideoOnly()
                        && stream.getDeliveryMethod() == DeliveryMethod.PROGRESSIVE_HTTP)
                .sorted(Comparator.comparingInt(ListHelper::resolutionValue).reversed())
                .collect(Collectors.toList());
        if (streams.isEmpty()) {
            return null;
        }
        final int index = qualityResolver.getDefaultResolutionIndex(streams);
        if (index < 0 || index >= streams.size()) {
            return null;
        }
        final VideoStream stream = streams.get(index);
        final MediaItem mediaItem = new MediaItem.Builder()
                .setUri(stream.getUrl())
                .setMediaId(info.getUrl())
                .setMimeType(stream.getFormat() == null ? null : stream.getFormat().mimeType)
                .build();
        return dataSource.getProgressiveMediaSourceFactory().createMediaSource(mediaItem);
    }
}
