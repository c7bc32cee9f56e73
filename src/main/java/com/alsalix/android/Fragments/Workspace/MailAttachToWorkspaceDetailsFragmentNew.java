/*
 * Lists a mail label's messages so the user can attach a whole mail, or one of its attachments, to
 * a workspace. On view creation, init reads the label, account and workspace ids from the
 * arguments and fetches the first page. A pull at the bottom fetches older mails from the last
 * row's date, and typing in the action-bar search view runs a tagged online search whose hits
 * replace the shown list for a while. Tapping a row opens a MailDetailsBottomSheet that reports
 * back through callBack, which saves a pending workspace item locally, queues a WorkspaceItemAdd
 * operation and starts the queue task when a network is available. The inner adapter renders the
 * rows and highlights the current search term.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Mail.MailDetailsBottomSheet;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.MailSearchModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements FragmentConnect so the details sheet built in the adapter's row click, which receives
 * this fragment, can hand a chosen mail or attachment back through callBack.
 */
public class MailAttachToWorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect {

    /**
     * Bottom pull-to-refresh that drives paging; it is disabled once a search query is typed, so
     * paging cannot append to search hits, and it is enabled again when the query is cleared.
     */
    SwipeRefreshLayoutBottom srlb;

    ListView lv_mail_main;

    private ProgressBar mProgressBar;

    /**
     * Read from the fragment arguments in init and sent with every fetch and search; the label id
     * is also sent as the folder name in searches.
     */
    private String mServiceLabelId, mServiceAccountId;

    AuthenticationLoginModel authModel;

    /**
     * Mails from the first fetch plus every appended page. Search hits are kept in a separate
     * local list and never assigned here, so clearing the query brings this list back. The first
     * response replaces it outright, so a page pulled before that response arrives is sent an
     * empty last date.
     */
    private List<MailModel> mMailFinalList;

    private int offset;
    private int count;
    private String mWorkspaceID;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * One instance is reused for every queued add; each add overwrites the name, JSON and main id
     * it sets and then creates a queue row from it.
     */
    private OperationQueueModel mOperationQueueModel;
    private WorkspaceModel mWorkspaceModel;

    private SearchView mSearchView;
    private PreferenceHelper mPreferenceHelper;
    private WorkspaceDAO mWorkspaceDAO;


    private String mLabelPath;

    /**
     * Rebuilt as a new object on every add in callBack and attcAddingLogic, then written with
     * createOrUpdate.
     */
    private WorkspaceItemModel mWorkspaceItemModel;

    /**
     * Bottom-sheet view from this fragment's layout; a row click expands it through
     * BottomSheetBehavior.
     */
    View bottomSheet;

    private BottomSheetBehavior mBottomSheetBehaviour;

    /**
     * Created lazily by the first setAdapter call and reused afterwards, so later lists only swap
     * its data.
     */
    private MailAttachToWorkspaceDetailsAdapter mailListAdapter;
    AuthenticationLoginDAO authDAO;

    public MailAttachToWorkspaceDetailsFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs on every view creation, so each recreation of the view reloads the first page
        // from the server.
        View convertView = inflater.inflate(R.layout.fragment_attach_mail, null);

        init(convertView);

        return convertView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu, and the search view
        // would never be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_share_mail, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.action_search_workspace);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            mSearchView = (SearchView) searchItem.getActionView();
            // Expands the search item at once so the query field is already open when the screen
            // appears.
            searchItem.expandActionView();

        }
        if (mSearchView != null) {
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            mSearchView.setQueryHint("Search");

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting adds nothing; searching is driven entirely by text changes below.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The first typed character switches to search mode: paging is disabled and
                    // the list is emptied, so label mails never mix with search hits. Example:
                    // typing "a" clears the list and searches, then "ab" keeps whatever is shown
                    // and searches again.
                    if (newText != null && newText.length() == 1) {
                        srlb.setEnabled(false);
                        setAdapter(new ArrayList<MailModel>());
                    }

                    if (newText != null && newText.length() > 0) {
                        // Covers text arriving before the first fetch created the adapter, since
                        // setSearchString needs an adapter.
                        if (mailListAdapter == null) {
                            setAdapter(new ArrayList<MailModel>());
                        }
                        // The lowered term is both the highlight key and the query; every
                        // keystroke starts a new search, and searchMailOnline cancels the previous
                        // one.
                        String text = newText.toLowerCase(Locale.getDefault());
                        mailListAdapter.setSearchString(text);

                        searchMailOnline(text);
                    } else {
                        // An empty query leaves search mode: paging returns, highlighting is
                        // cleared and the label's stored list is shown again.
                        srlb.setEnabled(true);

                        setProgressBarVisibilty(View.GONE);
                        mailListAdapter.setSearchString("");
                        setAdapter(mMailFinalList);
                    }
                    return true;
                }
            });
        }
    }

    //GET ALL ELEMENTS FROM XML
    private void init(View convertView) {

        // Runs on each view creation; getArguments() must hold the label, account and workspace
        // ids, because they are read here without checks and sent with every request.
        lv_mail_main = (ListView) convertView.findViewById(R.id.lv_mail_main);
        mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

        mServiceLabelId = getArguments().getString("ServiceLabelId");
        mServiceAccountId = getArguments().getString("ServiceAccountId");
        mWorkspaceID = getArguments().getString("WorkspaceID");
        mLabelPath = getArguments().getString("LabelPath");
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) convertView.findViewById(R.id.cordinator);
        bottomSheet = coordinatorLayout.findViewById(R.id.bottomSheet);

        count = 30;
        offset = 0;

        // The logged-in user is read once here for the user id sent with searches; a DAOException
        // is only logged and leaves authModel null.
        AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try {
            authModel = authDAO.getFirstRowData();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        CreatedBy1 createdBy = new CreatedBy1();

        // The preference helper has to exist before getMailsFromServer below, because every
        // request reads the session token from it for the tokenId header.
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();
        // Starts empty so paging and the empty-query path have a list to use before the first
        // response arrives.
        mMailFinalList = new ArrayList<>();
        srlb = (SwipeRefreshLayoutBottom) convertView.findViewById(R.id.srl_bottom);
        srlb.setColorSchemeResources(R.color.colorPrimary);

        // Pulling up at the bottom of the list loads the next, older batch.
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNextBatchMails();

            }
        });
        mProgressBar.setVisibility(View.VISIBLE);

        // Starts the first page asynchronously; the progress bar made visible above is hidden by
        // the response or failure handlers.
        getMailsFromServer();
    }

    @Override
    public void callBack(Object object, int identifier) {
        // Identifier 3 carries an AttachmentHolderModel and identifier 4 a MailModel; any other
        // identifier is ignored.
        if (identifier == 3) {
            // Hold the attachment  Mail model
            AttachmentHolderModel attachmentModel = (AttachmentHolderModel) object;


            attcAddingLogic(attachmentModel);
        } else if (identifier == 4) {
            try {
                // The workspace row is loaded only for its name, which is passed to the next
                // screen.
                mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWorkspaceID);

                mWorkspaceItemModel = new WorkspaceItemModel();

                MailModel mailData = (MailModel) object;
                // Creator fields come from the first stored login row. Without a display name, the
                // part of the user name before "@" is used, e.g. a user name beginning "sam@"
                // gives the display name "sam".
                AuthenticationLoginModel authModel = new AuthenticationLoginModel();
                AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
                authModel = authDAO.getFirstRowData();

                CreatedBy1 createdBy = new CreatedBy1();

                if (authModel.getDisplayName() != null && authModel.getDisplayName().trim().length() > 0) {
                    createdBy.setDisplayName(authModel.getDisplayName());
                } else {
                    createdBy.setDisplayName(authModel.getUserName().trim().substring(0, authModel.getUserName().trim().indexOf("@")));
                }

                createdBy.setEmailId(authModel.getUserName());
                createdBy.setPhotoUrl(authModel.getPhotoUrl());
                createdBy.setUserId(authModel.getUserId());
                // A decimal string in the range 0 to 10, such as "3.72…", used as the workspace
                // item id on the local row and on the request, and as the queue row's main id,
                // which links the three.
                String randomNo = String.valueOf(Math.random() * 10);

                mWorkspaceItemModel.setMail(mailData);
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceID);
                mWorkspaceItemModel.setCreatedBy(createdBy);
                mWorkspaceItemModel.setItemType("Mail");
                mWorkspaceItemModel.setTitle(mailData.getSubject());
                mWorkspaceItemModel.setItemId(mailData.getMailId());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsItemId(randomNo);
                // The local row is stored as Pending with itemUpdated false before the operation
                // is queued.
                mWorkspaceItemModel.setActionCompletedStatus("Pending");

                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

                WorkspaceItemReqModel workpspaceItemModel = new WorkspaceItemReqModel();
                workpspaceItemModel.setItemId(mailData.getMailId());
                workpspaceItemModel.setItemType("Mail");
                workpspaceItemModel.setWsId(mWorkspaceID);
                workpspaceItemModel.setCreatedBy(createdBy);
                workpspaceItemModel.setTitle(mailData.getSubject());
                workpspaceItemModel.setWsItemId(randomNo);

                // The request model, not the local row, is serialized as the queued payload; the
                // queue task is started only when a network is available, otherwise the new row
                // stays in the queue table.
                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                Gson gson = new Gson();
                String jsonString = gson.toJson(workpspaceItemModel);
                mOperationQueueModel.setJsonString(jsonString);
                mOperationQueueModel.setMainId(randomNo);

                mOperationQueueDAO.create(mOperationQueueModel);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // executeOnExecutor runs the task on the thread pool, so it does not wait
                    // behind tasks on the default serial executor, unlike the execute() calls in
                    // attcAddingLogic.
                    new CallOperationQueueAsyncTask(App.getApp()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }


                // Once the item is queued, this screen is replaced by the workspace's details,
                // given its name and id.
                Bundle b = new Bundle();
                b.putString("WorkspaceName", mWorkspaceModel.getName());
                b.putString("WorkspaceID", mWorkspaceID);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceDetailsFragmentNew(), false, 0, b, null);
            } catch (DAOException e) {
                e.printStackTrace();
            }


        }

    }

    //GET MAILS
    private void getMailsFromServer() {

        // Fetches the first page with a POST carrying the account id, label id, a count of 50 and
        // the session-token header; without a network it only hides the spinner and shows a toast.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add(AlsalixValues.Web.MailsService.SERVICE_ACCOUNT_ID, mServiceAccountId);
            params.add(AlsalixValues.Web.MailsService.SERVICE_LABEL_ID, mServiceLabelId);
            params.add(AlsalixValues.Web.MailsService.COUNT, String.valueOf(50));
            RequestBody formBody = params.build();
            Request request = new Request.Builder().url(AlsalixValues.Web.MailsService.URL_INITIAL)
                    .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                    .post(formBody)
                    .build();

            // enqueue runs these callbacks on an OkHttp background thread, so every view change
            // below goes through runOnUiThread or the helpers that wrap it.
            SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed first fetch hides the spinner and leaves the list empty; a later
                    // bottom pull then pages with an empty last date.
                    setProgressBarVisibilty(View.GONE);
                    showToast("Request Failed!");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            // The parsed response replaces mMailFinalList outright, dropping
                            // anything appended before it arrived.
                            mMailFinalList = gson.fromJson(response.body().charStream()
                                    , new TypeToken<ArrayList<MailModel>>() {
                                    }.getType());

                            if (mMailFinalList != null && mMailFinalList.size() > 0) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setVisibility(View.GONE);
                                        setAdapter(mMailFinalList);
                                    }
                                });

                            } else {
                                // A null parse result, e.g. from a body of "null", becomes an
                                // empty list so paging can still read its size.
                                if (mMailFinalList == null) {
                                    mMailFinalList = new ArrayList<>();
                                }
                                setProgressBarVisibilty(View.GONE);
                                showToast("No Mails Found!");
                            }

                        } catch (JsonIOException e) {
                            e.printStackTrace();
                            setProgressBarVisibilty(View.GONE);
                            showToast("Server error, Please try again!");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            setProgressBarVisibilty(View.GONE);
                            showToast("Server error, Please try again!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        setProgressBarVisibilty(View.GONE);
                        showToast("Server error, Please try again!");
                    }
                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
            Methods.longToast("Network connection failed!", getActivity());
        }
    }

    /**
     * Searches this label on the server with a GET whose query parameters carry the account,
     * folder, user id, index name, query and a window of 50 hits from offset 0; it is called on
     * every non-empty text change.
     */
    private void searchMailOnline(String text) {
        if (text != null && text.length() > 0) {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {


                // The spinner appears only when nothing is listed yet; otherwise the earlier hits
                // stay visible while the new search runs.
                if (mailListAdapter.getCount() == 0) {
                    setProgressBarVisibilty(View.VISIBLE);
                } else {
                    setProgressBarVisibilty(View.GONE);
                }

                // Cancelling the tagged call first keeps only the newest query in flight; a
                // cancelled call reaches onFailure with isCanceled true, which is ignored below.
                Methods.cancelCallWithTag(SyncFlowMethods.getOkHttpInstance(), "searchMail");
                // The typed text gets a fixed suffix before being sent as the query value.
                String query = text + " in moklblsearch";
                try {
                    Log.i(MailAttachToWorkspaceDetailsFragmentNew.class.getSimpleName(), "searchMailOnline: userId::" + authModel.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FormBody.Builder params0 = new FormBody.Builder();
                params0.add(AlsalixValues.Web.MailsService.SERVICE_ACCOUNT_ID, mServiceAccountId);
                params0.add(AlsalixValues.Web.MailsService.FOLDER_NAME, mServiceLabelId);
                params0.add(AlsalixValues.Web.MailsService.USER_ID, authModel.getUserId());
                params0.add(AlsalixValues.Web.MailsService.INDEX_NAME, "alsalix");
                params0.add(AlsalixValues.Web.MailsService.QUERY, query);
                params0.add(AlsalixValues.Web.MailsService.FROM, "0");
                params0.add(AlsalixValues.Web.MailsService.SIZE, "50");
                params0.add(AlsalixValues.Web.MailsService.ALL_SEARCH_TYPE, "10");

                params0.build();


                HttpUrl.Builder builder = new HttpUrl.Builder()
                        .scheme("https")
                        .host(AlsalixValues.Web.MailsService.URL_SEARCH_MAIL)
                        .addPathSegment("AlsalixES")
                        .addPathSegment("SearcherNew")
                        .addPathSegment("Searchlabel")
                        .addQueryParameter(AlsalixValues.Web.MailsService.SERVICE_ACCOUNT_ID, mServiceAccountId)
                        .addQueryParameter(AlsalixValues.Web.MailsService.FOLDER_NAME, mServiceLabelId)
                        .addQueryParameter(AlsalixValues.Web.MailsService.USER_ID, authModel.getUserId())
                        .addQueryParameter(AlsalixValues.Web.MailsService.INDEX_NAME, "alsalix")
                        .addQueryParameter(AlsalixValues.Web.MailsService.QUERY, query)
                        .addQueryParameter(AlsalixValues.Web.MailsService.FROM, "0")
                        .addQueryParameter(AlsalixValues.Web.MailsService.SIZE, "50")
                        .addQueryParameter(AlsalixValues.Web.MailsService.ALL_SEARCH_TYPE, "10");


                HttpUrl url = builder.build();


                // The "searchMail" tag is what cancelCallWithTag matches, both here and in
                // onDestroyView.
                Request request0 = new Request.Builder().url(url)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .get().tag("searchMail")
                        .build();
                SyncFlowMethods.getOkHttpInstance().newCall(request0).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only real failures clear the list; cancellations caused by a newer
                        // keystroke are ignored so they don't wipe that keystroke's results.
                        if (!call.isCanceled()) {
                            clearSearchResults();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null && response.isSuccessful()) {
                            try {
                                Gson gson = new Gson();
                                MailSearchModel mailSearchModel = gson.fromJson(response.body().charStream(), MailSearchModel.class);
                                // This local list shadows the field, so search hits reach the
                                // adapter without replacing the paging list.
                                final List<MailModel> mMailFinalList = mailSearchModel.getLstClientSearchHit();

                                if (mMailFinalList != null && mMailFinalList.size() > 0) {

                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setProgressBarVisibilty(View.GONE);
                                                setAdapter(mMailFinalList);
                                                lv_mail_main.getFirstVisiblePosition();
                                            }
                                        });
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Zero hits clear the list and the spinner, so hits from an
                                    // earlier query are not left on screen.
                                    clearSearchResults();
                                }

                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is only logged; the list and the spinner stay as
                                // they were.
                                e.printStackTrace();
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            clearSearchResults();
                            showToast("Server error, Please try again!");
                        }


                    }
                });
            } else {
                mProgressBar.setVisibility(View.GONE);
                Methods.longToast("Network connection failed!", getActivity());
            }
        }
    }

    /**
     * Posts the change to the UI thread so OkHttp callbacks can call it; when the fragment is
     * detached, getActivity() is null and the resulting exception is swallowed.
     */
    private void setProgressBarVisibilty(final int visibilty) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(visibilty);
                }
            });
        } catch (Exception e1) {

        }
    }

    /**
     * Posts a long toast to the UI thread in the same way; a failure to reach the activity is only
     * logged.
     */
    private void showToast(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Methods.longToast(message, getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an empty list and hides the spinner; used when a search fails, returns an error or
     * finds nothing.
     */
    private void clearSearchResults() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    setAdapter(new ArrayList<MailModel>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a search still running when the view goes away; its callback then sees
        // isCanceled and leaves the destroyed views alone.
        Methods.cancelCallWithTag(SyncFlowMethods.getOkHttpInstance(), "searchMail");
    }

    /**
     * Loads the batch older than the last listed mail and appends it to mMailFinalList; the
     * refresh spinner is stopped on every outcome, including no network.
     */
    private void getNextBatchMails() {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

            FormBody.Builder params = new FormBody.Builder();
            params.add(AlsalixValues.Web.MailsService.SERVICE_ACCOUNT_ID, mServiceAccountId);
            params.add(AlsalixValues.Web.MailsService.SERVICE_LABEL_ID, mServiceLabelId);
            params.add(AlsalixValues.Web.MailsService.COUNT, String.valueOf(50));
            params.add(AlsalixValues.Web.MailsService.FETCH_DOWN, "DOWN");
            String lastTime = "";
            if (mMailFinalList != null && mMailFinalList.size() > 0) {
                // The last mail's date, turned by Methods into a UTC milliseconds string, marks
                // where the downward fetch starts; with no mails yet an empty string is sent.
                lastTime = Methods.GetUTCdatetimeMilliAsString(mMailFinalList.get(mMailFinalList.size() - 1).getDtDateTime());
            }
            Log.i("MailAttactToWorkspaceDetailsFragmentNew", "getNextBatchMails: lastTime::" + lastTime);

            params.add(AlsalixValues.Web.MailsService.LAST_DATE, lastTime);

            RequestBody formBody = params.build();
            Request request = new Request.Builder().url(AlsalixValues.Web.MailsService.URL_NEXT_BATCH)
                    .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                    .post(formBody)
                    .build();

            SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srlb.setRefreshing(false);
                                Methods.longToast("Request failed!", getActivity());
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.isSuccessful();
                    if (response != null && response.isSuccessful()) {
                        Gson gson = new Gson();
                        final ArrayList<MailModel> newList = (ArrayList<MailModel>) gson.fromJson(response.body().charStream()
                                , new TypeToken<ArrayList<MailModel>>() {
                                }.getType());


                        if (newList != null && newList.size() > 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appending on the UI thread keeps the adapter's list and its
                                    // count in step; when the adapter already shows
                                    // mMailFinalList, refresh only notifies it.
                                    mMailFinalList.addAll(newList);
                                    if (srlb.isRefreshing()) {
                                        srlb.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                srlb.setRefreshing(false);
                                            }
                                        });
                                    }

                                    setAdapter(mMailFinalList);
                                    try {
                                        // Scrolls one row past the last visible row to reveal the
                                        // first new mail, e.g. last visible 29 with 40 rows
                                        // scrolls to 30; nothing moves when the last row is
                                        // already visible.
                                        int lastVisitItemPosition = lv_mail_main.getLastVisiblePosition();
                                        if (lastVisitItemPosition < mailListAdapter.getCount() - 1) {
                                            lv_mail_main.smoothScrollToPosition(lastVisitItemPosition + 1);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            // An empty batch means nothing older came back; the spinner stops and
                            // the user is told the list is up to date.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (srlb.isRefreshing()) {
                                        srlb.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                srlb.setRefreshing(false);
                                            }
                                        });
                                    }
                                    Methods.longToast("List up-to-date!", getActivity());
                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (srlb.isRefreshing()) {
                                    srlb.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            srlb.setRefreshing(false);
                                        }
                                    });
                                }
                                Methods.longToast("Server error, Please try again", getActivity());
                            }
                        });
                    }
                }
            });
        } else {
            // Without a network the spinner is stopped through post, the same way as in the
            // callbacks.
            if (srlb.isRefreshing()) {
                srlb.post(new Runnable() {
                    @Override
                    public void run() {
                        srlb.setRefreshing(false);
                    }
                });
            }
            Methods.longToast("Network connection failed!", getActivity());
        }
    }


    /**
     * The adapter keeps the passed list itself rather than a copy, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    private void setAdapter(List<MailModel> mMailFinalList) {
        if (mailListAdapter == null) {
            mailListAdapter = new MailAttachToWorkspaceDetailsAdapter(getActivity(), mMailFinalList);
            lv_mail_main.setAdapter(mailListAdapter);
        } else {
            mailListAdapter.refresh(mMailFinalList);
        }
    }

    /**
     * Renders mail rows from mList; refresh swaps the list, and the search string changes only
     * highlighting and the click arguments, not which rows appear.
     */
    public class MailAttachToWorkspaceDetailsAdapter extends BaseAdapter {
        private Context mContext;

        private List<MailModel> mList;

        public MailAttachToWorkspaceDetailsAdapter(Context context, List<MailModel> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Swaps in a new list and redraws; callers pass the paging list, a list of search hits or
         * an empty list.
         */
        public void refresh(List<MailModel> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        String searchString = null;

        /**
         * Set by the search view on every change; an empty string turns highlighting off and makes
         * row clicks pass fetchOnline false.
         */
        public void setSearchString(String searchString) {
            this.searchString = searchString;
        }

        private boolean isSearchStringAvailable() {
            return (searchString != null && searchString.length() > 0);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable across refreshes.
            return position;
        }

        /**
         * Holder of the row being bound; it is reassigned on each getView call, so it is valid
         * only within that call.
         */
        private ViewHolder holder;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated and its views are cached in a ViewHolder stored as the row's
            // tag; recycled rows read the holder back instead of looking the views up again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_mail_main, parent, false);
                holder = new ViewHolder();
                holder.tv_mail_sender_details = (TextView) convertView.findViewById(R.id.tv_mail_sender_details);
                holder.tv_mail_subject_heading = (TextView) convertView.findViewById(R.id.tv_mail_subject_heading);
                holder.tv_mail_description = (TextView) convertView.findViewById(R.id.tv_mail_description);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.ll_main_mail = (LinearLayout) convertView.findViewById(R.id.ll_main_mail);
                holder.iv_starred = (ImageView) convertView.findViewById(R.id.iv_starred);
                holder.ic_attachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
                holder.tv_MailProfPic = (TextView) convertView.findViewById(R.id.tv_MailProfPic);
                holder.iv_starred.setTag("star");
                holder.iv_starred.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A star still tagged "star" gets the border icon and is retagged
                        // "border".
                        if (v.getTag().toString().equalsIgnoreCase("star")) {
                            ((ImageView) v).setImageResource(R.drawable.ic_star_border);
                            v.setTag("border");
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.ic_star_border);
                        }
                    }
                });
                Methods.setFont(mContext, holder.tv_date, AlsalixValues.ROBOTO_LIGHT);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener is set on every bind, not only at inflation, because it captures
            // position and the row may be recycled for another mail.
            holder.ll_main_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BottomSheetDialogFragment bottomSheetDialogFragment =
                                new MailDetailsBottomSheet(mList.get(position), MailAttachToWorkspaceDetailsFragmentNew.this);
                        Bundle b = new Bundle();
                        String mailId;
                        // Label mails carry a mail id and a subject; rows without a mail id fall
                        // back to the item id and the title.
                        if (mList.get(position).getMailId() != null && mList.get(position).getMailId().length() > 0) {
                            mailId = mList.get(position).getMailId();
                            b.putString("Subject", mList.get(position).getSubject());
                        } else {
                            mailId = mList.get(position).getItemId();
                            b.putString("Subject", mList.get(position).getTitle());
                        }
                        b.putString("MailID", mailId);
                        // fetchOnline passes to the sheet whether a search term was active, i.e.
                        // whether the row came from search hits.
                        b.putBoolean("fetchOnline", isSearchStringAvailable());

                        bottomSheetDialogFragment.setArguments(b);
                        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());

                        // Besides showing the dialog, the fragment's own bottom-sheet view is
                        // expanded.
                        final BottomSheetBehavior mBottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
                        mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                        // Keep the sheet expanded whenever the user starts dragging it
                        mBottomSheetBehaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                Log.i("MailAttach", "onStateChanged: " + newState);
                                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                    Log.i("MailAttach", "onStateChanged: " + newState);
                                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }

                            }

                            @Override
                            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                                Log.i("MailAttach", "onSlide: " + slideOffset);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            // Each property is set in both states because recycled rows keep the previous mail's
            // values.
            if (mList.get(position).isHasAttachment()) {
                holder.ic_attachment.setVisibility(View.VISIBLE);
            } else {
                holder.ic_attachment.setVisibility(View.GONE);
            }
            if (mList.get(position).isHasOutboxMail()) {
            }

            // Unread mails show the sender in bold; the typeface is reset to normal otherwise so a
            // recycled row loses the bold.
            if (mList.get(position).isUnread()) {
                holder.tv_mail_sender_details.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tv_mail_sender_details.setTypeface(null, Typeface.NORMAL);
            }

            // Sender text and avatar come from the display name with quotes removed; when a '<'
            // follows some text, only the part before it is used. Example: "Sales Desk <…>" shows
            // "Sales Desk " and an avatar "S" coloured from that text. A '<' at index 0 does not
            // count, so the whole string is shown.
            if (mList.get(position).getFromUser() != null) {
                String mailFrom = mList.get(position).getFromUser().getDisplayName();
                if (mailFrom != null) {
                    mailFrom = mailFrom.replace("\"", "");
                }

                if (mailFrom != null && mailFrom.trim().length() > 0) {
                    if (mailFrom.indexOf("<") > 0) {
                        holder.tv_mail_sender_details.setText(getDisplayString(mailFrom.substring(0, mailFrom.indexOf("<"))));

                        String txtProfile = mailFrom.substring(0, mailFrom.indexOf("<"));
                        holder.tv_MailProfPic.setText(txtProfile.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, txtProfile));
                    } else {
                        holder.tv_mail_sender_details.setText(getDisplayString(mailFrom));
                        holder.tv_MailProfPic.setText(mailFrom.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, mailFrom));
                    }
                } else {
                    // With no display name, the email's part before "@" gives the name and the
                    // avatar.
                    String mailFromEmail = mList.get(position).getFromUser().getEmailId().replace("\"", "");
                    if (mailFromEmail != null && mailFromEmail.trim().length() > 0) {
                        holder.tv_mail_sender_details.setText(getDisplayString(mailFromEmail.trim().substring(0, mailFromEmail.trim().indexOf("@"))));

                        String txtProfile = mailFromEmail.trim().substring(0, mailFromEmail.trim().indexOf("@"));
                        holder.tv_MailProfPic.setText(txtProfile.substring(0, 1).toUpperCase());
                        holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, txtProfile));
                    } else {
                        holder.tv_mail_sender_details.setText(getDisplayString(mailFromEmail.trim()));
                    }
                }
            } else {
                // Rows without a sender object use getFrom() when a title exists; here the avatar
                // colour comes from its first character only.
                if (mList.get(position).getTitle() != null) {
                    holder.tv_mail_sender_details.setText(getDisplayString(mList.get(position).getFrom()));
                    holder.tv_MailProfPic.setText(mList.get(position).getFrom().substring(0, 1).toUpperCase());
                    holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext, mList.get(position).getFrom().substring(0, 1)));
                }
            }
            // Subject is preferred, then title; with neither, the heading is hidden.
            if (mList.get(position).getSubject() != null) {
                holder.tv_mail_subject_heading.setText(getDisplayString(mList.get(position).getSubject().trim()));
                holder.tv_mail_subject_heading.setVisibility(View.VISIBLE);
            } else if (mList.get(position).getTitle() != null) {
                holder.tv_mail_subject_heading.setText(getDisplayString(mList.get(position).getTitle()));
                holder.tv_mail_subject_heading.setVisibility(View.VISIBLE);
            } else {
                holder.tv_mail_subject_heading.setVisibility(View.GONE);
            }
            // A null snippet is passed through unchanged rather than trimmed.
            if (mList.get(position).getSnippet() != null) {
                holder.tv_mail_description.setText(getDisplayString(mList.get(position).getSnippet().trim()));
            } else {
                holder.tv_mail_description.setText(getDisplayString(mList.get(position).getSnippet()));
            }
            // Dates are shortened by Methods.convertDatetoDDMM; a missing date blanks the field so
            // a recycled row shows no old date.
            if (mList.get(position).getDtDateTime() != null) {
                holder.tv_date.setText(Methods.convertDatetoDDMM(mList.get(position).getDtDateTime()));
            } else {
                holder.tv_date.setText("");
            }
            if (mList.get(position).isAlarmSet()) {
            }
            return convertView;
        }

        /**
         * Highlights the current term in the text through Methods.highlight, or returns the text
         * unchanged when no term is set.
         */
        private CharSequence getDisplayString(String string) {
            if (isSearchStringAvailable()) {
                return Methods.highlight(searchString, string);
            } else {
                return string;
            }
        }

    }

    /**
     * Caches row views so getView can bind recycled rows without calling findViewById.
     */
    static class ViewHolder {
        private TextView tv_mail_sender_details, tv_mail_subject_heading, tv_mail_description, tv_date, tv_MailProfPic;
        private LinearLayout ll_main_mail;
        private ImageView iv_starred, ic_attachment;
    }

    /**
     * Adds one mail attachment to the workspace at most once per workspace. A file id stored
     * nowhere is added straight away, and one stored only in other workspaces is added too; one
     * already stored in this workspace only shows a toast. Each add writes a local Attachment
     * item, queues a File request and stays on this screen.
     */
    private void attcAddingLogic(AttachmentHolderModel mMailAtccModel) {

        try {
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWorkspaceID);

            WorkspaceItemReqModel.ChildFileModel mFileReqModel;
            // Creator fields are built as in callBack, from the first stored login row.
            AuthenticationLoginModel authModel = new AuthenticationLoginModel();
            mWorkspaceItemModel = new WorkspaceItemModel();

            AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
            authModel = authDAO.getFirstRowData();


            CreatedBy1 createdBy = new CreatedBy1();

            if (authModel.getDisplayName() != null && authModel.getDisplayName().trim().length() > 0) {
                createdBy.setDisplayName(authModel.getDisplayName());
            } else {
                createdBy.setDisplayName(authModel.getUserName().trim().substring(0, authModel.getUserName().trim().indexOf("@")));
            }

            createdBy.setEmailId(authModel.getUserName());
            createdBy.setPhotoUrl(authModel.getPhotoUrl());
            createdBy.setUserId(authModel.getUserId());
            // Same random id scheme as in callBack, shared by the local row, the request and the
            // queue row.
            String randomNo = String.valueOf(Math.random() * 10);

            if (!mWorkspaceItemDAO.existsString(WorkspaceItemDAO.ITEMID, mMailAtccModel.getFileId())) {//file not attached to any workspace yet

                mWorkspaceItemModel.setFile(mMailAtccModel);
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                mWorkspaceItemModel.setCreatedBy(createdBy);
                mWorkspaceItemModel.setItemType("Attachment");
                mWorkspaceItemModel.setTitle(mMailAtccModel.getName());
                mWorkspaceItemModel.setItemId(mMailAtccModel.getFileId());
                // The local snippet holds the attachment length as text, and the type is
                // Attachment locally but File in the queued request.
                mWorkspaceItemModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                mWorkspaceItemModel.setFileType(mMailAtccModel.getFileType());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsItemId(randomNo);
                mWorkspaceItemModel.setActionCompletedStatus("Pending");
                mWorkspaceItemModel.setReceiverStatus(AlsalixValues.Commons.STATUS_READ);
                mWorkspaceItemModel.setGetByChange(1);

                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);


                WorkspaceItemReqModel workspaceItemReqModel = new WorkspaceItemReqModel();
                workspaceItemReqModel.setItemType("File");
                workspaceItemReqModel.setWsId(mWorkspaceModel.getWsId());
                workspaceItemReqModel.setCreatedBy(createdBy);
                workspaceItemReqModel.setTitle(mMailAtccModel.getName());
                workspaceItemReqModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                workspaceItemReqModel.setWsItemId(randomNo);
                // The nested ChildFileModel carries the file id and the id of the mail it came
                // from.
                mFileReqModel = workspaceItemReqModel.new ChildFileModel();
                mFileReqModel.setFileId(mMailAtccModel.getFileId());
                mFileReqModel.setMailId(mMailAtccModel.getMailId());
                workspaceItemReqModel.setFile(mFileReqModel);

                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                Gson gson = new Gson();
                String jsonString = gson.toJson(workspaceItemReqModel);
                mOperationQueueModel.setJsonString(jsonString);
                mOperationQueueModel.setMainId(randomNo);
                // Unlike the mail path, the queue row here also records the workspace id as its
                // destination label.
                mOperationQueueModel.setDestLabelId(mWorkspaceModel.getWsId());

                mOperationQueueDAO.create(mOperationQueueModel);

                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // execute() uses AsyncTask's default serial executor, so this run waits behind
                    // any other task started that way.
                    new CallOperationQueueAsyncTask(getActivity()).execute();
                }

                Methods.longToast(getActivity().getResources().getString(R.string.file_shared), getActivity());

            } else //file is already attached to some workspace
            {
                // Matches rows on both item id and workspace id, so only a copy already in this
                // workspace blocks the add.
                WorkspaceItemModel workpaceItemModelExisting = mWorkspaceItemDAO.findCustom(new ArrayList<>(Arrays.asList(WorkspaceItemDAO.ITEMID, WorkspaceItemDAO.WSID)),
                        new ArrayList<>(Arrays.asList(mMailAtccModel.getFileId(), mWorkspaceModel.getWsId())), null);

                // A stored row of this file in this workspace means the file is already there.
                if (workpaceItemModelExisting == null) {
                    mWorkspaceItemModel.setFile(mMailAtccModel);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setItemType("Attachment");
                    mWorkspaceItemModel.setTitle(mMailAtccModel.getName());
                    mWorkspaceItemModel.setItemId(mMailAtccModel.getFileId());
                    mWorkspaceItemModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                    mWorkspaceItemModel.setFileType(mMailAtccModel.getFileType());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setActionCompletedStatus("Pending");
                    mWorkspaceItemModel.setReceiverStatus(AlsalixValues.Commons.STATUS_READ);
                    mWorkspaceItemModel.setGetByChange(1);

                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);


                    WorkspaceItemReqModel workspaceItemReqModel = new WorkspaceItemReqModel();
                    workspaceItemReqModel.setItemType("File");
                    workspaceItemReqModel.setWsId(mWorkspaceModel.getWsId());
                    workspaceItemReqModel.setCreatedBy(createdBy);
                    workspaceItemReqModel.setTitle(mMailAtccModel.getName());
                    workspaceItemReqModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                    workspaceItemReqModel.setWsItemId(randomNo);
                    mFileReqModel = workspaceItemReqModel.new ChildFileModel();
                    mFileReqModel.setFileId(mMailAtccModel.getFileId());
                    mFileReqModel.setMailId(mMailAtccModel.getMailId());
                    workspaceItemReqModel.setFile(mFileReqModel);

                    mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(workspaceItemReqModel);
                    mOperationQueueModel.setJsonString(jsonString);
                    mOperationQueueModel.setMainId(randomNo);
                    mOperationQueueModel.setDestLabelId(mWorkspaceModel.getWsId());

                    mOperationQueueDAO.create(mOperationQueueModel);

                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).execute();
                    }

                    Methods.longToast(getActivity().getResources().getString(R.string.file_shared), getActivity());
                } else {
                    // Nothing is written when the file is already in this workspace.
                    Methods.longToast(getActivity().getResources().getString(R.string.item_already_exist_in_workspace), getActivity());
                }
            }

        } catch (DAOException e) {
            // A DAOException is only logged, with no toast, and may leave the add half done, e.g.
            // a local row saved but no queue row.
            e.printStackTrace();
        }

        catch (Exception e) {
            // Any other exception, for example from a detached fragment, is logged and reported
            // with a "Request failed!" toast.
            e.printStackTrace();
            Methods.longToast("Request failed!", getActivity());
        }
    }
}
