package com.alsalix.android.Fragments.Workspace;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.FileOpen;
import com.alsalix.android.Utils.GCM.GCMNotificationHelper;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.Utils.RecyclerItemClickListener;
import com.alsalix.android.Utils.SoftKeyboardHandledLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;

public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    DisplayImageOptions options;
    WorkspaceItemModel searchObj;
    FrameLayout fl_emotions, fl_root;
    LinearLayout ll_attach_file, ll_attach_mail, ll_upload_files;
    ImageView iv_emotions, iv_add_images, iv_send;

    LinearLayout reveal_items;

    /**
     * Static, so all instances share this field; the most recent initView call sets it.
     */
    public static EmojiconEditText txtMessage;
    SwipeRefreshLayout srl_ws_item;
    private RecyclerView lstWorkspaceDetails;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * The complete list supplies the refresh cursor; clicks read from the display list.
     */
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    private WorkspaceModel mWorkspaceModel;
    private IntentFilter mIntentFilterWSItem, mIntentFilterWSItemList;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private IntentFilter mWorkspaceProfileChange;
    private String fieldCols;
    private String mWorkspaceItemId;
    private String mQueryString;
    SoftKeyboardHandledLinearLayout ll_root_ws;
    private OperationQueueDAO mOperationQueueDAO;
    private OperationQueueModel mOperationQueueModel;
    private PreferenceHelper mPreferenceHelper;
    private String workspaceName;
    private String workspaceID;
    private int unReadCount = 0;
    private boolean isSendTypingMsg = true;
    private StickyTestAdapter mWorkspaceItemAdapter;
    private FileModel mFileModel;
    private String mFromActivity = "";
    private JSONArray workspaceUserIds;
    private HashMap<String, String> userIdUserNameMapping = null;
    private int defaultItemSelectedPosition = -1;


    private void initView(View view) {
        // Set only when unset; an existing manager is never replaced here.
        if (MainActivity.fragmentManager == null) {
            MainActivity.fragmentManager = getFragmentManager();
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchObj = null;

        srl_ws_item = (SwipeRefreshLayout) view.findViewById(R.id.srl_ws_item);
        srl_ws_item.setColorSchemeResources(R.color.colorPrimary);
        srl_ws_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Index 0 is used as the oldest loaded item. Its addedOn is the cursor for
                // fetching earlier items. With an empty list, the current time in milliseconds is
                // the cursor.
                if (mCompleteWSItemList.size() > 0) {
                    new GetPreviousItemsAsyncTask1(mCompleteWSItemList.get(0).getAddedOn()).execute();
                } else
                    new GetPreviousItemsAsyncTask1(String.valueOf(System.currentTimeMillis())).execute();
            }
        });
        lstWorkspaceDetails = (RecyclerView) view.findViewById(R.id.lv_ws_item_list);
        lstWorkspaceDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstWorkspaceDetails.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onRecyclerItemClick(position);
            }
        }));
        reveal_items = (LinearLayout) view.findViewById(R.id.reveal_items);
        // Both attach overlays start invisible.
        reveal_items.setVisibility(View.INVISIBLE);
        reveal_items.setOnClickListener(this);
        ll_attach_file = (LinearLayout) view.findViewById(R.id.ll_attach_file);
        ll_attach_mail = (LinearLayout) view.findViewById(R.id.ll_attach_mail);
        ll_upload_files = (LinearLayout) view.findViewById(R.id.ll_upload_files);
        fl_root = (FrameLayout) view.findViewById(R.id.fl_root);
        fl_root.setVisibility(View.INVISIBLE);
        fl_root.setOnClickListener(this);
        ll_attach_file.setOnClickListener(this);
        ll_attach_mail.setOnClickListener(this);
        ll_upload_files.setOnClickListener(this);

        txtMessage = (EmojiconEditText) view.findViewById(R.id.txtMessage);
        txtMessage.setUseSystemDefault(true);


        fl_emotions = (FrameLayout) view.findViewById(R.id.fl_emotions);
        iv_emotions = (ImageView) view.findViewById(R.id.iv_emotions);
        iv_add_images = (ImageView) view.findViewById(R.id.iv_add_images);
        iv_add_images.setOnClickListener(this);
        iv_send = (ImageView) view.findViewById(R.id.iv_send);
        // Send starts disabled until the text watcher sees non-blank text.
        iv_send.setEnabled(false);
        iv_send.setOnClickListener(this);
        iv_emotions.setTag("emoji");
        iv_emotions.setOnClickListener(this);
        ll_root_ws = (SoftKeyboardHandledLinearLayout) view.findViewById(R.id.ll_root_ws);
        ll_root_ws.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {


                // Opening the keyboard hides the emoji panel. It also resets the icon and its
                // "emoji" tag so both stay in step.
                if (fl_emotions.getVisibility() == View.VISIBLE)
                    fl_emotions.setVisibility(View.GONE);
                iv_emotions.setImageResource(R.drawable.ic_insert_emoticon);
                iv_emotions.setTag("emoji");
            }

            @Override
            public void onSoftKeyboardHide() {
                com.alsalix.android.Utils.Log.d("k", "onSoftKeyboardHide: ");
            }
        });

        txtMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns false so the text field still handles the touch normally after the emoji
                // panel is hidden.
                if (fl_emotions.getVisibility() == View.VISIBLE)
                    fl_emotions.setVisibility(View.GONE);
                iv_emotions.setImageResource(R.drawable.ic_insert_emoticon);
                iv_emotions.setTag("emoji");
                return false;
            }
        });

        txtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button stays visible in every branch, and the attach icon is always
                // hidden. Send is enabled only when the trimmed text is non-empty, so "   " leaves
                // it disabled.
                if (s != null) {
                    if (s.toString().trim().length() > 0) {
                        iv_send.setVisibility(View.VISIBLE);
                        iv_send.setEnabled(true);
                        iv_add_images.setVisibility(View.GONE);
                    } else {
                        iv_send.setVisibility(View.VISIBLE);
                        iv_send.setEnabled(false);
                        iv_add_images.setVisibility(View.GONE);
                    }
                } else {
                    iv_send.setVisibility(View.VISIBLE);
                    iv_send.setEnabled(false);
                    iv_add_images.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send a typing notification at most once every 5 seconds
                if (isSendTypingMsg) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            isSendTypingMsg = false;
                            WebSocketWSClass.typingSocket(workspaceID);
                            try {
                                Thread.sleep(5000);
                                isSendTypingMsg = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        onToolbarClick();

        setListOrDisplayLoader();


        // Runs only when an adapter already holds a list, as when the view is rebuilt for an
        // existing adapter.
        if (mWorkspaceItemAdapter != null && mWorkspaceItemAdapter.getList() != null) {
            notifyMultipleRead(mWorkspaceItemAdapter.getList());
        }

        // Unlocks the end-side drawer while this screen is shown.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

        // addOnLayoutChangeListener exists only from API 11 (Honeycomb).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            lstWorkspaceDetails.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A smaller bottom means the list shrank, as when the keyboard opens. After
                    // 100 ms the list scrolls to its last item so the newest entry stays in view.
                    if (bottom < oldBottom) {
                        try {
                            lstWorkspaceDetails.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lstWorkspaceDetails.scrollToPosition(lstWorkspaceDetails.getAdapter().getItemCount() - 1);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Position indexes mDisplayWSItemList, not the complete list. Types are compared
     * case-insensitively. Mail opens the mail view and File opens or downloads. Message acts only
     * when its text is a URL; any other type does nothing.
     */
    private void onRecyclerItemClick(int position) {
        if (mDisplayWSItemList != null && mDisplayWSItemList.size() > 0) {
            if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Mail")) {
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("Container", "WorkspaceItem");
                b.putString("WSID", workspaceID);
                fragmentTransactionFragment(R.id.container, 1, new WorkspaceOpenMailFragment(), true, 0, b, "workspaceItemTypeMail");
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("File")) {
                // The item's file JSON is parsed again on every click and stored back on the item
                // before use.
                mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
                mFileModel = mDisplayWSItemList.get(position).getFile();
                if (mFileModel != null) {
                    File localFile = new File(new StringBuilder().append(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE).append(File.separator).append(mFileModel.getName() != null ? mFileModel.getName() : "").toString());

                    // A copy in the offline folder wins. It opens directly, with no network check
                    // and no download.
                    if (localFile.exists()) {
                        try {
                            FileOpen.openFile(getActivity(), localFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mFileModel.getFileType() != null) {
                            String fileName;
                            // Image files are cached under the bare file id; others get "id.ext".
                            // For example, id "abc" with ext "pdf" gives "abc.pdf" in the cache
                            // folder.
                            if (mFileModel.getFileType().equalsIgnoreCase("image"))
                                fileName = mFileModel.getFileId();
                            else
                                fileName = mFileModel.getFileId() + "." + mFileModel.getFileExt();

                            File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache", fileName);
                            // Math.random() * 10 lies in [0, 10), so the cast gives 0 to 9. That
                            // digit becomes the queue entry's main id.
                            int randomNo = (int) (Math.random() * 10);

                            Gson gson = new Gson();
                            String jsonRepresentation = gson.toJson(mDisplayWSItemList.get(position));
                            // mOperationQueueModel is one shared instance. Every download click
                            // overwrites its name, id and JSON before handing it to the task.
                            mOperationQueueModel.setOperationName("WorkspaceFileDownload");
                            mOperationQueueModel.setMainId(String.valueOf(randomNo));
                            mOperationQueueModel.setJsonString(jsonRepresentation);
                            // A null or blank file id skips both download and open, with no
                            // message to the user.
                            if (mFileModel.getFileId() != null && mFileModel.getFileId().trim().length() > 0) {
                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                    if (!file.exists()) {
                                        // 1073741824 bytes is 2^30, one GiB. On Wi-Fi, files up to
                                        // that size download. On mobile data the cap below is
                                        // 5,000,000 bytes. A 6 MB file on mobile data, or a file
                                        // with no connection type detected, starts no download and
                                        // shows no message.
                                        if (mFileModel.getLength() <= 1073741824) {//1 gb
                                            if (NetworkHelper.checkWIFI(getActivity())) {
                                                new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mDisplayWSItemList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else if (NetworkHelper.checkMobileNET(getActivity())) {
                                                if (mFileModel.getLength() <= 5000000) {//5 mb
                                                    new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mDisplayWSItemList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                }
                                            }
                                        }
                                    } else {
                                        openFileIntent(position);
                                    }
                                } else {
                                    // With no network, the file opens only if marked available
                                    // offline or already in the cache. Otherwise the
                                    // connect-to-internet toast is shown.
                                    if (mFileModel.isAvailOffline() || file.exists()) {
                                        openFileIntent(position);
                                    } else
                                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                                }
                            }
                        }

                    }
                }
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Message")) {
                if (Methods.isUrl(mDisplayWSItemList.get(position).getMessage())) {
                    Bundle b = new Bundle();
                    b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    // The message is trimmed before being passed on as the URL.
                    b.putString("URL", mDisplayWSItemList.get(position).getMessage().trim());
                    fragmentTransactionFragment(R.id.container, 1, new WorkspaceWebLinkFragment(), false, 0, b, "workspaceItemShareWithMail");
                }
            }

        }

    }

    private void initializeNonViewMembers() {
        try {
            // Clears stored notification text and cancels this module's notification. A failure
            // here is only logged, so setup continues.
            GCMNotificationHelper.resetStrMessages();
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
            notificationManager.cancel(AlsalixValues.NotificationConstants.WS_DETAIL_MODULE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultItemSelectedPosition = -1;
        // Without arguments, workspaceID stays null and the workspace lookup below runs with null.
        // FromActivity defaults to "", the item id and query to null, and the unread count to 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            workspaceName = bundle.getString("WorkspaceName");
            workspaceID = bundle.getString("WorkspaceID");
            mFromActivity = bundle.getString("FromActivity", "");
            mWorkspaceItemId = bundle.getString("WorkspaceItemId", null);
            mQueryString = bundle.getString("QueryString", null);
            unReadCount = bundle.getInt("unReadCount", 0);
        }

        mDriveRightDrawerList = new ArrayList<>();
        mIntentFilterWSItem = new IntentFilter("WorkspaceItemUpdate");
        mIntentFilterWSItemList = new IntentFilter("WsItem_List_Update");
        mWorkspaceProfileChange = new IntentFilter("WorkspaceImageUpdate");
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mPreferenceHelper = new PreferenceHelper(getActivity());
        // Comma-separated item column names, no spaces.
        fieldCols = WorkspaceItemDAO.CREATEDBY + "," + WorkspaceItemDAO.ACTIONCOMPLETEDSTATUS + "," + WorkspaceItemDAO.ITEMTYPE + "," + WorkspaceItemDAO.TITLE + "," + WorkspaceItemDAO.SNIPPET + "," + WorkspaceItemDAO.MESSAGE + "," + WorkspaceItemDAO.FILETYPE + "," + WorkspaceItemDAO.FILEMODEL + "," + WorkspaceItemDAO.ADDON + "," + WorkspaceItemDAO.CHANGEID + "," + WorkspaceItemDAO.ITEMUPDATE + "," + WorkspaceItemDAO.IS_SEEN + "," + WorkspaceItemDAO.WSITEMID + "," + WorkspaceItemDAO.WSID + "," + WorkspaceItemDAO.IMAGEURL + "," + WorkspaceItemDAO.RECEIVERSTATUS + "," + WorkspaceItemDAO.GETBYCHANGE;
        mCompleteWSItemList = new ArrayList<>();
        mDisplayWSItemList = new ArrayList<>();
        mWorkspaceModel = new WorkspaceModel();
        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        try {
            // If this lookup throws, mWorkspaceModel keeps the empty WorkspaceModel created above,
            // so the non-null branch below still runs. Only a null result from the lookup shows
            // the "not loaded yet" toast.
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
        } catch (DAOException e) {
            e.printStackTrace();
        } //getting complete workspace detail

        if (mWorkspaceModel != null) {
            fetchUnseenElementsFromDBTemp();
        } else {
            Methods.longToast(getResources().getString(R.string.workspace_not_loaded_yet_please_try_after_sometime), getActivity());
        }

        // The same default drawable covers loading, an empty URI and failure. RGB_565 uses 2 bytes
        // per pixel instead of 4 for ARGB_8888, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ws_profile) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_ws_profile) // resource or drawable
                .showImageOnFail(R.drawable.default_ws_profile) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }


    private void onToolbarClick() {
    }

    /**
     * Runs off the UI thread after a one-second pause. Users with a null id are skipped. The
     * id-to-display-name map is rebuilt only when the workspace has users; otherwise it keeps its
     * previous value, null at first. Any exception, including a null model or user list, ends the
     * thread silently.
     */
    private void setOnlineUsersCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    workspaceUserIds = new JSONArray();
                    if (mWorkspaceModel.getUsers().size() > 0) {
                        userIdUserNameMapping = new HashMap<>();
                        for (WorkspaceModel.WorkspaceUsers workspaceUsers : mWorkspaceModel.getUsers()) {
                            if (workspaceUsers.getUserId() != null) {
                                workspaceUserIds.put(workspaceUsers.getUserId());
                                userIdUserNameMapping.put(workspaceUsers.getUserId(), workspaceUsers.getDisplayName());
                            }
                        }
                        WebSocketWSClass.getOnlineUsers(workspaceUserIds);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }
}
