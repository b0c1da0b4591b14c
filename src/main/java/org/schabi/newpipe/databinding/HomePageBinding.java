/*
 * Binds the home_page layout to typed fields. bind resolves nine child views by id, among them a
 * RecyclerView, a FrameLayout, two TextViews and a nested ConstraintLayout. Both inflate overloads
 * expand the layout resource and pass its root to bind, which stores the children with the root in
 * an immutable instance. Callers reach the widgets through the public fields and the root through
 * getRoot, which is the view to place on screen.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class HomePageBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot. The root is a separate object from the indicator
   * field, even though both are ConstraintLayouts.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomNull;

  @NonNull
  public final ConstraintLayout indicator;

  @NonNull
  public final View leftNull;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView previous;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout recyclerViewFrame;

  @NonNull
  public final View rightNull;

  @NonNull
  public final View topNull;

  private HomePageBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomNull,
      @NonNull ConstraintLayout indicator, @NonNull View leftNull, @NonNull TextView next,
      @NonNull TextView previous, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout recyclerViewFrame, @NonNull View rightNull, @NonNull View topNull) {
    this.rootView = rootView;
    this.bottomNull = bottomNull;
    this.indicator = indicator;
    this.leftNull = leftNull;
    this.next = next;
    this.previous = previous;
    this.recyclerView = recyclerView;
    this.recyclerViewFrame = recyclerViewFrame;
    this.rightNull = rightNull;
    this.topNull = topNull;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params. Attaching is
    // done by hand so that bind receives the layout root rather than the parent, which is what
    // inflating with attach set to true would return.
    View root = inflater.inflate(R.layout.home_page, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow the constructor's parameter order, bottomNull first and topNull last. If both
    // next and recyclerView are absent, the error names next, because it is checked earlier.
    missingId: {
      id = R.id.bottomNull;
      View bottomNull = ViewBindings.findChildViewById(rootView, id);
      if (bottomNull == null) {
        break missingId;
      }

      id = R.id.indicator;
      ConstraintLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.leftNull;
      View leftNull = ViewBindings.findChildViewById(rootView, id);
      if (leftNull == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.previous;
      TextView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The lookup is typed by the assignment. An id that matches a view which is not a
      // RecyclerView fails with ClassCastException rather than the missing-view error.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView_frame;
      FrameLayout recyclerViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFrame == null) {
        break missingId;
      }

      id = R.id.rightNull;
      View rightNull = ViewBindings.findChildViewById(rootView, id);
      if (rightNull == null) {
        break missingId;
      }

      id = R.id.topNull;
      View topNull = ViewBindings.findChildViewById(rootView, id);
      if (topNull == null) {
        break missingId;
      }

      // Casting the root demands a ConstraintLayout; another root type throws ClassCastException
      // after all nine lookups succeed.
      return new HomePageBinding((ConstraintLayout) rootView, bottomNull, indicator, leftNull, next,
          previous, recyclerView, recyclerViewFrame, rightNull, topNull);
    }
    // Converts the failing int id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
