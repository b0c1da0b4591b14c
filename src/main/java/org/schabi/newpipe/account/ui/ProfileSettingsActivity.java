/*
 * Shows a profile settings screen with a back arrow and a radio group for the preferred audio
 * language, stored in default shared preferences. The checked button comes from the saved value,
 * or else from the system language. Each new choice saves "en", "pt" or "es" and clears the
 * original-audio preference.
 */
package org.schabi.newpipe.account.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.schabi.newpipe.R;
import org.schabi.newpipe.databinding.ActivityProfileSettingsBinding;
import org.schabi.newpipe.util.ThemeHelper;

public final class ProfileSettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Theme settings are applied before super.onCreate so the inflated views pick them up.
        ThemeHelper.setDayNightMode(this, ThemeHelper.getSelectedThemeKey(this));
        ThemeHelper.setTheme(this, -1);
        super.onCreate(savedInstanceState);
        final var binding = ActivityProfileSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.profileSettingsToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.profile_settings_title);
        }

        final String languageKey = getString(R.string.profile_audio_language_key);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String systemLanguage = getResources()
                .getConfiguration().getLocales().get(0).getLanguage();
        // Only English and Portuguese system languages are kept; for example "fr" falls back to
        // "es".
        final String fallbackLanguage = "en".equals(systemLanguage) || "pt".equals(systemLanguage)
                ? systemLanguage
                : "es";
        final String selectedLanguage = preferences
                .getString(languageKey, fallbackLanguage);
        // Any stored value other than "en" or "pt" shows the Spanish button.
        final int checkedButton = "en".equals(selectedLanguage) ? R.id.profileAudioEnglish
                : "pt".equals(selectedLanguage)
                ? R.id.profileAudioPortuguese
                : R.id.profileAudioSpanish;
        binding.profileAudioLanguageGroup.check(checkedButton);
        binding.profileAudioLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // A checked id of -1 means the group was cleared, so nothing is saved.
            if (checkedId == -1) {
                return;
            }

            final String language;
            if (checkedId == binding.profileAudioEnglish.getId()) {
                language = "en";
            } else if (checkedId == binding.profileAudioPortuguese.getId()) {
                language = "pt";
            } else {
                // Any id other than the English or Portuguese buttons saves Spanish.
                language = "es";
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(languageKey, language)
                    // Choosing a language turns off the original-audio preference.
                    .putBoolean(getString(R.string.prefer_original_audio_key), false)
                    .apply();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to the previous one.
        finish();
        return true;
    }
}
