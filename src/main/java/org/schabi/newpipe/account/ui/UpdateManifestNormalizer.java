/*
 * Rx mapping step between fetch and handler: it casts the fetched text to String and runs it
 * through the update manager's normalizer before the handler parses it.
 */
package org.schabi.newpipe.account.ui;

import io.reactivex.rxjava3.functions.Function;

public final class UpdateManifestNormalizer implements Function {
    @Override
    public final Object apply(Object manifest) {
        // A null native result becomes "", which the consumer treats as no update.
        return CyanTubeUpdateManager.normalizedManifestOrEmpty((String) manifest);
    }
}
