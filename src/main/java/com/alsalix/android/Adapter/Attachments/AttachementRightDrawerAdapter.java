/*
 * Lists file types in a right-side drawer, mixing heading rows with toggle rows, and keeps each
 * toggle in step with the comma-terminated "AttachmentFileTypeDisabled" preference read and
 * written through PreferenceHelper. Every bind re-derives the model's isNewFilterEnabled flag from
 * that preference before choosing the heading or toggle layout. A tap on a toggle flips the flag,
 * sets the Switch, and appends the type to the stored string or removes it, so across binds the
 * preference, not the model, decides the switch state.
 */
package com.alsalix.android.Adapter.Attachments;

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

public class AttachementRightDrawerAdapter extends BaseAdapter {
    private ViewHolder holder;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    /**
     * Reads and writes the "AttachmentFileTypeDisabled" string that every row's toggle state
     * depends on.
     */
    private PreferenceHelper mPreferenceHelper;

    private Context mContext;

    public AttachementRightDrawerAdapter(Context context, ArrayList<DriveRightDrawerModel> mDriveRightDrawerList) {
        this.mContext = context;
        this.mDriveRightDrawerList = new ArrayList<DriveRightDrawerModel>();
        this.mDriveRightDrawerList = mDriveRightDrawerList;
        this.mPreferenceHelper = new PreferenceHelper(mContext);
    }

    @Override
    public int getCount() {
        return mDriveRightDrawerList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mDriveRightDrawerList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Shared by every row's click listener; it holds the string written back to the preference.
     */
    private String fileTypeCommaSep = "";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layout.inflate(R.layout.row_files_rightdrawer, null);
            holder = new ViewHolder();

            holder.lblFileType = (TextView) convertView.findViewById(R.id.fileType);
            holder.listLayout = (RelativeLayout) convertView.findViewById(R.id.listLayout);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.lblHeading = (TextView) convertView.findViewById(R.id.textHeading);
            holder.llTextLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
            holder.imgFilterStatusToggle = (Switch) convertView.findViewById(R.id.imgFilterStatusToggle);

            convertView.setTag(holder);

            // The font is applied only when a row is first inflated; recycled rows keep it because
            // the same TextView is reused.
            Methods.setFont(mContext, holder.lblFileType, AlsalixValues.ROBOTO_MEDIUM);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // "AttachmentFileTypeDisabled" holds comma-terminated file types, for example "pdf,doc,".
        // Each bind re-derives the model flag from it: a listed type gives true. An empty or
        // missing value gives false. Matching compares whole comma-terminated entries.
        if (mPreferenceHelper.getString("AttachmentFileTypeDisabled") != null && mPreferenceHelper.getString("AttachmentFileTypeDisabled").trim().length() != 0) {
            if (Methods.hasListEntry(mPreferenceHelper.getString("AttachmentFileTypeDisabled"), ",", mDriveRightDrawerList.get(position).getFileType())) {
                mDriveRightDrawerList.get(position).setIsNewFilterEnabled(true);
            } else {
                mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
            }
        }else{
            mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
        }

        // A non-blank heading takes precedence: the row shows only the heading text and hides the
        // toggle layout, even if the model also has a file type.
        if (mDriveRightDrawerList.get(position).getHeadingText() != null && mDriveRightDrawerList.get(position).getHeadingText().trim().length() > 0) {
            holder.llTextLayout.setVisibility(View.VISIBLE);
            holder.listLayout.setVisibility(View.GONE);

            holder.lblHeading.setText(mDriveRightDrawerList.get(position).getHeadingText());
        } else if (mDriveRightDrawerList.get(position).getFileType() != null && mDriveRightDrawerList.get(position).getFileType().trim().length() > 0) {
            holder.listLayout.setVisibility(View.VISIBLE);
            holder.llTextLayout.setVisibility(View.GONE);

            holder.lblFileType.setText(mDriveRightDrawerList.get(position).getFileType());

            // The listener is set again on every bind, so it always refers to the position this
            // view currently shows rather than the one it was recycled from.
            holder.imgFilterStatusToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flag true means the type is listed: clear it and remove the type from the
                    // stored string, for example taking "doc" out of "pdf,doc," before the write
                    // below.
                    if (mDriveRightDrawerList.get(position).isNewFilterEnabled()) {
                        mDriveRightDrawerList.get(position).setIsNewFilterEnabled(false);
                        ((Switch) view).setChecked(false);

                        if (mPreferenceHelper.getString("AttachmentFileTypeDisabled").contains(mDriveRightDrawerList.get(position).getFileType())) {
                            fileTypeCommaSep = Methods.removeListEntry(mPreferenceHelper.getString("AttachmentFileTypeDisabled"), ",", mDriveRightDrawerList.get(position).getFileType());
                        }

                        mPreferenceHelper.addString("AttachmentFileTypeDisabled", fileTypeCommaSep);
                    } else {
                        mDriveRightDrawerList.get(position).setIsNewFilterEnabled(true);
                        ((Switch) view).setChecked(true);

                        // Enabling appends the type plus a trailing comma: stored "pdf," and type
                        // "doc" give "pdf,doc,", and a null preference counts as empty, giving
                        // "doc,".
                        fileTypeCommaSep = (mPreferenceHelper.getString("AttachmentFileTypeDisabled") != null ? mPreferenceHelper.getString("AttachmentFileTypeDisabled") : "") + mDriveRightDrawerList.get(position).getFileType() + ",";
                        mPreferenceHelper.addString("AttachmentFileTypeDisabled", fileTypeCommaSep);
                    }
                }
            });

            // setChecked does not trigger the click listener, so syncing the Switch here writes
            // nothing back to the preference.
            if (!mDriveRightDrawerList.get(position).isNewFilterEnabled()) {
                holder.imgFilterStatusToggle.setChecked(false);
            } else {
                holder.imgFilterStatusToggle.setChecked(true);
            }
        }
        // Icon and file-type label are set for every row, heading rows included.
        holder.iv_icon.setBackgroundResource(mDriveRightDrawerList.get(position).getImageResourceId());
        holder.lblFileType.setText(mDriveRightDrawerList.get(position).getFileType());

        return convertView;
    }



    /**
     * Static holder caching the child views of one drawer row so rebinding avoids repeated
     * lookups.
     */
    static class ViewHolder {
        private TextView lblFileType, lblFileNumbers, lblHeading;
        private RelativeLayout listLayout;
        private LinearLayout llTextLayout;
        private ImageView iv_icon;
        private Switch imgFilterStatusToggle;
    }

}
