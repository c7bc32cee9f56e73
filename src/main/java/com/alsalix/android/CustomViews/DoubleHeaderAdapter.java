package com.alsalix.android.CustomViews;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter contract for two header levels. H holds header views and S holds sub header views. Each
 * level has its own id, create and bind methods.
 */
public interface DoubleHeaderAdapter<H extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> {

    /**
     * @param pos The position to get the header ID for
     * @return The id of the header
     */
    long getHeaderId(int pos);

    /**
     * @param pos The position to get the header ID for
     * @return The id of the sub header
     */
    long getSubHeaderId(int pos);

    /**
     * @param parent
     * @return a ViewHolder that will be used to display a header view.
     */
    H onCreateHeaderHolder(ViewGroup parent);

    S onCreateSubHeaderHolder(ViewGroup parent);

    /**
     * Bind the data for the header at the given position to the view held
     * by the given view holder
     *
     * @param holder   A view holder returned by {@link #onCreateHeaderHolder(ViewGroup)}
     * @param position The position of the header
     */
    void onBindHeaderHolder(H holder, int position);

    /**
     * Binds a holder returned by onCreateSubHeaderHolder for the given position.
     */
    void onBindSubHeaderHolder(S holder, int position);
}
