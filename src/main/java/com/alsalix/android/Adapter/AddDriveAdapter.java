/*
 * Backs a list of drive accounts, one row per AddAccountContactModel, using the same row layout as
 * the mail-account list. getView inflates a row only when the list has no view to recycle and
 * caches its icon and name views in a ViewHolder set as the view's tag. getItemId returns the
 * position itself, so ids are not stable when the list changes.
 */
package com.alsalix.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.Model.AddAccountContactModel;
import com.alsalix.android.R;

import java.util.ArrayList;

public class AddDriveAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AddAccountContactModel> mListAccounts;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries nothing
     * between rows.
     */
    private ViewHolder holder;

    /**
     * Stores the caller's list itself, so count and items follow whatever that list holds when the
     * list asks.
     */
    public AddDriveAdapter(Context context, ArrayList<AddAccountContactModel> mListAccounts) {
        this.mContext = context;
        this.mListAccounts = new ArrayList<AddAccountContactModel>();
        this.mListAccounts = mListAccounts;
    }

    @Override
    public int getCount() {
        return this.mListAccounts.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.mListAccounts.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation and findViewById happen only for new rows; a recycled row's tag already holds
        // its ViewHolder.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layout.inflate(R.layout.manage_integration_add_files_row, null);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.txtAccName = (TextView) convertView.findViewById(R.id.txtAccName);

            // Crop scaling is set once at inflation and persists on the reused ImageView.
            holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled row always shows the icon and name for its current position.
        holder.imgIcon.setImageDrawable(mListAccounts.get(position).getImgDrawableId());
        holder.txtAccName.setText(mListAccounts.get(position).getNewGroupContactName());

        return convertView;
    }

    /**
     * Caches one row's icon and name views so rebinding skips view lookups.
     */
    static class ViewHolder {
        private ImageView imgIcon;
        private TextView txtAccName;
    }
}
