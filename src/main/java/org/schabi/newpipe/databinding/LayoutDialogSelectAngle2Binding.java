/*
 * Binds the layout_dialog_select_angle2 layout, two buttons and a title text view, to final
 * fields. Both inflate overloads expand the layout and pass its root to bind. bind resolves each
 * child by id and keeps it with the ConstraintLayout root, and getRoot hands that root back for
 * placing on screen.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class LayoutDialogSelectAngle2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button mainDiaLater;

  @NonNull
  public final Button mainDiaLove;

  @NonNull
  public final TextView tvTitle;

  private LayoutDialogSelectAngle2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button mainDiaLater, @NonNull Button mainDiaLove, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.mainDiaLater = mainDiaLater;
    this.mainDiaLove = mainDiaLove;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogSelectAngle2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogSelectAngle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params match it. The view is added by hand afterwards,
    // so bind sees the layout's root and not the parent.
    View root = inflater.inflate(R.layout.layout_dialog_select_angle2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogSelectAngle2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // main_dia_later is checked first and tv_title last. A tree lacking only tv_title still runs
    // both button lookups before the error names tv_title.
    missingId: {
      id = R.id.main_dia_later;
      Button mainDiaLater = ViewBindings.findChildViewById(rootView, id);
      if (mainDiaLater == null) {
        break missingId;
      }

      id = R.id.main_dia_love;
      Button mainDiaLove = ViewBindings.findChildViewById(rootView, id);
      if (mainDiaLove == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutDialogSelectAngle2Binding((ConstraintLayout) rootView, mainDiaLater,
          mainDiaLove, tvTitle);
    }
    // Reports the failing id by its full resource name instead of its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
