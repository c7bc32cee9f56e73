package com.alsalix.android.Activity.File;

import android.os.Bundle;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Files.FileMoveToDialogStepOne;

/**
 * Copy or move of files (FilesFragmentNew's action mode): hosts FileMoveToDialogStepOne, which picks the
 * destination drive account and hands on to FileMoveToDialogStepTwo; step two closes this activity when done.
 * Extras: FileMoveFileID, FileMoveServiceAccountID (comma lists), Type (Copy|Move).
 */
public class FileMoveActivity extends BaseActivity {
    private static final String TAG = "FileMoveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras become the fragment's arguments, as its other callers pass them.
        hostFragment(savedInstanceState, new FileMoveToDialogStepOne(), getIntent().getExtras(), "FileMoveToDialogStepOne");
    }
}
