/*
 * Lets the user pick which of a contact card's email addresses to add to a workspace, then sends
 * that choice to the server. onCreateDialog reads the contact card ID and workspace ID from the
 * arguments, loads the card's comma-separated email string from the local database and then calls
 * initialize, which turns that string into one CreatedBy row per address. Each tap in
 * EmailListAdapter flips that row's check flag, updates the adapter's checked list and pushes it
 * through PeopleSelectedInterface, which rewrites jsonString and the "WorkspaceUsersList"
 * preference. The Done button starts WorkspaceUpdatePeopleAsyncTask with whatever jsonString holds
 * at that moment.
 */
package com.alsalix.android.Dialogs.Contacts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceUpdatePeopleAsyncTask;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentCallback;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectContactEmailDialog class is used for showing dialog of select contact emails.
 *
 */
public class SelectContactEmailDialog extends DialogFragment {

    /**
     * Kept as a field so the Done handler can dismiss the same dialog that onCreateDialog
     * returned.
     */
    private Dialog mSelectContactEmailDialog;

    private TextView lblHeaderTitle;
    private View headerDivider;
    private Button btndone;
    private ListView lstAccounts;

    /**
     * Built by initialize from strEmailIds and handed to the adapter as the same list object; each
     * item's check flag is the only record of whether its row is ticked.
     */
    private List<CreatedBy> lstEmails;
    private EmailListAdapter mEmailListAdapter;

    private ContactCardDAO mContactCardDAO;
    private ContactCardModel mContactCardModel;
    /**
     * Stays null when there are no arguments or the card lookup fails, and initialize then shows
     * an empty list.
     */
    private String strEmailIds;
    private String[] emailsArray;

    private PreferenceHelper mPreferenceHelper;

    private String contactCardID, wsId;

    private PeopleSelectedInterface peopleInterface;

    /**
     * Null until the first row tap; after that it holds the JSON of the current selection,
     * rewritten on every toggle, and Done reads it to decide whether to send anything.
     */
    private String jsonString;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mSelectContactEmailDialog = new Dialog(getActivity());
        mSelectContactEmailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectContactEmailDialog.setContentView(R.layout.activity_addaccount);
        mSelectContactEmailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPreferenceHelper = new PreferenceHelper(getActivity());
        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        Bundle mArgs = getArguments();
        if (mArgs != null) {
            contactCardID = mArgs.getString("ContactCardID");
            wsId = mArgs.getString("WSID");

            // A DAOException only prints its trace, and any other exception, such as a null card
            // from the lookup, is dropped silently; either way strEmailIds stays null and the
            // dialog still opens.
            try {
                mContactCardModel = mContactCardDAO.findFirstByField(ContactCardDAO.CONTACT_CARD_ID, contactCardID);
                strEmailIds = mContactCardModel.getStrEmailIds();
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        initialize(mSelectContactEmailDialog);
        return mSelectContactEmailDialog;
    }

    /**
     * Initializing layout of select contact email dialog
     */
    private void initialize(Dialog dialog) {
        lblHeaderTitle = (TextView) dialog.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setVisibility(View.VISIBLE);
        lblHeaderTitle.setText(getString(R.string.add_to_workspace));

        headerDivider = (View) dialog.findViewById(R.id.headerDivider);
        headerDivider.setVisibility(View.VISIBLE);

        btndone = (Button) dialog.findViewById(R.id.btndone);
        btndone.setVisibility(View.VISIBLE);

        lstAccounts = (ListView) dialog.findViewById(R.id.lstAccounts);

        lstEmails = new ArrayList<CreatedBy>();

        // Null or blank emails leave lstEmails empty, so no rows are shown and Done only closes
        // the dialog.
        if (strEmailIds != null && strEmailIds.trim().length() > 0) {

            if (strEmailIds.contains(",")) {

                emailsArray = strEmailIds.split(",");

                for (int j = 0; j < emailsArray.length; j++) {
                    CreatedBy mBy = new CreatedBy();
                    mBy.setEmailId(emailsArray[j]);
                    lstEmails.add(mBy);
                }
            } else {
                CreatedBy mBy = new CreatedBy();
                mBy.setEmailId(strEmailIds);
                lstEmails.add(mBy);
            }
        }

        mEmailListAdapter = new EmailListAdapter(getActivity(), lstEmails);
        lstAccounts.setAdapter(mEmailListAdapter);

        // Assigned after the adapter is built, which works because row listeners read this field
        // only when tapped. Each call maps the full checked list to CreatedBy1 objects carrying
        // just the email, serializes them with Gson, and stores the result both in jsonString and
        // in the "WorkspaceUsersList" preference.
        peopleInterface = new PeopleSelectedInterface() {

            @Override
            public void dataPassPeople(ArrayList<CreatedBy> checkedlist) {

                ArrayList<CreatedBy1> usersList = new ArrayList<>();

                for (int i = 0; i < checkedlist.size(); i++) {
                    CreatedBy1 model = new CreatedBy1();
                    model.setEmailId(checkedlist.get(i).getEmailId());
                    usersList.add(model);
                }

                Gson gson = new Gson();
                jsonString = gson.toJson(usersList);

                mPreferenceHelper.addString("WorkspaceUsersList", jsonString);
            }
        };

        btndone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A null or blank jsonString means no row was ever tapped, so the dialog just
                // closes. Unticking every row leaves "[]", which still passes this check.
                if (jsonString != null && jsonString.trim().length() > 0) {

                    Methods.showProgressDialog(getActivity(), false);

                    // The callback ignores the result, and the dialog is dismissed right after
                    // execute without waiting for the task to finish.
                    WorkspaceUpdatePeopleAsyncTask mWorkspaceUpdatePeopleAsyncTask = new WorkspaceUpdatePeopleAsyncTask(getActivity(), wsId, jsonString, "Contacts", new FragmentCallback() {

                        @Override
                        public void onTaskDone(int response) {

                        }
                    });

                    mWorkspaceUpdatePeopleAsyncTask.execute();

                    mSelectContactEmailDialog.dismiss();

                } else {
                    mSelectContactEmailDialog.dismiss();
                }

            }
        });

    }

    /**
     * EmailListAdapter class is used as displaying emails of contact.
     *
     */
    class EmailListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<CreatedBy> lstEmails;
        /**
         * Ticked items in tap order; the click handler adds or removes an item together with
         * flipping its check flag, and passes the whole list to peopleInterface after each change.
         */
        private ArrayList<CreatedBy> mCheckedPeopleList;

        /**
         * A single holder field shared by all rows; it only points at the row being bound in the
         * current getView call.
         */
        private Holder holder;

        public EmailListAdapter(Context context, List<CreatedBy> lstEmails) {
            this.context = context;
            this.lstEmails = lstEmails;
            this.mCheckedPeopleList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return lstEmails.size();
        }

        @Override
        public Object getItem(int location) {
            return lstEmails.get(location);
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row caches its views in a Holder stored as the view's tag; a recycled row
            // reads that tag back, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_languages_settings, parent, false);
                holder = new Holder();
                holder.txtLangName = (TextView) convertView.findViewById(R.id.txtLangName);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
                holder.linLanguages = (LinearLayout) convertView.findViewById(R.id.linLanguages);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.txtLangName.setText(lstEmails.get(position).getEmailId());

            // The icon follows the item's own check flag, not the row view, so a recycled row
            // shows the right state for its new position.
            if (lstEmails.get(position).isCheck()) {
                holder.imgCheck.setImageResource(R.drawable.ic_circle_check);
            } else {
                holder.imgCheck.setImageResource(R.drawable.ic_circle_uncheck);
            }

            // A fresh listener is set on every bind so it captures the current position, replacing
            // the one left on a recycled row.
            holder.linLanguages.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView img;
                    if (lstEmails.get(position).isCheck()) {

                        img = (ImageView) v.findViewById(R.id.imgCheck);
                        img.setImageResource(R.drawable.ic_circle_uncheck);
                        lstEmails.get(position).setCheck(false);
                        mCheckedPeopleList.remove(lstEmails.get(position));
                        peopleInterface.dataPassPeople(mCheckedPeopleList);

                    } else {

                        img = (ImageView) v.findViewById(R.id.imgCheck);
                        img.setImageResource(R.drawable.ic_circle_check);
                        lstEmails.get(position).setCheck(true);
                        mCheckedPeopleList.add(lstEmails.get(position));
                        peopleInterface.dataPassPeople(mCheckedPeopleList);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * It is used as holder for emails list.
     *
     */
    static class Holder {

        TextView txtLangName;
        ImageView imgCheck;
        LinearLayout linLanguages;
    }

    /**
     * Link from the adapter to the dialog; it receives the adapter's own checked list object on
     * every toggle.
     */
    public interface PeopleSelectedInterface {

        void dataPassPeople(ArrayList<CreatedBy> checkedlist);
    }


}
