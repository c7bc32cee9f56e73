package com.alsalix.android.Activity.File;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Files.UploadFileStepOne;
import com.alsalix.android.R;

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
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            // The intent extras become the fragment's arguments, as its other callers pass them.
            fragmentTransaction(R.id.container, ADD_FRAGMENT, new UploadFileStepOne(), false, 0,
                    getIntent().getExtras(), "UploadFileStepOne");
        }
    }
}
