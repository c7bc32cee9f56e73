package com.alsalix.android.Activity.File;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Workspace.WorkspaceItemShareWithMailFragment;
import com.alsalix.android.R;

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
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Bundle b = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragmentTransaction(R.id.container, ADD_FRAGMENT, new WorkspaceItemShareWithMailFragment(), false, 0, b, "workspaceItemShareWithMail");
        }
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
