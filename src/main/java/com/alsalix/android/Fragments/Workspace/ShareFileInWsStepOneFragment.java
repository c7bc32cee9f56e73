/*
 * First step of sharing a file into a workspace: lists the stored service accounts matched against
 * "Drive" in SERVICE_MODES and, on a tap, hands the workspace ID and the chosen account ID to
 * ShareFileInWsStepTwoFragmentNew, which replaces the container. onCreateView inflates the shared
 * account layout and calls initialize. initialize reads the "WorkspaceID" argument, loads the
 * accounts and binds them through the inner adapter. The fragment and the adapter share one list
 * instance, so click positions map directly to accounts. Rows show a storage-service icon, and
 * local "device" accounts show their user name instead of an email.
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

public class ShareFileInWsStepOneFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView lstAccounts;
	private ServiceAccountListForDetailsAdapter accountListAdapter;

	/**
	 * Reassigned in initialize; onItemClick indexes it by row position, so it must stay the list
	 * handed to the adapter.
	 */
	private List<ServiceAccountByUserModel> mServiceAccountList;

	private ServiceAccountByUserDAO mServiceAccountDAO;
	private String fieldCols;
	/**
	 * Read from the "WorkspaceID" argument in initialize and forwarded unchanged to step two.
	 */
	private String mWorkspaceID;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View convertView = inflater.inflate(R.layout.activity_addaccount, null);
		initialize(convertView);
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getActivity() is null after the fragment detaches; the cast requires an
		// AppCompatActivity host that has a support action bar.
		if (getActivity() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
		}
	}

	private void initialize(final View view) {
		// The fragment must be created with an arguments Bundle, or this line throws.
		mWorkspaceID = getArguments().getString("WorkspaceID");
		lstAccounts = (ListView) view.findViewById(R.id.lstAccounts);

		// Starts empty so the field is not null if the query below throws.
		mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
		getActivity().setTitle(getResources().getString(R.string.select_account));
		mServiceAccountDAO = new ServiceAccountByUserDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		// SERVICEUSERNAME is read as well because getView shows it for "device" accounts.
		fieldCols = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," + ServiceAccountByUserDAO.SERVICEEMAILID + ","
				+ ServiceAccountByUserDAO.DISPLAYNAME + "," + ServiceAccountByUserDAO.SERVICE + ","
				+ ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," + ServiceAccountByUserDAO.CHANGEID + ","
				+ ServiceAccountByUserDAO.SERVICEUSERNAME;

		// A DAOException is printed and any other exception is dropped silently; in both cases the
		// list is left with no adapter and no click listener.
		try {
			// Loads accounts whose SERVICE_MODES column is matched against "Drive", reading only
			// the columns in fieldCols.
			mServiceAccountList = mServiceAccountDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
					"Drive", null, fieldCols);
			accountListAdapter = new ServiceAccountListForDetailsAdapter(getActivity(), mServiceAccountList);
			lstAccounts.setAdapter(accountListAdapter);
			lstAccounts.setOnItemClickListener(this);

			// An empty result still binds an empty list, and a long toast tells the user.
			if (mServiceAccountList.size() == 0) {
				Methods.longToast("No service account found", getActivity());
			}
		} catch (DAOException e) {
			e.printStackTrace();
		}

		catch (Exception e) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// Only the workspace ID and the account ID go to step two; the account's email is not
		// passed.
		b.putString("WorkspaceID", mWorkspaceID);
		b.putString("ServiceAccountID", mServiceAccountList.get(position).getServiceAccountId());
		fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new ShareFileInWsStepTwoFragmentNew(), true, 0, b,
				"ShareFileInWsStepTwoFragmentNew");
	}

	/**
	 * Shows each storage account with an icon picked by its service name.
	 */
	class ServiceAccountListForDetailsAdapter extends BaseAdapter {
		private List<ServiceAccountByUserModel> mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Overwritten on every getView call; each row's own Holder is kept in its view tag.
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
			// Row IDs are positions, not stable IDs.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewgroup) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View vi = convertView;
			// Inflates only when no recycled row is offered; the tag lets a reused row skip the
			// view lookups.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.row_addaccount, viewgroup, false);
				holder = new Holder();
				holder.txtAccountName = (TextView) vi.findViewById(R.id.lblNewGroupContactName);
				holder.imgAccountPic = (ImageView) vi.findViewById(R.id.imgNewGroupContactPic);

				vi.setTag(holder);
			} else {
				holder = (Holder) vi.getTag();
			}

			// Reset every time, since a recycled row may hold earlier state.
			holder.imgAccountPic.setVisibility(View.VISIBLE);
			// Email is the default label. The "device" branch below overwrites it, and since every
			// call sets the text again, recycled rows never keep a stale label.
			holder.txtAccountName.setText(mServiceAccountList.get(pos).getServiceEmailId());
			// getService() must not be null, since equalsIgnoreCase is called on it. Matching
			// ignores case: for example, "Gmail" shows the Google Drive icon, "HOTMAIL" shows
			// OneDrive, and an unlisted value gets ic_launcher.
			if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("gmail")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_gdrive);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("office365")
					|| mServiceAccountList.get(pos).getService().equalsIgnoreCase("odbusiness")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_mailing_office);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("boxdrive")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_box);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("hotmail")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_onedrive);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("dropboxdrive")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_dropbox);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("sharepoint")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_sharepoint);
			} else if (mServiceAccountList.get(pos).getService().equalsIgnoreCase("device")) {
				holder.imgAccountPic.setImageResource(R.drawable.icon_storage_desktop);
				// Device accounts are labelled by their user name rather than their email.
				holder.txtAccountName.setText(mServiceAccountList.get(pos).getServiceUserName());
			} else {
				holder.imgAccountPic.setImageResource(R.drawable.ic_launcher);
			}

			return vi;
		}

		/**
		 * Holds a row's text and image views so they are found once per row view.
		 */
		class Holder {
			private TextView txtAccountName;
			private ImageView imgAccountPic;

		}

	}

}
