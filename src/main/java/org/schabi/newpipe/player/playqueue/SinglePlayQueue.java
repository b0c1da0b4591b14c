/*
 * Makes a concrete play queue over the given items; its constructor takes the items before the
 * index, the reverse of the superclass.
 */
package org.schabi.newpipe.player.playqueue;

import java.util.List;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** A queue of the given streams that starts at index. */
public final class SinglePlayQueue extends PlayQueue {
    public SinglePlayQueue(final List<StreamInfoItem> items, final int index) {
        super(index, items);
    }
}
