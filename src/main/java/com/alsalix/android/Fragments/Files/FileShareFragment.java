/*
 * Reuses the more-options popup layout as a share sheet. The link, fourth and cancel buttons are
 * hidden and the two remaining buttons are relabelled. A tap on either row or its button dismisses
 * the sheet and reports the choice through choose.
 */
package com.alsalix.android.Fragments.Files;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.R;

/**
 * Bottom sheet that asks where to share the chosen files or workspace item: to a workspace or by
 * mail. It shows the same share choice as the older popup (fragment_optionmore_popup, only the
 * Workspace and Email rows) and hands "Workspace" or "Mail" to the caller's callBack.
 */
public class FileShareFragment extends BottomSheetDialogFragment {
    private static final String TAG = FileShareFragment.class.getSimpleName();
    /**
     * Null when the no-argument constructor is used; a choice then only dismisses the sheet.
     */
    private FragmentConnect mCallback;

    /**
     * The empty constructor lets the system recreate the fragment; such a copy has no callback.
     */
    public FileShareFragment() {
    }

    public FileShareFragment(FragmentConnect callback) {
        this.mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optionmore_popup, container, false);
        LinearLayout ll_workspace = (LinearLayout) view.findViewById(R.id.ll_workspace);
        LinearLayout ll_mail = (LinearLayout) view.findViewById(R.id.ll_mail);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        Button btnGetLink = (Button) view.findViewById(R.id.btnOption1);
        Button btnWorkspace = (Button) view.findViewById(R.id.btnOption2);
        Button btnContacts = (Button) view.findViewById(R.id.btnOption3);
        // Hides the rows of the shared layout that this sheet doesn't offer.
        btnGetLink.setVisibility(View.GONE);
        view.findViewById(R.id.btnOption4).setVisibility(View.GONE);
        view.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        btnWorkspace.setText(getString(R.string.workspace));
        btnContacts.setText(getString(R.string.email));

        // A tap on the outer container closes the sheet without a choice.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View.OnClickListener workspace = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("Workspace");
            }
        };
        View.OnClickListener mail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("Mail");
            }
        };
        // Row and button share a listener, so the whole row answers a tap.
        ll_workspace.setOnClickListener(workspace);
        btnWorkspace.setOnClickListener(workspace);
        ll_mail.setOnClickListener(mail);
        btnContacts.setOnClickListener(mail);
        return view;
    }

    private void choose(String option) {
        // Dismissed first, so the sheet is already closing when the caller acts on the choice.
        dismiss();
        if (mCallback != null) {
            // The second argument is always 0 here.
            mCallback.callBack(option, 0);
        }
    }
}
