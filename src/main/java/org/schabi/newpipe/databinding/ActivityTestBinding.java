/*
 * Holds a typed reference to the single FragmentContainerView inside the activity_test layout,
 * whose root is a LinearLayout. inflate inflates the layout and hands it to bind. bind returns the
 * binding when the container is found, and otherwise throws a NullPointerException naming its ID.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

/**
 * ActivityTest的Binding。
 */
public final class ActivityTestBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentPlayerHolder;

  private ActivityTestBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentPlayerHolder) {
    this.rootView = rootView;
    this.fragmentPlayerHolder = fragmentPlayerHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the new root is returned. With attachToParent set, parent
    // must be non-null, because it receives the root here.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // 找不到视图时跳出，并报告缺少的ID。
    int id;
    missingId: {
      // This is the only required child, so a failed lookup here always reports this ID.
      id = R.id.fragment_player_holder;
      FragmentContainerView fragmentPlayerHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayerHolder == null) {
        break missingId;
      }

      // Casting the root makes a non-LinearLayout root throw ClassCastException.
      return new ActivityTestBinding((LinearLayout) rootView, fragmentPlayerHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
