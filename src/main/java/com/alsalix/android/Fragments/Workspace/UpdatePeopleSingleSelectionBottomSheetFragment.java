/*
 * Bottom sheet that collects email addresses of people to add to an existing workspace and sends
 * them to the server. On creation it loads contacts through a loader into the suggestion list of
 * an autocomplete field. If the arguments carry "WSID", it also reads that workspace from the
 * local database to set the activity title. The add button checks the typed email, rejects
 * duplicates and appends a CreatedBy1 with WRITE permission, taking name, photo and card id from
 * the last picked suggestion. The Done text or the menu item then serializes the list with Gson,
 * stores it in preferences and runs WorkspaceUpdatePeopleAsyncTask, whose result goes to
 * changeFragment, which notifies the callback on 1 and dismisses.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceUpdatePeopleAsyncTask;
import com.alsalix.android.AsyncTaskLoader.ContactListLoader;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentCallback;
import com.alsalix.android.Interfaces.FragmentConnect;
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

@SuppressWarnings("All")
public class UpdatePeopleSingleSelectionBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<CreatedBy>> {
    private static final String TAG = "UpdatePeopleSingle";
    private WorkspaceModel mWorkspaceModel;
    private PreferenceHelper mPreferenceHelper;
    private WorkspaceDAO mWorkspaceDAO;
    private ContactCardDAO mContactCardDAO;
    private ListView lstPeople;
    private ImageView imgAddToList;
    private AutoCompleteTextView lblWSPeopleAutoComplete;
    /**
     * People added in this session. It backs mAddPeopleAdapter and is the list that gets
     * serialized and sent.
     */
    private ArrayList<CreatedBy1> mListPeople;
    /**
     * Null after the no-argument constructor, which is why changeFragment checks it before
     * calling.
     */
    private FragmentConnect callBack;
    private WorkspaceAddPeopleFragment.WorkspaceAddPeopleAdapter mAddPeopleAdapter;
    private WorkspaceAddPeopleFragment.ContactsAdapter mContactsAdapter;
    /**
     * Backs mContactsAdapter. onLoadFinished refills this same object in place, so the adapter
     * never needs a new list.
     */
    private List<CreatedBy> lstContactList;
    private List<ContactCardModel> listContacts;
    private String workspaceId;
    private List<WorkspaceModel.WorkspaceUsers> alreadyExistWSUsers;
    private static final int LOADER_ID = 1;
    /**
     * Reset to an empty CreatedBy after each accepted or duplicate add, so a later hand-typed
     * email does not inherit the previous contact's name and photo.
     */
    CreatedBy selection;
    private TextView txtDone;
    View convertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_workspace_addpeople_bottomsheet, null);

        // Must run before the listener below is set, because initialize is what assigns
        // lblWSPeopleAutoComplete.
        initialize(convertView);

        lblWSPeopleAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last picked suggestion stays in selection until another one is picked or the
                // field is cleared by the add button, which reads it for the email in the field.
                selection = (CreatedBy) parent.getItemAtPosition(position);
                Log.e("Add", selection.getDisplayName());
            }
        });


        // The loader lives in the activity's manager under id 1, and initLoader reuses any loader
        // already registered there. forceLoad starts loading at once, and the results arrive in
        // onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();


        return convertView;
    }

    public UpdatePeopleSingleSelectionBottomSheetFragment() {
    }

    /**
     * callBack receives (null, 1) when the update task reports 1. It is null when the system
     * recreated the sheet.
     */
    public UpdatePeopleSingleSelectionBottomSheetFragment(@NonNull FragmentConnect callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected is called for menu_one_option1.
        setHasOptionsMenu(true);
    }

    public void initialize(View view) {

        // The backing lists are created first because the adapters built further down wrap these
        // exact objects.
        listContacts = new ArrayList<ContactCardModel>();
        lstContactList = new ArrayList<>();
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());


        txtDone = (TextView) view.findViewById(R.id.tv_done);
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing is sent without a network, and an empty list is rejected with a toast
                // before any request.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                    if (mListPeople.size() > 0) {
                        Methods.showProgressDialog(getActivity(), false);
                        Gson gson = new Gson();
                        // Strip display-only fields before serializing
                        for (int i = 0; i < mListPeople.size(); i++) {
                            mListPeople.get(i).setDisplayName(null);
                            mListPeople.get(i).setPhotoUrl(null);
                            mListPeople.get(i).setContactCardId(null);
                        }
                        // Gson leaves null fields out by default, so the three fields cleared
                        // above do not appear in the JSON.
                        String jsonString = gson.toJson(mListPeople);
                        // The same JSON is saved under "WorkspaceUsersList" in preferences before
                        // the request starts.
                        mPreferenceHelper.addString("WorkspaceUsersList", jsonString);
                        // Runs on the thread pool executor rather than the default serial one. Its
                        // integer result is passed to changeFragment.
                        new WorkspaceUpdatePeopleAsyncTask(getActivity(), workspaceId, jsonString, "Workspace", new FragmentCallback() {
                            @Override
                            public void onTaskDone(int i) {
                                changeFragment(i);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_add_atleast_one_user_to_create_workspace), getActivity());
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }
            }
        });
        lblWSPeopleAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.lblWSPeopleAutoComplete);
        // Suggestions appear from the first typed character.
        lblWSPeopleAutoComplete.setThreshold(1);
        mContactsAdapter = new WorkspaceAddPeopleFragment.ContactsAdapter(getActivity(), lstContactList);
        lblWSPeopleAutoComplete.setAdapter(mContactsAdapter);
        imgAddToList = (ImageView) view.findViewById(R.id.imgAddToList);
        imgAddToList.setOnClickListener(this);
        lstPeople = (ListView) view.findViewById(R.id.lstPeople);
        mListPeople = new ArrayList<>();
        mAddPeopleAdapter = new WorkspaceAddPeopleFragment.WorkspaceAddPeopleAdapter(getActivity(), mListPeople);
        lstPeople.setAdapter(mAddPeopleAdapter);
        // Starting with an empty CreatedBy lets onClick read null fields and fall back to empty
        // strings when no suggestion was picked.
        selection = new CreatedBy();

        try {
            Bundle b = getArguments();
            // Without arguments, workspaceId stays null and the activity title is left unchanged.
            if (b != null) {
                alreadyExistWSUsers = new ArrayList<>();
                workspaceId = b.getString("WSID");
                mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceId);
                alreadyExistWSUsers = mWorkspaceModel.getUsers();
                if (mWorkspaceModel != null) {
                    // Sets the host activity's title, not the sheet's.
                    getActivity().setTitle(mWorkspaceModel.getName());
                }
            }
        } catch (DAOException e) {
            // Any failure while reading the workspace is only printed. The views are already wired
            // by then, so the sheet still opens.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAddToList:
                // Empty strings are the defaults, so an entry added by typing alone never gets
                // nulls in these three fields.
                String PhotoUrl = "";
                String DisplayName = "";
                String ContactId = "";
                if (selection != null) {
                    if (selection.getPhotoUrl() != null) {
                        PhotoUrl = selection.getPhotoUrl().trim();
                    }

                    if (selection.getDisplayName() != null) {
                        DisplayName = selection.getDisplayName().trim();
                    }

                    if (selection.getContactCardId() != null) {
                        ContactId = selection.getContactCardId().trim();
                    }
                }
                // The email always comes from the field's text, while name, photo and card id come
                // from selection.
                String emailId = lblWSPeopleAutoComplete.getText().toString();
                boolean alreadyExist = false;

                // An invalid email shows a toast and leaves both the text and selection as they
                // are, so the user can correct it.
                if (Methods.isValidEmail(emailId)) {
                    for (int i = 0; i < mListPeople.size(); i++) {
                        // The comparison uses equals, so two addresses that differ only in letter
                        // case both get added.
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
                        // Every entry added here gets WRITE permission.
                        model.setPermission("WRITE");
                        mListPeople.add(model);
                        mAddPeopleAdapter.notifyDataSetChanged();
                        // Clearing the field and resetting selection happens both on a successful
                        // add and on a duplicate.
                        lblWSPeopleAutoComplete.setText("");
                        selection = new CreatedBy();
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_email_id_already_exist), getActivity());
                        lblWSPeopleAutoComplete.setText("");
                        selection = new CreatedBy();
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_email_id_is_not_valid), getActivity());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_one_option1:
                // Hides the keyboard first, then follows the same check, strip, store and send
                // steps as the Done text.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lblWSPeopleAutoComplete.getWindowToken(), 0);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    if (mListPeople.size() > 0) {
                        Methods.showProgressDialog(getActivity(), false);
                        Gson gson = new Gson();
                        // Strip display-only fields before serializing
                        for (int i = 0; i < mListPeople.size(); i++) {
                            mListPeople.get(i).setDisplayName(null);
                            mListPeople.get(i).setPhotoUrl(null);
                            mListPeople.get(i).setContactCardId(null);
                        }
                        String jsonString = gson.toJson(mListPeople);
                        mPreferenceHelper.addString("WorkspaceUsersList", jsonString);
                        new WorkspaceUpdatePeopleAsyncTask(getActivity(), workspaceId, jsonString, "Workspace", new FragmentCallback() {
                            @Override
                            public void onTaskDone(int i) {
                                changeFragment(i);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_add_atleast_one_user_to_create_workspace), getActivity());
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }
                // Returning true consumes the event even when a toast was shown instead of
                // sending.
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    public void changeFragment(int i) {

        // Only a result of 1 reaches the callback, as (null, 1). Every result, 1 or not, dismisses
        // the sheet.
        if (i == 1 && callBack != null) {
            callBack.callBack(null, 1);
        }

        dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is inflated here, so the selected item must come from a menu supplied elsewhere.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public Loader<List<CreatedBy>> onCreateLoader(int id, Bundle args) {
        // Uses the activity context, matching the activity-level manager used in onCreateView.
        return new ContactListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<CreatedBy>> loader, List<CreatedBy> list) {
        // Replaces the contents of the list that backs the autocomplete adapter, then refreshes
        // the adapter so the suggestions show.
        lstContactList.clear();
        lstContactList.addAll(list);
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<CreatedBy>> loader) {
        // Detaches the adapter from the field. lstContactList keeps its last contents.
        lblWSPeopleAutoComplete.setAdapter(null);
    }
}
