/*
 * Holds typed references to the views of the activity_dialog_update layout: a LinearLayout root
 * with two image buttons and two text views. inflate produces the view tree and passes it to bind,
 * and bind finds the four children by ID. It returns a binding only if every one is found;
 * otherwise it throws a NullPointerException carrying the missing ID's resource name.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

/**
 * ActivityDialogUpdate的Binding。
 */
public final class ActivityDialogUpdateBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibLeftCancel;

  @NonNull
  public final TextView ibLeftCancel2;

  @NonNull
  public final ImageButton ibRightConfirm;

  @NonNull
  public final TextView tvUpdateMessage;

  private ActivityDialogUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibLeftCancel, @NonNull TextView ibLeftCancel2,
      @NonNull ImageButton ibRightConfirm, @NonNull TextView tvUpdateMessage) {
    this.rootView = rootView;
    this.ibLeftCancel = ibLeftCancel;
    this.ibLeftCancel2 = ibLeftCancel2;
    this.ibRightConfirm = ibRightConfirm;
    this.tvUpdateMessage = tvUpdateMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the call returns the inflated root rather than the parent. The root is
    // added to parent afterwards only when attachToParent is true, in which case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogUpdateBinding bind(@NonNull View rootView) {
    // 找不到某个视图时跳出，并报告缺少的ID。
    int id;
    missingId: {
      // id is updated before each lookup, so after a null result it still names the view that was
      // not found; the first missing ID in this order wins.
      id = R.id.ib_left_cancel;
      ImageButton ibLeftCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibLeftCancel == null) {
        break missingId;
      }

      id = R.id.ib_left_cancel2;
      TextView ibLeftCancel2 = ViewBindings.findChildViewById(rootView, id);
      if (ibLeftCancel2 == null) {
        break missingId;
      }

      id = R.id.ib_right_confirm;
      ImageButton ibRightConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ibRightConfirm == null) {
        break missingId;
      }

      id = R.id.tv_update_message;
      TextView tvUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateMessage == null) {
        break missingId;
      }

      // Casting the root means a layout with a non-LinearLayout root throws ClassCastException.
      return new ActivityDialogUpdateBinding((LinearLayout) rootView, ibLeftCancel, ibLeftCancel2,
          ibRightConfirm, tvUpdateMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
