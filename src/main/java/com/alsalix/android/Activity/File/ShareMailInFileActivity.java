package com.alsalix.android.Activity.File;

import android.os.Bundle;
import android.view.MenuItem;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Workspace.WorkspaceItemShareWithMailFragment;

/**
 * Share-by-mail screen, started by the file lists and the workspace screen once "Mail" is picked
 * in FileShareFragment. Its extras (IDList, FromWhere "File" or "Workspace", and from a workspace
 * also WSID, ItemID, Type, WorkspaceName) become the arguments of WorkspaceItemShareWithMailFragment,
 * which queues the shares and finishes this activity on Done.
 */
public class ShareMailInFileActivity extends BaseActivity {
    private static final String TAG = ShareMailInFileActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle b = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        hostFragment(savedInstanceState, new WorkspaceItemShareWithMailFragment(), b, "workspaceItemShareWithMail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
