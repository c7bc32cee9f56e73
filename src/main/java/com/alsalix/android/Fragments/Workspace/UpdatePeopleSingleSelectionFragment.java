/*
 * Lets the user build a list of people for an existing workspace and sends that list to the
 * server. A contact loader fills the autocomplete suggestions. The add button checks the typed
 * email, appends an entry with WRITE permission to the shown list and clears the pending
 * selection. The Done menu item turns the list into JSON, stores it in preferences and starts the
 * update task, whose result code decides which fragment replaces this one. The workspace id comes
 * from the "WSID" argument read in initialize.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceUpdatePeopleAsyncTask;
import com.alsalix.android.AsyncTaskLoader.ContactListLoader;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentCallback;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the add button and as the loader callback that delivers the
 * contact suggestions as CreatedBy items.
 */
public class UpdatePeopleSingleSelectionFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<CreatedBy>> {


    private static final String TAG = "UpdatePeopleSingle";
    View convertView;
    private ListView lstPeople;
    private ImageView imgAddToList;
    private AutoCompleteTextView lblWSPeopleAutoComplete;
    private List<ContactCardModel> listContacts;
    private List<CreatedBy> lstContactList;
    /**
     * The suggestion picked last in the autocomplete, whose photo, name and contact id go into the
     * next added entry; it is reset to an empty CreatedBy after each add or duplicate.
     */
    CreatedBy selection;
    /**
     * Passed to the activity's loader manager, so initLoader reuses an existing loader with this
     * id instead of creating a new one.
     */
    private static final int LOADER_ID = 1;
    private WorkspaceAddPeopleFragment.ContactsAdapter mContactsAdapter;
    private WorkspaceAddPeopleFragment.WorkspaceAddPeopleAdapter mAddPeopleAdapter;
    /**
     * The people to send; it backs mAddPeopleAdapter, so each change must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private ArrayList<CreatedBy1> mListPeople;
    private ContactCardDAO mContactCardDAO;
    private PreferenceHelper mPreferenceHelper;
    /**
     * The workspace's current users as read from the local database in initialize.
     */
    private List<WorkspaceModel.WorkspaceUsers> alreadyExistWSUsers;
    private String workspaceId;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceModel mWorkspaceModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_workspace_addpeople, null);

        // Must run before the listener below, because initialize assigns lblWSPeopleAutoComplete.
        initialize(convertView);
        lblWSPeopleAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are CreatedBy objects; keeping the picked one lets onClick
                // copy its details into the new entry.
                selection = (CreatedBy) parent.getItemAtPosition(position);
                Log.e("Add", selection.getDisplayName());
            }
        });

        // forceLoad starts the contact load at once. Results arrive in onLoadFinished and
        // replace the suggestion list.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();

        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Done item does not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Creates the lists and adapters, wires the views, then loads the workspace named by the
     * "WSID" argument to set the activity title. Any exception from that lookup is printed and
     * swallowed, so the model stays null and the title is unchanged.
     */
    public void initialize(View view) {
        listContacts = new ArrayList<ContactCardModel>();
        lstContactList = new ArrayList<CreatedBy>();
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        lblWSPeopleAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.lblWSPeopleAutoComplete);
        // Suggestions appear after the first typed character.
        lblWSPeopleAutoComplete.setThreshold(1);
        // The adapter wraps lstContactList itself, so onLoadFinished updates the suggestions by
        // changing this list, not by setting a new adapter.
        mContactsAdapter = new WorkspaceAddPeopleFragment.ContactsAdapter(getActivity(), lstContactList);
        lblWSPeopleAutoComplete.setAdapter(mContactsAdapter);

        imgAddToList = (ImageView) view.findViewById(R.id.imgAddToList);
        imgAddToList.setOnClickListener(this);

        /* Update People */
        lstPeople = (ListView) view.findViewById(R.id.lstPeople);
        mListPeople = new ArrayList<CreatedBy1>();
        mAddPeopleAdapter = new WorkspaceAddPeopleFragment.WorkspaceAddPeopleAdapter(getActivity(), mListPeople);
        lstPeople.setAdapter(mAddPeopleAdapter);
        // Starts as an empty object rather than null, so onClick reads null fields and falls back
        // to empty strings.
        selection = new CreatedBy();

        try {
            Bundle b = getArguments();
            if (b != null) {
                alreadyExistWSUsers = new ArrayList<WorkspaceModel.WorkspaceUsers>();
                workspaceId = b.getString("WSID");
                mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                // Returns null when no row has this WSID; both uses below check for that.
                mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceId);
                if (mWorkspaceModel != null) alreadyExistWSUsers = mWorkspaceModel.getUsers();

                if (mWorkspaceModel != null) getActivity().setTitle(mWorkspaceModel.getName());

            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAddToList:
                // Empty defaults mean an email typed without picking a suggestion is added with an
                // empty photo, name and contact id.
                String PhotoUrl = "", DisplayName = "", ContactId = "";

                if (selection != null) {

                    if (selection.getPhotoUrl() != null)
                        PhotoUrl = selection.getPhotoUrl().trim();
                    if (selection.getDisplayName() != null)
                        DisplayName = selection.getDisplayName().trim();
                    if (selection.getContactCardId() != null)
                        ContactId = selection.getContactCardId().trim();
                }

                // The email is the field's current text, not a value from selection, so the entry
                // gets whatever is shown when the button is pressed.
                String emailId = lblWSPeopleAutoComplete.getText().toString();
                boolean alreadyExist = false;
                if (Methods.isValidEmail(emailId)) {
                    for (int i = 0; i < mListPeople.size(); i++) {
                        if (mListPeople.get(i).getEmailId().equals(emailId)) {
                            alreadyExist = true;
                        }
                    }

                    if (!alreadyExist) {
                        CreatedBy1 model = new CreatedBy1();
                        model.setEmailId(emailId);
                        model.setPhotoUrl(PhotoUrl);
                        model.setDisplayName(DisplayName);
                        model.setContactCardId(ContactId);
                        model.setPermission("WRITE");
                        mListPeople.add(model);
                        mAddPeopleAdapter.notifyDataSetChanged();
                        // Clearing the selection keeps the next typed email from inheriting this
                        // contact's photo, name and id.
                        selection = new CreatedBy();
                        lblWSPeopleAutoComplete.setText("");
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_email_id_already_exist), getActivity());
                        lblWSPeopleAutoComplete.setText("");
                        selection = new CreatedBy();
                    }
                } else {
                    // An invalid email keeps both the text and the selection, so the user can
                    // correct the address and press add again.
                    Methods.longToast(getResources().getString(R.string.err_email_id_is_not_valid), getActivity());
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_one_option1:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the progress dialog or toast appears.
                imm.hideSoftInputFromWindow(lblWSPeopleAutoComplete.getWindowToken(), 0);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // An empty list only shows a toast; no request is made.
                    if (mListPeople.size() > 0) {
                        Methods.showProgressDialog(getActivity(), false);
                        Gson gson = new Gson();
                        // These fields are nulled on the shown items themselves, and Gson leaves
                        // null fields out by default. The posted JSON therefore carries only the
                        // remaining fields, such as email and permission. The fields are restored
                        // after serializing, so the list rows keep them.
                        String[][] saved = new String[mListPeople.size()][];
                        for (int i = 0; i < mListPeople.size(); i++) {
                            // The snapshot is indexed like mListPeople, so the restore loop below
                            // puts each value back on the same entry.
                            saved[i] = new String[]{mListPeople.get(i).getDisplayName(), mListPeople.get(i).getPhotoUrl(), mListPeople.get(i).getContactCardId()};
                            mListPeople.get(i).setDisplayName(null);
                            mListPeople.get(i).setPhotoUrl(null);
                            mListPeople.get(i).setContactCardId(null);
                        }
                        String jsonString = gson.toJson(mListPeople);
                        for (int i = 0; i < mListPeople.size(); i++) {
                            mListPeople.get(i).setDisplayName(saved[i][0]);
                            mListPeople.get(i).setPhotoUrl(saved[i][1]);
                            mListPeople.get(i).setContactCardId(saved[i][2]);
                        }
                        // Stores the exact payload that is sent, under the key
                        // "WorkspaceUsersList".
                        mPreferenceHelper.addString("WorkspaceUsersList", jsonString);
                        // The task receives the workspace id, the JSON and "Workspace"; the result
                        // code it reports selects the next screen in changeFragment.
                        new WorkspaceUpdatePeopleAsyncTask(getActivity(), workspaceId, jsonString, "Workspace", new FragmentCallback() {
                            @Override
                            public void onTaskDone(int result_code) {
                                changeFragment(result_code);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_add_atleast_one_user_to_create_workspace), getActivity());
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }

                // Returns true for Done even when nothing was sent, so the event is not passed on.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result code 0 opens CreateWorkspaceFragment and any other code opens WorkspacesFragment;
     * either one replaces the content of R.id.container.
     */
    public void changeFragment(int i) {
        if (i == 0) {
            CreateWorkspaceFragment fragment = new CreateWorkspaceFragment();
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, fragment, true, 0, null, null);
        } else {
            WorkspacesFragment fragment = new WorkspacesFragment();
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, fragment, true, 0, null, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_one_item, menu);
        // Reuses a generic one-item menu, relabelled as done with a check icon;
        // onOptionsItemSelected handles this item id.
        menu.findItem(R.id.menu_one_option1).setTitle(getResources().getString(R.string.done)).setIcon(R.drawable.check_white);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public Loader<List<CreatedBy>> onCreateLoader(int id, Bundle args) {
        // Loads the contacts in the background as CreatedBy items for the suggestion list.
        return new ContactListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<CreatedBy>> loader, List<CreatedBy> list) {
        // Results replace the existing suggestions on each delivery. The filter reads this list
        // under the same lock.
        synchronized (lstContactList) {
            lstContactList.clear();
            lstContactList.addAll(list);
        }

        // Tells the dropdown to refresh from the list it now holds.
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<CreatedBy>> loader) {
        // On reset the adapter is detached, so the field no longer offers the old list.
        lblWSPeopleAutoComplete.setAdapter(null);
    }


}
