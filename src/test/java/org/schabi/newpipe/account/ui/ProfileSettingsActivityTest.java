/*
 * Checks that the profile settings screen shows the stored audio language and that tapping another
 * language writes it back. The test seeds the default shared preferences before the activity is
 * built, because the radio group reads them during setup. It then clicks a radio button and reads
 * the same preferences object to see the new language code and the cleared original-audio flag,
 * and it checks the action bar title.
 */
package org.schabi.newpipe.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.schabi.newpipe.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {

    @Test
    public void choosingALanguageSavesItAndTurnsOffOriginalAudio() {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // apply() updates the in-memory map of this same SharedPreferences instance at once, so
        // the activity built next already reads "pt" and a true flag.
        preferences.edit().putString("profile_audio_language", "pt")
                .putBoolean("prefer_original_audio", true).apply();
        final ProfileSettingsActivity activity =
                Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        final RadioGroup group = activity.findViewById(R.id.profileAudioLanguageGroup);
        assertEquals(R.id.profileAudioPortuguese, group.getCheckedRadioButtonId());

        activity.findViewById(R.id.profileAudioSpanish).performClick();
        assertEquals("es", preferences.getString("profile_audio_language", null));
        // The default passed here is true, so the assertion also fails if the click removed the
        // key instead of writing false.
        assertFalse(preferences.getBoolean("prefer_original_audio", true));
        assertEquals(activity.getString(R.string.profile_settings_title),
                activity.getSupportActionBar().getTitle().toString());
    }
}
