/*
 * Shows the mail labels of one account as a single list and opens the chosen label's mails or the
 * attachment list. init reads the arguments and starts GetLabelsAsyncTask. That task loads the
 * account's visible labels from the local database and builds mLabelSortedList in this order: a
 * "PRIMARY" header, the five system folders in fixed order, a blank header, an "Attachments" row,
 * then an "OTHER" header and the remaining labels sorted by path. The adapter is attached only in
 * onPostExecute, after the list is complete. The adapter and selectItemSecondary then index that
 * same list by ListView position.
 */
package com.alsalix.android.Fragments.Mail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.LabelModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LabelFragment extends BaseFragment {

    private LabelDAO mLabelGetByUserDAO;
    /**
     * Labels fetched for this account. The background task replaces this list with the DAO result
     * only when the fetch succeeds.
     */
    private List<LabelModel> mLabelGetByUserList;
    private PreferenceHelper mPreferenceHelper;
    private String mServiceEmailId;
    private ListView lvLabelList;
    private LabelAdapter mLabelAdapter;
    private List<Integer> mMailLabelCounterList;
    /**
     * Flat display list shared by the task, the adapter and the click handler. Header rows and
     * selectable rows are mixed, so a ListView position is a direct index into it.
     */
    private List<LabelModel> mLabelSortedList;
    /**
     * Account identifier from the "accountname" argument. It filters the label query and is passed
     * to the attachment list as SERVICE_ACCOUNTID.
     */
    private String accountname;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_label_list, null);

        init(convertView);
        return convertView;
    }

    /**
     * Reads the arguments, sets up the list and starts loading the labels.
     */
    public void init(View view) {

        // The arguments must be set; if getArguments() returns null, the getString call throws a
        // NullPointerException.
        Bundle b = getArguments();
        accountname = b.getString("accountname");
        mServiceEmailId = b.getString("ServiceEmailId");
        mPreferenceHelper = new PreferenceHelper(getActivity());
        // The title changes only when a non-empty ServiceEmailId was passed; surrounding spaces
        // are trimmed.
        if (mServiceEmailId != null && !mServiceEmailId.isEmpty()) {
            getActivity().setTitle(mServiceEmailId.trim());
        }
        lvLabelList = (ListView) view.findViewById(R.id.lvLabelList);

        // All three lists are recreated on every init. The task only appends to mLabelSortedList,
        // so starting empty keeps a recreated view from showing each row twice.
        mLabelGetByUserList = new ArrayList<>();
        mMailLabelCounterList = new ArrayList<>();
        mLabelSortedList = new ArrayList<>();

        loadLabelsOnDrawer();
    }


    /**
     * Method to load the labels on left drawer, Here we load database entries
     * and populate it to list and then call adapter to render the list on left
     * drawer
     */
    private void loadLabelsOnDrawer() {
        // The DAO is built on the shared database before the task starts, because both
        // doInBackground and selectItemSecondary read through it.
        final DbHelper helper = DbHelper.getInstance(getActivity());
        mLabelGetByUserDAO = new LabelDAO(getActivity(),
                helper.getSQLiteDatabase());
        new GetLabelsAsyncTask().execute();
    }

    private class GetLabelsAsyncTask extends
            AsyncTask<Void, Void, List<LabelModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the query runs; onPostExecute closes it.
            Methods.showProgressDialog(getActivity(), true);
        }

        @Override
        protected List<LabelModel> doInBackground(Void... params) {
            // The filter names and values are passed as parallel arrays, so their orders must
            // match. This one keeps labels of this account whose INVISIBLE value is "0".
            String[] fieldNames = {
                    LabelDAO.SERVICE_ACCOUNTID,
                    LabelDAO.INVISIBLE
            };
            String[] fieldValues = {accountname,
                    "0" };
            String columnList = LabelDAO.LABELTYPE
                    + ","
                    + LabelDAO.LABELPATH
                    + ","
                    + LabelDAO.SERVICELABELID
                    + ","
                    + LabelDAO.CHANGEID
                    + ","
                    + LabelDAO.INVISIBLE
                    + ","
                    + LabelDAO.SERVICELABELID
                    + ","
                    + LabelDAO.SERVICE_ACCOUNTID;
            String colsFetch = "*";
            try {
                // On DAOException the trace is printed and the assignment is skipped.
                // mLabelGetByUserList then keeps the empty list from init, and only the fixed rows
                // are built.
                mLabelGetByUserList = mLabelGetByUserDAO.fetchLabel(fieldNames, fieldValues, null,
                        colsFetch);
            } catch (DAOException e) {
                e.printStackTrace();
            }
            // Fixed display order of the primary section. Each label type is upper-cased with
            // Locale.ENGLISH before comparing, so "inbox" or "Inbox" matches "INBOX" whatever the
            // device locale is. Every fetched label must have a non-null type here.
            List<String> definedList = new ArrayList<>();

            definedList.add("INBOX");
            definedList.add("DRAFT");
            definedList.add("SENT");
            definedList.add("SPAM");
            definedList.add("TRASH");

            // Starts as a copy of all fetched labels. Each label placed in the primary section is
            // removed, so only custom labels remain. Example: INBOX, Sent and Work leave just
            // Work.
            List<LabelModel> dummyList = new ArrayList<>();
            dummyList.addAll(mLabelGetByUserList);
            /*code to show header primary */
            LabelModel modelHeader1 = new LabelModel();
            modelHeader1.setLabelPath("PRIMARY");
            modelHeader1.setHeader(true);
            mLabelSortedList.add(modelHeader1);
            for (int i = 0; i < definedList.size(); i++) {
                for (int j = 0; j < mLabelGetByUserList.size(); j++) {
                    if (definedList.get(i).equals(mLabelGetByUserList.get(j).geteLabelType().toUpperCase(Locale.ENGLISH))) {
                        mLabelSortedList.add(mLabelGetByUserList.get(j));
                        dummyList.remove(mLabelGetByUserList.get(j));
                    }
                }
            }
            // A header with an empty path renders as a blank separator. The Attachments row after
            // it has no label id, so selectItemSecondary identifies it by its path instead.
            LabelModel labelModelAttachmentHeader = new LabelModel();
            labelModelAttachmentHeader.setLabelPath("");
            labelModelAttachmentHeader.setHeader(true);
            mLabelSortedList.add(labelModelAttachmentHeader);

            LabelModel labelModelAttachment = new LabelModel();
            labelModelAttachment.setLabelPath("Attachments");
            labelModelAttachment.setHeader(false);
            mLabelSortedList.add(labelModelAttachment);

            // The OTHER header is added only when custom labels remain, so an account with only
            // system folders shows no empty section.
            if (dummyList.size() > 0) {
                LabelModel modelHeader2 = new LabelModel();
                modelHeader2.setLabelPath("OTHER");
                modelHeader2.setHeader(true);
                mLabelSortedList.add(modelHeader2);
            }

            // The list is re-sorted on every pass, but sorting is stable across passes, so element
            // i is always the i-th label in lower-cased path order. Example: "b", "A", "c" are
            // appended as "A", "b", "c".
            for (int i = 0; i < dummyList.size(); i++) {
                Collections.sort(dummyList, new Comparator<LabelModel>() {
                    @Override
                    public int compare(LabelModel v1, LabelModel v2) {
                        return v1.getLabelPath().toLowerCase().compareTo(v2.getLabelPath().toLowerCase());
                    }
                });
                mLabelSortedList.add(dummyList.get(i));
            }


            // The result is not used: onPostExecute reads the filled mLabelSortedList field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(List<LabelModel> result) {

            super.onPostExecute(result);
            // The adapter is created and attached on the UI thread only after doInBackground has
            // finished building the list.
            Methods.closeProgressDialog();
            mLabelAdapter = new LabelAdapter(getActivity());

            lvLabelList.setAdapter(mLabelAdapter);

            lvLabelList.setOnItemClickListener(new DrawerSecondaryItemClickListener());
        }
    }

    /**
     * The click listener which listens in nested list view clicks on left drawer
     *
     */
    private class DrawerSecondaryItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                final View view,
                                final int position,
                                final long id) {
            // The adapter's rows are mLabelSortedList in order, so the clicked position indexes
            // that list directly.
            selectItemSecondary(position);
        }
    }

    /**
     * Header rows do nothing. For a row with a label id, the label is read again by LABELID to get
     * its service ids. The selection is then stored in preferences and HomeMailFragment replaces
     * the container content. The Attachments row, and any stored label whose path is
     * "Attachments", open AttachmentListFragment with the account name instead.
     */
    public void selectItemSecondary(final int position) {
        if (!mLabelSortedList.get(position).isHeader()) {
            try {
                // Labels from the database carry an id. The Attachments row built in the task has
                // none, so it falls through to the path check in the else branch.
                if (mLabelSortedList.get(position).getLabelId() != null) {
                    LabelModel model = mLabelGetByUserDAO.findFirstByField(LabelDAO.LABELID,
                            mLabelSortedList.get(position).getLabelId());
                    if (model != null) {
                        // The path is compared ignoring case, so a stored label named
                        // "attachments" also opens the attachment list.
                        if (!model.getLabelPath().equalsIgnoreCase("Attachments")) {

                            // HomeMailFragment is created here without arguments, so these
                            // preference keys are the only selection data this code hands over.
                            mPreferenceHelper.addString(
                                    "FolderName",
                                    model.getServiceLabelId());


                            mPreferenceHelper.addString(
                                    "LabelPath", model
                                            .getLabelPath());
                            mPreferenceHelper.addString(
                                    "AccountId",
                                    model.getServiceAccountId());
                            mPreferenceHelper.addString("LabelId", model
                                    .getLabelId());
                            mPreferenceHelper.addString("ServiceUsername",
                                    model.getServiceUserName());
                            HomeMailFragment homeMailFragment = new HomeMailFragment();
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, homeMailFragment, true,
                                    0, null, "HomeMailFragment");
                        } else {
                            Bundle b = new Bundle();
                            b.putString("SERVICE_ACCOUNT_ID", accountname);
                            AttachmentListFragment attachmentListFragment = new AttachmentListFragment();
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, attachmentListFragment, false,
                                    0, b, null);
                        }
                    }

                } else if (mLabelSortedList.get(position).getLabelPath().equalsIgnoreCase("Attachments")) {
                    Bundle b = new Bundle();
                    b.putString("SERVICE_ACCOUNT_ID", accountname);
                    AttachmentListFragment attachmentListFragment = new AttachmentListFragment();
                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, attachmentListFragment, false,
                            0, b, null);
                }


            } catch (DAOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter keeps no copy; count, items and rows are all read from the fragment's
     * mLabelSortedList.
     */
    private class LabelAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Reassigned on every getView call, from a new holder or from the recycled view's tag, so
         * it only ever refers to the row being bound.
         */
        private ViewHolder holder;

        public LabelAdapter(final Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mLabelSortedList.size();
        }

        @Override
        public Object getItem(final int position) {
            return mLabelSortedList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position,
                            final View convertView,
                            final ViewGroup parent) {
            View view = convertView;
            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated and its views looked up only when no recycled view is given. The
            // holder is stored as the tag so later binds skip findViewById.
            if (view == null) {
                view = layout.inflate(R.layout.row_mail_labels, null);
                holder = new ViewHolder();
                holder.tv_type_name = (TextView) view
                        .findViewById(R.id.tv_type_name);
                holder.tv_count = (TextView) view
                        .findViewById(R.id.tv_count);
                holder.lblOnlyViewName = (TextView) view
                        .findViewById(R.id.lblOnlyViewName);
                holder.iv_type_icon = (ImageView) view
                        .findViewById(R.id.iv_type_icon);
                holder.ll_header = (LinearLayout) view
                        .findViewById(R.id.ll_header);
                holder.ll_data = (LinearLayout) view
                        .findViewById(R.id.ll_data);
                Methods.setFont(mContext, holder.tv_type_name,
                        AlsalixValues.ROBOTO_REGULAR);
                Methods.setFont(mContext, holder.lblOnlyViewName,
                        AlsalixValues.ROBOTO_MEDIUM
                );

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Header rows show only ll_header with the path as text. Other rows show only ll_data,
            // so one layout serves both kinds.
            if (mLabelSortedList.size() > 0) {
                if (mLabelSortedList.get(position).isHeader()) {
                    holder.ll_data.setVisibility(View.GONE);
                    holder.ll_header.setVisibility(View.VISIBLE);
                    holder.lblOnlyViewName.setText(mLabelSortedList.get(position).getLabelPath());
                } else {
                    holder.ll_data.setVisibility(View.VISIBLE);
                    holder.ll_header.setVisibility(View.GONE);
                    // Rows whose path is null or blank skip all text and icon setting.
                    if (mLabelSortedList.get(position).getLabelPath() != null && mLabelSortedList.get(position).getLabelPath().trim().length() > 0) {
                        String labelpath = mLabelSortedList.get(position).getLabelPath();

                        holder.iv_type_icon.setVisibility(View.VISIBLE);
                        // The drawable is cleared first so a recycled row does not keep an earlier
                        // icon when the type falls to the default branch.
                        holder.iv_type_icon.setImageDrawable(null);
                        if (mLabelSortedList.get(position).geteLabelType() != null) {
                            // A type that matches one of the five string resources, ignoring case,
                            // shows that resource text and its icon. Any other type, or a null
                            // type, shows the label path with no icon.
                            if (mLabelSortedList.get(position).geteLabelType().equalsIgnoreCase(mContext.getString(R.string.INBOX))) {
                                holder.tv_type_name.setText(mContext.getString(R.string.INBOX));
                                holder.iv_type_icon.setImageResource(R.drawable.ic_inbox);
                            } else if (mLabelSortedList.get(position).geteLabelType().equalsIgnoreCase(mContext.getString(R.string.DRAFT))) {
                                holder.tv_type_name.setText(mContext.getString(R.string.DRAFT));
                                holder.iv_type_icon.setImageResource(R.drawable.ic_drafts);
                            } else if (mLabelSortedList.get(position).geteLabelType().equalsIgnoreCase(mContext.getString(R.string.SENT))) {
                                holder.tv_type_name.setText(mContext.getString(R.string.SENT));
                                holder.iv_type_icon.setImageResource(R.drawable.ic_send);
                            } else if (mLabelSortedList.get(position).geteLabelType().equalsIgnoreCase(mContext.getString(R.string.SPAM))) {
                                holder.tv_type_name.setText(mContext.getString(R.string.SPAM));
                                holder.iv_type_icon.setImageResource(R.drawable.ic_report);
                            } else if (mLabelSortedList.get(position).geteLabelType().equalsIgnoreCase(mContext.getString(R.string.TRASH))) {
                                holder.tv_type_name.setText(mContext.getString(R.string.TRASH));
                                holder.iv_type_icon.setImageResource(R.drawable.ic_delete);
                            } else {
                                holder.tv_type_name.setText(labelpath);
                            }
                        } else {
                            holder.tv_type_name.setText(labelpath);
                        }


                    }
                }
            }

            return view;
        }

    }

    /**
     * Holds the row's views, found once per inflated row and reused through the view tag.
     */
    class ViewHolder {
        private TextView tv_type_name;
        private TextView tv_count;
        private TextView lblOnlyViewName;
        private ImageView iv_type_icon;
        private LinearLayout ll_header;
        private LinearLayout ll_data;
    }
}
