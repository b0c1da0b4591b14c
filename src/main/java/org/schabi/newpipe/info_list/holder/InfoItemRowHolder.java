/*
 * Fills one shared row layout from any of three item kinds. The item's type decides what the
 * uploader and details lines show and which thumbnail loader draws the image. The click listener
 * is set again on every bind and captures that bind's item, so a recycled row always reports the
 * item it now shows.
 */
package org.schabi.newpipe.info_list.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.schabi.newpipe.R;
import org.schabi.newpipe.databinding.PlaylistHeaderBinding;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.info_list.InfoItemBuilder;
import org.schabi.newpipe.util.Localization;
import org.schabi.newpipe.util.image.CoilHelper;

/** One row of a list: thumbnail, title, uploader and a counts line; a tap selects the item. */
public final class InfoItemRowHolder extends InfoItemHolder {
    @NonNull
    public final ImageView thumbnailView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView uploaderView;
    @NonNull
    public final TextView detailsView;

    public InfoItemRowHolder(@NonNull final InfoItemBuilder infoItemBuilder,
                             @NonNull final ViewGroup parent) {
        super(infoItemBuilder, R.layout.list_feed_item, parent);
        thumbnailView = itemView.findViewById(R.id.feedItemThumbnail);
        titleView = itemView.findViewById(R.id.feedItemTitle);
        uploaderView = itemView.findViewById(R.id.feedItemUploader);
        detailsView = itemView.findViewById(R.id.feedItemDetails);
    }

    @Override
    public void updateFromItem(@NonNull final InfoItem infoItem,
                               @Nullable final PlaylistHeaderBinding playlistBinding) {
        final Context context = itemBuilder.getContext();
        titleView.setText(infoItem.getName());
        if (infoItem instanceof StreamInfoItem stream) {
            uploaderView.setText(stream.getUploaderName());
            // A negative view count is passed as an empty string rather than formatted, so only
            // the upload time carries information.
            detailsView.setText(Localization.concatenateStrings(
                    stream.getViewCount() < 0 ? "" : Localization.shortViewCount(context,
                            stream.getViewCount()),
                    Localization.relativeTimeOrTextual(stream.getUploadDate(),
                            stream.getTextualUploadDate())));
            CoilHelper.loadThumbnail(thumbnailView, stream.getThumbnails());
        } else if (infoItem instanceof PlaylistInfoItem playlist) {
            uploaderView.setText(playlist.getUploaderName());
            // A negative stream count leaves the details empty, and otherwise the count is
            // formatted into the count string.
            detailsView.setText(playlist.getStreamCount() < 0 ? ""
                    : context.getString(R.string.account_feed_stream_count,
                    playlist.getStreamCount()));
            CoilHelper.INSTANCE.loadPlaylistThumbnail(thumbnailView, playlist.getThumbnails());
        } else if (infoItem instanceof ChannelInfoItem) {
            // Channels have no uploader or counts, so both lines are cleared, which also wipes
            // text left from an earlier bind of this recycled row.
            uploaderView.setText("");
            detailsView.setText("");
            CoilHelper.loadAvatar(thumbnailView, infoItem.getThumbnails());
        }
        itemView.setOnClickListener(v -> {
            // The gesture is read at tap time, and when none is set the tap does nothing.
            if (itemBuilder.getOnClickGesture() != null) {
                itemBuilder.getOnClickGesture().selected(infoItem);
            }
        });
    }
}
