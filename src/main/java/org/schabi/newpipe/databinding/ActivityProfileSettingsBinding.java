/*
 * View binding for the profile settings layout: a toolbar and a radio group with English,
 * Portuguese and Spanish audio-language buttons, all found by id under a LinearLayout root.
 * inflate always inflates unattached and then binds. bind checks the five views in a fixed order
 * and throws NullPointerException with the resource name of the first one missing.
 */
package org.schabi.newpipe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.schabi.newpipe.R;

public final class ActivityProfileSettingsBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * The buttons are held apart from the group, so callers can check or read each one directly as
   * well as through the group.
   */
  @NonNull
  public final RadioButton profileAudioEnglish;

  @NonNull
  public final RadioGroup profileAudioLanguageGroup;

  @NonNull
  public final RadioButton profileAudioPortuguese;

  @NonNull
  public final RadioButton profileAudioSpanish;

  @NonNull
  public final Toolbar profileSettingsToolbar;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ActivityProfileSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton profileAudioEnglish, @NonNull RadioGroup profileAudioLanguageGroup,
      @NonNull RadioButton profileAudioPortuguese, @NonNull RadioButton profileAudioSpanish,
      @NonNull Toolbar profileSettingsToolbar) {
    this.rootView = rootView;
    this.profileAudioEnglish = profileAudioEnglish;
    this.profileAudioLanguageGroup = profileAudioLanguageGroup;
    this.profileAudioPortuguese = profileAudioPortuguese;
    this.profileAudioSpanish = profileAudioSpanish;
    this.profileSettingsToolbar = profileSettingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand gives the same tree as attaching, but the
    // returned root stays the inflated layout rather than parent.
    View root = inflater.inflate(R.layout.activity_profile_settings, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, so when several views are missing the message names the first
    // one, profileAudioEnglish before the group.
    missingId: {
      id = R.id.profileAudioEnglish;
      RadioButton profileAudioEnglish = ViewBindings.findChildViewById(rootView, id);
      if (profileAudioEnglish == null) {
        break missingId;
      }

      id = R.id.profileAudioLanguageGroup;
      RadioGroup profileAudioLanguageGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileAudioLanguageGroup == null) {
        break missingId;
      }

      id = R.id.profileAudioPortuguese;
      RadioButton profileAudioPortuguese = ViewBindings.findChildViewById(rootView, id);
      if (profileAudioPortuguese == null) {
        break missingId;
      }

      id = R.id.profileAudioSpanish;
      RadioButton profileAudioSpanish = ViewBindings.findChildViewById(rootView, id);
      if (profileAudioSpanish == null) {
        break missingId;
      }

      id = R.id.profileSettingsToolbar;
      // The assignment casts the found view to the androidx Toolbar, so a different Toolbar class
      // in the layout throws ClassCastException.
      Toolbar profileSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingsToolbar == null) {
        break missingId;
      }

      return new ActivityProfileSettingsBinding((LinearLayout) rootView, profileAudioEnglish,
          profileAudioLanguageGroup, profileAudioPortuguese, profileAudioSpanish,
          profileSettingsToolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
