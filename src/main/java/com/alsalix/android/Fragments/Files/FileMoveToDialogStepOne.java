package com.alsalix.android.Fragments.Files;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;

/**
 * Step one of the copy/move flow: lists the drive accounts (as UploadFileStepOne does) and hands the
 * chosen one on to FileMoveToDialogStepTwo as FileMoveDestServiceAccountID, together with the
 * caller's arguments (FileMoveFileID, FileMoveServiceAccountID, Type and, for a mail attachment,
 * FileCopyMailID).
 */
public class FileMoveToDialogStepOne extends UploadFileStepOne {
	private static final String TAG = "FileMoveToDialogStepOne";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ServiceAccountByUserModel account = (ServiceAccountByUserModel) parent
				.getItemAtPosition(position);
		Bundle b = getArguments() != null ? new Bundle(getArguments())
				: new Bundle();
		b.putString("FileMoveDestServiceAccountID",
				account.getServiceAccountId());
		fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT,
				new FileMoveToDialogStepTwo(), true, 0, b,
				"FileMoveToDialogStepTwo");
	}
}
