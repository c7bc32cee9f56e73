package com.alsalix.android.Activity.Workspace;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Workspace.WorkspaceEditFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;

/**
 * Workspace settings screen, opened from WorkspaceDetailsFragmentNew with request code 11 and the
 * extra "WSID". It hosts WorkspaceEditFragment for that workspace in R.id.container. The
 * settings screens go to WorkspacesFragment once the workspace is gone for this user (deleted,
 * left, people changed); that is where this screen ends with RESULT_WORKSPACE_CLOSED, which
 * makes the workspace screen close itself and show the list.
 */
public class WorkspaceEditActivity extends BaseActivity {
    private static final String TAG = WorkspaceEditActivity.class.getSimpleName();
    /** Result for request 11 that closes the calling workspace screen. */
    public static final int RESULT_WORKSPACE_CLOSED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (f instanceof WorkspacesFragment) {
                    setResult(RESULT_WORKSPACE_CLOSED);
                    finish();
                }
            }
        }, false);

        Bundle b = new Bundle();
        b.putString("WSID", getIntent().getStringExtra("WSID"));
        hostFragment(savedInstanceState, new WorkspaceEditFragment(), b, "WorkspaceEditFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
