package org.schabi.newpipe.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native manifest and checksum rules, through CyanTubeUpdateManager's declarations. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManifestTest {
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
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty(manifest(55)));
        final JSONObject missing = new JSONObject(manifest(56));
        missing.remove("sha256");
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty(missing.toString()));
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty(
                manifest(56).replace("cyantube.apk\"", "../cyantube.apk\"")));
        assertEquals("", CyanTubeUpdateManager.normalizedManifestOrEmpty("not json"));
    }

    @Test
    public void checksumMatchesOnlyTheFile() throws Exception {
        final Method verify = CyanTubeUpdateManager.class
                .getDeclaredMethod("verifyFileSha256", String.class, String.class);
        verify.setAccessible(true);
        final File file = File.createTempFile("update", ".apk");
        Files.writeString(file.toPath(), "hello");
        assertTrue((Boolean) verify.invoke(null, file.getPath(), SHA));
        assertFalse((Boolean) verify.invoke(null, file.getPath(), SHA.replace('2', '3')));
        assertTrue(file.delete());
        assertFalse((Boolean) verify.invoke(null, file.getPath(), SHA));
    }
}
