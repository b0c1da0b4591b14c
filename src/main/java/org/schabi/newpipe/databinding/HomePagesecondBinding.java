/*
 * Binds the home_pagesecond layout to a small immutable holder; the layout's only looked-up child
 * is a RecyclerView. Each inflate overload expands the layout and passes its root to bind. bind
 * finds the RecyclerView by id and pairs it with the ConstraintLayout root.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class HomePagesecondBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView childrenRecyclerView;

  private HomePagesecondBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView childrenRecyclerView) {
    this.rootView = rootView;
    this.childrenRecyclerView = childrenRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePagesecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePagesecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so bind always gets the
    // layout root itself.
    View root = inflater.inflate(R.layout.home_pagesecond, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePagesecondBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With a single lookup, the only id this error can ever name is childrenRecyclerView.
    missingId: {
      id = R.id.childrenRecyclerView;
      RecyclerView childrenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childrenRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new HomePagesecondBinding((ConstraintLayout) rootView, childrenRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
