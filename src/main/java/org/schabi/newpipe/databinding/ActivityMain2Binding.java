/*
 * Gives typed access to the views of the activity_main2 layout, whose root is a ConstraintLayout
 * holding text views, an edit field, an image, linear and frame layouts, a progress bar and a
 * HomePageLayout. inflate inflates the layout and passes its root to bind. bind fetches twenty
 * children by ID in a fixed order and builds the binding only if all are found; otherwise it
 * throws a NullPointerException naming the first missing ID. Every field is final, so a binding
 * never changes which views it refers to.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;
import org.schabi.newpipe.ui.HomePageLayout;

/**
 * ActivityMain2的Binding。
 */
public final class ActivityMain2Binding implements ViewBinding {

  /**
   * Root of the inflated layout; the same object is also exposed as the public field main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView enter;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final FrameLayout head;

  @NonNull
  public final FrameLayout home;

  /**
   * View type from this app's ui package; its lookup below is typed to HomePageLayout.
   */
  @NonNull
  public final HomePageLayout homePage;

  /**
   * Set from the root view itself rather than found by ID.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView mainAll;

  @NonNull
  public final EditText mainEdit;

  @NonNull
  public final TextView mainExit;

  @NonNull
  public final ImageView mainImg;

  @NonNull
  public final TextView mainLater;

  @NonNull
  public final TextView mainLove;

  @NonNull
  public final TextView mainNum;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView page;

  @NonNull
  public final LinearLayout proLine;

  @NonNull
  public final LinearLayout prompt;

  @NonNull
  public final TextView songName;

  @NonNull
  public final TextView wangLuo;

  @NonNull
  public final LinearLayout wangLuoView;

  @NonNull
  public final ProgressBar wifiListLoadingIcon;

  private ActivityMain2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView enter,
      @NonNull LinearLayout footer, @NonNull FrameLayout head, @NonNull FrameLayout home,
      @NonNull HomePageLayout homePage, @NonNull ConstraintLayout main, @NonNull TextView mainAll,
      @NonNull EditText mainEdit, @NonNull TextView mainExit, @NonNull ImageView mainImg,
      @NonNull TextView mainLater, @NonNull TextView mainLove, @NonNull TextView mainNum,
      @NonNull TextView mainTitle, @NonNull TextView page, @NonNull LinearLayout proLine,
      @NonNull LinearLayout prompt, @NonNull TextView songName, @NonNull TextView wangLuo,
      @NonNull LinearLayout wangLuoView, @NonNull ProgressBar wifiListLoadingIcon) {
    this.rootView = rootView;
    this.enter = enter;
    this.footer = footer;
    this.head = head;
    this.home = home;
    this.homePage = homePage;
    this.main = main;
    this.mainAll = mainAll;
    this.mainEdit = mainEdit;
    this.mainExit = mainExit;
    this.mainImg = mainImg;
    this.mainLater = mainLater;
    this.mainLove = mainLove;
    this.mainNum = mainNum;
    this.mainTitle = mainTitle;
    this.page = page;
    this.proLine = proLine;
    this.prompt = prompt;
    this.songName = songName;
    this.wangLuo = wangLuo;
    this.wangLuoView = wangLuoView;
    this.wifiListLoadingIcon = wifiListLoadingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent: layout params from a container are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the call returns the new root, not the
    // parent. The parent still supplies layout params, and the root is added afterwards only if
    // asked, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // 找不到某个视图时跳出，并报告缺少的ID。
    int id;
    missingId: {
      // Each lookup first stores its ID in id, so at a failed lookup id names the view that is
      // missing. For example, with both enter and footer absent, only enter is reported.
      id = R.id.enter;
      TextView enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.head;
      FrameLayout head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.home;
      FrameLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.home_page;
      // The result is assigned to a HomePageLayout variable, so a view with this ID of another
      // class raises ClassCastException rather than the missing-view error.
      HomePageLayout homePage = ViewBindings.findChildViewById(rootView, id);
      if (homePage == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast directly. A root that is not a
      // ConstraintLayout throws ClassCastException at this point, after the five lookups above
      // have passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.main_all;
      TextView mainAll = ViewBindings.findChildViewById(rootView, id);
      if (mainAll == null) {
        break missingId;
      }

      id = R.id.main_edit;
      EditText mainEdit = ViewBindings.findChildViewById(rootView, id);
      if (mainEdit == null) {
        break missingId;
      }

      id = R.id.main_exit;
      TextView mainExit = ViewBindings.findChildViewById(rootView, id);
      if (mainExit == null) {
        break missingId;
      }

      id = R.id.main_img;
      ImageView mainImg = ViewBindings.findChildViewById(rootView, id);
      if (mainImg == null) {
        break missingId;
      }

      id = R.id.main_later;
      TextView mainLater = ViewBindings.findChildViewById(rootView, id);
      if (mainLater == null) {
        break missingId;
      }

      id = R.id.main_love;
      TextView mainLove = ViewBindings.findChildViewById(rootView, id);
      if (mainLove == null) {
        break missingId;
      }

      id = R.id.main_num;
      TextView mainNum = ViewBindings.findChildViewById(rootView, id);
      if (mainNum == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.page;
      TextView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.pro_line;
      LinearLayout proLine = ViewBindings.findChildViewById(rootView, id);
      if (proLine == null) {
        break missingId;
      }

      id = R.id.prompt;
      LinearLayout prompt = ViewBindings.findChildViewById(rootView, id);
      if (prompt == null) {
        break missingId;
      }

      id = R.id.songName;
      TextView songName = ViewBindings.findChildViewById(rootView, id);
      if (songName == null) {
        break missingId;
      }

      id = R.id.wang_luo;
      TextView wangLuo = ViewBindings.findChildViewById(rootView, id);
      if (wangLuo == null) {
        break missingId;
      }

      id = R.id.wang_luo_view;
      LinearLayout wangLuoView = ViewBindings.findChildViewById(rootView, id);
      if (wangLuoView == null) {
        break missingId;
      }

      id = R.id.wifi_list_loading_icon;
      ProgressBar wifiListLoadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiListLoadingIcon == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as main.
      return new ActivityMain2Binding((ConstraintLayout) rootView, enter, footer, head, home,
          homePage, main, mainAll, mainEdit, mainExit, mainImg, mainLater, mainLove, mainNum,
          mainTitle, page, proLine, prompt, songName, wangLuo, wangLuoView, wifiListLoadingIcon);
    }
    // Reached only by break, so id still holds the ID whose lookup returned null, and its resource
    // name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
