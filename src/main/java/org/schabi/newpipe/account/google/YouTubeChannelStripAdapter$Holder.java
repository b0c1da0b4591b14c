package org.schabi.newpipe.account.google;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.schabi.newpipe.R;

public final class YouTubeChannelStripAdapter$Holder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView name;

    /**
     * Both views are looked up once per holder. If the item layout lacks either id, that field is
     * null.
     */
    public YouTubeChannelStripAdapter$Holder(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.subscriptionChannelAvatar);
        this.name = itemView.findViewById(R.id.subscriptionChannelName);
    }
}
