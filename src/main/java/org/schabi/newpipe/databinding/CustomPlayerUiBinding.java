/*
 * Gives typed access to the custom_player_ui layout: a RelativeLayout root containing two Buttons,
 * a ProgressBar, a panel View and three TextViews. Callers get an instance from inflate, which
 * creates the tree and forwards it to bind, or from bind on a tree they already have. bind looks
 * up the seven children by id in a fixed order and fails fast with a NullPointerException naming
 * the first missing one. A returned holder therefore never has a null field.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class CustomPlayerUiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button enterExitFullscreenButton;

  @NonNull
  public final View panel;

  @NonNull
  public final Button playPauseButton;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView textText1;

  @NonNull
  public final TextView videoCurrentTime;

  @NonNull
  public final TextView videoDuration;

  /**
   * Private: instances come only from bind, which checks every argument for null before calling.
   */
  private CustomPlayerUiBinding(@NonNull RelativeLayout rootView,
      @NonNull Button enterExitFullscreenButton, @NonNull View panel,
      @NonNull Button playPauseButton, @NonNull ProgressBar progressbar,
      @NonNull TextView textText1, @NonNull TextView videoCurrentTime,
      @NonNull TextView videoDuration) {
    this.rootView = rootView;
    this.enterExitFullscreenButton = enterExitFullscreenButton;
    this.panel = panel;
    this.playPauseButton = playPauseButton;
    this.progressbar = progressbar;
    this.textText1 = textText1;
    this.videoCurrentTime = videoCurrentTime;
    this.videoDuration = videoDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPlayerUiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the caller must add getRoot() to a
    // container itself if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPlayerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens in the next step, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_player_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPlayerUiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.enter_exit_fullscreen_button;
      Button enterExitFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (enterExitFullscreenButton == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      Button playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.text_text1;
      TextView textText1 = ViewBindings.findChildViewById(rootView, id);
      if (textText1 == null) {
        break missingId;
      }

      id = R.id.video_current_time;
      TextView videoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (videoCurrentTime == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast requires the layout root to be a
      // RelativeLayout.
      return new CustomPlayerUiBinding((RelativeLayout) rootView, enterExitFullscreenButton, panel,
          playPauseButton, progressbar, textText1, videoCurrentTime, videoDuration);
    }
    // getResourceName turns the saved int id into its full resource name for the message. For
    // example, a missing play_pause_button is reported by that name even though
    // enter_exit_fullscreen_button and panel were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
