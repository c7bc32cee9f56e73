package com.alsalix.android.Fragments.Files;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;

/**
 * Shows the details of a file (bottom sheet from the file rows' menu). Arguments: name, type, size
 * (bytes), modified, service, downloads, permissions, offline_available ("true" or "false").
 */
public class FileDetailsFragment extends BottomSheetDialogFragment {
    private static final String TAG = "FileDetailsFragment";

    public FileDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_file_details, container, false);
        Bundle b = getArguments();
        if (b != null) {
            setText(convertView, R.id.tv_name, b.getString("name"));
            setText(convertView, R.id.tv_type, b.getString("type"));
            String size = b.getString("size");
            if (size != null && !size.isEmpty())
                setText(convertView, R.id.tv_size, Methods.getFileSize(getActivity(), Long.parseLong(size)));
            String modified = b.getString("modified");
            if (modified != null && !modified.isEmpty())
                setText(convertView, R.id.tv_modified, Methods.convertDatetoDDMMYY(modified));
            setText(convertView, R.id.tv_service, b.getString("service"));
            setText(convertView, R.id.tv_downloads, b.getString("downloads"));
            setText(convertView, R.id.tv_permissions, b.getString("permissions"));
            setText(convertView, R.id.tv_offline_available,
                    "true".equalsIgnoreCase(b.getString("offline_available")) ? "Yes" : "No");
        }
        return convertView;
    }

    /**
     * Fills one field when its value is present and non-empty; otherwise the layout's text stays.
     */
    private void setText(View view, int id, String value) {
        if (value != null && !value.isEmpty())
            ((TextView) view.findViewById(id)).setText(value);
    }
}
