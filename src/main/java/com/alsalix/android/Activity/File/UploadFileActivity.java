package com.alsalix.android.Activity.File;

import android.os.Bundle;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Files.UploadFileStepOne;

/**
 * Upload of a picked file (FilesFragmentNew's upload menu): hosts UploadFileStepOne (account) and
 * UploadFileStepTwo (folder), which queues the upload and closes this activity.
 * Extras: FileURI (path of the copy in the offline folder), activityName=FileActivity.
 */
public class UploadFileActivity extends BaseActivity {
    private static final String TAG = "UploadFileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras become the fragment's arguments, as its other callers pass them.
        hostFragment(savedInstanceState, new UploadFileStepOne(), getIntent().getExtras(), "UploadFileStepOne");
    }
}
