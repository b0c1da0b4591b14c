/*
 * Scores images for ImageStrategy, where lower is better: kinds 1 and 2 give the distance of an
 * image's estimated pixel count from a target area, any higher kind gives the negated count, and
 * kind 0 tests a pair's count against value as a bound.
 */
package org.schabi.newpipe.util.image

import kotlin.math.abs

import org.schabi.newpipe.extractor.Image

// Several single-argument functions sharing one class; kind selects the behaviour.
class ImageSizeFunction(val value: Double, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val pair = o as Pair<*, *>
                val pixelCount = (pair.second as Number).toDouble()
                // Accepts estimates from 1 up to, but not including, value, the same rule as the
                // alternative-image filter.
                pixelCount >= 1.0 && pixelCount < value
            }

            // With value 16/9 the target is 5625 * 16/9 = 10000, a frame 75 pixels high, so a
            // 128x72 image scores |9216 - 10000| = 784.
            1 -> abs(ImageStrategy.estimatePixelCount(o as Image, value) - 5625.0 * value)

            2 -> abs(ImageStrategy.estimatePixelCount(o as Image, value) - 62500.0 * value)

            else -> -ImageStrategy.estimatePixelCount(o as Image, value)
        }
    }
}
