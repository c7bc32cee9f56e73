/*
 * Provides a fragment base with helpers that add or replace a fragment in a container view, either
 * in the manager that hosts this fragment or in its child manager, optionally with slide
 * animations. Each helper attaches the bundle as arguments, clears the whole back stack when no
 * tag is given, records replace operations on the back stack, and commits. onDestroy clears the
 * host action bar subtitle.
 */
package com.alsalix.android.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsalix.android.R;

public class BaseFragment extends Fragment {
    /**
     * Values for the transactionType argument of the helpers below; any other value adds nothing,
     * yet the empty transaction is still committed.
     */
    public static final int ADD_FRAGMENT = 0;
    public static final int REPLACE_FRAGMENT = 1;
    private static final String TAG = "BaseFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    public void fragmentTransactionFragment(int container, int transactionType, Fragment fragment, boolean isAddToBackStack, int direction, Bundle bundle, String fragTag) {
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        // Arguments must be set before the fragment is added, since setting them on a fragment
        // that is already active can throw.
        if (bundle != null)
            fragment.setArguments(bundle);
        // A null tag pops every entry off the back stack, the bottom one included, so the new
        // fragment starts a fresh history.
        if (fragTag == null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (transactionType) {
            case ADD_FRAGMENT:
                // Add records nothing on the back stack.
                trans.add(container, fragment, fragTag);

                break;
            case REPLACE_FRAGMENT:
                trans.replace(container, fragment, fragTag);

                // Replace always records a back stack entry; isAddToBackStack only decides whether
                // that entry is named by fragTag or left unnamed.
                if (isAddToBackStack)
                    trans.addToBackStack(fragTag);
                else
                    trans.addToBackStack(null);

                break;

        }

        trans.commit();
        // Runs the queued pop and this commit at once, so the fragment is in place when the method
        // returns.
        getActivity().getSupportFragmentManager().executePendingTransactions();

    }

    public void fragmentTransactionFragmentAnimation(int container, int transactionType, Fragment fragment, boolean isAddToBackStack, int direction, Bundle bundle, String fragTag) {
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        // Animations apply only to operations added after this call, so it must come before add or
        // replace.
        trans.setCustomAnimations(R.anim.slide_out, R.anim.slide_up);
        if (bundle != null)
            fragment.setArguments(bundle);
        if (fragTag == null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (transactionType) {
            case ADD_FRAGMENT:
                trans.add(container, fragment, fragTag);

                break;
            case REPLACE_FRAGMENT:
                trans.replace(container, fragment, fragTag);

                if (isAddToBackStack)
                    trans.addToBackStack(fragTag);
                else
                    trans.addToBackStack(null);

                break;

        }

        trans.commit();
        getFragmentManager().executePendingTransactions();

    }

    /**
     * The transaction, and the null-tag pop, go to this fragment's child manager. The commit here
     * is not executed immediately.
     */
    public void fragmentTransactionFragmentchild(int container, int transactionType, Fragment fragment, boolean isAddToBackStack, int direction, Bundle bundle, String fragTag) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (bundle != null)
            fragment.setArguments(bundle);
        if (fragTag == null) {
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (transactionType) {
            case ADD_FRAGMENT:
                trans.add(container, fragment, fragTag);

                break;
            case REPLACE_FRAGMENT:
                trans.replace(container, fragment, fragTag);

                if (isAddToBackStack)
                    trans.addToBackStack(fragTag);
                else
                    trans.addToBackStack(null);

                break;

        }

        trans.commit();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // After detach getActivity returns null, so the subtitle is cleared only while the
        // fragment is still attached.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }
}
