/*
 * Shows the files of the user's linked cloud accounts as a list for one folder, read from a local
 * database, and lets the user open, download, share, copy, move or upload files and create
 * folders. onCreateView first reads a "FileSync" settings row; only when its status is OK does it
 * inflate the list layout and run init, which builds the DAOs, column lists and list view and
 * loads the starting folder through populateMainFilesList. Receivers registered in onResume and
 * removed in onPause reload the folder, patch in a saved file or restart the host activity when
 * other components broadcast changes. Row taps go through onItemClicked to open a folder or fetch
 * and view a file, and long presses start an action mode for selecting several files to copy, move
 * or share. Much of the screen state, such as the folder stack, drawer views and account list, is
 * read from static fields of FileActivity.
 */
package com.alsalix.android.Fragments.Files;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.Activity.File.CreateFolderStepOneActivity;
import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.Activity.File.FileMoveActivity;
import com.alsalix.android.Activity.File.ShareMailInFileActivity;
import com.alsalix.android.Activity.File.UploadFileActivity;
import com.alsalix.android.Adapter.Files.FileRightServiceACDrawerAdapter;
import com.alsalix.android.Adapter.Files.FilesRightDrawerAdapter;
import com.alsalix.android.AsyncTask.DirectHit.CreateFolderAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.ClickListener;
import com.alsalix.android.Interfaces.FileItemClickListener;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.Utils.SelectableAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilesFragmentNew extends BaseFragment implements ClickListener, FragmentConnect {

    /**
     * Request code for the ACTION_GET_CONTENT picker started by the upload menu item;
     * onActivityResult switches on it to know the returned intent carries the picked file's URI.
     */
    private static final int PICKFILE_RESULT_CODE = 1;


    private static final String TAG = "FilesFragmentNew";
    /**
     * Filters for the "FilesUpdate" and "WsItem_List_Update" local broadcasts. They are created
     * only in the synced branch of onCreateView, so onResume and onPause touch the matching
     * receivers only when settingsModel reports status OK.
     */
    private IntentFilter mIntentFilterFILE, mIntentFilterWSItemList;
    /**
     * The host activity, cast in onAttach. It stays null when the host does not implement
     * FileItemClickListener; onItemClicked passes folder rows to it.
     */
    private FileItemClickListener fileItemClickListener;
    /**
     * convertView is the root view returned by onCreateView, either the list layout or the
     * sync-loading layout; the two bottom sheet views are looked up in init.
     */
    private View convertView, bottom_sheet, bottom_sheet_share;
    private RecyclerView rcFileList;
    private LinearLayout emptyListLayout;
    private TextView tv_row1;
    private SearchView searchView = null;
    private FileDAO mFileDAO;
    private OperationQueueDAO mOperationQueueDAO;
    private OperationQueueModel mOperationQueueModel;
    /**
     * Rows the adapter binds and that adapter positions index. The adapter constructor points it
     * at the list it is given, and the search filter swaps it for the filtered result, so after a
     * search it is no longer the same list as mFileFinalList.
     */
    private ArrayList<FileModel> mLstFiles;
    private FileListAdapter mFileListAdapter;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Full, sorted result for the folder on screen. populateMainFilesList rebuilds it, the sort
     * menu items reorder it, and the "FilesUpdate" receiver inserts or replaces rows in it.
     */
    private ArrayList<FileModel> mFileFinalList;
    /**
     * File ids of the selected rows and their account ids, kept in matching order so index i of
     * both lists describes the same file; onActionItemClicked rebuilds them from the adapter's
     * selection.
     */
    private ArrayList<String> mCheckedFileIdList, mCheckFileSAIdList;
    private BottomSheetBehavior mBottomSheetBehaviour;

    //RightDrawerStart
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private FilesRightDrawerAdapter mDriveRightDrawerAdapter;
    private FileRightServiceACDrawerAdapter mDriveRightServiceACDrawerAdapter;
    /**
     * Folder ids for this fragment; init adds the starting folder, and broadcastReceiverListUpdate
     * reloads the last entry, or the first when there is only one.
     */
    public ArrayList<String> serviceFileIdList;
    public ArrayList<ServiceAccountByUserModel> mServiceAccountList;
    /**
     * Folder id last passed to populateMainFilesList. The "SaveFile" broadcast compares the new
     * file's parent folder with it to decide whether the file belongs on screen.
     */
    private String service_ParentFileId;
    //RightDrawerEnd
    private MenuItem menuFilter, menuCreateFolder, menuMultiselect, menuSortAlphabetically, menuSortByTime, menuUploadFileFolder;
    private ActionMode actionMode;
    /**
     * One callback instance is reused for every action mode that a long press starts.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    /**
     * fieldColsSA is a comma-joined list of account table columns; itemTypeFile holds the file id,
     * or comma-separated ids, chosen for sharing and read later by callBack; fetchCols is the
     * comma-joined column list each file query reads.
     */
    private String fieldColsSA, itemTypeFile, fetchCols;
    private SettingsDAO mSettingsDAO;
    private SettingsModel settingsModel;

    /**
     * Account ids passed as the SERVICE_ACCOUNTID filter. It starts empty, is set to the first
     * account on the first view or to the "fileSAEnabled" preference afterwards, and a blank value
     * makes populateMainFilesList show an empty list in the non-home filter branch.
     */
    private String serviceAccountsString = "";
    private BottomSheetBehavior mBottomSheetBehaviourShare;


    private int nr = 0;


    /**
     * When true, the type-filter queries in populateMainFilesList leave out the account condition,
     * so rows of every account in the folder are returned.
     */
    public boolean fromHome;

    public FilesFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Passed to CreateFolderAsyncTask so the fragment can reload the current folder once the task
     * reports completion through onTaskDone.
     */
    public interface FragmentCallback {
        void onTaskDone(int taskId);
    }

    /**
     * A host that does not implement FileItemClickListener throws ClassCastException here; it is
     * printed and fileItemClickListener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fileItemClickListener = (FileItemClickListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "FileSync" settings row decides which layout this fragment shows, so it is read
        // before anything is inflated.
        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "FileSync");
            // Status OK means the file data is ready. Otherwise the loading layout is returned and
            // init does not run, which leaves rcFileList, mFileDAO and the intent filters null;
            // the lifecycle methods check settingsModel again before using them.
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                convertView = inflater.inflate(R.layout.fragment_files_new, null);
                // Prepares the activity's right drawer: the account list is shown and the filter
                // menu list is emptied until populateRightList1 gives it an adapter after init's
                // delay.
                FileActivity.lv_service_ac.setVisibility(View.VISIBLE);
                FileActivity.menuList.setAdapter(null);
                Methods.getListViewHeightBasedOnChildren(FileActivity.menuList);
                FileActivity.filterHeader.setText(getResources().getString(R.string.files_from));
                mIntentFilterFILE = new IntentFilter("FilesUpdate");
                mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");

                init(convertView);
            } else {
                convertView = inflater.inflate(R.layout.sync_loading_ui, null);
            }
        } catch (DAOException e) {
            // On a DAOException neither layout is inflated and the method returns whatever
            // convertView already held, which is null on a first creation.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.Files));
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so search, sort, filter and upload would be missing.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.Files);
        // "update_file_list" is registered whatever the sync status, so that a fragment still
        // showing the loading layout can restart the activity once the files are ready.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverInflateUI, new IntentFilter("update_file_list"));
        if (settingsModel != null) {
            if (settingsModel.getStatus().equalsIgnoreCase("OK")) {
                // These two receivers reload or patch rcFileList and the adapter, so they are
                // registered only when init has built the list UI.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverListUpdate, mIntentFilterWSItemList);
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mIntentFilterFILE);
                // The static flag is cleared before reloading so one request causes one reload.
                // With FileActivity.serviceFileIdListMain holding [root, A, B] folder B is
                // reloaded; with [root] the root is reloaded.
                if (Methods.NEW_FOLDER_UPDATE_LIST) {
                    Methods.NEW_FOLDER_UPDATE_LIST = false;
                    if (FileActivity.serviceFileIdListMain.size() > 1) {
                        populateMainFilesList(FileActivity.serviceFileIdListMain.get(FileActivity.serviceFileIdListMain.size() - 1));
                    } else {
                        populateMainFilesList(FileActivity.serviceFileIdListMain.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistration mirrors onResume under the same condition, so the same receivers are
        // removed and none of them fires while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverInflateUI);
        if (settingsModel != null) {
            if (settingsModel.getStatus().equalsIgnoreCase("OK")) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverListUpdate);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_files, menu);
        // The generic first menu item is reused as the filter button: its title and icon are set
        // here and selecting it toggles the right drawer.
        menuFilter = menu.findItem(R.id.menuOption1).setTitle("Filters").setIcon(R.drawable.ic_filter_list);
        menuCreateFolder = menu.findItem(R.id.menuCreateFolder);
        menuMultiselect = menu.findItem(R.id.menuMultiselect);
        menuSortAlphabetically = menu.findItem(R.id.menuSortAlphabetically);
        menuSortByTime = menu.findItem(R.id.menuSortByTime);
        menuUploadFileFolder = menu.findItem(R.id.menuUploadFileFolder);

        //SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            // The search field opens as soon as the menu is built, rather than waiting for a tap
            // on the search icon.
            searchItem.expandActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The query is lowercased here and the filter lowercases each name, so search
                    // ignores case. The filter works on the adapter's own snapshot and publishes
                    // its result back on the UI thread.
                    String text = newText.toLowerCase(Locale.getDefault());
                    // The adapter is null until a folder with at least one row has loaded or a
                    // sort item has been used, so typing before that changes nothing.
                    if (mFileListAdapter != null) {
                        mFileListAdapter.getFilter().filter(text);
                    }

                    return true;
                }
            });
        }
        // Create, sort and upload actions are offered only when the host activity has at least one
        // account.
        mServiceAccountList = FileActivity.fileActivity.getmServiceAccountListInActivity();
        if (mServiceAccountList != null && mServiceAccountList.size() > 0) {
            menuCreateFolder.setVisible(true);
            menuMultiselect.setVisible(true);
            menuSortAlphabetically.setVisible(true);
            menuSortByTime.setVisible(true);
            menuUploadFileFolder.setVisible(true);
        } else {
            menuCreateFolder.setVisible(false);
            menuMultiselect.setVisible(false);
            menuSortAlphabetically.setVisible(false);
            menuSortByTime.setVisible(false);
            menuUploadFileFolder.setVisible(false);
        }
        // Multiselect is hidden in both branches; selecting several rows starts only through a
        // long press.
        menuMultiselect.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOption1:
                if (!FileActivity.drawer.isDrawerOpen(FileActivity.navigationViewright)) {
                    FileActivity.drawer.openDrawer(FileActivity.navigationViewright);
                } else {
                    FileActivity.drawer.closeDrawer(FileActivity.navigationViewright);
                }
                break;
            case R.id.menuSortAlphabetically:
                // Sorts the full folder list in place by lowercased name and builds a new adapter
                // over it. Because the new adapter takes mFileFinalList, any active search result
                // is replaced by the whole folder in the new order.
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    public int compare(final FileModel object1, final FileModel object2) {
                        return (object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase()));
                    }
                });
                mFileListAdapter = new FileListAdapter(getActivity(), mFileFinalList, this);
                rcFileList.setAdapter(mFileListAdapter);
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.menuSortByTime:
                // Newest first: the arguments are swapped so larger modified-date strings come
                // first. The dates are compared as text, so the order follows their string form.
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    public int compare(final FileModel object1, final FileModel object2) {
                        return (object2.getServiceModifiedDate().compareTo(object1.getServiceModifiedDate()));
                    }
                });
                mFileListAdapter = new FileListAdapter(getActivity(), mFileFinalList, this);
                rcFileList.setAdapter(mFileListAdapter);
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.menuCreateFolder:
                createFolder();
                break;
            case R.id.menuUploadFileFolder:
                // Lets the user pick a file of any MIME type; the choice comes back in
                // onActivityResult under PICKFILE_RESULT_CODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * To create folder dialog UI
     */
    public void createFolder() {
        // Builds the new-folder dialog. At the root (one entry in the folder stack) the name goes
        // to CreateFolderStepOneActivity, since no single account is implied there; inside a
        // folder the folder is created straight away in that folder's account.
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.alert_dialog_file, null, true);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        final EditText input = (EditText) promptsView.findViewById(R.id.edt_new_file_name);
        TextView tv_title = (TextView) promptsView.findViewById(R.id.tv_title);
        Methods.setFont(getActivity(), tv_title, "fonts/Roboto-Bold.ttf");

        alert.setView(promptsView);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String folderName = input.getText().toString();
                    // Names that are empty or only spaces are refused with a toast and the dialog
                    // closes.
                    if (folderName.trim().length() > 0) {
                        if (FileActivity.serviceFileIdListMain.size() == 1) {
                            Bundle b = new Bundle();
                            b.putString("FolderName", folderName);
                            b.putString("openFrom", "FileActivity");
                            Intent intentMove = new Intent(getActivity(), CreateFolderStepOneActivity.class);
                            intentMove.putExtras(b);
                            intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMove);
                        } else if (FileActivity.serviceFileIdListMain.size() > 1) {
                            // The current folder is the last stack entry. Its row supplies the
                            // account id and, as parent, its FileId; for stack [root, X] the row
                            // whose SERVICE_FILEID is X is used.
                            String serFileId = FileActivity.serviceFileIdListMain.get(FileActivity.serviceFileIdListMain.size() - 1);
                            FileModel fModel = mFileDAO.findFirstByField(FileDAO.SERVICE_FILEID, serFileId);
                            FileUploadModel mFileUploadModel = new FileUploadModel();
                            mFileUploadModel.setFileUrl(folderName);
                            mFileUploadModel.setServiceAccountId(fModel.getServiceAccountId());
                            mFileUploadModel.setServiceParentFolderId(fModel.getFileId());
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                Methods.showProgressDialog(getActivity(), false);
                                // The progress dialog opens before the task starts; the callback
                                // reloads whichever folder is last in the stack when the task
                                // reports it is done.
                                new CreateFolderAsyncTask(getActivity(), mFileUploadModel, "FilesActivity", new FragmentCallback() {
                                    @Override
                                    public void onTaskDone(int taskId) {
                                        populateMainFilesList(FileActivity.serviceFileIdListMain.get(FileActivity.serviceFileIdListMain.size() - 1));
                                    }
                                }).execute();
                            } else {
                                Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                            }
                        }
                    } else {
                        Methods.longToast(getString(R.string.err_enter_folder_name), getActivity());
                    }
                } catch (Exception e) {
                    // Exceptions from the lookup, the task set-up or starting the activity are
                    // printed, and the dialog closes as a normal positive click.
                    e.printStackTrace();
                }
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        AlertDialog alertDlg = alert.create();
        // Shows the keyboard when the dialog opens and resizes the window so the name field stays
        // visible above it.
        alertDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDlg.show();
    }

    /**
     * Sets up the list screen and loads the starting folder. The order matters: the DAOs and
     * preference helper are created before populateMainFilesList at the end uses them, and the
     * drawer lists are filled on a short delay.
     */
    @SuppressWarnings("ResourceType")
    public void init(final View view) {
        // Declare a bottom sheet
        bottom_sheet = view.findViewById(R.id.bottom_sheet);
        // These behaviors get a peek height and collapsed state each time the details or share
        // sheet opens from a row's popup menu.
        mBottomSheetBehaviour = BottomSheetBehavior.from(bottom_sheet);
        bottom_sheet_share = view.findViewById(R.id.bottom_sheet_share);
        mBottomSheetBehaviourShare = BottomSheetBehavior.from(bottom_sheet_share);


        fieldColsSA = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," +
                ServiceAccountByUserDAO.SERVICEEMAILID + "," +
                ServiceAccountByUserDAO.DISPLAYNAME + "," +
                ServiceAccountByUserDAO.SERVICEUSERNAME + "," +
                ServiceAccountByUserDAO.SERVICE + "," +
                ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," +
                ServiceAccountByUserDAO.CHANGEID;


        // Column list for every file query in populateMainFilesList. onItemClicked reads the
        // tapped row again through findFirstByField before acting on it.
        fetchCols = FileDAO.NAME + "," +
                FileDAO.FILEID + "," +
                FileDAO.SERVICE_MODIFIED_DATE + "," +
                FileDAO.SERVICE_ACCOUNTID + "," +
                FileDAO.SERVICE_USERNAME + "," +
                FileDAO.UPLOAD_STATUS + "," +
                FileDAO.SERVICE + "," +
                FileDAO.THUMBNAIL_URL + "," +
                FileDAO.FILE_TYPE + "," +
                FileDAO.FILE_EXT + "," +
                FileDAO.CHANGEID + "," +
                FileDAO.HAS_FOLDER + "," +
                FileDAO.DELETED + "," +
                FileDAO.AVAILABLE_ONMOK + "," +
                FileDAO.AVAILABLE_ONSERVICE + "," +
                FileDAO.DOWNLOAD_COUNT + "," +
                FileDAO.LENGTH + "," +
                FileDAO.ISBYTECHANGE + "," +
                FileDAO.ISAVAILOFFLINE + "," +
                FileDAO.UPLOAD_PROGRESS + "," +
                FileDAO.SHARED + "," +
                FileDAO.IS_THUMBNAIL_DOWNLOADED;


        mOperationQueueModel = new OperationQueueModel();
        // A single queue model is reused and overwritten on each tap that starts a download.
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        rcFileList = (RecyclerView) view.findViewById(R.id.rcFileList);
        rcFileList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        emptyListLayout = (LinearLayout) view.findViewById(R.id.emptyListLayout);
        tv_row1 = (TextView) view.findViewById(R.id.tv_row1);
        Methods.setFont(getActivity(), tv_row1, AlsalixValues.ROBOTO_MEDIUM);

        mFileFinalList = new ArrayList<>();
        serviceFileIdList = new ArrayList<>();


        mCheckedFileIdList = new ArrayList<>();
        mCheckFileSAIdList = new ArrayList<>();
        mDriveRightDrawerList = new ArrayList<>();

        // Fills both drawer lists 400 ms later on the main thread; both helpers check
        // getActivity() first, so a fragment detached in the meantime skips the work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                populateRightDrawerListAC();
                populateRightList1();
            }
        }, 400);

        mPreferenceHelper = new PreferenceHelper(getActivity());
        mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());


        // The "serviceAccountId" argument names the starting folder. The value "files", in any
        // case, maps to the empty id for the top level, so "files" pushes and loads "", while
        // "abc" pushes and loads "abc".
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("serviceAccountId")) {
                String s;
                if (bundle.getString("serviceAccountId").equalsIgnoreCase("files")) {
                    s = "";
                } else {
                    s = bundle.getString("serviceAccountId");
                }
                serviceFileIdList.add(s);
                populateMainFilesList(s);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                // RESULT_OK is the static Activity constant read through the instance; a cancelled
                // picker falls through to break.
                if (resultCode == getActivity().RESULT_OK) {
                    Uri uri = intent.getData();
                    String path = Methods.getPath(getActivity(), uri);
                    // A URI that Methods.getPath cannot turn into a file path ends here with no
                    // message and no upload.
                    if (path == null) {
                        break;
                    }
                    // The picked file is copied to the offline folder first, and the upload
                    // activity receives the copy's absolute path.
                    File inputFile = Methods.copyFileToOfflineFolder(new File(path));
                    Bundle b = new Bundle();
                    b.putString("FileURI", inputFile.getAbsolutePath());
                    b.putString("activityName", "FileActivity");
                    Intent intentMove = new Intent(getActivity(), UploadFileActivity.class);
                    intentMove.putExtras(b);
                    intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMove);
                }
                break;
        }
    }

    /**
     * Turns a URI into a file path: a content URI is queried for its DATA column and the first row
     * is read, a file URI gives its path directly, and other schemes, an empty cursor or a failed
     * query give null.
     */
    private String getPath(Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = null;

            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                return null;
            } finally {
                cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    //RightDrawerStart
    private void populateRightDrawerListAC() {
        // The account list is read from the activity again, so the drawer reflects the latest
        // accounts each time it is filled.
        mServiceAccountList = FileActivity.fileActivity.getmServiceAccountListInActivity();
        if (FileActivity.lv_service_ac != null && getActivity() != null) {
            mDriveRightServiceACDrawerAdapter = new FileRightServiceACDrawerAdapter(getActivity(), mServiceAccountList);
            FileActivity.lv_service_ac.setAdapter(mDriveRightServiceACDrawerAdapter);
            Methods.getListViewHeightBasedOnChildren(FileActivity.lv_service_ac);
            // After the list is refilled, the drawer's scroll view is moved back to the top.
            FileActivity.sv_navigationview.fullScroll(View.FOCUS_UP);
            FileActivity.sv_navigationview.pageScroll(View.FOCUS_UP);
        }
    }

    private void populateRightList1() {
        if (getActivity() != null) {
            // The filter entries for the drawer come from the host activity, which must be a
            // FileActivity for this cast to succeed.
            mDriveRightDrawerAdapter = new FilesRightDrawerAdapter(getActivity(), ((FileActivity) getActivity()).getmDriveRightDrawerListInActivity());
            if (FileActivity.menuList != null) {
                FileActivity.menuList.setAdapter(mDriveRightDrawerAdapter);
                Methods.getListViewHeightBasedOnChildren(FileActivity.menuList);
                mDriveRightDrawerAdapter.notifyDataSetChanged();
                FileActivity.sv_navigationview.fullScroll(View.FOCUS_UP);
                FileActivity.sv_navigationview.pageScroll(View.FOCUS_UP);
            }
        }
    }
    //RightDrawerEnd

    private BroadcastReceiver broadcastReceiverListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload runs synchronously on the main thread, between opening and closing the
            // progress dialog.
            Methods.showProgressDialog(getActivity(), true);
            // Same choice as in onResume, on this fragment's list: the last folder id when there
            // are several, otherwise the first.
            if (serviceFileIdList.size() > 1) {
                populateMainFilesList(serviceFileIdList.get(serviceFileIdList.size() - 1));
            } else {
                populateMainFilesList(serviceFileIdList.get(0));
            }
            Methods.closeProgressDialog();
        }
    };

    private BroadcastReceiver broadcastReceiverInflateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: File called");
            // Restart the hosting activity so the UI is inflated again
            Intent intentFile = getActivity().getIntent();
            // Finishing and starting the same intent brings the activity back with its original
            // extras, so a fresh fragment reads the FileSync status again.
            getActivity().finish();
            startActivity(intentFile);
        }
    };

    /**
     * Loads the rows of one folder: works out the enabled account ids, maps the disabled file-type
     * labels, runs one or more DAO queries, sorts by name and shows the list or the empty view.
     */
    public void populateMainFilesList(String serviceParentFileId) {
        service_ParentFileId = serviceParentFileId;
        // A null folder id skips the queries with a toast, but the current list is still sorted
        // and shown again.
        if (serviceParentFileId != null) {
            String[] fieldNames, fieldValues;
            try {
                // On the first view only the first account is enabled and the first-time flag is
                // stored; later views read the stored "fileSAEnabled" string. With no accounts on
                // the first view the flag is not set and serviceAccountsString keeps its previous
                // value.
                if (!mPreferenceHelper.getBoolean("filesViewFirstTime")) {
                    mServiceAccountList = FileActivity.fileActivity.getmServiceAccountListInActivity();
                    if (mServiceAccountList.size() > 0) {
                        serviceAccountsString = mServiceAccountList.get(0).getServiceAccountId();
                        mPreferenceHelper.addBoolean("filesViewFirstTime", true);
                    }
                } else {
                    serviceAccountsString = mPreferenceHelper.getString("fileSAEnabled");
                }
                // The stored value holds user-facing labels, which the block below turns into
                // FILE_TYPE values.
                String fileTypesOff = mPreferenceHelper.getString("fileTypeDisabled");
                if (fileTypesOff == null) {
                    fileTypesOff = "";
                }

                // When no file types are disabled (none saved yet, or an empty list) and at least
                // one account is enabled, one query filters by parent folder, non-deleted rows and
                // the enabled accounts, with no FILE_TYPE filter.
                if ((fileTypesOff == null || fileTypesOff.trim().length() == 0) && serviceAccountsString.trim().length() > 0) {
                    fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID};
                    fieldValues = new String[]{serviceParentFileId, "0", serviceAccountsString};
                    mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE, null, null, fetchCols);
                } else {
                    // Each label is replaced with its database type, for example "PDF,Word,Excel"
                    // becomes "pdf,doc,sheet". The contains checks ignore case, but each replace
                    // matches only the exact capitalized label shown.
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
                        // With no enabled account the folder shows an empty list, without
                        // querying.
                        if (serviceAccountsString.trim().length() == 0) {
                            mFileFinalList = new ArrayList<>();
                        } else {
                            fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID};
                            fieldValues = new String[]{serviceParentFileId, "0", serviceAccountsString};

                            // The mapped type list is lowercased and passed with FILE_TYPE to the
                            // DAO, together with the parent folder, non-deleted and account
                            // conditions.
                            mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE, fileTypesOff.toLowerCase(), null, fetchCols);
                            // "other" in the list adds the rows from getOtherFilesFromFilter with
                            // HAS_FOLDER "0", and "folder" adds the folder rows with HAS_FOLDER
                            // "1"; both are appended to the first result.
                            if (fileTypesOff.toLowerCase().contains("other")) {
                                fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER, FileDAO.SERVICE_ACCOUNTID};
                                fieldValues = new String[]{serviceParentFileId, "0", "0", serviceAccountsString};
                                mFileFinalList.addAll(mFileDAO.getOtherFilesFromFilter(fieldNames, fieldValues, null, fetchCols));
                            }
                            if (fileTypesOff.toLowerCase().contains("folder")) {
                                fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER, FileDAO.SERVICE_ACCOUNTID};
                                fieldValues = new String[]{serviceParentFileId, "0", "1", serviceAccountsString};
                                mFileFinalList.addAll(mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE, null, null, fetchCols));
                            }
                        }
                    } else {
                        // Home mode uses the same three queries without the account condition, so
                        // rows of every account in the folder are included.
                        fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED};
                        fieldValues = new String[]{serviceParentFileId, "0"};
                        mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE, fileTypesOff.toLowerCase(), null, fetchCols);

                        if (fileTypesOff.toLowerCase().contains("other")) {
                            fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER};
                            fieldValues = new String[]{serviceParentFileId, "0", "0"};
                            mFileFinalList.addAll(mFileDAO.getOtherFilesFromFilter(fieldNames, fieldValues, null, fetchCols));
                        }
                        if (fileTypesOff.toLowerCase().contains("folder")) {
                            fieldNames = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER};
                            fieldValues = new String[]{serviceParentFileId, "0", "1"};
                            mFileFinalList.addAll(mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE, null, null, fetchCols));
                        }
                    }

                }
            } catch (DAOException e) {
                // A failing query leaves mFileFinalList as it was before the call, so the previous
                // folder's rows are shown.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
        }
        // Every load ends sorted by lowercased name, so the sort-by-time menu order lasts only
        // until the next reload.
        Collections.sort(mFileFinalList, new Comparator<FileModel>() {
            public int compare(final FileModel object1, final FileModel object2) {
                return (object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase()));
            }
        });

        // The empty view is shown when the activity has no accounts or the result is empty; in
        // both cases the old adapter stays attached to the hidden list.
        if (FileActivity.fileActivity.getmServiceAccountListInActivity() != null && FileActivity.fileActivity.getmServiceAccountListInActivity().size() > 0) {
            if (mFileFinalList.size() == 0) {
                rcFileList.setVisibility(View.GONE);
                emptyListLayout.setVisibility(View.VISIBLE);
            } else {
                mFileListAdapter = new FileListAdapter(getActivity(), mFileFinalList, this);
                rcFileList.setAdapter(mFileListAdapter);
                rcFileList.setVisibility(View.VISIBLE);
                emptyListLayout.setVisibility(View.GONE);
            }
        } else {
            rcFileList.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds mLstFiles into rows, keeps arraylistSearch as the snapshot the search filter reads
     * from, and takes selection state from SelectableAdapter; positions it reports index the outer
     * mLstFiles.
     */
    public class FileListAdapter extends SelectableAdapter<ViewHolder> implements Filterable {
        private Context mContext;
        private DisplayImageOptions options;
        private Button btnCancel, btnExtra, btnDetails, btnDelete, btnCopy;
        private ClickListener clickListener;

        public FileListAdapter(Context context, ArrayList<FileModel> fileList, ClickListener clickListener) {
            this.clickListener = clickListener;
            this.mContext = context;
            mLstFiles = new ArrayList<FileModel>();
            mLstFiles.clear();
            // mLstFiles now refers to the caller's list itself, not a copy, so rows the receiver
            // adds to mFileFinalList appear after notifyDataSetChanged while this adapter is in
            // use.
            mLstFiles = fileList;

            arraylistSearch = new ArrayList<FileModel>();
            // The search snapshot is taken once, here; rows added to the list later are not found
            // by search until a new adapter is built.
            arraylistSearch.addAll(mLstFiles);

            // A placeholder icon is used while loading, for an empty URI and on failure; images
            // are cached on disk but not in memory, decoded as RGB_565 with two bytes per pixel,
            // and EXIF orientation is applied.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_new_workspace_icon)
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
        public int getItemCount() {
            return mLstFiles != null ? mLstFiles.size() : 0;
        }

        /**
         * Fills one row: selection overlay, date, name, upload status, account badge, and either a
         * folder icon or a file icon, thumbnail or letter badge.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
            // The position stored as the default tag lets the shared click listener on this icon
            // find the row it belongs to after the view is recycled.
            holder.iv_more_vert_details.setTag(position);
            if (mLstFiles.get(position).getTimestamp() != null) {
                holder.lblDocContact.setText("Modified on " + Methods.getDispalyDateHeaderworkspaceItem(mLstFiles.get(position).getTimestamp()));
            }

            holder.lblDocName.setText(Methods.firstLetterCap(mLstFiles.get(position).getName()));
            if (mLstFiles.get(position).getUploadStatus() != null && mLstFiles.get(position).getUploadStatus().trim().length() > 0) {
                holder.lblUploadStatus.setVisibility(View.VISIBLE);
                holder.lblUploadStatus.setText(mLstFiles.get(position).getUploadStatus());
            } else {
                holder.lblUploadStatus.setVisibility(View.GONE);
            }

            // The account badge is chosen from the service name ignoring case; a service that
            // matches none of these names gets the sharepoint badge.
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
            // Files get the more icon and the "ic_more_vert" tag under key 123456789, folders the
            // arrow and "ic_keyboard_arrow_right"; the click handler in onCreateViewHolder reads
            // that tag, so only file rows open the popup menu.
            if (!mLstFiles.get(position).isHasFolder()) {
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_more_vert);
                holder.iv_more_vert_details.setTag(123456789, "ic_more_vert");
                holder.imgDriveDocTypeFolder.setVisibility(View.GONE);
                if (mLstFiles.get(position).getThumbnailUrl() != null && mLstFiles.get(position).getThumbnailUrl().trim().length() > 0) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    // A stored thumbnail URL means the small local thumbnail file for this file id
                    // is shown, fading in once it has loaded.
                    ImageLoader.getInstance().displayImage(Methods.getThumbnailFilePath(getActivity(), "File", mLstFiles.get(position).getFileId(), "small"), holder.imgDriveDocType, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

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
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("doc")) {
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
                    // The mp3 extension, in any case, gets the music icon, and other audio files
                    // get the generic audio icon.
                    if ("mp3".equalsIgnoreCase(mLstFiles.get(position).getFileExt())) {
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_music);
                    } else {
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_audio);
                    }
                } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("image")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_image);
                } else {
                    // Unknown types show a coloured circle with one capital letter, from the
                    // extension when there is one, else from the name; extension "zip" shows "Z".
                    if (mLstFiles.get(position).getFileExt() != null && mLstFiles.get(position).getFileExt().length() > 0) {
                        holder.txtDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setVisibility(View.GONE);
                        holder.txtDriveDocType.setText(mLstFiles.get(position).getFileExt().substring(0, 1).toUpperCase());
                        holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mLstFiles.get(position).getFileExt()));
                    } else {
                        holder.txtDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setVisibility(View.GONE);
                        holder.txtDriveDocType.setText(mLstFiles.get(position).getName().substring(0, 1).toUpperCase());
                        holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mLstFiles.get(position).getName()));
                    }
                }
            } else {
                holder.txtDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder.setImageResource(R.drawable.ic_files_folder_black);
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_keyboard_arrow_right);
                holder.iv_more_vert_details.setTag(123456789, "ic_keyboard_arrow_right");
            }


        }

        /**
         * The popup listener is attached once per holder and reads the row position from the tag
         * set in onBindViewHolder, so it follows whichever row the holder currently shows.
         */
        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_files_new, parent, false);
            ViewHolder holder = new ViewHolder(convertView, clickListener);
            holder.iv_more_vert_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: click on iv_more_vert_details pos " + v.getTag());
                    if (v.getTag(123456789).toString().equals("ic_more_vert")) {
                        // pos indexes mLstFiles, so after a search it refers to the filtered row
                        // that was tapped.
                        final int pos = (int) v.getTag();
                        PopupMenu popup = new PopupMenu(mContext, v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_files_more, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.file_shareAction:
                                        if (!String.valueOf(pos).toString().isEmpty()) {
                                            // A single-file share: the file id becomes
                                            // itemTypeFile for callBack, and the empty second
                                            // argument marks no multi-select.
                                            showBackShareOptionsNew(mLstFiles.get(pos).getFileId(), "");
                                        }
                                        break;
                                    case R.id.file_details:
                                        Bundle b = new Bundle();
                                        b.putString("name", mLstFiles.get(pos).getName());
                                        b.putString("type", mLstFiles.get(pos).getFileType());
                                        // Every detail is passed as a string, so length, download
                                        // count and the offline flag are converted with
                                        // String.valueOf.
                                        b.putString("size", String.valueOf(mLstFiles.get(pos).getLength()));
                                        b.putString("modified", mLstFiles.get(pos).getServiceModifiedDate());
                                        b.putString("service", mLstFiles.get(pos).getService());
                                        b.putString("downloads", String.valueOf(mLstFiles.get(pos).getDownloadCount()));
                                        b.putString("permissions", mLstFiles.get(pos).getServicePermission());
                                        b.putString("offline_available", String.valueOf(mLstFiles.get(pos).isAvailOffline()));
                                        BottomSheetDialogFragment bottomSheetDialogFragment = new FileDetailsFragment() ;
                                        bottomSheetDialogFragment.setArguments(b);
                                        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                        // Besides showing the dialog fragment, the layout's own
                                        // bottom sheet is given a 500 peek height and collapsed.
                                        mBottomSheetBehaviour.setPeekHeight(500);
                                        mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();

                    }
                }
            });
            return holder;
        }

        /**
         * Appends the row's file and account ids to the shared selection lists and redraws every
         * row.
         */
        public void setNewSelection(int position, boolean value) {
            mCheckedFileIdList.add(mLstFiles.get(position).getFileId());
            mCheckFileSAIdList.add(mLstFiles.get(position).getServiceAccountId());
            notifyDataSetChanged();
        }

        public FileModel isPositionChecked(int position) {
            FileModel result = mLstFiles.get(position);
            return result == null ? null : result;
        }

        /**
         * A new Filter is built on each call; performFiltering works off the UI thread and
         * publishResults applies the result on it.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The adapter's rows become the filter result, or the whole snapshot for a
                    // blank query, and every row is redrawn.
                    mLstFiles = (ArrayList<FileModel>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charText) {

                    FilterResults filterResults = new FilterResults();
                    List<FileModel> filterList = new ArrayList<>();
                    // Names are lowercased with the default locale and tested for containing the
                    // query, so "rep" matches "Report.pdf"; a null or blank query gives back the
                    // whole snapshot.
                    if (charText != null && charText.toString().trim().length() > 0) {
                        for (FileModel wp : arraylistSearch) {
                            if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterList.add(wp);
                            }
                        }
                        filterResults.count = filterList.size();
                        filterResults.values = filterList;
                    } else {
                        filterResults.count = arraylistSearch.size();
                        filterResults.values = arraylistSearch;
                    }
                    return filterResults;
                }
            };
        }


        private ArrayList<FileModel> arraylistSearch;

    }

    /**
     * Row holder that finds the row's views once and forwards taps and long presses, with the row
     * position, to the ClickListener given at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ClickListener listener;
        public TextView lblDocName, lblDocContact, txtDriveDocType, lblUploadStatus;
        private CircleImageView imgDriveDocType;
        private ImageView imgDriveDocCheck, imgAccountType, imgDriveDocTypeFolder;
        private View selectedOverlay;
        private ImageView iv_more_vert_details;

        public ViewHolder(View convertView, ClickListener listener) {
            super(convertView);
            this.listener = listener;
            imgDriveDocType = (CircleImageView) convertView.findViewById(R.id.imgDriveDocType);
            imgDriveDocTypeFolder = (ImageView) convertView.findViewById(R.id.imgDriveDocTypeFolder);
            lblDocName = (TextView) convertView.findViewById(R.id.lblDocName);
            lblDocContact = (TextView) convertView.findViewById(R.id.lblDocContact);
            imgDriveDocCheck = (ImageView) convertView.findViewById(R.id.imgDriveDocCheck);
            txtDriveDocType = (TextView) convertView.findViewById(R.id.txtDriveDocType);
            imgAccountType = (ImageView) convertView.findViewById(R.id.imgAccountType);
            lblUploadStatus = (TextView) convertView.findViewById(R.id.lblUploadStatus);
            selectedOverlay = convertView.findViewById(R.id.selected_overlay);
            iv_more_vert_details = (ImageView) convertView.findViewById(R.id.iv_more_vert_details);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Item clicked at position " + getPosition());
            if (listener != null) {
                // The position is an index into the adapter's current rows, which onItemClicked
                // uses with mLstFiles.
                listener.onItemClicked(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return listener != null ? listener.onItemLongClicked(getPosition()) : false;
        }
    }

    /**
     * Flips one row's selection. When the count drops to 0 the action mode finishes, and
     * onDestroyActionMode clears the selection and nulls actionMode; otherwise the title shows the
     * count, for example "3".
     */
    private void toggleSelection(int position) {
        mFileListAdapter.toggleSelection(position);
        int count = mFileListAdapter.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Opens a downloaded copy with ACTION_VIEW: the path is FULLPATHSAVEDFILES/fileId.ext, so file
     * id "a1" with extension "pdf" gives ".../a1.pdf". The MIME type comes from
     * Methods.getDataAndType, using FILE_TYPE when the extension is null or empty.
     */
    private void openFileIntent(int position) {
        File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + mLstFiles.get(position).getFileId() + "." + mLstFiles.get(position).getFileExt());
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        String fileExt;
        if (mLstFiles.get(position).getFileExt() == null || mLstFiles.get(position).getFileExt().equals("")) {
            fileExt = mLstFiles.get(position).getFileType();
        } else {
            fileExt = mLstFiles.get(position).getFileExt();
        }
        Log.d(TAG, "onItemClick: openFileIntent fileExt " + mLstFiles.get(position).getFileExt());
        Log.d(TAG, "onItemClick: openFileIntent fileType " + fileExt);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, Methods.getDataAndType(fileExt));
        startActivity(intent);
    }

    /**
     * Returns the MIME type MimeTypeMap knows for the URL's lowercased extension, or null when the
     * type is not known.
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
     * Stores the ids in itemTypeFile for callBack and opens the share sheet, which is given this
     * fragment as its FragmentConnect so the chosen option comes back through callBack.
     */
    private void showBackShareOptionsNew(String itemType, String position) {
        itemTypeFile = itemType;
        BottomSheetDialogFragment bottomSheetDialogFragment = new FileShareFragment(this);
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        mBottomSheetBehaviourShare.setPeekHeight(500);
        mBottomSheetBehaviourShare.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Acts on the share sheet's choice: "workspace" opens the share-to-workspace dialog, and
     * "mail" opens the mail activity; both receive the ids in itemTypeFile, one id or a
     * comma-separated list.
     */
    @Override
    public void callBack(Object object, int identifier) {
        String selectedOption = (String) object;
        if (selectedOption.equalsIgnoreCase("workspace")) {
            ShareFileToWorkspaceItemDialog drivesFragmentShare = new ShareFileToWorkspaceItemDialog();
            Bundle bundle = new Bundle();
            if (itemTypeFile.contains(",")) {
                bundle.putString("ShareFileIDtoWS", itemTypeFile);
                drivesFragmentShare.setArguments(bundle);
            } else {
                bundle.putString("ShareFileIDtoWS", itemTypeFile);
                drivesFragmentShare.setArguments(bundle);
            }
            drivesFragmentShare.show(getActivity().getSupportFragmentManager(), "ShareFileItemDialog");
        } else if (selectedOption.equalsIgnoreCase("mail")) {

            Bundle bundleMail = new Bundle();
            bundleMail.putString("IDList", itemTypeFile);
            bundleMail.putString("FromWhere", "File");
            Intent intentMove = new Intent(getActivity(), ShareMailInFileActivity.class);
            intentMove.putExtras(bundleMail);
            intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentMove);

        }
    }

    /**
     * While an action mode is active, taps do nothing; outside it, a folder opens through the
     * host, and a file is either opened from its local copy or downloaded.
     */
    @Override
    public void onItemClicked(int position) {
        if (actionMode == null) {
            //get File attributes
            try {
                // The full row is read again by file id, because the adapter's rows were loaded
                // with only the fetchCols columns.
                FileModel mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID, mLstFiles.get(position).getFileId());

                Log.d(TAG, "onItemClick: getUploadStatus " + mFileModel.getUploadStatus());

                if (mFileModel.isHasFolder()) {
                    fileItemClickListener.onFileItemClick(mFileModel);
                } else {
                    // A non-empty upload status means the file is still being uploaded, so it is
                    // not opened.
                    if (mFileModel.getUploadStatus() != null && mFileModel.getUploadStatus().trim().length() > 0) {
                        Methods.longToast("Can't open this file now", getActivity());
                    } else {
                        File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mFileModel.getFileId() + "." + mFileModel.getFileExt());
                        Log.d(TAG, "onItemClick: getAbsolutePath " + file.getAbsolutePath());

                        // Math.random() is below 1, so randomNo is a whole number from 0 to 9; it
                        // becomes the queue operation's main id.
                        int randomNo = (int) (Math.random() * 10);

                        FileModel model = new FileModel();
                        model.setFileId(mFileModel.getFileId());
                        // The queued model's name is the local file name fileId.ext, the same name
                        // the download check and openFileIntent use, and the model is stored as
                        // JSON.
                        model.setName(mFileModel.getFileId() + "." + mFileModel.getFileExt());
                        model.setLength(mFileModel.getLength());

                        Gson gson = new Gson();
                        String jsonRepresentation = gson.toJson(model);

                        mOperationQueueModel.setOperationName("DownloadFile");
                        mOperationQueueModel.setMainId(String.valueOf(randomNo));
                        mOperationQueueModel.setJsonString(jsonRepresentation);

                        if (mFileModel.getFileId() != null && mFileModel.getFileId().length() > 0) {
                            Log.d(TAG, "onItemClick: inside if");
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                Log.d(TAG, "onItemClick: mFileModel isByteChenged " + mFileModel.isByteChenged());
                                // Changed bytes make the local copy stale, so it is deleted and
                                // downloaded again; unchanged files open from the local copy when
                                // it exists and are downloaded otherwise.
                                if (mFileModel.isByteChenged()) {
                                    Log.d(TAG, "onItemClick: byte changed");
                                    Log.d(TAG, "onItemClick: file exists " + file.exists());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Files over 1073741824 (logged as 1 GB) are not downloaded.
                                    // Wi-Fi downloads anything up to that, while mobile data
                                    // allows only up to 5000000, so an 8000000-length file on
                                    // mobile data does nothing, without a message.
                                    if (mFileModel.getLength() <= 1073741824) {
                                        Log.d(TAG, "onItemClick: file is less than 1 gb");
                                        if (NetworkHelper.checkWIFI(getActivity())) {
                                            // THREAD_POOL_EXECUTOR lets several downloads run at
                                            // the same time instead of queuing behind other
                                            // AsyncTasks.
                                            new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            if (NetworkHelper.checkMobileNET(getActivity())) {
                                                if (mFileModel.getLength() <= 5000000) {
                                                    new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "onItemClick: byte not changed");
                                    if (!file.exists()) {
                                        Log.d(TAG, "onItemClick: file not exists");
                                        if (mFileModel.getLength() <= 1073741824) {
                                            Log.d(TAG, "onItemClick: file is less than 1 gb");
                                            if (NetworkHelper.checkWIFI(getActivity())) {
                                                new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                if (NetworkHelper.checkMobileNET(getActivity())) {
                                                    if (mFileModel.getLength() <= 5000000) {
                                                        new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "onItemClick: file exists");
                                        openFileIntent(position);
                                    }
                                }
                            } else {
                                // Offline, a file marked available offline is opened straight
                                // away; other files open only if the local copy exists, or else a
                                // connect-to-internet toast appears.
                                if (!mFileModel.isAvailOffline()) {
                                    if (!file.exists()) {
                                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                                    } else {
                                        openFileIntent(position);
                                    }
                                } else {
                                    openFileIntent(position);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, including a file id with no matching row, is printed and the tap
                // has no visible effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * The first long press starts the contextual action mode, and every long press, including the
     * first, flips that row's selection.
     */
    @Override
    public boolean onItemLongClicked(int position) {
        if (actionMode == null) {
            FileActivity activity = (FileActivity) getActivity();
            actionMode = activity.startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
        return true;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The receiver expects the "ACTION_NAME" and "FileId" extras, plus the parent folder,
            // account id and "RANDAMID" used to find a placeholder row.
            String action_name = intent.getExtras().getString("ACTION_NAME");
            final String file_id = intent.getExtras().getString("FileId");
            String ser_parent_folder_id = intent.getStringExtra("SER_PARAENT_FOLDER_ID");
            String service_account_id = intent.getStringExtra("SERVICE_ACCOUNT_ID");
            final String randamId = intent.getStringExtra("RANDAMID");
            try {
                // The enabled accounts are worked out as in populateMainFilesList, so a new file
                // is checked against the current selection.
                if (!mPreferenceHelper.getBoolean("filesViewFirstTime")) {
                    mServiceAccountList = FileActivity.fileActivity.getmServiceAccountListInActivity();
                    if (mServiceAccountList.size() > 0) {
                        serviceAccountsString = mServiceAccountList.get(0).getServiceAccountId();
                        mPreferenceHelper.addBoolean("filesViewFirstTime", true);
                    }
                } else {
                    serviceAccountsString = mPreferenceHelper.getString("fileSAEnabled");
                }
                // The saved row is read from the database before the action check, so the list
                // receives the stored version of the file.
                FileModel addedfileModel = mFileDAO.findFirstByField(FileDAO.FILEID, file_id);
                if (action_name != null) {
                    if (action_name.equalsIgnoreCase("SaveFile")) {
                        // Only files of an enabled account in the folder on screen are added. The
                        // account check matches a whole entry of the stored account string.
                        if (Methods.hasListEntry(serviceAccountsString + " , ", " , ", service_account_id)
                                && service_ParentFileId.equalsIgnoreCase(ser_parent_folder_id)) {
                            // Replace the placeholder entry if present, otherwise append
                            int pos = checkIfItemExist(file_id, randamId);
                            // Replacing at the same index keeps the row's place: with [A, tmp42,
                            // C] and RANDAMID tmp42 the list becomes [A, saved, C].
                            if (-1 != pos) {
                                mFileFinalList.remove(pos);
                                mFileFinalList.add(pos, addedfileModel);
                            } else {
                                mFileFinalList.add(addedfileModel);
                            }
                        }
                    } else if (action_name.equalsIgnoreCase("UpdateFile")) {

                    }
                    // The adapter is reattached and redrawn for any named action, including
                    // "UpdateFile", which changes no rows.
                    rcFileList.setAdapter(mFileListAdapter);
                    mFileListAdapter.notifyDataSetChanged();

                }
            } catch (DAOException e) {
                // DAO errors are printed; any other exception below is dropped without a message.
                e.printStackTrace();
            } catch (Exception e) {
            }

        }

        // Returns the index of the first row whose FileId equals the real id or the placeholder
        // id, ignoring case, or -1 when neither is found.
        private int checkIfItemExist(String item_id, String randomId) {
            int pos = -1;
            for (int i = 0; i < mFileFinalList.size(); i++) {
                if (mFileFinalList.get(i).getFileId().equalsIgnoreCase(item_id) || mFileFinalList.get(i).getFileId().equalsIgnoreCase(randomId)) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }
    };


    /**
     * Handles the contextual bar for selected rows: it inflates the copy, move and share actions,
     * turns the selection into comma-separated ids for them and clears the selection when the mode
     * ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contextual_menu_file, menu);
            return true;
        }

        /**
         * Returning false tells the framework the menu was not changed when the mode is
         * invalidated after each toggle.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            String mFileID,
                    checkFileId = "",
                    checkSAId = "",
                    lstFileIdList = "";
            // Fresh lists are built from the adapter's selected positions, which index mLstFiles,
            // so the selection matches the rows as shown.
            mCheckedFileIdList = new ArrayList<String>();
            mCheckFileSAIdList = new ArrayList<String>();
            if (mFileListAdapter.getSelectedItems() != null && mFileListAdapter.getSelectedItems().size() > 0) {
                for (int i = 0; i < mFileListAdapter.getSelectedItems().size(); i++) {
                    mCheckedFileIdList.add(mLstFiles.get(mFileListAdapter.getSelectedItems().get(i)).getFileId());
                    mCheckFileSAIdList.add(mLstFiles.get(mFileListAdapter.getSelectedItems().get(i)).getServiceAccountId());
                }
            }
            Log.d(TAG, "onActionItemClicked: getSelectedItems " + mFileListAdapter.getSelectedItems());
            Bundle bundleMove, bundleCopy;
            Intent intentMove, intentCopy;
            switch (item.getItemId()) {
                case R.id.file_copyAction:
                    // Joins ids with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
                    for (int i = 0; i < mCheckedFileIdList.size(); i++) {
                        checkFileId += mCheckedFileIdList.get(i);
                        if (i < mCheckedFileIdList.size() - 1) {
                            checkFileId += ",";
                        }
                    }
                    // Account ids keep the same order as the file ids and repeat per file, so two
                    // files of account s1 give "s1,s1".
                    for (int j = 0; j < mCheckFileSAIdList.size(); j++) {
                        checkSAId += mCheckFileSAIdList.get(j);
                        if (j < mCheckFileSAIdList.size() - 1) {
                            checkSAId += ",";
                        }
                    }
                    bundleCopy = new Bundle();
                    bundleCopy.putString("FileMoveFileID", checkFileId);
                    bundleCopy.putString("FileMoveServiceAccountID", checkSAId);
                    bundleCopy.putString("Type", "Copy");
                    intentCopy = new Intent(getActivity(), FileMoveActivity.class);
                    intentCopy.putExtras(bundleCopy);
                    intentCopy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCopy);
                    Log.d(TAG, "onActionItemClicked: file_copyAction checkFileId " + checkFileId);
                    Log.d(TAG, "onActionItemClicked: file_copyAction checkSAId " + checkSAId);
                    // Finishing calls onDestroyActionMode, which clears the selection and nulls
                    // actionMode.
                    actionMode.finish();
                    break;
                case R.id.file_moveAction:
                    for (int i = 0; i < mCheckedFileIdList.size(); i++) {
                        checkFileId += mCheckedFileIdList.get(i);
                        if (i < mCheckedFileIdList.size() - 1) {
                            checkFileId += ",";
                        }
                    }
                    for (int j = 0; j < mCheckFileSAIdList.size(); j++) {
                        checkSAId += mCheckFileSAIdList.get(j);
                        if (j < mCheckFileSAIdList.size() - 1) {
                            checkSAId += ",";
                        }
                    }
                    bundleMove = new Bundle();
                    bundleMove.putString("FileMoveFileID", checkFileId);
                    bundleMove.putString("FileMoveServiceAccountID", checkSAId);
                    bundleMove.putString("Type", "Move");
                    intentMove = new Intent(getActivity(), FileMoveActivity.class);
                    intentMove.putExtras(bundleMove);
                    intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMove);

                    Log.d(TAG, "onActionItemClicked: file_moveAction checkFileId1 " + checkFileId);
                    Log.d(TAG, "onActionItemClicked: file_moveAction checkSAId1 " + checkSAId);
                    actionMode.finish();
                    break;
                case R.id.file_shareAction:
                    // Share walks the full list and keeps the selected ids in list order, so with
                    // list [a, b, c] and selection b then a it builds "a,b," before the last comma
                    // is cut to give "a,b".
                    for (int i = 0; i < mFileFinalList.size(); i++) {
                        for (int j = 0; j < mCheckedFileIdList.size(); j++) {
                            if (mFileFinalList.get(i).getFileId().equals(mCheckedFileIdList.get(j))) {
                                mFileID = mFileFinalList.get(i).getFileId();
                                lstFileIdList += mFileID + ",";
                            }
                        }
                    }
                    if (lstFileIdList.contains(",")) {
                        lstFileIdList = lstFileIdList.substring(0, lstFileIdList.trim().length() - 1);
                    }
                    Log.d(TAG, "onActionItemClicked: file_shareAction " + lstFileIdList);
                    showBackShareOptionsNew(lstFileIdList, "Multiple");
                    actionMode.finish();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection and nulling actionMode lets taps open rows again and makes
            // the next long press start a new mode.
            mFileListAdapter.clearSelection();
            actionMode = null;
        }
    }
}
