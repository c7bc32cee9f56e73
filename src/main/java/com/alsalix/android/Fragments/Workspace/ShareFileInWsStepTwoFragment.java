/*
 * Lets the user browse the locally stored file tree of one connected drive account and pick a file
 * to add to a workspace. Setup runs only when the FileSync settings row reports OK. In that case
 * init reads the fragment arguments, loads the drive accounts and calls populateMainFilesList,
 * which queries the files under a parent folder, loads the target workspace and binds a
 * FileMainAdapter. The adapter holds the same list object as mFileFinalList, so search filtering
 * and sorting change the very list that onItemClick indexes by position. Tapping a folder reloads
 * the list one level down; tapping a file saves a pending workspace item, queues a
 * WorkspaceItemAdd operation and opens the workspace details screen.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Adapter.Files.FileRightServiceACDrawerAdapter;
import com.alsalix.android.Adapter.Files.FilesRightDrawerAdapter;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Dialogs.PopUpHelper;
import com.alsalix.android.Fragments.Files.FileDetailsFragment;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Files.ShareFileToWorkspaceItemDialog;
import com.alsalix.android.Fragments.Files.UploadFileStepOne;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Handles list item clicks for folder navigation and file picking, and view clicks for the two
 * floating buttons.
 */
public class ShareFileInWsStepTwoFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "FilesFragment";
    public interface FragmentCallback {
        void onTaskDone(int status);
    }

    LinearLayout ll_file_main;
    LinearLayout linEmptySearch;
    /**
     * Root view returned by onCreateView: either the file list layout or the sync waiting layout.
     */
    View convertView;

    /**
     * Request code for the file picker started from the upload menu item; onActivityResult acts
     * only on this code.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    FloatingActionMenu fab_menu;
    private FloatingActionButton fab_add_ac, fab_create_folder;
    TextView tv_line1, tv_line2;
    TextView tv_WhyShouldIConnectFiles;
    ListView lstdriveMain;
    /**
     * Files shown in the list; the adapter keeps this very object, so filter and sort change it in
     * place.
     */
    private ArrayList<FileModel> mFileFinalList;
    private FileMainAdapter mFileAdapter;
    private FileRightServiceACDrawerAdapter mDriveRightServiceACDrawerAdapter;
    private FilesRightDrawerAdapter mDriveRightDrawerAdapter;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private PreferenceHelper mPreferenceHelper;
    private SearchView searchView = null;
    private FileDAO mFileDAO;
    StringBuilder sb = new StringBuilder();
    private LinearLayout ll_no_filters_result;
    /**
     * Comma-separated column lists passed to the DAO selects, built in init.
     */
    private String fetchCols,fieldColsSA;
    TextView tv_not_connected_to_any_file, tv_add_sync_share;
    /**
     * Account id that restricts the file query; it is copied from ServiceAccountID on each load.
     */
    private String serviceAccountsString = "";
    private IntentFilter mIntentFilterFILE,mIntentFilterWSItemList;
    private MenuItem menuFilter,menuCreateFolder,menuMultiselect,menuSortAlphabetically,menuSortByTime,menuUploadFileFolder;
    /**
     * Drive accounts loaded in init; whether it is empty decides which sort items show and whether
     * the empty-state panel hides.
     */
    public ArrayList<ServiceAccountByUserModel> mServiceAccountList;
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    /**
     * Service ids of the folders opened, starting with the root entry ""; each folder tap appends
     * its id.
     */
    public ArrayList<String> serviceFileIdList;
    /**
     * Ids collected by the adapter's selection methods, file ids and account ids appended in
     * matching order.
     */
    private ArrayList<String> mCheckedFileIdList,mCheckFileSAIdList;
    /**
     * One operation row object reused for every queued operation; each use sets its id and name,
     * then stores it.
     */
    private OperationQueueModel mOperationQueueModel;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * One workspace item object reused for each file picked; onItemClick fills it and saves it.
     */
    private WorkspaceItemModel mWorkspaceItemModel;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * Target workspace, looked up by WorkspaceID during populateMainFilesList; onItemClick reads
     * its id and name.
     */
    private WorkspaceModel mWorkspaceModel;
    private WorkspaceDAO mWorkspaceDAO;
    /**
     * Parent id of the folder now listed; "" stands for the root of the account.
     */
    private String service_ParentFileId;
    /**
     * Floating menus revealed one after another with a staggered delay; init adds fab_menu.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    private SettingsDAO mSettingsDAO;
    private SettingsModel settingsModel;
    private PopupWindow popupDialog;
    private Button btnGetLink;
    private Button btnWorkspace;
    private Button btnContacts;
    private Button btnExtra;
    private Button btnCancel;
    SwipeRefreshLayout srl_file_list;
    /**
     * Set when the screen was opened from the home or search screen straight into a folder.
     */
    public boolean fromHome;
    public String homeitemfileId;
    private int nr = 0;
    /**
     * Read from the arguments when the caller is neither home nor search; an empty
     * ServiceAccountID is filled from the first opened folder's row.
     */
    String WorkspaceID = "";
    String ServiceAccountID = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds one of two views depending on the FileSync settings row.
        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "FileSync");
            // The list UI and init run only when the row exists with status OK in any letter case;
            // otherwise a waiting layout is shown and every view field stays null, which is why
            // onResume checks fab_menu.
            if (settingsModel!=null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                convertView = inflater.inflate(R.layout.fragment_files, null);
                // Keeps the end drawer closed and unopenable by swipe while files are listed.
                MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                init(convertView);
            } else {
                convertView = inflater.inflate(R.layout.sync_loading_ui, null);
            }
        } catch (DAOException e) {
            // On a DAOException nothing is inflated and the current convertView is returned, which
            // is null on first creation.
            e.printStackTrace();

        }
        return convertView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.Files));
        // Needed so the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        android.util.Log.d(TAG, "inside onStop");
        // Only requests a garbage collection run; the runtime may ignore it.
        System.gc();
        // On leaving, the end drawer stays locked closed and the activity's service account list
        // is hidden.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        MainActivity.lv_service_ac.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset here because folder loads replace it with the folder name.
        getActivity().setTitle(R.string.Files);
        // fab_menu is only set up when the file list layout was inflated
        if (fab_menu != null) {
            fab_menu.hideMenuButton(false);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_files, menu);
        // The first option item is reused as a filter entry with its own title and icon.
        menuFilter = menu.findItem(R.id.menuOption1).setTitle("Filters").setIcon(R.drawable.ic_filter_list);
        menuCreateFolder = menu.findItem(R.id.menuCreateFolder);
        menuMultiselect = menu.findItem(R.id.menuMultiselect);
        menuSortAlphabetically = menu.findItem(R.id.menuSortAlphabetically);
        menuSortByTime = menu.findItem(R.id.menuSortByTime);
        menuUploadFileFolder=menu.findItem(R.id.menuUploadFileFolder);


        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {

            searchView = (SearchView) searchItem.getActionView();
            // Expanding at once shows the search field open as soon as the menu is built.
            searchItem.expandActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                // Each keystroke lowercases the query and filters the adapter in place; submitting
                // adds nothing.
                public boolean onQueryTextChange(String newText) {
                    String text = newText;
                    newText = text.toLowerCase(Locale.getDefault());
                    if (mFileAdapter != null) {
                        mFileAdapter.filter(newText);
                    }
                    return true;
                }
            });

        }
        // With at least one drive account only the two sort items stay visible; with none, or
        // before init has run, every item is hidden.
        if (mServiceAccountList!=null && mServiceAccountList.size()>0) {
            menuFilter.setVisible(false);
            menuCreateFolder.setVisible(false);
            menuMultiselect.setVisible(false);
            menuSortAlphabetically.setVisible(true);
            menuSortByTime.setVisible(true);
            menuUploadFileFolder.setVisible(false);
        }else{

            menuFilter.setVisible(false);
            menuCreateFolder.setVisible(false);
            menuMultiselect.setVisible(false);
            menuSortAlphabetically.setVisible(false);
            menuSortByTime.setVisible(false);
            menuUploadFileFolder.setVisible(false);
        }
        menuMultiselect.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuOption1:
                // Toggles the right-hand navigation view open or closed.
                if (!MainActivity.drawer.isDrawerOpen(MainActivity.navigationViewright)) {
                    MainActivity.drawer.openDrawer(MainActivity.navigationViewright);

                } else {
                    MainActivity.drawer.closeDrawer(MainActivity.navigationViewright);
                }

                break;

            case R.id.menuSortAlphabetically:

                // filter("") first refills the shared list from the adapter's unfiltered copy, so
                // a sort after a search orders every file, not only the matches.
                mFileAdapter.filter("");
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel v1, FileModel v2) {
                        return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
                    }
                });
                // A new adapter is built so its search snapshot follows the new order.
                mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
                lstdriveMain.setAdapter(mFileAdapter);
                break;
            case R.id.menuSortByTime:

                mFileAdapter.filter("");
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel v1, FileModel v2) {
                        // Compares the modified-date strings in reverse, so the greater string
                        // comes first; for date strings that sort lexically, that puts the newest
                        // file on top.
                        return v2.getServiceModifiedDate().compareTo(v1.getServiceModifiedDate());
                    }
                });
                mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
                lstdriveMain.setAdapter(mFileAdapter);
                break;
            case R.id.menuUploadFileFolder:
                // Opens the system picker for any content type; the result arrives in
                // onActivityResult under PICKFILE_RESULT_CODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
                break;

            default:
                break;
        }

        // The parent result is returned for every item, whether handled here or not.
        return super.onOptionsItemSelected(item);
    }

    public void init(View view) {
        mIntentFilterFILE = new IntentFilter("FilesUpdate");
        mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");

        // Account columns fetched for the drive account query.
        fieldColsSA = ServiceAccountByUserDAO.SERVICE_ACCOUNTID+","+ServiceAccountByUserDAO.SERVICEEMAILID+","+ServiceAccountByUserDAO.DISPLAYNAME+","+ServiceAccountByUserDAO.SERVICEUSERNAME+","+ServiceAccountByUserDAO.SERVICE+","+ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED+","+ServiceAccountByUserDAO.CHANGEID;
        // Columns requested for each file row in the list query.
        fetchCols = FileDAO.NAME + "," + FileDAO.FILEID + "," + FileDAO.SERVICE_MODIFIED_DATE + ","
                + FileDAO.SERVICE_ACCOUNTID + "," + FileDAO.SERVICE_USERNAME + "," + FileDAO.UPLOAD_STATUS + "," + FileDAO.SERVICE + "," + FileDAO.THUMBNAIL_URL + ","
                + FileDAO.FILE_TYPE + "," + FileDAO.FILE_EXT + "," + "," + FileDAO.CHANGEID + "," + FileDAO.HAS_FOLDER + "," + FileDAO.DELETED + "," + FileDAO.AVAILABLE_ONMOK + "," +
                FileDAO.AVAILABLE_ONSERVICE + "," + FileDAO.DOWNLOAD_COUNT + "," + FileDAO.LENGTH + "," + FileDAO.ISBYTECHANGE + "," + FileDAO.ISAVAILOFFLINE + "," + FileDAO.UPLOAD_PROGRESS + "," +
                FileDAO.SHARED + "," + FileDAO.IS_THUMBNAIL_DOWNLOADED;
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceItemModel = new WorkspaceItemModel();
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        ll_file_main = (LinearLayout) view.findViewById(R.id.ll_file_main);

        linEmptySearch = (LinearLayout) view.findViewById(R.id.linEmptySearch);
        ll_no_filters_result = (LinearLayout) view.findViewById(R.id.ll_no_filters_result);
        tv_not_connected_to_any_file = (TextView) view.findViewById(R.id.tv_not_connected_to_any_file);
        tv_add_sync_share = (TextView) view.findViewById(R.id.tv_add_sync_share);
        fab_menu = (FloatingActionMenu) view.findViewById(R.id.fab_menu);
        fab_add_ac = (FloatingActionButton) view.findViewById(R.id.fab_add_ac);
        fab_create_folder = (FloatingActionButton) view.findViewById(R.id.fab_create_folder);
        fab_add_ac.setOnClickListener(this);
        fab_create_folder.setOnClickListener(this);
        menus.add(fab_menu);
        // The menu button starts hidden and is revealed by the delayed posts below.
        fab_menu.hideMenuButton(true);

        // The first menu appears after 400 ms and each further one 150 ms later; with only
        // fab_menu in the list, a single 400 ms post is made.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }
        fab_menu.setClosedOnTouchOutside(true);
        fab_menu.setVisibility(View.GONE);
        tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
        tv_line2 = (TextView) view.findViewById(R.id.tv_line2);

        Methods.setFont(getActivity(), tv_line1, AlsalixValues.ROBOTO_MEDIUM);
        Methods.setFont(getActivity(), tv_line2, AlsalixValues.ROBOTO_LIGHT);

        srl_file_list=(SwipeRefreshLayout)view.findViewById(R.id.srl_file_list);
        srl_file_list.setColorSchemeResources(R.color.colorPrimary);
        // Pull to refresh only stops the spinner; it does not reload the list.
        srl_file_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_file_list.setRefreshing(false);
            }
        });

        lstdriveMain = (ListView) view.findViewById(R.id.lstdriveMain);
        lstdriveMain.setOnItemClickListener(this);
        lstdriveMain.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Keeps the current scroll offset to return the menu to once dragging stops.
                int btn_initPosY = fab_menu.getScrollY();
                // While a finger drags the list the menu slides 250 px further down; any other
                // scroll state moves it back.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    fab_menu.animate().cancel();
                    fab_menu.animate().translationYBy(250.0f);

                } else {
                    fab_menu.animate().cancel();
                    fab_menu.animate().translationY(btn_initPosY);

                }
                // Image loading pauses during a fling and resumes otherwise, so thumbnails are not
                // loaded for rows passing by quickly.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    ImageLoader.getInstance().pause();
                else
                    ImageLoader.getInstance().resume();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The lists are created before populateRightDrawerListAC and the first load, which fill or
        // read them.
        mFileFinalList = new ArrayList<>();
        serviceFileIdList = new ArrayList<>();
        mCheckedFileIdList = new ArrayList<>();
        mCheckFileSAIdList = new ArrayList<>();
        mDriveRightDrawerList = new ArrayList<>();
        // Accounts must be loaded before the first populateMainFilesList, which checks their
        // count.
        populateRightDrawerListAC();
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        // Home and search callers open a given folder directly; any other caller supplies a
        // workspace and account and starts at the root.
        if (getArguments() != null) {
            if ("HomeActivity".equalsIgnoreCase(getArguments().getString("FromActivity"))) {
                homeitemfileId = getArguments().getString("FolderId");
                fromHome = true;
                serviceFileIdList.add(homeitemfileId);
                populateMainFilesList(homeitemfileId);
            }else if ("SearchActivity".equalsIgnoreCase(getArguments().getString("FromActivity"))) {
                homeitemfileId = getArguments().getString("FolderId");
                fromHome = true;
                serviceFileIdList.add(homeitemfileId);
                populateMainFilesList(homeitemfileId);
            } else {
                WorkspaceID = getArguments().getString("WorkspaceID");
                ServiceAccountID = getArguments().getString("ServiceAccountID");
                // The root is tracked as "" in the folder id list and passed as the parent id for
                // the query.
                serviceFileIdList.add("");
                populateMainFilesList("");
            }
        } else {
            // Without arguments the root is listed with no account id, so the file query is
            // skipped and the list stays empty.
            serviceFileIdList.add("");
            populateMainFilesList("");
        }
        Methods.setFont(getActivity(), tv_WhyShouldIConnectFiles, AlsalixValues.ROBOTO_REGULAR);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab_add_ac:
                // The add-account button opens the screen for connecting another drive.
                Intent intAddDrive = new Intent(getActivity(), AddDrivesAccountActivity.class);
                startActivity(intAddDrive);
                break;
            case R.id.fab_create_folder:
                // The create-folder button only closes the floating menu.
                fab_menu.close(true);
                break;
            default:
                break;
        }

    }

    /**
     * Replaces the container with the files list for 0 and with the workspaces list for any other
     * value.
     */
    public void changeFragment(int i) {
        if (i == 0)
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(), true, 0, null, null);
        else
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), true, 0, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PICKFILE_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked URI is turned into a file path, which can be null, and passed as
                // FileURI to the first upload step.
                Uri uri = intent.getData();
                String path = getPath(uri);
                Bundle b = new Bundle();
                b.putString("FileURI", path);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new UploadFileStepOne(), true, 0, b, "UploadFileStepOne");
            }
        }
    }

    /**
     * Returns a filesystem path for content and file URIs, or null.
     */
    private String getPath(Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content URIs are resolved through the _data column; a provider without that column,
            // an empty cursor or a null cursor all end in null.
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                return null;
            } finally {
                // The cursor is closed on every path, the early returns included.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path.
            return uri.getPath();
        }
        // Other schemes, and a content query with no rows, fall through to null.
        return null;
    }

    /**
     * Loads the drive accounts with a LIKE match of "Drive" on the service modes column, fetching
     * only the fieldColsSA columns.
     */
    private void populateRightDrawerListAC() {
        // An empty list is set first, so a DAOException leaves an empty list for the later size
        // checks.
        mServiceAccountList = new ArrayList<>();
        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        try {
            mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
                    "Drive", null, fieldColsSA);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the undeleted files directly under ServiceParentFileId for the current account, sorted
     * by name, and swaps in a new adapter.
     */
    public void populateMainFilesList(String ServiceParentFileId) {
        service_ParentFileId = ServiceParentFileId;

        if (ServiceParentFileId != null) {
            try {

                // A non-empty id names a folder, and its row gives the title and, when needed, the
                // account.
                if (!ServiceParentFileId.equals("")) {
                    FileModel fm = mFileDAO.findFirstByField(FileDAO.SERVICE_FILEID, ServiceParentFileId);
                    getActivity().setTitle(fm.getName());
                    // A folder opened without an account id uses the account of the folder row.
                    if (ServiceAccountID.trim().length() == 0 && fm.getServiceAccountId() != null) {
                        ServiceAccountID = fm.getServiceAccountId();
                    }
                    // Hides the drawer toggle icon while inside a folder.
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);
                } else {
                    getActivity().setTitle(getResources().getString(R.string.Files));
                }
                serviceAccountsString = ServiceAccountID;
                String fileTypesOff = "";
                // fileTypesOff is always empty here, so the query runs exactly when an account id
                // is known; with none, mFileFinalList keeps its previous contents.
                if ((fileTypesOff == null || fileTypesOff.trim().length() == 0) && serviceAccountsString.trim().length() > 0) {
                    final String[] fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID};
                    // Example: folder F1 opened from home with no account id takes its row's
                    // account, say A1, and the query asks for parent F1, deleted 0 and account A1.
                    final String[] fieldValues = new String[]{ServiceParentFileId, "0", serviceAccountsString};

                    mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames,
                            fieldValues, FileDAO.FILE_TYPE, fileTypesOff.toLowerCase(), null, fetchCols);
                    mWorkspaceDAO=new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                    mWorkspaceModel=new WorkspaceModel();
                    // The workspace is loaded alongside the files because onItemClick needs its id
                    // once a file is picked.
                    mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, WorkspaceID);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure, such as a missing folder row, is only logged, and the
                // previous list is bound again.
                e.printStackTrace();
            }
        } else {
            // A null parent id shows a folder-creation toast instead of querying.
            Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
        }
        // Both names are lowercased before comparing, so "alpha" sorts before "Beta".
        Collections.sort(mFileFinalList, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel v1, FileModel v2) {
                return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
            }
        });

        // The empty-search panel depends on whether any drive account exists, not on the file
        // count.
        if (mServiceAccountList.size() > 0) {
            linEmptySearch.setVisibility(View.GONE);
        } else {
            linEmptySearch.setVisibility(View.VISIBLE);
        }
        // With no files the no-results panel shows "No Files" and a blank second line.
        if (mFileFinalList.size() > 0) {
            ll_no_filters_result.setVisibility(View.GONE);
        } else {
            ll_no_filters_result.setVisibility(View.VISIBLE);
            tv_line1.setText("No Files");
            tv_line2.setText("");
        }

        // The adapter gets mFileFinalList itself, which keeps fragment and adapter on one list.
        mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
        lstdriveMain.setAdapter(mFileAdapter);
    }

    /**
     * Shows a popup with workspace and email share choices; itemType carries a file id, or several
     * ids joined by commas, and is passed on unchanged by both choices.
     */
    private void showBackShareOptions(String itemType, String position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.fragment_optionmore_popup, null, false);

        // PopUpHelper creates and shows the window; the dismiss listener does nothing extra.
        popupDialog = PopUpHelper.showPopup(getActivity(), popup);
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        LinearLayout ll_workspace = (LinearLayout) popup.findViewById(R.id.ll_workspace);
        LinearLayout ll_mail = (LinearLayout) popup.findViewById(R.id.ll_mail);
        LinearLayout ll_main = (LinearLayout) popup.findViewById(R.id.ll_main);


        btnGetLink = (Button) popup.findViewById(R.id.btnOption1);
        btnWorkspace = (Button) popup.findViewById(R.id.btnOption2);
        btnContacts = (Button) popup.findViewById(R.id.btnOption3);
        btnExtra = (Button) popup.findViewById(R.id.btnOption4);
        // Only the workspace and email choices stay visible; the get-link, extra and cancel
        // buttons are hidden.
        btnExtra.setVisibility(View.GONE);

        btnCancel = (Button) popup.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        btnGetLink.setVisibility(View.GONE);

        btnGetLink.setText(getString(R.string.get_link));
        btnWorkspace.setText(getString(R.string.workspace));
        btnContacts.setText(getString(R.string.email));

        // Tapping the popup's outer layout dismisses it.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        ll_workspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the workspace share dialog through the activity's fragment manager, then
                // closes the popup; both branches of the comma check store the same value under
                // ShareFileIDtoWS.
                ShareFileToWorkspaceItemDialog drivesFragmentShare = new ShareFileToWorkspaceItemDialog();
                Bundle bundle = new Bundle();
                if(itemType.contains(",")) {
                    bundle.putString("ShareFileIDtoWS", itemType);
                    drivesFragmentShare.setArguments(bundle);
                }else {
                    bundle.putString("ShareFileIDtoWS",itemType);
                    drivesFragmentShare.setArguments(bundle);
                }
                drivesFragmentShare.show(getActivity().getSupportFragmentManager(), "ShareFileItemDialog");
                popupDialog.dismiss();
            }
        });
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email choice hands the ids to the mail share screen with FromWhere set to
                // File.
                Bundle b = new Bundle();
                b.putString("IDList", itemType);
                b.putString("FromWhere", "File");
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceItemShareWithMailFragment(), false, 0, b, "workspaceItemShareWithMail");
                popupDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupDialog.dismiss();
            }
        });
    }

    /**
     * Removes a file locally and queues the matching server operation.
     */
    private void fileDeleteActionMethod(FileModel fileModel) {
        try {

            mOperationQueueModel.setMainId(fileModel.getFileId());
            // A non-empty upload status deletes the row outright and queues FilePermanentDelete;
            // otherwise the row is marked deleted and FileTrash is queued, and the list query,
            // which asks for deleted 0, then leaves it out.
            if (fileModel.getUploadStatus() != null && !fileModel.getUploadStatus().trim().isEmpty()) {
                mFileDAO.deleteByField(FileDAO.FILEID, fileModel.getFileId());
                mOperationQueueModel.setOperationName("FilePermanentDelete");
            } else {
                mFileDAO.updateColumnInt(FileDAO.DELETED, 1, FileDAO.FILEID, fileModel.getFileId());
                mOperationQueueModel.setOperationName("FileTrash");
            }
            // The operation is stored whether or not the network is up; the queue task is started
            // only when it is.
            mOperationQueueDAO.create(mOperationQueueModel);

            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                // Runs on the thread pool executor so it does not wait behind other AsyncTasks on
                // the serial executor.
                new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            FileModel mFileModel;

            // The row is read again by file id so the decision uses stored values; pos indexes
            // mFileFinalList, which matches the rows shown even after filtering because the
            // adapter shares that list.
            mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID, mFileFinalList.get(pos).getFileId());
            Log.d("FilesFragment","onItemClick: getUploadStatus "+mFileModel.getUploadStatus());
            if (mFileModel.isHasFolder()) {


                // A folder without a service id is not appended to the path list; the load then
                // gets null and shows the folder-creation toast.
                if (mFileModel.getServiceFileId() != null) {
                    serviceFileIdList.add(mFileModel.getServiceFileId());
                }
                populateMainFilesList(mFileModel.getServiceFileId());
            } else {
                // A file was picked: add it to the workspace and queue the server call
                try {
                    // The creator details come from the first stored login row.
                    AuthenticationLoginModel mAuthenticationLoginModel = new AuthenticationLoginModel();
                    AuthenticationLoginDAO mAuthenticationLoginDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                    mAuthenticationLoginModel = mAuthenticationLoginDAO.getFirstRowData();
                    CreatedBy1 createdBy = new CreatedBy1();

                    // Without a display name, the part of the user name before "@" is used, so
                    // name@domain gives name; a user name without "@" makes substring throw, and
                    // the empty catch below ends the step with nothing saved.
                    if (mAuthenticationLoginModel.getDisplayName() != null && mAuthenticationLoginModel.getDisplayName().trim().length() > 0)
                        createdBy.setDisplayName(mAuthenticationLoginModel.getDisplayName());
                    else
                        createdBy.setDisplayName(mAuthenticationLoginModel.getUserName().substring(0, mAuthenticationLoginModel.getUserName().trim().indexOf("@")));
                    createdBy.setEmailId(mAuthenticationLoginModel.getUserName());
                    createdBy.setPhotoUrl(mAuthenticationLoginModel.getPhotoUrl());
                    createdBy.setUserId(mAuthenticationLoginModel.getUserId());

                    // Math.random() * 10 lies in [0, 10), so the id is a decimal string such as
                    // "4.0712..."; the same string ties the local item, the request body and the
                    // queue row together.
                    String randomNo = String.valueOf((Math.random() * 10));
                    mWorkspaceItemModel.setFile(mFileModel);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());

                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setItemType("File");
                    mWorkspaceItemModel.setTitle(mFileModel.getName());
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setItemId(mFileModel.getFileId());
                    // The snippet holds the file length as text, so 2048 becomes "2048".
                    mWorkspaceItemModel.setSnippet(String.valueOf(mFileModel.getLength()));
                    mWorkspaceItemModel.setFileType(mFileModel.getFileType());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    // Saved as Pending with itemUpdated false before any server call has been
                    // made.
                    mWorkspaceItemModel.setActionCompletedStatus("Pending");
                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

                    // The request repeats the item's ids, title, snippet and creator for the
                    // server.
                    WorkspaceItemReqModel wsItemReqModel = new WorkspaceItemReqModel();
                    wsItemReqModel.setItemType("File");
                    wsItemReqModel.setWsId(mWorkspaceModel.getWsId());
                    wsItemReqModel.setCreatedBy(createdBy);

                    wsItemReqModel.setWsItemId(randomNo);
                    wsItemReqModel.setItemId(mFileModel.getFileId());
                    wsItemReqModel.setTitle(mFileModel.getName());
                    wsItemReqModel.setSnippet(String.valueOf(mFileModel.getLength()));

                    mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                    Gson gson = new Gson();
                    // The request is serialised with Gson and stored as the queue row's JSON body,
                    // under the same random id.
                    String json = gson.toJson(wsItemReqModel);
                    mOperationQueueModel.setMainId(randomNo);
                    mOperationQueueModel.setJsonString(json);
                    mOperationQueueDAO.create(mOperationQueueModel);

                    // Without network the queued row stays in the table and no task is started.
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    // Opens the workspace details screen for the target workspace once the item is
                    // queued.
                    Bundle b = new Bundle();
                    b.putString("WorkspaceName", mWorkspaceModel.getName());
                    b.putString("WorkspaceID", mWorkspaceModel.getWsId());

                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceDetailsFragmentNew(), false, 0, b, null);
                } catch (DAOException ef) {
                    // A DAOException is logged; any other exception is dropped, and the screen
                    // stays on the list.
                    ef.printStackTrace();

                } catch (Exception ef) {
                }
            }
        } catch (Exception e) {
            // This outer catch covers failures before the branch, such as a position outside the
            // list.
            e.printStackTrace();
        }

    }

    /**
     * Opens the downloaded copy of the file at position with an external viewer.
     */
    private void openFileIntent(int position) {
        System.gc();

        // The local copy is expected in the saved-files folder as fileId.ext, so F1 with extension
        // pdf gives F1.pdf there.
        File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + mFileFinalList.get(position).getFileId() + "." + mFileFinalList.get(position).getFileExt());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        String fileExt;
        // The type lookup uses the extension, or the file type when the extension is null or
        // empty.
        if (mFileFinalList.get(position).getFileExt() != null && !(mFileFinalList.get(position).getFileExt().equals(""))) {
            fileExt = mFileFinalList.get(position).getFileExt();
        } else {
            fileExt = mFileFinalList.get(position).getFileType();
        }
        Log.d("FilesFragment","onItemClick: openFileIntent fileExt "+mFileFinalList.get(position).getFileExt());
        Log.d("FilesFragment","onItemClick: openFileIntent fileType "+fileExt);


        // NEW_TASK lets the viewer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(data, Methods.getDataAndType(fileExt));
        startActivity(intent);
    }

    /**
     * Maps the URL's extension, lowercased, to a MIME type through the platform table; unknown
     * extensions give null.
     */
    private String getMimeType(String url) {
        String type = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String extension = ext.toLowerCase();
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Row views cached on each row view's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        private CircleImageView imgDriveDocType;
        private ImageView imgDriveDocTypeFolder;
        public TextView lblDocName, lblDocContact, lblDocTime, lblUploadStatus;
        private ImageView imgDriveDocCheck, imgAccountType;
        public TextView txtDriveDocType;
        /**
         * Its position tag is read by the popup handler, and key 123456789 holds the icon name
         * that decides whether the popup opens.
         */
        private ImageView iv_more_vert_details;
    }

    /**
     * Binds FileModel rows to the file row layout, supports name search over a snapshot and fills
     * the fragment's selection id lists.
     */
    public class FileMainAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Rows shown; this is the list the caller passed, not a copy.
         */
        private ArrayList<FileModel> mLstFiles;
        private ViewHolder holder;
        private Context mContext;
        private Button btnDelete, btnDetails, btnCopy, btnCancel, btnExtra;
        /**
         * Unfiltered snapshot taken at construction; filter rebuilds mLstFiles from it.
         */
        private ArrayList<FileModel> arraylistSearch;
        private DisplayImageOptions options;

        public FileMainAdapter(Context context, ArrayList<FileModel> fileList) {
            mContext = context;
            mLstFiles = new ArrayList<>();
            mLstFiles.clear();
            // The new list is replaced by the caller's list, so clearing or adding through
            // mLstFiles changes the caller's list too.
            mLstFiles = fileList;
            arraylistSearch = new ArrayList<>();
            arraylistSearch.addAll(mLstFiles);

            // Thumbnails show the workspace icon while loading, for an empty URI and on failure;
            // they are cached on disk only, scaled to the target size and decoded as RGB_565 at
            // two bytes per pixel.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_new_workspace_icon)
                    .showImageForEmptyUri(R.drawable.ic_new_workspace_icon)
                    .showImageOnFail(R.drawable.ic_new_workspace_icon)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {
            return mLstFiles.size();
        }

        @Override
        public Object getItem(int pos) {
            return mLstFiles.get(pos);
        }

        /**
         * Row ids are positions, so they change when the list is filtered or sorted.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        public void setNewSelection(int position, boolean value) {
            // Appends the row's file id and account id on every call, so selecting a row twice
            // lists it twice.
            mCheckedFileIdList.add(mLstFiles.get(position).getFileId());
            mCheckFileSAIdList.add(mLstFiles.get(position).getServiceAccountId());
            notifyDataSetChanged();
        }

        public FileModel isPositionChecked(int position) {
            // Returns the model at position, or null where the list holds null; an index outside
            // the list throws.
            FileModel result = mLstFiles.get(position);
            if (result == null) {
                result = null;
            }
            return result;
        }

        public void removeSelection(int position) {
            // Removes the first matching occurrence from each id list, and only for positions
            // above 0; the list redraws either way.
            if (position > 0) {
                mCheckedFileIdList.remove(mLstFiles.get(position).getFileId());
                mCheckFileSAIdList.remove(mLstFiles.get(position).getServiceAccountId());
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            // Empties both id lists and redraws.
            mCheckedFileIdList.clear();
            mCheckFileSAIdList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows inflate the layout, fill a holder and attach the more-button listener once;
            // recycled rows reuse the holder kept in the tag.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_files_new, null, false);
                holder = new ViewHolder();
                holder.imgDriveDocType = (CircleImageView) convertView.findViewById(R.id.imgDriveDocType);
                holder.imgDriveDocTypeFolder = (ImageView) convertView.findViewById(R.id.imgDriveDocTypeFolder);
                holder.lblDocName = (TextView) convertView.findViewById(R.id.lblDocName);
                holder.lblDocContact = (TextView) convertView.findViewById(R.id.lblDocContact);
                holder.lblDocTime = (TextView) convertView.findViewById(R.id.lblDocTime);
                holder.imgDriveDocCheck = (ImageView) convertView.findViewById(R.id.imgDriveDocCheck);
                holder.txtDriveDocType = (TextView) convertView.findViewById(R.id.txtDriveDocType);
                holder.imgAccountType = (ImageView) convertView.findViewById(R.id.imgAccountType);
                holder.lblUploadStatus = (TextView) convertView.findViewById(R.id.lblUploadStatus);
                holder.iv_more_vert_details = (ImageView) convertView.findViewById(R.id.iv_more_vert_details);

                // The position is stored on the button when the row is inflated.
                holder.iv_more_vert_details.setTag(position);
                holder.iv_more_vert_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: click on iv_more_vert_details pos "+v.getTag());
                        // Only a button tagged ic_more_vert opens the popup; folder rows carry the
                        // arrow tag, so taps on their button do nothing here.
                        if (v.getTag(123456789).toString().equals("ic_more_vert")) {
                            final int pos = (int) v.getTag();

                            //Creating the instance of PopupMenu
                            PopupMenu popup = new PopupMenu(mContext, v);

                            //Inflating the Popup using xml file
                            popup.getMenuInflater().inflate(R.menu.menu_files_more, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {

                                        case R.id.file_shareAction:
                                            if (!String.valueOf(pos).toString().isEmpty()) {
                                                // Share passes the file id at pos into the share
                                                // popup.
                                                showBackShareOptions(mFileFinalList.get(pos).getFileId(), "");
                                            }
                                            break;
                                        case R.id.file_details:

                                            // Details passes the row's name, type, size, modified
                                            // date, service, download count and permissions to the
                                            // details screen.
                                            Bundle b = new Bundle();
                                            b.putString("name", mFileFinalList.get(pos).getName());
                                            b.putString("type", mFileFinalList.get(pos).getFileType());
                                            b.putString("size", String.valueOf(mFileFinalList.get(pos).getLength()));
                                            b.putString("modified", mFileFinalList.get(pos).getServiceModifiedDate());
                                            b.putString("service", mFileFinalList.get(pos).getService());
                                            b.putString("downloads",String.valueOf(mFileFinalList.get(pos).getDownloadCount()));
                                            b.putString("permissions", mFileFinalList.get(pos).getServicePermission());
                                            b.putString("offline_available", mFileFinalList.get(pos).getName());
                                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FileDetailsFragment(), true, 0, b, "FileDetailsFragment");
                                            break;
                                    }
                                    return true;
                                }
                            });

                            popup.show();
                        }
                    }
                });

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The modified line is set only when a timestamp exists.
            if (mLstFiles.get(position).getTimestamp()!=null)
            holder.lblDocContact.setText("Modified on " + Methods.getDispalyDateHeaderworkspaceItem(mLstFiles.get(position).getTimestamp()));
            holder.lblDocName.setText(mLstFiles.get(position).getName());
            holder.lblDocTime.setText(Methods.getFileSize(mLstFiles.get(position).getLength(), true));
            // The upload status shows when it is non-empty; otherwise INVISIBLE keeps the row
            // height the same.
            if (mLstFiles.get(position).getUploadStatus() != null && !mLstFiles.get(position).getUploadStatus().trim().isEmpty()) {
                holder.lblUploadStatus.setVisibility(TextView.VISIBLE);
                holder.lblUploadStatus.setText(mLstFiles.get(position).getUploadStatus());
            } else
                holder.lblUploadStatus.setVisibility(TextView.INVISIBLE);

            // Picks the account badge from the service name, ignoring case: gmail gets the Drive
            // badge, office365 and odbusiness share one, hotmail gets OneDrive, and sharepoint and
            // any unmatched name get the SharePoint badge.
            if (mLstFiles.get(position).getService().equalsIgnoreCase("gmail")) {
                holder.imgAccountType.setImageResource(R.drawable.type_small_border_drive);
            } else if (mLstFiles.get(position).getService().equalsIgnoreCase("office365") || mLstFiles.get(position).getService().equalsIgnoreCase("odbusiness")) {

                holder.imgAccountType.setImageResource(R.drawable.type_small_border_office365);
            } else if (mLstFiles.get(position).getService().equalsIgnoreCase("hotmail")) {

                holder.imgAccountType.setImageResource(R.drawable.type_small_border_onedrive);
            } else if (mLstFiles.get(position).getService().equalsIgnoreCase("boxdrive")) {

                holder.imgAccountType.setImageResource(R.drawable.type_small_border_box);
            } else if (mLstFiles.get(position).getService().equalsIgnoreCase("dropboxdrive")) {

                holder.imgAccountType.setImageResource(R.drawable.type_small_border_dropbox);
            } else if (mLstFiles.get(position).getService().equalsIgnoreCase("sharepoint")) {

                holder.imgAccountType.setImageResource(R.drawable.type_small_border_sharepoint);
            } else {
                holder.imgAccountType.setImageResource(R.drawable.type_small_border_sharepoint);
            }
            // Files hide the more button but tag it ic_more_vert and drop the size arrow; folders
            // take the branch at the end.
            if (!mLstFiles.get(position).isHasFolder()) {
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_more_vert);
                holder.iv_more_vert_details.setTag(123456789, "ic_more_vert");
                holder.iv_more_vert_details.setVisibility(View.GONE);
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.lblDocTime.setClickable(false);
                holder.imgDriveDocTypeFolder.setVisibility(View.GONE);

                // A non-empty thumbnail URL only decides that a thumbnail is shown; the image
                // itself is loaded from Methods.getThumbnailFilePath for the file id in small
                // size.
                if (mLstFiles.get(position).getThumbnailUrl() != null && !mLstFiles.get(position).getThumbnailUrl().trim().isEmpty()) {

                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(Methods.getThumbnailFilePath(getActivity(),"File",mLstFiles.get(position).getFileId(),"small"), holder.imgDriveDocType, options,
                            new SimpleImageLoadingListener() {
                                // Set for each load by onLoadingStarted and read by
                                // onLoadingComplete.
                                boolean cacheFound = false;

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // Checks the memory cache, then the disk cache, for the image
                                    // before it loads.
                                    List<String> memoryCaches = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
                                    cacheFound = !memoryCaches.isEmpty();

                                    if (!cacheFound) {
                                        File discCacheDir = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());

                                        if (discCacheDir != null) {
                                            cacheFound = discCacheDir.exists();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    // After a cache hit, with network, the memory entry is dropped
                                    // and display is requested again for the same URI.
                                    if (cacheFound) {

                                        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE())
                                            MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());

                                        ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                                    }
                                }
                            });

                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("doc")) {
                    // Without a thumbnail, known file types get a fixed icon: doc uses the Word
                    // icon, sheet uses type_big_doc, ppt, pdf and image have their own, and audio
                    // uses the music icon only for mp3.
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_word);
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("sheet")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_doc);
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("ppt")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_ppt);
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_pdf);
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("audio")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                   if (mLstFiles.get(position).getFileExt().equalsIgnoreCase("mp3"))
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_music);
                    else
                   holder.imgDriveDocType.setImageResource(R.drawable.type_big_audio);
                } else   if (mLstFiles.get(position).getFileType().equalsIgnoreCase("image")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_image);
                } else  if (mLstFiles.get(position).getFileExt() != null && mLstFiles.get(position).getFileExt().length() > 0) {
                    holder.txtDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setVisibility(View.GONE);
                    holder.txtDriveDocType.setText(mLstFiles.get(position).getFileExt().substring(0, 1).toUpperCase());
                    holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mLstFiles.get(position).getFileExt()));

                } else {
                    // With no extension the badge uses the name's first letter instead, so report
                    // gives R.
                    holder.txtDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setVisibility(View.GONE);
                    holder.txtDriveDocType.setText(mLstFiles.get(position).getName().substring(0, 1).toUpperCase());
                    holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mLstFiles.get(position).getName()));
                }

            } else {

                // Folders show the folder icon, blank the size, add a right arrow, and show the
                // more button with the arrow icon and tag.
                holder.txtDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder.setImageResource(R.drawable.ic_files_folder_black);
                holder.lblDocTime.setText("");
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_lightgrey_right, 0);

                holder.iv_more_vert_details.setVisibility(View.VISIBLE);
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_keyboard_arrow_right);
                holder.iv_more_vert_details.setTag(123456789, "ic_keyboard_arrow_right");
            }
            return convertView;
        }

        /**
         * Rebuilds the rows shown from the snapshot: a blank query restores all rows, and any
         * other query keeps names containing it, ignoring case under the default locale, so rep
         * keeps Q3 Report.pdf.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing here also clears the fragment's mFileFinalList, because both names refer to
            // one list.
            mLstFiles.clear();
            if (charText.trim().length() == 0) {
                mLstFiles.addAll(arraylistSearch);
            } else {
                for (FileModel wp : arraylistSearch) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mLstFiles.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // No view ids are handled, so every click falls to the default case.
            switch (v.getId()) {


                default:
                    break;
            }

        }
    }
}
