package com.alsalix.android.Base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.alsalix.android.R;

/**
 * Base activity of the app's screens: the exit confirmation that the root screens show on Back,
 * the fragment transaction helper that fragments call on their host, and the content of the screens
 * that only host one fragment.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int ADD_FRAGMENT = BaseFragment.ADD_FRAGMENT;
    public static final int REPLACE_FRAGMENT = BaseFragment.REPLACE_FRAGMENT;
    private static final String TAG = "BaseActivity";

    /**
     * Asks before leaving the app; Yes finishes this activity, No keeps it open.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_app_confirm)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Same rules as BaseFragment.fragmentTransactionFragment, on this activity's fragment manager.
     */
    public void fragmentTransaction(int container, int transactionType, Fragment fragment, boolean isAddToBackStack, int direction, Bundle bundle, String fragTag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        if (bundle != null)
            fragment.setArguments(bundle);
        if (fragTag == null) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (transactionType) {
            case ADD_FRAGMENT:
                trans.add(container, fragment, fragTag);
                break;
            case REPLACE_FRAGMENT:
                trans.replace(container, fragment, fragTag);
                trans.addToBackStack(isAddToBackStack ? fragTag : null);
                break;
        }
        trans.commit();
        manager.executePendingTransactions();
    }

    /**
     * Content of a screen that only hosts one fragment: R.id.container, which gets the fragment (with
     * these arguments) on the first creation; a recreated screen keeps the fragment it had.
     */
    protected void hostFragment(Bundle savedInstanceState, Fragment fragment, Bundle arguments, String fragTag) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            fragmentTransaction(R.id.container, ADD_FRAGMENT, fragment, false, 0, arguments, fragTag);
        }
    }
}
