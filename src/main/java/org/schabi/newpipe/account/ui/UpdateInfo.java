/*
 * Immutable holder for the parsed manifest fields; accept builds it, and the download steps read
 * version, apkUrl and fileName from it.
 */
package org.schabi.newpipe.account.ui;

/** The update the manifest offers, as normalized by the native library. */
public final class UpdateInfo {
    public final String version;
    /**
     * From the manifest's apk key, parsed as the download URI.
     */
    public final String apkUrl;
    public final String fileName;
    /** The size in bytes as text, "" when the manifest gives none. */
    public final String size;
    public final String sha256;

    public UpdateInfo(final String version, final String apkUrl, final String fileName,
                      final String size, final String sha256) {
        this.version = version;
        this.apkUrl = apkUrl;
        this.fileName = fileName;
        this.size = size;
        this.sha256 = sha256;
    }
}
