/*
 * Shows the locally stored mail attachments in a list that can be searched, sorted and filtered,
 * and lets the user open, download, copy, share or inspect each row. onCreateView picks the list
 * layout or a sync-loading layout from the "AttachmentSync" settings row. When that status is
 * "OK", onStart unlocks the right drawer held in MainActivity's static fields and calls init,
 * which starts GetAttcAsyncTask to read rows through MailAttachmentDAO. The task fills
 * mMailAttachmentModelList, and the private AttachmentAdapter holds that same list object and
 * filters it in place. Local broadcasts either reload the list or detach and reattach the
 * fragment; their receivers are registered in onResume and removed in onPause.
 */
package com.alsalix.android.Fragments.Attachment;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.Adapter.Attachments.AttachementRightDrawerAdapter;
import com.alsalix.android.Adapter.Attachments.AttachmentRightServiceACDrawerAdapter;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.DAOUtils.StringUtils;
import com.alsalix.android.Dialogs.ShareAttachmentToWorkspaceDialog;
import com.alsalix.android.Fragments.Files.FileMoveToDialogStepOne;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemClickListener so that taps on lvAttachment reach onItemClick. The fields that
 * init assigns stay null until onStart finds a completed attachment sync.
 */
public class AttachmentFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "AttachmentFragment";
    /**
     * Replaced by populateRightDrawerListAC, and replaced again from the background thread in
     * GetAttcAsyncTask while the first-display preference is still false.
     */
    public ArrayList<ServiceAccountByUserModel> mServiceAccountList;
    /**
     * Left at its default of false here. When true, doInBackground drops the service-account
     * condition from the main type-filtered query.
     */
    public boolean fromHome;
    /**
     * Root view returned by onCreateView. onResume compares its tag, "fragment_home_main" or
     * SYNC_LOADING_UI, to decide whether to check the sync status again.
     */
    View convertView;
    TextView tv_line1, tv_line2;
    SwipeRefreshLayoutBottom srlb;
    private ListView lvAttachment;
    /**
     * The one list the adapter displays. Sorting, search filtering and the task's results all
     * change this object in place, and context-menu and click positions index into it.
     */
    private ArrayList<MailAttachmentModel> mMailAttachmentModelList;
    /**
     * A single instance reused by every click. onItemClick overwrites its operation name, main id
     * and JSON before handing it to a download task.
     */
    private OperationQueueModel mOperationQueueModel;
    private AttachmentAdapter mAttachmentAdapter;

    private MailAttachmentDAO mMailAttachmentDAO;
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    /**
     * Created in init, which runs only when the sync status is "OK". onResume registers
     * broadcastReceiverListUpdate under that same status check.
     */
    private IntentFilter mIntentFilterWSItemList;
    /**
     * Starts as a single empty entry. The list-update receiver reloads with the last entry only
     * when the list holds more than one.
     */
    private ArrayList<String> serviceFileIdList;
    private SearchView searchView = null;
    private PreferenceHelper mPreferenceHelper;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private AttachementRightDrawerAdapter mDriveRightDrawerAdapter;
    private AttachmentRightServiceACDrawerAdapter mDriveRightServiceACDrawerAdapter;
    /**
     * Service-account filter for the load. It holds one of three values: the joined account list
     * from the drawer, the first email account's id, or the stored "AttachmentSAEnabled"
     * preference.
     */
    private String serviceAccountsString = "";
    private MenuItem menuFilter, menuSortAlphabetically, menuSortByTime;
    private String mSERVICE_ACCOUNT_ID;
    private String fieldColsSA;
    /**
     * Shown in place of the list when a load returns no rows.
     */
    private LinearLayout ll_no_filters_result;
    /**
     * The "AttachmentSync" settings row. A status equal to "OK", ignoring case, gates the list
     * layout, the drawer set-up, init and the list-update receiver.
     */
    private SettingsModel settingsModel;
    private SettingsDAO mSettingsDAO;

    /**
     * On "update_attachment_list", detaches and reattaches this fragment so that onCreateView runs
     * again and re-reads the sync status.
     */
    private BroadcastReceiver broadcastReceiverInflateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The lookup uses the class's simple name as the tag, so nothing happens unless the
            // fragment was added under exactly that tag.
            Fragment frg = MainActivity.fragmentManager.findFragmentByTag(AttachmentFragment.class.getSimpleName());

            if (frg != null) {
                FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            }
        }
    };
    /**
     * On "WsItem_List_Update", reloads the attachment rows from the database.
     */
    private BroadcastReceiver broadcastReceiverListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // populateMainFilesList only starts the task and returns, so the close call below runs
            // before any rows are loaded.
            Methods.showProgressDialog(getActivity(), true);

            Log.d(TAG, "onReceive: ");

            // With the initial contents [""] the size is 1, so the else branch reloads with "".
            // Either argument is non-null, which is what makes the task query.
            if (serviceFileIdList.size() > 1) {
                Log.d(TAG, "onReceive: serviceFileIdList.size() - 1) " + serviceFileIdList.size());
                populateMainFilesList(serviceFileIdList.get(serviceFileIdList.size() - 1));
            } else {
                populateMainFilesList("");
            }
            Methods.closeProgressDialog();
        }
    };

    static final Comparator<MailAttachmentModel> byDate = new Comparator<MailAttachmentModel>() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        @Override
        public int compare(MailAttachmentModel ord1, MailAttachmentModel ord2) {
            try {
                sdf.parse(ord1.getServiceCreatedDate());
                sdf.parse(ord2.getServiceCreatedDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Compares the two created-date strings as long numbers and puts the larger one first.
            // Equal values return 1, so the comparator never reports two items as equal.
            return Long.parseLong(ord1.getServiceCreatedDate()) > Long.parseLong(ord2.getServiceCreatedDate()) ? -1 : 1;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset so that null is returned if the settings lookup throws.
        convertView = null;

        // check is updated settings value else new sync execute

        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "AttachmentSync");
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                // Inflated without a parent, so the root's layout parameters from the XML are not
                // applied here.
                convertView = inflater.inflate(R.layout.fragment_home_main, null);
                convertView.setTag("fragment_home_main");
            } else {
                convertView = inflater.inflate(R.layout.sync_loading_ui, null);
                // This tag is what onResume checks to decide whether to re-read the sync status.
                convertView.setTag(AlsalixValues.Commons.SYNC_LOADING_UI);

            }
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // Null when the settings lookup threw a DAOException.
        return convertView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Wrapped in try/catch, so a failure to set the title does not stop the rest of
            // onStart.
            getActivity().setTitle("Attachments");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The status is read again on every start, so a sync that finished while the fragment was
        // stopped takes effect here.
        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "AttachmentSync");
            // Before init fills the shared drawer, both drawer lists lose their old adapters.
            // Because this block runs on each start, the attachment rows are reloaded every time
            // the fragment comes back to the foreground.
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                MainActivity.lv_service_ac.setVisibility(View.VISIBLE);
                MainActivity.lv_service_ac.setAdapter(null);
                MainActivity.menuList.setAdapter(null);
                MainActivity.filterHeader.setText(R.string.attachment_from);
                // init looks up views that exist only in the list layout, which onCreateView chose
                // under the same status check.
                init(convertView);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Lock the drawer
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        // Hides the account list so that other screens using the same drawer do not show it.
        MainActivity.lv_service_ac.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered regardless of sync status, so that the loading screen can also be rebuilt by
        // broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverInflateUI, new IntentFilter("update_attachment_list"));
        if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
            // Paired with onPause, which unregisters this receiver under the same status
            // condition.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverListUpdate, mIntentFilterWSItemList);
        }

        // On the loading screen, re-checks the sync status each time the fragment resumes.
        if (convertView.getTag().equals(AlsalixValues.Commons.SYNC_LOADING_UI)) {
            try {
                settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "AttachmentSync");
                if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                    // Called only when the sync has completed since the loading layout was
                    // inflated.
                    Methods.refreshFragment();
                }

            } catch (DAOException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverInflateUI);
        if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
            // Mirrors the registration condition in onResume.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverListUpdate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_attachement, menu);
        // menuOption1 is relabelled as "Filters", and onOptionsItemSelected uses it to toggle the
        // right drawer.
        menuFilter = menu.findItem(R.id.menuOption1).setTitle("Filters").setIcon(R.drawable.ic_filter_list);
        menuSortAlphabetically = menu.findItem(R.id.menuSortAlphabetically);
        menuSortByTime = menu.findItem(R.id.menuSortByTime);
        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            // Expands the search field as soon as the menu is built.
            searchItem.expandActionView();

        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {


                    // Submitting does nothing extra, because filtering already happens on every
                    // text change.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    String text = newText;
                    text = text.toLowerCase(Locale.getDefault());
                    // The adapter is null until init has run, so typing before then filters
                    // nothing.
                    if (mAttachmentAdapter != null) {
                        // Because the adapter shares mMailAttachmentModelList, this also changes
                        // the list that click and context-menu positions use.
                        mAttachmentAdapter.filter(text);
                    }

                    return true;

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menuOption1:
                // Acts as a toggle: opens the right drawer when it is closed and closes it
                // otherwise.
                if (!MainActivity.drawer.isDrawerOpen(MainActivity.navigationViewright)) {
                    MainActivity.drawer.openDrawer(MainActivity.navigationViewright);
                } else {
                    MainActivity.drawer.closeDrawer(MainActivity.navigationViewright);
                }
                break;
            case R.id.menuSortAlphabetically:
                // Sorting is skipped until an adapter exists.
                if (mAttachmentAdapter == null) break;
                // Restores the full snapshot into the shared list first, so that rows hidden by a
                // search are sorted too. Example: 10 rows with the query "inv" showing 3; this
                // brings back all 10, the sort orders them, the new adapter snapshots all 10, and
                // the query is applied again to show the same 3 in the new order.
                mAttachmentAdapter.filter("");
                Collections.sort(mMailAttachmentModelList, new Comparator<MailAttachmentModel>() {
                    @Override
                    public int compare(MailAttachmentModel v1, MailAttachmentModel v2) {
                        // Orders by name without regard to case.
                        return (v1.getName().toLowerCase()).compareTo(v2.getName().toLowerCase());
                    }
                });
                // A new adapter is needed because the snapshot used by filter is taken in the
                // constructor. Keeping the old adapter would bring back the old order on the next
                // search.
                mAttachmentAdapter = new AttachmentAdapter(getActivity(), mMailAttachmentModelList);
                lvAttachment.setAdapter(mAttachmentAdapter);
                // Applies the current query again on top of the newly sorted snapshot.
                if (searchView != null) mAttachmentAdapter.filter(searchView.getQuery().toString());
                mAttachmentAdapter.notifyDataSetChanged();
                break;
            case R.id.menuSortByTime:
                if (mAttachmentAdapter == null) break;
                mAttachmentAdapter.filter("");
                Collections.sort(mMailAttachmentModelList, new Comparator<MailAttachmentModel>() {
                    @Override
                    public int compare(MailAttachmentModel v1, MailAttachmentModel v2) {
                        // Compares the created-date strings lexicographically, with v2 first,
                        // which gives descending string order.
                        return ((v2.getServiceCreatedDate()).compareTo(v1.getServiceCreatedDate()));
                    }
                });
                mAttachmentAdapter = new AttachmentAdapter(getActivity(), mMailAttachmentModelList);
                lvAttachment.setAdapter(mAttachmentAdapter);
                if (searchView != null) mAttachmentAdapter.filter(searchView.getQuery().toString());
                mAttachmentAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }


        // Returns the superclass result, so this method does not itself report the item as
        // handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the list layout's views, the DAO and both drawer lists, and starts the first load. It
     * expects a view inflated from the list layout, not the loading layout.
     */
    public void init(View view) {

        mPreferenceHelper = new PreferenceHelper(getActivity());
        // Column list for service-account queries. It is reused both here and on the first-display
        // path in GetAttcAsyncTask.
        fieldColsSA =
                ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," +
                        ServiceAccountByUserDAO.SERVICEEMAILID + "," +
                        ServiceAccountByUserDAO.DISPLAYNAME + "," +
                        ServiceAccountByUserDAO.SERVICEUSERNAME + "," +
                        ServiceAccountByUserDAO.SERVICE + "," +
                        ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," +
                        ServiceAccountByUserDAO.CHANGEID;

        mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");
        tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
        tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
        Methods.setFont(getActivity(), tv_line1, AlsalixValues.ROBOTO_MEDIUM);
        Methods.setFont(getActivity(), tv_line2, AlsalixValues.ROBOTO_REGULAR);
        ll_no_filters_result = (LinearLayout) view.findViewById(R.id.ll_no_filters_result);
        srlb = (SwipeRefreshLayoutBottom) view.findViewById(R.id.srl_bottom);
        srlb.setColorSchemeResources(R.color.colorPrimary);
        // Pulling to refresh only stops the spinner; it does not reload any rows.
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlb.setRefreshing(false);
            }
        });
        lvAttachment = (ListView) view.findViewById(R.id.lv_mail_main);


        mMailAttachmentDAO = new MailAttachmentDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mMailAttachmentModelList = new ArrayList<>();
        mOperationQueueModel = new OperationQueueModel();
        serviceFileIdList = new ArrayList<>();
        // The seed entry is what makes broadcastReceiverListUpdate reload with "".
        serviceFileIdList.add("");
        // Runs asynchronously, so the lines below execute before any rows arrive.
        populateMainFilesList("");

        registerForContextMenu(lvAttachment);
        lvAttachment.setOnCreateContextMenuListener(this);
        // onItemClick reads the row by position from mMailAttachmentModelList.
        lvAttachment.setOnItemClickListener(this);
        mDriveRightDrawerList = new ArrayList<>();
        // Fills the static account list and then the static type list, both of which onStart
        // cleared.
        populateRightDrawerListAC();
        populateRightList1();

        // This block runs before the task started above has delivered rows. At this point it sorts
        // the list that the task's onPreExecute just cleared and installs an adapter, which
        // onPostExecute later replaces.
        if (mMailAttachmentModelList != null) {
            Log.d(TAG, "init: inside if 382");
            Collections.sort(mMailAttachmentModelList, new Comparator<MailAttachmentModel>() {
                @Override
                public int compare(MailAttachmentModel v1, MailAttachmentModel v2) {
                    // Ascending by comparing the created-date strings.
                    return (v1.getServiceCreatedDate()).compareTo((v2.getServiceCreatedDate()));
                }
            });
            mAttachmentAdapter = new AttachmentAdapter(getActivity(), mMailAttachmentModelList);
            lvAttachment.setAdapter(mAttachmentAdapter);
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the fixed file-type filter entries for the right drawer, in the order they appear
     * here, and installs them on MainActivity.menuList. Their labels ("Images", "Word", "PDF" and
     * so on) are the words doInBackground later rewrites when it reads the disabled-types
     * preference.
     */
    private void populateRightList1() {


        DriveRightDrawerModel rightDrawerModel4 = new DriveRightDrawerModel("Images", 13);
        rightDrawerModel4.setImageResourceId(R.drawable.ic_drawer_img);
        mDriveRightDrawerList.add(rightDrawerModel4);
        DriveRightDrawerModel rightDrawerModel2 = new DriveRightDrawerModel("Word", 29);
        rightDrawerModel2.setImageResourceId(R.drawable.ic_drawer_word);
        mDriveRightDrawerList.add(rightDrawerModel2);
        DriveRightDrawerModel rightDrawerModel3 = new DriveRightDrawerModel("Powerpoint", 3);
        rightDrawerModel3.setImageResourceId(R.drawable.ic_drawer_ppt);
        mDriveRightDrawerList.add(rightDrawerModel3);
        DriveRightDrawerModel rightDrawerModel5 = new DriveRightDrawerModel("Excel", 55);
        rightDrawerModel5.setImageResourceId(R.drawable.ic_drawer_excel);
        mDriveRightDrawerList.add(rightDrawerModel5);
        DriveRightDrawerModel rightDrawerModel1 = new DriveRightDrawerModel("PDF", 29);
        rightDrawerModel1.setImageResourceId(R.drawable.ic_drawer_pdf);
        mDriveRightDrawerList.add(rightDrawerModel1);

        DriveRightDrawerModel rightDrawerModel6 = new DriveRightDrawerModel("Audio", 0);
        rightDrawerModel6.setImageResourceId(R.drawable.ic_drawer_audio);
        mDriveRightDrawerList.add(rightDrawerModel6);
        DriveRightDrawerModel rightDrawerModel7 = new DriveRightDrawerModel("Video", 30);
        rightDrawerModel7.setImageResourceId(R.drawable.ic_drawer_video);
        mDriveRightDrawerList.add(rightDrawerModel7);
        DriveRightDrawerModel rightDrawerModel8 = new DriveRightDrawerModel("Other", 30);
        rightDrawerModel8.setImageResourceId(R.drawable.ic_drawer_other);
        mDriveRightDrawerList.add(rightDrawerModel8);


        // Appends to mDriveRightDrawerList, which init recreates just before calling this method,
        // so entries do not pile up across starts.
        mDriveRightDrawerAdapter = new AttachementRightDrawerAdapter(getActivity(), mDriveRightDrawerList);
        // Set data into ListView
        if (MainActivity.menuList != null) {
            MainActivity.menuList.setAdapter(mDriveRightDrawerAdapter);
            // Dynamic Height Adjust according to items size
            Methods.getListViewHeightBasedOnChildren(MainActivity.menuList);
        }


    }

    /**
     * Loads the accounts whose SERVICE_MODES column matches "Email", joins them into
     * serviceAccountsString, and shows them in MainActivity.lv_service_ac.
     */
    private void populateRightDrawerListAC() {

        mServiceAccountList = new ArrayList<>();

        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        try {
            // If this query throws, the list stays empty and serviceAccountsString keeps its
            // previous value.
            mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES, "Email", null, fieldColsSA);
            // Joins the account models with a single space.
            serviceAccountsString = StringUtils.join(mServiceAccountList, " ");
        } catch (DAOException e) {
            e.printStackTrace();
        }

        if (MainActivity.lv_service_ac != null) {
            // set data to listview if not null
            mDriveRightServiceACDrawerAdapter = new AttachmentRightServiceACDrawerAdapter(getActivity(), mServiceAccountList);
            MainActivity.lv_service_ac.setAdapter(mDriveRightServiceACDrawerAdapter);
            // Dynamic Height Adjust according to items size
            Methods.getListViewHeightBasedOnChildren(MainActivity.lv_service_ac);
        }

    }

    /**
     * The item ids 1, 2 and 3 are the cases handled in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Actions");
        menu.add(0, 1, 0, "Copy");
        menu.add(0, 2, 0, "Share");
        menu.add(0, 3, 0, getResources().getString(R.string.details));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // This is the row's position in the adapter, which shows mMailAttachmentModelList itself,
        // so the index points at the same row in the current filtered order.
        final int index = info.position;
        switch (item.getItemId()) {
            case 1:
                // Folder rows are refused with a toast.
                if (!mMailAttachmentModelList.get(index).isHasFolder()) {
                    // A row can be copied only when its upload status is null or blank. Any other
                    // status shows the "can't copy now" toast.
                    if (mMailAttachmentModelList.get(index).getUploadStatus() == null || mMailAttachmentModelList.get(index).getUploadStatus().trim().length() == 0) {
                        Bundle b = new Bundle();
                        b.putString("FileMoveFileID", mMailAttachmentModelList.get(index).getFileId());
                        b.putString("FileMoveServiceAccountID", mMailAttachmentModelList.get(index).getServiceAccountId());
                        b.putString("FileServiceFileID", mMailAttachmentModelList.get(index).getServiceFileId());
                        b.putString("Type", "Copy");
                        b.putString("FileCopyMailID", mMailAttachmentModelList.get(index).getMailId());
                        // Hands the file id, account id, service file id and mail id to
                        // FileMoveToDialogStepOne, with Type set to "Copy".
                        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FileMoveToDialogStepOne(), true, 0, b, "FileMoveToDialogStepOne");
                    } else {
                        if (mMailAttachmentModelList.get(index).getUploadStatus().trim().length() > 0) {
                            Methods.longToast(getResources().getString(R.string.err_can_t_copy_file_now), getActivity());
                        }
                    }
                } else {

                    Methods.longToast(getResources().getString(R.string.err_selected_element_is_folder_cannot_be_copied), getActivity());
                }
                break;
            case 2:

                ShareAttachmentToWorkspaceDialog shareDialog = new ShareAttachmentToWorkspaceDialog();
                Bundle bundle = new Bundle();
                // The share dialog receives only the attachment's file id.
                bundle.putString("ShareAttcIDtoWS", mMailAttachmentModelList.get(index).getFileId());
                shareDialog.setArguments(bundle);
                shareDialog.show(getActivity().getSupportFragmentManager(), "ShareFileItemDialog");

                break;

            case 3:
                Log.d(TAG, "onContextItemSelected: details click");
                Bundle b= new Bundle();
                b.putString("name",mMailAttachmentModelList.get(index).getName());
                b.putString("type",mMailAttachmentModelList.get(index).getFileType());
                // The length is passed as a decimal string, for example 2048 becomes "2048".
                b.putString("size",String.valueOf(mMailAttachmentModelList.get(index).getLength()));
                b.putString("modified",mMailAttachmentModelList.get(index).getTimestamp());
                b.putString("offline_available",mMailAttachmentModelList.get(index).getName());
                BottomSheetDialogFragment bottomSheetDialogFragment = new AttachmentDetailsFragment();
                bottomSheetDialogFragment.setArguments(b);
                bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(),bottomSheetDialogFragment.getTag());

                break;
        }


        // Returns false for every item.
        return false;

    }

    private void populateMainFilesList(String serviceParentFileId) {
        // Uses the thread-pool executor, so two loads can run at once, and each of them clears and
        // refills the same shared list.
        new GetAttcAsyncTask(serviceParentFileId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only file rows are acted on below.
        if (mMailAttachmentModelList.get(position).isHasFolder()) {
            mMailAttachmentModelList.get(position).getServiceFileId();

        } else {
            try {
                // Rows with a non-blank upload status are ignored.
                if (mMailAttachmentModelList.get(position).getUploadStatus() == null || mMailAttachmentModelList.get(position).getUploadStatus().trim().length() <= 0) {
                    // The cached copy is named fileId + "." + fileExt (or the file type when the
                    // extension is empty) in FULLPATHSAVEDFILES. If it exists, the file is opened
                    // instead of downloaded.
                    String ext = mMailAttachmentModelList.get(position).getFileExt() != null && !mMailAttachmentModelList.get(position).getFileExt().equals("") ? mMailAttachmentModelList.get(position).getFileExt() : mMailAttachmentModelList.get(position).getFileType();
                    File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mMailAttachmentModelList.get(position).getFileId() + "." + ext);

                    // Math.random() is in [0, 1), so the result is 0 to 9. For example, 0.73 gives
                    // 7, which becomes the queue entry's main id.
                    int randomNo = (int) (Math.random() * 10);// 0 - 9

                    MailAttachmentModel model = new MailAttachmentModel();
                    model.setFileId(mMailAttachmentModelList.get(position).getFileId());
                    // The queued name matches the cached file name. For example, file id "a1" with
                    // extension "pdf" gives "a1.pdf".
                    model.setName(mMailAttachmentModelList.get(position).getFileId() + "." + ext);
                    model.setMailId(mMailAttachmentModelList.get(position).getMailId());
                    model.setLength(mMailAttachmentModelList.get(position).getLength());

                    Gson gson = new Gson();
                    // The trimmed model is serialised to JSON and stored in the queue entry for
                    // the download task.
                    String jsonRepresentation = gson.toJson(model);
                    mOperationQueueModel.setOperationName("attachmentDownload");
                    mOperationQueueModel.setMainId(String.valueOf(randomNo));
                    mOperationQueueModel.setJsonString(jsonRepresentation);

                    // A missing or empty file id means nothing happens on click.
                    if (mMailAttachmentModelList.get(position).getFileId() != null && mMailAttachmentModelList.get(position).getFileId().length() > 0) {
                        if (file.exists()) {
                            openFileIntent(position);
                        } else {
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                // Save File
                                if (mMailAttachmentModelList.get(position).getLength() <= 1073741824) {
                                    if (NetworkHelper.checkWIFI(getActivity())) {
                                        new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mMailAttachmentModelList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else if (NetworkHelper.checkMobileNET(getActivity()) && mMailAttachmentModelList.get(position).getLength() <= 5000000) {
                                        new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mMailAttachmentModelList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            } else {
                                // The same size and network checks run when IS_NETWORK_AVAILABLE
                                // reports no network.
                                if (!file.exists()) {
                                    if (mMailAttachmentModelList.get(position).getLength() <= 1073741824) {
                                        if (NetworkHelper.checkWIFI(getActivity())) {
                                            new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mMailAttachmentModelList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else if (NetworkHelper.checkMobileNET(getActivity()) && mMailAttachmentModelList.get(position).getLength() <= 5000000) {
                                            new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mMailAttachmentModelList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                } else {
                                    // Open File
                                    openFileIntent(position);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure, including a missing viewer app in openFileIntent, is only logged.
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the cached path the same way onItemClick does (file id, a dot, then the extension
     * or else the file type) and asks another app to view it.
     */
    private void openFileIntent(int position) {
        String s = mMailAttachmentModelList.get(position).getFileExt() != null && !mMailAttachmentModelList.get(position).getFileExt().equals("") ? mMailAttachmentModelList.get(position).getFileExt() : mMailAttachmentModelList.get(position).getFileType();
        File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + mMailAttachmentModelList.get(position).getFileId() + "." + s);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        // The MIME type comes from the URL's extension, for example ".../a1.pdf" gives
        // "application/pdf".
        String type = getMimeType(data.toString());
        intent.setDataAndType(data, type);
        // startActivity throws ActivityNotFoundException when no app can view the file; the
        // try/catch in onItemClick logs it.
        startActivity(intent);
    }

    private String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl returns an empty string when there is no extension, and the
        // lookup then returns null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String extension = ext.toLowerCase();
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Loads the non-deleted attachment rows off the UI thread and applies the account and
     * file-type preferences. A null parent id turns the run into a toast and nothing more.
     */
    public class GetAttcAsyncTask extends AsyncTask<Void, Void, List<MailAttachmentModel>> {
        String fetchCols = "";
        boolean SPID_Available;
        /**
         * Only whether this is null matters; its value is not used in any query.
         */
        String service_ParentFileId;

        public GetAttcAsyncTask(String serviceParentFileId) {
            this.service_ParentFileId = serviceParentFileId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-null id clears the shared list, refreshes the adapter and shows a progress
            // dialog, which onPostExecute closes.
            if (service_ParentFileId != null) {
                SPID_Available = true;
                mMailAttachmentModelList.clear();
                if (mAttachmentAdapter != null) {
                    mAttachmentAdapter.notifyDataSetChanged();
                }
                Methods.showProgressDialog(getActivity(), true);
            } else {
                // With a null id, doInBackground returns null and onPostExecute changes nothing.
                Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
            }
        }

        @Override
        protected List<MailAttachmentModel> doInBackground(Void... params) {
            // Columns read for every attachment query in this task.
            fetchCols =
                    MailAttachmentDAO.SERVICEPARENTFOLDERID + "," +
                            MailAttachmentDAO.DELETED + "," +
                            MailAttachmentDAO.SERVICE_ACCOUNTID + "," +
                            MailAttachmentDAO.NAME + "," +
                            MailAttachmentDAO.SERVICE_USERNAME + "," +
                            MailAttachmentDAO.LENGTH + "," +
                            MailAttachmentDAO.HASFOLDER + "," +
                            MailAttachmentDAO.UPLOADSTATUS + "," +
                            MailAttachmentDAO.FILE_ID + "," +
                            MailAttachmentDAO.THUMBNAILURL + "," +
                            MailAttachmentDAO.FILETYPE + "," +
                            MailAttachmentDAO.FILEEXT + "," +
                            MailAttachmentDAO.DOWNLOADCOUNT + "," +
                            MailAttachmentDAO.AVAILABLEONMOK + "," +
                            MailAttachmentDAO.DELETED + "," +
                            MailAttachmentDAO.AVAILABLEONSERVICE + "," +
                            MailAttachmentDAO.CHANGEID + "," +
                            MailAttachmentDAO.CANVIEW + "," +
                            MailAttachmentDAO.SERVICEMODIFIEDDATE;


            if (SPID_Available == true) {

                String[] fieldNames2 = {MailAttachmentDAO.DELETED};
                String[] fieldValues2 = {"0"};
                ArrayList<MailAttachmentModel> attachments = new ArrayList<>();


                try {
                    // The first query fetches all non-deleted rows, newest first. Its result is
                    // what is returned if the preference handling below throws.
                    attachments = (ArrayList<MailAttachmentModel>) mMailAttachmentDAO.customQuerySelector(fieldNames2, fieldValues2,
                            null, null, MailAttachmentDAO.SERVICECREATEDDATE + " DESC ", fetchCols);
                } catch (DAOException e) {
                    e.printStackTrace();
                }

                try {

                    // Until the drawer's account list has first been shown (it stores
                    // "AttachmentSAEnabled" and sets the flag), the first email service account
                    // is taken. Later loads read "AttachmentSAEnabled" instead.
                    if (mPreferenceHelper.getBoolean("AttachmntServiceAccountFirstDisplay") == false) {
                        mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES, "Email", null, fieldColsSA);

                        if (mServiceAccountList.size() > 0) {
                            // Chooses the first email account's id. With no accounts, the value
                            // from populateRightDrawerListAC is kept.
                            serviceAccountsString = mServiceAccountList.get(0).getServiceAccountId();
                        }
                    } else {
                        serviceAccountsString = mPreferenceHelper.getString("AttachmentSAEnabled");
                    }

                    String fileTypesOff = mPreferenceHelper.getString("AttachmentFileTypeDisabled");
                    // With no disabled types and a non-empty account filter, every non-deleted row
                    // is returned, newest first, with no account condition.
                    if ((fileTypesOff == null || fileTypesOff.trim().length() == 0) && serviceAccountsString.trim().length() > 0) {
                        String[] fieldNames = {MailAttachmentDAO.DELETED};
                        String[] fieldValues = {"0"};
                        attachments = (ArrayList<MailAttachmentModel>) mMailAttachmentDAO.customQuerySelector(fieldNames, fieldValues,
                                null, null, MailAttachmentDAO.SERVICECREATEDDATE + " DESC ", fetchCols);
                    } else {
                        // Maps the capitalised drawer labels to the type words used in the
                        // database. For example, "PDF,Word,Images" becomes "pdf,doc,image". The
                        // replacements match the exact capitalisation of the labels.
                        if (fileTypesOff.toLowerCase().contains("pdf")) {
                            fileTypesOff = fileTypesOff.trim().replace("PDF", "pdf");
                        }
                        if (fileTypesOff.toLowerCase().contains("word")) {
                            fileTypesOff = fileTypesOff.trim().replace("Word", "doc");
                        }
                        if (fileTypesOff.toLowerCase().contains("powerpoint")) {
                            fileTypesOff = fileTypesOff.trim().replace("Powerpoint", "ppt");
                        }
                        if (fileTypesOff.toLowerCase().contains("images")) {
                            fileTypesOff = fileTypesOff.trim().replace("Images", "image");
                        }
                        if (fileTypesOff.toLowerCase().contains("excel")) {
                            fileTypesOff = fileTypesOff.trim().replace("Excel", "sheet");
                        }
                        if (fileTypesOff.toLowerCase().contains("audio")) {
                            fileTypesOff = fileTypesOff.trim().replace("Audio", "audio");
                        }
                        if (fileTypesOff.toLowerCase().contains("video")) {
                            fileTypesOff = fileTypesOff.trim().replace("Video", "video");
                        }
                        if (!fromHome) {

                            if (serviceAccountsString.trim().length() == 0) {
                                // Without a chosen account, the list is empty, and onPostExecute
                                // shows the no-results view.
                                attachments = new ArrayList<>();
                            } else {
                                String[] fieldNames = {MailAttachmentDAO.DELETED, MailAttachmentDAO.SERVICE_ACCOUNTID};
                                String[] fieldValues = {"0", serviceAccountsString};
                                // Restricts the query to the chosen account and passes the
                                // lowercased type list with FileDAO's FILE_TYPE column to the
                                // DAO's type condition.
                                attachments = (ArrayList<MailAttachmentModel>) mMailAttachmentDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE,
                                        fileTypesOff.toLowerCase(), null, fetchCols);
                                // When "other" is among the types, rows from
                                // getOtherFilesFromFilter for the same account are appended to the
                                // typed rows.
                                if (fileTypesOff.toLowerCase().contains("other")) {

                                    String[] fieldNames1 = {MailAttachmentDAO.DELETED, MailAttachmentDAO.SERVICE_ACCOUNTID};
                                    String[] fieldValues1 = {"0", serviceAccountsString};

                                    attachments.addAll(mMailAttachmentDAO.getOtherFilesFromFilter(
                                            fieldNames1, fieldValues1,
                                            null, fetchCols));
                                }
                            }
                        } else {
                            // With fromHome set, the typed query has no account condition, while
                            // the "other" rows below are still limited to serviceAccountsString.
                            String[] fieldNames = {MailAttachmentDAO.DELETED};
                            String[] fieldValues = {"0"};

                            attachments = (ArrayList<MailAttachmentModel>) mMailAttachmentDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE,
                                    fileTypesOff.toLowerCase(), null, fetchCols);
                            if (fileTypesOff.toLowerCase().contains("other")) {

                                String[] fieldNames1 = {MailAttachmentDAO.DELETED, MailAttachmentDAO.SERVICE_ACCOUNTID};
                                String[] fieldValues1 = {"0", serviceAccountsString};

                                attachments.addAll(mMailAttachmentDAO.getOtherFilesFromFilter(
                                        fieldNames1, fieldValues1,
                                        null, fetchCols));
                            }

                        }
                    }
                } catch (Exception e) {
                    // On any exception, attachments keeps whatever it held last, usually the first
                    // unfiltered query's result.
                    e.printStackTrace();
                }
                // Returns the local list. onPostExecute copies its rows into
                // mMailAttachmentModelList on the UI thread.
                return attachments;
            }
            // Reached only when the parent id was null.
            return null;
        }

        @Override
        protected void onPostExecute(List<MailAttachmentModel> result) {
            super.onPostExecute(result);
            // Closes the dialog from onPreExecute before the rows are applied.
            Methods.closeProgressDialog();
            if (result != null) {
                // the result is a separate list; its rows replace the current ones
                if (result != mMailAttachmentModelList) {
                    mMailAttachmentModelList.clear();
                    mMailAttachmentModelList.addAll(result);
                }
                // A new adapter is built so that its search snapshot contains the freshly loaded
                // rows.
                mAttachmentAdapter = new AttachmentAdapter(getActivity(), mMailAttachmentModelList);
                lvAttachment.setAdapter(mAttachmentAdapter);
                mAttachmentAdapter.notifyDataSetChanged();
                // An empty result shows the no-results view and hides the list's refresh layout;
                // otherwise the reverse.
                if (mMailAttachmentModelList.size() == 0) {
                    ll_no_filters_result.setVisibility(View.VISIBLE);
                    srlb.setVisibility(View.GONE);
                } else {
                    ll_no_filters_result.setVisibility(View.GONE);
                    srlb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * List adapter whose mList is the fragment's own list object, while arraylistSearch is a copy
     * taken at construction and used to rebuild mList on every search.
     */
    private class AttachmentAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * A single holder field, reassigned on each getView from the row's tag or from a new
         * inflate.
         */
        private ViewHolder holder;
        private ArrayList<MailAttachmentModel> arraylistSearch;
        private ArrayList<MailAttachmentModel> mList = new ArrayList<>();

        public AttachmentAdapter(Context context, ArrayList<MailAttachmentModel> mailAttachmentModelList) {
            // Shares the caller's list, so filter changes the fragment's mMailAttachmentModelList
            // directly.
            this.mList = mailAttachmentModelList;
            this.mContext = context;
            this.arraylistSearch = new ArrayList<>();
            // Snapshot of the rows at construction. Rows the caller adds later do not appear in
            // searches until a new adapter is built.
            this.arraylistSearch.addAll(mList);
        }


        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override

        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates and looks up the views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_files_main_new, null);
                holder = new ViewHolder();
                holder.lblDocName = (TextView) convertView.findViewById(R.id.lblDocName);
                holder.imgDriveDocType = (CircleImageView) convertView.findViewById(R.id.imgDriveDocType);
                holder.imgDriveDocTypeFolder = (ImageView) convertView.findViewById(R.id.imgDriveDocTypeFolder);
                holder.lblDocContact = (TextView) convertView.findViewById(R.id.lblDocContact);
                holder.lblDocTime = (TextView) convertView.findViewById(R.id.lblDocTime);
                holder.txtDriveDocType = (TextView) convertView.findViewById(R.id.txtDriveDocType);
                holder.imgAccountType = (ImageView) convertView.findViewById(R.id.imgAccountType);

                holder.imgDriveDocType.setTag(mList.get(position).getFileType());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.lblDocName.setText(Methods.firstLetterCap(mList.get(position).getName()));
            // The second line shows the created date, formatted by
            // Methods.convertDisplayDateTOMail.
            holder.lblDocContact.setText(Methods.convertDisplayDateTOMail(mList.get(position).getServiceCreatedDate()));
            // The third line shows the size formatted from the length in bytes; folder rows clear
            // it further down.
            holder.lblDocTime.setText(Methods.getFileSize(mContext, mList.get(position).getLength()));

            if (!mList.get(position).isHasFolder()) {  // file item
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.lblDocTime.setClickable(false);
                holder.imgDriveDocTypeFolder.setVisibility(View.GONE);
                // Rows with a file id load a small thumbnail, and the display options are chosen
                // by file type.
                if (mList.get(position).getFileId() != null && mList.get(position).getFileId().trim().length() > 0) {

                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Methods.getThumbnailFilePath(getActivity(),
                            "Attachment", mList.get(position).getFileId()
                            , "small"),
                            holder.imgDriveDocType,
                            Methods.getAttachmentImageOption(mList.get(position).getFileType()),
                            new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String url, View view) {
                                    super.onLoadingStarted(url, view);
                                }

                                // Fades the image in once it has loaded. Animation errors are only
                                // logged.
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    try {
                                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
                                        view.setAnimation(myFadeInAnimation);
                                        myFadeInAnimation.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });

                } else {
                    // Without a file id, a fixed icon is chosen by file type, compared without
                    // regard to case.
                    if (mList.get(position).getFileType().equalsIgnoreCase("doc")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_word);
                    } else if (mList.get(position).getFileType().equalsIgnoreCase("sheet")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_doc);
                    } else if (mList.get(position).getFileType().equalsIgnoreCase("ppt")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_ppt);
                    } else if (mList.get(position).getFileType().equalsIgnoreCase("pdf")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_pdf);
                    } else if (mList.get(position).getFileType().equalsIgnoreCase("audio")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        // Among audio rows, only the "mp3" extension gets the music icon.
                        if ("mp3".equalsIgnoreCase(mList.get(position).getFileExt())) {
                            holder.imgDriveDocType.setImageResource(R.drawable.type_big_music);
                        } else {
                            holder.imgDriveDocType.setImageResource(R.drawable.type_big_audio);
                        }
                    } else if (mList.get(position).getFileType().equalsIgnoreCase("image")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_image);
                    } else if (mList.get(position).getFileExt() != null && mList.get(position).getFileExt().length() > 0) {
                        holder.txtDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setVisibility(View.GONE);

                        holder.txtDriveDocType.setText(mList.get(position).getFileExt().substring(0, 1).toUpperCase());
                        holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mList.get(position).getFileExt()));
                    } else {

                        holder.txtDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setVisibility(View.GONE);
                        // With no extension, the badge uses the first letter of the name instead.
                        holder.txtDriveDocType.setText(mList.get(position).getName().substring(0, 1).toUpperCase());
                        holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mList.get(position).getName()));
                    }
                }
            } else { // folder item
                // Folder rows show only the folder icon, a blank size and a right arrow.
                holder.txtDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder.setImageResource(R.drawable.ic_files_folder_black);
                holder.lblDocTime.setText("");
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_lightgrey_right, 0);
            }

            // The account icon is hidden on every row.
            holder.imgAccountType.setVisibility(View.GONE);

            return convertView;
        }

        // Filter by name
        public void filter(String charText) {
            Log.d(TAG, "filter: charText " + charText);
            // Lowercased with the default locale, the same one used on each name below.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shared list and rebuilds it from the snapshot. For example, with the
            // snapshot ["Report.pdf", "photo.jpg"], "rep" leaves ["Report.pdf"], and "" restores
            // both.
            mList.clear();
            if (charText.trim().length() == 0) {
                Log.d(TAG, "filter: inside if ");
                mList.addAll(arraylistSearch);

            } else {
                for (MailAttachmentModel wp : arraylistSearch) {

                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mList.add(wp);
                    }
                }
            }
            // Redraws the list with the rebuilt rows.
            notifyDataSetChanged();
        }

    }

    /**
     * Caches a row's views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class ViewHolder {
        private ImageView imgDriveDocTypeFolder, imgAccountType;

        private CircleImageView imgDriveDocType;
        public TextView lblDocName, lblDocContact, lblDocTime, txtDriveDocType;

    }

}
