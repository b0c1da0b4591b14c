/*
 * Holds typed references to the views of the activity_dialog_update2 layout: a LinearLayout root
 * with a RelativeLayout of buttons, a title text view, two image buttons and two further text
 * views. inflate inflates that layout and passes the result to bind, which can also be called on
 * an existing view. bind resolves every child by ID in a fixed order and builds the binding only
 * when all six are present.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

/**
 * ActivityDialogUpdate2的Binding。
 */
public final class ActivityDialogUpdate2Binding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final TextView headTitle;

  @NonNull
  public final ImageButton ibLeftCancel;

  @NonNull
  public final TextView ibLeftCancel2;

  @NonNull
  public final ImageButton ibRightConfirm;

  @NonNull
  public final TextView macText;

  private ActivityDialogUpdate2Binding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonLayout, @NonNull TextView headTitle,
      @NonNull ImageButton ibLeftCancel, @NonNull TextView ibLeftCancel2,
      @NonNull ImageButton ibRightConfirm, @NonNull TextView macText) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.headTitle = headTitle;
    this.ibLeftCancel = ibLeftCancel;
    this.ibLeftCancel2 = ibLeftCancel2;
    this.ibRightConfirm = ibRightConfirm;
    this.macText = macText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogUpdate2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogUpdate2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new root instead of the parent
    // while still using the parent for layout params. Attaching is done here only on request, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.activity_dialog_update2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogUpdate2Binding bind(@NonNull View rootView) {
    // 找不到某个视图时跳出，并报告缺少的ID。
    int id;
    missingId: {
      // Before each lookup its ID is stored in id, so a null result leaves id naming that missing
      // view. If several are missing, the earliest in this sequence is the one reported.
      id = R.id.button_layout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.head_title;
      TextView headTitle = ViewBindings.findChildViewById(rootView, id);
      if (headTitle == null) {
        break missingId;
      }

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

      id = R.id.mac_text;
      TextView macText = ViewBindings.findChildViewById(rootView, id);
      if (macText == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityDialogUpdate2Binding((LinearLayout) rootView, buttonLayout, headTitle,
          ibLeftCancel, ibLeftCancel2, ibRightConfirm, macText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
