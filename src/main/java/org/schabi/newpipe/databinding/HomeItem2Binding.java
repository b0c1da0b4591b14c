/*
 * Wraps the home_item2 layout, whose LinearLayout root carries eight numbered groups of views, 32
 * required children in all. Each number from 1 to 8 has a ConstraintLayout, a SimpleDraweeView, a
 * TextView and an ImageView. inflate creates the tree from the layout resource and hands it to
 * bind; bind can also be called on a tree created elsewhere. bind resolves the children kind by
 * kind: all eight constraints first, then images, names and love images. It returns a holder only
 * when every one is found; otherwise it throws, naming the first id that was missing. Callers then
 * address a slot through the fields that carry its number.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import org.schabi.newpipe.R;

public final class HomeItem2Binding implements ViewBinding {
  /**
   * The LinearLayout that bind received. getRoot returns it so the caller can place the whole item
   * in a container.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The eight fields constraint1 to constraint8 are ConstraintLayouts, one per numbered slot. The
   * later field groups reuse the same numbers 1 to 8.
   */
  @NonNull
  public final ConstraintLayout constraint1;

  @NonNull
  public final ConstraintLayout constraint2;

  @NonNull
  public final ConstraintLayout constraint3;

  @NonNull
  public final ConstraintLayout constraint4;

  @NonNull
  public final ConstraintLayout constraint5;

  @NonNull
  public final ConstraintLayout constraint6;

  @NonNull
  public final ConstraintLayout constraint7;

  @NonNull
  public final ConstraintLayout constraint8;

  /**
   * itemImg1 to itemImg8 are Fresco SimpleDraweeView instances, numbered 1 to 8 like the other
   * groups.
   */
  @NonNull
  public final SimpleDraweeView itemImg1;

  @NonNull
  public final SimpleDraweeView itemImg2;

  @NonNull
  public final SimpleDraweeView itemImg3;

  @NonNull
  public final SimpleDraweeView itemImg4;

  @NonNull
  public final SimpleDraweeView itemImg5;

  @NonNull
  public final SimpleDraweeView itemImg6;

  @NonNull
  public final SimpleDraweeView itemImg7;

  @NonNull
  public final SimpleDraweeView itemImg8;

  /**
   * itemName1 to itemName8 are the TextViews of the eight slots. No array or list groups them, so
   * code that picks a slot by index has to map it to these fields by hand.
   */
  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final TextView itemName3;

  @NonNull
  public final TextView itemName4;

  @NonNull
  public final TextView itemName5;

  @NonNull
  public final TextView itemName6;

  @NonNull
  public final TextView itemName7;

  @NonNull
  public final TextView itemName8;

  /**
   * loveImg1 to loveImg8 are ImageView instances, one per slot, separate from the itemImg views.
   */
  @NonNull
  public final ImageView loveImg1;

  @NonNull
  public final ImageView loveImg2;

  @NonNull
  public final ImageView loveImg3;

  @NonNull
  public final ImageView loveImg4;

  @NonNull
  public final ImageView loveImg5;

  @NonNull
  public final ImageView loveImg6;

  @NonNull
  public final ImageView loveImg7;

  @NonNull
  public final ImageView loveImg8;

  /**
   * Takes the root plus the 32 children in the order bind passes them: constraints, images, names,
   * then love images, each 1 to 8. Arguments within a group share one type, so swapping two of
   * them would still compile and mix up slots.
   */
  private HomeItem2Binding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraint1, @NonNull ConstraintLayout constraint2,
      @NonNull ConstraintLayout constraint3, @NonNull ConstraintLayout constraint4,
      @NonNull ConstraintLayout constraint5, @NonNull ConstraintLayout constraint6,
      @NonNull ConstraintLayout constraint7, @NonNull ConstraintLayout constraint8,
      @NonNull SimpleDraweeView itemImg1, @NonNull SimpleDraweeView itemImg2,
      @NonNull SimpleDraweeView itemImg3, @NonNull SimpleDraweeView itemImg4,
      @NonNull SimpleDraweeView itemImg5, @NonNull SimpleDraweeView itemImg6,
      @NonNull SimpleDraweeView itemImg7, @NonNull SimpleDraweeView itemImg8,
      @NonNull TextView itemName1, @NonNull TextView itemName2, @NonNull TextView itemName3,
      @NonNull TextView itemName4, @NonNull TextView itemName5, @NonNull TextView itemName6,
      @NonNull TextView itemName7, @NonNull TextView itemName8, @NonNull ImageView loveImg1,
      @NonNull ImageView loveImg2, @NonNull ImageView loveImg3, @NonNull ImageView loveImg4,
      @NonNull ImageView loveImg5, @NonNull ImageView loveImg6, @NonNull ImageView loveImg7,
      @NonNull ImageView loveImg8) {
    this.rootView = rootView;
    this.constraint1 = constraint1;
    this.constraint2 = constraint2;
    this.constraint3 = constraint3;
    this.constraint4 = constraint4;
    this.constraint5 = constraint5;
    this.constraint6 = constraint6;
    this.constraint7 = constraint7;
    this.constraint8 = constraint8;
    this.itemImg1 = itemImg1;
    this.itemImg2 = itemImg2;
    this.itemImg3 = itemImg3;
    this.itemImg4 = itemImg4;
    this.itemImg5 = itemImg5;
    this.itemImg6 = itemImg6;
    this.itemImg7 = itemImg7;
    this.itemImg8 = itemImg8;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemName3 = itemName3;
    this.itemName4 = itemName4;
    this.itemName5 = itemName5;
    this.itemName6 = itemName6;
    this.itemName7 = itemName7;
    this.itemName8 = itemName8;
    this.loveImg1 = loveImg1;
    this.loveImg2 = loveImg2;
    this.loveImg3 = loveImg3;
    this.loveImg4 = loveImg4;
    this.loveImg5 = loveImg5;
    this.loveImg6 = loveImg6;
    this.loveImg7 = loveImg7;
    this.loveImg8 = loveImg8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root's layout_ attributes have no
    // container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies layout params. Attachment follows
    // explicitly, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.home_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs right after inflating too, so a layout that lacks any of the 32 ids fails at this
    // point.
    return bind(root);
  }

  @NonNull
  public static HomeItem2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. When several views are absent,
      // only the earliest in this order is reported.
      id = R.id.constraint1;
      ConstraintLayout constraint1 = ViewBindings.findChildViewById(rootView, id);
      if (constraint1 == null) {
        break missingId;
      }

      id = R.id.constraint2;
      ConstraintLayout constraint2 = ViewBindings.findChildViewById(rootView, id);
      if (constraint2 == null) {
        break missingId;
      }

      id = R.id.constraint3;
      ConstraintLayout constraint3 = ViewBindings.findChildViewById(rootView, id);
      if (constraint3 == null) {
        break missingId;
      }

      id = R.id.constraint4;
      ConstraintLayout constraint4 = ViewBindings.findChildViewById(rootView, id);
      if (constraint4 == null) {
        break missingId;
      }

      id = R.id.constraint5;
      ConstraintLayout constraint5 = ViewBindings.findChildViewById(rootView, id);
      if (constraint5 == null) {
        break missingId;
      }

      id = R.id.constraint6;
      ConstraintLayout constraint6 = ViewBindings.findChildViewById(rootView, id);
      if (constraint6 == null) {
        break missingId;
      }

      id = R.id.constraint7;
      ConstraintLayout constraint7 = ViewBindings.findChildViewById(rootView, id);
      if (constraint7 == null) {
        break missingId;
      }

      id = R.id.constraint8;
      ConstraintLayout constraint8 = ViewBindings.findChildViewById(rootView, id);
      if (constraint8 == null) {
        break missingId;
      }

      // Image lookups start only after all eight constraints have been found.
      id = R.id.item_img1;
      SimpleDraweeView itemImg1 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg1 == null) {
        break missingId;
      }

      id = R.id.item_img2;
      SimpleDraweeView itemImg2 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg2 == null) {
        break missingId;
      }

      id = R.id.item_img3;
      SimpleDraweeView itemImg3 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg3 == null) {
        break missingId;
      }

      id = R.id.item_img4;
      SimpleDraweeView itemImg4 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg4 == null) {
        break missingId;
      }

      id = R.id.item_img5;
      SimpleDraweeView itemImg5 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg5 == null) {
        break missingId;
      }

      id = R.id.item_img6;
      SimpleDraweeView itemImg6 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg6 == null) {
        break missingId;
      }

      id = R.id.item_img7;
      SimpleDraweeView itemImg7 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg7 == null) {
        break missingId;
      }

      id = R.id.item_img8;
      SimpleDraweeView itemImg8 = ViewBindings.findChildViewById(rootView, id);
      if (itemImg8 == null) {
        break missingId;
      }

      // In the layout these ids are spelled itemName1 to itemName8, without the underscore used by
      // the item_img and love_img ids.
      id = R.id.itemName1;
      TextView itemName1 = ViewBindings.findChildViewById(rootView, id);
      if (itemName1 == null) {
        break missingId;
      }

      id = R.id.itemName2;
      TextView itemName2 = ViewBindings.findChildViewById(rootView, id);
      if (itemName2 == null) {
        break missingId;
      }

      id = R.id.itemName3;
      TextView itemName3 = ViewBindings.findChildViewById(rootView, id);
      if (itemName3 == null) {
        break missingId;
      }

      id = R.id.itemName4;
      TextView itemName4 = ViewBindings.findChildViewById(rootView, id);
      if (itemName4 == null) {
        break missingId;
      }

      id = R.id.itemName5;
      TextView itemName5 = ViewBindings.findChildViewById(rootView, id);
      if (itemName5 == null) {
        break missingId;
      }

      id = R.id.itemName6;
      TextView itemName6 = ViewBindings.findChildViewById(rootView, id);
      if (itemName6 == null) {
        break missingId;
      }

      id = R.id.itemName7;
      TextView itemName7 = ViewBindings.findChildViewById(rootView, id);
      if (itemName7 == null) {
        break missingId;
      }

      id = R.id.itemName8;
      TextView itemName8 = ViewBindings.findChildViewById(rootView, id);
      if (itemName8 == null) {
        break missingId;
      }

      // This is the last group; passing the check for love_img8 means all 32 lookups succeeded.
      id = R.id.love_img1;
      ImageView loveImg1 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg1 == null) {
        break missingId;
      }

      id = R.id.love_img2;
      ImageView loveImg2 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg2 == null) {
        break missingId;
      }

      id = R.id.love_img3;
      ImageView loveImg3 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg3 == null) {
        break missingId;
      }

      id = R.id.love_img4;
      ImageView loveImg4 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg4 == null) {
        break missingId;
      }

      id = R.id.love_img5;
      ImageView loveImg5 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg5 == null) {
        break missingId;
      }

      id = R.id.love_img6;
      ImageView loveImg6 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg6 == null) {
        break missingId;
      }

      id = R.id.love_img7;
      ImageView loveImg7 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg7 == null) {
        break missingId;
      }

      id = R.id.love_img8;
      ImageView loveImg8 = ViewBindings.findChildViewById(rootView, id);
      if (loveImg8 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new HomeItem2Binding((LinearLayout) rootView, constraint1, constraint2, constraint3,
          constraint4, constraint5, constraint6, constraint7, constraint8, itemImg1, itemImg2,
          itemImg3, itemImg4, itemImg5, itemImg6, itemImg7, itemImg8, itemName1, itemName2,
          itemName3, itemName4, itemName5, itemName6, itemName7, itemName8, loveImg1, loveImg2,
          loveImg3, loveImg4, loveImg5, loveImg6, loveImg7, loveImg8);
    }
    // Example: if constraint1 to constraint8, item_img1 and item_img2 are found but item_img3 is
    // absent, the break leaves id at R.id.item_img3. The message names that resource even if later
    // views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
