/*
 * Chooses which of several image variants to load. Each image is scored with ImageSizeFunction for
 * the requested quality, and the URL of the lowest score is taken; quality NONE turns loading off
 * and yields no URL.
 */
package org.schabi.newpipe.util.image

import org.schabi.newpipe.extractor.Image

object ImageStrategy {
    /** The quality used when a caller names none; NONE would turn image loading off. */
    private val preferredImageQuality = PreferredImageQuality.MEDIUM

    @JvmStatic
    fun shouldLoadImages(): Boolean = preferredImageQuality != PreferredImageQuality.NONE

    /**
     * The image's pixel count; a missing side is derived from the other with widthOverHeight, and
     * an image of unknown size counts 0.
     */
    @JvmStatic
    fun estimatePixelCount(image: Image, widthOverHeight: Double): Double {
        val width = image.width
        val height = image.height
        return when {
            height > 0 && width > 0 -> width.toDouble() * height
            // Height only: the width is the height times widthOverHeight, so 90 high at 16/9 gives
            // 90 * 90 * 16/9 = 14400.
            height > 0 -> height * height * widthOverHeight
            width > 0 -> width * width / widthOverHeight
            else -> 0.0
        }
    }

    @JvmStatic
    fun choosePreferredImage(images: List<Image>): String? =
        choosePreferredImage(images, preferredImageQuality)

    /** LOW and MEDIUM take the image closest to 75 / 250 pixels high (16:9), HIGH the largest. */
    @JvmStatic
    fun choosePreferredImage(images: List<Image>, quality: PreferredImageQuality): String? {
        if (quality == PreferredImageQuality.NONE) {
            return null
        }
        // The ordinal selects the kind, LOW 1, MEDIUM 2 and HIGH 3, so HIGH scores each image by
        // its negated count.
        val distance = ImageSizeFunction(16.0 / 9.0, quality.ordinal)
        // An empty list gives null, and on a tie minByOrNull keeps the first image.
        return images.minByOrNull { distance.invoke(it) as Double }?.url
    }
}
