/*
 * First step of uploading a file: lists the user's service accounts whose service modes match the
 * drive string. On a tap it passes the file URI, the chosen account and user ids and the calling
 * activity name on to UploadFileStepTwo. onCreateView inflates the shared account-list layout,
 * init reads the arguments and loads the accounts, and onItemClick builds the bundle for the next
 * step.
 */
package com.alsalix.android.Fragments.Files;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsalix.android.Adapter.Files.MoveFileServiceAccountsAdapter;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadFileStepOne extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private MoveFileServiceAccountsAdapter mailAdapter;
	private List<ServiceAccountByUserModel> mListServiceAccounts;
	private ListView mLvMailMove;
	private ServiceAccountByUserDAO mServiceAccountDAO;
	private ServiceAccountByUserModel mServiceAccountModel;
	/**
	 * Comma-separated column names handed to the DAO as the columns to select.
	 */
	private String fieldCols;
	private String fileURI;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * Kept so that onItemClick can read activityName after init has run.
	 */
	private Bundle mArgs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View convertView = inflater
				.inflate(R.layout.activity_addaccount, null);
		init(convertView);
		return convertView;

	}

	public void init(View view) {

		mListServiceAccounts = new ArrayList<>();
		mLvMailMove = (ListView) view.findViewById(R.id.lstAccounts);
		mServiceAccountModel = new ServiceAccountByUserModel();
		mServiceAccountDAO = new ServiceAccountByUserDAO(
				getActivity(),
				DbHelper.getInstance(getActivity())
						.getSQLiteDatabase());
		mPreferenceHelper = new PreferenceHelper(getActivity());
		mArgs = getArguments();

		if (mArgs != null) {
			fileURI = mArgs.getString("FileURI");
		}

		fieldCols = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," + ServiceAccountByUserDAO.SERVICEEMAILID + "," + ServiceAccountByUserDAO.DISPLAYNAME + "," + ServiceAccountByUserDAO.SERVICE + "," + ServiceAccountByUserDAO.USERID + ","
				+ ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," + ServiceAccountByUserDAO.CHANGEID;

		addDataToList();
	}

	/**
	 * On DAOException the list stays empty and no adapter or click listener is set, so nothing can
	 * be tapped.
	 */
	private void addDataToList() {

		try {
			// fetch all the service accounts whose service modes include drive
			mListServiceAccounts = mServiceAccountDAO.selectLikeMultipleResultAll(ServiceAccountByUserDAO.SERVICE_MODES,
					getResources().getString(R.string.drive), null,
					fieldCols);

			mailAdapter = new MoveFileServiceAccountsAdapter(getActivity(),
					mListServiceAccounts);

			mLvMailMove.setAdapter(mailAdapter);
			mLvMailMove.setOnItemClickListener(this);

		} catch (DAOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position indexes the same list the adapter was built from.
		String destServiceAccountId = mListServiceAccounts.get(position)
				.getServiceAccountId();
		String destUserId = mListServiceAccounts.get(position).getUserId();
		Bundle b = new Bundle();
		b.putString("FileURI", fileURI);
		b.putString("FileDestServiceAccountID", destServiceAccountId);
		b.putString("FileDestUserID", destUserId);
		// When the caller gave no activityName it is passed on as "", so the next step always
		// receives the key.
		if(mArgs != null && mArgs.containsKey("activityName")){
			b.putString("activityName", mArgs.getString("activityName"));
		}else {
			b.putString("activityName", "");
		}
		// Replaces the fragment in R.id.container with step two under the tag "UploadFileStepTwo",
		// passing it the bundle built above.
		fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new UploadFileStepTwo(),
				true, 0, b, "UploadFileStepTwo");
	}

}
