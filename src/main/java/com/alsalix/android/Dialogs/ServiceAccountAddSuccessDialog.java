/*
 * Full-screen, non-cancellable dialog that offers to continue or to add another account.
 * onCreateDialog builds the dialog, reads the "AccountType" argument and wires both buttons to
 * onClick. Continue dismisses this dialog and opens UserFreezeDialog with the same account type.
 * Add Another starts the mail or drive add-account activity and finishes the host activity.
 */
package com.alsalix.android.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.R;

public class ServiceAccountAddSuccessDialog extends DialogFragment implements
		View.OnClickListener, DialogInterface.OnCancelListener {

	private Button btnContinue, btnAddAnother;
	/**
	 * Holds the value of the "AccountType" argument; onClick compares it case-insensitively with
	 * "Mails" and "Drive".
	 */
	private String mAccountType;
	private Dialog mSuccessDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d("droid","xxxxxxxxxxxxxxxxxxxxx ServiceAccountAddSuccess called");
		mSuccessDialog = new Dialog(getActivity(), android.R.style.Theme_Light);
		mSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSuccessDialog
				.setContentView(R.layout.layout_service_account_add_sucess);
		// Neither the Back key nor an outside touch can cancel the dialog, so the user has to pick
		// one of the two buttons; onCancel is left empty.
		mSuccessDialog.setCancelable(false);

		Bundle mArgs = getArguments();
		if (mArgs != null) {
			mAccountType = mArgs.getString("AccountType");
		}
		// This must run after mSuccessDialog is assigned, because initiaize registers the cancel
		// listener on that field rather than on its parameter.
		initiaize(mSuccessDialog);

		return mSuccessDialog;
	}

	private void initiaize(Dialog mDialog) {
		btnContinue = (Button) mDialog.findViewById(R.id.btnContinue);
		btnAddAnother = (Button) mDialog.findViewById(R.id.btnAddAnother);

		btnContinue.setOnClickListener(this);
		btnAddAnother.setOnClickListener(this);

		mSuccessDialog.setOnCancelListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.btnContinue:
			Log.d("droid","xxxxxxxxxxxxxxxxxxxxx continue clicked");
			mSuccessDialog.dismiss();
			// The account type is passed on under the same key, so the next dialog receives the
			// same value.
			UserFreezeDialog mUserFreezeDialog = new UserFreezeDialog();
			Bundle b = new Bundle();
			b.putString("AccountType", mAccountType);
			mUserFreezeDialog.setArguments(b);
			mUserFreezeDialog.show(getActivity().getSupportFragmentManager(),
					"UserFreezeDialog");
			break;
		case R.id.btnAddAnother:
			// A type other than Mails or Drive matches neither branch, so the click does nothing
			// and the dialog stays open.
			if (mAccountType.equalsIgnoreCase("Mails")) {
				Intent mailsIntent = new Intent(getActivity(),
						AddAccountsActivity.class);
				getActivity().startActivity(mailsIntent);
				// Finishing the host activity after starting the add screen removes it from the
				// back stack, so Back from the add screen does not return here.
				getActivity().finish();
			} else if (mAccountType.equalsIgnoreCase("Drive")) {
				Intent intAddDrive = new Intent(getActivity(),
						AddDrivesAccountActivity.class);
				startActivity(intAddDrive);
				getActivity().finish();
			}
			break;
		}
	}
}
