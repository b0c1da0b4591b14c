/*
 * Builds navigation for links and video screens. getIntentByLink asks the service what kind of
 * link a URL is and wraps it in a VIEW intent limited to this app's package, with the service id
 * and link type as extras. openVideoDetailFragment swaps a new video detail fragment into the
 * player holder.
 */
package org.schabi.newpipe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.fragments.detail.VideoDetailFragment;
import org.schabi.newpipe.player.playqueue.PlayQueue;

public final class NavigationHelper {
    private NavigationHelper() {
    }

    /** An intent that opens the link in this app; throws for a link the service doesn't know. */
    public static Intent getIntentByLink(final Context context, final StreamingService service,
                                         final String url) throws ExtractionException {
        final StreamingService.LinkType linkType = service.getLinkTypeByUrl(url);
        if (linkType == StreamingService.LinkType.NONE) {
            // A URL the service doesn't recognise never becomes an intent; the exception message
            // carries the service id and the URL.
            throw new ExtractionException("Url not known to service " + service.getServiceId() + ": " + url);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.getPackageName())
                .putExtra("key_service_id", service.getServiceId())
                .putExtra("key_link_type", linkType.name());
    }

    /**
     * Shows the video screen for url in the host's player holder, replacing the one shown there;
     * it loads the video and plays it.
     */
    public static void openVideoDetailFragment(final Context context,
                                               final FragmentManager fragmentManager,
                                               final int serviceId, final String url,
                                               final String title, final PlayQueue playQueue,
                                               final boolean switchingPlayers) {
        // No back stack entry is added, so Back doesn't return to the fragment this replaces.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_player_holder,
                        VideoDetailFragment.getInstance(serviceId, url, title))
                .commit();
    }
}
