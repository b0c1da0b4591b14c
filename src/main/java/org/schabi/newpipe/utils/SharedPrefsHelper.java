/*
 * Stores and reads string values in one private preferences file through the application context
 * from App.getContext, so callers need no Context of their own.
 */
package org.schabi.newpipe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.schabi.newpipe.App;

public class SharedPrefsHelper {

    //prefsfile
    private static final String PREFS_YOUTUBE_FILE = "youtube_file";

    //write prefs
    public static boolean writeStringToPrefs(String key, String value) {
        Context context = App.getContext();
        Context remoteContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = remoteContext.getSharedPreferences(PREFS_YOUTUBE_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, so the calling
        // thread waits for it.
        return editor.commit();
    }


    //read prefs
    public static String readStringFromPrefs(String key) {
        String value = "";
        Context context = App.getContext();
        Context remoteContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = remoteContext.getSharedPreferences(PREFS_YOUTUBE_FILE,
                Context.MODE_PRIVATE);
        // A missing key reads as the empty string, the same as a stored empty value.
        value = sharedPreferences.getString(key, "");
        return value;
    }

}
