/*
 * Copies the name, avatar URL and e-mail extras of a successful activity result into the
 * controller's preferences. It then bumps the shared session revision and asks the controller to
 * refresh.
 */
package us.shandian.giga.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.schabi.newpipe.account.google.GoogleAccountController;

/**
 * Result callback of the web sign-in (kind 2, target: the GoogleAccountController): stores the
 * returned avatar, name and e-mail and refreshes the account state with the success toast.
 */
public final class WebSignInResultCallback
        implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public WebSignInResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // The cast comes before the result is checked, so a target that is not a
        // GoogleAccountController fails even on a cancelled result.
        final GoogleAccountController controller = (GoogleAccountController) this.target;
        final Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return;
        }
        final SharedPreferences.Editor editor = controller.preferences.edit()
                .putString("display_name", data.getStringExtra("youtube_display_name"))
                .putString("avatar_url", data.getStringExtra("youtube_avatar_url"));
        final String email = data.getStringExtra("youtube_email");
        // A missing e-mail clears the stored one, so the previous account's address is not kept.
        if (email == null) {
            editor.remove("email");
        } else {
            editor.putString("email", email);
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values when the refresh below reads them.
        editor.apply();
        // Feed screens compare this revision to notice the account change.
        GoogleAccountController.SESSION_REVISION.incrementAndGet();
        controller.refreshSessionState(true);
    }
}
