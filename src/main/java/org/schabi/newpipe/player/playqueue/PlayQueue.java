/*
 * Holds a queue's streams, copied from the caller's list so later changes to that list don't reach
 * the queue, and a starting index that isn't checked against the list's size.
 */
package org.schabi.newpipe.player.playqueue;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** The streams to play in order and the index of the one playing. */
public abstract class PlayQueue {
    private final List<StreamInfoItem> streams;
    private final int index;

    protected PlayQueue(final int index, final List<StreamInfoItem> streams) {
        this.streams = new ArrayList<>(streams);
        this.index = index;
    }
}
