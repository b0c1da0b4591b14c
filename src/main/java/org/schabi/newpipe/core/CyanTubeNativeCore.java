package org.schabi.newpipe.core;

/**
 * Small JNI facade for CyanTube feed helpers.
 */
public final class CyanTubeNativeCore {
    static {
        // The library loads once, when the class is first initialized. If it is missing, that
        // first use throws UnsatisfiedLinkError.
        System.loadLibrary("cyantube_android_bridge");
    }

    /**
     * Only static native entry points exist, so the class is never instantiated.
     */
    private CyanTubeNativeCore() {
    }

    public static native boolean isTrustedFeedUrl(String url);

    public static native String libraryFeedUrl(String bareFeedUrl);

    public static native String normalizeFeedPayload(String jsonPayload);

    public static native String processFeedCache(String cacheJson);

    public static native String processFeedPagination(String paginationJson);

    /**
     * Plans metadata enrichment for up to {@code maxItems} feed rows.
     */
    public static native String planFeedMetadataEnrichment(String feedJson, int maxItems);

    /**
     * Returns whether the supplied relative-age text is classified as a recent feed age.
     */
    public static native boolean isRelativeFeedAge(String publishedText);
}
