/*
 * Builds the rows of a drawer list in which each row is either a heading or a file-type entry with
 * a switch, and stores the switch choices in a comma-separated preference named
 * "fileTypeDisabled". getView first derives each model's isNewFilterEnabled flag from that
 * preference, then picks the heading or file-type layout and binds the switch to the flag. A click
 * on the switch flips the flag and rewrites the preference, so the next getView reads the new
 * state back. The model list is shared with the caller, so flag changes made here are visible to
 * the caller.
 */
package com.alsalix.android.Adapter.Files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;

/**
 * The switch is checked exactly when the row's file type appears in the stored "fileTypeDisabled"
 * list.
 */
public class FilesRightDrawerAdapter extends BaseAdapter
{
    private Context              mContext;
    /**
     * This holds the caller's list object itself, not a copy, and the adapter writes filter flags
     * into its models.
     */
    private ArrayList<DriveRightDrawerModel>  mDriveRightDrawerList;
    private PreferenceHelper     mPreferenceHelper;

    /**
     * This is the preference value built by the last switch click; the value is kept between
     * clicks.
     */
    private String fileTypeCommaSep = "";
    /**
     * The holder is reassigned on every getView call, so it only refers to the row currently being
     * bound.
     */
    private ViewHolder holder;

    public FilesRightDrawerAdapter(Context context, ArrayList<DriveRightDrawerModel> driveRightDrawerList)
    {
        mContext = context;
        mDriveRightDrawerList = new ArrayList<>();
        // This replaces the empty list created on the line above, so the adapter works directly on
        // the caller's list.
        mDriveRightDrawerList = driveRightDrawerList;
        mPreferenceHelper = new PreferenceHelper(context);
    }

    @Override
    public int getCount()
    {
        return mDriveRightDrawerList.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return mDriveRightDrawerList.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        // Row ids are positions, so an id says nothing about which model is at that row once the
        // list changes.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already carries its ViewHolder as its tag, so views are only looked up
        // for newly inflated rows.
        if (convertView == null)
        {
            convertView = layout.inflate(R.layout.row_files_rightdrawer, null);

            holder = new ViewHolder();
            holder.lblFileType = (TextView) convertView.findViewById(R.id.fileType);
            holder.listLayout = (RelativeLayout) convertView.findViewById(R.id.listLayout);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.lblHeading = (TextView) convertView.findViewById(R.id.textHeading);
            holder.llTextLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
            holder.imgFilterStatusToggle = (Switch) convertView.findViewById(R.id.imgFilterStatusToggle);
            convertView.setTag(holder);

            // The font is set only when a row is inflated, because recycled rows keep the font
            // they already have.
            Methods.setFont(mContext, holder.lblFileType, AlsalixValues.ROBOTO_MEDIUM);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The flag is recomputed from the preference on every bind, so the switch follows the
        // stored list and not an earlier in-memory value; a missing or blank preference clears the
        // flag.
        if(mPreferenceHelper.getString("fileTypeDisabled") != null && mPreferenceHelper.getString("fileTypeDisabled").trim().length() != 0)
        {
            if(mDriveRightDrawerList.get(position).getFileType() != null && Methods.hasListEntry(mPreferenceHelper.getString("fileTypeDisabled"), ",", mDriveRightDrawerList.get(position).getFileType()))
            {
                mDriveRightDrawerList.get(position).setIsNewFilterEnabled(true);
            }else{
                mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
            }

        }else{
            mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
        }

        // Rows with non-blank heading text show only the heading layout; the file-type layout,
        // including the switch, is hidden.
        if(mDriveRightDrawerList.get(position).getHeadingText() != null && mDriveRightDrawerList.get(position).getHeadingText().trim().length() > 0){
            holder.llTextLayout.setVisibility(View.VISIBLE);
            holder.listLayout.setVisibility(View.GONE);
            holder.lblHeading.setText(mDriveRightDrawerList.get(position).getHeadingText());
        }else if(mDriveRightDrawerList.get(position).getFileType() != null && mDriveRightDrawerList.get(position).getFileType().trim().length() > 0){
            holder.llTextLayout.setVisibility(View.GONE);
            holder.listLayout.setVisibility(View.VISIBLE);
            holder.lblFileType.setText(mDriveRightDrawerList.get(position).getFileType());
            // The listener is set again on every bind because a recycled switch would otherwise
            // still act on the position it was last bound to.
            holder.imgFilterStatusToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDriveRightDrawerList.get(position).isNewFilterEnabled()){
                        mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
                        ((Switch) v).setChecked(false);
                        // contains is a substring test, so the stored list is rewritten whenever
                        // the type text appears anywhere in the stored string.
                        if(mPreferenceHelper.getString("fileTypeDisabled").contains(mDriveRightDrawerList.get(position).getFileType())) {
                            fileTypeCommaSep = Methods.removeListEntry(mPreferenceHelper.getString("fileTypeDisabled"), ",", mDriveRightDrawerList.get(position).getFileType());
                        }
                        mPreferenceHelper.addString("fileTypeDisabled",fileTypeCommaSep);
                    }else{
                        mDriveRightDrawerList.get(position).setIsNewFilterEnabled(true);
                        ((Switch) v).setChecked(true);
                        // Enabling appends the type followed by a comma; for example, a stored
                        // "pdf," and the type "doc" give "pdf,doc,". A missing preference is
                        // treated as empty.
                        fileTypeCommaSep = (mPreferenceHelper.getString("fileTypeDisabled") != null ? mPreferenceHelper.getString("fileTypeDisabled") : "") + mDriveRightDrawerList.get(position).getFileType()+",";
                        mPreferenceHelper.addString("fileTypeDisabled",fileTypeCommaSep);
                    }
                }
            });

            // The switch state is set after the listener is attached, so it shows the flag that
            // was just derived from the preference.
            if(!mDriveRightDrawerList.get(position).isNewFilterEnabled()){
                holder.imgFilterStatusToggle.setChecked(false);
            }else{
                holder.imgFilterStatusToggle.setChecked(true);
            }
        }
        // The icon and file-type label are set for every row, heading rows included.
        holder.iv_icon.setBackgroundResource(mDriveRightDrawerList.get(position).getImageResourceId());
        holder.lblFileType.setText(mDriveRightDrawerList.get(position).getFileType());
        return convertView;
    }

    static class ViewHolder
    {
        private TextView lblFileType;
        private TextView lblFileNumbers;
        private RelativeLayout listLayout;
        private ImageView iv_icon;
        private TextView lblHeading;
        private LinearLayout llTextLayout;
        private Switch imgFilterStatusToggle;
    }
}
