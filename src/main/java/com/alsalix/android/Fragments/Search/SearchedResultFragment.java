/*
 * Runs a search for the query passed in the fragment arguments against a remote search service
 * with Volley, then shows the hits grouped under sticky category headers, with a horizontal row of
 * suggested queries above them. initialize starts searchResultWithVolley, whose response goes
 * through populateSearchList and sortAndSetHeader into SearchDetailsAdapter, which shares the
 * searchAnswers list with the fragment. A header's Show all link sets showall and showAllTag and
 * reruns the query limited to that category. Only then does the bottom pull-to-refresh fetch
 * further pages through nextSearchResultWithVolley. Tapping a hit opens a mail, workspace or
 * folder screen or fetches and opens a file; tapping a suggestion restarts the search and records
 * it among recent searches.
 */
package com.alsalix.android.Fragments.Search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.SearchLastDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Mail.MailDetailsFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.SearchModel;
import com.alsalix.android.Model.SearchResultModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchedResultFragment extends BaseFragment {
    private static final String TAG = "SearchedResultFragment";
    private SearchDetailsAdapter adapter;
    private StickyListHeadersListView mLvSearchList;
    /**
     * Hits currently shown. The same list object is handed to SearchDetailsAdapter, so adding to
     * it here and calling notifyDataSetChanged updates the list view, and the adapter's filter
     * clears and refills it.
     */
    private ArrayList<SearchResultModel.ClientSearchHit> searchAnswers;
    private View convertView;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Page size sent as the size parameter on every request. The next-page offset is the count
     * already loaded, so with 10 per page the second request asks from=10 and the third from=20.
     */
    private static final int itemSize = 10;
    /**
     * Null in the normal grouped view. After a header's Show all tap it holds " in " plus the
     * header name. It is appended to the query text of later requests, hides every Show all link,
     * and enables paging on pull-up.
     */
    private String showall;
    private Gson gson;
    /**
     * Last first-page or Show all response. getHeaderView reads its per-category totals; next-page
     * responses are parsed into a local variable and do not replace it.
     */
    private SearchResultModel myClass;
    private String mSearchQuery;
    private int scrollToPosition;
    /**
     * When true, each appended page is sorted newest first by item date before the hits are
     * regrouped by header.
     */
    private boolean isRecentListDisplayed;
    private SwipeRefreshLayoutBottom srlb;
    private RecyclerView recAlsoSearch;
    private TextView txtTotalResults;
    private static final String NO_SUGGESTIONS_AVAILABLE = "No suggestions available";
    /**
     * The bare header name chosen through Show all. When non-null, sortAndSetHeader puts every hit
     * under this one header.
     */
    private String showAllTag;
    private TextView lblNoSearchResults;
    /**
     * A category whose total in the response is below this value gets a grey, non-clickable Show
     * all link; for example a files total of 2 is disabled and a total of 3 is enabled.
     */
    private static final int minimumItemToShowAllEnable = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in convertView because populateSearchList looks up the list view
        // from it later, when the response arrives.
        convertView = inflater.inflate(R.layout.fragment_searchedresult, null);
        initialize(convertView);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Resets the Show all state and reads the required SearchQuery argument as both the query and
     * the screen title. It then wires the views and starts the first search only when the network
     * check passes; otherwise it shows a toast and leaves the list empty.
     */
    private void initialize(View views) {
        showall = null;
        showAllTag = null;
        mPreferenceHelper = new PreferenceHelper(getActivity());
        gson = new Gson();
        mSearchQuery = getArguments().getString("SearchQuery");
        getActivity().setTitle(mSearchQuery);
        recAlsoSearch = (RecyclerView) views.findViewById(R.id.recAlsoSearch);
        txtTotalResults = (TextView) views.findViewById(R.id.txtTotalResults);
        srlb = (SwipeRefreshLayoutBottom) views.findViewById(R.id.srlb);
        srlb.setColorSchemeResources(R.color.colorPrimary);
        lblNoSearchResults = (TextView) views.findViewById(R.id.lblNoSearchResults);
        // Suggestions scroll horizontally in a single row.
        recAlsoSearch.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                // The progress dialog is closed in the response and error listeners.
                Methods.showProgressDialog(getActivity(), true);
                searchResultWithVolley();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //  no network
            Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
        }
    }

    /**
     * Requests the first page for mSearchQuery with no category limit and no offset. The URL
     * carries the user id from preferences, a fixed index name, the encoded query and the page
     * size, and the session token travels in a tokenId header. The response is checked in a fixed
     * order before it can reach populateSearchList.
     */
    private void searchResultWithVolley() {
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                final StringRequest stringRequest;
                // URLEncoder.encode applies form encoding, so a space in the query is sent as a
                // plus sign.
                String requestCall = AlsalixValues.Web.SearchQueryService.SERVICE_URL + AlsalixValues.Web.SearchQueryService.USER_ID + "=" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "&" + AlsalixValues.Web.SearchQueryService.INDEX_NAME + "=" + AlsalixValues.Web.SearchQueryService.INDEX_NAME_VAL + "&" + AlsalixValues.Web.SearchQueryService.QUERY + "=" + URLEncoder.encode(mSearchQuery) + "&" + AlsalixValues.Web.SearchQueryService.SIZE + "=" + itemSize;
                stringRequest = new StringRequest(Request.Method.GET,
                        requestCall,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    Methods.closeProgressDialog();

                                    // Order matters here. The literal Error404 body and any body
                                    // containing the status-code key are handled as errors first,
                                    // so only bodies without that key are parsed as results.
                                    // Status 414 starts SessionTokenExpiredAsyncTask; any other
                                    // status shows the server's response text as a toast.
                                    if (result == null) {
                                        Methods.longToast(getResources().getString(R.string.err_no_results_found), getActivity());

                                    } else if (result.equalsIgnoreCase("Error404")) {
                                        Methods.longToast(getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), getActivity());

                                    } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                        JSONObject obj = new JSONObject(result);
                                        if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                            new SessionTokenExpiredAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), getActivity());
                                        }
                                    } else if (null != result && !TextUtils.isEmpty(result.trim()) && result.trim().length() > 0) {
                                        populateSearchList(result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged and the progress dialog closed. The screen stays
                        // as it was.
                        Methods.closeProgressDialog();
                        Log.d("droid", "SearchResultWithVolley error " + error.getMessage() + "  " + System.currentTimeMillis());
                    }
                }
                ) {
                    // Volley asks for the headers when it sends the request, so the token is read
                    // from preferences at that moment rather than when the request object is
                    // built.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }
                };
                // All three search calls add their requests to the app-wide queue under the same
                // SearchResult tag.
                App.getApp().addToRequestQueue(stringRequest, "SearchResult");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole screen from one response body: the suggestions row, the total count and
     * the grouped hit list. It rebuilds searchAnswers and creates a new adapter each time, so
     * pages loaded earlier are dropped. With no hits, the refresh layout is hidden and the
     * no-results label shown. The bottom refresh listener is set again on every call.
     */
    private void populateSearchList(String searchResult) {

        mLvSearchList = (StickyListHeadersListView) convertView.findViewById(R.id.lstSearchList);
        // Headers scroll away with the list instead of staying pinned at the top.
        mLvSearchList.setAreHeadersSticky(false);

        if (searchResult != null) {
            if (!TextUtils.isEmpty(searchResult.trim()) && searchResult.trim().length() > 0) {
                // Gson maps the JSON body onto SearchResultModel, whose suggestion list, total and
                // hit list are read below.
                myClass = gson.fromJson(searchResult, SearchResultModel.class);

                ArrayList<String> alsoList = new ArrayList<>();
                // With no suggestions, the row shows a single placeholder entry, which the
                // suggestion click handler recognises by its text and ignores.
                if (myClass.getSuggestion().size() > 0) {
                    alsoList.addAll(myClass.getSuggestion());
                } else {
                    alsoList.add(NO_SUGGESTIONS_AVAILABLE);
                }
                AlsoSearchAdapter recAdapter = new AlsoSearchAdapter(getActivity(), alsoList);
                recAlsoSearch.setAdapter(recAdapter);
                recAdapter.notifyDataSetChanged();

                // The total is the server's overall count, not the number of hits in this page;
                // the label can read 37 results found while only 10 rows are listed.
                txtTotalResults.setText(myClass.getTotal() + " " + getResources().getString(R.string.result_found));


                searchAnswers = new ArrayList<>();
                searchAnswers.addAll(myClass.getLstClientSearchHit());

                // An empty hit list hides the refresh layout, which also stops pulling for more
                // pages until a later response brings hits.
                if (searchAnswers != null && myClass.getLstClientSearchHit().size() > 0 && searchAnswers.size() > 0) {
                    lblNoSearchResults.setVisibility(View.GONE);
                    srlb.setVisibility(View.VISIBLE);
                    srlb.setRefreshing(false);

                    // sortAndSetHeader must run before the adapter is built, so that every hit has
                    // the header name that getHeaderId and getHeaderView read.
                    sortAndSetHeader();
                    adapter = new SearchDetailsAdapter(getActivity(), searchAnswers);
                    mLvSearchList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    srlb.clearAnimation();
                    srlb.setVisibility(View.GONE);
                    lblNoSearchResults.setVisibility(View.VISIBLE);
                    srlb.setRefreshing(false);

                }

            } else {
                srlb.setVisibility(View.GONE);
                lblNoSearchResults.setVisibility(View.VISIBLE);
                srlb.setRefreshing(false);
            }

        } else {
            srlb.setVisibility(View.GONE);
            lblNoSearchResults.setVisibility(View.VISIBLE);
            srlb.setRefreshing(false);
        }
        // Pulling at the bottom loads more only in Show all mode. In the grouped view showall is
        // null and the spinner is just stopped. Otherwise the offset is the number of hits already
        // held, for example 10 after the first page, and nextSearchResultWithVolley appends the
        // next page.
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (showall == null) {
                    srlb.setRefreshing(false);
                } else {
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        int itemsSize = searchAnswers.size();
                        if (searchAnswers != null && itemsSize > 0) {
                            scrollToPosition = itemsSize;
                            nextSearchResultWithVolley(getActivity(), mSearchQuery, String.valueOf(itemsSize));
                        }
                    } else {
                        //  no network
                        srlb.setRefreshing(false);
                    }
                }
            }
        });
    }


    /**
     * Sends the same request as the first-page search, but with showall appended to the query
     * text. With the query report and the files header, the text sent is report followed by a
     * space and then " in files", which gives two spaces before in. The response replaces the list
     * through populateSearchList, where showAllTag puts every hit under one header. Unlike the
     * first-page search, a blank body shows the no-results label.
     */
    private void searchResultShowAllWithVolley() {
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                final StringRequest stringRequest;
                String requestCall = AlsalixValues.Web.SearchQueryService.SERVICE_URL + AlsalixValues.Web.SearchQueryService.USER_ID + "=" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "&" + AlsalixValues.Web.SearchQueryService.INDEX_NAME + "=" + AlsalixValues.Web.SearchQueryService.INDEX_NAME_VAL + "&" + AlsalixValues.Web.SearchQueryService.QUERY + "=" + URLEncoder.encode(mSearchQuery + " " + showall) + "&" + AlsalixValues.Web.SearchQueryService.SIZE + "=" + itemSize;
                Log.d(TAG, "searchResultShowAllWithVolley: requestCall " + requestCall);
                stringRequest = new StringRequest(Request.Method.GET,
                        requestCall,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    // Closes the dialog that the Show all tap in getHeaderView
                                    // opened.
                                    Methods.closeProgressDialog();

                                    if (result == null) {
                                        Methods.longToast(getResources().getString(R.string.err_no_results_found), getActivity());

                                    } else if (result.equalsIgnoreCase("Error404")) {
                                        Methods.longToast(getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), getActivity());

                                    } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                        JSONObject obj = new JSONObject(result);
                                        if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                            new SessionTokenExpiredAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), getActivity());
                                        }
                                    } else if (null != result && !TextUtils.isEmpty(result.trim()) && result.trim().length() > 0) {
                                        populateSearchList(result);
                                    } else {
                                        lblNoSearchResults.setVisibility(View.VISIBLE);
                                        srlb.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.closeProgressDialog();
                        Log.d("droid", "SearchResultWithVolley error " + error.getMessage() + "  " + System.currentTimeMillis());
                    }
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }
                };
                App.getApp().addToRequestQueue(stringRequest, "SearchResult");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page that starts at from for the Show all query and appends it to searchAnswers
     * instead of rebuilding the list. It uses the passed context for toasts and leaves the
     * progress dialog alone, because the pull-to-refresh spinner is the indicator. A status code
     * here, including 414, is only shown as text.
     */
    private void nextSearchResultWithVolley(final Context mContext, String searchString, String from) {
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                final StringRequest stringRequest;
                // Same URL as the Show all request plus a from parameter that carries the offset.
                String requestCall = AlsalixValues.Web.SearchQueryService.SERVICE_URL + AlsalixValues.Web.SearchQueryService.USER_ID + "=" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "&" + AlsalixValues.Web.SearchQueryService.INDEX_NAME + "=" + AlsalixValues.Web.SearchQueryService.INDEX_NAME_VAL + "&" + AlsalixValues.Web.SearchQueryService.QUERY + "=" + URLEncoder.encode(mSearchQuery + " " + showall) + "&" + AlsalixValues.Web.SearchQueryService.SIZE + "=" + itemSize + "&" + AlsalixValues.Web.SearchQueryService.FROM + "=" + from;
                Log.d(TAG, "nextSearchResultWithVolley: requestCall " + requestCall);

                stringRequest = new StringRequest(Request.Method.GET,
                        requestCall,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    if (result == null) {
                                        Methods.longToast(mContext.getResources().getString(R.string.err_no_results_found), mContext);

                                    } else if (result.equalsIgnoreCase("Error404")) {
                                        Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);


                                    } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                        JSONObject obj = new JSONObject(result);
                                        Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);

                                    } else if (null != result && !TextUtils.isEmpty(result.trim()) && result.trim().length() > 0 && null != result && !TextUtils.isEmpty(result.trim()) && result.trim().length() > 0) {

                                        // Only a body that contains the hit-list key is treated as
                                        // a page of results. The spinner is stopped here or in the
                                        // error listener.
                                        if (result.contains("lstClientSearchHit")) {
                                            srlb.setRefreshing(false);
                                            // This local myClass shadows the field, so the headers
                                            // keep the category totals from the earlier full
                                            // response.
                                            final SearchResultModel myClass = gson.fromJson(result, SearchResultModel.class);

                                            for (int i = 0; i < myClass.getLstClientSearchHit().size(); i++) {
                                                searchAnswers.add(myClass.getLstClientSearchHit().get(i));
                                            }
                                            // Collections.sort is stable, so when this
                                            // newest-first date sort runs, the later sort by
                                            // header name keeps that date order within each
                                            // header.
                                            if (isRecentListDisplayed) {
                                                Collections.sort(searchAnswers, new Comparator<SearchResultModel.ClientSearchHit>() {
                                                    @Override
                                                    public int compare(SearchResultModel.ClientSearchHit v1, SearchResultModel.ClientSearchHit v2) {
                                                        return v2.getItemDate().compareTo(v1.getItemDate());

                                                    }
                                                });
                                            }
                                            sortAndSetHeader();
                                            // searchAnswers is the adapter's own list, so this
                                            // refresh is enough to show the new rows.
                                            adapter.notifyDataSetChanged();

                                            // Scrolls one row past the last visible one to reveal
                                            // the new rows; with row 9 of 20 last visible, the
                                            // list scrolls to row 10.
                                            final int lastVisitItemPosition = mLvSearchList.getWrappedList().getLastVisiblePosition();
                                            if (lastVisitItemPosition < adapter.getCount() - 1) {
                                                mLvSearchList.getWrappedList().smoothScrollToPosition(lastVisitItemPosition + 1);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed page only stops the spinner; the rows already loaded stay in
                        // place.
                        srlb.setRefreshing(false);
                    }
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }
                };
                App.getApp().addToRequestQueue(stringRequest, "SearchResult");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds hits to rows and category headers for the sticky-header list. mSearchDetailsList is
     * the list passed in, which is the fragment's searchAnswers, while arraylistSearch is a copy
     * taken at construction that filter uses to restore rows. Row clicks route by item type.
     */
    public class SearchDetailsAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        private Context mContext;
        private ArrayList<SearchResultModel.ClientSearchHit> mSearchDetailsList;
        ViewHolder holder;
        private ArrayList<SearchResultModel.ClientSearchHit> arraylistSearch;
        /**
         * One operation model per adapter; every file download started from a tap reuses it and
         * overwrites its fields.
         */
        private OperationQueueModel mOperationQueueModel;

        public SearchDetailsAdapter(Context context,
                                    ArrayList<SearchResultModel.ClientSearchHit> arrayList) {
            this.mContext = context;
            this.mSearchDetailsList = new ArrayList<>();
            this.mSearchDetailsList = arrayList;
            this.arraylistSearch = new ArrayList<>();
            this.arraylistSearch.addAll(arrayList);
            mOperationQueueModel = new OperationQueueModel();
        }

        @Override
        public int getCount() {
            return mSearchDetailsList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mSearchDetailsList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Inflates or recycles a row and attaches a click listener for this position. It fills the
         * three text rows with the query highlighted and picks the left badge: an icon for mail,
         * file, folder and workspace hits, or a coloured letter circle for contacts and other
         * types.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Rows are recycled through the holder stored as the view tag, so each bind below must
            // set every view that another row may have changed.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_search_result, null);
                holder = new ViewHolder();
                holder.imgProfPic = (ImageView) convertView.findViewById(R.id.imgProfPic);
                holder.txtProfPic = (TextView) convertView.findViewById(R.id.txtProfPic);
                holder.tv_row1 = (TextView) convertView.findViewById(R.id.tv_row1);
                holder.tv_row2 = (TextView) convertView.findViewById(R.id.tv_row2);
                holder.tv_row3 = (TextView) convertView.findViewById(R.id.tv_row3);
                holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new listener is attached on every bind so that it captures this row's position.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mail hits open the mail details screen with the item id as MailID; an empty
                    // title is passed as No Subject.
                    if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("Mail")) {

                        // open mail details screen
                        MailDAO mMailDAO = new MailDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                        try {
                            Bundle b = new Bundle();
                            b.putString("MailID", mSearchDetailsList.get(position).getItemId());
                            b.putString("subject", (!mSearchDetailsList.get(position).getTitle().equals("")) ? mSearchDetailsList.get(position).getTitle() : "No Subject");
                            b.putString("FromActivity", "SearchActivity");
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new MailDetailsFragment(), true, 0, b, "MailDetailsFragment");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("Workspace")) {
                        // open workspace details screen
                        WorkspaceDAO mWorkspaceDAO = new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                        try {
                            // A workspace hit's item id is the workspace id.
                            if (mWorkspaceDAO.existsString(WorkspaceDAO.WSID, mSearchDetailsList.get(position).getItemId())) {
                                Bundle b = new Bundle();
                                WorkspaceModel mWSModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mSearchDetailsList.get(position).getItemId());
                                b.putString("WorkspaceName", mWSModel.getName());
                                b.putString("WorkspaceID", mWSModel.getWsId());
                                b.putString("WorkspaceItemId", mSearchDetailsList.get(position).getItemId());
                                b.putString("QueryString", mSearchQuery);
                                b.putString("FromActivity", "SearchActivity");
                                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceDetailsFragmentNew(), true, 0, b, "WorkspaceDetailsFragment");
                            }
                        } catch (DAOException e) {
                            e.printStackTrace();
                        }
                    } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("WorkspaceItem")) {
                        WorkspaceDAO mWorkspaceDAO = new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                        try {
                            // A workspace item is located through its parent's workspace id, and
                            // its own item id is passed on as WorkspaceItemId. Nothing opens if
                            // that workspace is not stored locally.
                            if (mWorkspaceDAO.existsString(WorkspaceDAO.WSID, mSearchDetailsList.get(position).getParentId())) {
                                Bundle b = new Bundle();
                                WorkspaceModel mWSModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mSearchDetailsList.get(position).getParentId());
                                b.putString("WorkspaceName", mWSModel.getName());
                                b.putString("WorkspaceID", mWSModel.getWsId());
                                b.putString("WorkspaceItemId", mSearchDetailsList.get(position).getItemId());
                                b.putString("QueryString", mSearchQuery);
                                b.putString("FromActivity", "SearchActivity");
                                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceDetailsFragmentNew(), true, 0, b, "WorkspaceDetailsFragment");
                            }
                        } catch (DAOException e) {
                            e.printStackTrace();
                        }
                    } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("File")) {
                        // Only plain files take this branch; folders, and hits flagged by
                        // isHasFolder, open the files browser in the else branch.
                        if (!mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("Folder") && !mSearchDetailsList.get(position).isHasFolder()) {
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                try {
                                    FileDAO mFileDAO = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                                    // The hit must have a record in the local file table; without
                                    // one the tap does nothing.
                                    FileModel mFilelModel = mFileDAO.findFirstByField(FileDAO.FILEID, mSearchDetailsList.get(position).getItemId());
                                    if (mFilelModel != null) {

                                        File file;
                                        // The local copy is named by file id plus extension. An
                                        // extension that is null or the text null gives a name
                                        // made of the id alone.
                                        if (mFilelModel.getFileExt() != null && !mFilelModel.getFileExt().equalsIgnoreCase("null")) {
                                            file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mFilelModel.getFileId() + "." + (mFilelModel.getFileExt()));
                                        } else {
                                            file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mFilelModel.getFileId());
                                        }

                                        // A number from 0 to 9 becomes the operation's main id.
                                        int randomNo = (int) (Math.random() * 10);

                                        FileModel model = new FileModel();
                                        model.setFileId(mFilelModel.getFileId());
                                        if (mFilelModel.getFileExt() != null)
                                            model.setName(mFilelModel.getFileId() + "." + mFilelModel.getFileExt());
                                        else

                                            model.setName(mFilelModel.getFileId());
                                        model.setLength(mFilelModel.getLength());

                                        Gson gson = new Gson();
                                        String jsonRepresentation = gson.toJson(model);

                                        mOperationQueueModel.setOperationName("DownloadFile");
                                        mOperationQueueModel.setMainId(String.valueOf(randomNo));
                                        mOperationQueueModel.setJsonString(jsonRepresentation);
                                        // Nothing happens when the local record has a blank file
                                        // id.
                                        if (mFilelModel.getFileId() != null && !TextUtils.isEmpty(mFilelModel.getFileId().trim()) && mFilelModel.getFileId().trim().length() > 0) {
                                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                                                // If the file's bytes changed, the local copy is
                                                // deleted and the file fetched again; an unchanged
                                                // file is opened if present and fetched otherwise. A
                                                // fetch needs a size of at most 1073741824 bytes,
                                                // which is 1024 cubed. On Wi-Fi that is the only
                                                // limit; on mobile data the size must also be at
                                                // most 5000000 bytes. A 3000000-byte file downloads
                                                // on mobile data, while an 8000000-byte one does not
                                                // and gives no message.
                                                if (mFilelModel.isByteChenged()) {
                                                    if (file.exists())
                                                        file.delete();
                                                    if (mFilelModel.getLength() <= 1073741824) {

                                                        if (NetworkHelper.checkWIFI(mContext)) {
                                                            new DownloadDirectFileAsyncTask(mContext, mOperationQueueModel, mFilelModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                                        } else if (NetworkHelper.checkMobileNET(mContext)) {
                                                            if (mFilelModel.getLength() <= 5000000) {
                                                                new DownloadDirectFileAsyncTask(mContext, mOperationQueueModel, mFilelModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (!file.exists()) {
                                                        if (mFilelModel.getLength() <= 1073741824) {
                                                            if (NetworkHelper.checkWIFI(mContext)) {
                                                                new DownloadDirectFileAsyncTask(mContext, mOperationQueueModel, mFilelModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                                            } else if (NetworkHelper.checkMobileNET(mContext)) {
                                                                if (mFilelModel.getLength() <= 5000000) {
                                                                    new DownloadDirectFileAsyncTask(mContext, mOperationQueueModel, mFilelModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        openFileIntent(mFilelModel);
                                                    }
                                                }
                                            } else {
                                                // Reached when this second network check fails. A
                                                // file marked for offline use with a local copy is
                                                // opened; anything else gets a toast.
                                                if (mFilelModel.isAvailOffline() && file.exists()) {
                                                    openFileIntent(mFilelModel);
                                                } else {
                                                    Methods.longToast(mContext.getResources().getString(R.string.err_please_connect_to_internet), mContext);
                                                }
                                            }
                                        }
                                    }
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Methods.longToast(mContext.getResources().getString(R.string.err_please_connect_to_internet), mContext);
                            }
                        } else {
                            // Folders use the local record's service file id, which the files
                            // screen receives as FolderId, and the hit's title as FileName.
                            try {
                                FileDAO mFileDAO = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
                                FileModel model = mFileDAO.findFirstByField(FileDAO.FILEID, mSearchDetailsList.get(position).getItemId());
                                if (model != null) {
                                    Bundle b = new Bundle();
                                    b.putString("FileName", mSearchDetailsList.get(position).getTitle());
                                    b.putString("FolderId", model.getServiceFileId());
                                    b.putString("FromActivity", "SearchActivity");
                                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(), true, 0, b, "FilesFragment");
                                }
                            } catch (DAOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Title, snippet and sender are passed through Methods.highlight with the current
            // query. The sender row is hidden entirely when blank, so rows without a sender are
            // shorter.
            if (mSearchDetailsList.get(position).getTitle() != null) {
                holder.tv_row1.setText(Methods.highlight(mSearchQuery, mSearchDetailsList.get(position).getTitle()));
            } else {
                holder.tv_row1.setText("");
            }

            if (mSearchDetailsList.get(position).getSnippet() != null && !TextUtils.isEmpty(mSearchDetailsList.get(position).getSnippet().trim()) && mSearchDetailsList.get(position).getSnippet().trim().length() > 0) {
                holder.tv_row3.setText(Methods.highlight(mSearchQuery, mSearchDetailsList.get(position).getSnippet()));
            } else {
                holder.tv_row3.setText("");
            }
            if (mSearchDetailsList.get(position).getFrom() != null && !TextUtils.isEmpty(mSearchDetailsList.get(position).getFrom().trim()) && mSearchDetailsList.get(position).getFrom().trim().length() > 0) {
                holder.tv_row2.setVisibility(View.VISIBLE);
                holder.tv_row2.setText(Methods.highlight(mSearchQuery, mContext.getString(R.string.from_key) + mSearchDetailsList.get(position).getFrom()));
            } else {
                holder.tv_row2.setVisibility(View.GONE);
                holder.tv_row2.setText("");
            }
            if (mSearchDetailsList.get(position).getItemDate() != null && !TextUtils.isEmpty(mSearchDetailsList.get(position).getItemDate().trim()) && mSearchDetailsList.get(position).getItemDate().trim().length() > 0 && !mSearchDetailsList.get(position).getItemDate().equalsIgnoreCase("0")) {
            }

            // A badge shows the title's first character; a null or blank title shows none.
            String title = mSearchDetailsList.get(position).getTitle() == null ? "" : mSearchDetailsList.get(position).getTitle();
            String badgeText = title.replace("\'", "").trim();
            // The emails header is tested first, so a mail hit filed under attachments falls
            // through to the letter circle. Workspace and workspace-item hits share one icon.
            if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("emails")) {
                holder.imgProfPic.setVisibility(View.VISIBLE);
                holder.txtProfPic.setVisibility(View.GONE);
                holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_email);
            } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("File")) {
                // A file hit gets a type icon only when its sub-type is File and it is not flagged
                // as a folder. A blank or null file type shows the text icon; a Folder sub-type or
                // the folder flag shows the folder icon.
                if (mSearchDetailsList.get(position).getSubItemType().equalsIgnoreCase("File") && !mSearchDetailsList.get(position).isHasFolder()) {
                    holder.imgProfPic.setVisibility(View.VISIBLE);
                    holder.txtProfPic.setVisibility(View.GONE);
                    if (mSearchDetailsList.get(position).getFileType() != null && mSearchDetailsList.get(position).getFileType().trim().length() > 0) {
                        if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("doc")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_word);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("sheet")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_xls);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("ppt")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_ppt);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("pdf")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_pdf);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("audio")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_music);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("image")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_image);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("text")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_txt);
                        } else if (mSearchDetailsList.get(position).getFileType().equalsIgnoreCase("video")) {
                            holder.imgProfPic.setBackgroundResource(R.drawable.type_video);
                        }
                    } else {
                        holder.imgProfPic.setBackgroundResource(R.drawable.type_medium_border_txt);
                    }
                } else if (mSearchDetailsList.get(position).getSubItemType().equalsIgnoreCase("Folder") || mSearchDetailsList.get(position).isHasFolder()) {
                    holder.imgProfPic.setVisibility(View.VISIBLE);
                    holder.txtProfPic.setVisibility(View.GONE);
                    holder.imgProfPic.setBackgroundResource(R.drawable.ic_files_folder_black);
                }

            } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("Workspace") || mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("WorkspaceItem")) {
                holder.imgProfPic.setVisibility(View.VISIBLE);
                holder.txtProfPic.setVisibility(View.GONE);
                holder.imgProfPic.setBackgroundResource(R.drawable.ic_new_workspace_icon);
            } else if (mSearchDetailsList.get(position).getItemType().equalsIgnoreCase("contactcard")) {
                holder.imgProfPic.setVisibility(View.GONE);
                holder.txtProfPic.setVisibility(View.VISIBLE);
                // The badge shows the first character of the title, with apostrophes removed and
                // upper-cased. For example, "o'Brien" shows "O".
                holder.txtProfPic.setText(Html.fromHtml(badgeText.isEmpty() ? "" : badgeText
                        .substring(0, 1)
                        .toUpperCase()));
                // The circle colour comes from Methods.setCircleColor, given the title with HTML
                // removed, trimmed and stripped of apostrophes, so the same title always passes
                // the same input.
                holder.txtProfPic.setBackground(Methods.setCircleColor(mContext, Html.fromHtml(title).toString()
                        .trim()
                        .replace("\'", "")));
            } else {
                holder.imgProfPic.setVisibility(View.GONE);
                holder.txtProfPic.setVisibility(View.VISIBLE);
                holder.txtProfPic.setText(Html.fromHtml(badgeText.isEmpty() ? "" : badgeText
                        .substring(0, 1)
                        .toUpperCase()));
                holder.txtProfPic.setBackground(Methods.setCircleColor(mContext, Html.fromHtml(title).toString()
                        .trim()
                        .replace("\'", "")));
            }
            return convertView;
        }

        /**
         * Opens the downloaded copy through an ACTION_VIEW intent. The path is always built as id,
         * a dot and the extension, and the MIME type is looked up from that path.
         */
        private void openFileIntent(FileModel fileModel) {
            File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + fileModel.getFileId() + "." + fileModel.getFileExt());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(file);
            String type = getMimeType(data.toString());
            intent.setDataAndType(data, type);
            mContext.startActivity(intent);
        }

        /**
         * MimeTypeMap.getFileExtensionFromUrl takes the extension from the file URI string, for
         * example pdf from a name ending in .pdf, and the singleton maps it to application/pdf. An
         * unknown extension yields null, which setDataAndType accepts.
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
         * Rebuilds the shown list from the snapshot taken at construction. Blank text restores all
         * of it; other text keeps the hits whose title contains the lower-cased text. Because
         * mSearchDetailsList is the fragment's searchAnswers, this changes the fragment's list
         * too. Hits appended by later pages are not in the snapshot.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());

            mSearchDetailsList.clear();
            if (charText.trim().length() == 0) {
                mSearchDetailsList.addAll(arraylistSearch);
            } else {
                for (SearchResultModel.ClientSearchHit wp : arraylistSearch) {
                    if (wp.getTitle().contains(charText)) {
                        mSearchDetailsList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * No sections are reported: the array is empty, and both position lookups return 2
         * whatever the argument.
         */
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 2;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 2;
        }

        /**
         * Builds one header per group. The click listener is attached only when a header view is
         * first inflated, and it reads the header name from the view tag. The tag is set below on
         * every bind, so a recycled header still opens the right category.
         */
        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.row_search_header, null, false);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_show_all = (TextView) convertView.findViewById(R.id.tv_show_all);
                holder.llSeparator = (LinearLayout) convertView.findViewById(R.id.llSeparator);
                holder.viewShadow = (View) convertView.findViewById(R.id.viewShadow);
                convertView.setTag(holder);
                holder.tv_show_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For a tag of files, showall becomes " in files" and showAllTag becomes
                        // files. The progress dialog opened here is closed by the Show all
                        // response or error listener.
                        showall = " in " + v.getTag().toString();
                        showAllTag = v.getTag().toString();
                        Methods.showProgressDialog(getActivity(), true);
                        try {
                            searchResultShowAllWithVolley();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // Position 0 is the first row, so its header shows no separator or shadow.
            if (0 == position) {
                holder.llSeparator.setVisibility(View.GONE);
                holder.viewShadow.setVisibility(View.GONE);
            } else {
                holder.llSeparator.setVisibility(View.VISIBLE);
                holder.viewShadow.setVisibility(View.VISIBLE);
            }
            // Totals come from the last full response, matched by header name. A header outside
            // this chain, such as one left as Workspace by sortAndSetHeader, keeps a total of 0
            // and gets a disabled link.
            if (showall == null) {

                int minItemToShowAll = 0;
                if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("attachments")) {
                    minItemToShowAll = myClass.getAttachmentTotal();
                } else if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("emails")) {
                    minItemToShowAll = myClass.getMailTotal();
                } else if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("files")) {
                    minItemToShowAll = myClass.getFileTotal();
                } else if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("contacts")) {
                    minItemToShowAll = myClass.getContactTotal();
                } else if (mSearchDetailsList.get(position).getHeaderName().equalsIgnoreCase("workspaces")) {
                    minItemToShowAll = myClass.getWorkspaceTotal();
                }
                holder.tv_show_all.setVisibility(View.VISIBLE);
                if (minItemToShowAll < minimumItemToShowAllEnable) {
                    holder.tv_show_all.setClickable(false);
                    holder.tv_show_all.setTextColor(Methods.getColor(getActivity(), R.color.textColorLightGrey));
                } else {
                    holder.tv_show_all.setClickable(true);
                    holder.tv_show_all.setTextColor(Methods.getColor(getActivity(), R.color.text_color_orange2));

                }
            } else {
                holder.tv_show_all.setVisibility(View.GONE);
            }
            String headerName = mSearchDetailsList.get(position).getHeaderName();
            holder.tv_show_all.setTag(headerName);
            // Only the first letter is upper-cased, so emails shows as Emails.
            String upperString = headerName.substring(0, 1).toUpperCase() + headerName.substring(1);

            holder.tv_type.setText(upperString);

            return convertView;
        }


        /**
         * Rows share a header when their header names start with the same character. With the
         * names from sortAndSetHeader, a is attachments, c contacts, e emails, f files and w
         * workspaces, so these groups stay apart. Case counts: a header Workspace has W and
         * workspaces has w, so they get separate ids.
         */
        @Override
        public long getHeaderId(int position) {
            return mSearchDetailsList.get(position).getHeaderName().substring(0, 1).charAt(0);
        }

        class HeaderViewHolder {
            TextView tv_type, tv_show_all;
            LinearLayout llSeparator;
            View viewShadow;
        }

        class ViewHolder {
            private TextView tv_row1, tv_row2,
                    tv_row3, txtProfPic;
            private LinearLayout ll_main;
            private ImageView imgProfPic;

        }
    }

    /**
     * Gives each hit a header name and sorts the whole list by it, ignoring case, so that each
     * group is contiguous for the sticky-header list. In Show all mode every hit gets showAllTag.
     * Otherwise mail splits by isAttachment into attachments or emails, files go to files and
     * contact cards to contacts. A workspace item goes by its sub-type, so one with sub-type Mail
     * and an attachment lands under attachments.
     */
    private void sortAndSetHeader() {
        for (int i = 0; i < searchAnswers.size(); i++) {
            final SearchResultModel.ClientSearchHit clientSearchHit = searchAnswers.get(i);
            if (showAllTag != null) {
                clientSearchHit.setHeaderName(showAllTag);
            } else {
                // types without a group of their own keep their item type as header
                String headerText = clientSearchHit.getItemType();

                if (clientSearchHit.getItemType().equalsIgnoreCase("Mail")) {
                    if (clientSearchHit.isAttachment()) {
                        headerText = "attachments";
                    } else {
                        headerText = "emails";
                    }
                } else if (clientSearchHit.getItemType().equalsIgnoreCase("file")) {
                    headerText = "files";
                } else if (clientSearchHit.getItemType().equalsIgnoreCase("ContactCard")) {
                    headerText = "contacts";
                } else if (clientSearchHit.getItemType().equalsIgnoreCase("WorkspaceItem")) {
                    if (clientSearchHit.getSubItemType().equalsIgnoreCase("Message")) {
                        headerText = "workspaces";
                    } else if (clientSearchHit.getSubItemType().equalsIgnoreCase("Mail")) {
                        if (clientSearchHit.isAttachment()) {
                            headerText = "attachments";
                        } else {
                            headerText = "emails";
                        }
                    } else if (clientSearchHit.getSubItemType().equalsIgnoreCase("File")) {
                        headerText = "files";
                    } else if (clientSearchHit.getSubItemType().equalsIgnoreCase("ContactCard")) {
                        headerText = "contacts";
                    }
                }
                clientSearchHit.setHeaderName(headerText);
            }
            searchAnswers.set(i, clientSearchHit);
        }
        // The sort runs on every call, including after each appended page, so new hits join their
        // own group instead of trailing at the end of the list.
        Collections.sort(searchAnswers, new Comparator<SearchResultModel.ClientSearchHit>() {
            @Override
            public int compare(SearchResultModel.ClientSearchHit obj1, SearchResultModel.ClientSearchHit obj2) {
                return obj1.getHeaderName().compareToIgnoreCase(obj2.getHeaderName());
            }
        });
    }


    /**
     * Horizontal list of suggested queries from the last first-page or Show all response; each tap
     * runs a new search in this same fragment.
     */
    public class AlsoSearchAdapter extends RecyclerView.Adapter<AlsoSearchAdapter.AlsoSearchViewHolder> {

        private Context context;
        private ArrayList<String> arrayList;

        public AlsoSearchAdapter(Context context, ArrayList<String> arrayList) {
            super();
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return (null != arrayList ? arrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(AlsoSearchViewHolder holder, int position) {
            final AlsoSearchViewHolder mainHolder = holder;
            String strSearch = arrayList.get(position);
            mainHolder.txtAlsoSearch.setText(strSearch);

            mainHolder.txtAlsoSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView item = (TextView) view;
                    // The placeholder shown when there are no suggestions is skipped by comparing
                    // its text.
                    if (!item.getText().toString().equalsIgnoreCase(NO_SUGGESTIONS_AVAILABLE)) {
                        getActivity().setTitle(item.getText().toString());
                        // A suggestion tap replaces the current query and reruns the first-page
                        // search, so an earlier Show all choice is dropped as on a new screen.
                        mSearchQuery = item.getText().toString();
                        showall = null;
                        showAllTag = null;
                        // The query is recorded before the request is sent, so it is kept even if
                        // the search then fails; saveLastSearch itself stores nothing while
                        // offline.
                        saveLastSearch(mSearchQuery);

                        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                            try {
                                Methods.showProgressDialog(getActivity(), true);
                                searchResultWithVolley();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //  no network
                            Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                        }
                    }
                }
            });
        }

        @Override
        public AlsoSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.also_search_item_row, viewGroup, false);

            AlsoSearchViewHolder listHolder = new AlsoSearchViewHolder(mainGroup);
            return listHolder;

        }

        public class AlsoSearchViewHolder extends RecyclerView.ViewHolder {
            public TextView txtAlsoSearch;


            public AlsoSearchViewHolder(View view) {
                super(view);

                this.txtAlsoSearch = (TextView) view.findViewById(R.id.txtAlsoSearch);

            }

        }

    }


    /**
     * Maintains the recent-search table. A blank name is ignored, and a name already present is
     * not added again, with names compared trimmed and ignoring case. When 10 or more rows exist,
     * the row returned by getFirstRowData is deleted before the new one is written. Nothing is
     * stored while offline, where only a toast is shown.
     */
    private void saveLastSearch(String searchString) {

        try {

            if (!TextUtils.isEmpty(searchString.trim()) && searchString.trim().length() > 0) {
                SearchLastDAO mSearchLastDAO = new SearchLastDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                SearchModel mSearchLastModel = new SearchModel();
                boolean isSearchExist = false;

                mSearchLastModel = new SearchModel();
                mSearchLastModel.setName(searchString.trim());
                List<SearchModel> sList = mSearchLastDAO.findAll();
                for (int i = 0; i < sList.size(); i++) {
                    if (searchString.trim().equalsIgnoreCase(sList.get(i).getName().trim())) {
                        isSearchExist = true;
                        break;
                    }
                }
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    if (!isSearchExist) {
                        // With 10 saved names and a new query, one row is removed and one added,
                        // so the count stays at 10.
                        if (mSearchLastDAO.allRowCount() >= 10) {
                            SearchModel sm = mSearchLastDAO.getFirstRowData();
                            mSearchLastDAO.delete(sm.getId());
                        }
                        mSearchLastDAO.createOrUpdate(mSearchLastModel);
                    }
                } else {
                    //  no network
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }


            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }


}
