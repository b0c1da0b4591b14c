/*
 * Groups theme, label and navigation helpers. The theme key stored in the default preferences
 * drives the night mode, and setTheme applies one app style. isPublicInterest matches the whole
 * word "news". The open methods either start the system's downloads screen or push a channel or
 * playlist page onto the main container's back stack.
 */
package org.schabi.newpipe.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import java.util.Locale;
import java.util.regex.Pattern;

import org.schabi.newpipe.R;
import org.schabi.newpipe.fragments.list.InfoListPageFragment;

public final class ThemeHelper {
    /**
     * The word boundaries make "news" match "evening news" or "sky-news" but not "newsletter".
     */
    private static final Pattern NEWS = Pattern.compile("\\bnews\\b");

    private ThemeHelper() {
    }

    /** The theme chosen in the default preferences: "light", "dark" or "auto" (the default). */
    public static String getSelectedThemeKey(final Context context) {
        // Falls back to "auto" when nothing has been saved under the theme key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.theme_key), "auto");
    }

    public static void setDayNightMode(final Context context, final String themeKey) {
        final int mode;
        if ("light".equals(themeKey)) {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if ("dark".equals(themeKey)) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            // Any other key, including "auto", null or an unknown value, follows the system
            // setting.
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        // Sets the process-wide default, which AppCompat applies to its activities.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Applies the app theme, which has no action bar: the screens set their own toolbar. The
     * theme is the same for every service.
     */
    public static void setTheme(final Context context, final int serviceId) {
        context.setTheme(R.style.AppTheme);
    }

    /** News (the word in the title or the channel name) gets the public-interest label. */
    public static boolean isPublicInterest(final String title, final String uploaderName) {
        // Title and uploader are joined with a space and lowercased first, so case doesn't matter;
        // a null part becomes the text "null" rather than throwing.
        return NEWS.matcher((title + " " + uploaderName).toLowerCase(Locale.ROOT)).find();
    }

    /** Opens the downloads screen: the system's list of downloads. */
    public static void openDownloads(final FragmentActivity activity) {
        activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /** Shows a channel's page in the main container; Back returns. */
    public static void openChannelFragment(final FragmentManager fragmentManager,
                                           final int serviceId, final String url,
                                           final String name) {
        openPage(fragmentManager, InfoListPageFragment.getInstance(false, serviceId, url, name));
    }

    /** Shows a playlist's page in the main container; Back returns. */
    public static void openPlaylistFragment(final FragmentManager fragmentManager,
                                            final int serviceId, final String url,
                                            final String name) {
        openPage(fragmentManager, InfoListPageFragment.getInstance(true, serviceId, url, name));
    }

    private static void openPage(final FragmentManager fragmentManager,
                                 final InfoListPageFragment page) {
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_holder, page)
                .addToBackStack(null)
                .commit();
    }
}
