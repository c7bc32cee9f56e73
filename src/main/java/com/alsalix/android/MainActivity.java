/*
 * Hosts the main screen: a toolbar, a left navigation drawer, a right drawer, and a container
 * whose fragment is swapped by drawer picks, notification extras and back presses. onCreate first
 * looks for a stored login row and, if there is none, hands off to the splash or login screen.
 * With a login it may start background sync, inflates the layout and runs init, which wires the
 * drawers and opens the workspaces list. Drawer picks are queued in mPendingRunnable and run only
 * once the left drawer has finished closing. Back-stack changes switch the toolbar between
 * hamburger and arrow through syncActionBarArrowState, and onBackPressed steps back through folder
 * history in the file-browsing fragments before it leaves.
 */
package com.alsalix.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.Activity.SplashScreen.SplashScreenActivity;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Attachment.AttachmentFragment;
import com.alsalix.android.Fragments.Contacts.ContactsFragment;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Search.SearchFragment;
import com.alsalix.android.Fragments.Settings.FragmentMainSettings;
import com.alsalix.android.Fragments.Workspace.ShareFileInWsStepTwoFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {
    private static final String TAG = "MainActivity";
    /**
     * Views and helpers kept in public static fields so other classes can reach them without a
     * reference to this activity; they are assigned in init and hold the values from the most
     * recent init call.
     */
    public static DrawerLayout drawer;
    public static TextView filterHeader, btnSourceFilter;
    public static ListView lv_service_ac;
    /**
     * Set to this activity in init and used as the context for the local broadcast and the file
     * lookup below.
     */
    public static Context mContext;
    public static Toolbar toolbar;
    public static ListView menuList;
    public static ActionBarDrawerToggle toggle;
    ImageView tvProfileName;
    public static ActionBar actionBar;
    public static FragmentManager fragmentManager;
    public static NavigationView navigationViewright;
    public static ScrollView sv_navigationview;
    PreferenceHelper mPreferenceHelper;
    TextView tv_display_name, tv_email_id;
    NavigationView navigationView;
    View parent_layout;
    /**
     * Tag for the next fragment commit; the navigation runnable and onBackPressed write it before
     * replacing the container.
     */
    String fragmentTag = "";
    /**
     * Created together with the activity, so its runnables run on the main thread where fragment
     * transactions are allowed.
     */
    Handler mHandler = new Handler();
    /**
     * Drawer selection waiting for the left drawer to finish closing; onDrawerClosed posts it once
     * and then clears it, so each pick runs at most once.
     */
    Runnable mPendingRunnable;
    private TextView lbllongtext1;
    // Active fragment
    private Fragment fragment = null;
    private AuthenticationLoginDAO mLoginDAO;
    private AuthenticationLoginModel mLoginModel;
    // Callback for FragmentManager's back stack entry changes. Here we will need to be able to update
    // the state of the hamburger when the user navigates to a fragment that wouldn't be included in
    // MainActivity's list of drawer fragments.
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            syncActionBarArrowState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mPreferenceHelper = new PreferenceHelper(App.getApp());
        // Used only to read the first row; a null result, or a DAOException swallowed below, both
        // send the user to splash or login.
        mLoginDAO = new AuthenticationLoginDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            mLoginModel = mLoginDAO.getFirstRowData();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // No stored login: the layout is never inflated and init never runs, so the static views
        // stay unset and onDestroy removes a listener that was never added.
        if (mLoginModel == null) {
            Intent intent;
            // The preference flag chooses the screen: when it is unset the splash screen opens,
            // otherwise the login selector opens.
            if (!this.mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_FIRST_TIME_INSTALLED)) {
                intent = new Intent(this, SplashScreenActivity.class);
                startActivity(intent);
                finish();
            } else {
                intent = new Intent(this, LoginSelectorActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The sync work runs on a plain background thread so onCreate can go on and inflate
            // the layout without waiting.
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AlsalixValues.Commons._IS_NETWORK_AVAILABLE = true;
                        AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER = true;

                        // Starts OnBoardService only when it is not already running, so repeated
                        // launches do not queue duplicate starts.
                        if (!Methods.isMyServiceRunning(App.getApp(), OnBoardService.class)) {
                            Intent onBoardServiceIntent = new Intent(App.getApp(), OnBoardService.class);
                            onBoardServiceIntent.putExtra("receiver", (Parcelable[]) null);
                            App.getApp().startService(onBoardServiceIntent);
                        }
                        // Runs after the service start is requested, on the same background
                        // thread.
                        SyncFlowMethods.startOtherThreads(App.getApp());
                    }
                }).start();
            }

            // init looks up views from this layout, so it must run after setContentView.
            setContentView(R.layout.activity_main_alsalix);

            init();
        }
    }


    public void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        parent_layout = findViewById(R.id.include_id);
        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Custom drawer callbacks: the left drawer's close runs the queued navigation, the right
        // drawer's close asks its workspace list to refresh.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {

                // The fragment swap runs here, after the close animation, so the transaction does
                // not compete with the drawer sliding shut.
                if (view.getId() == R.id.nav_view) {


                    Log.d("drawer", "onDrawerClosed: ");
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    syncActionBarArrowState();
                } else if (view.getId() == R.id.nav_view1) {
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered with it in this process for the action "WsItem_List_Update" get
                    // it; selectLast=true is passed along to them.
                    Intent wsItemUpdateintent = new Intent("WsItem_List_Update");
                    wsItemUpdateintent.putExtra("selectLast", true);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(wsItemUpdateintent);
                }

            }

            public void onDrawerOpened(View drawerView) {
                // The soft keyboard is hidden whenever either drawer opens, so it does not cover
                // the drawer.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (drawerView.getId() == R.id.nav_view) {
                    Log.d("drawer", "onDrawerOpened: ");
                    // Opening the left drawer always shows the hamburger, even while a back-stack
                    // entry would otherwise show the arrow.
                    toggle.setDrawerIndicatorEnabled(true);
                    toggle.syncState();
                } else if (drawerView.getId() == R.id.nav_view1) {
                }


            }
        };
        // Takes the toolbar's navigation clicks while the drawer indicator is off (the arrow is
        // showing) and treats them as back presses.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This listener is removed again in onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationViewright = (NavigationView) findViewById(R.id.nav_view1);

        // Below API 21 the right drawer is pushed down by the status bar height so its content
        // starts under the status bar.
        if (Methods.getAndroidApiVersion() < 21) {

            int height = Methods.getStatusBarHeight();

            navigationViewright.setPadding(0, height, 0, 0);

        }

        menuList = (ListView) findViewById(R.id.menuList);
        navigationView.setNavigationItemSelectedListener(this);
        sv_navigationview = (ScrollView) findViewById(R.id.sv_nav_view1);
        // Both scroll calls move the right drawer's scroll view back to its top.
        sv_navigationview.fullScroll(View.FOCUS_UP);
        sv_navigationview.pageScroll(ScrollView.FOCUS_UP);
        View headerLayout = navigationView.getHeaderView(0);
        tvProfileName = (ImageView) headerLayout.findViewById(R.id.tvProfileName);
        tv_display_name = (TextView) headerLayout.findViewById(R.id.tv_display_name);
        tv_email_id = (TextView) headerLayout.findViewById(R.id.tv_email_id);
        lv_service_ac = (ListView) findViewById(R.id.lv_service_ac);


        filterHeader = (TextView) findViewById(R.id.btnFileFilter);
        btnSourceFilter = (TextView) findViewById(R.id.btnSourceFilter);

        // Puts the header text view into a plain white "filters" label with no drawables; the
        // source filter button stays hidden.
        filterHeader.setTextColor(Color.WHITE);
        filterHeader.setText(R.string.filters);
        filterHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnSourceFilter.setVisibility(View.GONE);
        Methods.setFont(mContext, filterHeader, "fonts/Roboto-Bold.ttf");


        lbllongtext1 = (TextView) findViewById(R.id.lbllongtext1);
        lbllongtext1.setVisibility(View.GONE);

        //get the current fragmentmanager
        fragmentManager = getSupportFragmentManager();


        // The workspaces list is always opened first; redirectDecision may then replace it when
        // the launch intent came from a notification.
        openFragment(new WorkspacesFragment(), "WorkspacesFragment");


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notifyId")) {
                redirectDecision(bundle);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        redirectDecision(intent.getExtras());
    }

    /**
     * Picks the fragment for a notification launch from the "notifyId" extra: 13 opens a
     * workspace, 31 opens a file or folder, any other value (or a null bundle, read as 0) opens
     * the workspaces list. For 13, customDataWs is either the literal WorkspacesFragment simple
     * name or JSON such as {"key":"Workspace","value":"<wsId>"}; the value is looked up in the
     * local workspace table. Any exception (null or malformed JSON, missing keys, DAO errors)
     * falls back to the workspaces list.
     */
    private void redirectDecision(Bundle bundle) {
        // This local tag hides the field of the same name, so the field keeps its old value.
        String fragmentTag = WorkspacesFragment.class.getSimpleName();
        int notifyId = bundle != null ? bundle.getInt("notifyId") : 0;

        try {
            if (notifyId == 13) {
                String customData = bundle.getString("customDataWs");
                Log.d(TAG, "redirectDecision: customData " + customData);

                if (customData.equals(WorkspacesFragment.class.getSimpleName())) {
                    fragment = new WorkspacesFragment();
                    fragmentTag = WorkspacesFragment.class.getSimpleName();
                } else {
                    JSONObject jsonObjCustomData = new JSONObject(customData);

                    if (jsonObjCustomData.getString("key").equals("Workspace")) {
                        WorkspaceDAO mWorkspaceDAO = new WorkspaceDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
                        WorkspaceModel workspaceModel = mWorkspaceDAO.getWorkspaceByWsId(jsonObjCustomData.getString("value"));

                        // When no workspace row matches, fragment keeps whatever the field held
                        // before, and that fragment is what gets opened below (nothing if it is
                        // still null).
                        if (workspaceModel != null) {
                            Bundle b = new Bundle();
                            b.putString("WorkspaceName", workspaceModel.getName());
                            b.putString("WorkspaceID", workspaceModel.getWsId());
                            b.putString("FromActivity", "WorkspacesActivity");
                            b.putInt("unReadCount", workspaceModel.getUnReadCount());

                            fragment = new WorkspaceDetailsFragmentNew();
                            fragment.setArguments(b);
                            fragmentTag = WorkspaceDetailsFragmentNew.class.getSimpleName();
                        }
                    }
                }
            } else if (notifyId == 31) {
                String customData = bundle.getString("customDataFile");
                JSONObject jsonObjCustomData = new JSONObject(customData);

                if (jsonObjCustomData.getString("key").equals("File")) {
                    FileDAO mFileDAO = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                    FileModel model = mFileDAO.findFirstByField(FileDAO.FILEID, jsonObjCustomData.getString("value"));

                    // A matching folder opens FilesFragment on that folder with isOpenForGcm set,
                    // which onBackPressed checks; a plain file launches FileActivity with no
                    // extras instead.
                    if (model != null) {

                        if (model.isHasFolder()) {
                            Bundle b = new Bundle();
                            b.putString("FileName", model.getName());
                            b.putString("FolderId", model.getServiceFileId());
                            b.putString("FromActivity", "SearchActivity");
                            b.putBoolean("isOpenForGcm", true);

                            fragment = new FilesFragment();
                            fragment.setArguments(b);
                            // The simple name is "FilesFragment", the same literal tag that
                            // onBackPressed looks up.
                            fragmentTag = FilesFragment.class.getSimpleName();
                        } else {
                            Intent intent = new Intent(this, FileActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                fragment = new WorkspacesFragment();
                fragmentTag = WorkspacesFragment.class.getSimpleName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new WorkspacesFragment();
            fragmentTag = WorkspacesFragment.class.getSimpleName();
        }

        try {
            if (fragment != null) {
                openFragment(fragment, fragmentTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFragment(Fragment fragment, String fragmentTag) {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack, and
        // the replace is not added to it, so the new fragment becomes the root and the back-stack
        // listener switches back to the hamburger.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentTag).commit();

        // Every root screen opened here keeps the right-hand drawer locked closed.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);


    }


    /**
     * Refills the left drawer header from the first stored login row, and also refreshes
     * mLoginModel for loadProfileImage. When the table is empty, the header and mLoginModel are
     * left unchanged.
     */
    public void setAccountDetailsOnHeader() {
        mLoginDAO = new AuthenticationLoginDAO(getApplicationContext(), DbHelper.getInstance(getApplicationContext()).getSQLiteDatabase());

        try {
            if (mLoginDAO.isNotEmpty()) {
                mLoginModel = mLoginDAO.getFirstRowData();
                tv_display_name.setText(mLoginModel.getDisplayName());
                tv_email_id.setText(mLoginModel.getUserName());

                // Only the missing-photo case is handled here; a photo URL is loaded by
                // loadProfileImage.
                if (mLoginModel.getPhotoUrl() == null || mLoginModel.getPhotoUrl().isEmpty()) {
                    tvProfileName.setImageResource(R.drawable.ic_person);
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the login photo into the header image with Universal Image Loader, showing ic_person
     * while loading, for an empty URI and on failure. Images are cached on disk but not in memory
     * and decoded as RGB_565.
     */
    public void loadProfileImage() {

        if (mLoginModel.getPhotoUrl() != null && !mLoginModel.getPhotoUrl().isEmpty()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_person).showImageForEmptyUri(R.drawable.ic_person).showImageOnFail(R.drawable.ic_person).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

            String s = mLoginModel.getPhotoUrl().contains("file://") ? mLoginModel.getPhotoUrl() : Methods.getPhotoUrl(mLoginModel.getPhotoUrl(), "l");
            ImageLoader.getInstance().displayImage(s, tvProfileName, options);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The header is refreshed before the photo is loaded, so loadProfileImage sees the login
        // row as it is now.
        setAccountDetailsOnHeader();
        loadProfileImage();
    }

    /**
     * Returns up to two initials: periods and commas are removed, the text is split on single
     * spaces, and the first character of each non-empty word is kept. Example: "Dr. Jane Roe"
     * becomes "Dr Jane Roe", gives "DJR" and is cut to "DJ"; an empty string gives "". A null text
     * throws a NullPointerException.
     */
    public String getFirstLetters(String text) {
        String firstLetters = "";
        String array[] = text.replaceAll("[.,]", "").split(" ");
        for (String sam : array) {
            if (!sam.isEmpty()) {
                firstLetters += sam.charAt(0);
            }
        }

        if (firstLetters.length() > 2) {
            firstLetters = firstLetters.substring(0, 2);

        }
        return firstLetters;
    }

    /**
     * Shows the hamburger only when the back stack is empty, otherwise the back arrow; syncState
     * then redraws the toolbar icon.
     */
    private void syncActionBarArrowState() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "syncActionBarArrowState: backStackEntryCount " + backStackEntryCount);
        toggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        syncActionBarArrowState();
        // Back first closes an open left drawer and does nothing else on that press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // In the share-to-workspace picker, serviceFileIdList is a folder history whose
                // last entry is the current folder. Example: ["", "A", "B"] drops "B" and reloads
                // "A"; ["", "A"] drops "A" and reloads the root, which is homeitemfileId when
                // fromHome is set and "" otherwise. [""] empties the list: the root "" is added
                // back and the picker's entry is popped, or the activity finishes when fromHome is
                // set.
                if (fragmentManager.findFragmentByTag(ShareFileInWsStepTwoFragmentNew.class.getSimpleName()) != null) {
                    Fragment currentFragment = fragmentManager.findFragmentByTag(ShareFileInWsStepTwoFragmentNew.class.getSimpleName());
                    ShareFileInWsStepTwoFragmentNew f = (ShareFileInWsStepTwoFragmentNew) currentFragment;
                    String SPFID = "";

                    if (f.mServiceAccountList.size() > 0) {
                    }
                    if (f.serviceFileIdList.size() >= 1) {
                        f.serviceFileIdList.remove(f.serviceFileIdList.size() - 1);
                    }
                    if (f.serviceFileIdList.size() > 0) {
                        SPFID = f.fromHome ? f.homeitemfileId : "";
                        if (f.serviceFileIdList.size() != 1) {
                            SPFID = f.serviceFileIdList.get(f.serviceFileIdList.size() - 1);
                        }
                        f.populateMainFilesList(SPFID);
                    } else {
                        if (!f.fromHome) {
                            f.serviceFileIdList.add("");
                            getSupportFragmentManager().popBackStack();
                        } else {
                            finish();
                        }
                    }
                } else if (fragmentManager.findFragmentByTag(WorkspaceDetailsFragmentNew.class.getSimpleName()) != null) {
                    fragment = new WorkspacesFragment();
                    fragmentTag = "WorkspacesFragment";
                    openFragment(fragment, fragmentTag);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else if (fragmentManager.findFragmentByTag(WorkspaceDetailsFragmentNew.class.getSimpleName()) != null) {
                fragment = new WorkspacesFragment();
                fragmentTag = "WorkspacesFragment";
                openFragment(fragment, fragmentTag);
            } else {
                // With an empty back stack, FilesFragment walks its folder history the same way as
                // the picker above. Once at the root it shows the exit dialog when not fromHome;
                // when fromHome it returns to the workspaces list if it was opened from a
                // notification and finishes the activity otherwise.
                Fragment currentFragment = fragmentManager.findFragmentByTag("FilesFragment");
                if (currentFragment != null) {
                    FilesFragment f = (FilesFragment) currentFragment;
                    String SPFID;
                    if (f.mServiceAccountList.size() > 0) {
                    }
                    if (f.serviceFileIdList.size() >= 1) {
                        f.serviceFileIdList.remove(f.serviceFileIdList.size() - 1);
                    }
                    if (f.serviceFileIdList.size() > 0) {
                        SPFID = f.fromHome ? f.homeitemfileId : "";
                        if (f.serviceFileIdList.size() != 1) {
                            SPFID = f.serviceFileIdList.get(f.serviceFileIdList.size() - 1);
                        }

                        f.populateMainFilesList(SPFID);

                    } else {
                        if (!f.fromHome) {
                            f.serviceFileIdList.add("");
                            showExitDialog();
                        } else {
                            if(f.isOpenForGcm){
                                fragment = new WorkspacesFragment();
                                fragmentTag = "WorkspacesFragment";
                                openFragment(fragment, fragmentTag);
                            }else {
                                finish();
                            }
                        }
                    }
                } else {

                    showExitDialog();

                }
            }
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means this activity shows no options menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings action is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        // Have the ActionBarDrawerToggle respond to clicks on the home icon
        if (toggle.isDrawerIndicatorEnabled() && toggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle taps on the home Up button
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            // With the drawer indicator off, Up pops one back-stack entry right away; only if
            // nothing was popped does the click reach the superclass.
            if (fm.popBackStackImmediate()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        // Every pick runs through this runnable. The files entry launches FileActivity and leaves
        // the fragment null, so no swap happens, and each branch keeps the right drawer locked
        // closed.
        mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Local fragment and fragmentManager hide the fields; fragmentTag, on the other
                // hand, is written to the field.
                Fragment fragment = null;

                FragmentManager fragmentManager = getSupportFragmentManager();

                if (id == R.id.nav_search) {
                    fragment = new SearchFragment();
                    fragmentTag = "SearchFragment";
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

                } else if (id == R.id.nav_home) {
                    fragment = new HomeFragment();
                    fragmentTag = "HomeFragment";
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

                } else if (id == R.id.nav_workspaces) {
                    fragment = new WorkspacesFragment();
                    fragmentTag = "WorkspacesFragment";
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

                } else if (id == R.id.nav_files_activity) {
                    Intent intent = new Intent(MainActivity.this, FileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                } else if (id == R.id.nav_contacts) {
                    fragment = new ContactsFragment();
                    fragmentTag = "ContactsFragment";
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                } else if (id == R.id.nav_attachments) {
                    fragment = new AttachmentFragment();
                    fragmentTag = "AttachmentFragment";
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                } else if (id == R.id.drawer_item_settings) {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                    fragment = new FragmentMainSettings();
                    fragmentTag = "SettingsFragment";

                    // Clears the checked state of four drawer items, since picking settings leaves
                    // this screen for another activity.
                    navigationView.getMenu().findItem(R.id.nav_search).setChecked(false);
                    navigationView.getMenu().findItem(R.id.nav_workspaces).setChecked(false);
                    navigationView.getMenu().findItem(R.id.nav_contacts).setChecked(false);
                    navigationView.getMenu().findItem(R.id.nav_attachments).setChecked(false);

                    // Settings runs as its own activity; the FragmentMainSettings built above is never
                    // committed because of the check below.
                    Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(i);
                }

                if (id != R.id.drawer_item_settings) {
                    if (fragment != null) {

                        //replace the fragment
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Like openFragment, this clears the back stack first, so the picked
                        // screen becomes the new root.
                        fragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentTag).commit();


                    }
                }

            }
        };

        // The queued runnable runs from onDrawerClosed once this close animation finishes.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in init, so back-stack changes after destruction no longer
        // reach this activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit the static message field of WorkspaceDetailsFragmentNew, so
        // they only have an effect while that field refers to a live view.
        EmojiconsFragment.backspace(WorkspaceDetailsFragmentNew.txtMessage);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(WorkspaceDetailsFragmentNew.txtMessage, emojicon);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait is requested again after every configuration change.
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Changes the shared static action bar: shows or hides the Up affordance while keeping the
     * home button disabled.
     */
    public static void setUpHomeEnable(boolean flag) {
        actionBar.setDisplayHomeAsUpEnabled(flag);
        actionBar.setHomeButtonEnabled(false);

    }
}
