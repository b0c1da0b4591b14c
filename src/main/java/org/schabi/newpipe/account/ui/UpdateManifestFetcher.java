/*
 * Blocking Callable that fetches the update manifest over the network and returns only the
 * response body text. IOException and ReCaptchaException pass to the caller, such as the Rx chain
 * that runs it.
 */
package org.schabi.newpipe.account.ui;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.schabi.newpipe.DownloaderImpl;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public final class UpdateManifestFetcher implements Callable {
    /**
     * The raw Callable type makes the result an Object; the normalizer casts it back to String.
     */
    @Override
    public final Object call() throws IOException, ReCaptchaException {
        // Fetches the manifest text. The query's version code matches the 55 used for
        // normalization.
        // The setting cyantube.update.url points the manifest's address elsewhere.
        return DownloaderImpl.getInstance()
                .get(System.getProperty("cyantube.update.url", "https://updates.example/latest.json")
                        + "?installed=55").responseBody();
    }
}
