/*
 * Tracks whether the app-wide WebView cookie store holds a signed-in YouTube session and turns
 * that into account UI state. Native methods from the bridge library decide whether a cookie
 * string is signed in, whether an avatar URL is accepted and how cache keys are hashed. The
 * constructor registers the web sign-in result handler and then calls refreshSessionState. That
 * method either copies the cookie into the downloader and publishes a profile, or removes the
 * cookie and publishes SIGNED_OUT. getAccountCacheKey derives a per-account key from the same
 * stored profile and cookie without needing an instance.
 */
package org.schabi.newpipe.account.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.schabi.newpipe.AccountStateRenderer;
import org.schabi.newpipe.DownloaderImpl;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;
import org.schabi.newpipe.account.ui.AccountUiState;
import org.schabi.newpipe.util.InfoCache;

import us.shandian.giga.ui.fragment.WebSignInResultCallback;

public final class GoogleAccountController implements AutoCloseable {
  private static final String PREFERENCE_DISPLAY_NAME = "display_name";
  private static final String PREFERENCE_EMAIL = "email";
  private static final String PREFERENCE_AVATAR_URL = "avatar_url";
  private static final String PREFERENCE_WEB_SIGNED_IN = "web_session";
  public static final AtomicInteger SESSION_REVISION = new AtomicInteger();

  static {
    // The native methods below fail with UnsatisfiedLinkError unless this library is loaded before
    // their first call.
    System.loadLibrary("cyantube_android_bridge");
  }

  public static native boolean isSignedInCookie(String cookies);

  public static native boolean isYouTubeChannelAvatarUrl(@Nullable String url);

  public static native String sessionCacheKey(String cookies);

  public static native boolean hasCommittedAccountSwitch(
      @Nullable String beforeKey,
      @Nullable String afterKey,
      boolean beforeSignedIn,
      boolean afterSignedIn);

  public static native String signInEntryUrl();

  public static native String switchAccountEntryUrl();

  public static native String manageAccountEntryUrl();

  public final AccountStateRenderer stateConsumer;
  public final ActivityResultLauncher<Intent> webLoginLauncher;
  public final SharedPreferences preferences;
  public final MainActivity activity;

  public GoogleAccountController(
      @NonNull final MainActivity activity,
      @NonNull final AccountStateRenderer stateConsumer) {
    this.activity = activity;
    this.stateConsumer = stateConsumer;
    this.preferences =
        activity.getSharedPreferences("cyantube_google_account", Context.MODE_PRIVATE);
    // registerForActivityResult must run before the activity is started, so this controller has to
    // be built during activity creation.
    this.webLoginLauncher =
            activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new WebSignInResultCallback(this, 2));
    // Runs without a toast so the first UI state matches the current cookie; a stored display name
    // that is blank makes the constructor throw.
    refreshSessionState(false);
  }

  public static String getAccountCacheKey(@NonNull final Context context) {
    final var userPreferences =
        context.getSharedPreferences("cyantube_google_account", Context.MODE_PRIVATE);
    final var displayName =
        userPreferences.getString(PREFERENCE_DISPLAY_NAME, "");
    final var storedAvatarUrl = userPreferences.getString(PREFERENCE_AVATAR_URL, null);
    final var cookie =
        Optional.ofNullable(CookieManager.getInstance().getCookie("https://www.youtube.com"))
            .orElse("");
    final var sessionKey = sessionCacheKey(cookie);
    // Trimming and lowercasing with the root locale make names that differ only in case or
    // surrounding spaces produce the same key.
    final var normalizedName =
        Optional.ofNullable(displayName).orElse("").trim().toLowerCase(Locale.ROOT);
    // Without a usable name and an avatar the native check accepts, the key depends only on the
    // session cookie.
    if (normalizedName.codePoints().allMatch(Character::isWhitespace)
        || storedAvatarUrl == null
        || !isYouTubeChannelAvatarUrl(storedAvatarUrl)) {
      return sessionKey;
    }
    final var queryIndex = storedAvatarUrl.indexOf('?');
    final var baseAvatarUrl =
        queryIndex >= 0 ? storedAvatarUrl.substring(0, queryIndex) : storedAvatarUrl;
    final var sizeSeparator = baseAvatarUrl.lastIndexOf("=s");
    final var slash = baseAvatarUrl.lastIndexOf('/');
    final var canonicalAvatarUrl =
        sizeSeparator > slash ? baseAvatarUrl.substring(0, sizeSeparator) : baseAvatarUrl;
    // Name and canonical avatar, not the cookie, form this key, so it stays the same while the
    // same stored identity remains.
    return sessionCacheKey("channel-identity\n" + normalizedName + "\n" + canonicalAvatarUrl);
  }

  public static boolean hasActiveWebSession() {
    return isSignedInCookie(CookieManager.getInstance().getCookie("https://www.youtube.com"));
  }

  @Override
  public void close() {
  }

  public void refreshSessionState(final boolean showSuccess) {
    final var cookies =
        CookieManager.getInstance().getCookie("https://www.youtube.com");
    final var signedIn = isSignedInCookie(cookies);
    if (!signedIn) {
      // Signing out removes the stored flag and the downloader's account cookie, so later requests
      // are sent without it.
      preferences.edit().remove(PREFERENCE_WEB_SIGNED_IN).apply();
      DownloaderImpl.instance.mCookies.remove("youtube_account_cookie_key");
      // The cache is cleared on both paths, so results fetched under the previous session state
      // are not reused after a change.
      InfoCache.clearCache();
      stateConsumer.accept(AccountUiState.SIGNED_OUT);
      return;
    }
    preferences.edit().putBoolean(PREFERENCE_WEB_SIGNED_IN, true).apply();
    DownloaderImpl.instance.mCookies.put("youtube_account_cookie_key", cookies);
    InfoCache.clearCache();
    final var displayName =
        preferences.getString(
            PREFERENCE_DISPLAY_NAME, activity.getString(R.string.account_web_display_name));
    final var storedAvatarUrl = preferences.getString(PREFERENCE_AVATAR_URL, null);
    // An avatar the native check rejects is passed on as null rather than shown.
    final var validAvatarUrl =
        storedAvatarUrl != null && isYouTubeChannelAvatarUrl(storedAvatarUrl)
            ? storedAvatarUrl
            : null;
    final var email = preferences.getString(PREFERENCE_EMAIL, null);
    final var normalizedName = Objects.requireNonNull(displayName).trim();
    if (normalizedName.isEmpty()) {
      throw new IllegalArgumentException("Display name must not be blank");
    }
    stateConsumer.accept(
        new AccountUiState(
            normalizedName,
            email,
            validAvatarUrl,
            true));
    if (showSuccess) {
      Toast.makeText(activity, R.string.account_login_success, Toast.LENGTH_SHORT).show();
    }
  }

}
