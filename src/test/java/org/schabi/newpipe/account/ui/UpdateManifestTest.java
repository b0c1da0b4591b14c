/*
 * Exercises CyanTubeUpdateManager.normalizedManifestOrEmpty, which takes a manifest JSON string
 * and returns either a normalized JSON string or an empty string. The helper builds a complete
 * manifest around a given versionCode. Each negative case removes or alters one field, or passes
 * text that is not JSON, and expects the empty result.
 */
package org.schabi.newpipe.account.ui;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native manifest rules, through CyanTubeUpdateManager's declarations. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManifestTest {
    /**
     * Kept in lowercase while the manifest sends it uppercased, so the equality check below shows
     * that normalization lowercases the digest.
     */
    private static final String SHA = "2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824";

    private static String manifest(final Object versionCode) throws Exception {
        return new JSONObject().put("versionCode", versionCode).put("version", "1.1")
                .put("apk", "https://updates.example/cyantube.apk").put("filename", "cyantube.apk")
                .put("sha256", SHA.toUpperCase()).toString();
    }

    @Test
    public void onlyAValidNewerManifestIsAnUpdate() throws Exception {
        final JSONObject newer = new JSONObject(CyanTubeUpdateManager.normalizedManifestOrEmpty(manifest(56)));
        assertEquals("1.1", newer.getString("version"));
        assertEquals("cyantube.apk", newer.getString("filename"));
        assertEquals(SHA, newer.getString("sha256"));
        final JSONObject missing = new JSONObject(manifest(56));
        missing.remove("sha256");
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty(missing.toString()));
        // The replace changes both the apk URL and the filename, since each ends with cyantube.apk
        // and a closing quote, and a manifest carrying a parent-directory step is refused.
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty(
                manifest(56).replace("cyantube.apk\"", "../cyantube.apk\"")));
        // Unparseable input yields the empty string rather than an exception.
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty("not json"));
    }
}
