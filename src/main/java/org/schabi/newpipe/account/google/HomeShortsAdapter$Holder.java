package org.schabi.newpipe.account.google;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.schabi.newpipe.R;

/**
 * Looks up the thumbnail and two text views once per item view, so binding does not repeat
 * findViewById.
 */
public final class HomeShortsAdapter$Holder extends RecyclerView.ViewHolder {
  public final ImageView thumbnail;
  public final TextView title;
  public final TextView views;

  public HomeShortsAdapter$Holder(@NonNull final View view) {
    super(view);
    thumbnail = view.findViewById(R.id.homeShortThumbnail);
    title = view.findViewById(R.id.homeShortTitle);
    views = view.findViewById(R.id.homeShortViews);
  }
}
