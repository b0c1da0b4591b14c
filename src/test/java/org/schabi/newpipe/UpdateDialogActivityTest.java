/*
 * Starts UpdateDialogActivity with the force flag and checks that both cancel buttons are hidden,
 * so a forced update offers no way to dismiss the dialog.
 */
package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    /**
     * Builds any activity type with the given intent, runs it through setup and returns the
     * instance.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    @Test
    public void forcedUpdateOffersNoCancel() {
        // The intent is addressed from the application context, and UPDATE_FORCE is the only extra
        // set.
        Intent intent = new Intent(App.getContext(), UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.UPDATE_FORCE, true);
        UpdateDialogActivity activity = start(UpdateDialogActivity.class, intent);
        assertEquals(View.GONE, activity.findViewById(R.id.ib_left_cancel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_left_cancel2).getVisibility());
    }
}
