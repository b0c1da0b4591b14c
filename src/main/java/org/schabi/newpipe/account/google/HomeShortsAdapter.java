package org.schabi.newpipe.account.google;

import android.view.LayoutInflater;
import android.view.ViewGroup;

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
public final class HomeShortsAdapter extends RecyclerView.Adapter<HomeShortsAdapter$Holder> {
    private final List<StreamInfoItem> items = new ArrayList<>();
    private final Consumer<StreamInfoItem> onClick;

    public HomeShortsAdapter(final Consumer<StreamInfoItem> onClick) {
        this.onClick = onClick;
    }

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
    public HomeShortsAdapter$Holder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                       final int viewType) {
        return new HomeShortsAdapter$Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_home_short_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeShortsAdapter$Holder holder,
                                 final int position) {
        final StreamInfoItem item = items.get(position);
        holder.title.setText(item.getName());
        holder.views.setText(item.getViewCount() < 0 ? ""
                : Localization.shortViewCount(holder.itemView.getContext(), item.getViewCount()));
        CoilHelper.loadThumbnail(holder.thumbnail, item.getThumbnails());
        holder.itemView.setOnClickListener(v -> onClick.accept(item));
    }
}
