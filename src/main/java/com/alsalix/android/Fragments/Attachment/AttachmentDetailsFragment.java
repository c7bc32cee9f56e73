/*
 * Shows a bottom sheet with the name, type, size, last-modified date and offline flag of one
 * attachment, all taken from the fragment's argument bundle. onCreateView inflates the layout, and
 * init then fills each TextView only when its argument is present and non-empty, so any missing
 * value keeps the layout's own text.
 */
package com.alsalix.android.Fragments.Attachment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;

/**
 * AttachmentDetailsFragment class is used for showing document details
 * of a selected attachment.
 *
 */
public class AttachmentDetailsFragment extends BottomSheetDialogFragment {

    String name = "";
    String type = "";
    String size = "";
    String modified = "";
    String offline_available = "";

    private TextView tv_name, tv_modified, tv_size, tv_type, tv_offline_available;
    View convertView;

    /**
     * Android recreates fragments through a public no-argument constructor, so all data has to
     * come in through setArguments instead.
     */
    public AttachmentDetailsFragment() {

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = layoutInflater.inflate(R.layout.fragment_attachment_details, null);
        init(convertView);
        return convertView;
    }

    /**
     * Initialising layout of Attachment fragment
     */
    private void init(View convertView) {

        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        tv_size = (TextView) convertView.findViewById(R.id.tv_size);
        tv_modified = (TextView) convertView.findViewById(R.id.tv_modified);
        tv_offline_available = (TextView) convertView.findViewById(R.id.tv_offline_available);

        Bundle b = getArguments();
        if (b != null) {

            if (b.getString("name") != null && !b.getString("name").isEmpty()) {
                name = b.getString("name");
                tv_name.setText(name);
            }

            if (b.getString("type") != null && !b.getString("type").isEmpty()) {
                type = b.getString("type");
                tv_type.setText(type);
            }

            if (b.getString("size") != null && !b.getString("size").isEmpty()) {
                // The size string must parse as a long; a non-numeric value throws
                // NumberFormatException, which nothing here catches. The parsed number is
                // formatted for display by Methods.getFileSize.
                tv_size.setText(Methods.getFileSize(getActivity(), Long.parseLong(b.getString("size"))));
            }

            if (b.getString("modified") != null && !b.getString("modified").isEmpty()) {
                modified = b.getString("modified");
                // The raw string is kept in the field, and only the displayed text is reformatted
                // through Methods.convertDatetoDDMMYY.
                tv_modified.setText(Methods.convertDatetoDDMMYY(modified));
            }

            if (b.getString("offline_available") != null && !b.getString("offline_available").isEmpty()) {
                tv_offline_available.setText("No");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
