/*
 * Binds a drawer list in which each row shows either a heading or a file type with a switch, and
 * keeps each switch in step with a comma-separated list of file types stored under the preference
 * key "wsFileTypeDisabled". Every getView call first recomputes the model's flag from that stored
 * list, then picks the layout, so the preference is the source the rows are drawn from. Clicking a
 * switch flips the model flag and rewrites the stored list, adding the type when turning on and
 * removing it when turning off. A checked switch therefore means the type is present in the stored
 * list.
 */
package com.alsalix.android.Adapter.Workspace;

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

public class WorkspaceRightDrawerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holder of the row most recently bound; every getView call reassigns it before using it.
	 */
	private ViewHolder holder;
	private ArrayList<DriveRightDrawerModel> mWorkspaceRightDrawerList;
	/**
	 * Working value that the click listener writes back to the preference; it keeps its last value
	 * between clicks.
	 */
	private String fileTypeCommaSep = "";
	private PreferenceHelper mPreferenceHelper;

	public WorkspaceRightDrawerAdapter(Context c,
			ArrayList<DriveRightDrawerModel> driveRightDrawerList) {
		mContext = c;
		mWorkspaceRightDrawerList = new ArrayList<DriveRightDrawerModel>();
		// The caller's list object is kept, so flag changes made while binding are visible on the
		// caller's models.
		mWorkspaceRightDrawerList = driveRightDrawerList;
		mPreferenceHelper = new PreferenceHelper(c);
	}

	@Override
	public int getCount() {
		return mWorkspaceRightDrawerList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mWorkspaceRightDrawerList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are simply positions.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layout = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate only when no recycled row is offered; the holder rides in the view tag, and the
		// font is set once here because recycled rows keep it.
		if (convertView == null) {
			convertView = layout.inflate(R.layout.row_files_rightdrawer, null);
			holder = new ViewHolder();
			holder.lblFileType = (TextView) convertView
					.findViewById(R.id.fileType);
			holder.listLayout = (RelativeLayout) convertView
					.findViewById(R.id.listLayout);
			holder.lblHeading = (TextView) convertView
					.findViewById(R.id.textHeading);
			holder.llTextLayout = (LinearLayout) convertView
					.findViewById(R.id.textLayout);
			holder.imgFilterStatusToggle = (Switch) convertView
					.findViewById(R.id.imgFilterStatusToggle);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

			convertView.setTag(holder);

			Methods.setFont(mContext, holder.lblFileType,
					AlsalixValues.ROBOTO_MEDIUM);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing or blank stored list clears the flag for every row; otherwise the flag is set
		// when Methods.hasListEntry finds this row's file type in the list, split on ",".
		if (mPreferenceHelper.getString("wsFileTypeDisabled") != null
				&& mPreferenceHelper.getString("wsFileTypeDisabled").trim().length() != 0) {

			if (Methods.hasListEntry(mPreferenceHelper.getString("wsFileTypeDisabled"), ",",
					mWorkspaceRightDrawerList.get(position).getFileType())) {
				mWorkspaceRightDrawerList.get(position).setIsNewFilterEnabled(
						true);
			} else {
				mWorkspaceRightDrawerList.get(position).setIsNewFilterEnabled(
						false);
			}
		} else
			mWorkspaceRightDrawerList.get(position)
					.setIsNewFilterEnabled(false);

		// Heading text wins: a model with both a heading and a file type is drawn as a heading
		// row.
		if (mWorkspaceRightDrawerList.get(position).getHeadingText() != null
				&& mWorkspaceRightDrawerList.get(position).getHeadingText()
						.trim().length() > 0) {
			holder.llTextLayout.setVisibility(View.VISIBLE);
			holder.listLayout.setVisibility(View.GONE);
			holder.lblHeading.setText(mWorkspaceRightDrawerList.get(position)
					.getHeadingText());
		} else if (mWorkspaceRightDrawerList.get(position).getFileType() != null
				&& mWorkspaceRightDrawerList.get(position).getFileType().trim()
						.length() > 0) {
			holder.llTextLayout.setVisibility(View.GONE);
			holder.listLayout.setVisibility(View.VISIBLE);
			holder.lblFileType.setText(mWorkspaceRightDrawerList.get(position)
					.getFileType());

			// The listener is replaced on every bind and captures this position, so a recycled
			// switch always acts on the row it currently shows.
			holder.imgFilterStatusToggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mWorkspaceRightDrawerList.get(position)
							.isNewFilterEnabled()) {
						
						mWorkspaceRightDrawerList.get(position)
								.setIsNewFilterEnabled(false);
						
						((Switch) v).setChecked(false);
						
						if (mPreferenceHelper.getString("wsFileTypeDisabled")
								.contains(
										mWorkspaceRightDrawerList
												.get(position).getFileType())) {
							fileTypeCommaSep = Methods.removeListEntry(mPreferenceHelper
									.getString("wsFileTypeDisabled"), ",",
											mWorkspaceRightDrawerList
													.get(position).getFileType());
						}//end of if contains pos
						
						mPreferenceHelper.addString("wsFileTypeDisabled",
								fileTypeCommaSep);
					} else {
						
						mWorkspaceRightDrawerList.get(position)
								.setIsNewFilterEnabled(true);
						
						((Switch) v).setChecked(true);
						
						// Turning on appends "type," to the stored list, e.g. "pdf," with type
						// "doc" becomes "pdf,doc,"; a null stored value starts from "".
						fileTypeCommaSep = (mPreferenceHelper.getString("wsFileTypeDisabled") != null
								? mPreferenceHelper.getString("wsFileTypeDisabled") : "")
								+ mWorkspaceRightDrawerList.get(position)
										.getFileType() + ",";
						mPreferenceHelper.addString("wsFileTypeDisabled",
								fileTypeCommaSep);
					}
						
				}
			});

			// setChecked does not fire the click listener, so syncing the switch here leaves the
			// preference untouched.
			if (!mWorkspaceRightDrawerList.get(position).isNewFilterEnabled()) {
				holder.imgFilterStatusToggle.setChecked(false);
			} else {
				holder.imgFilterStatusToggle.setChecked(true);
			}

		}//end of if else of text and list layout

		// Icon and label are set for every row, heading rows included, because this runs outside
		// both branches.
		holder.iv_icon.setBackgroundResource(mWorkspaceRightDrawerList.get(
				position).getImageResourceId());
		holder.lblFileType.setText(mWorkspaceRightDrawerList.get(position)
				.getFileType());

		return convertView;
	}

	static class ViewHolder {
		private TextView lblFileType;
		private TextView lblFileNumbers;
		private ImageView iv_icon;
		private Switch imgFilterStatusToggle;
		private RelativeLayout listLayout;
		private LinearLayout llTextLayout;
		private TextView lblHeading;
	}

}//end of class WorkspaceRightDrawerAdapter
