/*
 * Binds the activity_ytpactivity layout: a FrameLayout root holding two TextViews, two
 * LinearLayouts, a plain View, a ProgressBar and a YTPlayerView, exposed as final fields. inflate
 * builds the tree and passes it to bind. bind checks each of the seven ids in field order. It
 * either returns a holder whose fields are all non-null or throws, naming the first id it could
 * not find. The holder keeps no other state, so one instance maps one inflated tree.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;
import org.schabi.newpipe.ui.YTPlayerView;

public final class ActivityYtpactivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView typNum;

  @NonNull
  public final LinearLayout typPromptLine;

  @NonNull
  public final TextView typSongName;

  @NonNull
  public final LinearLayout typView;

  /**
   * Typed as the base View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View typView2;

  @NonNull
  public final ProgressBar wifiListLoadingIcon;

  @NonNull
  public final YTPlayerView youtubePlayerView;

  private ActivityYtpactivityBinding(@NonNull FrameLayout rootView, @NonNull TextView typNum,
      @NonNull LinearLayout typPromptLine, @NonNull TextView typSongName,
      @NonNull LinearLayout typView, @NonNull View typView2,
      @NonNull ProgressBar wifiListLoadingIcon, @NonNull YTPlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.typNum = typNum;
    this.typPromptLine = typPromptLine;
    this.typSongName = typSongName;
    this.typView = typView;
    this.typView2 = typView2;
    this.wifiListLoadingIcon = wifiListLoadingIcon;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYtpactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYtpactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attachment follows as a separate step, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ytpactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYtpactivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.typ_num;
      TextView typNum = ViewBindings.findChildViewById(rootView, id);
      if (typNum == null) {
        break missingId;
      }

      id = R.id.typ_prompt_line;
      LinearLayout typPromptLine = ViewBindings.findChildViewById(rootView, id);
      if (typPromptLine == null) {
        break missingId;
      }

      id = R.id.typ_songName;
      TextView typSongName = ViewBindings.findChildViewById(rootView, id);
      if (typSongName == null) {
        break missingId;
      }

      id = R.id.typ_view;
      LinearLayout typView = ViewBindings.findChildViewById(rootView, id);
      if (typView == null) {
        break missingId;
      }

      id = R.id.typ_view_2;
      View typView2 = ViewBindings.findChildViewById(rootView, id);
      if (typView2 == null) {
        break missingId;
      }

      id = R.id.wifi_list_loading_icon;
      ProgressBar wifiListLoadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiListLoadingIcon == null) {
        break missingId;
      }

      id = R.id.youtubePlayerView;
      // The lookup is by id only and the result is assigned as a YTPlayerView, so the layout must
      // declare this id on a YTPlayerView or a subclass.
      YTPlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      return new ActivityYtpactivityBinding((FrameLayout) rootView, typNum, typPromptLine,
          typSongName, typView, typView2, wifiListLoadingIcon, youtubePlayerView);
    }
    // Example: if typ_num through typ_view_2 are found but wifi_list_loading_icon is not, id still
    // holds R.id.wifi_list_loading_icon and the message names that resource. youtubePlayerView is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
