/*
 * Feeds the horizontal shelf of shorts. setItems copies a new list in and redraws every row,
 * onCreateViewHolder inflates one list_home_short_item per slot, and onBindViewHolder fills the
 * title, view count and thumbnail and sends a tap to the consumer given at construction.
 */
package org.schabi.newpipe.account.google;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.util.Localization;
import org.schabi.newpipe.util.image.CoilHelper;

/** The row of shorts the Home section shows above its list; a tap hands the short on. */
public final class HomeShortsAdapter extends RecyclerView.Adapter<HomeShortsAdapter.Holder> {
    /**
     * Filled by copying in setItems, so later changes to the caller's list are not seen here.
     */
    private final List<StreamInfoItem> items = new ArrayList<>();
    private final Consumer<StreamInfoItem> onClick;

    public HomeShortsAdapter(final Consumer<StreamInfoItem> onClick) {
        this.onClick = onClick;
    }

    /**
     * Any list, even an empty one, replaces all items; notifyDataSetChanged redraws every row
     * because no diff is computed.
     */
    public void setItems(final List<StreamInfoItem> shorts) {
        items.clear();
        items.addAll(shorts);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent,
                                     final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_home_short_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder,
                                 final int position) {
        final StreamInfoItem item = items.get(position);
        holder.title.setText(item.getName());
        // A negative count is the parser's -1 for a missing value, so the text is left blank
        // instead of showing a number.
        holder.views.setText(item.getViewCount() < 0 ? ""
                : Localization.shortViewCount(holder.itemView.getContext(), item.getViewCount()));
        CoilHelper.loadThumbnail(holder.thumbnail, item.getThumbnails());
        // The listener is set on every bind because a recycled view would otherwise still open the
        // item it showed before.
        holder.itemView.setOnClickListener(v -> onClick.accept(item));
    }

    /**
     * Looks up the thumbnail and two text views once per item view, so binding does not repeat
     * findViewById.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView views;

        public Holder(@NonNull final View view) {
            super(view);
            thumbnail = view.findViewById(R.id.homeShortThumbnail);
            title = view.findViewById(R.id.homeShortTitle);
            views = view.findViewById(R.id.homeShortViews);
        }
    }
}
