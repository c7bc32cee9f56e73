/*
 * Turns a list of WorkspaceModel entries into list rows showing each workspace's name and a
 * picture. The picture is either a remote image loaded through Picasso or, when the image URL is
 * null or empty, a coloured circle with the name's first letter in upper case. Rows are recycled
 * through a ViewHolder kept in each row's tag, so child views are looked up only when a row is
 * first inflated. The caller's list is kept by reference, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class ShareWorkspaceAdapter extends BaseAdapter {

    /**
     * The empty list here is only a default; the constructor replaces it with the caller's list.
     */
    private List<WorkspaceModel> mLstWorkspaces = new ArrayList<WorkspaceModel>();
    private Context mContext;
    /**
     * Shared across calls and overwritten by every getView, so it only means something during the
     * current call.
     */
    private ViewHolder holder;


    public ShareWorkspaceAdapter(Context c, List<WorkspaceModel> mList) {
        this.mLstWorkspaces = mList;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return mLstWorkspaces.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstWorkspaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already carries its ViewHolder in its tag, so only a brand-new row is
        // inflated and has its three child views found.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layout.inflate(R.layout.row_share_to_workspace_dialog, null);
            holder.imgWorkspaceImage = (CircleImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
            holder.txtWorkspaceName = (TextView) convertView.findViewById(R.id.lblNewGroupContactName);
            holder.txtWorkspaceProfPic = (TextView) convertView.findViewById(R.id.txtWorkspaceProfPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty URL chooses the letter badge. Both branches set both visibilities
        // because a reused row may still show the previous item's state.
        if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {
            holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
            holder.txtWorkspaceProfPic.setVisibility(View.GONE);
            // The image is decoded at 100 by 100, and the person icon shows while it loads and if
            // loading fails.
            Picasso.with(mContext)
                    .load(mLstWorkspaces.get(position).getImageUrl())
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .resize(100, 100)
                    .into(holder.imgWorkspaceImage);
        } else {
            holder.imgWorkspaceImage.setVisibility(View.GONE);
            holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);
            // A name such as "design" gives the badge text "D".
            holder.txtWorkspaceProfPic.setText(mLstWorkspaces.get(position).getName().substring(0, 1).toUpperCase());
            // The badge background comes from Methods.setCircleColor, given the whole name.
            holder.txtWorkspaceProfPic.setBackground(Methods.setCircleColor(mContext, mLstWorkspaces.get(position).getName()));
        }

        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        private CircleImageView imgWorkspaceImage;
        private TextView txtWorkspaceName, txtWorkspaceProfPic;
    }
}
