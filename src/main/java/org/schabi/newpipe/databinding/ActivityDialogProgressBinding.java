/*
 * Holds typed references to the views of the activity_dialog_progress layout: a LinearLayout root
 * with a cancel frame, two image buttons, a progress bar and two text views. Callers either use
 * inflate, which inflates the layout and hands it to bind, or call bind on a view already
 * inflated. bind looks up each child by ID and either builds the binding or throws.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

/**
 * ActivityDialogProgress的Binding。
 */
public final class ActivityDialogProgressBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cancelLl;

  @NonNull
  public final ImageButton ibLeftCancel;

  @NonNull
  public final ImageButton ibRightConfirm;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRightConfirm;

  private ActivityDialogProgressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cancelLl, @NonNull ImageButton ibLeftCancel,
      @NonNull ImageButton ibRightConfirm, @NonNull ProgressBar pbProgress,
      @NonNull TextView tvProgress, @NonNull TextView tvRightConfirm) {
    this.rootView = rootView;
    this.cancelLl = cancelLl;
    this.ibLeftCancel = ibLeftCancel;
    this.ibRightConfirm = ibRightConfirm;
    this.pbProgress = pbProgress;
    this.tvProgress = tvProgress;
    this.tvRightConfirm = tvRightConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent's layout params apply while inflate returns the
    // new root rather than the parent. The root is then added by hand only when attachToParent is
    // set, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogProgressBinding bind(@NonNull View rootView) {
    // 找不到某个视图时跳出，并报告缺少的ID。
    int id;
    missingId: {
      // id always holds the last ID tried, so when a lookup returns null and the block is left, it
      // names the missing view. Lookups run in this order, so only the first missing one is
      // reported.
      id = R.id.cancel_ll;
      FrameLayout cancelLl = ViewBindings.findChildViewById(rootView, id);
      if (cancelLl == null) {
        break missingId;
      }

      id = R.id.ib_left_cancel;
      ImageButton ibLeftCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibLeftCancel == null) {
        break missingId;
      }

      id = R.id.ib_right_confirm;
      ImageButton ibRightConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ibRightConfirm == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_right_confirm;
      TextView tvRightConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvRightConfirm == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a LinearLayout fails here with
      // ClassCastException.
      return new ActivityDialogProgressBinding((LinearLayout) rootView, cancelLl, ibLeftCancel,
          ibRightConfirm, pbProgress, tvProgress, tvRightConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
