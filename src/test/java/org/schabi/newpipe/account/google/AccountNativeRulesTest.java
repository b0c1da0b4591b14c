/*
 * Checks GoogleAccountController's static rules directly: which cookie strings count as signed in,
 * which avatar URLs are accepted, how a session cache key is derived and when a change of account
 * counts as committed. It also checks that the sign-in, switch and manage entry URLs resolve to
 * pages YouTubeWebLoginActivity accepts.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native account rules, through GoogleAccountController's declarations. */
@RunWith(RobolectricTestRunner.class)
public class AccountNativeRulesTest {

    @Test
    public void sessionCookiesAndAvatarHosts() {
        // An SID cookie anywhere in the header counts as signed in. HSID, whose name contains SID,
        // does not, and empty or null input gives false.
        assertTrue(GoogleAccountController.isSignedInCookie("PREF=f1; SID=abc; YSC=x"));
        assertFalse(GoogleAccountController.isSignedInCookie("PREF=f1; YSC=x; HSID=h"));
        assertFalse(GoogleAccountController.isSignedInCookie(""));
        assertFalse(GoogleAccountController.isSignedInCookie(null));

        assertTrue(GoogleAccountController.isYouTubeChannelAvatarUrl("https://yt3.ggpht.com/a=s88"));
        assertTrue(GoogleAccountController.isYouTubeChannelAvatarUrl("https://yt3.googleusercontent.com/a"));
        // Only https on the exact yt3 hosts passes: plain http is rejected, and so is a host that
        // merely begins with an accepted one.
        assertFalse(GoogleAccountController.isYouTubeChannelAvatarUrl("http://yt3.ggpht.com/a"));
        assertFalse(GoogleAccountController.isYouTubeChannelAvatarUrl("https://yt3.ggpht.com.evil.example/a"));
        assertFalse(GoogleAccountController.isYouTubeChannelAvatarUrl(null));
    }

    @Test
    public void sessionKeysAndAccountSwitches() {
        final String key = GoogleAccountController.sessionCacheKey("SID=abc; YSC=1");
        // The key ignores cookie order and the values of other cookies. Two headers with the same
        // SID give the same key, and a different SID gives another.
        assertEquals(key, GoogleAccountController.sessionCacheKey("YSC=2; SID=abc"));
        final String other = GoogleAccountController.sessionCacheKey("SID=def");
        assertNotEquals(key, other);
        final String signedOut = GoogleAccountController.sessionCacheKey("");

        // A new session key, or a pick on the chooser, commits; nothing changed, still on the
        // chooser without an identity, or signed out does not.
        assertTrue(GoogleAccountController.hasCommittedAccountSwitch(key, other, false, false));
        // Same key, with the third flag set: committed.
        assertTrue(GoogleAccountController.hasCommittedAccountSwitch(key, key, true, false));
        // Same key and no flags: not committed.
        assertFalse(GoogleAccountController.hasCommittedAccountSwitch(key, key, false, false));
        // A new key with the fourth flag set: not committed.
        assertFalse(GoogleAccountController.hasCommittedAccountSwitch(key, other, true, true));
        // A signed-out key, taken from an empty header, does not commit even with the third flag
        // set.
        assertFalse(GoogleAccountController.hasCommittedAccountSwitch(key, signedOut, true, false));

        // The sign-in and manage URLs parse to hosts that isTrustedLoginHost accepts, and the
        // switch URL is recognised as the channel chooser.
        assertTrue(YouTubeWebLoginActivity.isTrustedLoginHost(
                Uri.parse(GoogleAccountController.signInEntryUrl()).getHost()));
        assertTrue(YouTubeWebLoginActivity.isChannelChooser(GoogleAccountController.switchAccountEntryUrl()));
        assertTrue(YouTubeWebLoginActivity.isTrustedLoginHost(
                Uri.parse(GoogleAccountController.manageAccountEntryUrl()).getHost()));
    }
}
