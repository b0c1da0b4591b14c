package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    @Test
    public void updateDialogReturnsTheUsersChoice() {
        Intent intent = new Intent(App.getContext(), UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.EXTRA_STRING_MESSAGE, "version 2");
        UpdateDialogActivity activity = start(UpdateDialogActivity.class, intent);
        assertEquals("version 2", ((TextView) activity.findViewById(R.id.tv_update_message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_left_cancel).getVisibility());

        activity.findViewById(R.id.ib_left_cancel).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra(UpdateDialogActivity.EXTRA_BOOL_CONFIRM, true));

        activity = start(UpdateDialogActivity.class, intent);
        activity.findViewById(R.id.ib_right_confirm).performClick();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(UpdateDialogActivity.EXTRA_BOOL_CONFIRM, false));
    }

    @Test
    public void forcedUpdateOffersNoCancel() {
        Intent intent = new Intent(App.getContext(), UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.UPDATE_FORCE, true);
        UpdateDialogActivity activity = start(UpdateDialogActivity.class, intent);
        assertEquals(View.GONE, activity.findViewById(R.id.ib_left_cancel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_left_cancel2).getVisibility());
    }

    @Test
    public void quitDialogAnswersConfirmWithResultThree() {
        UpdateDialogActivity2 activity = start(UpdateDialogActivity2.class,
                new Intent(App.getContext(), UpdateDialogActivity2.class));
        assertEquals(activity.getString(R.string.quit),
                ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.mac_text).getVisibility());
        activity.findViewById(R.id.ib_right_confirm).performClick();
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent()
                .getBooleanExtra(UpdateDialogActivity2.EXTRA_BOOL_CONFIRM2, false));
    }

    @Test
    public void notAuthorizedDialogShowsTheMacAndCannotBeLeft() {
        Intent intent = new Intent(App.getContext(), UpdateDialogActivity2.class)
                .putExtra(UpdateDialogActivity2.IS_MAC, true)
                .putExtra(UpdateDialogActivity2.MAC, "02:00:00:00:00:01");
        UpdateDialogActivity2 activity = start(UpdateDialogActivity2.class, intent);
        assertEquals(activity.getString(R.string.not_authorized),
                ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals("MAC= 02:00:00:00:00:01",
                ((TextView) activity.findViewById(R.id.mac_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_layout).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
