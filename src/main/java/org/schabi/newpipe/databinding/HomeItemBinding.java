/*
 * Binds the home_item layout to typed fields. Both inflate overloads expand the layout resource
 * and hand its root to bind. Code that already has the view tree, such as a recycled row, can call
 * bind directly. bind looks up seven child views by id and stores them, with the ConstraintLayout
 * root, in an immutable instance. Every path ends in bind, so a tree missing any of the ids fails
 * in the same way.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import org.schabi.newpipe.R;

public final class HomeItemBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns it with its
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemApp;

  @NonNull
  public final SimpleDraweeView itemImg;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final View leftNull;

  @NonNull
  public final ImageView loveImg;

  @NonNull
  public final View rightNull;

  @NonNull
  public final View viewdp;

  private HomeItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout itemApp,
      @NonNull SimpleDraweeView itemImg, @NonNull TextView itemName, @NonNull View leftNull,
      @NonNull ImageView loveImg, @NonNull View rightNull, @NonNull View viewdp) {
    this.rootView = rootView;
    this.itemApp = itemApp;
    this.itemImg = itemImg;
    this.itemName = itemName;
    this.leftNull = leftNull;
    this.loveImg = loveImg;
    this.rightNull = rightNull;
    this.viewdp = viewdp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent without adding the view. Adding the view separately below keeps bind working on the
    // layout's own root, because inflating with attach set to true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.home_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Ids are checked in the order below, and only the first absent one is reported. For a tree
    // that has item_app but no item_img, the error names item_img and the later ids are never
    // looked up.
    missingId: {
      id = R.id.item_app;
      FrameLayout itemApp = ViewBindings.findChildViewById(rootView, id);
      if (itemApp == null) {
        break missingId;
      }

      id = R.id.item_img;
      SimpleDraweeView itemImg = ViewBindings.findChildViewById(rootView, id);
      if (itemImg == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.leftNull;
      View leftNull = ViewBindings.findChildViewById(rootView, id);
      if (leftNull == null) {
        break missingId;
      }

      id = R.id.love_img;
      ImageView loveImg = ViewBindings.findChildViewById(rootView, id);
      if (loveImg == null) {
        break missingId;
      }

      id = R.id.rightNull;
      View rightNull = ViewBindings.findChildViewById(rootView, id);
      if (rightNull == null) {
        break missingId;
      }

      id = R.id.viewdp;
      View viewdp = ViewBindings.findChildViewById(rootView, id);
      if (viewdp == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // even when all seven children were found.
      return new HomeItemBinding((ConstraintLayout) rootView, itemApp, itemImg, itemName, leftNull,
          loveImg, rightNull, viewdp);
    }
    // getResourceName turns the int id into its full resource name for a readable message. It
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
