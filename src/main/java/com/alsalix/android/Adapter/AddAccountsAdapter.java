/*
 * Feeds a list with one row per AddAccountContactModel, showing the model's drawable and name in
 * the manage_integration_add_files_row layout. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag, and each item id is simply its position.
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

public class AddAccountsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AddAccountContactModel> mListAccounts;
	/**
	 * Holds whichever row is being bound; getView overwrites it on every call, so it keeps no
	 * state from one row to the next.
	 */
	private ViewHolder holder;

	/**
	 * Keeps the caller's list reference, so changes the caller makes to that list show up after
	 * notifyDataSetChanged.
	 */
	public AddAccountsAdapter(Context context, ArrayList<AddAccountContactModel> mListAccounts) {
		this.mContext = context;
		this.mListAccounts = new ArrayList<AddAccountContactModel>();
		this.mListAccounts = mListAccounts;
	}

	@Override
	public int getCount() {
		return mListAccounts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mListAccounts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row looks up its child views once and stores them with setTag; a recycled row gets
		// them back through getTag without another findViewById.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.manage_integration_add_files_row, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.txtAccName = (TextView) convertView.findViewById(R.id.txtAccName);

			holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon and name are rebound on every call, including on recycled rows.
		holder.imgIcon.setImageDrawable(mListAccounts.get(position).getImgDrawableId());
		holder.txtAccName.setText(mListAccounts.get(position).getNewGroupContactName());

		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it just caches the icon and name views of
	 * one row.
	 */
	static class ViewHolder {
		private ImageView imgIcon;
		private TextView txtAccName;
	}

}
