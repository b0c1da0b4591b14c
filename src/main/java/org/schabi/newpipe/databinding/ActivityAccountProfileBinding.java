/*
 * Holds direct, final references to the views of an account profile layout so callers reach each
 * view through a field instead of looking it up by ID. The constructor only copies its seventeen
 * arguments into the matching fields. getRoot hands back the LinearLayout passed as rootView,
 * which is what the ViewBinding contract requires.
 */
package org.schabi.newpipe.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for Account Profile Activity.
 */
public final class ActivityAccountProfileBinding implements ViewBinding {

  /**
   * The only field getRoot returns, so whichever LinearLayout is passed first becomes the view
   * that callers attach or display for this binding.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView profileAvatar;

  /**
   * Seven fields share the AppCompatButton type, so the compiler cannot catch two of them passed
   * to the constructor in swapped order; a swap silently wires one button's handlers to another.
   */
  @NonNull
  public final AppCompatButton profileContact;

  /**
   * Four TextView fields share this type, with the same risk of silent swaps as the buttons.
   */
  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final AppCompatButton profileManageAccount;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final AppCompatButton profileSettings;

  @NonNull
  public final AppCompatButton profileSignOut;

  @NonNull
  public final Toolbar profileToolbar;

  /**
   * Together with rootView and profileUpdatePanel, one of three LinearLayout fields that the
   * constructor tells apart only by argument position.
   */
  @NonNull
  public final LinearLayout profileUpdateActions;

  @NonNull
  public final AppCompatButton profileUpdateInstall;

  @NonNull
  public final LinearLayout profileUpdatePanel;

  /**
   * Like every field here it is final, so the binding cannot be pointed at a different view after
   * construction; a fresh binding is needed for new views.
   */
  @NonNull
  public final ProgressBar profileUpdateProgress;

  @NonNull
  public final TextView profileUpdateStatus;

  @NonNull
  public final AppCompatButton profileUpdateView;

  @NonNull
  public final AppCompatButton profileUpdates;

  @NonNull
  public final TextView profileVersion;

  public ActivityAccountProfileBinding(@NonNull final LinearLayout rootView,
                                       @NonNull final ShapeableImageView profileAvatar,
                                       @NonNull final AppCompatButton profileContact,
                                       @NonNull final TextView profileEmail,
                                       @NonNull final AppCompatButton profileManageAccount,
                                       @NonNull final TextView profileName,
                                       @NonNull final AppCompatButton profileSettings,
                                       @NonNull final AppCompatButton profileSignOut,
                                       @NonNull final Toolbar profileToolbar,
                                       @NonNull final LinearLayout profileUpdateActions,
                                       @NonNull final AppCompatButton profileUpdateInstall,
                                       @NonNull final LinearLayout profileUpdatePanel,
                                       @NonNull final ProgressBar profileUpdateProgress,
                                       @NonNull final TextView profileUpdateStatus,
                                       @NonNull final AppCompatButton profileUpdateView,
                                       @NonNull final AppCompatButton profileUpdates,
                                       @NonNull final TextView profileVersion) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileContact = profileContact;
    this.profileEmail = profileEmail;
    this.profileManageAccount = profileManageAccount;
    this.profileName = profileName;
    this.profileSettings = profileSettings;
    this.profileSignOut = profileSignOut;
    this.profileToolbar = profileToolbar;
    this.profileUpdateActions = profileUpdateActions;
    this.profileUpdateInstall = profileUpdateInstall;
    this.profileUpdatePanel = profileUpdatePanel;
    this.profileUpdateProgress = profileUpdateProgress;
    this.profileUpdateStatus = profileUpdateStatus;
    this.profileUpdateView = profileUpdateView;
    this.profileUpdates = profileUpdates;
    this.profileVersion = profileVersion;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the stored reference without building or looking up anything.
    return rootView;
  }
}
