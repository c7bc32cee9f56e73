/*
 * Lists a user's service accounts as rows in the row_addaccount layout, each showing a
 * storage-service icon and the account's email id. getView maps the account's service string to an
 * icon drawable and resets text size, visibility and typeface on every bind, so recycled rows show
 * only the current account's state.
 */
package com.alsalix.android.Adapter.Files;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;

import java.util.ArrayList;
import java.util.List;

public class MoveFileServiceAccountsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter keeps the caller's list reference rather than a copy.
     */
    private List<ServiceAccountByUserModel> mListServiceAccounts;
    private ViewHolder holder;

    public MoveFileServiceAccountsAdapter(Context context, List<ServiceAccountByUserModel> listServiceAccounts) {
        mContext = context;
        mListServiceAccounts = new ArrayList<>();
        mListServiceAccounts = listServiceAccounts;
    }

    @Override
    public int getCount() {
        return mListServiceAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mListServiceAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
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

        // The size is set in SP, so the 14-unit text follows the user's font-scale setting.
        holder.txtDomainName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The service names are compared without regard to case, so "Gmail" and "GMAIL" both get
        // the Drive icon.
        if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("gmail")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_storage_gdrive);
        } else if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("hotmail")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_storage_onedrive);
        } else if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("office365") || mListServiceAccounts.get(position).getService().equalsIgnoreCase("odbusiness")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_mailing_office);
        } else if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("boxdrive")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_storage_box);
        } else if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("dropboxdrive")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_storage_dropbox);
        } else if (mListServiceAccounts.get(position).getService().equalsIgnoreCase("sharepoint")) {
            holder.imgNewGroupContactPic.setImageResource(R.drawable.icon_storage_sharepoint);
        } else {
            // An unrecognised service clears the image, so a recycled row does not keep the
            // previous account's icon.
            holder.imgNewGroupContactPic.setImageDrawable(null);
        }

        // The "added" marker from the shared layout is hidden in this list, so only the service
        // icon remains visible.
        holder.imgNewGroupContactPicAdded.setVisibility(View.GONE);
        holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
        holder.txtDomainName.setTypeface(null, Typeface.NORMAL);

        // The label shows the account's email id rather than the service name, which tells apart
        // several accounts on the same service.
        holder.txtDomainName.setText(mListServiceAccounts.get(position).getServiceEmailId());
        return convertView;
    }


    static class ViewHolder {
        private TextView txtDomainName;
        private ImageView imgNewGroupContactPic;
        private ImageView imgNewGroupContactPicAdded;
    }

}
