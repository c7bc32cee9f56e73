/*
 * Shows a drive's files as a stack of pages in a custom ViewPager, where tapping an item appends a
 * new FilesFragmentNew page and going back slides to the previous page and then drops the last
 * one. onFileItemClick pushes a page and its service file id, onBackPressed animates one page
 * back, and the indicator's page listener trims the adapter and serviceFileIdListMain once a
 * backward scroll settles, so the two stay the same length. Around the pager the activity sets up
 * a collapsing toolbar title, a right-hand filter drawer and a floating action menu. Many views
 * and the activity itself are exposed through static fields that onCreate assigns.
 */
package com.alsalix.android.Activity.File;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.CustomView.ViewPager.ViewPagerCustomDuration;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Files.FilesFragmentNew;
import com.alsalix.android.Interfaces.FileItemClickListener;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.TitlePageIndicator;
import com.alsalix.android.ViewPager.FileFragmentPageAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BaseActivity
        implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener
        , FileItemClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned at the start of onCreate so other classes can reach the running activity; each new
     * onCreate overwrites it.
     */
    public static FileActivity fileActivity;
    public static NavigationView navigationViewright;
    public static DrawerLayout drawer;
    public static FileFragmentPageAdapter mPageAdapter;
    /**
     * One id per pager page, in page order. Index 0 is "" for the root "Files" page. With the root
     * page plus two opened folders, it holds ["", idA, idB] beside three adapter pages.
     */
    public static ArrayList<String> serviceFileIdListMain;
    public static TextView filterHeader, btnSourceFilter;
    public static ListView lv_service_ac;
    public static ListView menuList;
    public static ScrollView sv_navigationview;
    public static ActionBarDrawerToggle toggle;
    private final ArrayList<FilesFragmentNew> filesFragments = new ArrayList<>();
    private static final String TAG = "ViewPagerIndicator";
    private CoordinatorLayout main_content;
    private TitlePageIndicator indicator;
    /**
     * True while a back-triggered page scroll is running, so further back presses are ignored. It
     * is cleared when the scroll goes idle and in onResume.
     */
    private boolean waitBack = false;
    /**
     * Last selected page index, compared in onPageSelected to tell the scroll direction.
     */
    private int mLastVisitedPageIndex = 0;
    private Toolbar toolbarFile;
    private AppBarLayout appbar;
    private TextView titleTextView;
    private CollapsingToolbarLayout collapsingToolbar;
    private ArrayList<ServiceAccountByUserModel> mServiceAccountListInActivity;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerListInActivity;
    private ServiceAccountByUserDAO mServiceAccountByUserDAOInActivity;
    private boolean isThroughBackPressed = false;
    FloatingActionMenu fab_menu;
    private FloatingActionButton fab_add_ac, fab_create_folder;
    List<Fragment> fragments;
    ViewPagerCustomDuration viewPager;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    private TextView lbllongtext1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        // Assigned before anything else so the static reference is set while the rest of setup
        // runs.
        fileActivity = this;

        // load service accounts
        loadServiceAccounts();

        // load DriveRight Drawer list
        loadDriveRightDrawerListInActivity();

        main_content = findViewById(R.id.main_content);
        // Below Lollipop the content view gets fitsSystemWindows, so it is padded for the system
        // bars.
        if (Methods.isBelowLolipop())
            main_content.setFitsSystemWindows(true);

        toolbarFile = findViewById(R.id.toolbarFile);
        setSupportActionBar(toolbarFile);

        // hide the toolbar's built-in title view
        try {
            // Reads Toolbar's private mTitleTextView by reflection. If the field is missing or
            // inaccessible, the exception is swallowed, the title stays visible and titleTextView
            // stays null. The visible title comes from the collapsing toolbar in onOffsetChanged.
            Field f = toolbarFile.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbarFile);
            titleTextView.setVisibility(View.GONE);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive, and passes a factor of 2 to the
        // custom pager's scroll duration.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setScrollDurationFactor(2);
        fragments = new ArrayList<>();

        if (viewPager != null) {
            // The adapter starts with no pages. The root page added next has title "Files" and an
            // empty service account id, matching the "" entry at index 0 of serviceFileIdListMain.
            mPageAdapter = new FileFragmentPageAdapter(this, getSupportFragmentManager(), fragments,
                    new ArrayList<String>());
            viewPager.setAdapter(mPageAdapter);

            addNewFragment("Files", "");
        }

        indicator = findViewById(R.id.titles);
        indicator.setViewPager(viewPager);
        indicator.setClipPadding(-60);
        // The indicator reports a value while pages scroll, and it is used as the expanded title's
        // start margin.
        indicator.setOnPageScrolled(new TitlePageIndicator.OnPageScrolled() {
            @Override
            public void event(int val) {
                collapsingToolbar.setExpandedTitleMarginStart(val);
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            boolean isMovingForward;
            int currentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A higher index than last time means forward. For example, going from 2 to 1 sets
                // isMovingForward to false.
                isMovingForward = mLastVisitedPageIndex < position;
                currentPosition = position;
                mLastVisitedPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. After a backward scroll settles, the
                // last page and its id are removed. With 3 pages and a move from 2 to 1, index 2
                // is removed from both lists. A single page is never removed, so the root stays.
                if (state == 0) {
                    if (!isMovingForward) {
                        int viewPagerCount = mPageAdapter.getCount();
                        if (viewPagerCount == 1)
                            ;
                        else {
                            serviceFileIdListMain.remove(viewPagerCount - 1);
                            mPageAdapter.remove(viewPagerCount - 1);
                        }

                    }
                    // waitBack is cleared so the next back press works. Resetting isMovingForward
                    // means a later idle with no page change removes nothing.
                    waitBack = false;
                    isMovingForward = true;
                }
            }
        });

        appbar = findViewById(R.id.appbar);
        // Offset changes drive onOffsetChanged, which shows or hides the collapsed title.
        appbar.addOnOffsetChangedListener(this);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // For Right Navigation View
        drawer = findViewById(R.id.drawer_layout);
        navigationViewright = findViewById(R.id.nav_view1);

        // Below API 21, the drawer's top is padded by the status bar height so its content starts
        // under the bar.
        if (Methods.getAndroidApiVersion() < 21) {
            int height = Methods.getStatusBarHeight();
            navigationViewright.setPadding(0, height, 0, 0);
        }

        menuList = findViewById(R.id.menuList);
        lv_service_ac = findViewById(R.id.lv_service_ac);
        sv_navigationview = findViewById(R.id.sv_nav_view1);
        // The drawer's scroll view starts at the top.
        sv_navigationview.fullScroll(View.FOCUS_UP);
        sv_navigationview.pageScroll(View.FOCUS_UP);

        filterHeader = findViewById(R.id.btnFileFilter);
        btnSourceFilter = findViewById(R.id.btnSourceFilter);

        // The header is shown as a plain white "filters" label with no drawables and a bold font.
        // The source filter button is hidden.
        filterHeader.setTextColor(Color.WHITE);
        filterHeader.setText(R.string.filters);
        filterHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnSourceFilter.setVisibility(View.GONE);
        Methods.setFont(getApplicationContext(), filterHeader, "fonts/Roboto-Bold.ttf");

        lbllongtext1 = findViewById(R.id.lbllongtext1);
        lbllongtext1.setVisibility(View.GONE);

        // Both drawers share this toggle and are told apart by view id: nav_view is the left
        // drawer and nav_view1 the right one.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbarFile, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {

                if (view.getId() == R.id.nav_view) {
                    Log.d("drawer", "onDrawerClosed: ");
                    syncActionBarArrowState();
                } else if (view.getId() == R.id.nav_view1) {
                    // Closing the right drawer sends the local broadcast "WsItem_List_Update" to
                    // any receivers registered with LocalBroadcastManager.
                    Intent wsItemUpdateintent = new Intent("WsItem_List_Update");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(wsItemUpdateintent);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // The soft keyboard is hidden when any drawer opens, if a view has focus.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (drawerView.getId() == R.id.nav_view) {
                    Log.d("drawer", "onDrawerOpened: ");
                    toggle.setDrawerIndicatorEnabled(true);
                    toggle.syncState();
                } else if (drawerView.getId() == R.id.nav_view1) {
                }

            }
        };
        // With the drawer indicator off, the toolbar shows the up arrow. Tapping it runs
        // onBackPressed and so steps back one page.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The root page's id is an empty string, so the list index matches the adapter's page
        // index.
        serviceFileIdListMain = new ArrayList<>();
        serviceFileIdListMain.add("");

        fab_menu = findViewById(R.id.fab_menu);
        fab_add_ac = findViewById(R.id.fab_add_ac);
        fab_create_folder = findViewById(R.id.fab_create_folder);

        fab_add_ac.setOnClickListener(this);
        fab_create_folder.setOnClickListener(this);

        menus.add(fab_menu);
        // The floating menu closes when the user touches outside it.
        fab_menu.setClosedOnTouchOutside(true);


    }

    @Override
    protected void onResume() {
        super.onResume();
        waitBack = false;
    }

    public ArrayList<ServiceAccountByUserModel> getmServiceAccountListInActivity() {
        return mServiceAccountListInActivity;
    }

    public ArrayList<DriveRightDrawerModel> getmDriveRightDrawerListInActivity() {
        return mDriveRightDrawerListInActivity;
    }

    private void loadServiceAccounts() {
        // The list is first set empty so the getter never returns null if the DAO throws. The
        // query passes SERVICE_MODES and "Drive", and its result is cast to ArrayList. On
        // DAOException the stack trace is printed and the list stays empty.
        mServiceAccountListInActivity = new ArrayList<>();
        mServiceAccountByUserDAOInActivity = new ServiceAccountByUserDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        try {
            mServiceAccountListInActivity = (ArrayList<ServiceAccountByUserModel>) mServiceAccountByUserDAOInActivity
                    .selectLikeMultipleResultAll(ServiceAccountByUserDAO.SERVICE_MODES, "Drive", null, null);
        } catch (DAOException e) {
            e.printStackTrace();
        }

    }

    private void loadDriveRightDrawerListInActivity() {
        // Builds a fixed list of nine drawer entries, each with a label, a number and an icon, in
        // the order added. 03 and 00 are octal literals in Java, equal to 3 and 0.
        mDriveRightDrawerListInActivity = new ArrayList<>();
        DriveRightDrawerModel rightDrawerModel4 = new DriveRightDrawerModel("Images", 13);
        rightDrawerModel4.setImageResourceId(R.drawable.ic_drawer_img);
        mDriveRightDrawerListInActivity.add(rightDrawerModel4);
        DriveRightDrawerModel rightDrawerModel2 = new DriveRightDrawerModel("Word", 29);
        rightDrawerModel2.setImageResourceId(R.drawable.ic_drawer_word);
        mDriveRightDrawerListInActivity.add(rightDrawerModel2);
        DriveRightDrawerModel rightDrawerModel3 = new DriveRightDrawerModel("Powerpoint", 03);
        rightDrawerModel3.setImageResourceId(R.drawable.ic_drawer_ppt);
        mDriveRightDrawerListInActivity.add(rightDrawerModel3);
        DriveRightDrawerModel rightDrawerModel5 = new DriveRightDrawerModel("Excel", 55);
        rightDrawerModel5.setImageResourceId(R.drawable.ic_drawer_excel);
        mDriveRightDrawerListInActivity.add(rightDrawerModel5);
        DriveRightDrawerModel rightDrawerModel1 = new DriveRightDrawerModel("PDF", 29);
        rightDrawerModel1.setImageResourceId(R.drawable.ic_drawer_pdf);
        mDriveRightDrawerListInActivity.add(rightDrawerModel1);
        DriveRightDrawerModel rightDrawerModel6 = new DriveRightDrawerModel("Audio", 00);
        rightDrawerModel6.setImageResourceId(R.drawable.ic_drawer_audio);
        mDriveRightDrawerListInActivity.add(rightDrawerModel6);
        DriveRightDrawerModel rightDrawerModel7 = new DriveRightDrawerModel("Video", 30);
        rightDrawerModel7.setImageResourceId(R.drawable.ic_drawer_video);
        mDriveRightDrawerListInActivity.add(rightDrawerModel7);
        DriveRightDrawerModel rightDrawerModel8 = new DriveRightDrawerModel("Other", 30);
        rightDrawerModel8.setImageResourceId(R.drawable.ic_drawer_other);
        mDriveRightDrawerListInActivity.add(rightDrawerModel8);
        DriveRightDrawerModel rightDrawerModel9 = new DriveRightDrawerModel("Folder", 30);
        rightDrawerModel9.setImageResourceId(R.drawable.ic_drawer_folder);
        mDriveRightDrawerListInActivity.add(rightDrawerModel9);
    }

    private void syncActionBarArrowState() {

        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // The drawer indicator shows only when the fragment back stack is empty; otherwise the up
        // arrow stays.
        toggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
        toggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items.
        return true;
    }

    @Override
    public void onBackPressed() {
        isThroughBackPressed = true;

        // With one page, the default back runs. Otherwise the pager animates to the previous page
        // and waitBack blocks repeat presses. For example, with 3 pages at index 2 it moves to 1,
        // and the idle listener then removes page 2.
        if (!waitBack) {
            int viewPagerCount = mPageAdapter.getCount();
            Log.d(TAG, "onBackPressed: getCurrentItem " + viewPager.getCurrentItem());
            if (viewPagerCount == 1)
                super.onBackPressed();
            else {
                waitBack = true;
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        }
    }

    /**
     * Appends a FilesFragmentNew page at the end of the adapter. Its arguments carry the title and
     * id under the keys "fragmentTitle" and "serviceAccountId".
     */
    private void addNewFragment(String fragmentTitle, String serviceAccountId) {
        Bundle b = new Bundle();
        b.putString("serviceAccountId", serviceAccountId);
        b.putString("fragmentTitle", fragmentTitle);
        String title = fragmentTitle;
        mPageAdapter.add(FilesFragmentNew.class, title, b);

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // percentage is the share of the scroll range already used. With a range of 300 and an
        // offset of -150 it is 0.5. That is above 0.45, so the title is shown. With a range of 0,
        // the float division gives NaN, the test fails and the title is hidden.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        Log.d("ViewPagerIndicator", "onOffsetChanged: offset " + offset);
        Log.d("ViewPagerIndicator", "onOffsetChanged: maxScroll " + maxScroll);
        Log.d("ViewPagerIndicator", "onOffsetChanged: percentage " + percentage);

        if (percentage > 0.45) {
            // The collapsed title is the current page's adapter title, passed through
            // Methods.firstLetterCap.
            collapsingToolbar.setTitle(Methods.firstLetterCap(
                    (String) mPageAdapter.getFragmentTitle(viewPager.getCurrentItem())));
            collapsingToolbar.setTitleEnabled(true);
        } else {
            collapsingToolbar.setTitle("");
            collapsingToolbar.setTitleEnabled(false);
        }
    }

    @Override
    public void onFileItemClick(FileModel fileModel) {

        // The id is appended before the page, so both lists grow together. The new page uses the
        // item's name as its title and its service file id as the "serviceAccountId" argument.
        serviceFileIdListMain.add(fileModel.getServiceFileId());
        addNewFragment(fileModel.getName(), fileModel.getServiceFileId());

        // The indicator then moves one page forward to show the new page.
        indicator.setCurrentItem(viewPager.getCurrentItem() + 1);
        indicator.notifyDataSetChanged();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true for every item without doing anything else.
        return true;
    }


    @Override
    public void onClick(View view) {
        Intent intAddDrive;
        switch (view.getId()) {
            case R.id.fab_add_ac:
                fab_menu.close(true);
                intAddDrive = new Intent(getApplicationContext(), AddDrivesAccountActivity.class);
                // The add-account screen is started with the extra "ActivityFrom" set to
                // "FileActivity".
                intAddDrive.putExtra("ActivityFrom", "FileActivity");
                startActivity(intAddDrive);
                break;

            case R.id.fab_create_folder:
                fab_menu.close(true);
                // A new folder is created in the page currently shown, which the adapter returns
                // by the pager's current index.
                FilesFragmentNew filesFragmentNew = (FilesFragmentNew) mPageAdapter.getItem(viewPager.getCurrentItem());
                filesFragmentNew.createFolder();
                break;
        }
    }
}
