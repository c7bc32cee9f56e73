/*
 * Reuses the platform's select_dialog_item row and adds a left icon to its text view, taken from a
 * parallel array at the same position.
 */
package com.alsalix.android.Adapter.Workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Dialog list adapter: row i shows items[i] with the drawable images[i] on its left.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private static final String TAG = "ArrayAdapterWithIcon";

    private final Integer[] mImages;

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, android.R.layout.select_dialog_item, items);
        mImages = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // images must be at least as long as items, or this index throws; an entry of 0 leaves
        // that row without an icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(mImages[position], 0, 0, 0);
        // Converts 12dp to pixels, so a density of 2.0 gives a 24 px gap; the cast drops any
        // fraction.
        textView.setCompoundDrawablePadding(
                (int) (12 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
