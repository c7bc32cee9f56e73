/*
 * Shows the synced cloud files stored in the local database as a searchable list, one folder level
 * at a time, once the settings row keyed "FileSync" has status OK. onCreateView checks that row
 * and calls init, which binds views, fills the right-hand drawer with Drive accounts and type
 * filters, and loads the first folder through populateMainFilesList. serviceFileIdList works as
 * the folder path: clicking a folder pushes its id and reloads, while two local broadcasts either
 * reload the folder or patch mFileFinalList, which the inner FileMainAdapter renders and filters
 * in place. Multi-select actions, the share sheet callback, the file picker result and the folder
 * dialog hand work to other fragments, activities or async tasks.
 */
package com.alsalix.android.Fragments.Files;

import android.app.Activity;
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
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Activity.File.ShareMailInFileActivity;
import com.alsalix.android.Adapter.Files.FileRightServiceACDrawerAdapter;
import com.alsalix.android.Adapter.Files.FilesRightDrawerAdapter;
import com.alsalix.android.AsyncTask.DirectHit.CreateFolderAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Dialogs.PopUpHelper;
import com.alsalix.android.Fragments.Workspace.WorkspaceItemShareWithMailFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.MainActivity;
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
 * The fragment is its own multi-choice listener, item-click listener, FAB click listener and
 * FragmentConnect target for FileShareFragment. All of those events therefore reach methods below
 * that share the same list, path and selection fields.
 */
public class FilesFragment extends BaseFragment implements
        AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, View.OnClickListener, FragmentConnect {


    /**
     * Request code for the system file picker started from the upload menu item. onActivityResult
     * acts on a result only when it comes back with this code.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    private static final String TAG = "FilesFragment";
    private SearchView searchView = null;
    private FilesRightDrawerAdapter mDriveRightDrawerAdapter;
    /**
     * Replaced with a new instance each time the list is loaded, sorted or patched by a broadcast.
     * The search box, the selection callbacks and the action mode all reach whichever instance is
     * current through this field.
     */
    private FileMainAdapter mFileAdapter;
    /**
     * Built in init and registered in onResume. They stay null when the sync setting is not OK,
     * because onCreateView then does not call init.
     */
    private IntentFilter mIntentFilterFILE, mIntentFilterWSItemList;
    public String homeitemfileId;
    /**
     * Id of the folder on screen, set first thing in populateMainFilesList. The SaveFile broadcast
     * inserts a file only when the broadcast's parent folder id equals this value. The empty id
     * lists the top level, titled Files.
     */
    private String service_ParentFileId;
    /**
     * fromHome is set when a FolderId argument comes from the home or search screen. It makes
     * populateMainFilesList drop the enabled-account condition from its queries.
     */
    public boolean fromHome, isOpenForGcm;
    LinearLayout linEmptySearch, ll_file_main;
    private LinearLayout ll_no_filters_result;
    ListView lstdriveMain;
    /**
     * Rows currently on screen. The adapter keeps this same list object as its visible list, so
     * the adapter's filter clears and refills it in place.
     */
    private ArrayList<FileModel> mFileFinalList;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    /**
     * Drive-mode service accounts. An empty list shows the empty-search panel and hides the
     * folder, sort and upload menu items.
     */
    public ArrayList<ServiceAccountByUserModel> mServiceAccountList;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Comma-joined column lists passed to the DAO selects: fetchCols for file rows, fieldColsSA
     * for account rows.
     */
    private String fetchCols, fieldColsSA;
    private FileDAO mFileDAO;
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    View convertView;
    private MenuItem menuFilter, menuCreateFolder, menuMultiselect, menuSortAlphabetically, menuSortByTime, menuUploadFileFolder;
    private SettingsDAO mSettingsDAO;
    private SettingsModel settingsModel;
    /**
     * Navigation path of service folder ids. Entry 0 is the starting folder, the empty id for the
     * top level, and the last entry is the folder on screen. Its size decides which branch
     * createFolder takes.
     */
    public ArrayList<String> serviceFileIdList;
    /**
     * File ids and account ids of the rows checked in action mode. The adapter's selection methods
     * fill them, and the action handlers join them with commas for copy, move and share.
     */
    private ArrayList<String> mCheckedFileIdList, mCheckFileSAIdList;
    private FileRightServiceACDrawerAdapter mDriveRightServiceACDrawerAdapter;
    /**
     * Comma-joined file ids held between showBackShareOptionsNew and the callBack from the share
     * sheet.
     */
    private String itemTypeFile;
    private Button btnCancel, btnContacts, btnExtra, btnGetLink, btnWorkspace;
    private FloatingActionButton fab_add_ac, fab_create_folder;
    FloatingActionMenu fab_menu;
    private PopupWindow popupDialog;
    SwipeRefreshLayout srl_file_list;
    TextView tv_WhyShouldIConnectFiles, tv_add_sync_share, tv_line1, tv_line2, tv_not_connected_to_any_file;
    StringBuilder sb = new StringBuilder();
    /**
     * FAB menus that init shows with a staggered delay. init adds fab_menu here.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    /**
     * Created with the fragment, so the FAB show runnables posted through it run on the thread
     * that created the fragment.
     */
    private Handler mUiHandler = new Handler();

    /**
     * Picks the layout from the settings row keyed "FileSync". When its status is OK, it inflates
     * the file list, unlocks the end drawer, shows the account list in it, clears the main drawer
     * menu and runs init. Otherwise it inflates the sync-loading layout and skips init, so the
     * list fields stay null. A DAOException is printed, and the method returns whatever
     * convertView already held, which is null on a new fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "FileSync");
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                convertView = inflater.inflate(R.layout.fragment_files, null);
                MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                MainActivity.lv_service_ac.setVisibility(View.VISIBLE);
                // The drawer menu is emptied here; populateRightList1, called later from init,
                // installs the type-filter adapter.
                MainActivity.menuList.setAdapter(null);
                Methods.getListViewHeightBasedOnChildren(MainActivity.menuList);
                MainActivity.filterHeader.setText(getResources().getString(R.string.files_from));
                init(convertView);
            } else {
                convertView = inflater.inflate(R.layout.sync_loading_ui, null);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu and onOptionsItemSelected for
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.Files));
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reverts the drawer changes made in onCreateView: the end drawer is locked closed again and
     * the account list is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "inside onStop");
        System.gc();
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        MainActivity.lv_service_ac.setVisibility(View.GONE);
    }

    /**
     * Runs its body only when the sync setting is OK, because in any other case onCreateView
     * skipped init and fab_menu and the intent filters are null. It hides the FAB menu at once and
     * shows it animated 400 ms later, then registers both local receivers. onPause unregisters
     * them under the same condition, so registration stays paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.Files);
        if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
            fab_menu.hideMenuButton(false);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fab_menu.showMenuButton(true);
                }
            }, 400);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverListUpdate, mIntentFilterWSItemList);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mIntentFilterFILE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverListUpdate);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates menu_files and turns menuOption1 into the Filters item that toggles the right
     * drawer. It wires the search view so that every text change filters the adapter. The folder,
     * sort and upload items show only when at least one Drive account was loaded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_files, menu);
        menuFilter = menu.findItem(R.id.menuOption1).setTitle("Filters").setIcon(R.drawable.ic_filter_list);

        menuCreateFolder = menu.findItem(R.id.menuCreateFolder);
        menuMultiselect = menu.findItem(R.id.menuMultiselect);
        menuSortAlphabetically = menu.findItem(R.id.menuSortAlphabetically);
        menuSortByTime = menu.findItem(R.id.menuSortByTime);
        menuUploadFileFolder = menu.findItem(R.id.menuUploadFileFolder);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Expanding the search item opens its field at once instead of showing only the search
        // icon.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchItem.expandActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Submitting does nothing extra, because filtering already happens on every
                // keystroke in onQueryTextChange.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                // The query is lower-cased here, and the adapter's filter lower-cases both sides
                // again, so matching ignores case. A null adapter, before any list has loaded,
                // skips filtering.
                @Override
                public boolean onQueryTextChange(String newText) {

                    String text = newText.toLowerCase(Locale.getDefault());
                    if (mFileAdapter != null) {
                        mFileAdapter.filter(text);
                    }
                    return true;
                }
            });

        }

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
        // This runs after the branch above, so multiselect stays hidden whether or not any
        // accounts exist.
        menuMultiselect.setVisible(false);
    }

    /**
     * Asks for a folder name. At the top level, where the path has one entry, the name goes in a
     * bundle under FolderName to CreateFolderStepOne. Inside a folder, where the path has more
     * than one entry, the current folder's record supplies the account id and parent id, and
     * CreateFolderAsyncTask creates the folder if the network is up. Its result is routed to
     * changeFragment. A blank name only shows a toast. Either button shows the FAB menu again.
     */
    private void createFolder() {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.alert_dialog_file, null, true);
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.mContext);
        final EditText input = (EditText) promptsView.findViewById(R.id.edt_new_file_name);
        TextView tv_title = (TextView) promptsView.findViewById(R.id.tv_title);
        Methods.setFont(getActivity(), tv_title, "fonts/Roboto-Bold.ttf");
        alert.setView(promptsView);
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            String folderName = input.getText().toString();
                            if (folderName.trim().length() > 0) {
                                if (serviceFileIdList.size() == 1) {
                                    Bundle b = new Bundle();
                                    b.putString("FolderName", folderName);
                                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new CreateFolderStepOne(), true, 0, b, "CreateFolderStepOne");
                                } else if (serviceFileIdList.size() > 1) {
                                    // The last path entry is the folder on screen. Its FileModel,
                                    // looked up by SERVICE_FILEID, gives the account id and its
                                    // own FileId to use as the parent of the new folder.
                                    String serFileId = serviceFileIdList.get(serviceFileIdList.size() - 1);
                                    FileModel fModel = (FileModel) mFileDAO.findFirstByField(FileDAO.SERVICE_FILEID, serFileId);
                                    FileUploadModel mFileUploadModel = new FileUploadModel();
                                    // In this model the new folder's name travels in the file URL
                                    // field.
                                    mFileUploadModel.setFileUrl(folderName);
                                    mFileUploadModel.setServiceAccountId(fModel.getServiceAccountId());
                                    mFileUploadModel.setServiceParentFolderId(fModel.getFileId());
                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                        Methods.showProgressDialog(getActivity(), false);
                                        new CreateFolderAsyncTask(getActivity(), mFileUploadModel, "FilesActivity", new FragmentCallback() {
                                            @Override
                                            public void onTaskDone(int i) {
                                                changeFragment(i);
                                            }
                                        }).execute();
                                    } else {
                                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                                    }
                                }
                            } else {
                                Methods.longToast(getString(R.string.err_enter_folder_name), getActivity());
                            }
                            fab_menu.showMenuButton(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        fab_menu.showMenuButton(true);
                    }
                });
        AlertDialog alertDlg = alert.create();
        // Shows the keyboard with the dialog and resizes the window around it, so the name field
        // stays visible.
        alertDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDlg.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toggles the right drawer that holds the account list and the file-type filters.
            case R.id.menuOption1:
                if (!MainActivity.drawer.isDrawerOpen(MainActivity.navigationViewright)) {
                    MainActivity.drawer.openDrawer(MainActivity.navigationViewright);
                } else {
                    MainActivity.drawer.closeDrawer(MainActivity.navigationViewright);
                }
                break;
            case R.id.menuSortAlphabetically:
                // filter("") first puts the adapter's saved copy back into mFileFinalList, because
                // the adapter shares that list and sorting a filtered list would leave out the
                // hidden rows. Example: rows [b, a, c] with query "a" show [a]. filter("")
                // restores [b, a, c], the sort gives [a, b, c], the new adapter copies that order,
                // and filter("a") again shows [a].
                mFileAdapter.filter("");
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel v1, FileModel v2) {
                        return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
                    }
                });
                // The new adapter takes its restore copy from the sorted list, and the current
                // query is then applied again.
                mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
                // Set the adapter
                lstdriveMain.setAdapter(mFileAdapter);
                if (searchView != null) mFileAdapter.filter(searchView.getQuery().toString());
                break;
            case R.id.menuSortByTime:
                mFileAdapter.filter("");

                // Newest first: v2 is compared with v1. The modified dates are compared as
                // strings, so the order follows their text.
                Collections.sort(mFileFinalList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel v1, FileModel v2) {
                        return v2.getServiceModifiedDate().compareTo(v1.getServiceModifiedDate());
                    }
                });
                mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
                // Set the adapter
                lstdriveMain.setAdapter(mFileAdapter);
                if (searchView != null) mFileAdapter.filter(searchView.getQuery().toString());
                break;
            case R.id.menuCreateFolder:
                createFolder();
                break;
            // Opens a content picker for any MIME type. The chosen uri returns to onActivityResult
            // under PICKFILE_RESULT_CODE.
            case R.id.menuUploadFileFolder:
                // Select a file to upload.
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
     * Called from onCreateView when syncing is OK. It builds the filters and column lists, binds
     * views, sets up the FAB menu, swipe refresh and list listeners, then loads the accounts and
     * type filters. Order matters: populateRightDrawerListAC creates mServiceAccountByUserDAO, and
     * mPreferenceHelper and mFileDAO are set before populateMainFilesList uses them. The first
     * folder is the FolderId argument from the home or search screen, or the empty id when there
     * are no arguments. Arguments from any other source load nothing and leave the path empty.
     */
    public void init(View view) {

        // Action names of the two local receivers. "FilesUpdate" carries a single file change, and
        // "WsItem_List_Update" reloads the folder on screen.
        mIntentFilterFILE = new IntentFilter("FilesUpdate");
        mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");
        fieldColsSA = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," + ServiceAccountByUserDAO.SERVICEEMAILID + "," + ServiceAccountByUserDAO.DISPLAYNAME + "," + ServiceAccountByUserDAO.SERVICEUSERNAME + "," + ServiceAccountByUserDAO.SERVICE + "," + ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," + ServiceAccountByUserDAO.CHANGEID;
        fetchCols = FileDAO.NAME + "," + FileDAO.FILEID + "," + FileDAO.SERVICE_MODIFIED_DATE +
                "," + FileDAO.SERVICE_ACCOUNTID + "," + FileDAO.SERVICE_USERNAME +
                "," + FileDAO.UPLOAD_STATUS + "," + FileDAO.SERVICE + "," + FileDAO.THUMBNAIL_URL + "," + FileDAO.FILE_TYPE + "," + FileDAO.FILE_EXT
                + ",," + FileDAO.CHANGEID + "," + FileDAO.HAS_FOLDER + "," + FileDAO.DELETED +
                "," + FileDAO.AVAILABLE_ONMOK + "," + FileDAO.AVAILABLE_ONSERVICE + "," + FileDAO.DOWNLOAD_COUNT +
                "," + FileDAO.LENGTH + "," + FileDAO.ISBYTECHANGE + "," + FileDAO.ISAVAILOFFLINE + "," + FileDAO.UPLOAD_PROGRESS + "," + FileDAO.SHARED + "," + FileDAO.IS_THUMBNAIL_DOWNLOADED;

        // One queue model and DAO are shared by onItemClick and fileDeleteActionMethod. Each
        // download click or delete overwrites the model's fields.
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueDAO = new OperationQueueDAO(getActivity(),
                DbHelper.getInstance(getActivity()).getSQLiteDatabase());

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
        // The menu is hidden without animation, then each menu in the list is shown at 400 ms plus
        // 150 ms for each earlier menu: the first at 400 ms, a second would come at 550 ms.
        fab_menu.hideMenuButton(false);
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

        tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
        tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
        Methods.setFont(getActivity(), tv_line1, AlsalixValues.ROBOTO_MEDIUM);
        Methods.setFont(getActivity(), tv_line2, AlsalixValues.ROBOTO_LIGHT);

        srl_file_list = (SwipeRefreshLayout) view.findViewById(R.id.srl_file_list);
        srl_file_list.setColorSchemeResources(R.color.colorPrimary);
        // Pulling to refresh does not reload data. It stops the spinner after 2500 ms and shows a
        // toast.
        srl_file_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_file_list.setRefreshing(false);
                        Toast.makeText(getActivity(), "Refreshed done.", Toast.LENGTH_SHORT).show();
                    }
                }, 2500);
            }
        });

        lstdriveMain = (ListView) view.findViewById(R.id.lstdriveMain);
        lstdriveMain.setMultiChoiceModeListener(this);
        // Modal multiple choice: a long press on a row starts the contextual action mode, handled
        // by the MultiChoiceModeListener methods below.
        lstdriveMain.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lstdriveMain.setOnItemClickListener(this);

        lstdriveMain.setOnScrollListener(new AbsListView.OnScrollListener() {

            // While the user drags, the FAB menu moves a further 250 pixels down. In any other
            // scroll state it animates its translationY to fab_menu's scroll offset. Image loading
            // pauses during a fling and resumes in the other states, so thumbnails are not decoded
            // while rows fly past.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int  btn_initPosY=fab_menu.getScrollY();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    fab_menu.animate().cancel();
                    fab_menu.animate().translationYBy(250);
                }
                else {
                    fab_menu.animate().cancel();
                    fab_menu.animate().translationY(btn_initPosY);
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Fresh lists on every init. populateMainFilesList and the adapter fill them afterwards.
        mFileFinalList = new ArrayList<>();
        serviceFileIdList = new ArrayList<>();
        mCheckedFileIdList = new ArrayList<String>();
        mCheckFileSAIdList = new ArrayList<String>();
        mDriveRightDrawerList = new ArrayList<>();
        populateRightDrawerListAC();
        populateRightList1();
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        if (getArguments() != null) {
            // Home and search openings both push the given FolderId as path entry 0 and list it.
            // fromHome makes the listing include every account's rows in that folder.
            if ("HomeActivity".equalsIgnoreCase(getArguments().getString("FromActivity"))) {
                homeitemfileId = getArguments().getString("FolderId");
                fromHome = true;
                serviceFileIdList.add(homeitemfileId);
                populateMainFilesList(homeitemfileId);

            } else if ("SearchActivity".equalsIgnoreCase(getArguments().getString("FromActivity"))) {
                homeitemfileId = getArguments().getString("FolderId");
                fromHome = true;
                // Records only whether the key is present, not its value.
                isOpenForGcm = getArguments().containsKey("isOpenForGcm");
                serviceFileIdList.add(homeitemfileId);
                populateMainFilesList(homeitemfileId);
            }
        } else {
            // With no arguments the empty id becomes path entry 0. It lists rows whose parent
            // folder id is empty.
            serviceFileIdList.add("");
            populateMainFilesList("");
        }
        Methods.setFont(getActivity(), tv_WhyShouldIConnectFiles, AlsalixValues.ROBOTO_REGULAR);

    }

    /**
     * The add-account FAB starts AddDrivesAccountActivity. The create-folder FAB opens the same
     * name dialog as the menu item and closes the FAB menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_ac:
                Intent intAddDrive = new Intent(getActivity(), AddDrivesAccountActivity.class);
                startActivity(intAddDrive);
                break;
            case R.id.fab_create_folder:
                createFolder();
                fab_menu.close(true);
                break;
        }
    }

    //region service sync file broadcast
    private BroadcastReceiver broadcastReceiverListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Methods.showProgressDialog(getActivity(), true);
            if (serviceFileIdList.size() > 1) {
                populateMainFilesList(serviceFileIdList.get(serviceFileIdList.size() - 1));
            } else {
                populateMainFilesList(serviceFileIdList.get(0));
            }
            Methods.closeProgressDialog();
        }
    };

    /**
     * Enabled account ids that are matched against file rows. On the first visit it is set to the
     * first Drive account's id, and the "filesViewFirstTime" flag is saved only when such an
     * account exists. After that it is read from the "fileSAEnabled" preference. Entries are
     * separated by " , ", as the hasListEntry call below shows.
     */
    private String serviceAccountsString = "";

    /**
     * Handles one file change. For SaveFile it reads the record by FileId and, if its account is
     * enabled and its parent is the folder on screen, it replaces the row whose FileId equals the
     * file id or the RANDAMID extra, or appends the record at the end. Any non-null action
     * rebuilds the adapter, so UpdateFile only redraws. DAOExceptions are printed, and all other
     * exceptions are dropped without a trace.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action_name = intent.getExtras().getString("ACTION_NAME");
            String file_id = intent.getExtras().getString("FileId");
            String ser_parent_folder_id = intent.getStringExtra("SER_PARAENT_FOLDER_ID");
            String service_account_id = intent.getStringExtra("SERVICE_ACCOUNT_ID");
            String randamId = intent.getStringExtra("RANDAMID");
            try {
                // Same first-visit account logic as in populateMainFilesList, so the account check
                // below uses the current enabled accounts.
                if (!mPreferenceHelper.getBoolean("filesViewFirstTime")) {
                    mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
                            "Drive", null, fieldColsSA);
                    if (mServiceAccountList.size() > 0) {
                        serviceAccountsString = mServiceAccountList.get(0).getServiceAccountId();
                        mPreferenceHelper.addBoolean("filesViewFirstTime", true);
                    }
                } else {
                    serviceAccountsString = mPreferenceHelper.getString("fileSAEnabled");
                }

                FileModel addedfileModel = (FileModel) mFileDAO.findFirstByField(FileDAO.FILEID,
                        file_id);
                if (action_name != null) {
                    if (action_name.equalsIgnoreCase("SaveFile")) {
                        // The account check matches a whole entry of the enabled-accounts string.
                        // The parent check limits inserts to the folder currently shown.
                        if (Methods.hasListEntry(serviceAccountsString + " , ", " , ", service_account_id) && service_ParentFileId.equalsIgnoreCase(ser_parent_folder_id)) {
                            // Example: rows [A, t7, C], file id X, RANDAMID t7. checkIfItemExist
                            // returns 1, and row 1 is replaced by X's record, keeping the other
                            // rows in place. With no match, X goes to the end, outside the name
                            // order.
                            int pos = checkIfItemExist(file_id, randamId);
                            if (-1 != pos) {
                                mFileFinalList.remove(pos);
                                mFileFinalList.add(pos, addedfileModel);
                            } else {
                                mFileFinalList.add(addedfileModel);
                            }
                        }
                    } else if (action_name.equalsIgnoreCase("UpdateFile")) {
                    }
                    // The new adapter copies the list as it stands for search restores. A search
                    // query typed earlier is not applied again here.
                    mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
                    // Set the adapter
                    lstdriveMain.setAdapter(mFileAdapter);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        // Linear scan for the first row whose FileId equals either id, ignoring case. It returns
        // -1 when no row matches. A null randomId never matches, because equalsIgnoreCase(null)
        // returns false.
        private int checkIfItemExist(String item_id, String randomId) {
            for (int i = 0; i < mFileFinalList.size(); i++) {
                if (mFileFinalList.get(i).getFileId().equalsIgnoreCase(item_id) || mFileFinalList.get(i).getFileId().equalsIgnoreCase(randomId)) {
                    return i;
                }
            }
            return -1;
        }
    };

    //endregion service sync file broadcast
    public void changeFragment(int i) {
        // Receives CreateFolderAsyncTask's result. 0 replaces the container with a new
        // FilesFragment with no arguments, which opens the top level. Any other value opens
        // WorkspacesFragment.
        if (i == 0) {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(), true, 0, null, null);
        } else {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), true, 0, null, null);
        }
    }

    //region upload file from file manager
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK answer to the file-pick request is handled. The picked file is copied
        // into the offline folder, where the upload reads it, and that copy's path goes to
        // UploadFileStepOne as "FileURI".
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Get the Uri of the selected file.
                        Uri uri = data.getData();
                        // A null path ends handling without opening the upload screen.
                        String filePath = getPath(uri);
                        if (filePath == null) {
                            break;
                        }
                        String path = Methods.copyFileToOfflineFolder(new File(filePath)).getAbsolutePath();
                        Bundle b = new Bundle();
                        b.putString("FileURI", path);
                        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new UploadFileStepOne(), true, 0, b, "UploadFileStepOne");
                        break;
                }
                break;
        }
    }

    /**
     * Turns a picker uri into a filesystem path. For a content uri it queries the "_data" column:
     * a missing column, an empty cursor or any query error gives null, and the finally block
     * closes the cursor whenever one was opened. A file uri gives its path directly. Any other
     * scheme gives null.
     */
    private String getPath(Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // No readable path for this content uri.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    //endregion

    //region right panel header
    private void populateRightDrawerListAC() {
        mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(
                getActivity()).getSQLiteDatabase());
        try {
            mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
                    "Drive", null, fieldColsSA);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        if (MainActivity.lv_service_ac != null) {
            mDriveRightServiceACDrawerAdapter = new FileRightServiceACDrawerAdapter(getActivity(), mServiceAccountList);
            MainActivity.lv_service_ac.setAdapter(mDriveRightServiceACDrawerAdapter);
            Methods.getListViewHeightBasedOnChildren(MainActivity.lv_service_ac);
            MainActivity.sv_navigationview.fullScroll(ScrollView.FOCUS_UP);
            MainActivity.sv_navigationview.pageScroll(ScrollView.FOCUS_UP);
        }

    }

    /**
     * Builds the type-filter entries for the drawer. Each entry is a label, a fixed number and an
     * icon, in a set order. The labels are the same words that populateMainFilesList rewrites when
     * they appear in the "fileTypeDisabled" preference.
     */
    private void populateRightList1() {
        DriveRightDrawerModel rightDrawerModel = null;
        rightDrawerModel = new DriveRightDrawerModel("Images", 13);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_img);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Word", 29);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_word);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Powerpoint", 3);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_ppt);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Excel", 55);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_excel);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("PDF", 29);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_pdf);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Audio", 0);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_audio);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Video", 30);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_video);
        mDriveRightDrawerList.add(rightDrawerModel);
        rightDrawerModel = new DriveRightDrawerModel("Other", 30);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_other);
        mDriveRightDrawerList.add(rightDrawerModel);

        rightDrawerModel = new DriveRightDrawerModel("Folder", 30);
        rightDrawerModel.setImageResourceId(R.drawable.ic_drawer_folder);
        mDriveRightDrawerList.add(rightDrawerModel);

        mDriveRightDrawerAdapter = new FilesRightDrawerAdapter(getActivity(), mDriveRightDrawerList);

        // Attaches the adapter only when the activity's menu list exists, then resizes the list
        // and scrolls the drawer to the top, as for the account list.
        if (MainActivity.menuList != null) {
            MainActivity.menuList.setAdapter(mDriveRightDrawerAdapter);
            Methods.getListViewHeightBasedOnChildren(MainActivity.menuList);
            mDriveRightDrawerAdapter.notifyDataSetChanged();
            MainActivity.sv_navigationview.fullScroll(ScrollView.FOCUS_UP);
            MainActivity.sv_navigationview.pageScroll(ScrollView.FOCUS_UP);
        }

    }
    //endregion

    //main file list
    public void populateMainFilesList(String serviceParentFileId) {
        service_ParentFileId = serviceParentFileId;
        if (serviceParentFileId != null) {
            try {
                if (serviceParentFileId.equals("")) {
                    // The empty id is the top level, so the title goes back to Files. Any other id
                    // looks up the folder by SERVICE_FILEID for its name and turns off the drawer
                    // toggle indicator.
                    getActivity().setTitle(getResources().getString(R.string.Files));
                } else {
                    FileModel model = (FileModel) mFileDAO.findFirstByField(FileDAO.SERVICE_FILEID, serviceParentFileId);
                    getActivity().setTitle(model.getName());
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);
                }


                if (!mPreferenceHelper.getBoolean("filesViewFirstTime")) {
                    mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES,
                            "Drive", null, fieldColsSA);
                    if (mServiceAccountList.size() > 0) {
                        serviceAccountsString = mServiceAccountList.get(0).getServiceAccountId();
                        mPreferenceHelper.addBoolean("filesViewFirstTime", true);
                    }
                } else {
                    serviceAccountsString = mPreferenceHelper.getString("fileSAEnabled");
                }
                String fileTypesOff = mPreferenceHelper.getString("fileTypeDisabled");
                // && binds tighter than ||, so this branch runs when the saved filter is non-blank
                // or when the account string is blank.
                if (fileTypesOff != null && fileTypesOff.trim().length() != 0 || serviceAccountsString.trim().length() <= 0) {
                    // Rewrites drawer labels into the FILE_TYPE values stored on rows before
                    // querying. Example: "Word , Excel" becomes "doc , Excel", then "doc , sheet".
                    // contains ignores case but replace does not, so only the exact label spelling
                    // shown is rewritten. Other and Folder are kept as they are and handled by the
                    // extra queries below.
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
                    // Outside home and search openings, rows must also belong to an enabled
                    // account. A blank account string gives an empty list, so the no-results panel
                    // shows.
                    if (!fromHome) {
                        if (serviceAccountsString.trim().length() == 0) {
                            mFileFinalList = new ArrayList<>();
                        } else {
                            String[] fieldNames = {FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID};
                            String[] fieldValues = {serviceParentFileId, "0", serviceAccountsString};
                            // The folder, a DELETED value of 0 and the account string form the
                            // conditions. FILE_TYPE and the lower-cased filter are passed to
                            // customQuerySelector as its type condition.
                            mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE,
                                    fileTypesOff.toLowerCase(), null, fetchCols);
                            // When Other is in the filter, the rows from getOtherFilesFromFilter
                            // for this folder with HAS_FOLDER 0 are appended.
                            if (fileTypesOff.toLowerCase().contains("other")) {
                                String[] fieldNames1 = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER, FileDAO.SERVICE_ACCOUNTID};
                                String[] fieldValues1 = new String[]{serviceParentFileId, "0", "0", serviceAccountsString};
                                mFileFinalList.addAll(mFileDAO.getOtherFilesFromFilter(fieldNames1, fieldValues1, null, fetchCols));
                            }
                            // When Folder is in the filter, folder rows (HAS_FOLDER 1) of this
                            // folder are appended, with no type value passed.
                            if (fileTypesOff.toLowerCase().contains("folder")) {
                                String[] fieldNames2 = {FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER, FileDAO.SERVICE_ACCOUNTID};
                                String[] fieldValues2 = {serviceParentFileId, "0", "1", serviceAccountsString};
                                mFileFinalList.addAll(mFileDAO.customQuerySelector(fieldNames2, fieldValues2, FileDAO.FILE_TYPE,
                                        null, null, fetchCols));
                            }
                        }
                    } else {
                        // Home and search branch: the same three queries without the account
                        // condition, so rows from every account in that folder are included.
                        String[] fieldNames = {FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED};
                        String[] fieldValues = {serviceParentFileId, "0"};
                        mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE,
                                fileTypesOff.toLowerCase(), null, fetchCols);
                        if (fileTypesOff.toLowerCase().contains("other")) {
                            String[] fieldNames1 = new String[]{FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER};
                            String[] fieldValues1 = new String[]{serviceParentFileId, "0", "0"};
                            mFileFinalList.addAll(mFileDAO.getOtherFilesFromFilter(fieldNames1, fieldValues1, null, fetchCols));
                        }
                        if (fileTypesOff.toLowerCase().contains("folder")) {
                            String[] fieldNames2 = {FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.HAS_FOLDER};
                            String[] fieldValues2 = {serviceParentFileId, "0", "1"};
                            mFileFinalList.addAll(mFileDAO.customQuerySelector(fieldNames2, fieldValues2, FileDAO.FILE_TYPE,
                                    null, null, fetchCols));
                        }
                    }

                } else {
                    // No type filter saved (none yet, or an empty list): no FILE_TYPE condition.
                    String[] fieldNames = {FileDAO.SERVICE_PARENT_FOLDERID, FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID};
                    String[] fieldValues = {serviceParentFileId, "0", serviceAccountsString};
                    mFileFinalList = (ArrayList<FileModel>) mFileDAO.customQuerySelector(fieldNames, fieldValues, FileDAO.FILE_TYPE,
                            null, null, fetchCols);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
        }
        // Sorting runs outside the try, after every branch including the null-id one, so each load
        // ends in name order, ignoring case.
        Collections.sort(mFileFinalList, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel v1, FileModel v2) {
                return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
            }
        });
        // The empty-search panel depends on accounts, and the no-results panel depends on rows. An
        // account with an empty folder shows only the no-results panel.
        if (mServiceAccountList.size() > 0) {
            linEmptySearch.setVisibility(View.GONE);
        } else {
            linEmptySearch.setVisibility(View.VISIBLE);
        }
        if (mFileFinalList.size() > 0) {
            ll_no_filters_result.setVisibility(View.GONE);
        } else {
            ll_no_filters_result.setVisibility(View.VISIBLE);
        }

        // The whole list is serialized with Gson just to log it at debug level.
        Gson gson = new Gson();
        String json = gson.toJson(mFileFinalList);
        Log.d(TAG, "populateMainFilesList: mFileFinalList " + json);
        // The new adapter shares mFileFinalList and copies it for search restores.
        mFileAdapter = new FileMainAdapter(getActivity(), mFileFinalList);
        // Set the adapter
        lstdriveMain.setAdapter(mFileAdapter);
    }

    //region action mode
    private int nr = 0;

    /**
     * nr counts checked rows for the action mode title: checking three rows and unchecking one
     * shows "2 Files Selected". The adapter adds or removes the row's FileId and account id in the
     * shared selection lists.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        if (checked) {
            nr++;
            mFileAdapter.setNewSelection(position, checked);
        } else {
            nr--;
            mFileAdapter.removeSelection(position);
        }

        actionMode.setTitle(nr + " Files Selected");
    }

    /**
     * A new action mode starts the count at zero and shows the contextual copy, move and share
     * items.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        nr = 0;
        getActivity().getMenuInflater().inflate(R.menu.contextual_menu_file, menu);
        return true;
    }

    /**
     * Returning false tells the framework the menu did not change.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }


    /**
     * Each action joins the selected ids, hands them on, clears the selection lists and ends the
     * action mode. The method returns false for every item.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.file_shareAction:
                String lstFileIdList = "";
                // Walks the rows in list order and keeps each id found among the checked ids, so
                // the share list follows display order, not check order. Example: rows [A, B, C]
                // with [C, A] checked give "A,C,", and the trailing comma is removed below, giving
                // "A,C".
                for (int i = 0; i < mFileFinalList.size(); i++) {
                    for (int j = 0; j < mCheckedFileIdList.size(); j++) {
                        if (mFileFinalList.get(i).getFileId().equals(mCheckedFileIdList.get(j))) {
                            String mFileID = mFileFinalList.get(i).getFileId();
                            lstFileIdList = lstFileIdList + mFileID + ",";
                        }
                    }
                }
                // Removes the trailing comma. When nothing matched, the string stays empty.
                if (lstFileIdList.contains(",")) {
                    lstFileIdList = lstFileIdList.substring(0, lstFileIdList.trim().length() - 1);
                }
                showBackShareOptionsNew(lstFileIdList, "Multiple");
                mFileAdapter.clearSelection();
                actionMode.finish();

                break;


            case R.id.file_copyAction:
                // Joins ids in the order they were checked, with commas between and none at the
                // end: [X, Y] gives "X,Y". Account ids are joined the same way.
                // FileMoveToDialogStepOne receives both with Type "Copy".
                String checkFileId = "";
                String checkSAId = "";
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
                Bundle b = new Bundle();
                b.putString("FileMoveFileID", checkFileId);
                b.putString("FileMoveServiceAccountID", checkSAId);
                b.putString("Type", "Copy");
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FileMoveToDialogStepOne(), true, 0, b, "FileMoveToDialogStepOne");
                mFileAdapter.clearSelection();
                actionMode.finish();
                break;

            case R.id.file_moveAction:
                // Same joining as for copy, with Type "Move" passed to FileMoveToDialogStepOne.
                String checkFileId1 = "";
                String checkSAId1 = "";
                for (int i = 0; i < mCheckedFileIdList.size(); i++) {
                    checkFileId1 += mCheckedFileIdList.get(i);
                    if (i < mCheckedFileIdList.size() - 1) {
                        checkFileId1 += ",";
                    }
                }
                for (int j = 0; j < mCheckFileSAIdList.size(); j++) {
                    checkSAId1 += mCheckFileSAIdList.get(j);
                    if (j < mCheckFileSAIdList.size() - 1) {
                        checkSAId1 += ",";
                    }
                }
                Bundle b1 = new Bundle();
                b1.putString("FileMoveFileID", checkFileId1);
                b1.putString("FileMoveServiceAccountID", checkSAId1);
                b1.putString("Type", "Move");
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FileMoveToDialogStepOne(), true, 0, b1, "FileMoveToDialogStepOne");
                mFileAdapter.clearSelection();
                actionMode.finish();
                break;

        }

        return false;
    }

    /**
     * Stores the ids for callBack and shows FileShareFragment as a bottom sheet, with this
     * fragment as its callback target.
     */
    private void showBackShareOptionsNew(String itemType, String position) {
        this.itemTypeFile = itemType;
        BottomSheetDialogFragment bottomSheetDialogFragment = new FileShareFragment(this);
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * The share sheet's choice arrives here. "workspace" opens ShareFileToWorkspaceItemDialog with
     * the ids under ShareFileIDtoWS, whether there is one id or several joined by commas. "mail"
     * starts ShareMailInFileActivity in a new task with IDList and FromWhere "File". Any other
     * choice does nothing.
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
     * Popup form of the share choices. It inflates the options layout through PopUpHelper and
     * hides the link, extra and cancel buttons. Workspace goes to ShareFileToWorkspaceItemDialog,
     * mail replaces the container with WorkspaceItemShareWithMailFragment, and a tap on the
     * background dismisses the popup.
     */
    private void showBackShareOptions(final String itemType, final String position) {
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflator.inflate(R.layout.fragment_optionmore_popup, null, false);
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
        btnExtra.setVisibility(View.GONE);
        btnCancel = (Button) popup.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);

        btnGetLink.setVisibility(View.GONE);
        btnGetLink.setText(getString(R.string.get_link));
        btnWorkspace.setText(getString(R.string.workspace));
        btnContacts.setText(getString(R.string.email));


        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        ll_workspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFileToWorkspaceItemDialog drivesFragmentShare = new ShareFileToWorkspaceItemDialog();
                Bundle bundle = new Bundle();
                if (itemType.contains(",")) {
                    bundle.putString("ShareFileIDtoWS", itemType);
                    drivesFragmentShare.setArguments(bundle);
                } else {
                    bundle.putString("ShareFileIDtoWS", itemType);
                    drivesFragmentShare.setArguments(bundle);
                }

                drivesFragmentShare.show(getActivity().getSupportFragmentManager(), "ShareFileItemDialog");
                popupDialog.dismiss();
            }
        });

        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }
    //endregion

    private OperationQueueDAO mOperationQueueDAO;
    /**
     * Set in init. A download click sets its name to DownloadFile, and a delete sets it to
     * FilePermanentDelete or FileTrash.
     */
    private OperationQueueModel mOperationQueueModel;

    /**
     * Reads the clicked row's record again by FileId, so the flags come from the database rather
     * than the list copy. A folder pushes its service id onto the path and is listed. A file with
     * a non-blank upload status is left alone. Other files use the local copy
     * FULLPATHSAVEDFILES/FileId.ext. Online, a changed file is deleted and downloaded again, and
     * an unchanged one opens if present or is downloaded if absent. Offline, it opens if it is
     * marked available offline or exists on disk, and otherwise a toast asks for a connection.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        final int position = pos;
        try {
            FileModel mFileModel = (FileModel) mFileDAO.findFirstByField(FileDAO.FILEID, mFileFinalList.get(position).getFileId());
            Log.d(TAG, "onItemClick: getUploadStatus " + mFileModel.getUploadStatus());
            if (mFileModel.isHasFolder()) {
                String serviceFileId = mFileModel.getServiceFileId();
                if (serviceFileId != null) {
                    serviceFileIdList.add(serviceFileId);
                }
                populateMainFilesList(mFileModel.getServiceFileId());
            } else {
                if (mFileModel.getUploadStatus() == null || mFileModel.getUploadStatus().trim().length() <= 0) {
                    File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mFileModel.getFileId() + "." + mFileModel.getFileExt());
                    Log.d(TAG, "onItemClick: getAbsolutePath " + file.getAbsolutePath());
                    // Math.random() times 10, cast to int, gives 0 to 9, used as the queue model's
                    // MainId.
                    int randomNo = (int) (Math.random() * 10);
                    FileModel model = new FileModel();
                    model.setFileId(mFileModel.getFileId());
                    // The queued name is FileId.ext, the same name as the local path above and the
                    // one openFileIntent builds.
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
                            if (mFileModel.isByteChenged()) {
                                Log.d(TAG, "onItemClick: byte changed");
                                Log.d(TAG, "onItemClick: file exists " + file.exists());
                                // The stale local copy is removed before a fresh download.
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The size rule allows up to 1073741824 bytes on Wi-Fi and up to
                                // 5000000 bytes on mobile data. A 3000000-byte file downloads on
                                // either network, a 20000000-byte one only on Wi-Fi, and a larger
                                // file is skipped with no message.
                                if (mFileModel.getLength() <= 1073741824) {// less than 1GB
                                    Log.d(TAG, "onItemClick: file is less than 1 gb");
                                    if (NetworkHelper.checkWIFI(getActivity())) {
                                        // download
                                        new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                                    } else if (NetworkHelper.checkMobileNET(getActivity())) {
                                        // This branch reads the length from the list row, while
                                        // the unchanged-file branch below reads it from the
                                        // reloaded record.
                                        if (mFileFinalList.get(position).getLength() <= 5000000) {
                                            // download
                                            new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                                        }
                                    }
                                }
                            } else {

                                // check if exist or not
                                Log.d(TAG, "onItemClick: byte not changed");
                                if (!file.exists()) {
                                    Log.d(TAG, "onItemClick: file not exists");
                                    if (mFileModel.getLength() <= 1073741824) {// less than 1GB
                                        Log.d(TAG, "onItemClick: file is less than 1 gb");
                                        if (NetworkHelper.checkWIFI(getActivity())) {
                                            // download
                                            new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                                        } else if (NetworkHelper.checkMobileNET(getActivity())) {
                                            if (mFileModel.getLength() <= 5000000) {
                                                // download
                                                new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mFileModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                                            }
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "onItemClick: file exists");
                                    // open the file/
                                    openFileIntent(position);
                                }
                            }
                        } else {
                            // check if it is available offline or not
                            Log.d(TAG, "onItemClick: internet is not available");
                            Log.d(TAG, "onItemClick: mFileModel.isAvailOffline() " + mFileModel.isAvailOffline());
                            Log.d(TAG, "onItemClick: file.exists() " + file.exists());
                            // Offline, a file opens if it is marked available offline even when no
                            // local copy exists.
                            if (mFileModel.isAvailOffline() || file.exists()) {
                                openFileIntent(position);
                            } else {
                                Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same FULLPATHSAVEDFILES path and sends ACTION_VIEW with a file uri. The type
     * comes from Methods.getDataAndType, using the extension, or the stored file type when the
     * extension is null or empty. With no app for that type, startActivity throws
     * ActivityNotFoundException, which the catch in onItemClick, its caller, absorbs.
     */
    private void openFileIntent(int position) {
        System.gc();
        File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + mFileFinalList.get(position).getFileId() + "." + mFileFinalList.get(position).getFileExt());
        Intent mmIntent = new Intent();
        mmIntent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        String fileExt;
        if (mFileFinalList.get(position).getFileExt() != null && !mFileFinalList.get(position).getFileExt().equals("")) {
            fileExt = mFileFinalList.get(position).getFileExt();
        } else {
            fileExt = mFileFinalList.get(position).getFileType();
        }
        Log.d(TAG, "onItemClick: openFileIntent fileExt " + mFileFinalList.get(position).getFileExt());
        Log.d(TAG, "onItemClick: openFileIntent fileType " + fileExt);
        mmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mmIntent.setDataAndType(data, Methods.getDataAndType(fileExt));
        startActivity(mmIntent);
    }

    /**
     * Takes the extension at the end of the url and asks MimeTypeMap for its type. The result is
     * null when the map knows no type for it.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        extension = extension.toLowerCase();
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * List adapter whose mLstFiles is the very list passed in. filter() therefore edits the
     * fragment's mFileFinalList in place, while arraylistSearch is a copy taken at construction
     * that filter() restores from. Selection methods write the fragment's checked-id lists.
     * Thumbnails load through Universal Image Loader with disk caching on and memory caching off.
     */
    public class FileMainAdapter extends BaseAdapter implements View.OnClickListener {
        private ViewHolder holder;
        private ArrayList<FileModel> mLstFiles;
        private Context mContext;
        private ArrayList<FileModel> arraylistSearch;
        private DisplayImageOptions options;
        private Button btnDelete, btnCopy, btnDetails, btnCancel, btnExtra;

        public FileMainAdapter(Context mContext, ArrayList<FileModel> fileList) {
            super();
            this.mContext = mContext;
            this.mLstFiles = new ArrayList<FileModel>();
            this.mLstFiles.clear();
            // The empty list made first is replaced at once by fileList, so the adapter shares the
            // caller's list instead of copying it.
            this.mLstFiles = fileList;
            arraylistSearch = new ArrayList<FileModel>();
            arraylistSearch.addAll(mLstFiles);

            // The same placeholder icon is shown while loading, for an empty uri and on failure.
            // Views are reset before each load so recycled rows do not show an old image, and
            // bitmaps are decoded as RGB_565.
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

        @Override
        public long getItemId(int pos) {
            // The position serves as the id, so ids change whenever the list is filtered or
            // sorted.
            return pos;
        }

        /**
         * Records the row's FileId and account id. Positions index the visible list, which may be
         * filtered.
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
         * Removes the first entry equal to the row's FileId and the first equal to its account id.
         * A negative position only refreshes the list.
         */
        public void removeSelection(int position) {
            if (position >= 0) {
                mCheckedFileIdList.remove(mLstFiles.get(position).getFileId());
                mCheckFileSAIdList.remove(mLstFiles.get(position).getServiceAccountId());
            }
            notifyDataSetChanged();
        }

        /**
         * Empties both selection lists. The action handlers call it before ending the action mode.
         */
        public void clearSelection() {
            mCheckedFileIdList.clear();
            mCheckFileSAIdList.clear();
            notifyDataSetChanged();
        }

        /**
         * Reuses rows through ViewHolder. For each row it sets the date, name, upload status,
         * account badge and one of a thumbnail, type icon, letter badge or folder icon. The more
         * button carries two tags: the position, set on every bind, and under key 123456789 the
         * icon name. Its click handler opens the popup only when that name is ic_more_vert, so a
         * tap on a folder row's arrow does nothing.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_files_new, null, false);
                holder = new ViewHolder();
                holder.imgDriveDocType = (CircleImageView) convertView.findViewById(R.id.imgDriveDocType);
                holder.imgDriveDocTypeFolder = (ImageView) convertView.findViewById(R.id.imgDriveDocTypeFolder);
                holder.lblDocName = (TextView) convertView.findViewById(R.id.lblDocName);
                holder.lblDocContact = (TextView) convertView.findViewById(R.id.lblDocContact);
                holder.imgDriveDocCheck = (ImageView) convertView.findViewById(R.id.imgDriveDocCheck);
                holder.txtDriveDocType = (TextView) convertView.findViewById(R.id.txtDriveDocType);
                holder.imgAccountType = (ImageView) convertView.findViewById(R.id.imgAccountType);
                holder.lblUploadStatus = (TextView) convertView.findViewById(R.id.lblUploadStatus);
                holder.iv_more_vert_details = (ImageView) convertView.findViewById(R.id.iv_more_vert_details);
                // The listener is attached once per inflated row and reads the position from the
                // tag at click time, so a recycled row acts on the row it now shows.
                holder.iv_more_vert_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: click on iv_more_vert_details pos " + v.getTag());
                        if (v.getTag(123456789).toString().equals("ic_more_vert")) {
                            // pos indexes mFileFinalList, the same list the adapter shows, so a
                            // position in the filtered view points at the same row.
                            final int pos = (int) v.getTag();
                            PopupMenu popup = new PopupMenu(mContext, v);
                            //inflating menu from xml resource
                            popup.getMenuInflater().inflate(R.menu.menu_files_more, popup.getMenu());
                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.file_shareAction:
                                            if (!String.valueOf(pos).toString().isEmpty()) {
                                                showBackShareOptionsNew(mFileFinalList.get(pos).getFileId(), "");
                                            }
                                            break;
                                        case R.id.file_details:
                                            // Details are copied from the row into a bundle for
                                            // the FileDetailsFragment bottom sheet. Numbers and
                                            // flags are turned into strings.
                                            Bundle b = new Bundle();
                                            b.putString("name", mFileFinalList.get(pos).getName());
                                            b.putString("type", mFileFinalList.get(pos).getFileType());
                                            b.putString("size", String.valueOf(mFileFinalList.get(pos).getLength()));
                                            b.putString("modified", mFileFinalList.get(pos).getServiceModifiedDate());
                                            b.putString("service", mFileFinalList.get(pos).getService());
                                            b.putString("downloads", String.valueOf(mFileFinalList.get(pos).getDownloadCount()));
                                            b.putString("permissions", mFileFinalList.get(pos).getServicePermission());
                                            b.putString("offline_available", String.valueOf(mFileFinalList.get(pos).isAvailOffline()));
                                            BottomSheetDialogFragment bottomSheetDialogFragment = new FileDetailsFragment();
                                            bottomSheetDialogFragment.setArguments(b);
                                            bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(),
                                                    bottomSheetDialogFragment.getTag());
                                            break;
                                        default:
                                            break;
                                    }

                                    return true;
                                }
                            });

                            popup.show();//showing popup menu
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows must point at the row they now show.
            holder.iv_more_vert_details.setTag(position);

            if (mLstFiles.get(position).getTimestamp() != null) {
                holder.lblDocContact.setText("Modified on " + Methods.getDispalyDateHeaderworkspaceItem(mLstFiles.get(position).getTimestamp()));
            }
            holder.lblDocName.setText(mLstFiles.get(position).getName());

            // upload status messages
            if (mLstFiles.get(position).getUploadStatus() != null && mLstFiles.get(position).getUploadStatus().trim().length() > 0) {
                // A non-blank upload status is shown. An empty one hides the label but keeps its
                // space, because it is set to INVISIBLE, not GONE.
                holder.lblUploadStatus.setVisibility(View.VISIBLE);
                holder.lblUploadStatus.setText(mLstFiles.get(position).getUploadStatus());
            } else {
                holder.lblUploadStatus.setVisibility(View.INVISIBLE);
            }

            // The service string picks the account badge. A service that matches none of the names
            // gets the same badge as the last named service.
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

            if (!mLstFiles.get(position).isHasFolder()) {
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_more_vert);
                holder.iv_more_vert_details.setTag(123456789, "ic_more_vert");
                holder.imgDriveDocTypeFolder.setVisibility(View.GONE);
                // A thumbnail URL only has to be present. The image itself is loaded from the
                // small local path that Methods.getThumbnailFilePath builds from the FileId.
                if (mLstFiles.get(position).getThumbnailUrl() != null && mLstFiles.get(position).getThumbnailUrl().trim().length() > 0) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(Methods.getThumbnailFilePath(getActivity(), "File", mLstFiles.get(position).getFileId(), "small"), holder.imgDriveDocType, options, new SimpleImageLoadingListener() {
                        boolean cacheFound;

                        // Notes whether the image is already in the memory cache or, failing that,
                        // in an existing disk cache file before loading starts.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            List<String> memCache = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
                            cacheFound = !memCache.isEmpty();
                            if (!cacheFound) {
                                File discCache = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                                if (discCache != null)
                                    cacheFound = discCache.exists();
                            }
                        }

                        // When the image came from a cache and the network is up, its memory cache
                        // entry is removed. The image is then displayed again with the loader's
                        // default options.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (cacheFound) {
                                // This means, image is been displayed from cache.
                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                    MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                                }
                                ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                            }
                        }
                    });
                } else {
                    //If Image not there display default image
                    if (mLstFiles.get(position).getFileType().equalsIgnoreCase("doc")) {
                        // Without a thumbnail, a known file type shows its large type icon, and
                        // audio picks a music icon when the extension is mp3.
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
                        if ("mp3".equalsIgnoreCase(mLstFiles.get(position).getFileExt())) {
                            holder.imgDriveDocType.setImageResource(R.drawable.type_big_music);
                        } else {
                            holder.imgDriveDocType.setImageResource(R.drawable.type_big_audio);
                        }
                    } else if (mLstFiles.get(position).getFileType().equalsIgnoreCase("image")) {
                        holder.txtDriveDocType.setVisibility(View.GONE);
                        holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_image);
                    } else if (mLstFiles.get(position).getFileExt() != null && mLstFiles.get(position).getFileExt().length() > 0) {
                        // Other types show the first letter of the extension, upper-cased, on a
                        // colour made from the extension: "zip" gives "Z". Without an extension,
                        // the name's first letter and colour are used instead.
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
                // Folders show the folder icon and an arrow, and the arrow's tag name keeps the
                // popup from opening.
                holder.txtDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder.setImageResource(R.drawable.ic_files_folder_black);
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_keyboard_arrow_right);
                holder.iv_more_vert_details.setTag(123456789, "ic_keyboard_arrow_right");
            }
            return convertView;
        }

        /**
         * Rebuilds the visible list from arraylistSearch. A blank query restores every row, and
         * any other query keeps rows whose lower-cased name contains it. Example: with Report,
         * Budget and report2, the query "rep" keeps Report and report2. Because mLstFiles is
         * mFileFinalList, this also changes the fragment's list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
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

        /**
         * No view id is handled here. Row clicks go through the per-row listener set in getView.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;

            }
        }
    }

    //region view holder
    static class ViewHolder {
        public TextView txtDriveDocType;
        public TextView lblDocName;
        public TextView lblDocContact;
        public TextView lblUploadStatus;
        private CircleImageView imgDriveDocType;
        private ImageView imgDriveDocTypeFolder;
        private ImageView imgDriveDocCheck;
        private ImageView imgAccountType, iv_more_vert_details;
    }
    //endregion view holder

    private void fileDeleteActionMethod(FileModel fileModel) {
        // Queues a delete of one file under its FileId. A row that still has an upload status is
        // removed from the table and queued as FilePermanentDelete. Any other row is marked
        // DELETED 1, which keeps it out of queries that require DELETED 0, and is queued as
        // FileTrash. When the network is available, CallOperationQueueAsyncTask is started on the
        // thread pool.
        try {
            mOperationQueueModel.setMainId(fileModel.getFileId());
            if (fileModel.getUploadStatus() != null && fileModel.getUploadStatus().trim().length() > 0) {
                mFileDAO.deleteByField(FileDAO.FILEID, fileModel.getFileId());
                mOperationQueueModel.setOperationName("FilePermanentDelete");
            } else {
                mFileDAO.updateColumnInt(FileDAO.DELETED, 1, FileDAO.FILEID, fileModel.getFileId());
                mOperationQueueModel.setOperationName("FileTrash");
            }
            //add in operation queue
            mOperationQueueDAO.create(mOperationQueueModel);
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            }

        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region callback
    public interface FragmentCallback {
        /**
         * CreateFolderAsyncTask reports its result here. createFolder passes it to changeFragment,
         * where 0 reopens FilesFragment and any other value opens WorkspacesFragment.
         */
        void onTaskDone(int result);
    }
    //endregion callback
}
