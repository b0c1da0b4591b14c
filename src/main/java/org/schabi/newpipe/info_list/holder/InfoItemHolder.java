/*
 * Base of the list holders. Each subclass passes its layout id, which is inflated with the
 * builder's context against the parent without attaching it, as RecyclerView requires. The builder
 * is kept for click gestures and strings. updateFromItem is the single bind entry point the
 * adapter calls with each item. The playlist binding would let a holder also fill a playlist
 * header, and the adapter in this code passes null.
 */
package org.schabi.newpipe.info_list.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import org.schabi.newpipe.databinding.PlaylistHeaderBinding;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.info_list.InfoItemBuilder;

/** A list row built from a layout inflated for the parent list. */
public abstract class InfoItemHolder extends RecyclerView.ViewHolder {
    protected final InfoItemBuilder itemBuilder;

    public InfoItemHolder(@NonNull final InfoItemBuilder infoItemBuilder,
                          @LayoutRes final int layoutId, @NonNull final ViewGroup parent) {
        super(LayoutInflater.from(infoItemBuilder.getContext()).inflate(layoutId, parent, false));
        this.itemBuilder = infoItemBuilder;
    }

    public abstract void updateFromItem(@NonNull InfoItem infoItem,
                                        @Nullable PlaylistHeaderBinding playlistBinding);
}
