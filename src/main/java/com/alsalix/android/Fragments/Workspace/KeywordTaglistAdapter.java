/*
 * Shows a list of keyword strings, one row each with a remove button. The adapter keeps the
 * caller's list and does not copy it. Tapping a row's button removes that keyword from the shared
 * list, redraws the rows and resizes the static tag ListView of WorkspaceItemShareWithMailFragment
 * to fit the new row count.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.util.ArrayList;

class KeywordTaglistAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutinflater;

    /**
     * This is the caller's own list, not a copy, so a removal made in getView's click handler also
     * changes the list the caller holds.
     */
    private ArrayList<String> listKeyword;

    KeywordTaglistAdapter(Context c, ArrayList<String> mTaglist) {
        mContext = c;
        listKeyword = mTaglist;

    }

    public int getCount() {
        return listKeyword.size();
    }

    public Object getItem(int position) {
        return listKeyword.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so after a removal every later row's id moves down by one.
        return position;
    }

    /**
     * This holder is shared and reassigned on each getView call, so it only describes the row
     * currently being bound.
     */
    private ViewHolder holder;

    static class ViewHolder {
        TextView lblNewGroupContactName;
        ImageView imgNewGroupContactPic;
        ImageView imgNewGroupContactPicAdded;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        layoutinflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // The child lookups and the font are done only when a view is first created. Recycled
            // views get their holder back from the tag.
            convertView = layoutinflater.inflate(R.layout.row_addaccount, null);
            holder = new ViewHolder();
            holder.lblNewGroupContactName = (TextView) convertView
                    .findViewById(R.id.lblNewGroupContactName);
            holder.imgNewGroupContactPicAdded = (ImageView) convertView
                    .findViewById(R.id.imgNewGroupContactPicAdded);
            holder.imgNewGroupContactPic = (ImageView) convertView
                    .findViewById(R.id.imgNewGroupContactPic);

            Methods.setFont(mContext, holder.lblNewGroupContactName,
                    AlsalixValues.ROBOTO_REGULAR);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The contact picture is always hidden. The second image becomes a focusable remove button
        // with the remove icon.
        holder.imgNewGroupContactPic.setVisibility(View.GONE);
        holder.imgNewGroupContactPicAdded.setFocusable(true);
        holder.imgNewGroupContactPicAdded.setFocusableInTouchMode(true);
        holder.imgNewGroupContactPicAdded.setImageResource(R.drawable.ic_remove);
        // A new listener is set on each bind because the captured position changes. For example,
        // removing index 1 from [a, b, c] leaves [a, c]. notifyDataSetChanged then rebinds the
        // rows, and the height helper resizes the list for its new number of rows.
        holder.imgNewGroupContactPicAdded
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listKeyword.remove(position);
                        notifyDataSetChanged();
                        Methods.setListViewHeightBasedOnItems(WorkspaceItemShareWithMailFragment.lstLocationTags);
                    }
                });
        holder.lblNewGroupContactName.setText(listKeyword.get(position));
        return convertView;
    }
}
