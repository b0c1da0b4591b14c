package org.schabi.newpipe.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import org.schabi.newpipe.R;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme chosen in the default preferences: "light", "dark" or "auto" (the default). */
    public static String getSelectedThemeKey(final Context context) {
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
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Applies the app theme, which has no action bar: the screens set their own toolbar. The
     * theme is the same for every service.
     */
    public static void setTheme(final Context context, final int serviceId) {
        context.setTheme(R.style.AppTheme);
    }
}
