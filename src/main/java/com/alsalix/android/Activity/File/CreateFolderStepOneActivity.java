package com.alsalix.android.Activity.File;

import android.os.Bundle;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Files.CreateFolderStepOne;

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
        // The intent extras become the fragment's arguments, as its other callers pass them.
        hostFragment(savedInstanceState, new CreateFolderStepOne(), getIntent().getExtras(), "CreateFolderStepOne");
    }
}
