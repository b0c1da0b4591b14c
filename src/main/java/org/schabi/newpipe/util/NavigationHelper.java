package org.schabi.newpipe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class NavigationHelper {
    private NavigationHelper() {
    }

    /** An intent that opens the link in this app; throws for a link the service doesn't know. */
    public static Intent getIntentByLink(final Context context, final StreamingService service,
                                         final String url) throws ExtractionException {
        final StreamingService.LinkType linkType = service.getLinkTypeByUrl(url);
        if (linkType == StreamingService.LinkType.NONE) {
            throw new ExtractionException("Url not known to service " + service.getServiceId() + ": " + url);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.getPackageName())
                .putExtra("key_service_id", service.getServiceId())
                .putExtra("key_link_type", linkType.name());
    }
}
