/*
 * Lists the stored service accounts matched against "Email" in their SERVICE_MODES column and
 * opens the label list for the account the user taps. onCreateView inflates the shared account
 * layout and calls init. init reads the "WorkspaceID" argument, queries the local SQLite database
 * through the DAO and binds the result through the inner adapter. The fragment and the adapter
 * read the same list instance, so a tapped row position indexes the fragment's list directly. A
 * tap passes the account ID, its email and the workspace ID in a Bundle to
 * LabelsListForWSDetailsMail, which replaces the container.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ServiceAccountListForDetailsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView lstAccounts;
	private ServiceAccountListForDetailsAdapter accountListAdapter;

	/**
	 * Query result, reassigned in init; onItemClick reads it by row position, so it must stay the
	 * list the adapter was built with.
	 */
	private List<ServiceAccountByUserModel> mServiceAccountList;

	private ServiceAccountByUserDAO mServiceAccountDAO;
	private String fieldCols;
	/**
	 * Starts empty and is set in init from the "WorkspaceID" argument; it is passed on unchanged
	 * to the next screen.
	 */
	String workspaceID = "";

	/**
	 * Root view inflated in onCreateView; it is separate from the convertView parameter of the
	 * adapter's getView.
	 */
	View convertView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.activity_addaccount, null);
		init(convertView);
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getActivity() is null once the fragment is detached, so the guard avoids a null
		// dereference; the cast requires an AppCompatActivity host with a support action bar.
		if (getActivity() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
		}
	}

	public void init(View view) {
		// Requires the fragment to be created with an arguments Bundle, otherwise getArguments()
		// is null and this line throws.
		workspaceID = getArguments().getString("WorkspaceID");
		lstAccounts = (ListView) view.findViewById(R.id.lstAccounts);

		// Starts empty so the field is not null even when the query below throws.
		mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
		getActivity().setTitle("Select Account");
		mServiceAccountDAO = new ServiceAccountByUserDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		// Comma-joined list of the column names the DAO query should read.
		fieldCols = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," + ServiceAccountByUserDAO.SERVICEEMAILID + ","
				+ ServiceAccountByUserDAO.DISPLAYNAME + "," + ServiceAccountByUserDAO.SERVICE + ","
				+ ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," + ServiceAccountByUserDAO.CHANGEID;

		try {
			mServiceAccountList = mServiceAccountDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
					"Email", null, fieldCols);
			accountListAdapter = new ServiceAccountListForDetailsAdapter(getActivity(), mServiceAccountList);
			lstAccounts.setAdapter(accountListAdapter);
			lstAccounts.setOnItemClickListener(this);

			// An empty result still binds an empty list; the user is told by a long toast instead.
			if (mServiceAccountList.size() == 0) {
				Methods.longToast("No service account found", getActivity());
			}
		} catch (DAOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The adapter's getItem uses the same list in the same order, so position maps straight to
		// the tapped account.
		b.putString("ServiceAccountID", mServiceAccountList.get(position).getServiceAccountId());
		b.putString("ServiceEmailId", mServiceAccountList.get(position).getServiceEmailId());
		b.putString("WorkspaceID", workspaceID);
		fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new LabelsListForWSDetailsMail(), true, 0, b,
				"LabelsListForWSDetailsMail");
	}

	/**
	 * Shows each account's email with an icon chosen from its service name.
	 */
	class ServiceAccountListForDetailsAdapter extends BaseAdapter {
		private List<ServiceAccountByUserModel> mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call; each row keeps its own Holder in its view tag.
		 */
		private Holder holder;

		public ServiceAccountListForDetailsAdapter(Context c, List<ServiceAccountByUserModel> mServiceAccountList) {
			this.mServiceAccountList = mServiceAccountList;
			this.mContext = c;
		}

		@Override
		public int getCount() {
			return mServiceAccountList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mServiceAccountList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row IDs are just positions.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewgroup) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View vi = convertView;
			// A new row is inflated only when the ListView has no recycled view, and the Holder
			// tag lets a reused row skip findViewById.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.row_addaccount, viewgroup, false);
				holder = new Holder();
				holder.txtAccountName = (TextView) vi.findViewById(R.id.lblNewGroupContactName);
				holder.imgAccountPic = (ImageView) vi.findViewById(R.id.imgNewGroupContactPic);

				vi.setTag(holder);
			} else {
				holder = (Holder) vi.getTag();
			}

			// Reset on every call because a recycled row may carry earlier state.
			holder.imgAccountPic.setVisibility(View.VISIBLE);
			holder.txtAccountName.setText(mServiceAccountList.get(pos).getServiceEmailId());
			// getService() must be non-null here because equalsIgnoreCase is called on it. The
			// match ignores case: for example, "ODBusiness" and "Office365" both get the office
			// icon, and any unlisted value gets ic_launcher.
			if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("gmail")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_mailing_gmail);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("office365")
					|| mServiceAccountList.get(pos).getService().equalsIgnoreCase("odbusiness")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_mailing_office);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("yahoo")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_mailing_yahoo);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("hotmail")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_mailing_outlook);
			} else {
				holder.imgAccountPic.setImageResource(R.drawable.ic_launcher);
			}

			return vi;
		}

		/**
		 * Caches a row's text and image views so they are looked up once per row view.
		 */
		class Holder {
			private TextView txtAccountName;
			private ImageView imgAccountPic;

		}

	}
}
