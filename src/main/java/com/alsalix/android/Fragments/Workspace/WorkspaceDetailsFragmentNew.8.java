package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.CustomViews.StickyHeaderAdapter;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;

/**
 * Fragment for one workspace's item list. It fetches newer items on pull to refresh, marks items
 * read locally, and queues the read state for the server.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {

    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();
    SwipeRefreshLayout srl_ws_item;
    DisplayImageOptions options;
    private WorkspaceModel mWorkspaceModel;
    private String workspaceID;

    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private PreferenceHelper mPreferenceHelper;
    private OperationQueueModel mOperationQueueModel;
    private OperationQueueDAO mOperationQueueDAO;

    /**
     * Only the text view gets the medium font; the welcome labels keep their layout font.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView lblWlcWs, lblCreateWsDetails;
        private LinearLayout ll_header_root, ll_welcome_to_workspace;

        public HeaderViewHolder(View view, Context mContext) {
            super(view);
            text = (TextView) view.findViewById(R.id.text1);
            ll_header_root = (LinearLayout) view.findViewById(R.id.ll_header_root);
            ll_welcome_to_workspace = (LinearLayout) view.findViewById(R.id.ll_welcome_to_workspace);
            lblWlcWs = (TextView) view.findViewById(R.id.lblWlcWs);
            lblCreateWsDetails = (TextView) view.findViewById(R.id.lblCreateWsDetails);
            Methods.setFont(mContext, text, AlsalixValues.ROBOTO_MEDIUM);
        }
    }

    /*
     * Fetch workspace items from server on pull to refresh
     */

    public void fetchWorkspaceItemPullToRefresh(String wsId, String addedDate) {
        // Offline, nothing is requested and any running refresh spinner is stopped at once.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                // The newest stored item by added-on time is the lower bound for the request, so
                // only items newer than it should come back.
                WorkspaceItemModel wsModel = mWorkspaceItemDAO.findlastByField(WorkspaceItemDAO.WSID, wsId, WorkspaceItemDAO.ADDON);
                FormBody.Builder params = new FormBody.Builder();
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.WSID, wsId);
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.ADDEDON, Methods.GetUTCdatetimeAsString(wsModel.getAddedOn()));
                // At most 200 items are asked for per pull, so a longer gap needs more pulls.
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.COUNT, String.valueOf(200));
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.ORDER, String.valueOf(0));
                RequestBody formBody = params.build();
                Request request = new Request.Builder().url(AlsalixValues.Web.GetWorkspaceItemsService.SERVICE_URL_NEW)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).post(formBody).build();
                // The callback runs on an OkHttp worker thread, so every spinner change below is
                // posted to the view's UI thread.
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        com.alsalix.android.Utils.Log.d(TAG, "okhttp: fetchWorkspaceItemPullToRefresh error " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            // On this path the spinner is not stopped.
                            throw new IOException("Unexpected code " + response);
                        } else {
                            ArrayList<WorkspaceItemModel> workspaceItemModels = new Gson().fromJson(response.body().charStream(), new TypeToken<List<WorkspaceItemModel>>() {
                            }.getType());
                            if ((workspaceItemModels != null)) {
                                if (workspaceItemModels.size() > 0) {
                                    Intent wsItemUpdateintent = new Intent("WsItem_List_Update");
                                    // The save call comes before the broadcast, so a receiver that
                                    // reloads from the database runs after the insert call has
                                    // returned.
                                    SyncFlowMethods.saveWorkspaceItemsToDBMultiInsert(workspaceItemModels, workspaceID);
                                    LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(wsItemUpdateintent);
                                } else {
                                    // An empty or null body stops the spinner here; a non-empty
                                    // one leaves it to whatever handles the broadcast.
                                    if (srl_ws_item.isRefreshing()) {
                                        srl_ws_item.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                srl_ws_item.setRefreshing(false);
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (srl_ws_item.isRefreshing()) {
                                    srl_ws_item.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            srl_ws_item.setRefreshing(false);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            } catch (DAOException e) {
                e.printStackTrace();
                if (srl_ws_item.isRefreshing()) {
                    srl_ws_item.post(new Runnable() {
                        @Override
                        public void run() {
                            srl_ws_item.setRefreshing(false);
                        }
                    });
                }
            }
        } else {
            if (srl_ws_item.isRefreshing()) {
                srl_ws_item.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_ws_item.setRefreshing(false);
                    }
                });
            }
        }

    }

    /*
     * RecyclerView touches: intercept only touches that land outside any child view
     */

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Touches on a child row pass through to the RecyclerView. Touches on empty space return
        // true, which claims the gesture for this listener, so the empty onTouchEvent receives it
        // and the list does not act on it.
        View v = rv.findChildViewUnder(e.getX(), e.getY());
        if (v != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    private void setWelcomeLayout(boolean isWelcome) {

    }

    /**
     * Runs on the calling thread, because run() is called directly rather than started as a new
     * thread. Called from NotifyReadThread, so the database and queue work stays off the UI
     * thread.
     */
    private void queueMessageForRead(final List<WorkspaceItemModel> itemModels) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                for (int i = 0; i < itemModels.size(); i++) {
                    // Unread separator rows have no server item to mark.
                    if (!itemModels.get(i).getItemType().equalsIgnoreCase("Unread")) {
                        // Only items with getByChange equal to 1 that are not already read are
                        // sent. They are flipped to read in memory so a repeat call does not queue
                        // them again.
                        if (itemModels.get(i).getGetByChange() == 1 && !itemModels.get(i).getReceiverStatus().equalsIgnoreCase(AlsalixValues.Commons.STATUS_READ)) {
                            itemModels.get(i).setReceiverStatus(AlsalixValues.Commons.STATUS_READ);
                            array.put(itemModels.get(i).getWsItemId());
                        }
                    }
                }
                // With no qualifying ids, no queue row is written.
                if (array.length() > 0) {
                    com.alsalix.android.Utils.Log.i(TAG, "NotifyRead  queueMessageForRead Count == " + array.length());
                    mOperationQueueModel = new OperationQueueModel();
                    mOperationQueueModel.setOperationName("WorkspaceItemRead");
                    mOperationQueueModel.setJsonString(array.toString());
                    try {
                        // The operation is stored first, so offline it stays queued and is sent by
                        // a later queue run.
                        mOperationQueueDAO.create(mOperationQueueModel);
                        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                            new CallOperationQueueAsyncTask(App.getApp()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        runnable.run();
    }

    /**
     * Wraps one item in a list so single and bulk reads share NotifyReadThread.
     */
    private void notifySingleRead(WorkspaceItemModel itemModels) {
        List<WorkspaceItemModel> models = new ArrayList<>();
        models.add(itemModels);
        Thread thread = new NotifyReadThread(models, workspaceID);
        thread.start();
    }

    private void notifyMultipleRead(List<WorkspaceItemModel> itemModels) {
        Thread thread = new NotifyReadThread(itemModels, workspaceID);
        thread.start();
    }

    /**
     * Background thread that marks items read in the database, resets the workspace unread count,
     * notifies listeners, and then queues the read state for the server.
     */
    public class NotifyReadThread extends Thread {
        WorkspaceItemDAO workspaceItemDAO;
        WorkspaceDAO workspaceDAO;
        List<WorkspaceItemModel> itemModels;
        WorkspaceModel workspaceModel;

        public NotifyReadThread(List<WorkspaceItemModel> models, String wsId) {
            this.itemModels = models;
            // Builds its own DAOs on the shared database from DbHelper rather than using the
            // fragment's.
            this.workspaceItemDAO = new WorkspaceItemDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
            this.workspaceDAO = new WorkspaceDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
            this.workspaceModel = new WorkspaceModel();
        }

        @Override
        public void run() {
            super.run();
            com.alsalix.android.Utils.Log.i(TAG, "NotifyReadThread run: ");
            List<String> listReadIds = new ArrayList<>();
            // A null or empty list does nothing; no count reset and no broadcast happen.
            if (itemModels != null && itemModels.size() > 0) {
                try {
                    mWorkspaceModel = (WorkspaceModel) mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                    int rowsAffected = workspaceItemDAO.setMultipleWorkspaceItemRead(itemModels);
                    // The unread count is set to zero whatever the size of the list, so marking
                    // one item clears the whole workspace badge.
                    mWorkspaceDAO.updateColumnInt(WorkspaceDAO.UNREAD_COUNT, 0, WorkspaceDAO.WSID, workspaceID);
                    Intent wsItemUpdateintent = new Intent("WorkspaceUpdate");
                    wsItemUpdateintent.putExtra("ACTION_NAME", "WorkspaceUpdateCount");
                    wsItemUpdateintent.putExtra("WORKSPACEID", workspaceID);
                    LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(wsItemUpdateintent);
                    com.alsalix.android.Utils.Log.i(TAG, "NotifyRead  Number of Fields markedRead == " + rowsAffected);
                    // Server sync comes last, after the local state and the broadcast are updated.
                    queueMessageForRead((List<WorkspaceItemModel>) itemModels);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks a remote image against the disk cache and only logs the status code and the ETag and
     * Last-Modified headers. Nothing is stored or reloaded.
     */
    public class CheckImageValidity extends Thread {
        String mUrl;

        public CheckImageValidity(String mUrl) {
            this.mUrl = mUrl;
        }

        @Override
        public void run() {
            super.run();
            URL url;
            try {

                url = new URL(mUrl);
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.getDefault());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                File file = DiskCacheUtils.findInCache(mUrl, ImageLoader.getInstance().getDiskCache());
                // Conditional headers are set only when the image is already in the disk cache.
                // Otherwise the request is a plain GET.
                if (file != null) {
                    try {
                        String ifModifiedSince = dateFormat.format(file.lastModified());
                        com.alsalix.android.Utils.Log.i(TAG, "CheckImageValidity: " + ifModifiedSince);
                        connection.setRequestProperty("If-Modified-Since", "08 Aug 2016 12:38:49 GMT");
                        connection.setRequestProperty("Cache-Control", "public");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                connection.setDoInput(true);
                connection.connect();
                com.alsalix.android.Utils.Log.i(TAG, "CheckImageValidity: Response" + connection.getResponseCode());
                com.alsalix.android.Utils.Log.i(TAG, "CheckImageValidity: last modified" + connection.getHeaderField("ETag"));
                com.alsalix.android.Utils.Log.i(TAG, "CheckImageValidity: last modified" + connection.getHeaderField("Last-Modified"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adapter for workspace items. Each item's type picks one of four row layouts, as mapped in
     * getItemViewType.
     */
    public class StickyTestAdapter extends RecyclerView.Adapter<Holder>
            implements StickyHeaderAdapter<HeaderViewHolder> {

        private EmojiconTextView selectedUserMsg;
        /**
         * -1 means no row is selected.
         */
        private int curSelect = -1;
        private LayoutInflater mInflater;
        private Context mContext;
        private List<WorkspaceItemModel> listWorkspaceItemDetails;

        private DisplayImageOptions options_profile;
        private DisplayImageOptions options;

        public StickyTestAdapter(Context context, List<WorkspaceItemModel> listWorkspaceItemDetails) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            this.listWorkspaceItemDetails = listWorkspaceItemDetails;

            // Used for item images. Missing or failed loads show the no-image placeholder.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_cloud_download)
                    .showImageForEmptyUri(R.drawable.placeholder_no_img)
                    .showImageOnFail(R.drawable.placeholder_no_img)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();

            // Used for profile images. Every fallback state shows the workspace icon.
            options_profile = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_new_workspace_icon)
                    .showImageForEmptyUri(R.drawable.ic_new_workspace_icon)
                    .showImageOnFail(R.drawable.ic_new_workspace_icon)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mContainer = null;
            // The cases must match the values from getItemViewType. Any other value would leave
            // mContainer null.
            switch (viewType) {
                case 0:
                    mContainer = mInflater.inflate(R.layout.ws_row_welcome, parent, false);
                    break;
                case 1:
                    mContainer = mInflater.inflate(R.layout.row_ws_details_new, parent, false);
                    break;
                case 2:
                    mContainer = mInflater.inflate(R.layout.ws_row_info, parent, false);
                    break;
                case 3:
                    mContainer = mInflater.inflate(R.layout.ws_unread, parent, false);
                    break;
            }
            Holder holder = new Holder(mContainer, getActivity(), viewType);
            return holder;

        }


        /**
         * Swaps the list without notifying the RecyclerView; use refresh() when the rows should
         * redraw.
         */
        public void setList(List<WorkspaceItemModel> l) {
            listWorkspaceItemDetails = l;
        }

        public List<WorkspaceItemModel> getList() {
            return listWorkspaceItemDetails;
        }

        public void refresh(List<WorkspaceItemModel> l) {
            setList(l);
            notifyDataSetChanged();
        }

        public void setCurrentSelectPosition(int position) {
            curSelect = position;
        }

        public int getCurSelectPosition() {
            return curSelect;
        }

        @Override
        public int getItemViewType(int position) {
            // Message maps to 1, Info_CreateWS to 0, Info to 2 and Unread to 3, ignoring case. Any
            // other type falls back to the message row, 1.
            return listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Message") ? 1
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Info_CreateWS") ? 0
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Info") ? 2
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Unread") ? 3 : 1;
        }

    }
}
