package com.alsalix.android.Activity.File;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Files.CreateFolderStepOne;
import com.alsalix.android.R;

/**
 * New folder at the root of FileActivity: hosts CreateFolderStepOne, which picks the drive account
 * the folder is created in and closes this activity once the server has answered.
 * Extras: FolderName, openFrom=FileActivity.
 */
public class CreateFolderStepOneActivity extends BaseActivity {
    private static final String TAG = "CreateFolderStepOneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            // The intent extras become the fragment's arguments, as its other callers pass them.
            fragmentTransaction(R.id.container, ADD_FRAGMENT, new CreateFolderStepOne(), false, 0,
                    getIntent().getExtras(), "CreateFolderStepOne");
        }
    }
}
