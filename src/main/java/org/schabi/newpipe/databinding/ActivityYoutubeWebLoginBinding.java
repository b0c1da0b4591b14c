/*
 * Binding whose only view is the sign-in WebView. Unlike the generated bindings it has a public
 * constructor and no inflate or bind, so callers build it from a WebView they already hold.
 */
package org.schabi.newpipe.databinding;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The sign-in screen's binding: the root of activity_youtube_web_login is the WebView itself, so
 * the root and {@link #builder} are the same view.
 */
public final class ActivityYoutubeWebLoginBinding implements ViewBinding {

  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView builder;

  public ActivityYoutubeWebLoginBinding(@NonNull WebView rootView, @NonNull WebView builder) {
    this.rootView = rootView;
    this.builder = builder;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }
}
