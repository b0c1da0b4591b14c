/*
 * Picks and loads image URLs into views through Coil's singleton loader. Card, avatar and
 * thumbnail loaders choose one URL from a list of Image entries, either with ImageStrategy or with
 * an index from a native library. The chosen URL is passed to getImageRequest, which normalizes
 * it, sets the fallback drawable and uses the URL as both cache keys. The request is then enqueued
 * against an ImageView, or run blocking for a Bitmap. The progress variant shows a progress view
 * while loading and, on failure, retries once with a smaller image.
 */
package org.schabi.newpipe.util.image

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes

import coil3.SingletonImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.ImageResult
import coil3.request.SuccessResult
import coil3.request.error
import coil3.request.placeholder
import coil3.target.ImageViewTarget
import coil3.toBitmap

import kotlinx.coroutines.runBlocking

import org.schabi.newpipe.R
import org.schabi.newpipe.extractor.Image

object CoilHelper {

    /**
     * The native library has to be loaded before either external function is called; the object's
     * first access triggers this.
     */
    init {
        System.loadLibrary("cyantube_android_bridge")
    }

    private external fun chooseCardThumbnailIndex(widths: IntArray, heights: IntArray): Int
    private external fun chooseDetailThumbnailIndex(widths: IntArray, heights: IntArray): Int

    @JvmStatic
    fun chooseCardImage(context: Context, images: List<Image>): String? {
        if (!ImageStrategy.shouldLoadImages()) {
            return null
        }
        // Screens with a smallest width of 600dp or more request HIGH quality; smaller screens use
        // the strategy's default quality.
        val smallestDimen = context.resources.configuration.smallestScreenWidthDp
        return if (smallestDimen >= 600) {
            ImageStrategy.choosePreferredImage(images, PreferredImageQuality.HIGH)
        } else {
            ImageStrategy.choosePreferredImage(images)
        }
    }

    @JvmStatic
    fun loadThumbnail(imageView: ImageView, images: List<Image>) {
        // If the strategy gives no URL, the last entry is tried and then the first; an empty list
        // leaves null, which ends in the placeholder drawable.
        val preferredUrl = ImageStrategy.choosePreferredImage(images, PreferredImageQuality.HIGH)
            ?: images.lastOrNull()?.url
            ?: images.firstOrNull()?.url

        loadImageDefault(imageView, normalizeUrl(preferredUrl), R.drawable.placeholder_thumbnail_video, true)
    }

    @JvmStatic
    fun loadAvatar(imageView: ImageView, images: List<Image>) {
        val preferredUrl = ImageStrategy.choosePreferredImage(images, PreferredImageQuality.HIGH)
            ?: images.lastOrNull()?.url
            ?: images.firstOrNull()?.url

        loadImageDefault(imageView, normalizeUrl(preferredUrl), R.drawable.placeholder_person, true)
    }

    fun loadDetailsThumbnail(imageView: ImageView, images: List<Image>) {
        val widths = images.map { it.width }.toIntArray()
        val heights = images.map { it.height }.toIntArray()
        // getOrNull turns any index outside the list, such as a negative one, into null, so the
        // URL then comes from ImageStrategy.
        val index = chooseDetailThumbnailIndex(widths, heights)
        val image = images.getOrNull(index)

        val urlToLoad = image?.url ?: ImageStrategy.choosePreferredImage(images)
        loadImageDefault(imageView, urlToLoad, R.drawable.placeholder_thumbnail_video, false)
    }

    @JvmStatic
    fun loadAvatar(imageView: ImageView, url: String?) {
        loadImageDefault(imageView, normalizeUrl(url), R.drawable.placeholder_person, true)
    }

    fun loadPlaylistThumbnail(imageView: ImageView, images: List<Image>) {
        val widths = images.map { it.width }.toIntArray()
        val heights = images.map { it.height }.toIntArray()
        val index = chooseCardThumbnailIndex(widths, heights)
        val image = images.getOrNull(index)

        val urlToLoad = image?.url ?: ImageStrategy.choosePreferredImage(images)
        loadImageDefault(imageView, urlToLoad, R.drawable.placeholder_thumbnail_playlist, true)
    }

    @JvmStatic
    fun normalizeUrl(url: String?): String? {
        // Null, empty or whitespace-only input returns null, and getImageRequest then loads no
        // data and shows the fallback.
        if (url.isNullOrBlank()) return null
        var out = url.trim()

        if (out.startsWith("//")) {
            out = "https:$out"
        } else if (out.startsWith("http://")) {
            out = "https://" + out.substring(7)
        }

        if (out.contains("googleusercontent.com") || out.contains("ggpht.com") || out.contains("yt3.")) {
            if (out.contains("=s")) {
                // A size parameter such as "=s88-c" becomes "=s800-c"; "=s" with no digits after
                // it is left unchanged by the regex.
                out = out.replace(Regex("=s\\d+"), "=s800")
            }
        }

        if (out.contains("i.ytimg.com/vi/")) {
            if (out.endsWith("/mqdefault.jpg") || out.endsWith("/default.jpg")) {
                // For example, ".../vi/ID/mqdefault.jpg" becomes ".../vi/ID/hqdefault.jpg"; the
                // regex anchors on the end of the string, so only the final file name is changed.
                out = out.replace(Regex("/(mqdefault|default)\\.jpg$"), "/hqdefault.jpg")
            }
        }
        return out
    }

    @JvmStatic
    fun loadImageDefault(
        imageView: ImageView,
        url: String?,
        @DrawableRes fallback: Int,
        animate: Boolean
    ) {
        // The URL is normalized again inside getImageRequest, so callers may pass raw URLs.
        getImageRequest(imageView.context, url, fallback, animate)
            .target(ImageViewTarget(imageView))
            .build()
            .let { request -> SingletonImageLoader.get(imageView.context).enqueue(request) }
    }

    @JvmStatic
    fun loadBitmapBlocking(context: Context, @DrawableRes fallback: Int, url: String?): Bitmap? {
        val loader = SingletonImageLoader.get(context)
        val request = getImageRequest(context, normalizeUrl(url), fallback, true).build()
        // runBlocking blocks the calling thread until Coil finishes, so this must not run on the
        // main thread; the result is null when no image comes back.
        val result = runBlocking<ImageResult> { loader.execute(request) }
        return result.image?.toBitmap()
    }

    @JvmStatic
    fun loadImageWithProgress(
        imageView: ImageView,
        images: List<Image>,
        @DrawableRes fallback: Int,
        progress: View
    ) {
        val url = chooseCardImage(imageView.context, images)
        val original = images.firstOrNull { it.url == url }

        // pick the largest smaller image (estimated for a 16:9 frame) as a lower quality alternative
        val thumbnailUrl = original?.let { base ->
            val baseMetric = ImageStrategy.estimatePixelCount(base, 16.0 / 9.0)
            // Example: base metric 900000 and others 230000, 57000 and 0 gives 230000, because 0
            // falls below the lower bound of 1 and anything equal to or above the base is
            // excluded.
            images.asSequence()
                .filter { it.url != base.url }
                .map { it to ImageStrategy.estimatePixelCount(it, 16.0 / 9.0) }
                .filter { it.second in 1.0..<baseMetric }
                .maxByOrNull { it.second }
                ?.first?.url
        }

        enqueueImageWithProgress(imageView, url, thumbnailUrl, fallback, progress)
    }

    @JvmStatic
    fun getImageRequest(
        context: Context,
        url: String?,
        @DrawableRes fallback: Int,
        animate: Boolean
    ): ImageRequest.Builder {
        // finalUrl is null when the URL is blank or image loading is turned off, so both cache
        // keys are null as well and the error drawable is shown.
        val finalUrl = normalizeUrl(url)
            ?.takeIf { it.isNotEmpty() && ImageStrategy.shouldLoadImages() }

        return ImageRequest.Builder(context).apply {
            data(finalUrl)
            error(fallback)
            memoryCacheKey(finalUrl)
            diskCacheKey(finalUrl)

            // The placeholder is skipped only when there is no URL and animate is false.
            if (finalUrl != null || animate) {
                placeholder(fallback)
            }
        }
    }

    @JvmStatic
    fun enqueueImageWithProgress(
        imageView: ImageView,
        imageUrl: String?,
        thumbnailUrl: String?,
        @DrawableRes fallback: Int,
        progress: View
    ) {
        // The progress view is shown before enqueueing, so it is already visible before onStart
        // runs.
        progress.visibility = View.VISIBLE

        getImageRequest(imageView.context, imageUrl, fallback, true)
            .target(ImageViewTarget(imageView))
            .listener(
                object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                        progress.visibility = View.VISIBLE
                    }

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        progress.visibility = View.GONE
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        progress.visibility = View.GONE
                        // fall back to the lower quality image, if there is one
                        if (thumbnailUrl != null) {
                            // This retry goes through loadImageDefault without a listener, so a
                            // second failure shows the fallback and does not start another retry.
                            loadImageDefault(imageView, thumbnailUrl, fallback, true)
                        }
                    }
                }
            )
            .let { request -> SingletonImageLoader.get(imageView.context).enqueue(request.build()) }
    }
}
