/*
 * Lists the user's workspaces except those whose ID matches "CHAT:", and adds the contact card
 * named in the arguments to the workspace the user taps. initialize starts GetDataTaskContact,
 * which loads the rows off the main thread, fills mLstWorkspaces, and only then installs the
 * adapter and this fragment as the item click listener. onItemClick reads the card's
 * comma-separated emails. Several addresses open SelectContactEmailDialog so the user can choose
 * among them, while a single address is sent straight away with WorkspaceUpdatePeopleAsyncTask,
 * whose response code picks the next screen in changeFragment.
 */
package com.alsalix.android.Fragments.Contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceUpdatePeopleAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Dialogs.Contacts.SelectContactEmailDialog;
import com.alsalix.android.Fragments.Workspace.CreateWorkspaceFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.Interfaces.FragmentCallback;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * AddToWSContactFragment class is used for showing workspaces to which the selected contact can be added.
 */
public class AddToWSContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private WorkspaceDAO mWorkspaceDAO;
    private ContactCardDAO mContactCardDAO;
    private ContactCardModel mContactCardModel;
    /**
     * Shared with the adapter, which holds the same list object; GetDataTaskContact clears and
     * refills it, so rows appear only after the task posts its result.
     */
    private List<WorkspaceModel> mLstWorkspaces;
    /**
     * Emails sent in the single-address case; each send appends one entry, and the whole list is
     * then serialized.
     */
    private ArrayList<CreatedBy1> mListPeople;
    private AddContactToWorkspaceAdapter mAddContactToWorkspaceAdapter;

    private ListView mLVWorkspaces;

    private String contactCardID;

    private PreferenceHelper mPreferenceHelper;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.activity_addaccount, null);
        initialize(convertView);
        return convertView;
    }

    private void initialize(View convertView) {

        mPreferenceHelper = new PreferenceHelper(getActivity());
        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mListPeople = new ArrayList<>();

        mLstWorkspaces = new ArrayList<>();

        mLVWorkspaces = (ListView) convertView.findViewById(R.id.lstAccounts);

        getActivity().setTitle(getResources().getString(R.string.add_to_workspace));

        // Loading is asynchronous, so the list stays empty and cannot be tapped until
        // onPostExecute runs.
        new GetDataTaskContact().execute();
    }

    /**
     * Change fragment according to the task result
     */
    public void changeFragment(int i) {

        if (i == 0) {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new CreateWorkspaceFragment(), true, 0, null, null);
        } else {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), true, 0, null, null);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        String emailsList = null;

        try {

            // Arguments are read again on every tap, so the card's current stored emails are used.
            // With no arguments, emailsList stays null and the "need at least one email" toast is
            // shown.
            Bundle mArgs = getArguments();
            if (mArgs != null) {
                contactCardID = mArgs.getString("ContactCardID");
                mContactCardModel = mContactCardDAO.findFirstByField(ContactCardDAO.CONTACT_CARD_ID, contactCardID);
                emailsList = mContactCardModel.getStrEmailIds();
            }

            // Looks the workspace up again by the tapped row's WSID. If that returns null, the
            // later getWsId call throws and ends in the generic error toast.
            WorkspaceModel model = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mLstWorkspaces.get(pos).getWsId());

            if (emailsList != null && emailsList.trim().length() > 1) {

                if (emailsList.trim().contains(",")) {

                    SelectContactEmailDialog selectContactDialog = new SelectContactEmailDialog();
                    Bundle b = new Bundle();
                    b.putString("ContactCardID", contactCardID);
                    b.putString("WSID", model.getWsId());

                    selectContactDialog.setArguments(b);
                    // The dialog does its own sending; no callback is passed to it, so this
                    // fragment stays on screen.
                    selectContactDialog.show(getActivity().getSupportFragmentManager(), null);

                } else if (emailsList.trim().length() > 0) {

                    // The else-if above is always true once the outer check has passed, so every
                    // comma-free value reaches this point. When offline, nothing is sent or stored
                    // and only a toast is shown.
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                        Methods.showProgressDialog(getActivity(), false);

                        CreatedBy1 by1 = new CreatedBy1();
                        by1.setEmailId(emailsList);
                        mListPeople.add(by1);

                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mListPeople);
                        // Written under the "WorkspaceUsersList" key before the task starts, the
                        // same key SelectContactEmailDialog writes.
                        mPreferenceHelper.addString("WorkspaceUsersList", jsonString);

                        new WorkspaceUpdatePeopleAsyncTask(getActivity(), model.getWsId(), jsonString, "Contacts", new FragmentCallback() {

                            @Override
                            public void onTaskDone(int response) {
                                // Passes the task's response code to changeFragment: 0 opens
                                // CreateWorkspaceFragment, any other value opens
                                // WorkspacesFragment.
                                changeFragment(response);
                            }
                        }).execute();

                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                    }
                }

            } else {
                Methods.longToast(getResources().getString(R.string.err_need_atleast_one_email_id_of_contact_to_add_it_to_workspace), getActivity());
            }

        } catch (DAOException e) {
            // A DAOException from either lookup only prints its trace and the user sees nothing;
            // other failures, such as a missing card, show a generic error toast.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Methods.longToast(getResources().getString(R.string.err_can_t_complete_action_at_this_moment), getActivity());
        }
    }

    /**
     * AddContactToWorkspaceAdapter class is used for showing list of workspaces to add contacts.
     */
    class AddContactToWorkspaceAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Replaced in the constructor by the caller's list, so this initial empty list is never
         * read.
         */
        private List<WorkspaceModel> mLstWorkspaces = new ArrayList<>();

        private ViewHolder holder;

        public AddContactToWorkspaceAdapter(Context c, List<WorkspaceModel> mList) {

            mLstWorkspaces = mList;
            mContext = c;
        }

        public int getCount() {
            return mLstWorkspaces.size();
        }

        public Object getItem(int position) {
            return mLstWorkspaces.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows cache their views in a ViewHolder tag; the tag is read back on every call,
            // so recycled rows skip findViewById.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = layout.inflate(R.layout.row_share_to_workspace_dialog, null);
                holder.imgWorkspaceImage = (CircleImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
                holder.txtWorkspaceName = (TextView) convertView.findViewById(R.id.lblNewGroupContactName);
                holder.txtWorkspaceProfPic = (TextView) convertView.findViewById(R.id.txtWorkspaceProfPic);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();

            holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getName());

            // A non-empty image URL is loaded by Picasso, resized to 100 by 100, with the default
            // workspace icon as placeholder and on error. Otherwise the upper-cased first letter
            // of the name is drawn on a circle whose background Methods.setCircleColor derives
            // from the name; for example, "Design" shows "D".
            if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {

                holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                holder.imgWorkspaceImage.setVisibility(View.VISIBLE);

                Picasso.with(mContext)
                        .load(mLstWorkspaces.get(position).getImageUrl())
                        .placeholder(R.drawable.ic_new_workspace_icon)
                        .error(R.drawable.ic_new_workspace_icon)
                        .resize(100, 100)
                        .into(holder.imgWorkspaceImage);

            } else {

                holder.imgWorkspaceImage.setVisibility(View.GONE);
                holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);
                // The name must have at least one character here, because substring(0, 1) throws
                // on an empty string.
                holder.txtWorkspaceProfPic.setText(mLstWorkspaces.get(position).getName().substring(0, 1).toUpperCase());
                holder.txtWorkspaceProfPic.setBackground(Methods.setCircleColor(mContext, mLstWorkspaces.get(position).getName()));
            }

            return convertView;
        }
    }

    /**
     * ViewHolder class is used for storing each element of layout
     */
    static class ViewHolder {

        private CircleImageView imgWorkspaceImage;
        private ImageView imgArrow;
        private TextView txtWorkspaceName;
        private TextView txtWorkspaceProfPic;
    }

    /**
     * GetDataTaskContact class loads the workspaces, excluding chats.
     */
    private class GetDataTaskContact extends AsyncTask<Void, Void, List<WorkspaceModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing before the load stops a repeated run from duplicating rows.
            mLstWorkspaces.clear();
            Methods.showProgressDialog(getActivity(), true);
        }

        @Override
        protected List<WorkspaceModel> doInBackground(Void... params) {

            List<WorkspaceModel> list = null;

            try {
                // Asks the DAO for rows whose WSID is not like "CHAT:", ordered by ADDON
                // descending, reading only the listed columns. A DAOException leaves list null.
                String fieldCols = WorkspaceDAO.WSID + "," + WorkspaceDAO.NAME + "," + WorkspaceDAO.IMAGEURL + "," + WorkspaceDAO.TIMESTAMP + "," + WorkspaceDAO.CHANGEID + "," + WorkspaceDAO.IS_IMAGE_UPDATED + "," + WorkspaceDAO.LAST_SEEN_TIME;
                list = mWorkspaceDAO.selectNOTLikeMultipleResult(WorkspaceDAO.WSID, "CHAT:", WorkspaceDAO.ADDON + " DESC ", fieldCols);
            } catch (DAOException e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<WorkspaceModel> result) {
            super.onPostExecute(result);

            Methods.closeProgressDialog();

            // A null result from a failed query leaves the list empty, but the adapter and click
            // listener are still installed.
            if (result != null) {
                mLstWorkspaces.addAll(result);
            }

            mAddContactToWorkspaceAdapter = new AddContactToWorkspaceAdapter(getActivity(), mLstWorkspaces);
            mLVWorkspaces.setAdapter(mAddContactToWorkspaceAdapter);
            // Clicks are wired only here, after the data has been added, so onItemClick never
            // indexes a list that has not loaded.
            mLVWorkspaces.setOnItemClickListener(AddToWSContactFragment.this);
        }
    }
}
