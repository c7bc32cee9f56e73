package com.alsalix.android.Fragments.Files;

import android.view.View;
import android.widget.AdapterView;

import com.alsalix.android.AsyncTask.DirectHit.CreateFolderAsyncTask;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.Methods;

/**
 * A new folder asked for at the root: lists the drive accounts (as UploadFileStepOne does) and
 * creates the folder (argument FolderName) at the root of the chosen one. When done it closes the
 * hosting CreateFolderStepOneActivity (argument openFrom=FileActivity), whose file list then
 * reloads, or else shows the Files screen again.
 */
public class CreateFolderStepOne extends UploadFileStepOne {
	private static final String TAG = "CreateFolderStepOne";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ServiceAccountByUserModel account = (ServiceAccountByUserModel) parent
				.getItemAtPosition(position);
		FileUploadModel mFileUploadModel = new FileUploadModel();
		mFileUploadModel.setFileUrl(getArguments().getString("FolderName"));
		mFileUploadModel.setServiceAccountId(account.getServiceAccountId());
		mFileUploadModel.setServiceParentFolderId("");
		if (!AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
			Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
			return;
		}
		final boolean fromFileActivity = "FileActivity".equals(getArguments().getString("openFrom"));
		Methods.showProgressDialog(getActivity(), false);
		new CreateFolderAsyncTask(getActivity(), mFileUploadModel, "CreateFolderStepOne", new FilesFragment.FragmentCallback() {
			@Override
			public void onTaskDone(int result) {
				if (getActivity() == null)
					return;
				if (fromFileActivity) {
					Methods.NEW_FOLDER_UPDATE_LIST = true;
					getActivity().finish();
				} else {
					fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(), true, 0, null, null);
				}
			}
		}).execute();
	}
}
