/*
 * Hides the loading view of the short the fragment currently shows once the player reports it is
 * ready. Only onPlaybackStateChanged has a body; every other Player.Listener callback is an empty
 * override, so those events are ignored, just as with the interface's no-op defaults. The listener
 * keeps no state of its own and reads activeShortHolder from the fragment on each event. It
 * therefore acts on whichever holder the fragment points at when the event arrives, not the one
 * current at registration, and does nothing while that field is null.
 */
package org.schabi.newpipe.account.google;

import android.view.View;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public final class YouTubeAccountFeedFragmentPlayerListener implements Player.Listener {
    public final YouTubeAccountFeedFragment fragment;

    public YouTubeAccountFeedFragmentPlayerListener(YouTubeAccountFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * From here on, each empty override drops its event. A body added to any of them runs on this
     * same instance, which already watches the playback state.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onCues(CueGroup cueGroup) {
    }

    /**
     * List-based counterpart of onCues(CueGroup); subtitle cues are ignored in both forms.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onCues(List cues) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    /**
     * ExoPlayer reports each batch of changes here after the individual callbacks, so handling the
     * ready state here as well would hide the loading view twice.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    /**
     * Deprecated twin of onIsLoadingChanged; left empty like it, so buffering progress does not
     * touch the loading view.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onMetadata(Metadata metadata) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Only the ready state acts. Buffering, ended and idle leave the loading view as it is, so
     * showing it again is left to other code.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        // The null check skips the update when no short holder is active. With a holder present, a
        // STATE_READY event hides that holder's loading view.
        if (playbackState == Player.STATE_READY && this.fragment.activeShortHolder != null) {
            this.fragment.activeShortHolder.loadingView.setVisibility(View.GONE);
        }
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    /**
     * Nothing here reacts to a failed load. Because only STATE_READY hides the loading view, a
     * short that fails stays behind its loading view.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    /**
     * Deprecated combined form of play-when-ready and state changes. Ready handling lives only in
     * onPlaybackStateChanged, so it is not repeated here.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    /**
     * The loading view is tied to readiness, not to this first-frame event.
     */
    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onRenderedFirstFrame() {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override // com.google.android.exoplayer2.Player.Listener
    public final void onVolumeChanged(float volume) {
    }
}
