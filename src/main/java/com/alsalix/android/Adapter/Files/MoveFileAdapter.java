/*
 * Shows a list of FileModel entries as folder rows inside the shared row_addaccount layout, one
 * row per entry and labelled with the entry's name. Each bind resets the icon, visibility and
 * typeface, so a recycled row never keeps state from another entry.
 */
package com.alsalix.android.Adapter.Files;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.Model.FileModel;
import com.alsalix.android.R;

import java.util.ArrayList;
import java.util.List;

public class MoveFileAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself; the ArrayList created in the constructor is replaced right
     * away.
     */
    private List<FileModel> mListFile;
    private ViewHolder holder;

    public MoveFileAdapter(Context context, List<FileModel> listFileSorted) {
        mContext = context;
        mListFile = new ArrayList<>();
        mListFile = listFileSorted;
    }

    @Override
    public int getCount() {
        return mListFile.size();
    }

    @Override
    public Object getItem(int position) {
        return mListFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layout.inflate(R.layout.row_addaccount, null);

            holder = new ViewHolder();
            holder.txtDomainName = (TextView) convertView.findViewById(R.id.lblNewGroupContactName);
            holder.imgNewGroupContactPic = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
            holder.imgNewGroupContactPicAdded = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row gets the same folder icon whatever the FileModel holds.
        holder.imgNewGroupContactPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_files_folder_black));
        // The row layout has a second "added" image; it is hidden here so that only the folder
        // icon shows.
        holder.imgNewGroupContactPicAdded.setVisibility(View.GONE);
        holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
        holder.txtDomainName.setTypeface(null, Typeface.NORMAL);

        holder.txtDomainName.setText(mListFile.get(position).getName());
        return convertView;
    }


    static class ViewHolder {
        private TextView txtDomainName;
        private ImageView imgNewGroupContactPic;
        private ImageView imgNewGroupContactPicAdded;
    }

}
