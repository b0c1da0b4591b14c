/*
 * Calls CoilHelper's two non-public thumbnail choosers through reflection, using the same width
 * and height lists. The card chooser must pick 480×270, and the detail chooser 1280×720.
 */
package org.schabi.newpipe.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.util.image.CoilHelper;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @Test
    public void nativeThumbnailChoiceForCardsAndDetails() throws Exception {
        final Method card = CoilHelper.class.getDeclaredMethod("chooseCardThumbnailIndex", int[].class, int[].class);
        final Method detail = CoilHelper.class.getDeclaredMethod("chooseDetailThumbnailIndex", int[].class, int[].class);
        card.setAccessible(true);
        detail.setAccessible(true);
        final int[] widths = {120, 480, 1280, -1};
        final int[] heights = {90, 270, 720, -1};
        assertEquals(1, card.invoke(CoilHelper.INSTANCE, widths, heights));
        assertEquals(2, detail.invoke(CoilHelper.INSTANCE, widths, heights));
        // If the only entry has unknown size (-1), the card chooser must return -1 rather than
        // index 0.
        assertEquals(-1, card.invoke(CoilHelper.INSTANCE, new int[] {-1}, new int[] {-1}));
    }
}
