/*
 * A callback for list items; held and drag have empty defaults, so an implementer only has to
 * supply selected.
 */
package org.schabi.newpipe.util;

import androidx.recyclerview.widget.RecyclerView;

/** What a list does when one of its items is tapped, long-pressed or dragged. */
public interface OnClickGesture<T> {
    void selected(T selectedItem);

    default void held(final T selectedItem) {
    }

    default void drag(final T selectedItem, final RecyclerView.ViewHolder viewHolder) {
    }
}
