/*
 * Shows the signed-in user's display name and user name from the first row of the local login
 * table. initialize fills the two text views and makes the whole page a tap target that opens
 * EditProfileActivity for a result. onActivityResult re-runs initialize on the existing view only
 * when the editor reports a display-name update, so the page shows the new values.
 */
package com.alsalix.android.Fragments.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalix.android.Activity.Settings.EditProfileActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.AlsalixValues;

public class FragmentUserProfile extends Fragment {

    /**
     * Tags the editor request so onActivityResult can recognise its answer.
     */
    private static final int EDIT_PROFILE_REQUEST = 1;

    private TextView txtUserName, txtEmailId;
    private Toolbar mToolbar;
    private AuthenticationLoginDAO mLoginDAO;
    private AuthenticationLoginModel mLoginModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_profile, null);
        initialize(view);
        return view;
    }

    private void initialize(View view) {

        getActivity().setTitle("User Profile");
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtEmailId = (TextView) view.findViewById(R.id.txtEmailId);

        mLoginDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        try {
            // With an empty table the text views keep their layout defaults.
            if (mLoginDAO.isNotEmpty()) {
                mLoginModel = mLoginDAO.getFirstRowData();
                txtUserName.setText(mLoginModel.getDisplayName());
                // The email field shows the model's user name.
                txtEmailId.setText(mLoginModel.getUserName());
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // The page opens the profile editor, which answers whether the display name changed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), EditProfileActivity.class), EDIT_PROFILE_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getView can be null if the result arrives after the view is destroyed; then nothing is
        // refreshed.
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == AlsalixValues.Commons.RESULT_CODE_USER_DISPLAY_NAME_UPDATE
                && getView() != null) {
            // Re-running initialize reads the table again and replaces the click listener with a
            // fresh one.
            initialize(getView());
        }
    }
}
