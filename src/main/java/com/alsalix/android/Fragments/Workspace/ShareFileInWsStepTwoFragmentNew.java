/*
 * Lets the user pick a file from one service account's locally stored file list and add it to a
 * workspace, browsing into folders along the way. onCreateView builds the list only when the
 * stored "FileSync" setting reports OK; init then reads the fragment arguments and calls
 * populateMainFilesList, which queries FileDAO for the current folder and loads the target
 * WorkspaceModel. Tapping a folder row reloads the list for that folder, while tapping a file
 * writes a pending workspace item, queues a "WorkspaceItemAdd" operation and opens the workspace
 * details screen. FileMainAdapter renders the rows and filters them in place on the same list
 * object the fragment indexes by position, so the row positions and mFileFinalList always line up.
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
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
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
 * Fragment for the second step of sharing a file into a workspace; it is its own item-click
 * listener for the file list and its own click listener for the two floating action buttons.
 */
public class ShareFileInWsStepTwoFragmentNew extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Log tag for every Log call in this class, including those made from the adapter.
	 */
	private static final String TAG = "FilesFragment";

	private IntentFilter mIntentFilterFILE;
	private IntentFilter mIntentFilterWSItemList;

	private FilesRightDrawerAdapter mDriveRightDrawerAdapter;
	private FileRightServiceACDrawerAdapter mDriveRightServiceACDrawerAdapter;

	private PopupWindow popupDialog;
	/**
	 * Service account ids of the rows selected through FileMainAdapter.setNewSelection; kept
	 * parallel to mCheckedFileIdList, one entry per selection.
	 */
	private ArrayList<String> mCheckFileSAIdList;
	private ArrayList<String> mCheckedFileIdList;
	private PreferenceHelper mPreferenceHelper;

	private FileDAO mFileDAO;
	private ArrayList<FileModel> mFileFinalList;

	private static final int PICKFILE_RESULT_CODE = 1;


	/**
	 * Root view returned by onCreateView; it stays null if the settings lookup throws before any
	 * layout is inflated.
	 */
	View convertView;
	public ArrayList<ServiceAccountByUserModel> mServiceAccountList;
	/**
	 * Trail of parent folder ids visited, starting with "" for the root or with the folder passed
	 * in by the home or search screen; each folder opened through onItemClick appends its service
	 * file id.
	 */
	public ArrayList<String> serviceFileIdList;
	/**
	 * Set when the fragment was opened from the home or search screen with a starting folder id.
	 */
	public boolean fromHome;

	public String homeitemfileId;

	private String fieldColsSA;
	private String fetchCols;


	private FloatingActionButton fab_add_ac, fab_create_folder;

	FloatingActionMenu fab_menu;

	private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;

	private Button btnGetLink;
	private Button btnWorkspace;
	private Button btnContacts;
	private Button btnExtra;
	private Button btnCancel;

	private SearchView searchView = null;

	SwipeRefreshLayout srl_file_list;

	private FileMainAdapter mFileAdapter;

	LinearLayout linEmptySearch, ll_file_main;
	private LinearLayout ll_no_filters_result;

	TextView tv_WhyShouldIConnectFiles, tv_not_connected_to_any_file,
			tv_add_sync_share;
	ListView lstdriveMain;

	private SettingsDAO mSettingsDAO;
	private SettingsModel settingsModel;

	StringBuilder sb = new StringBuilder();

	private ServiceAccountByUserDAO mServiceAccountByUserDAO;

	/**
	 * Service account id used as a filter in populateMainFilesList; copied from ServiceAccountID
	 * on each call.
	 */
	private String serviceAccountsString = "";


	/**
	 * Service file id of the folder whose contents are listed now; "" means the root.
	 */
	private String service_ParentFileId;

	TextView tv_line1, tv_line2;
	private OperationQueueDAO mOperationQueueDAO;
	/**
	 * Single queue row reused by fileDeleteActionMethod and onItemClick; each call overwrites only
	 * the fields it sets before passing it to OperationQueueDAO.create, so any other field keeps
	 * its earlier value.
	 */
	private OperationQueueModel mOperationQueueModel;


	private WorkspaceItemDAO mWorkspaceItemDAO;
	private WorkspaceItemModel mWorkspaceItemModel;
	private WorkspaceDAO mWorkspaceDAO;
	/**
	 * Workspace the chosen file is added to; loaded by populateMainFilesList and read by
	 * onItemClick for its id and name.
	 */
	private WorkspaceModel mWorkspaceModel;



	/**
	 * Floating menus whose buttons init shows one after another with growing delays.
	 */
	private List<FloatingActionMenu> menus = new ArrayList<>();
	private Handler mUiHandler = new Handler();

	private int nr=0;

	private MenuItem menuFilter, menuCreateFolder, menuMultiselect, menuSortAlphabetically, menuSortByTime, menuUploadFileFolder;


	/**
	 * Target workspace and source service account, taken from the arguments when the caller is
	 * neither the home nor the search screen; both stay empty otherwise.
	 */
	String WorkspaceID = "", ServiceAccountID = "";


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The file list is built only when the "FileSync" settings row exists and its status is
		// "OK"; any other state shows the sync loading layout, and init is not run.
		mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(
				App.getApp()).getSQLiteDatabase());
		try {
			settingsModel = mSettingsDAO.findFirstByField(
					SettingsDAO.SETTINGS_KEYNAME, "FileSync");

			if (settingsModel != null
					&& settingsModel.getStatus().equalsIgnoreCase("OK")) {
				convertView = inflater.inflate(R.layout.fragment_files, null);

				// Keeps the right-hand drawer locked shut while the file list is on screen.
				MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

				init(convertView);

			} else {
				// No views are looked up for this layout, so the fields init would set stay null.
				convertView = inflater.inflate(R.layout.sync_loading_ui, null);


			}
		} catch (DAOException e) {
			e.printStackTrace();

		}
		// Returns null if the DAO threw on the first call, because convertView was never assigned.
		return convertView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate: ");
		super.onCreate(savedInstanceState);

		// Title is set here and again in onResume, so it is restored after returning from another
		// screen.
		getActivity().setTitle(getResources().getString(R.string.Files));
		setHasOptionsMenu(true);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "inside onStop");
		System.gc();

		// Relocks the right drawer and hides the activity's service account list when the fragment
		// leaves the screen.
		MainActivity.drawer
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.END);

		MainActivity.lv_service_ac.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(R.string.Files);

		if (fab_menu != null) {
			// Hides the floating menu button without animation; fab_menu is null when the loading
			// layout was shown instead of the list.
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

		// Menu items are looked up once here and kept in fields; their visibility is decided at
		// the end of this method.
		inflater.inflate(R.menu.menu_files, menu);

		menuFilter = menu.findItem(R.id.menuOption1).setTitle("Filters")
				.setIcon(R.drawable.ic_filter_list);

		menuCreateFolder= menu.findItem(R.id.menuCreateFolder);
		menuMultiselect= menu.findItem(R.id.menuMultiselect);
		menuSortAlphabetically= menu.findItem(R.id.menuSortAlphabetically);
		menuSortByTime= menu.findItem(R.id.menuSortByTime);
		menuUploadFileFolder= menu.findItem(R.id.menuUploadFileFolder);




		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);

		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
			// Expands the search field as soon as the menu is built, so it shows open rather than
			// as an icon.
			searchItem.expandActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getActivity().getComponentName()));
			searchView.setQueryHint("Search");

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Each keystroke filters the adapter in place; an empty query restores every
					// row.
					String text = newText.toLowerCase(Locale.getDefault());
					if (mFileAdapter != null) {
						mFileAdapter.filter(text);
					}

					return true;
				}
			});
		}


		 // Only the two sort items can become visible, and only when at least one Drive service
		 // account was loaded; every other item stays hidden in both branches.
		 if (mServiceAccountList != null && mServiceAccountList.size() > 0) {
				menuFilter.setVisible(false);
				menuCreateFolder.setVisible(false);
				menuMultiselect.setVisible(false);
				menuSortAlphabetically.setVisible(true);
				menuSortByTime.setVisible(true);
				menuUploadFileFolder.setVisible(false);
			} else {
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


		switch (item.getItemId()) {

		case R.id.menuOption1:
			// Toggles the right navigation drawer: opens it when closed, closes it when open.
			if (!MainActivity.drawer
					.isDrawerOpen(MainActivity.navigationViewright)) {
				MainActivity.drawer
						.openDrawer(MainActivity.navigationViewright);
			} else {
				MainActivity.drawer
						.closeDrawer(MainActivity.navigationViewright);
			}

			break;



		case R.id.menuSortAlphabetically:

			// Clears any search filter first, so mFileFinalList, which the adapter filters in
			// place, holds every file again before it is sorted.
			mFileAdapter.filter("");
			// Case-insensitive ascending sort by name, the same order populateMainFilesList
			// applies.
			Collections.sort(mFileFinalList, new Comparator<FileModel>() {
				@Override
				public int compare(FileModel v1, FileModel v2) {
					return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
				}
			});

			// A new adapter is built so its search copy is taken from the freshly sorted full
			// list.
			mFileAdapter= new FileMainAdapter(getActivity(),
					mFileFinalList);
			lstdriveMain.setAdapter(mFileAdapter);

			break;

		case R.id.menuSortByTime:

			mFileAdapter.filter("");

			// Descending comparison of the stored modified-date strings; the order is newest first
			// only as far as the stored format sorts lexically.
			Collections.sort(mFileFinalList, new Comparator<FileModel>() {
				@Override
				public int compare(FileModel v1, FileModel v2) {
					return v2.getServiceModifiedDate().compareTo(v1.getServiceModifiedDate());
				}
			});

			mFileAdapter= new FileMainAdapter(getActivity(),
					mFileFinalList);
			lstdriveMain.setAdapter(mFileAdapter);

			break;


		case R.id.menuUploadFileFolder:
			Intent intent;
			// Opens the system picker for content of any type; the chosen item comes back in
			// onActivityResult under PICKFILE_RESULT_CODE.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			startActivityForResult(intent, PICKFILE_RESULT_CODE);
			break;



		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}


	public void init(View view) {

		// set filters
		mIntentFilterFILE = new IntentFilter("FilesUpdate");
		mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");



		// Column list passed to selectLikeMultipleResult when loading service accounts.
		fieldColsSA = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + ","
				+ ServiceAccountByUserDAO.SERVICEEMAILID + ","
				+ ServiceAccountByUserDAO.DISPLAYNAME + ","
				+ ServiceAccountByUserDAO.SERVICEUSERNAME + ","
				+ ServiceAccountByUserDAO.SERVICE + ","
				+ ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + ","
				+ ServiceAccountByUserDAO.CHANGEID;
		// Columns fetched for each file row by customQuerySelector in populateMainFilesList.
		fetchCols = FileDAO.NAME + "," + FileDAO.FILEID + ","
				+ FileDAO.SERVICE_MODIFIED_DATE + ","
				+ FileDAO.SERVICE_ACCOUNTID + "," + FileDAO.SERVICE_USERNAME
				+ "," + FileDAO.UPLOAD_STATUS + "," + FileDAO.SERVICE + ","
				+ FileDAO.THUMBNAIL_URL + "," + FileDAO.FILE_TYPE + ","
				+ FileDAO.FILE_EXT + ",," + FileDAO.CHANGEID + ","
				+ FileDAO.HAS_FOLDER + "," + FileDAO.DELETED + ","
				+ FileDAO.AVAILABLE_ONMOK + "," + FileDAO.AVAILABLE_ONSERVICE
				+ "," + FileDAO.DOWNLOAD_COUNT + "," + FileDAO.LENGTH + ","
				+ FileDAO.ISBYTECHANGE + "," + FileDAO.ISAVAILOFFLINE + ","
				+ FileDAO.UPLOAD_PROGRESS + "," + FileDAO.SHARED + ","
				+ FileDAO.IS_THUMBNAIL_DOWNLOADED;



		// The queue and workspace item DAOs share the single database from DbHelper.
		mOperationQueueModel = new OperationQueueModel();
		mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		mWorkspaceItemModel = new WorkspaceItemModel();
		mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());

		ll_file_main = (LinearLayout) view.findViewById(R.id.ll_file_main);

		linEmptySearch = (LinearLayout) view.findViewById(R.id.linEmptySearch);
		ll_no_filters_result = (LinearLayout) view.findViewById(R.id.ll_no_filters_result);

		tv_not_connected_to_any_file = (TextView) view
				.findViewById(R.id.tv_not_connected_to_any_file);
		tv_add_sync_share = (TextView) view.findViewById(R.id.tv_add_sync_share);

		fab_menu = (FloatingActionMenu) view.findViewById(R.id.fab_menu);
		fab_add_ac = (FloatingActionButton) view.findViewById(R.id.fab_add_ac);
		fab_create_folder = (FloatingActionButton) view.findViewById(R.id.fab_create_folder);


		fab_add_ac.setOnClickListener(this);
		fab_create_folder.setOnClickListener(this);



		// Only fab_menu is added, so the loop below schedules exactly one delayed show at 400 ms;
		// each further menu would wait 150 ms longer than the one before.
		menus.add(fab_menu);

		//init the menu button state - used for temporary hide menu button when we scrolling
		fab_menu.hideMenuButton(true);
		//show menu button with little delay for each menu button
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



		// The whole floating menu is hidden on this screen right after its delayed show was
		// scheduled.
		fab_menu.setVisibility(View.GONE);


		tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
		tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
		Methods.setFont(getActivity(), tv_line1,
				AlsalixValues.ROBOTO_MEDIUM);
		Methods.setFont(getActivity(), tv_line2,
				AlsalixValues.ROBOTO_LIGHT);


		srl_file_list = (SwipeRefreshLayout) view.findViewById(R.id.srl_file_list);

		srl_file_list.setColorSchemeResources(R.color.colorPrimary  );

		// Pull-to-refresh only stops the spinner; it does not reload the list.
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


				// Captures the menu's current scroll offset so the menu can be animated back to
				// it.
				int btn_initPosY = fab_menu.getScrollY();

				// While the finger drags the list, the menu slides 250 pixels down; any other
				// state animates it back to the captured offset.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					fab_menu.animate().cancel();
					fab_menu.animate().translationYBy(250);
				} else {
					fab_menu.animate().cancel();
					fab_menu.animate().translationY(btn_initPosY);
				}


				// Image loading pauses during a fling and resumes in every other scroll state, so
				// thumbnails are not fetched for rows that fly past.
				if (scrollState == SCROLL_STATE_FLING) {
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



		// These lists are created before any population call below, which adds to and replaces
		// them.
		mFileFinalList = new ArrayList<>();
		serviceFileIdList = new ArrayList<>();

		mCheckedFileIdList = new ArrayList<>();
		mCheckFileSAIdList = new ArrayList<>();
		mDriveRightDrawerList = new ArrayList<>();

		// Must run before populateMainFilesList, which reads mServiceAccountList.size() to decide
		// whether the empty-account view shows.
		populateRightDrawerListAC();


		mPreferenceHelper = new PreferenceHelper(getActivity());
		// mFileDAO is created here, before the populateMainFilesList calls that use it.
		mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(
				getActivity()).getSQLiteDatabase());



		// The "FromActivity" argument picks the starting folder: home and search pass a
		// "FolderId", any other caller passes workspace and service account ids and starts at the
		// root "".
		if (getArguments() != null) {
			if ("HomeActivity"
					.equalsIgnoreCase(getArguments().getString("FromActivity"))) { // called
																					// from
																					// home
				homeitemfileId = getArguments().getString("FolderId");
				fromHome = true;
				serviceFileIdList.add(homeitemfileId);
				// ServiceAccountID is still empty on this route, so populateMainFilesList skips
				// its query and the list stays as init created it.
				populateMainFilesList(homeitemfileId);
			} else if ("SearchActivity".equalsIgnoreCase(getArguments()
					.getString("FromActivity"))) { // called from search
				homeitemfileId = getArguments().getString("FolderId");
				fromHome = true;
				serviceFileIdList.add(homeitemfileId);
				populateMainFilesList(homeitemfileId);
			} else {

				// These ids are stored before populateMainFilesList runs, which needs both for its
				// file query and workspace lookup.
				WorkspaceID = getArguments().getString("WorkspaceID");
				ServiceAccountID = getArguments().getString("ServiceAccountID");

				serviceFileIdList.add("");
				populateMainFilesList("");
			}
		} else {
			// Without arguments the list starts at the root with empty ids.
			serviceFileIdList.add("");
			populateMainFilesList("");
		}


		Methods.setFont(getActivity(), tv_WhyShouldIConnectFiles,
				AlsalixValues.ROBOTO_REGULAR);


	}

	@Override
	public void onClick(View v) {
		// Only the two floating buttons are handled; create folder just closes the menu with
		// animation.
		switch (v.getId()) {
		case R.id.fab_add_ac:
			Intent intAddDrive = new Intent(getActivity(), AddDrivesAccountActivity.class);
			startActivity(intAddDrive);

			break;

		case R.id.fab_create_folder:
			fab_menu.close(true);

		break;




		}
	}


	/**
	 * Replaces the container with the files list for tag 0 and with the workspaces list for any
	 * other value, adding the transaction to the back stack.
	 */
	public void changeFragment(int tag) {
		if (tag == 0) {
			fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(), true, 0, null, null);

		} else {
			fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), true, 0, null, null);
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the file picker result is handled; a confirmed pick opens UploadFileStepOne with
		// the resolved path under "FileURI", which may be null when the path could not be
		// resolved.
		switch (requestCode) {
			case PICKFILE_RESULT_CODE:
				if (resultCode== Activity.RESULT_OK) {

					Uri uri = data.getData();
					String FilePath = getPath(uri);

					Bundle b = new Bundle();
					b.putString("FileURI", FilePath);
					fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new UploadFileStepOne(), true, 0, b, "UploadFileStepOne");


				}
				break;


		}
	}

	/**
	 * Turns a picked Uri into a file system path: "content" Uris are resolved through the "_data"
	 * column, "file" Uris give their path directly, and any other scheme gives null.
	 */
	private String getPath(Uri contentUri) {
		String path = null;


		if ("content".equalsIgnoreCase(contentUri.getScheme())) {
			String[] proj = { "_data" };
			Cursor cursor = null;
			try {
				cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
				// Throws when the provider has no "_data" column; the catch below then returns
				// null, and the finally still closes the cursor.
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		// Reached when the scheme is neither "content" nor "file", or when the content cursor has
		// no first row; path is still null then.
		return path;


	}



	/**
	 * Loads the user's service accounts whose service modes match "Drive"; on a DAO error the list
	 * stays empty, which later makes populateMainFilesList show the empty-account view.
	 */
	private void populateRightDrawerListAC() {

		mServiceAccountList = new ArrayList<>();
		mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		try {

			mServiceAccountList = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAO.selectLikeMultipleResult(
							ServiceAccountByUserDAO.SERVICE_MODES, "Drive",
							null, fieldColsSA);

		} catch (DAOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * It will set the Main List of the Files
	 *
	 */
	public void populateMainFilesList(String serviceParentFileId) {

		// Remembered so other code knows which folder is on screen.
		service_ParentFileId = serviceParentFileId;

		String fileTypeFilter = "";


		// A null parent id skips the query and only shows the creating-folder toast, but the
		// current list is still sorted and shown below.
		if (serviceParentFileId != null) {
			try {

				// The root keeps the generic Files title; a sub-folder shows its own name and
				// turns off the drawer indicator.
				if (serviceParentFileId.equals("")) {
					getActivity().setTitle(getResources().getString(R.string.Files));
				} else {
					FileModel fileModel = mFileDAO.findFirstByField(
							FileDAO.SERVICE_FILEID, serviceParentFileId);

					getActivity().setTitle(fileModel.getName());

					MainActivity.toggle.setDrawerIndicatorEnabled(false);
				}


					// fileTypeFilter is always empty here, so the query runs exactly when a
					// service account id was passed in.
					serviceAccountsString = ServiceAccountID;


					if ((fileTypeFilter == null || fileTypeFilter.trim()
							.length() == 0)
							&& serviceAccountsString.trim().length() > 0) {

						String[] fieldNames = { FileDAO.SERVICE_PARENT_FOLDERID,
								FileDAO.DELETED, FileDAO.SERVICE_ACCOUNTID };
						// Selects the non-deleted files in the current folder that belong to the
						// given service account.
						String[] fieldValues = { serviceParentFileId, "0",
								serviceAccountsString };

						// The result replaces mFileFinalList, so a new list object is handed to
						// the adapter built at the end of this method.
						mFileFinalList = (ArrayList<FileModel>) mFileDAO
								.customQuerySelector(fieldNames, fieldValues,
										FileDAO.FILE_TYPE,
										fileTypeFilter.toLowerCase(), null,
										fetchCols);



						// The target workspace is loaded only on this path, so it stays unset when
						// no service account id was given.
						mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper
								.getInstance(getActivity()).getSQLiteDatabase());
						mWorkspaceModel = new WorkspaceModel();

							mWorkspaceModel = mWorkspaceDAO.findFirstByField(
									WorkspaceDAO.WSID, WorkspaceID);



					}

			} catch (DAOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
		}




		// Case-insensitive ascending by name, for example "b.txt" before "C.pdf".
		Collections.sort(mFileFinalList, new Comparator<FileModel>() {
			@Override
			public int compare(FileModel v1, FileModel v2) {
				return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
			}
		});



		// The empty-account view depends on the Drive accounts loaded by
		// populateRightDrawerListAC, not on the file list.
		if (mServiceAccountList.size() > 0) {
			linEmptySearch.setVisibility(View.GONE);
		} else {
			linEmptySearch.setVisibility(View.VISIBLE);
		}

		// An empty folder shows the no-results panel with "No Files".
		if (mFileFinalList.size() > 0) {
			ll_no_filters_result.setVisibility(View.GONE);
		} else {
			ll_no_filters_result.setVisibility(View.VISIBLE);
			tv_line1.setText("No Files");
			tv_line2.setText("");
		}






		// The adapter keeps mFileFinalList itself as its row list and copies it for searching, so
		// later filtering changes mFileFinalList in place.
		mFileAdapter = new FileMainAdapter(getActivity(),
				mFileFinalList);
		lstdriveMain.setAdapter(mFileAdapter);



	}

	/**
	 * Shows a share popup for the given file id or comma-separated ids; workspace sharing opens a
	 * dialog and mail sharing replaces the screen.
	 */
	private void showBackShareOptions(final String itemType, String position) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popup = inflater.inflate(R.layout.fragment_optionmore_popup,
				null, false);
		// popupDialog is kept in a field so every handler below can dismiss it.
		popupDialog = PopUpHelper.showPopup(getActivity(), popup);

        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

		LinearLayout ll_workspace = (LinearLayout) popup
				.findViewById(R.id.ll_workspace);
		LinearLayout ll_mail = (LinearLayout) popup.findViewById(R.id.ll_mail);
		LinearLayout ll_main = (LinearLayout) popup.findViewById(R.id.ll_main);

		btnGetLink = (Button) popup.findViewById(R.id.btnOption1);

		btnWorkspace = (Button) popup.findViewById(R.id.btnOption2);

		btnContacts = (Button) popup.findViewById(R.id.btnOption3);

		btnExtra = (Button) popup.findViewById(R.id.btnOption4);
		// Only the workspace and mail options remain visible; the extra, cancel and get-link
		// buttons are hidden.
		btnExtra.setVisibility(View.GONE);

		btnCancel = (Button) popup.findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.GONE);

		btnGetLink.setVisibility(View.GONE);
		btnGetLink.setText(getString(R.string.get_link));
		btnWorkspace.setText(getString(R.string.workspace));
		btnContacts.setText(getString(R.string.email));

		// Tapping the popup background closes it.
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
				// Both branches pass the id string unchanged under "ShareFileIDtoWS", whether it
				// holds one id or several.
				if (itemType.contains(",")) {
					bundle.putString("ShareFileIDtoWS", itemType);
					drivesFragmentShare.setArguments(bundle);

				} else {
					bundle.putString("ShareFileIDtoWS", itemType);
					drivesFragmentShare.setArguments(bundle);
				}

				drivesFragmentShare.show(getActivity()
						.getSupportFragmentManager(), "ShareFileItemDialog");
				popupDialog.dismiss();

			}
		});

		// Mail sharing replaces the screen with the mail share fragment, passing the ids and the
		// "File" origin, without adding to the back stack.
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
			public void onClick(View v) {

				popupDialog.dismiss();

			}
		});

	}

	/**
	 * Deletes a file locally and queues the matching server operation, then runs the queue at once
	 * when the network is available.
	 */
	private void fileDeleteActionMethod(FileModel fileModel) {
		try {
			mOperationQueueModel.setMainId(fileModel.getFileId());
			// A file with an upload status is removed from the table and queued as
			// "FilePermanentDelete"; any other file is only flagged DELETED = 1 and queued as
			// "FileTrash".
			if (fileModel.getUploadStatus() != null
					&& fileModel.getUploadStatus().trim().length() > 0) {
				mFileDAO.deleteByField(FileDAO.FILEID, fileModel.getFileId());
				mOperationQueueModel
						.setOperationName("FilePermanentDelete");
			} else {
				mFileDAO.updateColumnInt(FileDAO.DELETED, 1, FileDAO.FILEID,
						fileModel.getFileId());
				mOperationQueueModel
						.setOperationName("FileTrash");
			}
			// The queue row must be stored before the task starts, because the task works from the
			// stored queue.
			mOperationQueueDAO.create(mOperationQueueModel);
			if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
				new CallOperationQueueAsyncTask(getActivity())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} catch (DAOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a row tap: folders reload the list for that folder, files are added to the target
	 * workspace.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {

			FileModel mFileModel;

			int position = pos;

			// Re-reads the tapped row from the database by file id, so the decision uses the
			// stored folder flag and upload status; position indexes mFileFinalList, which matches
			// the visible, possibly filtered rows.
			mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID,
                    mFileFinalList.get(position).getFileId());

			Log.d(TAG, "onItemClick: getUploadStatus "+mFileModel.getUploadStatus());

			if (mFileModel.isHasFolder()) {
				String serviceFileId = mFileModel.getServiceFileId();
				// A folder without a service file id is not added to the trail, but the list is
				// still reloaded with a null parent.
				if (serviceFileId != null) {
					serviceFileIdList.add(serviceFileId);
				}
				populateMainFilesList(mFileModel.getServiceFileId());

			} else {


					try {

						// The creator shown on the new item is built from the first stored login
						// row.
						AuthenticationLoginModel mLoginModel = new AuthenticationLoginModel();
						AuthenticationLoginDAO mLoginDAO = new AuthenticationLoginDAO(
								getActivity(), DbHelper.getInstance(
										getActivity()).getSQLiteDatabase());
						mLoginModel = mLoginDAO.getFirstRowData();
						CreatedBy1 mCreatedBy = new CreatedBy1();
						// Falls back to the part of the user name before the "@"; a user name
						// without "@" makes indexOf return -1, substring throws, and the catch
						// below shows the failure toast.
						if (mLoginModel.getDisplayName() != null
								&& mLoginModel.getDisplayName().trim().length() > 0) {
							mCreatedBy.setDisplayName(mLoginModel
									.getDisplayName());
						} else {
							mCreatedBy.setDisplayName(mLoginModel
									.getUserName().substring(
											0,
											mLoginModel.getUserName().trim()
													.indexOf("@")));
						}
						mCreatedBy.setEmailId(mLoginModel.getUserName());
						mCreatedBy.setPhotoUrl(mLoginModel.getPhotoUrl());
						mCreatedBy.setUserId(mLoginModel.getUserId());

						// add to table
						String randomNo = String.valueOf(Math.random() * 10);
						// randomNo is a string form of a double in [0, 10) from Math.random() *
						// 10; it becomes both the local item id and the queue row's main id, which
						// links the two.
						mWorkspaceItemModel.setFile(mFileModel);
						mWorkspaceItemModel.setAddedOn(String.valueOf(System
								.currentTimeMillis()));
						// Any exception thrown while this item is built or stored, such as one
						// from an unset workspace, ends in the toast below with no navigation.
						mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
						mWorkspaceItemModel.setCreatedBy(mCreatedBy);
						mWorkspaceItemModel.setItemType("File");
						mWorkspaceItemModel.setTitle(mFileModel.getName());
						mWorkspaceItemModel.setWsItemId(randomNo);
						mWorkspaceItemModel.setItemId(mFileModel.getFileId());
						mWorkspaceItemModel.setSnippet(String.valueOf(mFileModel.getLength()));
						mWorkspaceItemModel.setFileType(mFileModel.getFileType());
						mWorkspaceItemModel.setItemUpdated(false);
						mWorkspaceItemModel.setTimestamp(String.valueOf(System
								.currentTimeMillis()));
						// The item is stored as "Pending" and not updated, so it shows in the
						// workspace before the server confirms it.
						mWorkspaceItemModel
								.setActionCompletedStatus("Pending");

						// Local row first, queue entry second; both carry the same randomNo.
						mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

						// build the request for the operation queue
						WorkspaceItemReqModel mReq = new WorkspaceItemReqModel();
						// The request holds the same ids, title and size snippet as the local item
						// and is serialized with Gson into the queue row below.
						mReq.setItemType("File");
						mReq.setWsId(mWorkspaceModel.getWsId());
						mReq.setCreatedBy(mCreatedBy);
						mReq.setWsItemId(randomNo);
						mReq.setItemId(mFileModel.getFileId());
						mReq.setTitle(mFileModel.getName());
						mReq.setSnippet(String.valueOf(mFileModel.getLength()));

						mOperationQueueModel
								.setOperationName("WorkspaceItemAdd");

						// The JSON string is what the queue task later sends for
						// "WorkspaceItemAdd".
						Gson gson = new Gson();
						String jsonString = gson.toJson(mReq);
						mOperationQueueModel.setMainId(randomNo);
						mOperationQueueModel.setJsonString(jsonString);

						// calling operation queue
						mOperationQueueDAO.create(mOperationQueueModel);

						// check for internet and call webservice.
						if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
							// Without network the row stays queued for a later run of the queue
							// task.
							new CallOperationQueueAsyncTask(getActivity())
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}

						// Opens the details of the workspace the file was just added to, without
						// adding this step to the back stack.
						Bundle b = new Bundle();
						b.putString("WorkspaceName", mWorkspaceModel.getName());
						b.putString("WorkspaceID", mWorkspaceModel.getWsId());
						fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceDetailsFragmentNew(), false, 0, b, null);

					} catch (DAOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Methods.longToast("Could not add the file", getActivity());
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Opens a downloaded file in an external viewer; the file is expected at
	 * FULLPATHSAVEDFILES/<fileId>.<fileExt>.
	 */
	private void openFileIntent(int position) {

		System.gc();

		File lastDot = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES
				+ "/" + mFileFinalList.get(position).getFileId()
				+ "."+mFileFinalList.get(position).getFileExt()
				);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(lastDot);
		String fileExt;
		// MIME type is derived from the extension, or from the file type when the extension is
		// null or empty.
		if(mFileFinalList.get(position).getFileExt()!=null && !mFileFinalList.get(position).getFileExt().equals("")){
			fileExt = mFileFinalList.get(position).getFileExt();
		}else{
			fileExt = mFileFinalList.get(position).getFileType();
		}
		Log.d(TAG, "onItemClick: openFileIntent fileExt " + mFileFinalList.get(position).getFileExt());
		Log.d(TAG, "onItemClick: openFileIntent fileType " + fileExt);

		// The viewer is started as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(data, Methods.getDataAndType(fileExt));

		startActivity(intent);

	}

	/**
	 * Returns the MIME type MimeTypeMap knows for the URL's lowercased extension, or null when the
	 * extension is unknown.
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
	 * Callback for reporting a finished task by change id.
	 */
	public interface FragmentCallback {
		public void onTaskDone(int changeId);
	}

	/**
	 * Caches a row's child views so getView looks them up once per inflated row.
	 */
	static class ViewHolder {
        private ImageView imgDriveDocTypeFolder;
		private CircleImageView imgDriveDocType;
		private ImageView imgDriveDocCheck;
		public TextView txtDriveDocType, lblDocName, lblDocContact,
				lblUploadStatus;
		private ImageView imgAccountType;
		private ImageView iv_more_vert_details;

	}

	/**
	 * List adapter for the file rows; it also records selections in the fragment's id lists and
	 * opens the per-row share and details menu.
	 */
	public class FileMainAdapter extends BaseAdapter implements
            android.view.View.OnClickListener {

		private Button btnCopy, btnDelete, btnDetails;
		private Button btnExtra;
		private Button btnCancel;
		/**
		 * mLstFiles is the caller's list object itself, shown and filtered in place;
		 * arraylistSearch is the full copy filtering restores from.
		 */
		private ArrayList<FileModel> mLstFiles, arraylistSearch;
		private Context mContext;
		private DisplayImageOptions options;


		/**
		 * Holder of the row bound last; getView reassigns it on every call.
		 */
		private ViewHolder holder;

		/**
		 * No adapter-level clicks are handled; every view id falls into the default branch.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				return;
			}
		}

		/**
		 * Builds the adapter on the given list and snapshots it for searching.
		 */
		public FileMainAdapter(Context context, ArrayList<FileModel> fileList) {
			this.mContext = context;
			mLstFiles = new ArrayList<FileModel>();
			mLstFiles.clear();
			// The empty list created just above is replaced at once by the caller's list, so
			// changes made here appear in the fragment's mFileFinalList.
			mLstFiles = fileList;

			arraylistSearch = new ArrayList<FileModel>();
			arraylistSearch.addAll(mLstFiles);

			// Thumbnails show the workspace icon while loading, for an empty URI and on failure;
			// they are cached on disk but not in memory, decoded as RGB_565 and scaled exactly.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							R.drawable.ic_new_workspace_icon)
					.showImageForEmptyUri(
							R.drawable.ic_new_workspace_icon)
					.showImageOnFail(
							R.drawable.ic_new_workspace_icon)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
		}

		public int getCount() {
			return mLstFiles.size();
		}

		public Object getItem(int pos) {
			return mLstFiles.get(pos);
		}

		/**
		 * Row ids are the row positions.
		 */
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Appends the row's file id and service account id to the fragment's selection lists;
		 * calling it twice for a row adds both ids twice, and value is not read.
		 */
		public void setNewSelection(int position, boolean value) {
			mCheckedFileIdList.add(mLstFiles.get(position).getFileId());
			mCheckFileSAIdList.add(mLstFiles.get(position)
					.getServiceAccountId());
			notifyDataSetChanged();
		}

		/**
		 * Returns the model at the position; get throws for an index outside the list.
		 */
		public FileModel isPositionChecked(int position) {
			FileModel result = mLstFiles.get(position);
			if (result == null) {
				result = null;
			}
			return result;
		}

		/**
		 * Removes the first matching entry of each id; the guard skips position 0, so its ids stay
		 * in the lists.
		 */
		public void removeSelection(int position) {
			if (position > 0) {
				mCheckedFileIdList.remove(mLstFiles.get(position).getFileId());
				mCheckFileSAIdList.remove(mLstFiles.get(position)
						.getServiceAccountId());
			}
			notifyDataSetChanged();
		}

		/**
		 * Empties both selection lists and redraws the rows.
		 */
		public void clearSelection() {
			mCheckedFileIdList.clear();
			mCheckFileSAIdList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Binds one row: name, modified text, upload status, service badge, and either a folder
		 * icon, a thumbnail, a type icon or a coloured letter.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater layout = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Row views and their click listener are created only for a new row; recycled rows
			// reuse the holder stored in the view's tag.
			if (convertView == null) {
				convertView = layout.inflate(R.layout.row_files_new, null,
						false);
				holder = new ViewHolder();

				holder.imgDriveDocType = (CircleImageView) convertView
						.findViewById(R.id.imgDriveDocType);

                holder.imgDriveDocTypeFolder = (ImageView) convertView
                        .findViewById(R.id.imgDriveDocTypeFolder);


				holder.lblDocName = (TextView) convertView
						.findViewById(R.id.lblDocName);
				holder.lblDocContact = (TextView) convertView
						.findViewById(R.id.lblDocContact);
				holder.imgDriveDocCheck = (ImageView) convertView
						.findViewById(R.id.imgDriveDocCheck);
				holder.txtDriveDocType = (TextView) convertView
						.findViewById(R.id.txtDriveDocType);
				holder.imgAccountType = (ImageView) convertView
						.findViewById(R.id.imgAccountType);
				holder.lblUploadStatus = (TextView) convertView
						.findViewById(R.id.lblUploadStatus);

				holder.iv_more_vert_details = (ImageView) convertView
						.findViewById(R.id.iv_more_vert_details);
				// The plain tag holds the row position read by the click handler; the key
				// 123456789 tag, set further down, marks which icon the button shows.
				holder.iv_more_vert_details.setTag(position);
				holder.iv_more_vert_details.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {


						Log.d(TAG, "onClick: click on iv_more_vert_details pos " + v.getTag());

						final int pos;

						// Only the "ic_more_vert" marker opens the popup; folder rows carry
						// "ic_keyboard_arrow_right", which this handler ignores.
						if (v.getTag(123456789).toString().equals("ic_more_vert")) {

							PopupMenu popup;
							pos = (int) v.getTag();
							popup = new PopupMenu(mContext, v);

							//inflating menu from xml resource
							popup.getMenuInflater().inflate(R.menu.menu_files_more, popup.getMenu());

							//adding click listener
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {


										case R.id.file_shareAction:

											if (!String.valueOf(pos).toString().isEmpty()) {
												// Opens the share popup for the file at the tagged
												// position.
												showBackShareOptions(mFileFinalList.get(pos).getFileId(), "");
											}

											break;
										case R.id.file_details:
											// Passes the row's details as strings to
											// FileDetailsFragment, which is added to the back
											// stack.
											Bundle b = new Bundle();
											b.putString("name", mFileFinalList
													.get(pos).getName());
											b.putString("type", mFileFinalList
													.get(pos).getFileType());
											b.putString("size", String
													.valueOf(mFileFinalList.get(
															pos).getLength()));
											b.putString("modified", mFileFinalList
													.get(pos)
													.getServiceModifiedDate());
											b.putString("service", mFileFinalList
													.get(pos).getService());
											b.putString(
													"downloads",
													String.valueOf(mFileFinalList
															.get(pos)
															.getDownloadCount()));
											b.putString(
													"permissions",
													mFileFinalList
															.get(pos)
															.getServicePermission());
											b.putString(
													"offline_available",
													mFileFinalList.get(pos)
															.getName());
											fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FileDetailsFragment(), true, 0, b, "FileDetailsFragment");
											break;


									}

									return true;
								}
							});


							popup.show();//showing popup menu
						}

					}
				});

				// The holder is stored on the row view so a recycled row can skip the lookups
				// above.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows without a timestamp keep the text left by any previous binding of the recycled
			// view.
			if (mLstFiles.get(position).getTimestamp() != null) {
				holder.lblDocContact.setText("Modified on "
						+ Methods.getDispalyDateHeaderworkspaceItem((mLstFiles
						.get(position).getTimestamp())));
			}

			holder.lblDocName.setText(mLstFiles.get(position).getName());
			// A non-blank upload status is shown on the row; otherwise the label stays in the
			// layout but invisible.
			if (mLstFiles.get(position).getUploadStatus() != null
					&& mLstFiles.get(position).getUploadStatus().trim()
					.length() > 0) {
				holder.lblUploadStatus.setVisibility(View.VISIBLE);
				holder.lblUploadStatus.setText(mLstFiles.get(position)
						.getUploadStatus());
			} else {
				holder.lblUploadStatus.setVisibility(View.INVISIBLE);
			}

			// Maps the service name to its badge, ignoring case; "office365" and "odbusiness"
			// share one badge, and any unlisted service falls back to the sharepoint badge.
			if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("gmail")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_drive);
			} else if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("office365")
					|| mLstFiles.get(position).getService()
					.equalsIgnoreCase("odbusiness")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_office365);
			} else if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("hotmail")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_onedrive);
			} else if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("boxdrive")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_box);
			} else if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("dropboxdrive")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_dropbox);
			} else if (mLstFiles.get(position).getService()
					.equalsIgnoreCase("sharepoint")) {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_sharepoint);
			} else {
				holder.imgAccountType
						.setImageResource(R.drawable.type_small_border_sharepoint);
			}

			// Folders show the folder image and an arrow button, and hide both file type views.
			if (mLstFiles.get(position).isHasFolder()) {

				holder.txtDriveDocType.setVisibility(View.GONE);
				holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder
                        .setImageResource(R.drawable.ic_files_folder_black);
                holder.iv_more_vert_details.setVisibility(View.VISIBLE);
				holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_keyboard_arrow_right);
				// This marker value keeps the arrow button from opening the file popup.
				holder.iv_more_vert_details.setTag(123456789, "ic_keyboard_arrow_right");


			} else {


                // File rows mark the button as the more menu but hide it.
                holder.iv_more_vert_details.setBackgroundResource(R.drawable.ic_more_vert);
                holder.iv_more_vert_details.setTag(123456789, "ic_more_vert");
                holder.iv_more_vert_details.setVisibility(View.GONE);

				holder.imgDriveDocTypeFolder.setVisibility(View.GONE);


                // A non-blank thumbnail URL loads the small local thumbnail path from
                // Methods.getThumbnailFilePath instead of the type icon.
                if (mLstFiles.get(position).getThumbnailUrl() != null
						&& mLstFiles.get(position).getThumbnailUrl().trim()
								.length() > 0) {
					holder.txtDriveDocType.setVisibility(View.GONE);
					holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            Methods.getThumbnailFilePath(getActivity(),
                                    "File", mLstFiles.get(position).getFileId(),
                                    "small"), holder.imgDriveDocType,
                            options, new SimpleImageLoadingListener() {
								boolean cacheFound;

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									// Records at load start whether the image was already in the
									// memory or disk cache.
									List<String> memCache = MemoryCacheUtils
											.findCacheKeysForImageUri(
													imageUri,
													ImageLoader.getInstance()
															.getMemoryCache());
									cacheFound = !memCache.isEmpty();
									if (!cacheFound) {
										File discCache = DiskCacheUtils
												.findInCache(
														imageUri,
														ImageLoader
																.getInstance()
																.getDiscCache());
										if (discCache != null)
											cacheFound = discCache.exists();
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// For an image found in a cache, the memory entry is dropped
									// when the network is available and the image is displayed
									// again from its URI.
									if (cacheFound) {
										if (AlsalixValues.Commons
												.IS_NETWORK_AVAILABLE()) {
											MemoryCacheUtils
													.removeFromCache(
															imageUri,
															ImageLoader
																	.getInstance()
																	.getMemoryCache());
										}
										ImageLoader.getInstance()
                                                .displayImage(imageUri,
                                                        (ImageView) view);
									}
								}
							});
				} else {
					// Without a thumbnail, the known file types get fixed icons, compared ignoring
					// case.
					if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("doc")) {

						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType
                                .setImageResource(R.drawable.type_big_word);
					} else if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("sheet")) {

						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType
                                .setImageResource(R.drawable.type_big_doc);
					} else if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("ppt")) {

						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType
                                .setImageResource(R.drawable.type_big_ppt);
					} else if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("pdf")) {

						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType
                                .setImageResource(R.drawable.type_big_pdf);
					} else if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("audio")) {
						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
						// Audio files with the "mp3" extension get the music icon; other audio
						// gets the generic audio icon.
						if ("mp3".equalsIgnoreCase(mLstFiles.get(position)
								.getFileExt())) {
							holder.imgDriveDocType
									.setImageResource(R.drawable.type_big_music);
						} else {
							holder.imgDriveDocType
									.setImageResource(R.drawable.type_big_audio);
						}
					} else if (mLstFiles.get(position).getFileType()
							.equalsIgnoreCase("image")) {

						holder.txtDriveDocType.setVisibility(View.GONE);
						holder.imgDriveDocType.setVisibility(View.VISIBLE);
                        holder.imgDriveDocType
                                .setImageResource(R.drawable.type_big_image);
					} else if (mLstFiles.get(position).getFileExt() != null
							&& mLstFiles.get(position).getFileExt().length() > 0) {

						// Other files show the first letter of their extension on a coloured
						// circle, for example "zip" shows "Z".
						holder.txtDriveDocType.setVisibility(View.VISIBLE);
						holder.imgDriveDocType.setVisibility(View.GONE);
						holder.txtDriveDocType.setText(mLstFiles.get(position)
								.getFileExt().substring(0, 1).toUpperCase());
						holder.txtDriveDocType.setBackground(Methods
								.setCircleColor(mContext, mLstFiles.get(
										position).getFileExt()));

					} else {
						// With no extension, the first letter of the file name is used, coloured
						// by the name.
						holder.txtDriveDocType.setVisibility(View.VISIBLE);
						holder.imgDriveDocType.setVisibility(View.GONE);
						holder.txtDriveDocType.setText(mLstFiles.get(position)
								.getName().substring(0, 1).toUpperCase());
						holder.txtDriveDocType.setBackground(Methods
								.setCircleColor(mContext, mLstFiles.get(
										position).getName()));
					}
				}

			}

			return convertView;
		}








		/**
		 * Filters the rows in place: clears mLstFiles, which is the fragment's mFileFinalList, and
		 * refills it from the full copy.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			mLstFiles.clear();
			// A blank query restores every row in the snapshot's order.
			if (charText.trim().length() == 0) {
				mLstFiles.addAll(arraylistSearch);
			} else {
				// Case-insensitive substring match on the name; for example "rep" keeps "Q3
				// Report.pdf".
				for (FileModel wp : arraylistSearch) {
					if (wp.getName()
							.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						mLstFiles.add(wp);
					}
				}
			}
			notifyDataSetChanged();
		}

	}

}
