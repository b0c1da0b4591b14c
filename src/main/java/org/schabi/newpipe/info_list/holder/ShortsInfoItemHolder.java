/*
 * Shows one vertical short video filling its parent: the constructor finds the child views,
 * disables player controls and makes a tap toggle play and pause. setPlayer lets a caller attach
 * or detach a shared Player, switching the video and loading views together. updateFromItem
 * accepts only StreamInfoItem values: it detaches any player, fills the text, counts and images
 * through updateMetadataFromItem, and sets like, comment and share handlers. Those handlers read
 * boundItem when clicked, so they always act on the item most recently passed to
 * updateMetadataFromItem.
 */
package org.schabi.newpipe.info_list.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.schabi.newpipe.R;
import org.schabi.newpipe.account.google.ShortMetadataCache;
import org.schabi.newpipe.databinding.PlaylistHeaderBinding;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.info_list.InfoItemBuilder;
import org.schabi.newpipe.util.Localization;
import org.schabi.newpipe.util.ShareHelper;
import org.schabi.newpipe.util.ThemeHelper;
import org.schabi.newpipe.util.image.CoilHelper;

/**
 * Holder for a full-screen vertical short video item.
 */
public final class ShortsInfoItemHolder extends InfoItemHolder {
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView uploaderView;

  @NonNull
  public final TextView detailsView;

  @NonNull
  public final ImageButton likeButton;

  @NonNull
  public final TextView likesCountView;

  @NonNull
  public final ImageButton commentsButton;

  @NonNull
  public final TextView commentsCountView;

  @NonNull
  public final ImageButton shareButton;

  /**
   * Null until updateMetadataFromItem first runs, and each click handler is a no-op while it is
   * null.
   */
  @Nullable
  public StreamInfoItem boundItem;

  public ShortsInfoItemHolder(@NonNull final InfoItemBuilder infoItemBuilder,
                              @NonNull final ViewGroup parent) {
    // Every lookup below reads itemView, which must already exist once the superclass constructor
    // returns.
    super(infoItemBuilder, R.layout.list_short_video_item, parent);

    // Ensure the item view matches parent's height and width for full-screen display
    itemView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Each ID must exist in list_short_video_item; findViewById returns null for a missing ID, and
    // these @NonNull fields would then hold null.
    playerView = itemView.findViewById(R.id.shortPlayerView);
    thumbnailView = itemView.findViewById(R.id.shortThumbnailView);
    avatarView = itemView.findViewById(R.id.shortUploaderAvatar);
    loadingView = itemView.findViewById(R.id.shortLoading);
    titleView = itemView.findViewById(R.id.shortTitle);
    uploaderView = itemView.findViewById(R.id.shortUploader);
    detailsView = itemView.findViewById(R.id.shortDetails);
    likeButton = itemView.findViewById(R.id.shortLike);
    likesCountView = itemView.findViewById(R.id.shortLikesCount);
    commentsButton = itemView.findViewById(R.id.shortComments);
    commentsCountView = itemView.findViewById(R.id.shortCommentsCount);
    shareButton = itemView.findViewById(R.id.shortShare);

    // Built-in controls are off, so the click listener below is the only way a tap affects
    // playback.
    playerView.setUseController(false);

    // Tap surface to pause/resume
    playerView.setOnClickListener(v -> {
      // While no player is attached, as after setPlayer(null), a tap does nothing; otherwise a
      // playing video (playWhenReady true) pauses and a paused one resumes.
      @Nullable final var player = playerView.getPlayer();
      if (player != null) {
        player.setPlayWhenReady(!player.getPlayWhenReady());
      }
    });
  }

  /**
   * Attaches or detaches the video player to this holder's video view.
   */
  public void setPlayer(@Nullable final Player player) {
    // A null player makes the video view INVISIBLE, keeping its layout space, and removes the
    // loading indicator with GONE; any non-null player shows both.
    playerView.setPlayer(player);
    playerView.setVisibility(player == null ? View.INVISIBLE : View.VISIBLE);
    loadingView.setVisibility(player == null ? View.GONE : View.VISIBLE);
  }

  @Override
  public void updateFromItem(@NonNull final InfoItem infoItem,
                             @Nullable final PlaylistHeaderBinding playlistBinding) {
    // Any other item type returns early and leaves the previous content, player and listeners in
    // place.
    if (!(infoItem instanceof StreamInfoItem shortVideo)) {
      return;
    }

    // Detaching first keeps a player attached for an earlier item from playing under new metadata;
    // the caller must call setPlayer again to play this item.
    setPlayer(null); // Reset player
    updateMetadataFromItem(shortVideo);

    // Setup listeners
    likeButton.setOnClickListener(v -> {
      // Liking reuses the builder's selected gesture and comments reuse its held gesture, and both
      // do nothing when no gesture is registered.
      if (boundItem != null && itemBuilder.getOnClickGesture() != null) {
        itemBuilder.getOnClickGesture().selected(boundItem);
      }
    });

    commentsButton.setOnClickListener(v -> {
      if (boundItem != null && itemBuilder.getOnClickGesture() != null) {
        itemBuilder.getOnClickGesture().held(boundItem);
      }
    });

    shareButton.setOnClickListener(v -> {
      if (boundItem != null) {
        // Shares the item's name as the subject text together with its URL.
        ShareHelper.shareText(itemBuilder.getContext(), boundItem.getName(),
            boundItem.getUrl());
      }
    });
  }

  public void updateMetadataFromItem(@NonNull final StreamInfoItem item) {
    this.boundItem = item;

    titleView.setText(item.getName());
    uploaderView.setText(item.getUploaderName());

    final var context = itemBuilder.getContext();

    // A negative view count means unknown and yields an empty string, so the details show only the
    // date; with both present they are concatenated, and with both empty the text is empty.
    final var views = item.getViewCount() < 0
        ? ""
        : Localization.shortViewCount(itemBuilder.getContext(), item.getViewCount());
    final var uploadDate = Localization.relativeTimeOrTextual(item.getUploadDate(),
        item.getTextualUploadDate());
    var detailsText = views;
    if (TextUtils.isEmpty(views)) {
      detailsText = uploadDate;
    } else if (!TextUtils.isEmpty(uploadDate)) {
      detailsText = Localization.concatenateStrings(detailsText, uploadDate);
    }

    // Prefix a public-interest label where applicable
    if (ThemeHelper.isPublicInterest(item.getName(), item.getUploaderName())) {
      detailsText = Localization.concatenateStrings(
          context.getString(R.string.public_interest_content_label), detailsText);
    }
    detailsView.setText(detailsText);

    // Cached like and comment counts, -1 when unknown
    final long likesCount =
        ShortMetadataCache.LIKE_COUNTS.getOrDefault(item.getUrl(), -1L);
    likesCountView.setText(likesCount < 0
        ? context.getString(R.string.detail_likes_img_view_description)
        : Localization.shortCount(context, likesCount));

    final long commentsCount =
        ShortMetadataCache.COMMENT_COUNTS.getOrDefault(item.getUrl(), -1L);
    // Unknown comment counts show nothing rather than a placeholder.
    commentsCountView.setText(commentsCount < 0
        ? ""
        : Localization.shortCount(context, commentsCount));

    CoilHelper.loadThumbnail(thumbnailView, item.getThumbnails());

    // The placeholder is set before the check so an item with no avatars does not keep the avatar
    // of the previous item shown in this holder.
    avatarView.setImageResource(R.drawable.placeholder_person);
    if (!item.getUploaderAvatars().isEmpty()) {
        CoilHelper.loadAvatar(avatarView, item.getUploaderAvatars());
    }
  }
}
