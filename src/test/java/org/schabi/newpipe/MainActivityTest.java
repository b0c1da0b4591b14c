/*
 * Checks the main screen under Robolectric: the tab strip, which section's page fills the fragment
 * holder, and the account entry both signed out and signed in. The signed-in test seeds a web
 * cookie and the stored identity before building the activity, because the assertions run right
 * after setup. It then clears the cookie and cycles pause and resume, to show that the entry is
 * read again on resume.
 */
package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.account.google.YouTubeWebLoginActivity;

/** The main screen: the five feed tabs and the account entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the current text of a TextView by id. The cast throws ClassCastException if the id
     * names another kind of view.
     */
    private static String text(final MainActivity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFiveTabsAndTheSignedOutEntry() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.mainTabs);
        assertEquals(5, tabs.getTabCount());
        final String[] titles = {"Home", "Shorts", "Music", "Subscriptions", "Library"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The first page is the HOME section, as read from the fragment's arguments;
        // requireArguments throws if the fragment was added without any.
        assertEquals("HOME", page.requireArguments().getString("section"));
        tabs.selectTab(tabs.getTabAt(2));
        // The tab change reaches the fragment holder through posted work, so the main looper is
        // idled before the holder is read again; tab index 2 maps to MUSIC.
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertEquals("MUSIC", page.requireArguments().getString("section"));

        assertEquals(activity.getString(R.string.account_sign_in), text(activity, R.id.mainAccountName));
        // performLongClick returns false when no listener consumed the press, so the signed-out
        // entry has no long-press action.
        assertFalse(activity.findViewById(R.id.mainAccountEntry).performLongClick());
        activity.findViewById(R.id.mainAccountEntry).performClick();
        // A plain tap starts the web login screen for a result, which is why the next
        // started-for-result intent is inspected rather than the next plain start.
        assertEquals(YouTubeWebLoginActivity.class.getName(), shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aYouTubeSessionWithAStoredIdentityShowsSignedIn() {
        // The cookie is set before the activity is built, since the signed-in state is asserted
        // straight after setup.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SID=abc");
        final Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so the activity sees these values.
        // The padded display name is expected back trimmed.
        context.getSharedPreferences("cyantube_google_account", Context.MODE_PRIVATE).edit()
                .putString("display_name", " Ann Lee ")
                .putString("email", "ann@example.com")
                .putString("avatar_url", "https://yt3.ggpht.com/ann=s88")
                .apply();
        final ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        assertEquals("Ann Lee", text(activity, R.id.mainAccountName));
        assertEquals("ann@example.com", text(activity, R.id.mainAccountEmail));
        assertTrue(activity.accountState.signedIn);
        assertEquals("https://yt3.ggpht.com/ann=s88", activity.accountState.avatarUrl);
        // Being signed in also stores a cookie string containing the web session cookie in the
        // downloader's shared cookie map under this key; signing out removes the key.
        assertTrue(DownloaderImpl.instance.mCookies.get("youtube_account_cookie_key").contains("SID=abc"));

        // Signed out on the web: the next resume shows the sign-in entry and drops the cookie.
        CookieManager.getInstance().removeAllCookies(null);
        // Pause then resume runs the account check again without recreating the activity, so the
        // same views are asserted afterwards.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.account_sign_in), text(activity, R.id.mainAccountName));
        assertEquals(View.GONE, activity.findViewById(R.id.mainAccountEmail).getVisibility());
        assertFalse(DownloaderImpl.instance.mCookies.containsKey("youtube_account_cookie_key"));
    }
}
