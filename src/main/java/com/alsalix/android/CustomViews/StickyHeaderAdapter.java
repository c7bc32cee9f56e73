package com.alsalix.android.CustomViews;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A common interface for adapters that display sticky headers.
 * @param <T> The {@link RecyclerView.ViewHolder} class that this adapter uses to display header views.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * @param pos The position to get the header ID for
     * @return The id for the header at this position
     */
    long getHeaderId(int pos);

    /**
     *
     * @param parent
     * @return a ViewHolder that will be used to display a header view.
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Bind the data for the header at the given position to the view held
     * by the given view holder
     * @param holder A view holder returned by {@link #onCreateHeaderViewHolder(ViewGroup)}
     * @param position The position of the header
     */
    void onBindHeaderViewHolder(T holder, int position);
}
