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
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.util.image.CoilHelper;

/** The subscribed channels as avatars with names; a tap hands the channel on. */
public final class YouTubeChannelStripAdapter
        extends RecyclerView.Adapter<YouTubeChannelStripAdapter.Holder> {
    private final List<ChannelInfoItem> channels = new ArrayList<>();
    private final Consumer<ChannelInfoItem> onClick;

    public YouTubeChannelStripAdapter(final Consumer<ChannelInfoItem> onClick) {
        this.onClick = onClick;
    }

    public void setChannels(final List<ChannelInfoItem> shown) {
        channels.clear();
        channels.addAll(shown);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent,
                                     final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_subscription_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder,
                                 final int position) {
        final ChannelInfoItem channel = channels.get(position);
        if (holder.name != null) {
            holder.name.setText(channel.getName());
        }
        if (holder.avatar != null) {
            CoilHelper.loadAvatar(holder.avatar, channel.getThumbnails());
        }
        holder.itemView.setOnClickListener(v -> onClick.accept(channel));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;

        /**
         * Both views are looked up once per holder. If the item layout lacks either id, that field is
         * null.
         */
        public Holder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.subscriptionChannelAvatar);
            this.name = itemView.findViewById(R.id.subscriptionChannelName);
        }
    }
}
