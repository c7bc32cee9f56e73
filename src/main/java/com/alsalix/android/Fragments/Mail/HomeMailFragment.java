/*
 * Shows a paged list of mails read from the local database, either for the current account and
 * folder or, in all-inbox mode, across accounts. GetDataTask loads 50 rows in the background and
 * appends them to mMailFinalList. The bottom swipe-refresh starts another task at an offset equal
 * to the list size, which gives endless paging. While the fragment is resumed, a local
 * "MailUpdate" broadcast receiver edits the same list in place by replacing, inserting or removing
 * rows, and HomeMailAdapter renders it. Tapping a row marks an unread mail read, queues that
 * operation for the service and opens MailDetailsFragment.
 */
package com.alsalix.android.Fragments.Mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Class HomeMailFragment to display email list in home screen
 */
public class HomeMailFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    ListView lv_mail_main;
    private MailDAO mMailDAO;
    private PreferenceHelper mPreferenceHelper;
    private boolean allInboxFlag;
    private HomeMailAdapter mHomeMailAdapter;

    private ArrayList<MailModel> mMailCheckedList;
    private ArrayList<MailModel> mMailFinalList;
    private IntentFilter mIntentFilterMail;
    /**
     * Holds the most recently started fetch task; each refresh overwrites it with a new
     * GetDataTask.
     */
    private static AsyncTask mailfetchAsync;
    /**
     * Page size passed as the row limit to both DAO queries; init sets it to 50.
     */
    private int count;
    private LabelDAO mLabelGetByUserDAO;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * A single model is reused for every row click, so each queued "MailRead" overwrites the
     * previous name, id and flag before create is called.
     */
    private OperationQueueModel mOperationQueueModel;

    SwipeRefreshLayoutBottom srlb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters come from whatever container
        // later adds the view.
        View convertView = inflater.inflate(R.layout.fragment_home_main, null);

        init(convertView);
        return convertView;
    }

    public void init(View view){
        count = 50;
        lv_mail_main = (ListView) view.findViewById(R.id.lv_mail_main);

        mPreferenceHelper = new PreferenceHelper(getActivity());
        mMailCheckedList = new ArrayList<>();
        mIntentFilterMail =  new IntentFilter("MailUpdate");
        // This flag picks both the title and which query GetDataTask runs; it is read once here,
        // so a change in preferences takes effect only when the view is recreated.
        allInboxFlag = mPreferenceHelper.getBoolean("mailAllInboxFlag");

        if (!allInboxFlag) {
            getActivity().setTitle(mPreferenceHelper.getString("LabelPath"));
        }else {
            getActivity().setTitle("All Inbox");
        }

        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();
        mLabelGetByUserDAO = new LabelDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        // Must run before any broadcast arrives, because it creates mMailDAO and mMailFinalList,
        // which the receiver uses; the receiver is registered only in onResume, after this.
        loadDataOfMail(view);

        srlb = (SwipeRefreshLayoutBottom) view.findViewById(R.id.srl_bottom);
        srlb.setColorSchemeResources(R.color.colorPrimary);
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is the number of rows already shown, so after a first page of 50 this
                // fetches rows 50 to 99 and onPostExecute appends them below the existing ones.
                mailfetchAsync = new GetDataTask(mMailFinalList.size());
                Void[] param = null;
                mailfetchAsync.execute(param);
            }
        });
    }

    /**
     * called when a mail update broadcast is received
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The extras carry the action, the stored mail id, a temporary random id, the account
            // and the label; ADDEDON is read but its value is not used.
            String action_name = intent.getExtras().getString("ACTION_NAME");
            final String item_id = intent.getExtras().getString("ITEMID");
            final String randomId = intent.getExtras().getString("RANDOMNOID");
            String service_account_id = intent.getExtras().getString("SERVICE_ACCOUNT_ID");
            String label = intent.getExtras().getString("LABEL");
            intent.getExtras().getString("ADDEDON");

            try {
                // The mail is reloaded from the database by its id, and nothing changes unless
                // that row exists and an action name was sent.
                MailModel addedMailModel = (MailModel) mMailDAO.findFirstByField(com.alsalix.android.DAO.MailDAO.MAILID, item_id);
                if (addedMailModel != null && action_name != null) {
                    if (action_name.equalsIgnoreCase("SaveMail")) {
                        // A saved mail is shown only if it belongs to the current account and its
                        // label contains the current LabelPath. In all-inbox mode, a mail also
                        // qualifies if its label equals "Inbox", ignoring case.
                        if(service_account_id != null && service_account_id.equalsIgnoreCase(mPreferenceHelper.getString("AccountId")) && label != null && label.contains(mPreferenceHelper.getString("LabelPath"))) {
                            // Matching on either id lets a row held under a temporary random id be
                            // swapped, at the same position, for the saved model that carries the
                            // real id.
                            int pos = checkIfItemExist(item_id, randomId);

                            if (-1 != pos) {
                                mMailFinalList.remove(pos);
                                mMailFinalList.add(pos, addedMailModel);
                            }else {
                                sortByAddedOn(addedMailModel);
                            }

                        }else if(label != null && allInboxFlag && label.equalsIgnoreCase("Inbox")){
                            int pos = checkIfItemExist(item_id, randomId);

                            if (-1 != pos) {
                                mMailFinalList.remove(pos);
                                mMailFinalList.add(pos, addedMailModel);
                            }else {
                                sortByAddedOn(addedMailModel);
                            }
                        }
                    } else if (action_name.equalsIgnoreCase("DeleteMail")) {

                        // Only the first row matching either id is removed; a mail not in the list
                        // is ignored.
                        int pos = checkIfItemExist(item_id, randomId);
                        if (-1 != pos) {
                            mMailFinalList.remove(pos);
                        }
                    }
                    mHomeMailAdapter.notifyDataSetChanged();
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();

            }
        }

        // Inserts a new mail by addedOn, which is parsed as a long, with larger values shown
        // first. A mail newer than the head goes to the top at any list size. Otherwise it is
        // added only while the list has fewer than 10 rows. For example, with addedOn values
        // [300,200,100], a new 50 is appended because 100 > 50, and a new 150 is appended and then
        // the list is re-sorted to [300,200,150,100]. With 10 or more rows and a mail that is not
        // newer than the head, nothing is added.
        private void sortByAddedOn(MailModel addedMailModel) {
            if(mMailFinalList.size() > 0){

                // A non-numeric addedOn throws NumberFormatException here, and the generic catch
                // in onReceive handles it, leaving the list unchanged.
                if(Long.valueOf(addedMailModel.getAddedOn()) > Long.valueOf(mMailFinalList.get(0).getAddedOn())){
                    mMailFinalList.add(0, addedMailModel);
                }else if(mMailFinalList.size() < 10){

                    if(Long.valueOf(mMailFinalList.get(mMailFinalList.size()-1).getAddedOn()) > Long.valueOf(addedMailModel.getAddedOn()) && mMailFinalList.size() < 10){
                        mMailFinalList.add(addedMailModel);
                    }else {
                        mMailFinalList.add(addedMailModel);
                        Collections.sort(mMailFinalList, new Comparator<MailModel>() {
                            @Override
                            public int compare(MailModel o1, MailModel o2) {
                                // The arguments are compared in reverse order, o2 against o1,
                                // which gives a descending sort so the newest mail comes first.
                                return Long.valueOf(o2.getAddedOn()).compareTo(Long.valueOf(o1.getAddedOn()));
                            }
                        });
                    }
                }
            }else {
                mMailFinalList.add(addedMailModel);
            }
            mHomeMailAdapter.notifyDataSetChanged();
        }

        // Linear scan that returns the index of the first row whose mail id equals either id,
        // ignoring case, or -1 if none matches.
        private int checkIfItemExist(String item_id, String randomId) {

            for (int i = 0; i < mMailFinalList.size(); i++) {
                if (mMailFinalList.get(i).getMailId().equalsIgnoreCase(item_id)
                        || mMailFinalList.get(i).getMailId().equalsIgnoreCase(randomId)) {
                    return i;
                }
            }
            return -1;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so list edits from broadcasts happen only while the
        // fragment is resumed; updates sent while it is paused are not applied.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mIntentFilterMail);
    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds a fresh list, DAO and adapter and then fetches the first page at offset 0, since the
     * new list is empty.
     */
    private void loadDataOfMail(View view) {
        mMailFinalList = new ArrayList<>();
        mMailDAO = new MailDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mHomeMailAdapter = new HomeMailAdapter(getActivity());
        lv_mail_main.setAdapter(mHomeMailAdapter);
        lv_mail_main.setOnItemClickListener(this);

        try {
            mailfetchAsync = new GetDataTask(mMailFinalList.size());
            Void[] param = null;
            mailfetchAsync.execute(param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An unread mail is marked read here and, through the queued "MailRead", on the service.
        MailModel mail = mMailFinalList.get(position);
        if (mail.isUnread()) {
            try {
                // The database is updated before the in-memory model, so the row shows as read
                // when the list is shown again even though no notify is called here.
                mMailDAO.updateColumnInt(MailDAO.UNREAD, 0, MailDAO.MAILID, mail.getMailId());
                mail.setUnread(false);
                mOperationQueueModel.setOperationName("MailRead");
                mOperationQueueModel.setMainId(mail.getMailId());
                mOperationQueueModel.setReadFlag(true);
                // The operation is stored in the queue first. The queue task starts only when the
                // network is up; otherwise the entry waits in the queue for a later run.
                mOperationQueueDAO.create(mOperationQueueModel);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // Runs on the thread pool executor so the queue task is not serialised behind
                    // other AsyncTasks such as a running GetDataTask.
                    new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }
        Bundle b = new Bundle();
        // MailDetailsFragment receives the mail id and a source tag; the transaction is added to
        // the back stack so Back returns to this list.
        b.putString("MailID",mMailFinalList.get(position).getMailId());
        b.putString("FromActivity", "HomeMailActivity");
        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new MailDetailsFragment(), true, 0, b,
                "MailDetailsFragment");
    }

    /**
     * Reads mMailFinalList directly rather than keeping a copy, so every list change must be
     * followed by notifyDataSetChanged. It also manages the shared mMailCheckedList for selection.
     */
    public class HomeMailAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * One holder field is shared across calls and is reassigned on every getView, so it is
         * valid only during the current call.
         */
        private ViewHolder holder;

        public HomeMailAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mMailFinalList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMailFinalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_mail_main, parent, false);

                holder = new ViewHolder();
                holder.tv_mail_sender_details = (TextView) convertView.findViewById(R.id.tv_mail_sender_details);
                holder.tv_mail_subject_heading = (TextView) convertView.findViewById(R.id.tv_mail_subject_heading);
                holder.tv_mail_description = (TextView) convertView.findViewById(R.id.tv_mail_description);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.iv_starred = (ImageView) convertView.findViewById(R.id.iv_starred);
                holder.ic_attachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
                holder.tv_MailProfPic = (TextView) convertView.findViewById(R.id.tv_MailProfPic);

                // The tag records the star state: "star" means the original drawable and "border"
                // means the outline icon. The click handler toggles between them using the
                // drawable captured just below.
                holder.iv_starred.setTag("star");
                final Drawable starDrawable = holder.iv_starred.getDrawable();

                // The toggle changes only the image and tag; nothing is written to the mail model
                // or the database. A recycled row keeps whatever state it was left in.
                holder.iv_starred.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_starred = (ImageView) v;
                        if (v.getTag().toString().equalsIgnoreCase("star")) {
                            iv_starred.setImageResource(R.drawable.ic_star_border);
                            iv_starred.setTag("border");
                        } else {
                            iv_starred.setImageDrawable(starDrawable);
                            iv_starred.setTag("star");
                        }
                    }
                });

                Methods.setFont(mContext, holder.tv_mail_sender_details, "fonts/Roboto-Bold.ttf");
                Methods.setFont(mContext, holder.tv_mail_subject_heading, "fonts/Roboto-Bold.ttf");
                Methods.setFont(mContext, holder.tv_date, AlsalixValues.ROBOTO_LIGHT);
                Methods.setFont(mContext, holder.tv_mail_description, AlsalixValues.ROBOTO_MEDIUM);

                // Storing the holder on the view lets a recycled convertView skip the findViewById
                // lookups and font setup.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mMailFinalList.get(position).isHasAttachment())
                holder.ic_attachment.setVisibility(View.VISIBLE);
            else
                holder.ic_attachment.setVisibility(View.GONE);
            if (mMailFinalList.get(position).isHasOutboxMail()) {

            }
            if (mMailFinalList.get(position).isUnread()) {
                holder.tv_mail_sender_details.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tv_mail_sender_details.setTypeface(null, Typeface.NORMAL);
            }

            if (mMailFinalList.get(position).getFromUser() != null) {
                String mailFrom = mMailFinalList.get(position).getFromUser().getDisplayName();
                if (mailFrom != null) mailFrom = mailFrom.replace("\"", "");
                if (mailFrom != null && mailFrom.trim().length() > 0){
                    if(mailFrom.indexOf("<") > 0) {
                        holder.tv_mail_sender_details.setText(mailFrom.substring(0, mailFrom.indexOf("<")));
                        String txtProfile = mailFrom.substring(0, mailFrom.indexOf("<"));
                        holder.tv_MailProfPic.setText(txtProfile.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, txtProfile));
                    }
                    else {
                        holder.tv_mail_sender_details.setText(mailFrom);
                        holder.tv_MailProfPic.setText(mailFrom.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, mailFrom));
                    }
                } else {
                    String mailFromEmail = mMailFinalList.get(position).getFromUser().getEmailId().replace("\"", "");
                    if (mailFromEmail != null && mailFromEmail.trim().length() > 0) {
                        holder.tv_mail_sender_details.setText(mailFromEmail.trim().substring(0, mailFromEmail.trim().indexOf("@")));

                        String txtProfile = mailFromEmail.trim().substring(0, mailFromEmail.trim().indexOf("@"));
                        holder.tv_MailProfPic.setText(txtProfile.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, txtProfile));
                    } else holder.tv_mail_sender_details.setText(mailFromEmail.trim());
                }
            }
            // Subject and snippet are trimmed when present; a null value is passed straight to
            // setText.
            if (mMailFinalList.get(position).getSubject() != null) {
                holder.tv_mail_subject_heading.setText(mMailFinalList.get(position).getSubject().trim());
            } else {
                holder.tv_mail_subject_heading.setText(mMailFinalList.get(position).getSubject());
            }
            if (mMailFinalList.get(position).getSnippet() != null) {
                holder.tv_mail_description.setText(mMailFinalList.get(position).getSnippet().trim());
            } else {
                holder.tv_mail_description.setText(mMailFinalList.get(position).getSnippet());
            }
            // A missing date clears the field, so a recycled row does not keep the previous row's
            // date.
            if (mMailFinalList.get(position).getDtDateTime() != null) {
                holder.tv_date.setText(Methods.convertDatetoDDMM(mMailFinalList.get(position).getDtDateTime()));
            } else {
                holder.tv_date.setText("");
            }
            if (mMailFinalList.get(position).isAlarmSet()) {

            }
            return convertView;
        }

        /**
         * Adds the mail at this position to the checked list and refreshes the view.
         */
        public void setNewSelection(int position, boolean value) {
            mMailCheckedList.add(mMailFinalList.get(position));
            notifyDataSetChanged();
        }

        /**
         * Returns the mail at the position.
         */
        public MailModel isPositionChecked(int position) {
            MailModel result = mMailFinalList.get(position);
            if (result == null)
                result = null;
            return result;
        }

        public void removeSelection(int position) {
            // Removal goes through list equality on the model, so it removes the first checked
            // entry that equals this mail.
            mMailCheckedList.remove(mMailFinalList.get(position));
            notifyDataSetChanged();
        }

        public void clearSelection() {
            mMailCheckedList.clear();
            notifyDataSetChanged();
        }

    }

    static class ViewHolder {
        private TextView tv_mail_sender_details;
        private TextView tv_mail_subject_heading;
        private TextView tv_mail_description;
        private ImageView iv_starred;
        private ImageView ic_attachment;
        private TextView tv_date;
        private TextView tv_MailProfPic;
    }

    /**
     * Loads one page of mails off the main thread into a private list. onPostExecute then appends
     * it on the main thread, so the adapter's list is never changed in the background.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Boolean> {

        private ArrayList<MailModel> mTempList;
        private int mOffset;

        public GetDataTask(int i) {
            mTempList = new ArrayList<>();
            // The offset is fixed when the task is created, so rows inserted by broadcasts before
            // it finishes do not move its page.
            this.mOffset = i;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed in onPostExecute.
            Methods.showProgressDialog(getActivity(), true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean doneLoading = false;
            try {

                if (allInboxFlag) {
                    // In all-inbox mode, every column is prefixed with the alias "a." for the
                    // DAO's all-inbox query, which receives the limit, the offset and these
                    // columns.
                    String fetchcols = "a." + MailDAO.MAILID + ",a." + MailDAO.UNREAD + ",a." + MailDAO.FROM_USER + ",a." + MailDAO.SUBJECT + ",a." + MailDAO.SNIPPET + ",a." + MailDAO.DT_DATETIME + ",a." + MailDAO.LST_LABELID + ",a." + MailDAO.STATUS + ",a." + MailDAO.SERVICE_ACCOUNTID + ",a." + MailDAO.CHANGEID + ",a." + MailDAO.DOWNLOADED_ATTACHMENTS + ",a." + MailDAO.HAS_ATTACHMENTS + ",a." + MailDAO.HAS_FLAGGED + ",a." + MailDAO.HAS_DRAFT + ",a." + MailDAO.HAS_OUTBOXMAIL + ",a." + MailDAO.ADDON;
                    mTempList.addAll(mMailDAO.allInboxQuery(count, mOffset, fetchcols));
                } else {
                    String[] fieldNamesArray = {MailDAO.SERVICE_ACCOUNTID};
                    String[] fieldValuesArray = {mPreferenceHelper.getString("AccountId")};
                    String fetchcols = MailDAO.MAILID + "," + MailDAO.UNREAD + "," + MailDAO.FROM_USER + "," + MailDAO.SUBJECT + "," + MailDAO.SNIPPET + "," + MailDAO.DT_DATETIME + "," + MailDAO.LST_LABELID + "," + MailDAO.STATUS + "," + MailDAO.SERVICE_ACCOUNTID + "," + MailDAO.CHANGEID + ","+MailDAO.DOWNLOADED_ATTACHMENTS+","+MailDAO.HAS_ATTACHMENTS+","+MailDAO.HAS_FLAGGED+","+MailDAO.HAS_DRAFT+","+MailDAO.HAS_OUTBOXMAIL+","+MailDAO.LST_LABELID+","+MailDAO.ADDON;
                    // Filters by the current account id and passes the label column with the
                    // stored FolderName, ordered by date, newest first. It reads count rows
                    // starting at mOffset.
                    mTempList.addAll(mMailDAO.selectLikeMultipleResultWithConditionMail(fieldNamesArray, fieldValuesArray, MailDAO.LST_LABELID, mPreferenceHelper.getString("FolderName"), MailDAO.DT_DATETIME+" DESC ", count, mOffset, fetchcols));
                }
            } catch (DAOException e) {
                // On a DAO failure the error is only printed. Whatever was added to mTempList is
                // still appended, which is nothing if the query call threw.
                e.printStackTrace();
            }
            return doneLoading;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Methods.closeProgressDialog();
            // New rows are appended after the existing ones, matching the growing offset used by
            // refresh.
            mMailFinalList.addAll(mTempList);
            mHomeMailAdapter.notifyDataSetChanged();

            // Stops the bottom refresh spinner once the page has been appended.
            srlb.setRefreshing(false);
        }
    }

}
