/*
 * Binds the layout_dialog_select_angle layout, three buttons and a title text view, to final
 * fields. Both inflate overloads expand the layout and pass its root to bind. bind resolves each
 * child by id, fails on the first one absent, and otherwise stores all four with the
 * ConstraintLayout root that getRoot returns.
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

public final class LayoutDialogSelectAngleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button diaLater;

  @NonNull
  public final Button diaLove;

  @NonNull
  public final Button diaPlay;

  @NonNull
  public final TextView tvTitle;

  private LayoutDialogSelectAngleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button diaLater, @NonNull Button diaLove, @NonNull Button diaPlay,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.diaLater = diaLater;
    this.diaLove = diaLove;
    this.diaPlay = diaPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogSelectAngleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and without container layout params, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogSelectAngleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build matching layout params. Attaching is done by hand so that
    // bind receives the layout root, which inflating with attach set to true would replace with
    // the parent.
    View root = inflater.inflate(R.layout.layout_dialog_select_angle, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogSelectAngleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Order is dia_later, dia_love, dia_play, then tv_title. If dia_love and dia_play are both
    // missing, the error names dia_love.
    missingId: {
      id = R.id.dia_later;
      Button diaLater = ViewBindings.findChildViewById(rootView, id);
      if (diaLater == null) {
        break missingId;
      }

      id = R.id.dia_love;
      Button diaLove = ViewBindings.findChildViewById(rootView, id);
      if (diaLove == null) {
        break missingId;
      }

      id = R.id.dia_play;
      Button diaPlay = ViewBindings.findChildViewById(rootView, id);
      if (diaPlay == null) {
        break missingId;
      }

      // tv_title is the same id constant that LayoutDialogSelectAngle2Binding looks up, so this
      // one lookup would also succeed on a tree of that layout.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout, even after all four
      // lookups succeed.
      return new LayoutDialogSelectAngleBinding((ConstraintLayout) rootView, diaLater, diaLove,
          diaPlay, tvTitle);
    }
    // Turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
