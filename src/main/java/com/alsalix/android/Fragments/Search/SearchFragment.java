/*
 * Runs a search screen in which the action-bar SearchView drives two lists that share one
 * SearchAdapter. When the query is empty, a swipe list shows up to ten stored recent searches.
 * While the user types, a plain list shows suggestions rebuilt from the last keyword: fixed
 * source, time and file-type phrases, contacts delivered by a background loader, or autocomplete
 * strings fetched with Volley. Tapping a suggestion merges it into the query text. Submitting
 * records the query in the recent-search table and opens SearchedResultFragment. Contact
 * suggestions stay empty until the loader has delivered, and it only starts when the stored
 * "CCSync" setting reports OK.
 */
package com.alsalix.android.Fragments.Search;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTaskLoader.ContactListLoaderSearch;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SearchLastDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.DAOUtils.StringUtils;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SearchModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<SearchModel>> {
    /**
     * The only adapter instance, attached to both mLvSearchList and swipeListRecentSearch.
     * addDatatoModel replaces it with a new instance, so callers always act on whichever adapter
     * was created last.
     */
    private SearchAdapter mSearchAdapter;
    private View convertView;
    private ListView mLvSearchList;
    private SearchLastDAO mSearchLastDAO;
    private SettingsDAO mSettingsDAO;
    private SettingsModel settingsModel;
    /**
     * Rows read from the recent-search table. The adapter receives this same list object as its
     * mSearchModelList, so the first clear() inside filter also empties this list, until either
     * side is reassigned.
     */
    private List<SearchModel> lstSearchList;
    /**
     * Contacts copied from ContactListLoaderSearch in onLoadFinished. The list starts empty and
     * stays empty when the loader is never started, so every "from" and "sent" suggestion branch
     * then has no rows to show.
     */
    private List<SearchModel> lstSearchListContacts;
    /**
     * Built in goSearch from the trimmed submitted query. It is only written to the table when no
     * stored name already matches it.
     */
    private SearchModel mSearchLastModel;
    private SwipeMenuListView swipeListRecentSearch;
    private SwipeMenuCreator creator;
    private SearchView searchView;
    private MenuItem searchItem;

    private static final int LOADER_ID = 11;

    private static final String TAG = "SearchFragment";
    LinearLayout bottomLayout;
    TextView tv_row1, tv_row2;

    /**
     * Holds the current non-empty query text, or null when nothing is typed. onItemClick uses null
     * to decide between replacing and appending, and onPrepareOptionsMenu uses the text to restore
     * the SearchView after the menu is rebuilt.
     */
    private String searchViewText;

    /**
     * Sets the screen title and requests an options menu. Without setHasOptionsMenu,
     * onCreateOptionsMenu never runs, searchView stays null, and onItemClick would fail when it
     * dereferences searchView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.search));

        // SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard
        // opens. The setting is made on the activity window, so it stays in force for whatever
        // that window shows next.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the views through init, starts the contact loader when the setting allows it, then
     * resets the host's navigation drawer to its unlocked state with the indicator shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        convertView = inflater.inflate(R.layout.fragment_search, null);
        // init must run before the menu exists, because onQueryTextChange calls
        // mSearchAdapter.filter straight away and needs the adapter that init creates.
        init(convertView);

        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            // Looks up the settings row whose key is "CCSync". Contacts are only loaded when that
            // row exists and its status equals "OK", ignoring case; a missing row skips the loader
            // entirely.
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "CCSync");
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                // Registers this fragment as callbacks on the activity's loader manager, and
                // forceLoad begins loading at once, with the result arriving in onLoadFinished.
                // Because the manager belongs to the activity, a later visit with the same
                // LOADER_ID reuses the existing loader instead of creating a new one.
                getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // Uses the static drawer and toggle held by MainActivity, so both must already be set up
        // by the host before this view is created.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        MainActivity.toggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
        MainActivity.toggle.setDrawerIndicatorEnabled(true);
        MainActivity.toggle.syncState();

        return convertView;
    }

    /**
     * Inflates the search menu and immediately expands the action view, so the screen opens with
     * the SearchView open and not iconified. It then wires the close button and the query
     * listener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchItem.expandActionView();
        }
        if (searchView != null) {
            // The searchable configuration comes from the host activity's component name.
            // Submission is still handled by the listener below, whose true return value stops the
            // SearchView from launching its own search.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setIconified(false);

            // Finds the support library's close button by id and replaces its default click
            // handling. The click clears the text, resets searchViewText, reloads recent searches
            // into a fresh adapter and switches back to the swipe list.
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.setQuery("", false);
                    // Reset before addDatatoModel so that later taps in onItemClick replace the
                    // query rather than appending to stale text.
                    searchViewText = null;

                    addDatatoModel();
                    showSwipeList();
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Here u can get the value "query" which is entered in the search box.
                    searchItem.collapseActionView();
                    // Hides the keyboard using the SearchView's window token once the action view
                    // is collapsed, then hands the raw query to goSearch for recording and
                    // navigation.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    goSearch(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Empty text returns to the recent-search swipe list, and any other text
                    // switches to the suggestion list. filter runs in both cases; with empty text
                    // it reloads recent searches from the table.
                    if (TextUtils.isEmpty(newText)) {
                        searchViewText = null;
                        showSwipeList();
                    } else {
                        searchViewText = newText;
                        showNormalList();
                    }
                    mSearchAdapter.filter(newText);
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing for a blank or whitespace-only query. Otherwise it checks the trimmed query
     * against every stored name, ignoring case. It records the query and navigates only when the
     * network is available; offline, it shows a toast and saves nothing.
     */
    private void goSearch(String query) {
        try {
            if (query.trim().length() > 0) {
                SearchModel sModel = new SearchModel();


                boolean isSearchExist = false;

                mSearchLastModel = new SearchModel();
                mSearchLastModel.setName(query.trim());
                List<SearchModel> sList = mSearchLastDAO.findAll();
                // Example: stored "Reports" and query " reports " match after trimming and
                // ignoring case, so the query is not stored a second time but the search still
                // runs.
                for (int i = 0; i < sList.size(); i++) {
                    if (query.trim().equalsIgnoreCase(sList.get(i).getName().trim())) {
                        isSearchExist = true;
                        break;
                    }
                }

                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    if (!isSearchExist) {
                        // With ten or more rows stored, the row returned by getFirstRowData is
                        // deleted before the insert. The table therefore holds at most ten rows
                        // afterwards, as long as it held at most ten before.
                        if (mSearchLastDAO.allRowCount() >= 10) {
                            SearchModel sm = mSearchLastDAO.getFirstRowData();
                            mSearchLastDAO.delete(sm.getId());
                        }
                        mSearchLastDAO.createOrUpdate(mSearchLastModel);
                    }


                    // The untrimmed query is passed on, while the trimmed version is what gets
                    // stored.
                    callSearchService(query);
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the query in a Bundle under the key "SearchQuery" to a new SearchedResultFragment
     * placed in R.id.container. The receiving fragment must read that same key.
     */
    private void callSearchService(String mSearchQuery) {
        Bundle b = new Bundle();
        b.putString("SearchQuery", mSearchQuery);
        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new SearchedResultFragment(), true, 0, b, "SearchedResultFragment");
    }

    /**
     * Runs whenever the menu is prepared. It re-fetches the SearchView, restores any typed text
     * without submitting it, and swaps the collapsed search icon for the white drawable.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // setQuery changes the SearchView's text, which reaches onQueryTextChange and reruns the
        // adapter filter for the restored text.
        if (searchViewText != null) {
            searchView.setQuery(searchViewText, false);
        }

        int searchImgId = R.id.search_button;
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.ic_search_white);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * On the home item, a non-empty stored query iconifies the SearchView and an empty one opens
     * it; null does nothing. The method returns true for every item, marking each one handled
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (searchViewText != null) {
                    if (searchViewText.length() > 0) {
                        searchView.setIconified(true);
                    } else {
                        searchView.setIconified(false);
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Looks up the row views and the recent-search DAO, loads the recent rows, and sets up the
     * swipe menu. addDatatoModel must come first, because swipeListInit calls showSwipeList, which
     * reads lstSearchList.
     */
    private void init(View convertView) {
        lstSearchListContacts = new ArrayList<>();
        mLvSearchList = (ListView) convertView.findViewById(R.id.lstSearchList);
        swipeListRecentSearch = (SwipeMenuListView) convertView.findViewById(R.id.swipeListRecentSearch);
        mSearchLastDAO = new SearchLastDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        tv_row1 = (TextView) convertView.findViewById(R.id.tv_row1);
        tv_row2 = (TextView) convertView.findViewById(R.id.tv_row2);
        bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
        Methods.setFont(getActivity(), tv_row1, AlsalixValues.ROBOTO_MEDIUM);


        addDatatoModel();
        swipeListInit();
        searchViewText = null;
        // Caller-supplied text under "SetAlsoSearch" prefills the suggestions. filter lower-cases
        // its argument, so arguments passed here must carry a non-null string under that key.
        Bundle bundle = getArguments();

        if (bundle != null) {
            searchViewText = bundle.getString("SetAlsoSearch");
            showNormalList();
            mSearchAdapter.filter(searchViewText);
        }
    }

    /**
     * The choice depends on whether recent searches exist, not on the current suggestions. With no
     * recent rows, only bottomLayout is made visible. Neither this helper nor showSwipeList hides
     * bottomLayout; only filter sets it GONE.
     */
    private void showNormalList() {
        if (lstSearchList != null && lstSearchList.size() > 0) {
            mLvSearchList.setVisibility(View.VISIBLE);
            swipeListRecentSearch.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror image of showNormalList: when recent rows exist, the swipe list is shown and the
     * plain list is hidden, otherwise bottomLayout is shown.
     */
    private void showSwipeList() {
        if (lstSearchList != null && lstSearchList.size() > 0) {
            mLvSearchList.setVisibility(View.GONE);
            swipeListRecentSearch.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void swipeListInit() {
        // step 1. create a MenuCreator
        creator = new SwipeMenuCreator() {

            // SearchAdapter keeps BaseAdapter's single view type, whose getItemViewType returns 0,
            // so every row in the swipe list receives the delete item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                switch (menu.getViewType()) {
                    case 0:
                        discardItem(menu);
                }
            }

            private void discardItem(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getActivity());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The item is 90 dp wide, converted to pixels for the current screen density by
                // dp2px.
                item.setWidth(dp2px(90));
                item.setTitle("Delete");
                item.setTitleColor(Color.WHITE);
                item.setTitleSize(18);
                menu.addMenuItem(item);
            }
        };
        // set creator
        swipeListRecentSearch.setMenuCreator(creator);

        // step 2. listener item click event
        swipeListRecentSearch
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    // Index 0 is the only menu item, Delete. Position indexes lstSearchList, which
                    // matches the rows only while the adapter still shares that list. Deleting by
                    // name removes every stored row with that exact name, and the row is then
                    // removed from memory and the adapter refreshed.
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        SearchModel searchModel = lstSearchList.get(position);
                        switch (index) {
                            case 0:
                                try {
                                    mSearchLastDAO.deleteByField(SearchLastDAO.SEARCHSTRING, searchModel.getName());
                                    lstSearchList.remove(position);
                                    mSearchAdapter.notifyDataSetChanged();
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                                break;

                        }
                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });

        // Rows in the swipe list share onItemClick with the plain list, so tapping a recent search
        // fills the query exactly as tapping a suggestion does.
        swipeListRecentSearch.setOnItemClickListener(this);

        // The screen starts on the recent-search swipe list, or on bottomLayout when there are
        // none.
        showSwipeList();
    }

    /**
     * Converts density-independent pixels to pixels and truncates the fraction. Example: 90 dp at
     * density 1.5 gives 135 px, and at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Reloads recent searches and builds a new adapter that both lists share. If findAll throws,
     * lstSearchList stays the new empty list and the previous adapter, or none, remains attached.
     */
    private void addDatatoModel() {
        lstSearchList = new ArrayList<>();

        try {
            lstSearchList = mSearchLastDAO.findAll();
            mLvSearchList.setOnItemClickListener(this);
            Log.d(TAG, "addDatatoModel: lstSearchList.size()" + lstSearchList.size());
            mSearchAdapter = new SearchAdapter(getActivity(), lstSearchList);
            mLvSearchList.setAdapter(mSearchAdapter);
            swipeListRecentSearch.setAdapter(mSearchAdapter);
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the SearchView, forces the keyboard, and reads the tapped row's labels. It then merges
     * the row text into the query, either appending it to the existing text or replacing the text,
     * depending on searchViewText and the row's wording.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchView.setIconified(false);
        searchItem.expandActionView();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);

        TextView lblSearchedName = (TextView) view.findViewById(R.id.lblSearchedName);
        TextView lblSearchedEmail = (TextView) view.findViewById(R.id.lblSearchedEmail);

        String name;
        // Contact rows show their email and every other row has its email label set to "" by
        // getView, so the email wins only for contacts.
        if (lblSearchedEmail.getText() != null && !lblSearchedEmail.getText().toString().isEmpty()) {
            name = lblSearchedEmail.getText().toString();
        } else {
            name = lblSearchedName.getText().toString();
        }

        // Rows starting with "in " drop that prefix when appended. Example: query "report in" and
        // tapped row "in files" gives "report in files".
        if (searchViewText != null) {
            if (name != null && !name.isEmpty() && name.length() > 3 && name.substring(0, 3).equalsIgnoreCase("in ")) {
                searchView.setQuery(searchViewText.trim() + " " + name.substring(3).trim(), false);
            } else if (name.equalsIgnoreCase("given date")) {
                // The "given date" row opens a date picker instead of inserting its own text.
                showDialog();
            } else {
                // Splitting drops trailing empty tokens, so "since " counts as one token. Example:
                // query "since " and tapped row "today" gives "since today".
                int searchViewTextLength = searchViewText.split(" ").length;
                if (searchViewTextLength == 1) {
                    searchView.setQuery(Arrays.asList(searchViewText.split(" ")).get(0) + " " + name, false);
                } else if (searchViewTextLength > 1) {
                    // Replaces whatever follows "from" with the tapped value. Example: query "from
                    // jo" splits into "" and " jo", so the result is "from " plus the row text. A
                    // query ending in "from" splits into a single piece and leaves the text
                    // unchanged.
                    if (searchViewText.contains("from")) {
                        String[] fromTemp = searchViewText.split("from");
                        if (fromTemp.length > 1) {
                            if (!fromTemp[0].isEmpty()) {
                                searchView.setQuery((fromTemp[0].toString() + " from " + name).toString(), false);
                            } else {
                                searchView.setQuery(("from " + name).toString(), false);
                            }
                        }
                    } else if (searchViewText.contains("sent to")) {
                        // Same replacement as the "from" case, applied to the text after "sent
                        // to".
                        String[] fromTemp = searchViewText.split("sent to");
                        if (fromTemp.length > 1) {
                            if (!fromTemp[0].isEmpty()) {
                                searchView.setQuery((fromTemp[0].toString() + " sent to " + name).toString(), false);
                            } else {
                                searchView.setQuery(("sent to " + name).toString(), false);
                            }
                        }
                    } else {
                        searchView.setQuery(searchViewText.trim() + " " + name.trim(), false);
                    }
                } else {
                    // Reached when splitting yields no tokens, as with a query made only of
                    // spaces; the row text is then appended to the trimmed query.
                    searchView.setQuery(searchViewText.trim() + " " + name.trim(), false);
                }
            }
        } else {
            // With nothing typed, the tapped text replaces the query, except for "given date",
            // which opens the picker.
            if (name.equalsIgnoreCase("given date")) {
                showDialog();
            } else {
                searchView.setQuery(name, false);
            }
        }
    }

    /**
     * Opens a picker set to the current day. The chosen date is appended to the query as
     * day/month/year, adding 1 because Calendar and DatePicker months start at zero. Example: day
     * 5, month index 2 and year Y give "5/3/Y".
     */
    private void showDialog() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The query is only changed while the picker's view is shown on screen.
                if (view.isShown()) {
                    searchView.setQuery(searchViewText + " " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, false);
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * List adapter whose rows come from mSearchModelList. filter, the Filter callbacks and the
     * autocomplete responses replace that list wholesale and then notify. arraylistSearch keeps a
     * separate copy of the rows the adapter was created with.
     */
    class SearchAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private List<SearchModel> mSearchModelList;
        private ViewHolder holder;
        private ArrayList<SearchModel> arraylistSearch;

        public SearchAdapter(Context context, List<SearchModel> tempArrayList) {
            mContext = context;
            mSearchModelList = new ArrayList<>();
            // The caller's list is kept by reference, not copied, so removals and clear() here
            // also change the fragment's lstSearchList until one of the two is reassigned.
            mSearchModelList = tempArrayList;
            arraylistSearch = new ArrayList<>();
            arraylistSearch.addAll(tempArrayList);
        }

        @Override
        public int getCount() {
            return mSearchModelList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mSearchModelList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply the position, so ids shift whenever rows are removed.
            return arg0;
        }

        /**
         * Renders one row according to its model. Header rows hide the icon and avatar. Contact
         * rows show an initial-letter avatar and their email. "ServiceAccounts" rows and untyped
         * recent rows pick an icon by name. Other typed rows keep the icon visible without setting
         * a new image.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows reuse the ViewHolder stored as the view's tag, so every visibility and
            // text must be set on each call.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_search, null);
                holder = new ViewHolder();

                holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);

                holder.lblSearchedName = (TextView) convertView.findViewById(R.id.lblSearchedName);
                holder.lblSearchedEmail = (TextView) convertView.findViewById(R.id.lblSearchedEmail);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.txtWorkspaceProfPic = (TextView) convertView.findViewById(R.id.txtWorkspaceProfPic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.lblSearchedName.setText(mSearchModelList.get(position).getName());

            if (mSearchModelList.get(position).isHeader()) {
                holder.imgIcon.setVisibility(View.GONE);
                holder.txtWorkspaceProfPic.setVisibility(View.GONE);
            } else {
                holder.imgIcon.setVisibility(View.VISIBLE);

                if (mSearchModelList.get(position).getType() != null) {
                    String type = mSearchModelList.get(position).getType();
                    String name = mSearchModelList.get(position).getName();

                    Log.d(TAG, "getView: type " + type);

                    holder.imgIcon.setVisibility(View.GONE);
                    holder.imgArrow.setVisibility(View.GONE);
                    holder.txtWorkspaceProfPic.setVisibility(View.GONE);

                    if (type.equalsIgnoreCase("contacts")) {
                        holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);
                        // Apostrophes are removed before the first letter is taken. Example:
                        // "'ann" gives "A". The name needs at least one character left after that
                        // removal and trimming.
                        String firstChar = mSearchModelList.get(position).getName().replace("'", "");
                        holder.txtWorkspaceProfPic.setText(firstChar.trim().substring(0, 1).toUpperCase());
                        holder.txtWorkspaceProfPic.setBackground(Methods.setCircleColor(mContext, firstChar));
                    } else if (type.equalsIgnoreCase("ServiceAccounts")) {
                        holder.imgIcon.setVisibility(View.VISIBLE);

                        // Only a few source names have their own icon; every other name, including
                        // those added from service accounts, gets the default search icon.
                        if (name.equals("in description")) {
                            holder.imgIcon.setImageResource(R.drawable.default_search);
                        } else if (name.equals("in files")) {
                            holder.imgIcon.setImageResource(R.drawable.default_card_files);
                        } else if (name.equals("in contacts")) {
                            holder.imgIcon.setImageResource(R.drawable.global_contact);
                        } else if (name.equals("in workspaces")) {
                            holder.imgIcon.setImageResource(R.drawable.default_card_workspace);
                        } else if (name.equals("in emails")) {
                            holder.imgIcon.setImageResource(R.drawable.type_medium_border_email);
                        } else if (name.equals("in gmail")) {
                            holder.imgIcon.setImageResource(R.drawable.global_gmail_mail);
                        } else {
                            holder.imgIcon.setImageResource(R.drawable.default_search);
                        }
                    } else {
                        holder.imgIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    String name = mSearchModelList.get(position).getName();
                    holder.imgArrow.setVisibility(View.VISIBLE);
                    holder.imgIcon.setVisibility(View.VISIBLE);
                    holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                    if (name.equals("in description")) {
                        holder.imgIcon.setImageResource(R.drawable.default_search);
                    } else if (name.equals("in files")) {
                        holder.imgIcon.setImageResource(R.drawable.default_card_files);
                    } else if (name.equals("in contacts")) {
                        holder.imgIcon.setImageResource(R.drawable.global_contact);
                    } else if (name.equals("in workspaces")) {
                        holder.imgIcon.setImageResource(R.drawable.default_card_workspace);
                    } else if (name.equals("in emails")) {
                        holder.imgIcon.setImageResource(R.drawable.type_medium_border_email);
                    } else if (name.equals("in gmail")) {
                        holder.imgIcon.setImageResource(R.drawable.global_gmail_mail);
                    } else {
                        holder.imgIcon.setImageResource(R.drawable.default_search);
                    }
                }
            }

            // Clearing the email on non-contact rows matters because onItemClick prefers the email
            // label, and a recycled row would otherwise keep a contact's email.
            if (mSearchModelList.get(position).getType() != null && mSearchModelList.get(position).getType().equalsIgnoreCase("contacts")) {
                holder.lblSearchedEmail.setVisibility(View.VISIBLE);
                holder.lblSearchedEmail.setText(mSearchModelList.get(position).getEmail());
            } else {
                holder.lblSearchedEmail.setVisibility(View.GONE);
                holder.lblSearchedEmail.setText("");
            }
            // Deletes the row by name from the recent-search table and from the adapter's list,
            // then refreshes. The position captured is the one at the time the row was bound.
            holder.imgArrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        mSearchLastDAO.deleteByField(SearchLastDAO.SEARCHSTRING, mSearchModelList.get(position).getName());
                        mSearchModelList.remove(position);
                        notifyDataSetChanged();
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.imgArrow.setVisibility(View.GONE);
            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // Lower-cases the text with the default locale and clears the current rows. It then
            // rebuilds them according to the last keyword. A text ending in "in", "since" or
            // "type" yields fixed suggestions; "from" or "sent" yields contacts; a longer final
            // word triggers remote autocomplete. Every branch ends by showing the plain list.
            String s = charText.toLowerCase(Locale.getDefault());
            mSearchModelList.clear();
            if (s.trim().length() == 0) {
                // Empty text reloads recent searches through a new DAO stored in the fragment's
                // own mSearchLastDAO field, replacing the one init created.
                mSearchLastDAO = new SearchLastDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                try {
                    mSearchModelList = mSearchLastDAO.findAll();
                    notifyDataSetChanged();

                } catch (DAOException e) {
                    e.printStackTrace();
                }
            } else {
                String searchText = s.toLowerCase();

                // Splitting on single spaces drops trailing empty tokens. Example: "report in "
                // gives the tokens report and in, so the last keyword is "in" even with a trailing
                // space.
                ArrayList<String> keywordsList = new ArrayList<>(Arrays.asList(searchText.split(" ")));

                if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("in")) {
                    if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("title")) {

                    } else {
                        try {
                            // Service accounts come from two DAO queries whose results are
                            // concatenated and added after the fixed "in ..." phrases.
                            ServiceAccountByUserDAO mServiceAccountByUserDAO = new ServiceAccountByUserDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());

                            List<ServiceAccountByUserModel> mServiceAccountListTmp = new ArrayList<ServiceAccountByUserModel>();
                            List<ServiceAccountByUserModel> mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
                            String fieldCols = ServiceAccountByUserDAO.SERVICE + "," + ServiceAccountByUserDAO.SERVICEUSERNAME + "," + ServiceAccountByUserDAO.CHANGEID + "," + ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED;
                            mServiceAccountListTmp = mServiceAccountByUserDAO.getDistinctService(ServiceAccountByUserDAO.SERVICE, "crm", "device", fieldCols);
                            mServiceAccountList.addAll(mServiceAccountListTmp);
                            mServiceAccountListTmp = mServiceAccountByUserDAO.getDistinctServiceName(ServiceAccountByUserDAO.SERVICE, "device", fieldCols);
                            mServiceAccountList.addAll(mServiceAccountListTmp);

                            SearchModel model = new SearchModel();
                            model.setName("in description");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in files");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in contacts");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in workspaces");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in emails");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in desktop");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in attachments");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in gdrive");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in google drive");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in office360");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in o365");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in box");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in dropbox");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in messages");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in hotmail");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in live");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in outlook");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in yahoo");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in ymail");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in onedrive");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in sharepoint");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            model = new SearchModel();
                            model.setName("in onedriveforbusiness");
                            model.setType("ServiceAccounts");
                            mSearchModelList.add(model);

                            // Accounts whose service is "device" are labelled with their service
                            // user name, and the rest with their service. Each account row also
                            // records its service for the image.
                            for (int i = 0; i < mServiceAccountList.size(); i++) {
                                model = new SearchModel();
                                if (!mServiceAccountList.get(i).getService().equalsIgnoreCase("device")) {
                                    model.setName("in " + mServiceAccountList.get(i).getService());
                                } else {
                                    model.setName("in " + mServiceAccountList.get(i).getServiceUserName());
                                }
                                model.setType("ServiceAccounts");
                                model.setTypeForImage(mServiceAccountList.get(i).getService());
                                mSearchModelList.add(model);
                            }
                        } catch (DAOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("since")) {
                    // Nine time phrases follow "since". Picking the last one, "given date", opens
                    // the date picker in onItemClick.
                    SearchModel model = new SearchModel();
                    model.setName("today");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("yesterday");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("this week");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("last week");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("2 weeks ago");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("last month");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("last quarter");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("last year");
                    model.setType("Time");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("given date");
                    model.setType("Time");
                    mSearchModelList.add(model);

                } else if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("type")) {
                    // File-type and media-kind words offered after "type"; tapping one appends it
                    // to the query.
                    SearchModel model = new SearchModel();
                    model.setName("pdf");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("doc");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("docx");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("xls");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("xlsx");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("ppt");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("pptx");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("jpg");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("png");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("gif");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("tiff");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("mp4");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("mp3");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("avi");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("3gpp");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("document");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("audio");
                    model.setType("Document");
                    mSearchModelList.add(model);

                    model = new SearchModel();
                    model.setName("video");
                    model.setType("Document");
                    mSearchModelList.add(model);
                    model = new SearchModel();
                    model.setName("images");
                    model.setType("Document");
                    mSearchModelList.add(model);
                } else if (keywordsList.size() > 2 && keywordsList.get(keywordsList.size() - 2).equalsIgnoreCase("from")) { // among from
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                    String[] temp3 = StringUtils.join(keywordsList, " ").trim().split("from");
                    if (temp3.length >= 2)
                        getFilter().filter(temp3[1].trim());
                } else if (keywordsList.size() > 1 && keywordsList.get(0).equalsIgnoreCase("from")) { // from start
                    // Example: "from jo" has only two tokens, so it lands here. The first token is
                    // removed from a copy, and "jo" is filtered without first loading all
                    // contacts. If nothing matches, the rows stay cleared.
                    ArrayList<String> temp = SearchFragment.cloneListString(keywordsList);
                    temp.remove(0);
                    getFilter().filter(StringUtils.join(temp, " ").trim());
                } else if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("from")) { // from end
                    // A query ending in "from" shows every loaded contact.
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                } else if (keywordsList.size() > 1 && keywordsList.contains("from")) { // from among and without space
                    // Example: "budget from jo smith" does not match the earlier branches, so the
                    // text after "from", " jo smith", is trimmed and filtered.
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                    String[] temp3 = StringUtils.join(keywordsList, " ").trim().split("from");
                    if (temp3.length >= 2)
                        getFilter().filter(temp3[1].trim());
                } else if (keywordsList.size() > 2 && keywordsList.get(keywordsList.size() - 2).equalsIgnoreCase("sent to")) { // among sent to
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                    String[] temp3 = StringUtils.join(keywordsList, " ").trim().split("sent to");
                    if (temp3.length >= 2)
                        getFilter().filter(temp3[1].trim());
                } else if (keywordsList.size() > 1 && keywordsList.get(0).equalsIgnoreCase("sent to")) { // sent to start
                    ArrayList<String> temp = SearchFragment.cloneListString(keywordsList);
                    temp.remove(0);
                    getFilter().filter(StringUtils.join(temp, " ").trim());
                } else if (keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("sent to")) { // sent to end
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                } else if (keywordsList.size() > 1 && keywordsList.contains("sent")) { // sent among
                    // Example: "budget sent to jo" is handled here. The rows become all contacts,
                    // then the text after "sent to", "jo", is filtered.
                    mSearchModelList = SearchFragment.cloneList(lstSearchListContacts);
                    String[] temp3 = StringUtils.join(keywordsList, " ").trim().split("sent to");

                    if (temp3.length >= 2)
                        getFilter().filter(temp3[1].trim());
                } else if (!keywordsList.get(keywordsList.size() - 1).equalsIgnoreCase("exclude") &&
                        keywordsList.get(keywordsList.size() - 1).length() > 3 && !s.substring(s.length() - 1).equalsIgnoreCase(" ") &&
                        AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // Autocomplete is requested only when the last word is not "exclude", is
                    // longer than three characters, the text does not end in a space, and the
                    // network is available. Example: "repo" triggers it, while "rep" and "repo "
                    // do not.
                    searchAutoCompleteWithVolley(s);
                }
            }

            // Runs after every branch, including the empty-text reload, so the plain list is made
            // visible even just after showSwipeList.
            mLvSearchList.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Returns a new Filter on each call. performFiltering runs on a worker thread and matches
         * contact names containing the text, ignoring case. Empty text returns all contacts.
         * publishResults runs on the UI thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charText) {
                    FilterResults filterResults = new Filter.FilterResults();
                    List<SearchModel> filterList = new ArrayList<SearchModel>();

                    if (charText != null && charText.toString().trim().length() > 0) {
                        for (SearchModel mBy : lstSearchListContacts) {
                            if (mBy.getName().toLowerCase().contains(charText.toString().toLowerCase())) {
                                filterList.add(mBy);
                            }
                        }
                        filterResults.count = filterList.size();
                        filterResults.values = filterList;
                    } else {
                        filterResults.count = lstSearchListContacts.size();
                        filterResults.values = lstSearchListContacts;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only a non-empty result replaces the rows. When nothing matches, the adapter
                    // keeps whatever list it held before, which filter may already have cleared.
                    if (results != null && results.count > 0) {
                        mSearchModelList = (List<SearchModel>) results.values;
                        notifyDataSetChanged();
                    }
                }
            };
        }

        /**
         * Builds a GET request carrying the user id, the index name, the URL-encoded text and a
         * size of 5, with the session token in a "tokenId" header. It queues the request on the
         * app's Volley queue under the tag "SearchAutoComplete", and the listener fills the rows
         * from the returned JSON array.
         */
        private void searchAutoCompleteWithVolley(final String searchString) {
            try {
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    final PreferenceHelper mPreferenceHelper = new PreferenceHelper(mContext);

                    String requestCall = AlsalixValues.Web.SearchQueryService.AUTOCOMPLETE_URL + AlsalixValues.Web.SearchQueryService.USER_ID + "=" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "&" +
                            AlsalixValues.Web.SearchQueryService.INDEX_NAME + "=" + AlsalixValues.Web.SearchQueryService.INDEX_NAME_VAL + "&" +
                            AlsalixValues.Web.SearchQueryService.QUERY + "=" + URLEncoder.encode(searchString) + "&" + AlsalixValues.Web.SearchQueryService.SIZE + "=5";


                    StringRequest stringRequest = new StringRequest(Request.Method.GET, requestCall,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        // A null body shows a "no results" toast, and the
                                        // "Error404" marker shows a server toast. A body
                                        // containing the status-code key is parsed as an object:
                                        // status 414 starts SessionTokenExpiredAsyncTask, and any
                                        // other status shows the server's response text.
                                        if (result == null) {
                                            Methods.longToast(mContext.getResources().getString(R.string.err_no_results_found), mContext);
                                        } else if (result.equalsIgnoreCase("Error404")) {
                                            Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                                        } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                            JSONObject obj = new JSONObject(result);
                                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                                new SessionTokenExpiredAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                                            } else {
                                                Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                                            }
                                        } else if (result != null && result.trim().length() > 0 && searchView.getQuery().toString().toLowerCase(Locale.getDefault()).equals(searchString)) {
                                            // Reached only when the current query, lower-cased,
                                            // still equals the text that was sent. Example: a
                                            // response for "repo" arriving after the user typed
                                            // "repor" is ignored, so late replies cannot overwrite
                                            // newer suggestions.
                                            mSearchModelList = new ArrayList<SearchModel>();
                                            JSONArray arr = new JSONArray(result);
                                            for (int i = 0; i < arr.length(); i++) {
                                                SearchModel model = new SearchModel();
                                                model.setName(arr.getString(i));
                                                model.setType("AutoComplete");
                                                mSearchModelList.add(model);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Failures are only logged, and the rows stay as they were.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("droid", "SearchResultWithVolley error " + error.getMessage() + "  " + System.currentTimeMillis());
                                }
                            }
                    ) {
                        // The session token is read from preferences each time the request builds
                        // its headers.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                            return headers;
                        }
                    };

                    App.getApp().addToRequestQueue(stringRequest, "SearchAutoComplete");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Performs the same autocomplete request with Apache HttpClient on a background thread.
         * Its constructor immediately gives the adapter a new empty list. A 200 response returns
         * the body, a 404 returns the "Error404" marker, and other statuses return the body for
         * onPostExecute to inspect.
         */
        private class SearchAutoCompleteAsyncTask extends AsyncTask<Void, Void, String> {
            private String searchString;
            private PreferenceHelper mPreferenceHelper = new PreferenceHelper(mContext);

            public SearchAutoCompleteAsyncTask(String charText) {
                searchString = charText;
                mSearchModelList = new ArrayList<SearchModel>();
            }

            @Override
            protected String doInBackground(Void... params) {
                String respText = "";
                String requestCall = "";
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), 4000);
                    requestCall = AlsalixValues.Web.SearchQueryService.AUTOCOMPLETE_URL + AlsalixValues.Web.SearchQueryService.USER_ID + "=" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "&" +
                            AlsalixValues.Web.SearchQueryService.INDEX_NAME + "=" + AlsalixValues.Web.SearchQueryService.INDEX_NAME_VAL + "&" +
                            AlsalixValues.Web.SearchQueryService.QUERY + "=" + URLEncoder.encode(searchString) + "&" + AlsalixValues.Web.SearchQueryService.SIZE + "=5";

                    HttpGet getReq = new HttpGet(requestCall);
                    getReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                    HttpResponse resp = httpClient.execute(getReq, localContext);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = resp.getEntity();
                        respText = EntityUtils.toString(entity);

                    } else if (resp.getStatusLine().getStatusCode() == 404) {
                        respText = "Error404";
                    } else {
                        HttpEntity entity = resp.getEntity();
                        respText = EntityUtils.toString(entity);
                    }
                } catch (ConnectTimeoutException e) {
                    respText = null;

                } catch (HttpHostConnectException e) {
                    respText = null;

                } catch (SocketTimeoutException e) {
                    respText = null;

                } catch (ClientProtocolException e) {
                    respText = null;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

                return respText;
            }

            /**
             * Mirrors the Volley listener, except that results are accepted whenever the query is
             * non-blank rather than only when it equals the text that was sent.
             */
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: response" + result);
                try {
                    if (result == null) {
                        Methods.longToast(mContext.getResources().getString(R.string.err_no_results_found), mContext);
                    } else if (result.equalsIgnoreCase("Error404")) {
                        Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                    } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                            new SessionTokenExpiredAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                        } else {
                            Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                        }
                    } else if (result != null && result.trim().length() > 0 && searchView.getQuery().toString().trim().length() > 0) {
                        mSearchModelList = new ArrayList<SearchModel>();
                        JSONArray arr = new JSONArray(result);
                        for (int i = 0; i < arr.length(); i++) {
                            SearchModel model = new SearchModel();
                            model.setName(arr.getString(i));
                            model.setType("AutoComplete");
                            mSearchModelList.add(model);
                        }
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always creates a ContactListLoaderSearch on the activity; the id and arguments are not
     * consulted.
     */
    @Override
    public Loader<List<SearchModel>> onCreateLoader(int id, Bundle args) {
        return new ContactListLoaderSearch(getActivity());
    }

    /**
     * Stores a new list holding the same SearchModel objects; null data gives an empty list. The
     * adapter is not refreshed here, so contacts appear with the next filter call.
     */
    @Override
    public void onLoadFinished(Loader<List<SearchModel>> loader, List<SearchModel> data) {
        lstSearchListContacts = cloneList(data);
    }

    /**
     * Shallow copy that keeps the model objects themselves. A null list gives an empty list, and
     * null elements are dropped because instanceof is false for null.
     */
    public static List<SearchModel> cloneList(List<SearchModel> list) {
        List<SearchModel> clone = new ArrayList<SearchModel>(list != null ? list.size() : 0);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof SearchModel)
                    clone.add(list.get(i));
            }
        }
        return clone;
    }

    /**
     * Shallow copy of the token list, so removing its first word in filter leaves keywordsList
     * unchanged. The argument must not be null.
     */
    public static ArrayList<String> cloneListString(List<String> list) {
        ArrayList<String> clone = new ArrayList<String>(list.size());
        for (String item : list) clone.add(item);
        return clone;
    }

    /**
     * The fragment keeps no reference into the loader's data, because onLoadFinished copies it, so
     * nothing needs releasing and lstSearchListContacts keeps its last contents.
     */
    @Override
    public void onLoaderReset(Loader<List<SearchModel>> loader) {

    }

    /**
     * Caches the row's child views, stored as the row's tag by getView, so recycled rows skip
     * repeated view lookups.
     */
    static class ViewHolder {
        private TextView lblSearchedName;
        private TextView lblSearchedEmail;
        private ImageView imgArrow;
        private ImageView imgIcon;
        private TextView txtWorkspaceProfPic;
    }
}
