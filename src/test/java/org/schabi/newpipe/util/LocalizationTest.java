package org.schabi.newpipe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.util.image.CoilHelper;
import org.schabi.newpipe.util.image.ImageStrategy;
import org.schabi.newpipe.util.image.PreferredImageQuality;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @Test
    public void countsAndJoinedTexts() {
        final var context = RuntimeEnvironment.getApplication();
        assertEquals("999", Localization.shortCount(context, 999));
        assertEquals("1.2K", Localization.shortCount(context, 1_250));
        assertEquals("5M", Localization.shortCount(context, 5_000_000));
        assertEquals("2.1B", Localization.shortCount(context, 2_100_000_000L));
        assertEquals("1.2K views", Localization.shortViewCount(context, 1_200));
        assertEquals("a • b", Localization.concatenateStrings("a", "", "b"));
        assertEquals("3 days ago", Localization.relativeTimeOrTextual(null, "3 days ago"));
    }

    @Test
    public void imageChoiceFollowsTheQuality() {
        final List<Image> images = List.of(
                new Image("small", 90, 120, Image.ResolutionLevel.LOW),
                new Image("medium", 240, 426, Image.ResolutionLevel.MEDIUM),
                new Image("large", 720, Image.WIDTH_UNKNOWN, Image.ResolutionLevel.HIGH));
        assertEquals("small", ImageStrategy.choosePreferredImage(images, PreferredImageQuality.LOW));
        assertEquals("medium", ImageStrategy.choosePreferredImage(images));
        assertEquals("large", ImageStrategy.choosePreferredImage(images, PreferredImageQuality.HIGH));
        assertNull(ImageStrategy.choosePreferredImage(images, PreferredImageQuality.NONE));
        assertNull(ImageStrategy.choosePreferredImage(List.of()));
    }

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
        assertEquals(-1, card.invoke(CoilHelper.INSTANCE, new int[] {-1}, new int[] {-1}));
    }
}
