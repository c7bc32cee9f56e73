/*
 * Tracks selected adapter positions in a sparse map that holds only true entries, so its size is
 * the selection count and its keys are the selected positions; each toggle or clear calls
 * notifyItemChanged on the positions it changes, so subclasses can redraw those rows using
 * isSelected.
 */
package com.alsalix.android.Utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that keeps which positions are selected (for a multi-choice action mode).
 * Each change redraws the rows it touches.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "SelectableAdapter";

    private final SparseBooleanArray mSelectedItems = new SparseBooleanArray();

    public boolean isSelected(int position) {
        return mSelectedItems.get(position, false);
    }

    public void toggleSelection(int position) {
        if (mSelectedItems.get(position, false)) {
            // Deselecting removes the key rather than storing false, which keeps
            // getSelectedItemCount equal to the map's size.
            mSelectedItems.delete(position);
        } else {
            mSelectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // The positions are copied before clearing, because after clear nothing is left to tell
        // which rows to redraw.
        List<Integer> selection = getSelectedItems();
        mSelectedItems.clear();
        for (Integer position : selection) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedItemCount() {
        return mSelectedItems.size();
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>(mSelectedItems.size());
        for (int i = 0; i < mSelectedItems.size(); i++) {
            items.add(mSelectedItems.keyAt(i));
        }
        return items;
    }
}
