/*
 * Keeps its own copy of the items and maps each adapter position to an item index by subtracting
 * one when a header is set. setItems compares URLs position by position. A full match sends a
 * range change carrying METADATA_PAYLOAD, which the payload overload of onBindViewHolder turns
 * into a metadata-only update on shorts holders, and any other change rebinds everything. The
 * header holder wraps the caller's own view, so that view is taken out of any earlier parent
 * first.
 */
package org.schabi.newpipe.info_list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.info_list.holder.InfoItemHolder;
import org.schabi.newpipe.info_list.holder.InfoItemRowHolder;
import org.schabi.newpipe.info_list.holder.ShortsInfoItemHolder;

/**
 * Binds items to rows, or to full-screen shorts holders for a shorts list, below an optional
 * header view. New items with the same URLs in the same order only refresh the holders' texts,
 * so a short keeps its player.
 */
public final class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_SHORT = 2;
    /**
     * This object only marks an update, and the code checks only that the payload list is
     * non-empty.
     */
    private static final Object METADATA_PAYLOAD = new Object();

    private final InfoItemBuilder infoItemBuilder;
    private final boolean shorts;
    private final List<InfoItem> items = new ArrayList<>();
    @Nullable
    private View header;

    public InfoListAdapter(@NonNull final InfoItemBuilder infoItemBuilder, final boolean shorts) {
        this.infoItemBuilder = infoItemBuilder;
        this.shorts = shorts;
    }

    public void setHeader(@Nullable final View header) {
        // Only a different view triggers a rebind, so passing the same header again does nothing.
        if (this.header != header) {
            this.header = header;
            notifyDataSetChanged();
        }
    }

    public void setItems(@NonNull final List<? extends InfoItem> newItems) {
        // For example, old [a, b] and new [a, b] update in place, while new [b, a] or [a, b, c]
        // rebind everything. Two empty lists count as the same, and the range change then covers
        // zero items.
        boolean sameUrls = newItems.size() == items.size();
        for (int i = 0; sameUrls && i < newItems.size(); i++) {
            sameUrls = newItems.get(i).getUrl().equals(items.get(i).getUrl());
        }
        items.clear();
        items.addAll(newItems);
        if (sameUrls) {
            // The range starts after the header, so with a header and 3 items it covers positions
            // 1 to 3.
            notifyItemRangeChanged(header == null ? 0 : 1, items.size(), METADATA_PAYLOAD);
        } else {
            notifyDataSetChanged();
        }
    }

    public List<InfoItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size() + (header == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(final int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        return shorts ? TYPE_SHORT : TYPE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view may still sit in the parent of an earlier holder, and a view can
            // have only one parent, so it is detached first.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // RecyclerView needs its own LayoutParams on item views, here full width and a height
            // taken from the content.
            header.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) { };
        }
        return viewType == TYPE_SHORT ? new ShortsInfoItemHolder(infoItemBuilder, parent)
                : new InfoItemRowHolder(infoItemBuilder, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof InfoItemHolder itemHolder) {
            // The null binding means these rows never fill a playlist header.
            itemHolder.updateFromItem(items.get(position - (header == null ? 0 : 1)), null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 final int position, @NonNull final List<Object> payloads) {
        final int index = position - (header == null ? 0 : 1);
        // Only a shorts holder showing a stream item takes the light update. Every other case,
        // including an empty payload list, falls back to a full bind.
        if (!payloads.isEmpty() && holder instanceof ShortsInfoItemHolder shortHolder
                && items.get(index) instanceof StreamInfoItem stream) {
            shortHolder.updateMetadataFromItem(stream);
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
