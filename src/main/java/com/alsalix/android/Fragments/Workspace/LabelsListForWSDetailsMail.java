/*
 * Lists the mail labels of one service account, read from the local database, and opens the
 * attach-to-workspace screen for the tapped label. The fragment arguments supply the account id,
 * the email used as the screen title and the workspace id. init queries LabelDAO for that
 * account's labels with INVISIBLE set to "0", sorted by name, and binds them to the inner
 * LabelAdapter. onItemClick indexes the same list by the tapped position and passes the label's
 * ids and path, plus the workspace id, to MailAttachToWorkspaceDetailsFragmentNew. The adapter
 * draws header rows and data rows differently and gives fixed folder names their own icons.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.LabelModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.util.ArrayList;
import java.util.List;

public class LabelsListForWSDetailsMail extends BaseFragment implements
		AdapterView.OnItemClickListener {

	View convertView;
	private ListView lstAccounts;
	private LabelAdapter mLabelAdapter;
	private LabelDAO mLabelDAO;
	/**
	 * The adapter displays this same list instance, so a click position indexes it directly.
	 */
	private List<LabelModel> mLabelList;
	private String mServiceAccountID, mServiceEmailId, mWorkspaceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.activity_addaccount, null);
		init(convertView);
		return convertView;
	}

	public void init(View view) {
		lstAccounts = (ListView) view.findViewById(R.id.lstAccounts);
		lstAccounts.setDivider(null);

		// The arguments Bundle must be set before the view is created: if getArguments() returned
		// null, these calls would throw.
		mServiceAccountID = getArguments().getString("ServiceAccountID");
		mServiceEmailId = getArguments().getString("ServiceEmailId");
		mWorkspaceId = getArguments().getString("WorkspaceID");
		getActivity().setTitle(mServiceEmailId);
		mLabelDAO = new LabelDAO(getActivity(), DbHelper.getInstance(
				getActivity()).getSQLiteDatabase());

		// The two arrays are paired by index, so the query matches SERVICE_ACCOUNTID to this
		// account and INVISIBLE to "0".
		String[] fieldNames = { LabelDAO.SERVICE_ACCOUNTID, LabelDAO.INVISIBLE };
		String[] fieldValues = { mServiceAccountID, "0" };

		// These columns are selected from each row, and the results are ordered by LABELNAME
		// ascending.
		String fieldCols = LabelDAO.SERVICE_ACCOUNTID + ","
				+ LabelDAO.INVISIBLE + "," + LabelDAO.SERVICELABELID + ","
				+ LabelDAO.SERVICE_ACCOUNTID + "," + LabelDAO.LABELPATH + ","
				+ LabelDAO.CHANGEID + "," + LabelDAO.INVISIBLE;
		try {
			mLabelList = mLabelDAO.findAllByMultipleFields(fieldNames,
					fieldValues, LabelDAO.LABELNAME + " ASC ", fieldCols);

			mLabelAdapter = new LabelAdapter(getActivity(), mLabelList);
			lstAccounts.setAdapter(mLabelAdapter);

			lstAccounts.setOnItemClickListener(this);
		} catch (DAOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The next screen receives the tapped label's service label id, account id and path, plus
		// the workspace id taken from this fragment's arguments.
		Bundle b = new Bundle();
		b.putString("ServiceLabelId", mLabelList.get(position)
				.getServiceLabelId());
		b.putString("ServiceAccountId", mLabelList.get(position)
				.getServiceAccountId());
		b.putString("LabelPath", mLabelList.get(position).getLabelPath());
		b.putString("WorkspaceID", mWorkspaceId);

		// The fragment in R.id.container is replaced with the attach screen, tagged
		// "MailAttachToWorkspaceDetailsFragment".
		fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT,
				new MailAttachToWorkspaceDetailsFragmentNew(), true, 0,b,
				"MailAttachToWorkspaceDetailsFragment");

	}

	private class LabelAdapter extends BaseAdapter {
		private Context mContext;
		private List<LabelModel> mLabelListAdapter;
		/**
		 * The holder is reassigned on each getView call and is only meaningful for the row being
		 * bound.
		 */
		private ViewHolder holder;

		public LabelAdapter(Context c, List<LabelModel> labelList) {
			mContext = c;
			mLabelListAdapter = new ArrayList<LabelModel>();
			mLabelListAdapter = labelList;
		}

		@Override
		public int getCount() {
			return mLabelListAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return mLabelListAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layout = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				// Views and fonts are set up once per new row. Recycled rows reuse the holder
				// stored in the tag.
				convertView = layout.inflate(R.layout.row_mail_labels, null);
				holder = new ViewHolder();
				holder.tv_type_name = (TextView) convertView
						.findViewById(R.id.tv_type_name);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.lblOnlyViewName = (TextView) convertView
						.findViewById(R.id.lblOnlyViewName);
				holder.iv_type_icon = (ImageView) convertView
						.findViewById(R.id.iv_type_icon);
				holder.ll_header = (LinearLayout) convertView
						.findViewById(R.id.ll_header);
				holder.ll_data = (LinearLayout) convertView
						.findViewById(R.id.ll_data);

				Methods.setFont(mContext, holder.tv_type_name,
						AlsalixValues.ROBOTO_REGULAR);
				Methods.setFont(mContext, holder.lblOnlyViewName,
						AlsalixValues.ROBOTO_MEDIUM);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mLabelListAdapter.size() > 0) {
				// Header rows show only ll_header, with the path as the text, and data rows show
				// only ll_data. Both visibilities are set on every bind because a recycled view
				// may have been either kind.
				if (mLabelListAdapter.get(position).isHeader()) {

					holder.ll_data.setVisibility(View.GONE);
					holder.ll_header.setVisibility(View.VISIBLE);

					holder.lblOnlyViewName.setText(mLabelListAdapter.get(
							position).getLabelPath());

				} else {

					holder.ll_data.setVisibility(View.VISIBLE);
					holder.ll_header.setVisibility(View.GONE);

					// The name and icon are set only when the path has non-whitespace text. A
					// blank or null path skips this block.
					if (mLabelListAdapter.get(position).getLabelPath() != null
							&& mLabelListAdapter.get(position).getLabelPath()
							.trim().length() > 0) {

						String labelpath = mLabelListAdapter.get(position)
								.getLabelPath();
						// The icon is made visible for every non-blank path. For paths that match
						// no folder name, the image is cleared below.
						holder.iv_type_icon.setVisibility(View.VISIBLE);

						if (mLabelListAdapter.get(position).getLabelPath() != null) {

							// Matching ignores case against the string resources, and the row
							// shows the resource text, not the stored path. Any other path is
							// shown as stored and gets no icon.
							if (mLabelListAdapter.get(position).getLabelPath()
									.equalsIgnoreCase(
											mContext.getString(R.string.INBOX))) {
								holder.tv_type_name.setText(mContext
										.getString(R.string.INBOX));
								holder.iv_type_icon
										.setImageResource(R.drawable.ic_inbox);

							} else if (mLabelListAdapter.get(position)
									.getLabelPath()
									.equalsIgnoreCase(
											mContext.getString(R.string.DRAFT))) {
								holder.tv_type_name.setText(mContext
										.getString(R.string.DRAFT));
								holder.iv_type_icon
										.setImageResource(R.drawable.ic_drafts);

							} else if (mLabelListAdapter.get(position)
									.getLabelPath()
									.equalsIgnoreCase(
											mContext.getString(R.string.SENT))) {
								holder.tv_type_name.setText(mContext
										.getString(R.string.SENT));
								holder.iv_type_icon
										.setImageResource(R.drawable.ic_send);
							} else if (mLabelListAdapter.get(position)
									.getLabelPath()
									.equalsIgnoreCase(
											mContext.getString(R.string.SPAM))) {
								holder.tv_type_name.setText(mContext
										.getString(R.string.SPAM));
								holder.iv_type_icon
										.setImageResource(R.drawable.ic_report);

							} else if (mLabelListAdapter.get(position)
									.getLabelPath()
									.equalsIgnoreCase(
											mContext
													.getString(R.string.TRASH))) {
								holder.tv_type_name.setText(mContext
										.getString(R.string.TRASH));
								holder.iv_type_icon
										.setImageResource(R.drawable.ic_delete);

							} else {
								// A custom label shows its stored path as written. Clearing the
								// drawable keeps a recycled row from showing an earlier folder's
								// icon.
								holder.tv_type_name.setText(labelpath);
								holder.iv_type_icon.setImageDrawable(null);
							}
						} else {
							holder.tv_type_name.setText(labelpath);
						}
					}

				}
			}

			return convertView;
		}
	}

	/**
	 * One holder type serves both row kinds, so it holds the header views and the data views
	 * together.
	 */
	class ViewHolder {
		private TextView tv_type_name, tv_count, lblOnlyViewName;
		private ImageView iv_type_icon;
		private LinearLayout ll_header, ll_data;
	}
}
