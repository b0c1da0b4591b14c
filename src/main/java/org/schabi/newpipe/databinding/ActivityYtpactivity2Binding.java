/*
 * Holds typed references to the views of the activity_ytpactivity2 layout: a FrameLayout root with
 * one Button and one TextView. Callers either call inflate, which builds the tree and hands it to
 * bind, or call bind on a tree they already have. bind resolves each required child by id and
 * builds the holder only when both are found.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class ActivityYtpactivity2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button typButton;

  @NonNull
  public final TextView typZaijian;

  private ActivityYtpactivity2Binding(@NonNull FrameLayout rootView, @NonNull Button typButton,
      @NonNull TextView typZaijian) {
    this.rootView = rootView;
    this.typButton = typButton;
    this.typZaijian = typZaijian;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYtpactivity2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYtpactivity2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params. Attaching
    // happens separately below, so passing true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_ytpactivity2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYtpactivity2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.typ_button;
      Button typButton = ViewBindings.findChildViewById(rootView, id);
      if (typButton == null) {
        break missingId;
      }

      id = R.id.typ_zaijian;
      TextView typZaijian = ViewBindings.findChildViewById(rootView, id);
      if (typZaijian == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityYtpactivity2Binding((FrameLayout) rootView, typButton, typZaijian);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
