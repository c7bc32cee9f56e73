/*
 * Shows one workspace's item feed and lets the user add to it. Items load from the local database
 * into mCompleteWSItemList, and applyFilterToList sorts and filters them into mDisplayWSItemList,
 * which StickyTestAdapter draws with date headers. Both lists are kept current by five local
 * broadcast receivers, by pull-to-refresh pages that come from the database or the server, and by
 * the user's own sends, uploads and deletes. Each new message or file is written to the database
 * and the list first, then posted with OkHttp, and falls back to the operation queue when offline
 * or when the post fails. onCreate must load the data before onCreateView builds the list.
 * onResume registers the receivers that onPause, onDestroyView and onDestroy remove again.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alsalix.android.Adapter.Workspace.WorkspaceRightDrawerAdapter;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.CustomViews.StickyHeaderDecoration;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.Utils.SoftKeyboardHandledLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.Toast;
import com.alsalix.android.Activity.File.ShareMailInFileActivity;
import com.alsalix.android.Activity.Workspace.WorkspaceEditActivity;
import com.alsalix.android.Adapter.Workspace.ArrayAdapterWithIcon;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.CustomViews.StickyHeaderAdapter;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Dialogs.PopUpHelper;
import com.alsalix.android.Fragments.Files.FileShareFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.FileOpen;
import com.alsalix.android.Utils.GCM.GCMNotificationHelper;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;
import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Workspace detail screen hosted in MainActivity. It swaps the shared action bar for its own
 * toolbar view and locks or unlocks the main drawers through MainActivity's static fields, so
 * those fields must be set before this fragment's view lifecycle runs.
 *
 * Shows a workspace's items and handles their info, share and delete actions, plus emoji and list
 * touch callbacks.
 *
 * Workspace detail screen: composes and sends messages, toggles the emoji panel against the soft
 * keyboard, and offers attach actions from a circular-reveal panel and from a dialog.
 *
 * Fragment for one workspace's items. It adds photos or picked files as local items, collapses the
 * reveal menu, and opens mail, file or link items when they are clicked.
 *
 * Fragment for one workspace's item list. It fetches newer items on pull to refresh, marks items
 * read locally, and queues the read state for the server.
 *
 * Fragment that lists a workspace's items. It also handles clicks, emoji picking and backspace,
 * list item clicks and RecyclerView touches.
 *
 * This fragment is responsible to display the workspace chat/detail screen
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect,
        View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    /**
     * Log tag shared by the fragment and its inner classes. It is taken from the simple class
     * name, so it follows the class if it is renamed.
     */
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();

    /**
     * Request code for the file picker. openFileChooserIntent and onActivityResult write the value
     * 13 as a literal, so this constant and those literals have to change together.
     */
    private static final int FILE_SELECT_CODE = 13;
    /**
     * Request code for the camera capture. openFileChooserIntent and onActivityResult use the
     * literal 14, which must stay equal to this value for a captured photo to reach
     * uploadWithSasUrl.
     */
    private static final int CAPTURE_PICTURE_SELECT_CODE = 14;
    /**
     * Workspace table access, created in initializeNonViewMembers. It loads mWorkspaceModel and
     * updates the last-seen time, the unread count and the last-message fields after a delete.
     */
    private WorkspaceDAO mWorkspaceDAO;
    /**
     * Item table access, shared by the receivers, the send path and GetPreviousItemsAsyncTask1.
     * Every local load passes the fieldCols column list, so all loads return the same fields.
     */
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * Every item loaded for the workspace. mDisplayWSItemList holds the shown subset, and list
     * positions index into it.
     * The complete list supplies the refresh cursor; clicks read from the display list.
     */
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    /**
     * Filtered, sorted copy that the adapter renders. The adapter keeps a reference to this same
     * list object, so when applyFilterToList clears and refills it the adapter's data changes at
     * once. A notify or refresh call is still needed before the RecyclerView redraws.
     */
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    /**
     * Workspace id from the WorkspaceID argument. Queries, receiver filters, server requests and
     * the typing and online-user socket calls are all keyed on it, so it must be set before any of
     * them run.
     */
    private String workspaceID;
    /**
     * count is set to 200 in onCreate and is the row limit for the normal first load and for each
     * GetPreviousItemsAsyncTask1 page. offset is 0 in every local query this class makes.
     */
    private int count=0, offset=0;
    private RecyclerView lstWorkspaceDetails;
    /**
     * Null until setListAdapter first runs, which is why callers test it before calling getList or
     * getItemCount. It outlives onDestroyView, so a view rebuilt from the back stack reattaches
     * this same adapter and its rows.
     */
    private StickyTestAdapter mWorkspaceItemAdapter;
    /**
     * Matches WorkspaceItemUpdate broadcasts, which broadcastReceiver handles.
     * performContextOperation sends one for its own deletes, marked isSelf so this fragment skips
     * it.
     */
    private IntentFilter mIntentFilterWSItem;
    /**
     * Matches WsItem_List_Update, which fetchWorkspaceItemPullToRefresh sends after it saves a
     * server page to the database.
     */
    private IntentFilter mIntentFilterWSItemList;
    /**
     * Static, so it points at the input box of whichever instance last ran initView. onClick, the
     * keyboard toggle and onEmojiconClicked all read it through this field.
     */
    public static EmojiconEditText txtMessage;

    private LinearLayout ltitleContainer;
    /**
     * convertView is the inflated fragment layout. mCustomView is the toolbar layout that
     * setworkspaceTitle installs in the action bar and that onDestroyView and onDestroy hide
     * again.
     */
    View convertView, mCustomView;
    /**
     * Buttons of the popup built by showBackShareOptions. They are looked up again each time the
     * popup is inflated, so they only refer to the latest popup.
     */
    private Button btnCancel, btnWorkspace, btnContacts, btnExtra, btnGetLink;
    private String workspaceName;
    /**
     * Comma-separated column list built once in initializeNonViewMembers. Every local item query
     * receives it, so rows from the first load, the previous-page task and the search paths carry
     * the same fields.
     */
    private String fieldCols;
    /**
     * Image options for the workspace avatar in the toolbar. The default workspace drawable shows
     * while loading, for an empty URL and on failure, and results are cached on disk with the view
     * reset before each load.
     */
    DisplayImageOptions options;
    FrameLayout fl_root, fl_emotions;
    LinearLayout reveal_items, ll_upload_files,
            ll_attach_file,
            ll_attach_mail;
    /**
     * Pull-to-refresh container. Its spinner is started by the refresh gesture or by the first
     * server fetch, and stopped by whichever load path finishes. Each setRefreshing call in this
     * class is wrapped in post so that it runs on the main thread.
     */
    SwipeRefreshLayout srl_ws_item;
    /**
     * True from onCreate until onDestroyView. setListOrDisplayLoader uses it to run the first-load
     * path, which adds the unread marker and handles the search scroll. A view rebuilt later from
     * the back stack only reattaches the adapter.
     */
    boolean isFirstVisit;
    /**
     * FromActivity argument, empty by default. The value SearchActivity switches the first local
     * load, the scroll and the row highlight to the searched item mWorkspaceItemId.
     */
    private String mFromActivity = "";
    /**
     * File model of the most recently clicked file row. It is rebuilt from the row's stored JSON
     * just before the open-or-download decision.
     */
    private FileModel mFileModel;
    private Toolbar toolbar;
    /**
     * Subtitle of the custom toolbar. It shows the online members or, for five seconds, the typing
     * notice.
     */
    private TextView mSubTitle;
    private TextView mTitle;
    /**
     * unReadCount argument. Above zero, it enlarges the first local load, places the Unread marker
     * and labels it; for example 3 gives "3 UNREAD MESSAGES".
     */
    private int unReadCount = 0;
    /**
     * Set when the text being sent is a URL and cleared after each send. It only chooses which of
     * the two send branches in onClick runs.
     */
    private boolean isSendingURL = false;
    /**
     * Gate for typing notices. A worker thread clears it, sends one notice and sets it again 5000
     * ms later, so bursts of typing send at most one notice per five seconds.
     */
    private boolean isSendTypingMsg = true;
    /**
     * Popup shown by showBackShareOptions, kept in a field so each option's listener can dismiss
     * it before acting.
     */
    private PopupWindow popupDialog;
    /**
     * Input bar icons. iv_send is enabled only while the message has non-blank text, iv_add_images
     * is hidden once typing starts, and iv_emotions switches between the emoji and keyboard icons.
     */
    ImageView iv_add_images, iv_emotions, iv_send;
    /**
     * Back arrow and avatar of the custom toolbar. The avatar is also the shared element of the
     * transition to the edit screen.
     */
    private ImageView btnBack, imageView;

    /**
     * Workspace row for workspaceID. It is reloaded in onResume, before each send and upload, and
     * in NotifyReadThread, and stays null while the workspace is not yet in the database.
     */
    private WorkspaceModel mWorkspaceModel;
    /**
     * Operation queue table. Deletes, failed or offline sends and read receipts are stored here,
     * and CallOperationQueueAsyncTask later sends them to the server.
     */
    private OperationQueueDAO mOperationQueueDAO;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Reused queue entry. Each user sets the operation name, main id and JSON just before create,
     * and queueMessageForRead replaces it with a new instance.
     */
    private OperationQueueModel mOperationQueueModel;
    /**
     * Display list index of the row whose Share action opened the bottom sheet. callBack reads it
     * when the user picks a target, so the list must not shift while the sheet is open.
     */
    private int itemSelectedPostion;
    private WorkspaceRightDrawerAdapter mDriveRightDrawerAdapter;
    /**
     * Entries for the right filter drawer, filled by populateRightList1 after onCreateView.
     */
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    /**
     * Matches WorkspaceImageUpdate broadcasts, which make workpsaceImageChange reload the toolbar
     * avatar.
     */
    private IntentFilter mWorkspaceProfileChange;
    /**
     * Set in GetPreviousItemsAsyncTask1 when no local rows came back and the server fetch was
     * started. onPostExecute then leaves the list alone, because the server path reports back
     * through WsItem_List_Update and its own page load.
     */
    private boolean hasBackgroundFetchItemStarted;
    /**
     * Member ids sent with the online-users socket request. setOnlineUsersCount rebuilds it each
     * time it runs.
     */
    private JSONArray workspaceUserIds;
    /**
     * Comma-separated names of online members, with "You" for the signed-in user. It is kept so
     * the subtitle can be restored after a typing notice and again on resume.
     */
    private String displayCountMessage="";
    /**
     * Member id to display name map built on a worker thread by setOnlineUsersCount. It stays null
     * until that thread finishes, and broadcastReceiverOnlineUser resolves names through it.
     */
    private HashMap<String, String> userIdUserNameMapping = null;
    /**
     * True while the attach reveal panel is closed. The Attach menu item opens or closes the panel
     * depending on it, and closeReveal sets it back to true when its animation ends.
     */
    boolean hidden=true;
    /**
     * Display index to scroll to, or -1 for none. A search hit sets it, and setListAdapter applies
     * it right after the adapter is first attached.
     */
    private int defaultItemSelectedPosition = -1;

    /**
     * Sticky date header decoration bound to the adapter. It is added again whenever the adapter
     * is attached to a newly built RecyclerView.
     */
    private StickyHeaderDecoration decor;
    /**
     * WorkspaceItemId argument: the searched item to highlight and scroll to when the screen is
     * opened from search.
     */
    private String mWorkspaceItemId;
    /**
     * File handed to the camera app. onActivityResult copies and uploads it when request 14
     * returns OK.
     */
    private File mCurrentPhotoPath;
    /**
     * QueryString argument. When set, message rows highlight it inside their text.
     */
    private String mQueryString;
    private int[] mInsets;
    WorkspaceItemModel searchObj;
    public Parcelable state;

    /**
     * View type numbers: welcome, message row, info and unread marker. getItemViewType and
     * onCreateViewHolder write 0 to 3 as literals, so these must match them.
     */
    final int typeWelcome = 0;
    final int typeMessage = 1;
    final int typeInfo = 2;
    final int typeUnread = 3;
    /**
     * Request code for WorkspaceEditActivity. The three start calls and onActivityResult use the
     * literal 11 in its place.
     */
    final int REQUEST_EDIT = 11;
    /**
     * Root layout that reports when the soft keyboard is shown or hidden. It is used to close the
     * emoji panel when the keyboard opens.
     */
    SoftKeyboardHandledLinearLayout ll_root_ws;
    /**
     * Set in onPause and cleared in onResume and onDestroyView. While set, items that arrive by
     * broadcast are not marked read, and the next onResume marks the whole adapter list read
     * instead.
     */
    boolean isAppInBackground=false;
    /**
     * Added-on time of the last row of the full load made when the searched item was not found
     * locally. When it is non-null, setListOrDisplayLoader asks the server for the searched item.
     */
    private String fetchLastAddedOn = null;

    /**
     * Five local broadcast receivers, built in the constructor. The same instances are registered
     * in onResume and removed across onPause, onDestroyView and onDestroy.
     */
    private BroadcastReceiver broadcastReceiverOnlineUser;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastReceiverListUpdate;
    private BroadcastReceiver broadcastReceiverUserTyping;
    private BroadcastReceiver workpsaceImageChange;

    /**
     * Only builds the receivers. The DAOs, lists and preference helper they use are created later
     * in onCreate, and a broadcast reaches them only after onResume has registered them.
     */
    public WorkspaceDetailsFragmentNew() {
        broadcastReceiverOnlineUser = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    // Reset so that each broadcast rebuilds the member list from scratch instead
                    // of appending to the previous one.
                    displayCountMessage="";
                    String new_message = intent.getExtras().getString("NEW_MESSAGE");
                    JSONObject jsonObject = new JSONObject(new_message);
                    // NEW_MESSAGE carries a JSON object whose lstParameter array holds key/value
                    // pairs, the key being a user id.
                    JSONArray jsonArrayOnlineUsers = jsonObject.getJSONArray("lstParameter");

                    if (jsonArrayOnlineUsers != null) {
                        for (int i = 0; i < jsonArrayOnlineUsers.length(); i++) {
                            // Only pairs whose value is the string "1" are listed. Any other value
                            // leaves that user out of the subtitle.
                            if(jsonArrayOnlineUsers.getJSONObject(i).getString("value").equals("1")){

                                // Ids without an entry in the member map from setOnlineUsersCount
                                // are skipped, so only workspace members appear.
                                if(userIdUserNameMapping.containsKey(jsonArrayOnlineUsers.getJSONObject(i).getString("key")))
                                {

                                    // The signed-in user is written as "You" and others by display
                                    // name, each followed by ", ". For example, the self id
                                    // followed by a member named B gives "You, B, ".
                                    String s1 = (jsonArrayOnlineUsers.getJSONObject(i).getString("key").equals(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) ? "You, " : userIdUserNameMapping.get(jsonArrayOnlineUsers.getJSONObject(i).getString("key")) + ", ";
                                    displayCountMessage = displayCountMessage + s1;
                                }
                            }
                        }
                        // Continuing the example, the substring below drops the last two
                        // characters and adds a space, so "You, B, " becomes "You, B ".
                        mSubTitle.setVisibility(View.VISIBLE);
                        // Drop the trailing ", " separator
                        displayCountMessage = displayCountMessage.substring(0, displayCountMessage.length() - 2)+ " ";
                        // The font tag renders the names white in the small size.
                        // enableSubtitleMarquee then lets a long line scroll instead of being cut.
                        mSubTitle.setText(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + displayCountMessage + "</font>"));
                        enableSubtitleMarquee();
                    }
                } catch (Exception e) {
                    // A parse or lookup failure only logs, and the subtitle keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }


        };

        // Handles WorkspaceItemUpdate. Saves and updates replace or add the row, item deletes
        // remove it, and a workspace delete sends the user back to the workspace list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action_name;
                String item_id;
                String action_type;
                String randomId;
                boolean isself;
                action_name = intent.getExtras().getString("ACTION_NAME");
                item_id = intent.getExtras().getString("ITEMID");
                action_type = intent.getExtras().getString("ACTION_TYPE");
                randomId = intent.getExtras().getString("RANDOMNOID");
                isself = intent.getBooleanExtra("isSelf", false);


                try {
                    // Broadcasts from this fragment's own delete carry isSelf true and are
                    // dropped. performContextOperation has already removed the row from both
                    // lists.
                    if (isself)
                        return;

                    WorkspaceItemModel addedItemModel = null;
                    // The item is read back from the database, so the list holds the stored
                    // version and not data carried in the intent.
                    if (null != item_id) {
                        addedItemModel = (WorkspaceItemModel) mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, item_id);
                    }

                    if (null != addedItemModel) {
                        //Update workspace item list in UI
                        if (workspaceID.equalsIgnoreCase(addedItemModel.getWsId()) && null != action_name) {
                            if (action_name.equalsIgnoreCase("SaveWorkspaceItem") || action_name.equalsIgnoreCase("UpdateWorkspaceItem")) {
                                // A row matches on its server id or on the random id it got when
                                // created here. A locally added message is therefore replaced in
                                // place by its saved version instead of appearing twice.
                                int pos=   checkIfItemExist(item_id, randomId);
                                if(-1!= pos){
                                    mCompleteWSItemList.remove(pos);
                                    mCompleteWSItemList.add(pos, addedItemModel);
                                }else mCompleteWSItemList.add(addedItemModel);

                                // Re-sorts the full list and rebuilds the display list under the
                                // current type filter.
                                applyFilterToList(mCompleteWSItemList);

                                Log.i(TAG, "onReceive: FragmentState::visible" + isVisible());
                                Log.i(TAG, "onReceive: FragmentState::Hidden" + isHidden());
                                // Only a visible fragment touches the adapter and the scroll.
                                // While hidden, the lists are still updated, and the next
                                // setListAdapter call shows them.
                                if (isVisible()){
                                    setListAdapter();
                                    if (action_name.equalsIgnoreCase("SaveWorkspaceItem")) {
                                        // Posted so the check runs after the RecyclerView has laid
                                        // out the refreshed data.
                                        lstWorkspaceDetails.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinearLayoutManager lm = (LinearLayoutManager) lstWorkspaceDetails.getLayoutManager();
                                                int lastVisiblePosition = lm.findLastVisibleItemPosition();
                                                // Scroll to the newest item only when the list is already near its end
                                                if (lastVisiblePosition != -1) {
                                                    int maxListSize = mWorkspaceItemAdapter.getList().size();
                                                    if (maxListSize > 0) {
                                                        maxListSize--;
                                                        // Follows new items only when the reader is near the
                                                        // end. With 50 rows, maxListSize becomes 49, so a
                                                        // last visible position of 47 or more scrolls to row
                                                        // 49, while 30 leaves the view where it is.
                                                        if (lastVisiblePosition >= maxListSize - 2) {
                                                            lm.scrollToPosition(maxListSize);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Read receipts go out only while resumed. For items that
                                    // arrive while paused, onResume marks the whole list read
                                    // instead.
                                    if(!isAppInBackground){
                                        notifySingleRead(addedItemModel);
                                    }
                                }
                            } else if (action_name.equalsIgnoreCase("DeleteWorkspaceItem")) {
                                int pos=   checkIfItemExist(item_id, randomId);
                                if(-1!= pos){
                                    // The object is taken from the full list before it is removed
                                    // there, because the display list is matched by that same
                                    // object.
                                    mDisplayWSItemList.remove(mCompleteWSItemList.get(pos));
                                    mCompleteWSItemList.remove(pos);

                                    if (isVisible())
                                        mWorkspaceItemAdapter.refresh(mDisplayWSItemList);
                                }
                            }
                        }
                    } else {
                        // Reached when the id is not in the database, for example after a delete.
                        // Only the item-delete and workspace-delete actions are acted on here.
                        if (action_name.equalsIgnoreCase("DeleteWorkspaceItem")) {
                            int pos=   checkIfItemExist(item_id, randomId);
                            if(-1!= pos){
                                mDisplayWSItemList.remove(mCompleteWSItemList.get(pos));
                                mCompleteWSItemList.remove(pos);
                                if (isVisible())
                                    mWorkspaceItemAdapter.refresh(mDisplayWSItemList);
                            }
                        } else if (action_name.equalsIgnoreCase("DeleteWorkspace")) {
                            // Without an activity, for example after the fragment has been
                            // detached, nothing is done.
                            if (null != getActivity()) {
                                Fragment fragment = new WorkspacesFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                // Pops every back stack entry, then replaces the container with
                                // the workspace list.
                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                fragmentManager.beginTransaction()
                                        .replace(R.id.container, fragment, "WorkspacesFragment").commit();
                            }
                        }
                    }

                } catch (DAOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Linear search of the full list for the first row whose id equals item_id or
            // randomId, ignoring case. Returns -1 when no row matches.
            private int  checkIfItemExist(String item_id, String randomId){
                for(int i=0; i<mCompleteWSItemList.size(); i++){
                    if(mCompleteWSItemList.get(i).getWsItemId().equalsIgnoreCase(item_id)
                            || mCompleteWSItemList.get(i).getWsItemId().equalsIgnoreCase(randomId))
                        return i;
                }
                return -1;
            }
        };

        // Runs after a page of server items has been saved. It optionally jumps to the last row,
        // then loads the next page from the database using the oldest loaded row as the cursor.
        broadcastReceiverListUpdate = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean selectLast = intent.getBooleanExtra("selectLast", false);
                // selectLast comes from the intent. The intent sent by
                // fetchWorkspaceItemPullToRefresh carries no extras, so for that sender it is
                // false.
                if (selectLast) applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
                if (mCompleteWSItemList.size() > 0) {

                    // applyFilterToList sorts mCompleteWSItemList in place by addedOn, so as of
                    // the last filter pass index 0 holds the oldest row, and its time is the
                    // cursor for the next local page.
                    GetPreviousItemsAsyncTask1 task = new GetPreviousItemsAsyncTask1(mCompleteWSItemList.get(0).getAddedOn());
                    task.setLastselection(selectLast);
                    task.execute();
                }
            }
        };

        // Shows "name is typing..." for five seconds when a member of this workspace starts
        // typing, then restores the title and the online names.
        broadcastReceiverUserTyping = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String new_message = intent.getExtras().getString("NEW_MESSAGE");
                    JSONObject resultJson = new JSONObject(new_message);

                    // Only the WsUser_Typing_Start action with a non-null htParameter is handled.
                    if(resultJson.has("eAction") && !resultJson.isNull("eAction") && resultJson.getString("eAction").equalsIgnoreCase("WsUser_Typing_Start")
                            && resultJson.has("htParameter") && !resultJson.isNull("htParameter")){

                        // htParameter arrives as a string that holds JSON, so it is parsed a
                        // second time.
                        final JSONObject jsonHtParameter = new JSONObject(resultJson.getString("htParameter"));

                        if(jsonHtParameter.has("wsId") && !jsonHtParameter.isNull("wsId") && jsonHtParameter.getString("wsId").equals(workspaceID))
                        {
                            if(getActivity() != null) {
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + jsonHtParameter.getString("displayName") + " is typing...</font>"));
                                mSubTitle.post(new Runnable() {
                                    public void run() {
                                        try {
                                            mSubTitle.setText(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + jsonHtParameter.getString("displayName") + " is typing...</font>"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Created on the main thread, where local broadcasts are
                                // delivered, so the restore runs there too.
                                Handler mHandler = new Handler();
                                // Restore the title and online users subtitle after the typing notice
                                Runnable timerRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        // Skipped if the fragment has left its activity before the
                                        // delay ends.
                                        if(workspaceName!=null  && getActivity() != null) {

                                            getActivity().setTitle(workspaceName);
                                            mSubTitle.post(new Runnable() {
                                                public void run() {
                                                    mSubTitle.setText(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + displayCountMessage + "</font>"));
                                                }
                                            });
                                            enableSubtitleMarquee();
                                        }
                                    }
                                };

                                // Each typing event schedules its own restore and none is
                                // cancelled. Two events one second apart therefore restore the
                                // subtitle after 5 and again after 6 seconds.
                                mHandler.postDelayed(timerRunnable, 5000);
                            }
                        }
                    }

                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Reloads the toolbar avatar when the workspace image changes, using the same URL form as
        // setworkspaceTitle.
        workpsaceImageChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The thumbnail URL is SERVICE_URL/Workspace/{wsId}/large/{session token}, so
                    // the token travels in the path rather than a header.
                    String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/"
                            + mWorkspaceModel.getWsId() + "/large/"
                            + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

                    // The default workspace drawable stands in while loading or on failure, as
                    // configured in options.
                    ImageLoader.getInstance().displayImage(strProfileImageUrl, imageView, options, new SimpleImageLoadingListener() {
                        boolean cacheFound;
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
    }

    /**
     * Builds the custom toolbar. mPreferenceHelper must already be non-null here because the
     * image URL reads the session token; the workspace id comes from workspaceID. This runs from
     * onCreateView, before onResume reloads the model.
     */
    private void setworkspaceTitle() {
        // The activity's toolbar is kept so that its navigation icon can be cleared below.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Inflated without a parent because the action bar becomes its parent through
        // setCustomView.
        mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.workspace_toolbar, null);
        mTitle = (TextView) mCustomView.findViewById(R.id.txtCustTitle);
        mSubTitle = (TextView) mCustomView.findViewById(R.id.txtCustSubTitle);
        imageView=(CircleImageView)mCustomView.findViewById(R.id.workspaceProfPic);
        ltitleContainer=(LinearLayout)mCustomView.findViewById(R.id.lltitleContainer);
        btnBack=(ImageView)mCustomView.findViewById(R.id.btnBack);

        // Tapping the title area opens the edit screen with request 11, sharing the avatar as
        // "detail:header:image". When that request returns result 3, onActivityResult calls
        // onBackPressed.
        ltitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkspaceEditActivity.class);
                intent.putExtra("WSID", workspaceID);
                intent.putExtra("detail:_id", imageView.getId());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<View, String>(imageView, "detail:header:image"));
                getActivity().startActivityFromFragment(WorkspaceDetailsFragmentNew.this, intent, 11, options.toBundle());
            }
        });

        // Tapping the avatar does the same, passing the tapped view's id.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), WorkspaceEditActivity.class);
                intent.putExtra("WSID",workspaceID);
                intent.putExtra("detail:_id",v.getId());

                ActivityOptionsCompat options=ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),new Pair<View, String>(v, "detail:header:image"));


                getActivity().startActivityFromFragment(WorkspaceDetailsFragmentNew.this, intent, 11,options.toBundle());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through the activity so that its own back handling and the
                // fragment back stack apply.
                getActivity().onBackPressed();
            }
        });
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Locks MainActivity's drawers closed and hides the hamburger indicator while the custom
        // toolbar is shown. onResume unlocks the end drawer again, and onDestroyView restores the
        // action bar.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        MainActivity.toggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        MainActivity.toggle.setDrawerIndicatorEnabled(false);
        MainActivity.toggle.syncState();
        // Turns off home, up and title, so the custom view is the only content of the action bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // Removes the navigation icon because the custom view has its own back arrow.
        toolbar.setNavigationIcon(null);
        mTitle.setText(workspaceName);

       // Same thumbnail URL form as the image-change receiver; options supplies the default
       // picture.
       String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/" + workspaceID + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

        ImageLoader.getInstance().displayImage(strProfileImageUrl, imageView, options, new SimpleImageLoadingListener() {
            boolean cacheFound;
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

        });

    }


    /**
     * A marquee only runs on a single-line, horizontally scrolling TextView that is selected. A
     * repeat limit of -1 makes it repeat without end.
     */
    private void enableSubtitleMarquee() {
        mSubTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSubTitle.setMarqueeRepeatLimit(-1);
        mSubTitle.setSingleLine(true);
        mSubTitle.setHorizontallyScrolling(true);
        mSubTitle.setSelected(true);
    }

    /**
     * Runs before onCreateView, so the lists are already loaded from the database when initView
     * builds the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu add the edit, filters and attach items.
        setHasOptionsMenu(true);
        // Page size for local loads. fetchUnseenElementsFromDBTemp also compares it with
        // unReadCount to size the first load.
        count = 200;
        offset = 0;
        isFirstVisit = true;

        // Unlocks only the end-side drawer, which holds the type filters.
        if (MainActivity.drawer != null) {
            MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }

        if (MainActivity.filterHeader != null) {
            MainActivity.filterHeader.setText(R.string.filters);
        }
        // Reads the arguments and loads the first items. It needs getActivity, which is available
        // once onCreate runs.
        initializeNonViewMembers();

    }


    /**
     * Restores the shared action bar and locks the filter drawer. The item and image receivers
     * stay registered until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: check");
        // The online-user receiver stops here; onResume registers it again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverOnlineUser);
        // Set so that a view rebuilt from the back stack reattaches the adapter instead of
        // repeating the first-load scroll and unread marker.
        isFirstVisit = false;
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The custom view is hidden and custom display is turned off, bringing back the home, up
        // and title used by the other screens.
        mCustomView.setVisibility(View.GONE);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(false);
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        isAppInBackground =false;

    }

    /**
     * Fills the right drawer with the ten type filters, each with its own icon, and binds them to
     * MainActivity.menuList.
     */
    private void populateRightList1() {
        DriveRightDrawerModel imageitem = new DriveRightDrawerModel("Images", 13);
        imageitem.setImageResourceId(R.drawable.ic_drawer_img);
        mDriveRightDrawerList.add(imageitem);
        DriveRightDrawerModel wordItem = new DriveRightDrawerModel("Word", 29);
        wordItem.setImageResourceId(R.drawable.ic_drawer_word);
        mDriveRightDrawerList.add(wordItem);
        DriveRightDrawerModel pptItem = new DriveRightDrawerModel("Powerpoint", 03);
        pptItem.setImageResourceId(R.drawable.ic_drawer_ppt);
        mDriveRightDrawerList.add(pptItem);
        DriveRightDrawerModel excelItem = new DriveRightDrawerModel("Excel", 55);
        excelItem.setImageResourceId(R.drawable.ic_drawer_excel);
        mDriveRightDrawerList.add(excelItem);
        DriveRightDrawerModel pdfItem = new DriveRightDrawerModel("PDF", 29);
        pdfItem.setImageResourceId(R.drawable.ic_drawer_pdf);
        mDriveRightDrawerList.add(pdfItem);
        DriveRightDrawerModel audioItem = new DriveRightDrawerModel("Audio", 00);
        audioItem.setImageResourceId(R.drawable.ic_drawer_audio);
        mDriveRightDrawerList.add(audioItem);
        DriveRightDrawerModel videoItem = new DriveRightDrawerModel("Video", 30);
        videoItem.setImageResourceId(R.drawable.ic_drawer_video);
        mDriveRightDrawerList.add(videoItem);
        DriveRightDrawerModel emailItem = new DriveRightDrawerModel("Emails", 30);
        emailItem.setImageResourceId(R.drawable.ic_drawer_mail);
        mDriveRightDrawerList.add(emailItem);
        DriveRightDrawerModel messageItem = new DriveRightDrawerModel("Message", 30);
        messageItem.setImageResourceId(R.drawable.ic_drawer_message);
        mDriveRightDrawerList.add(messageItem);
        DriveRightDrawerModel otherItem = new DriveRightDrawerModel("Other", 30);
        otherItem.setImageResourceId(R.drawable.ic_drawer_other);
        mDriveRightDrawerList.add(otherItem);

       // The adapter is only bound when the drawer list exists. The list height is then recomputed
       // so that all entries fit.
       if(MainActivity.menuList!=null) {
            mDriveRightDrawerAdapter = new WorkspaceRightDrawerAdapter(MainActivity.mContext, mDriveRightDrawerList);
            MainActivity.menuList.setAdapter(mDriveRightDrawerAdapter);
            Methods.getListViewHeightBasedOnChildren(MainActivity.menuList);
        }
    }
    /**
     * Builds the views first, then the toolbar. The drawer list is filled 100 ms later through a
     * main-thread handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        convertView = inflater.inflate(R.layout.fragment_workspace_details_new, null);
        initView(convertView);
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               populateRightList1();
           }
       },100);
        // Runs after initView has unlocked the end drawer, and locks the drawers closed again;
        // onResume unlocks the end drawer afterwards.
        setworkspaceTitle();
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raises this view's elevation to 100 so that it draws above views it overlaps in the
        // container.
        ViewCompat.setTranslationZ(getView(), 100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity title is set too, even though the custom toolbar hides the title.
        if (workspaceName != null) {
            getActivity().setTitle(workspaceName);
        }
        // Puts the emoji picker into fl_emotions as a child fragment that uses system-default
        // emoji.
        setEmojiconFragment(true);
    }






    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads the workspace, marks it as the open one and registers the five receivers, then
     * restores the subtitle and read state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: Check");

        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

                try {
                    // Reloaded because details such as the member list may have changed while
                    // paused.
                    mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                    // Marks this workspace as the open one; onPause clears it.
                    AlsalixValues.Commons.CURRENT_WORKSPACE_ID = workspaceID;
                } catch (DAOException E) {
                    E.printStackTrace();
                }

        // Earlier registrations are removed first, because LocalBroadcastManager adds a second
        // entry for a receiver registered again and would deliver each broadcast twice. The two
        // receivers removed in onPause need no such step.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(workpsaceImageChange);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverOnlineUser);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mIntentFilterWSItem);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverListUpdate, mIntentFilterWSItemList);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(workpsaceImageChange, mWorkspaceProfileChange);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverUserTyping, new IntentFilter("ws_receiver_user_typing_start"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverOnlineUser, new IntentFilter("ws_receiver_user_online"));
        // An empty subtitle means a new toolbar. The last known names are put back and a new
        // online-users request is sent.
        if (mSubTitle != null && mSubTitle.getText().length() <= 0) {
            if (displayCountMessage != null && displayCountMessage.length() > 0) {
                mSubTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubTitle.setText(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + displayCountMessage + "</font>"));
                    }
                });
            }
            setOnlineUsersCount();
        }

        // Items that arrived while paused are marked as read in the background
        if(isAppInBackground && mWorkspaceItemAdapter!=null && mWorkspaceItemAdapter.getList() != null) {
          // Marks every row in the adapter list read on a worker thread.
          new NotifyReadThread(mWorkspaceItemAdapter.getList(), workspaceID).start();
        }

        isAppInBackground =false;
    }

    /**
     * Stops the list-update and typing receivers. The item, image and online receivers keep
     * running, so the lists stay current while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: check");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverListUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverUserTyping);
        // No workspace counts as open while paused.
        AlsalixValues.Commons.CURRENT_WORKSPACE_ID = null;
       isAppInBackground =true;
    }


    /**
     * Fragment-level context menu with the same three titles the rows use. onContextItemSelected
     * does not act on these; rows handle their own menu in Holder.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Details");
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Share");
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Trash");
    }

    /**
     * Popup offering to share the row at position into a workspace or by mail. The workspace
     * option's behaviour depends on itemType.
     */
    private void showBackShareOptions(final int position, final String itemType) {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.fragment_optionmore_popup, null, false);
        popupDialog = PopUpHelper.showPopup(getActivity(), customView);
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        LinearLayout ll_workspace = (LinearLayout) customView.findViewById(R.id.ll_workspace);
        LinearLayout ll_mail = (LinearLayout) customView.findViewById(R.id.ll_mail);
        LinearLayout ll_main = (LinearLayout) customView.findViewById(R.id.ll_main);

        btnGetLink = (Button) customView.findViewById(R.id.btnOption1);

        btnWorkspace = (Button) customView.findViewById(R.id.btnOption2);

        btnContacts = (Button) customView.findViewById(R.id.btnOption3);

        btnExtra = (Button) customView.findViewById(R.id.btnOption4);
        // Only the workspace and mail rows stay visible; the get-link, extra and cancel buttons
        // are hidden.
        btnExtra.setVisibility(View.GONE);
        btnCancel = (Button) customView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        btnGetLink.setVisibility(View.GONE);

        btnGetLink.setText(getString(R.string.get_link));
        btnWorkspace.setText(getString(R.string.workspace));
        btnContacts.setText(getString(R.string.email));

        // Tapping the popup background dismisses it.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // File and attachment rows decode their stored file JSON first, because folders cannot be
        // shared. Mail and other rows go straight to the dialog with their own type.
        ll_workspace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                ShareItemToWorkspaceDialog dialogFragment = new ShareItemToWorkspaceDialog();
                Bundle b = new Bundle();
                b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                if (itemType.equalsIgnoreCase("File")) {
                    mDisplayWSItemList.get(position).setFile(new Gson()
                            .fromJson(mDisplayWSItemList.get(position).getFileString(),
                                    FileModel.class));
                    // A folder gets an error message instead of the dialog.
                    if (!mDisplayWSItemList.get(position).getFile().isHasFolder()) {
                        b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                        b.putString("Type", "File");
                        dialogFragment.setArguments(b);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "ForFile");
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_folder_cannot_be_shared),
                                getActivity());
                    }
                } else if (itemType.equalsIgnoreCase("Attachment")) {
                    mDisplayWSItemList.get(position).setFile(new Gson()
                            .fromJson(mDisplayWSItemList.get(position).getFileString(),
                                    FileModel.class));
                    if (!mDisplayWSItemList.get(position).getFile().isHasFolder()) {
                        b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                        b.putString("Type", "Attachment");
                        dialogFragment.setArguments(b);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "ForAttachment");
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_folder_cannot_be_shared),
                                getActivity());
                    }
                } else if (itemType.equalsIgnoreCase("Mail")) {
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("Type", "Mail");
                    dialogFragment.setArguments(b);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMail");
                } else {
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("Type", "Message");
                    dialogFragment.setArguments(b);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMessage");
                }
            }
        });


        // Opens the mail share screen with this item's id as a one-element IDList.
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupDialog.dismiss();
                Bundle b = new Bundle();
                b.putString("IDList", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("FromWhere", "Workspace");
                b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                b.putString("WorkspaceName", workspaceName);
                fragmentTransactionFragment(R.id.container,
                        1,
                        new WorkspaceItemShareWithMailFragment(), false, 0,
                        b,
                        "workspaceItemShareWithMail");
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
     * Returns false so the menu event goes on to other handlers; row menus are handled in
     * Holder.onMenuItemClick.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Shows the share bottom sheet with this fragment as its FragmentConnect, which receives the
     * picked option in callBack.
     */
    private void showBackShareOptionsNew(String itemType, String position) {

        BottomSheetDialogFragment bottomSheetDialogFragment = new FileShareFragment(this);
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Receives the bottom sheet's choice for the row saved in itemSelectedPostion. "Mail" opens
     * the mail share activity, "Workspace" opens the workspace share dialog, and any other value
     * only builds the bundle.
     */
    @Override
    public void callBack(Object object, int identifier) {

        String selectedOption = (String) object;

        ShareItemToWorkspaceDialog dialogFragment = new ShareItemToWorkspaceDialog();
        Bundle b = new Bundle();
        b.putString("WSID", mDisplayWSItemList.get(itemSelectedPostion).getWsId());
        if (selectedOption.equalsIgnoreCase("Mail")) {
            b.putString("ItemID", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            b.putString("Type", "Mail");
            b.putString("WorkspaceName", workspaceName);
            b.putString("FromWhere", "Workspace");
            b.putString("IDList", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            Intent intentMove = new Intent(getActivity(), ShareMailInFileActivity.class);
            intentMove.putExtras(b);
            // Started as a new task, with the ids carried in its extras.
            intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentMove);

        } else if (selectedOption.equalsIgnoreCase("Workspace")) {
            b.putString("ItemID", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            // The workspace dialog always gets the Message type here, whatever the row's own item
            // type.
            b.putString("Type", "Message");
            dialogFragment.setArguments(b);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMessage");
        }
    }

    /**
     * Runs a row menu choice from Holder. 1 opens item details, 2 opens sharing, and 3 deletes the
     * item locally and queues the delete for the server.
     */
    private void performContextOperation(int id, int index) {

        switch (id) {

            case 1:
                // Workspace Information
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(index).getWsItemId());
                fragmentTransactionFragment(R.id.container,
                        1,
                        new WorkspaceItemInfoFragmentNew(), true, 0,
                        b,
                        "workspaceInfo");
                break;
            case 2:
                // Share action
                if (mDisplayWSItemList.get(index).getActionCompletedStatus() != null &&
                        mDisplayWSItemList.get(index).getActionCompletedStatus().trim().length() > 0
                        && (mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Uploaded")
                        || mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Read")
                        || mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Delivered"))) {
                    showBackShareOptionsNew(mDisplayWSItemList.get(index).getItemType(), "" + index);
                    // Stored for callBack, which runs only after the user picks in the sheet.
                    itemSelectedPostion = index;
                } else {
                    Methods.longToast(getResources().getString(R.string
                            .err_can_t_complete_action_at_this_moment), getActivity());
                }
                break;

            case 3:
                // A separate DAO instance performs the delete, while the fragment's DAO reads the
                // new latest item.
                WorkspaceItemDAO mItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

                // Delete action
                mOperationQueueModel.setOperationName("WorkspaceItemDelete");
                mOperationQueueModel.setMainId(mDisplayWSItemList.get(index).getWsItemId());

                // isSelf true, so this fragment's own receiver ignores the broadcast while other
                // listeners update.
                Intent intent = new Intent("WorkspaceItemUpdate");
                intent.putExtra("isSelf", true);
                intent.putExtra("ACTION_NAME", "DeleteWorkspaceItem");
                intent.putExtra(AlsalixValues.Commons.WS_ID, mDisplayWSItemList.get(index).getWsId());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                try {
                    mItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID,
                            mDisplayWSItemList.get(index).getWsItemId());

                    // After the row is gone, the latest remaining item of the workspace becomes
                    // its last message and added-on time.
                    WorkspaceItemModel workspaceItemModel = mWorkspaceItemDAO.findlastByField(WorkspaceDAO.WSID,
                            mDisplayWSItemList.get(index).getWsId(), WorkspaceItemDAO.ADDON,
                            "DESC");
                    mWorkspaceDAO.updateAddedOnAndLastMsgJson(mDisplayWSItemList.get(index).getWsId(),
                            workspaceItemModel.getAddedOn(), new Gson().toJson(workspaceItemModel), workspaceItemModel
                                    .getAddedOn(), 0);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
                // The full list is updated first, through the display object, and only then is the
                // display row removed by index, so the index still points at the right row.
                mCompleteWSItemList.remove(mDisplayWSItemList.get(index));
                mDisplayWSItemList.remove(index);
                // The adapter holds mDisplayWSItemList itself, so notifying it is enough to
                // redraw.
                mWorkspaceItemAdapter.notifyDataSetChanged();
                try {
                    // Stored even when offline; the queue task only starts when the network is up.
                    mOperationQueueDAO.create(mOperationQueueModel);
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(App.getApp()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (DAOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Binds the views, input handlers and list, then shows the loaded rows. mCompleteWSItemList
     * must already have been filled in onCreate.
     */
    private void initView(View view) {
        // Fills MainActivity's shared fragment manager if nothing has set it yet.
        if (MainActivity.fragmentManager == null) {
            MainActivity.fragmentManager = getFragmentManager();
        }

        // Resize mode keeps the input bar above the keyboard, and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchObj = null;

        srl_ws_item = (SwipeRefreshLayout) view.findViewById(R.id.srl_ws_item);
        srl_ws_item.setColorSchemeResources(R.color.colorPrimary);
        // Uses the oldest loaded row's time as the cursor. An empty list uses the current time, so
        // the query starts from now.
        srl_ws_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCompleteWSItemList.size() > 0) {
                    new GetPreviousItemsAsyncTask1(mCompleteWSItemList.get(0).getAddedOn()).execute();
                } else
                    new GetPreviousItemsAsyncTask1(String.valueOf(System.currentTimeMillis())).execute();
            }
        });
        lstWorkspaceDetails = (RecyclerView) view.findViewById(R.id.lv_ws_item_list);
        lstWorkspaceDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps go to onRecyclerItemClick with the tapped position.
        lstWorkspaceDetails.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onRecyclerItemClick(position);
            }
        }));
        reveal_items = (LinearLayout) view.findViewById(R.id.reveal_items);
        // The panel and its overlay start invisible; the Attach menu item reveals them.
        reveal_items.setVisibility(View.INVISIBLE);
        reveal_items.setOnClickListener(this);
        ll_attach_file = (LinearLayout) view.findViewById(R.id.ll_attach_file);
        ll_attach_mail = (LinearLayout) view.findViewById(R.id.ll_attach_mail);
        ll_upload_files = (LinearLayout) view.findViewById(R.id.ll_upload_files);
        fl_root = (FrameLayout) view.findViewById(R.id.fl_root);
        fl_root.setVisibility(View.INVISIBLE);
        // Tapping the overlay closes the panel.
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
        // Disabled until onTextChanged sees non-blank text.
        iv_send.setEnabled(false);
        iv_send.setOnClickListener(this);
        // The tag records which icon is shown, "emoji" or "keyboard", and onClick reads it to
        // decide which way to switch.
        iv_emotions.setTag("emoji");
        iv_emotions.setOnClickListener(this);
        ll_root_ws = (SoftKeyboardHandledLinearLayout) view.findViewById(R.id.ll_root_ws);
        // When the keyboard opens, the emoji panel closes and the icon resets, so the two never
        // take the same space.
        ll_root_ws.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {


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

                // Same reset as the keyboard listener. Returning false lets the input box still
                // handle the touch and open the keyboard.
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
                // Send stays visible in every case and is enabled only for non-blank text, so "  "
                // keeps it disabled. The attach icon is hidden in every case.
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
                    // The thread clears the gate, sends one typing notice over the socket, and
                    // reopens the gate after 5000 ms.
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

        // Shows the loaded rows, or starts a server fetch when there are none.
        setListOrDisplayLoader();


        // When rows exist, setListOrDisplayLoader has just created or refreshed the adapter, so
        // this marks the shown rows read on every view build that has rows.
        if (mWorkspaceItemAdapter != null && mWorkspaceItemAdapter.getList() != null) {
            notifyMultipleRead(mWorkspaceItemAdapter.getList());
        }

        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            lstWorkspaceDetails.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A smaller bottom means the list got shorter, for example when the keyboard
                    // opens. After 100 ms the list jumps to its last row so the newest item stays
                    // in view.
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
     * Opens the tapped row. Mail rows open the mail view, file rows open a local copy or start a
     * download, and URL messages open the link view. The Unread marker and info rows match no
     * branch.
     */
    private void onRecyclerItemClick(int position) {
        if (mDisplayWSItemList != null && mDisplayWSItemList.size() > 0) {
            if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Mail")) {
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("Container", "WorkspaceItem");
                b.putString("WSID", workspaceID);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceOpenMailFragment(), true, 0, b, "workspaceItemTypeMail");
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("File")) {
                // The file model is rebuilt from the row's stored JSON when that JSON is present.
                if (mDisplayWSItemList.get(position).getFileString() != null) mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
                mFileModel = mDisplayWSItemList.get(position).getFile();
                if (mFileModel != null) {
                    // A copy in the offline folder under the file's name is opened directly. A
                    // null name gives the folder path itself, which is then tested.
                    File localFile = new File(new StringBuilder().append(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE).append(File.separator).append(mFileModel.getName() != null ? mFileModel.getName() : "").toString());

                    if (localFile.exists()) {
                        try {
                            FileOpen.openFile(getActivity(), localFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mFileModel.getFileType() != null) {
                            String fileName;
                            // Cache file names are the file id for images and id.ext for others;
                            // for example id "f1" with extension "pdf" gives "f1.pdf".
                            if (mFileModel.getFileType().equalsIgnoreCase("image"))
                                fileName = mFileModel.getFileId();
                            else
                                fileName = mFileModel.getFileId() + "." + mFileModel.getFileExt();

                            File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache", fileName);
                            // A number from 0 to 9 serves as the queue main id for this download.
                            int randomNo = (int) (Math.random() * 10);

                            Gson gson = new Gson();
                            String jsonRepresentation = gson.toJson(mDisplayWSItemList.get(position));
                            mOperationQueueModel.setOperationName("WorkspaceFileDownload");
                            mOperationQueueModel.setMainId(String.valueOf(randomNo));
                            mOperationQueueModel.setJsonString(jsonRepresentation);
                            // Files without an id are neither opened nor downloaded.
                            if (mFileModel.getFileId() != null && mFileModel.getFileId().trim().length() > 0) {
                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                    if (!file.exists()) {
                                        // Download rules: at most 1073741824 bytes; on Wi-Fi any
                                        // size up to that, on mobile data only up to 5000000
                                        // bytes. A 6000000-byte file on mobile data starts nothing
                                        // and shows no message.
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
                                        // Already in the cache, so it opens from there.
                                        openFileIntent(position);
                                    }
                                } else {
                                    // Offline, a file marked available offline or already cached
                                    // opens; otherwise a connect-to-internet message is shown.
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
                // Only messages that are URLs react to a tap.
                if (Methods.isUrl(mDisplayWSItemList.get(position).getMessage())) {
                    Bundle b = new Bundle();
                    b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("URL", mDisplayWSItemList.get(position).getMessage().trim());
                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceWebLinkFragment(), false, 0, b, "workspaceItemShareWithMail");
                }
            }

        }

    }

    /**
     * Reads the fragment arguments, creates the DAOs, lists and intent filters, and loads the
     * first page of items from the database.
     */
    private void initializeNonViewMembers() {
        try {
            // Clears the stored notification texts and cancels this module's notification. A
            // failure here is only logged and does not stop the setup.
            GCMNotificationHelper.resetStrMessages();
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
            notificationManager.cancel(AlsalixValues.NotificationConstants.WS_DETAIL_MODULE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No scroll target until a search hit sets one.
        defaultItemSelectedPosition = -1;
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
        // Joined with commas in a fixed order; every local load receives this same string.
        fieldCols = WorkspaceItemDAO.CREATEDBY + "," + WorkspaceItemDAO.ACTIONCOMPLETEDSTATUS + "," + WorkspaceItemDAO.ITEMTYPE + "," + WorkspaceItemDAO.TITLE + "," + WorkspaceItemDAO.SNIPPET + "," + WorkspaceItemDAO.MESSAGE + "," + WorkspaceItemDAO.FILETYPE + "," + WorkspaceItemDAO.FILEMODEL + "," + WorkspaceItemDAO.ADDON + "," + WorkspaceItemDAO.CHANGEID + "," + WorkspaceItemDAO.ITEMUPDATE + "," + WorkspaceItemDAO.IS_SEEN + "," + WorkspaceItemDAO.WSITEMID + "," + WorkspaceItemDAO.WSID + "," + WorkspaceItemDAO.IMAGEURL + "," + WorkspaceItemDAO.RECEIVERSTATUS + "," + WorkspaceItemDAO.GETBYCHANGE;
        mCompleteWSItemList = new ArrayList<>();
        mDisplayWSItemList = new ArrayList<>();
        mWorkspaceModel = new WorkspaceModel();
        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        // A missing workspace shows a message and leaves mCompleteWSItemList empty, so
        // setListOrDisplayLoader starts a server fetch.
        try {
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
        } catch (DAOException e) {
            e.printStackTrace();
        } //getting complete workspace detail

        if (mWorkspaceModel != null) {
            fetchUnseenElementsFromDBTemp();
        } else {
            Methods.longToast(getResources().getString(R.string.workspace_not_loaded_yet_please_try_after_sometime), getActivity());
        }

        // Defaults for the toolbar avatar while loading, for an empty URL and on failure, with
        // disk caching and exact scaling.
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
     * On a worker thread, waits one second, builds the member id list and name map from
     * mWorkspaceModel, then asks the socket for online users. The answer comes back as the
     * ws_receiver_user_online broadcast.
     */
    private void setOnlineUsersCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    workspaceUserIds = new JSONArray();
                    // A workspace with no members sends no request and leaves the name map as it
                    // was. Any exception ends the attempt without a message.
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

    /**
     * Loads the first page of this workspace's rows into mCompleteWSItemList. The page size
     * depends on whether the screen came from search and on the unread count.
     */
    private void fetchUnseenElementsFromDBTemp() {
        try {
            String[] fieldNames = {
                    WorkspaceItemDAO.WSID
            };
            String[] fieldValues = {
                    workspaceID
            };
            if (mFromActivity != null && mFromActivity.equals("SearchActivity") && mWorkspaceItemId != null) {
                // From search, a lookup keyed on the searched item id, limited to 20 rows.
                mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.workspaceItemSelectWithSelection(fieldCols, workspaceID, mWorkspaceItemId, WorkspaceItemDAO.ADDON + " DESC ", 20, offset);
                if(mCompleteWSItemList.size() == 0) {
                    // If that finds nothing, up to 100000 rows are loaded and the last row's time
                    // is kept in fetchLastAddedOn for the server search.
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            100000, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                    if (mCompleteWSItemList.size() > 0)
                        fetchLastAddedOn = mCompleteWSItemList.get(mCompleteWSItemList.size() - 1).getAddedOn();
                }
            } else {
                // With count 200, an unReadCount of 250 loads 270 rows, the unread count plus 20.
                // An unReadCount of 30 or 0 loads 200.
                if (unReadCount != 0 && count <= unReadCount) {
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            unReadCount + 20, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                } else {
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            count, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                }
            }

        } catch (DAOException E) {
            E.printStackTrace();
        }
    }

    /**
     * Posts the searched item id and a reference time to the server, saves what comes back, adds
     * it to the list and scrolls to the searched item.
     */
    public void fetchWorkspaceItemPullToRefreshWithSearchedItem(final String wsItemId, String veryFirstLocalDbItemAddedOn) {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                srl_ws_item.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_ws_item.setRefreshing(true);
                    }
                });
                // The epoch-millisecond string is formatted with the pattern dd/MM/yyyy
                // HH:mm:ss.SSS. A non-numeric value throws before the call is made, and the catch
                // below stops the spinner.
                RequestBody formBody = new FormBody.Builder()
                        .add(AlsalixValues.Web.GetSearchedWorkspaceItems.WS_ITEM_ID, wsItemId)
                        .add(AlsalixValues.Web.GetSearchedWorkspaceItems.VERY_FIRST_LOCAL_DB_ITEM_ADDEDON, Methods.getDate(Long.parseLong(veryFirstLocalDbItemAddedOn), "dd/MM/yyyy HH:mm:ss.SSS"))
                        .build();
                Request request = new Request.Builder()
                        .url(AlsalixValues.Web.GetSearchedWorkspaceItems.SERVICE_URL)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .post(formBody)
                        .build();

                // Callbacks run on an OkHttp thread, so the UI work below is posted.
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                if (srl_ws_item.isRefreshing()) {
                                    srl_ws_item.setRefreshing(false);
                                }
                            }
                        });
                        com.alsalix.android.Utils.Log.d(TAG, "okhttp: error " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Cleared on any response, so later loads do not repeat the server search.
                        fetchLastAddedOn = null;
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        final ArrayList<WorkspaceItemModel> workspaceItemModels;
                        // Parsed straight from the response stream into a list of items.
                        workspaceItemModels = new Gson().fromJson(response.body().charStream(), new TypeToken<List<WorkspaceItemModel>>() {
                        }.getType());

                        if(workspaceItemModels != null && workspaceItemModels.size() > 0) {
                            //the following should run on worker thread
                            SyncFlowMethods.saveWorkspaceItemsToDBMultiInsert(workspaceItemModels, workspaceID);

                            // Saved to the database, then appended; the list and scroll changes
                            // are posted to the main thread.
                            mCompleteWSItemList.addAll(workspaceItemModels);
                            lstWorkspaceDetails.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyFilterToFetchedListUpdateUI(mCompleteWSItemList, false, false);
                                    // The index is searched in mCompleteWSItemList and used as the
                                    // scroll position.
                                    for (int i = 0; i < mCompleteWSItemList.size(); i++) {
                                        if (mCompleteWSItemList.get(i).getWsItemId().equals(wsItemId)) {
                                            defaultItemSelectedPosition = i;
                                            break;
                                        }
                                    }
                                    com.alsalix.android.Utils.Log.d(TAG, "fetchUnseenElementsFromDBTemp: io " + defaultItemSelectedPosition);
                                    // Scrolls with the row 200 pixels below the top.
                                    if (defaultItemSelectedPosition != -1) {
                                        ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(defaultItemSelectedPosition, 200);
                                    }
                                }
                            });
                        } else {
                            // An empty result shows "Search item not found.".
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.longToast("Search item not found.", getActivity());
                                }
                            });
                        }
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                if (srl_ws_item.isRefreshing()) {
                                    srl_ws_item.setRefreshing(false);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // A failure while building the request clears the search cursor and stops the
                // spinner.
                e.printStackTrace();
                fetchLastAddedOn = null;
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

    /**
     * Chooses how to show the loaded rows. The first visit filters, marks unread and handles the
     * search scroll, a rebuilt view reattaches the adapter, and having no rows starts a server
     * fetch.
     */
    private void setListOrDisplayLoader() {
        if (mCompleteWSItemList.size() > 0) {
            if (isFirstVisit) {
                // Both flags true, so the list ends at the bottom or on the Unread marker.
                applyFilterToFetchedListUpdateUI(mCompleteWSItemList, isFirstVisit, true);
                if (mFromActivity.equals("SearchActivity")) {
                    if (mDisplayWSItemList.size() > 0) {

                        // A null fetchLastAddedOn means the searched row came from the local
                        // lookup, so it is found in the display list and scrolled to; otherwise
                        // the server is asked for it.
                        if (fetchLastAddedOn == null) {
                            for (int i = 0; i < mDisplayWSItemList.size(); i++) {
                                if (mDisplayWSItemList.get(i).getWsItemId().equals(mWorkspaceItemId)) {
                                    defaultItemSelectedPosition = i;
                                    break;
                                }
                            }
                            com.alsalix.android.Utils.Log.d(TAG, "fetchUnseenElementsFromDBTemp: io " + defaultItemSelectedPosition);
                            // Scrolls with the row 200 pixels below the top.
                            if (defaultItemSelectedPosition != -1) {
                                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(defaultItemSelectedPosition, 200);
                            }
                        } else {
                            fetchWorkspaceItemPullToRefreshWithSearchedItem(mWorkspaceItemId, fetchLastAddedOn);
                        }
                    }
                }
            } else {
                // A rebuilt view only reattaches the existing adapter and data.
                setListAdapter();
            }
        } else {
            // Posted because the spinner needs the layout. The Volley fetch reports back through
            // broadcasts.
            srl_ws_item.post(new Runnable() {
                @Override
                public void run() {
                    srl_ws_item.setRefreshing(true);
                    SyncFlowMethods.fetchWorkspaceItemWithVolley(App.getApp(), workspaceID, true);
                }
            });
        }
    }

    /**
     * Rebuilds the display list, then places the scroll on the Unread marker, at the bottom, or
     * where the reader was before rows were added above.
     */
    private void applyFilterToFetchedListUpdateUI(ArrayList<WorkspaceItemModel> mFullListReceived, boolean selectlastmsg, boolean setUnreadTag) {
        // Row count before filtering, used to work out how many rows were added.
        int preCount = 0;
        if (mWorkspaceItemAdapter != null) {
            preCount = mWorkspaceItemAdapter.getItemCount();
        }
        applyFilterToList(mFullListReceived);
        // For example, 40 rows before and 60 after gives 20, which is the new index of the row
        // that was first before.
        int selectionPosition = getSelectionPostion(preCount);
        int unreadPosition = -1;
        // The marker goes before the first row that has delivered receiver status and getByChange
        // 1.
        if (setUnreadTag && unReadCount > 0) {
            for (int i = 0; i < mDisplayWSItemList.size(); i++) {
                if (mDisplayWSItemList.get(i).getReceiverStatus() != null && mDisplayWSItemList.get(i).getReceiverStatus().equalsIgnoreCase(AlsalixValues.Commons.STATUS_DELIVERED) && mDisplayWSItemList.get(i).getGetByChange() == 1) {
                    unreadPosition = i;
                    break;
                }
            }
            if (unreadPosition > -1) {
                // A synthetic row with item type Unread and the same added-on time, so it falls in
                // that row's date group; getItemViewType maps it to the marker layout.
                WorkspaceItemModel unReadTagModel = new WorkspaceItemModel();
                unReadTagModel.setItemType("Unread");
                unReadTagModel.setAddedOn(mDisplayWSItemList.get(unreadPosition).getAddedOn());
                mDisplayWSItemList.add(unreadPosition, unReadTagModel);
            }
        }
        LinearLayoutManager manager = null;
        float topOffset = 0;
        // Keeping the reader's place needs the first visible row's top. Any failure, such as no
        // visible row, is logged and leaves topOffset at 0.
        if (!selectlastmsg) {
            try {
                manager = (LinearLayoutManager) lstWorkspaceDetails.getLayoutManager();
                int firstItem = manager.findFirstVisibleItemPosition();
                topOffset = manager.findViewByPosition(firstItem).getTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // setListAdapter runs inline when already on the main thread, so the adapter has the
            // new data before the scroll below.
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (setUnreadTag && selectlastmsg) {
            // Scrolls to the row after the marker, 500 pixels down. If no row qualified,
            // unreadPosition stays -1 and this goes to row 0.
            if (unReadCount > 0) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(unreadPosition + 1, 500);
            } else {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(mDisplayWSItemList.size() - 1, 0);
            }
        } else {
            // Marker only: the same scroll to the row after it.
            if (setUnreadTag) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(unreadPosition + 1, 500);
            } else if (selectlastmsg) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(mDisplayWSItemList.size() - 1, 0);
            } else {
                // Keeps the reader in place. For example, selection 20 and a previous top of -35
                // scroll row 20 to -15 pixels from the top.
                manager.scrollToPositionWithOffset(selectionPosition, (int) topOffset + 20);
            }
        }
    }

    /**
     * Sorts the given list in place by added-on time and fills mDisplayWSItemList with the rows
     * that pass the wsFileTypeDisabled preference. An empty or missing preference passes every
     * row.
     */
    private void applyFilterToList(ArrayList<WorkspaceItemModel> mFullListReceived) {
        mDisplayWSItemList.clear();
        // A comma-separated list of drawer type names. Rows whose types match an entry are the
        // ones added.
        String fileTypesOff = mPreferenceHelper.getString("wsFileTypeDisabled");
        // Sorting here also reorders mCompleteWSItemList when that list is passed in, which the
        // page cursor at index 0 depends on.
        Collections.sort(mFullListReceived, new Comparator<WorkspaceItemModel>() {
            @Override
            public int compare(WorkspaceItemModel o1, WorkspaceItemModel o2) {
                // addedOn strings are compared character by character, which matches numeric order
                // for epoch-millisecond strings of the same length.
                return o1.getAddedOn().compareTo(o2.getAddedOn());
            }
        });
        if (fileTypesOff != null && fileTypesOff.trim().length() != 0) {
            // Item-type names: URL becomes Url and Emails becomes Mail, then commas become | to
            // form a regex. "Message,Emails" gives "Message|Mail", and matches needs the whole
            // item type to equal one entry.
            if (fileTypesOff.contains("Message") || fileTypesOff.contains("URL") || fileTypesOff.contains("Emails")) {
                fileTypesOff = fileTypesOff.trim().replace("URL", "Url").trim().replace("Emails", "Mail");
                String compareFileType = fileTypesOff.replaceAll(",", "|");
                for (int i = 0; i < mFullListReceived.size(); i++) {
                    if (mFullListReceived.get(i).getItemType().matches(compareFileType) && mFullListReceived.get(i).getItemType().trim().length() > 0) {
                        mDisplayWSItemList.add(mFullListReceived.get(i));
                    }
                }
            }
            // File-type names are matched on getFileType, after the drawer names are mapped to
            // stored file types; "PDF,Excel" becomes "pdf|sheet".
            if (fileTypesOff.toLowerCase().contains("pdf") || fileTypesOff.toLowerCase().contains("word") || fileTypesOff.toLowerCase().contains("powerpoint") || fileTypesOff.toLowerCase().contains("images") || fileTypesOff.toLowerCase().contains("excel") || fileTypesOff.toLowerCase().contains("audio") || fileTypesOff.toLowerCase().contains("video")) {
                // Works on fileTypesOff as changed by the block above, so a preference of
                // "Message,PDF" becomes "Message|pdf".
                fileTypesOff = fileTypesOff.trim().replace("PDF", "pdf").trim().replace("Word", "doc").trim().replace("Powerpoint", "ppt").trim().replace("Images", "image").trim().replace("Excel", "sheet").trim().replace("Audio", "audio").trim().replace("Video", "video");
                String compareFileType = fileTypesOff.replaceAll(",", "|");
                if (mFullListReceived != null) {
                    for (int i = 0; i < mFullListReceived.size(); i++) {
                        if (mFullListReceived.get(i).getFileType() != null && mFullListReceived.get(i).getFileType().matches(compareFileType) && mFullListReceived.get(i).getFileType().trim().length() > 0) {
                            mDisplayWSItemList.add(mFullListReceived.get(i));
                        }
                    }
                }
            }
        } else {
            mDisplayWSItemList.addAll(mFullListReceived);
        }
        // "Other" adds files whose file type is none of the named kinds, such as zip.
        if (fileTypesOff != null && fileTypesOff.toLowerCase().contains("other")) {
            for (int i = 0; i < mFullListReceived.size(); i++) {
                if (mFullListReceived.get(i).getFileType() != null && mFullListReceived.get(i).getFileType().trim().length() > 0) {
                    if (!mFullListReceived.get(i).getItemType().equalsIgnoreCase("Message") && !mFullListReceived.get(i).getItemType().equalsIgnoreCase("URL") && !mFullListReceived.get(i).getItemType().equalsIgnoreCase("Emails")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("pdf") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("doc")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("audio") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("image")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("sheet") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("ppt")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("video"))
                        mDisplayWSItemList.add(mFullListReceived.get(i));
                }
            }
        }
        // Sorted again because the blocks above append in groups.
        if (mDisplayWSItemList.size() > 0) {
            Collections.sort(mDisplayWSItemList, new Comparator<WorkspaceItemModel>() {
                @Override
                public int compare(WorkspaceItemModel o1, WorkspaceItemModel o2) {
                    return o1.getAddedOn().compareTo(o2.getAddedOn());
                }
            });
        }


    }

    /**
     * Returns -1 when there was no adapter or no rows, otherwise how many rows were added, or 0
     * when none were. 40 to 60 gives 20, and 60 to 58 gives 0.
     */
    private int getSelectionPostion(int preCount) {
        int selection = -1;
        if (mWorkspaceItemAdapter != null && mWorkspaceItemAdapter.getItemCount() > 0) {
            int previouscount = preCount;
            int currentCount = mDisplayWSItemList.size();
            if (currentCount - previouscount > 0) {
                selection = (currentCount - previouscount);
            } else {
                selection = 0;
            }
        }
        return selection;
    }

    /**
     * Passes through to setListAdapter and logs any failure; the flag is not used.
     */
    private void setListToAdapter(boolean selectlastmsg) {
        try {
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the main thread, creates the adapter and header decoration on first use, reattaches them
     * to a newly built RecyclerView, or refreshes the attached adapter.
     */
    private void setListAdapter() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWorkspaceItemAdapter == null) {
                    mWorkspaceItemAdapter = new StickyTestAdapter(getActivity(), mDisplayWSItemList);
                    decor = new StickyHeaderDecoration(mWorkspaceItemAdapter);
                    lstWorkspaceDetails.setAdapter(mWorkspaceItemAdapter);
                    lstWorkspaceDetails.addItemDecoration(decor);
                    // If a scroll target is already set when the adapter is first created, it is
                    // applied right after attaching.
                    if (defaultItemSelectedPosition != -1) {
                        lstWorkspaceDetails.getLayoutManager().scrollToPosition(defaultItemSelectedPosition);
                    }
                } else {
                    // A RecyclerView with no adapter belongs to a newly built view, so the kept
                    // adapter and decoration are attached to it.
                    if (lstWorkspaceDetails.getAdapter() != null) {
                        mWorkspaceItemAdapter.refresh(mDisplayWSItemList);
                    } else {
                        mWorkspaceItemAdapter.setList(mDisplayWSItemList);
                        lstWorkspaceDetails.setAdapter(mWorkspaceItemAdapter);
                        lstWorkspaceDetails.addItemDecoration(decor);
                    }
                }
            }
        });
    }

    /**
     * Replaces the child fragment in fl_emotions. onEmojiconClicked and onEmojiconBackspaceClicked
     * receive its events.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        fragmentTransactionFragmentchild(R.id.fl_emotions, REPLACE_FRAGMENT, EmojiconsFragment.newInstance(useSystemDefault), false, 0, null, "wsEmoji");
    }

    /**
     * Reuses a shared three-item menu and relabels its items edit, filters and attach.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_two_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menuOption1).setIcon(R.drawable.ic_mode_edit).setTitle(getResources().getString(R.string.edit));
        menu.findItem(R.id.menuOption2).setIcon(R.drawable.ic_filter_list).setTitle(getResources().getString(R.string.filters));
        menu.findItem(R.id.menuOption3).setIcon(R.drawable.ic_attach_file_white).setTitle(getResources().getString(R.string.attach));
    }

    /**
     * Edit opens WorkspaceEditActivity, Filters toggles the right drawer, and Attach opens or
     * closes the reveal panel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOption1:
                Intent intent = new Intent(getActivity(), WorkspaceEditActivity.class);
                intent.putExtra("WSID", workspaceID);
                intent.putExtra("detail:_id", imageView.getId());
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                new Pair<View, String>(imageView,
                                        "detail:header:image"));
                getActivity().startActivityFromFragment(this, intent, 11, activityOptions.toBundle());
                break;
            case R.id.menuOption2:
                // Opens the filter drawer when it is closed and closes it otherwise.
                if (!MainActivity.drawer.isDrawerOpen(MainActivity.navigationViewright)) {
                    MainActivity.drawer.openDrawer(MainActivity.navigationViewright);
                } else {
                    MainActivity.drawer.closeDrawer(MainActivity.navigationViewright);
                }
                break;
            case R.id.menuOption3:

                // The overlay is shown first so that taps outside the panel reach closeReveal.
                fl_root.setVisibility(View.VISIBLE);

                // get the center for the clipping circle
                int cx = (reveal_items.getLeft() + reveal_items.getRight());
                // Center x is left plus right, center y is the top edge, and the radius is the
                // larger of width and height. Left 0, right 400, top 800, 400 by 300 gives center
                // (400, 800) and radius 400.
                int cy = reveal_items.getTop();

                // get the final radius for the clipping circle
                int radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());

                // Support animator below Lollipop, native animator otherwise
                if (Build.VERSION.SDK_INT < 21) {
                    // Below API 21 the support-library animator is used, with an 800 ms duration.
                    SupportAnimator animator = ViewAnimationUtils.
                            createCircularReveal(reveal_items, cx, cy, 0, radius);

                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(800);

                    // The reverse plays the same circle shrinking back.
                    SupportAnimator animator_reverse = animator.reverse();
                    if (hidden) {
                        reveal_items.setVisibility(View.VISIBLE);
                        animator.start();
                        hidden = false;
                    } else {
                        animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {
                            }

                            @Override
                            public void onAnimationEnd() {
                                reveal_items.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        animator_reverse.start();
                    }
                } else {
                    // On API 21 and later, the platform reveal grows from 0 to the radius to open
                    // and shrinks to 0 to close. Only the closing animation's end hides the panel
                    // and the overlay.
                    if (hidden) {
                        Animator anim = android.view.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                        reveal_items.setVisibility(View.VISIBLE);
                        anim.start();
                        hidden = false;
                    } else {
                        Animator anim = android.view.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                reveal_items.setVisibility(View.INVISIBLE);
                                fl_root.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }
                        });
                        anim.start();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the input bar icons, the attach dialog, the overlay and the reveal panel items.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotions:
                // In emoji mode, a visible panel is simply closed. Otherwise the keyboard is
                // hidden and the panel is shown 400 ms later, after the keyboard has gone, with
                // the icon switched to keyboard.
                if (iv_emotions.getTag().toString().trim().equalsIgnoreCase("emoji")) {
                    if (fl_emotions.getVisibility() == View.VISIBLE) {
                        fl_emotions.setVisibility(View.GONE);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
                        iv_emotions.setTag("keyboard");
                        iv_emotions.setImageResource(R.drawable.ic_keyboard);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fl_emotions.setVisibility(View.VISIBLE);
                            }
                        }, 400);

                    }

                } else if (iv_emotions.getTag().toString().trim().equalsIgnoreCase("keyboard")) {
                    // In keyboard mode the panel closes. After 400 ms a synthetic down and up
                    // touch at (0, 0) on the input focuses it and opens the keyboard.
                    if (fl_emotions.getVisibility() == View.VISIBLE) {
                        fl_emotions.setVisibility(View.GONE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txtMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                            txtMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 400);
                    iv_emotions.setTag("emoji");
                    iv_emotions.setImageResource(R.drawable.ic_insert_emoticon);
                }
                break;
            case R.id.iv_send:
                // Blank text only shows an error message.
                if (txtMessage.getText().toString().trim().length() > 0) {
                    try {
                        // The sender comes from the signed-in login row. An empty display name
                        // falls back to the part of the user name before "@", so "x@y" gives "x".
                        AuthenticationLoginModel authModel = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase()).getFirstRowData();
                        mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                        CreatedBy1 createdBy = new CreatedBy1();
                        if (authModel.getDisplayName() == null || !(authModel.getDisplayName().trim().length() > 0)) {
                            createdBy.setDisplayName(authModel.getUserName().trim().substring(0, authModel.getUserName().trim().indexOf("@")));
                        } else {
                            createdBy.setDisplayName(authModel.getDisplayName());
                        }
                        createdBy.setEmailId(authModel.getUserName());
                        createdBy.setPhotoUrl(authModel.getPhotoUrl());
                        createdBy.setUserId(authModel.getUserId());
                        // Temporary item id: a decimal string below 10, such as "3.27". The saved
                        // server version later replaces the row because checkIfItemExist also
                        // matches this id.
                        String randomNo = String.valueOf(Math.random() * 10);
                        WorkspaceItemModel mWorkspaceItemModel = new WorkspaceItemModel();
                        // Added-on and timestamp are the current epoch milliseconds, so the new
                        // row sorts last.
                        mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                        mWorkspaceItemModel.setWsId(workspaceID);
                        mWorkspaceItemModel.setCreatedBy(createdBy);
                        mWorkspaceItemModel.setItemUpdated(false);
                        mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        mWorkspaceItemModel.setWsItemId(randomNo);
                        // A URL message takes the first branch. Both branches save the row as
                        // Pending with receiver status Read and getByChange 1.
                        if (Methods.isUrl(txtMessage.getText().toString().trim())) {
                            isSendingURL = true;
                        }
                        if (isSendingURL) {
                            mWorkspaceItemModel.setItemType("Message");
                            mWorkspaceItemModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            mWorkspaceItemModel.setActionCompletedStatus("Pending");
                            mWorkspaceItemModel.setUploadStatus("Pending");
                            mWorkspaceItemModel.setReceiverStatus("Read");
                            mWorkspaceItemModel.setGetByChange(1);
                            // Stored locally and shown at the bottom before the server call, so
                            // the message appears at once.
                            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                            mCompleteWSItemList.add(mWorkspaceItemModel);
                            applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
                            WorkspaceItemReqModel mWorkspaceItemReqModel = new WorkspaceItemReqModel();
                            mWorkspaceItemReqModel.setWsId(workspaceID);
                            mWorkspaceItemReqModel.setCreatedBy(createdBy);
                            mWorkspaceItemReqModel.setWsItemId(randomNo);
                            mWorkspaceItemReqModel.setItemType("Message");
                            mWorkspaceItemReqModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            // The workspace's last-seen time becomes now.
                            mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME, String.valueOf(System.currentTimeMillis()), WorkspaceDAO.WSID, workspaceID);
                            // Offline, the request goes straight into the operation queue as
                            // WorkspaceItemAdd under the temporary id.
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody formBody = RequestBody.create(JSON, new Gson().toJson(mWorkspaceItemReqModel));
                                Request request = new Request.Builder()
                                        .url(AlsalixValues.Web.WorkspaceItemAddService.SERVICE_URL)
                                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                                        .post(formBody)
                                        .build();
                                // On success, the returned item is saved under the temporary id. A
                                // failed call queues the request so it is sent later.
                                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                                        mOperationQueueModel.setJsonString(new Gson().toJson(mWorkspaceItemReqModel));
                                        mOperationQueueModel.setMainId(randomNo);
                                        try {
                                            mOperationQueueDAO.create(mOperationQueueModel);
                                        } catch (DAOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // Only transport errors reach onFailure. A non-success
                                        // status ends up here and is handed to onFailure so it
                                        // is queued too.
                                        if (!response.isSuccessful()) {
                                            onFailure(call, new IOException("Unexpected code " + response));
                                        } else {
                                            String responseString = response.body().string();
                                            // The temporary id is passed along so the stored row
                                            // can be matched with the saved one.
                                            SyncFlowMethods.saveWorkspaceItemToDB(responseString, App.getApp(), null, randomNo, false);
                                        }
                                    }
                                });
                            } else {
                                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                                mOperationQueueModel.setJsonString(new Gson().toJson(mWorkspaceItemReqModel));
                                mOperationQueueModel.setMainId(randomNo);
                                try {
                                    mOperationQueueDAO.create(mOperationQueueModel);
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Same as the URL branch, except that the request also carries the
                            // temporary id as deviceRndId.
                            mWorkspaceItemModel.setItemType("Message");
                            mWorkspaceItemModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            mWorkspaceItemModel.setActionCompletedStatus("Pending");
                            mWorkspaceItemModel.setUploadStatus("Pending");
                            mWorkspaceItemModel.setReceiverStatus("Read");
                            mWorkspaceItemModel.setGetByChange(1);
                            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                            mCompleteWSItemList.add(mWorkspaceItemModel);
                            mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME, String.valueOf(System.currentTimeMillis()), WorkspaceDAO.WSID, workspaceID);
                            applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
                            WorkspaceItemReqModel mWorkspaceItemReqModel = new WorkspaceItemReqModel();
                            mWorkspaceItemReqModel.setWsId(workspaceID);
                            mWorkspaceItemReqModel.setCreatedBy(createdBy);
                            mWorkspaceItemReqModel.setWsItemId(randomNo);
                            mWorkspaceItemReqModel.setDeviceRndId(randomNo);
                            mWorkspaceItemReqModel.setItemType("Message");
                            mWorkspaceItemReqModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody formBody = RequestBody.create(JSON, new Gson().toJson(mWorkspaceItemReqModel));
                                Request request = new Request.Builder()
                                        .url(AlsalixValues.Web.WorkspaceItemAddService.SERVICE_URL)
                                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                                        .post(formBody)
                                        .build();
                                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                                        mOperationQueueModel.setJsonString(new Gson().toJson(mWorkspaceItemReqModel));
                                        mOperationQueueModel.setMainId(randomNo);
                                        try {
                                            mOperationQueueDAO.create(mOperationQueueModel);
                                        } catch (DAOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (!response.isSuccessful()) {
                                            onFailure(call, new IOException("Unexpected code " + response));
                                        } else {
                                            String responseString = response.body().string();
                                            SyncFlowMethods.saveWorkspaceItemToDB(responseString, App.getApp(), null, randomNo, false);
                                        }
                                    }
                                });
                            } else {
                                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                                mOperationQueueModel.setJsonString(new Gson().toJson(mWorkspaceItemReqModel));
                                mOperationQueueModel.setMainId(randomNo);
                                try {
                                    mOperationQueueDAO.create(mOperationQueueModel);
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Written for both branches after the send. The input is then cleared and
                        // the URL flag reset for the next message.
                        mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME, String.valueOf(System.currentTimeMillis()), WorkspaceDAO.WSID, workspaceID);
                        txtMessage.setText("");
                        txtMessage.setHint("Message");
                        isSendingURL = false;
                    } catch (DAOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_message_is_blank), getActivity());
                }

                break;

            case R.id.iv_add_images:
                // Two-entry dialog. Attach file opens ShareFileInWsStepOneFragment and attach mail
                // opens ServiceAccountListForDetailsFragment, each with this workspace id.
                String[] items = new String[2];
                items[0] = getResources().getString(R.string.attach_file);
                items[1] = getResources().getString(R.string.attach_mail);
                Integer[] icons = new Integer[2];
                icons[0] = R.drawable.ic_attach_file_black;
                icons[1] = R.drawable.ic_mail_black;
                ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);
                TextView tv_title = new TextView(getActivity());
                tv_title.setText(getResources().getString(R.string.attach));
                Methods.setFont(getActivity(), tv_title, "fonts/Roboto-Bold.ttf");
                // The custom title is set after show and uses the bold font.
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.attach)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Bundle b = new Bundle();
                            b.putString("WorkspaceID", workspaceID);
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new ShareFileInWsStepOneFragment(), true, 0, b, "ShareFileInWsStepOneFragment");
                        } else if (item == 1) {
                            Bundle b = new Bundle();
                            b.putString("WorkspaceID", workspaceID);
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new ServiceAccountListForDetailsFragment(), true, 0, b, "ServiceAccountListForDetailsFragment");
                        }
                    }
                }).show().setCustomTitle(tv_title);
                break;

            case R.id.fl_root:
                // An overlay tap closes the panel without taking any action.
                closeReveal();
                break;
            case R.id.ll_attach_file:
                closeReveal();
                Bundle b = new Bundle();
                b.putString("WorkspaceID", workspaceID);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new ShareFileInWsStepOneFragment(), true, 0, b, "ShareFileInWsStepOneFragment");
                break;
            case R.id.ll_attach_mail:
                closeReveal();
                Bundle b1 = new Bundle();
                b1.putString("WorkspaceID", workspaceID);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new ServiceAccountListForDetailsFragment(), true, 0, b1, "ServiceAccountListForDetailsFragment");
                break;
            case R.id.ll_upload_files:
                // The chooser dialog opens and the panel closes at the same time.
                openFileChooserIntent();
                closeReveal();
                break;
        }
    }

    /**
     * Dialog to take a photo with the camera or pick an existing file. The results return to
     * onActivityResult with codes 14 and 13.
     */
    private void openFileChooserIntent() {
        final CharSequence[] options = {"Take Photo", "Choose Existing File"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Take Photo")) {
                    Calendar cal = Calendar.getInstance();
                    Intent i;
                    // Photos are saved under the Offline folder of the app's save path, which is
                    // created if missing.
                    File storageDir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + "Offline");
                    if (!storageDir.exists())
                        //noinspection ResultOfMethodCallIgnored
                        storageDir.mkdirs();
                    // Named by the current epoch milliseconds with .jpg and created empty. An
                    // existing file of that name is deleted and created again.
                    File file = new File(storageDir, cal.getTimeInMillis() + ".jpg");

                    if (!file.exists()) {
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri capturedImageUri = Uri.fromFile(file);
                    mCurrentPhotoPath =file;
                    i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    startActivityForResult(i, 14);
                } else if (options[which].equals("Choose Existing File")) {
                    try {
                        // Accepts any content type. The picker is only started if some activity
                        // resolves the intent; otherwise a dialog explains that none is available.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(
                                intent, 1);
                        if (list.size() > 0) {
                            startActivityForResult(intent, 13);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                            builder.setMessage("Your current file explorer application is either outdated or missing. Please install the updated version from Google play store.");
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * Handles the edit screen, file picker and camera results by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.alsalix.android.Utils.Log.i(TAG, "onActivityResult: requestCode::" + requestCode + " Result code::" + resultCode);
        // The edit screen returning result 3 leaves this screen through onBackPressed.
        if (requestCode == 11 && resultCode == 3) {
            getActivity().onBackPressed();
        }else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                String path = Methods.getPath(getActivity(), uri);
                File inputFile = Methods.copyFileToOfflineFolder(new File(path));
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            // The captured photo is copied and uploaded in the same way.
            try {
                File inputFile = Methods.copyFileToOfflineFolder(mCurrentPhotoPath);
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a File item for inputFile, stores it, adds it at the bottom of the list and marks it
     * read. Returns the temporary item id.
     */
    public String addFileToList(File  inputFile,JSONObject jsonObjectResponse) {
        WorkspaceItemModel mWorkspaceItemModel = new WorkspaceItemModel();
        Uri selectedUri = Uri.fromFile(inputFile);
        // MIME type from the file URI's extension via MimeTypeMap; null when the extension is
        // unknown.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        String filename = inputFile.getName();
        // Temporary id of the same form as for sent messages: a decimal string below 10.
        String randomNo = String.valueOf(Math.random() * 10);
        int fileLength = (int) inputFile.length();
        // The extension is the text after the last dot, so "report.final.pdf" gives "pdf". A name
        // without a dot gives the whole name.
        String[] filenameArray = filename.split("\\.");
        //noinspection UnnecessaryLocalVariable
        String extension = filenameArray[filenameArray.length - 1];
        String fileType = Methods.getFileTypeFromExt(extension);
        String filePath = "file://" + inputFile.getAbsolutePath();
        AuthenticationLoginModel authModel = new AuthenticationLoginModel();
        try {
            authModel = authDAO.getFirstRowData();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        try {
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        CreatedBy1 createdBy = new CreatedBy1();
        // Same sender fallback as onClick: the display name, else the user name before "@".
        if (authModel.getDisplayName() != null && authModel.getDisplayName().trim().length() > 0)
            createdBy.setDisplayName(authModel.getDisplayName());
        else {
            createdBy.setDisplayName(authModel.getUserName().trim().substring(0, authModel.getUserName().trim().indexOf("@")));
        }
        createdBy.setEmailId(authModel.getUserName());
        createdBy.setPhotoUrl(authModel.getPhotoUrl());
        createdBy.setUserId(authModel.getUserId());
        FileModel fileModel = new FileModel();
        try {
            // Blob name, container name and file id come from the upload response, or fall back to
            // the file name when there is none. A response missing a key logs and leaves that
            // field unset.
            fileModel.setBlobName(jsonObjectResponse != null ? jsonObjectResponse.getString("blobName") : filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fileModel.setContainerName(jsonObjectResponse != null ? jsonObjectResponse.getString("containerName") : filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fileModel.setFileId(jsonObjectResponse != null ? jsonObjectResponse.getString("blobName") : filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fileModel.setLength((int) inputFile.length());
        fileModel.setMimeType(mimeType);
        fileModel.setName(filename);
        fileModel.setFileType(fileType);
        fileModel.setFullPath(filePath);
        mWorkspaceItemModel.setFile(fileModel);
        mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
        mWorkspaceItemModel.setWsId(workspaceID);
        mWorkspaceItemModel.setCreatedBy(createdBy);
        mWorkspaceItemModel.setItemType("File");
        // The snippet holds the byte length as text, for example "2048".
        mWorkspaceItemModel.setSnippet(String.valueOf(fileLength));
        mWorkspaceItemModel.setTitle(filename);
        mWorkspaceItemModel.setWsItemId(randomNo);
        mWorkspaceItemModel.setImageUrl(filePath);
        try {
            mWorkspaceItemModel.setItemId(jsonObjectResponse != null ? jsonObjectResponse.getString("blobName") : filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWorkspaceItemModel.setFileType(fileType);
        mWorkspaceItemModel.setItemUpdated(false);
        mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // Pending until the upload reports back.
        mWorkspaceItemModel.setActionCompletedStatus("Pending");
        mWorkspaceItemModel.setUploadStatus("Pending");
        mWorkspaceItemModel.setReceiverStatus("Read");
        mWorkspaceItemModel.setGetByChange(1);
        try {
            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        mCompleteWSItemList.add(mWorkspaceItemModel);
        // Shown at the bottom of the list; notifySingleRead then marks the new row read.
        applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
        notifySingleRead(mWorkspaceItemModel);
        // uploadWithSasUrl passes this id to the uploader, so the upload can be tied back to the
        // row.
        return randomNo;
    }

    /**
     * Asks the server for an upload URL (blobUrl, blobName, containerName), adds the file item
     * under that blob and hands the file to FileUploadOperations as a "workspaceItem" upload,
     * which sends the item to the workspace once the blob is stored. Offline or when no URL comes
     * back, the item is only added locally and every id falls back to the filename.
     */
    public void uploadWithSasUrl(final File inputFile) {
        // Offline, the file only appears locally, with file-name ids, and no upload starts.
        if (!AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            addFileToList(inputFile,null);
            return;
        }
        // The request carries the user id in the form body and the session token as the tokenId
        // header.
        RequestBody formBody = new FormBody.Builder().add("userId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)).build();
        Request request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + "/file/getsasurltocreatefile")
                .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).post(formBody).build();
        SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call still adds the row, as in the offline case.
                onSasUrl(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObjectResponse = null;
                try {
                    // A non-success status or invalid JSON leaves the response null.
                    if (response.isSuccessful())
                        jsonObjectResponse = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSasUrl(jsonObjectResponse);
            }

            // Posted to the main thread because addFileToList updates the adapter.
            private void onSasUrl(final JSONObject jsonObjectResponse) {
                lstWorkspaceDetails.post(new Runnable() {
                    @Override
                    public void run() {
                        String wsItemId = addFileToList(inputFile, jsonObjectResponse);
                        // Only a response with blobUrl starts the upload. uploadFile registers the
                        // file with that URL and the item id, then backgroundFileUpload is called.
                        if (jsonObjectResponse != null && jsonObjectResponse.has("blobUrl")) {
                            FileUploadOperations.getInstance().uploadFile(inputFile, jsonObjectResponse.optString("blobUrl"), "workspaceItem", wsItemId, jsonObjectResponse);
                            FileUploadOperations.getInstance().backgroundFileUpload();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shrinks the reveal panel to nothing, then hides it and the overlay and sets hidden. Its
     * geometry matches the opening animation.
     */
    public void closeReveal() {
        int cx = (reveal_items.getLeft() + reveal_items.getRight());
        int cy = reveal_items.getTop();
        int radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        // Below Lollipop, the support-library opening animator is built and its reverse is played.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);
            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    reveal_items.setVisibility(View.INVISIBLE);
                    fl_root.setVisibility(View.INVISIBLE);
                    hidden = true;
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
            animator_reverse.start();
        } else {
            // Platform reveal from the full radius down to 0.
            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    reveal_items.setVisibility(View.INVISIBLE);
                    fl_root.setVisibility(View.INVISIBLE);
                    hidden = true;
                }
            });
            anim.start();
        }


    }

    /**
     * Backspace from the emoji picker is not handled.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the picked emoji into the input at the cursor.
        EmojiconsFragment.input(txtMessage, emojicon);
    }

    /**
     * Removes the item and image receivers. Together with onPause and onDestroyView, this leaves
     * none of the five receivers registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(workpsaceImageChange);

        try {
            // The custom toolbar view is hidden; a failure is only logged.
            mCustomView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdapterView version of onRecyclerItemClick with the same branches. Here the file JSON is
     * parsed without a null check, and the mobile size limit is merged into one condition.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
        int position = pos;
        if (mDisplayWSItemList != null && mDisplayWSItemList.size() > 0) {
            if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Mail")) {
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("Container", "WorkspaceItem");
                b.putString("WSID", workspaceID);
                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceOpenMailFragment(), true, 0, b, "workspaceItemTypeMail");
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("File")) {

                // Parsed from the stored JSON each time the row is clicked.
                mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
                mFileModel = mDisplayWSItemList.get(position).getFile();
                if (mFileModel != null) {
                    final File localFile = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE + File.separator + (mFileModel.getName() != null ? mFileModel.getName() : ""));
                    if (localFile.exists()) {
                        try {
                            FileOpen.openFile(getActivity(), localFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DownloadDirectFileAsyncTask downloadDirectFileAsyncTask;
                        if (mFileModel.getFileType() != null) {
                            String fileName;
                            if (mFileModel.getFileType().equalsIgnoreCase("image"))
                                fileName = mFileModel.getFileId();
                            else
                                fileName = mFileModel.getFileId() + "." + mFileModel.getFileExt();
                            final File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache", fileName);
                            int randomNo = (int) ((Math.random() * 10));
                            Gson gson = new Gson();
                            String jsonRepresentation = gson.toJson(mDisplayWSItemList.get(position));
                            mOperationQueueModel.setOperationName("WorkspaceFileDownload");
                            mOperationQueueModel.setMainId(String.valueOf(randomNo));
                            mOperationQueueModel.setJsonString(jsonRepresentation);
                            if (mFileModel.getFileId() != null && mFileModel.getFileId().trim().length() > 0) {

                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                    if (!file.exists()) {
                                        // Same limits as the RecyclerView path: 1073741824 bytes
                                        // overall and 5000000 on mobile data.
                                        if (mFileModel.getLength() <= 1073741824 * 1) { //size should be less than or equal to 1 GB
                                            if (NetworkHelper.checkWIFI(getActivity())) {
                                                downloadDirectFileAsyncTask = new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mDisplayWSItemList.get(position));
                                                downloadDirectFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else if (NetworkHelper.checkMobileNET(getActivity()) && mFileModel.getLength() <= 5000000) { //size can be 5 MB or max
                                                downloadDirectFileAsyncTask = new DownloadDirectFileAsyncTask(getActivity(), mOperationQueueModel, mDisplayWSItemList.get(position));
                                                downloadDirectFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                        }
                                    } else
                                        openFileIntent(position);
                                } else {
                                    if (!mFileModel.isAvailOffline() && !file.exists())
                                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                                    else
                                        openFileIntent(position);
                                }
                            }
                        }
                    }
                }
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Message")) {
                if (Methods.isUrl(mDisplayWSItemList.get(position).getMessage())) {
                    final Bundle b = new Bundle();
                    b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("URL", mDisplayWSItemList.get(position).getMessage().trim());
                    fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceWebLinkFragment(), false, 0, b, "workspaceItemShareWithMail");
                }
            }
        }
    }

    /**
     * Opens the cached copy of a file row with ACTION_VIEW. The type comes from the file's
     * extension or, when there is none, from its file type.
     */
    private void openFileIntent(int position) {
        try {
            File file;
            // Images are cached under the file id and other files under id.ext, the same names the
            // download path checks.
            if (mDisplayWSItemList.get(position).getFileType().equalsIgnoreCase("image")) {
                String filePath = AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache" + File.separator + mDisplayWSItemList.get(position).getFile().getFileId();
                file = new File(filePath);
            } else
                file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache" + File.separator + mDisplayWSItemList.get(position).getFile().getFileId() + "." + mDisplayWSItemList.get(position).getFile().getFileExt());
            Intent intent = new Intent();
            // The new-task flag makes the viewer start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(file);
            if (mDisplayWSItemList.get(position).getFileString() != null) mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
            // A null or empty extension falls back to the file type, for example "image".
            intent.setDataAndType(data, Methods.getDataAndType(mDisplayWSItemList.get(position).getFile().getFileExt() != null && !mDisplayWSItemList.get(position).getFile().getFileExt().equals("") ? mDisplayWSItemList.get(position).getFile().getFileExt() : mDisplayWSItemList.get(position).getFile().getFileType()));
            startActivity(intent);
        }catch (Exception e){
            // Failures such as having no viewer app are only logged.
            e.printStackTrace();
        }
    }

    /**
     * MIME type from a URL's extension in lower case; null when the extension is unknown.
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
     * Only the text view gets the medium font; the welcome labels keep their layout font.
     *
     * Holder for the section header and the welcome block. The constructor applies the medium font
     * to the header text.
     *
     * A Inner class to  show the Header info in Welcome to workspace type.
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
        // Asks the server for up to 200 items of wsId relative to addedDate. Non-empty results are
        // saved and announced by WsItem_List_Update; empty, failed and offline cases stop the
        // spinner here.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                // The passed added-on time, taken from the oldest loaded item, is the cursor for
                // the request.
                WorkspaceItemModel wsModel = mWorkspaceItemDAO.findlastByField(WorkspaceItemDAO.WSID, wsId, WorkspaceItemDAO.ADDON);
                FormBody.Builder params = new FormBody.Builder();
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.WSID, wsId);
                // The epoch time string is converted by GetUTCdatetimeAsString before it is sent.
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.ADDEDON, Methods.GetUTCdatetimeAsString(addedDate));
                // Page size 200, the same as the local count.
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.COUNT, String.valueOf(200));
                params.add(AlsalixValues.Web.GetWorkspaceItemsService.ORDER, String.valueOf(0));
                RequestBody formBody = params.build();
                Request request = new Request.Builder().url(AlsalixValues.Web.GetWorkspaceItemsService.SERVICE_URL_NEW)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).post(formBody).build();
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                srl_ws_item.setRefreshing(false);
                            }
                        });
                        com.alsalix.android.Utils.Log.d(TAG, "okhttp: fetchWorkspaceItemPullToRefresh error " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        } else {
                            ArrayList<WorkspaceItemModel> workspaceItemModels = new Gson().fromJson(response.body().charStream(), new TypeToken<List<WorkspaceItemModel>>() {
                            }.getType());
                            if ((workspaceItemModels != null)) {
                                if (workspaceItemModels.size() > 0) {
                                    Intent wsItemUpdateintent = new Intent("WsItem_List_Update");
                                    // The rows are saved on the OkHttp thread before the
                                    // broadcast. broadcastReceiverListUpdate then finds them in
                                    // the database, and its GetPreviousItemsAsyncTask1 stops the
                                    // spinner.
                                    SyncFlowMethods.saveWorkspaceItemsToDBMultiInsert(workspaceItemModels, workspaceID);
                                    LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(wsItemUpdateintent);
                                } else {
                                    // Nothing came back, so the spinner stops here.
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
                // A database error also stops the spinner.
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
            // Offline, only the spinner stops.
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
     * Runs on the calling thread. It picks the rows with getByChange 1 whose status is not Read,
     * marks them Read in memory, and queues one WorkspaceItemRead operation with their ids.
     */
    private void queueMessageForRead(final List<WorkspaceItemModel> itemModels) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                for (int i = 0; i < itemModels.size(); i++) {
                    // The synthetic Unread marker has no server id and is skipped.
                    if (!itemModels.get(i).getItemType().equalsIgnoreCase("Unread")) {
                        // Only rows not yet Read are sent. Setting the status in memory keeps a
                        // later pass over the same objects from sending them again.
                        if (itemModels.get(i).getGetByChange() == 1 && !itemModels.get(i).getReceiverStatus().equalsIgnoreCase(AlsalixValues.Commons.STATUS_READ)) {
                            itemModels.get(i).setReceiverStatus(AlsalixValues.Commons.STATUS_READ);
                            array.put(itemModels.get(i).getWsItemId());
                        }
                    }
                }
                if (array.length() > 0) {
                    com.alsalix.android.Utils.Log.i(TAG, "NotifyRead  queueMessageForRead Count == " + array.length());
                    mOperationQueueModel = new OperationQueueModel();
                    mOperationQueueModel.setOperationName("WorkspaceItemRead");
                    // A JSON array of ids, for example ["id1","id2"], stored in one queue entry.
                    mOperationQueueModel.setJsonString(array.toString());
                    try {
                        mOperationQueueDAO.create(mOperationQueueModel);
                        // Stored in either case; the queue runs now only when online.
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
     * Wraps one row in a list for NotifyReadThread.
     */
    private void notifySingleRead(WorkspaceItemModel itemModels) {
        List<WorkspaceItemModel> models = new ArrayList<>();
        models.add(itemModels);
        Thread thread = new NotifyReadThread(models, workspaceID);
        thread.start();
    }

    /**
     * Starts a NotifyReadThread for the given rows.
     */
    private void notifyMultipleRead(List<WorkspaceItemModel> itemModels) {
        Thread thread = new NotifyReadThread(itemModels, workspaceID);
        thread.start();
    }

    /**
     * Worker thread that marks rows read. It updates the database flags and the workspace unread
     * count, sends a WorkspaceUpdate broadcast, and queues a read receipt.
     */
    public class NotifyReadThread extends Thread {
        WorkspaceItemDAO workspaceItemDAO;
        WorkspaceDAO workspaceDAO;
        List<WorkspaceItemModel> itemModels;
        WorkspaceModel workspaceModel;

        /**
         * The DAOs use the application context, so the thread does not depend on the fragment
         * still having an activity.
         */
        public NotifyReadThread(List<WorkspaceItemModel> models, String wsId) {
            this.itemModels = models;
            this.workspaceItemDAO = new WorkspaceItemDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
            this.workspaceDAO = new WorkspaceDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
            this.workspaceModel = new WorkspaceModel();
        }

        @Override
        public void run() {
            super.run();
            com.alsalix.android.Utils.Log.i(TAG, "NotifyReadThread run: ");
            List<String> listReadIds = new ArrayList<>();
            if (itemModels != null && itemModels.size() > 0) {
                try {
                    // Reloads the fragment's mWorkspaceModel through the fragment's own DAO from
                    // this thread.
                    mWorkspaceModel = (WorkspaceModel) mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                    // Marks the given rows read in the item table; the affected count is only
                    // logged.
                    int rowsAffected = workspaceItemDAO.setMultipleWorkspaceItemRead(itemModels);
                    // The workspace unread count is set to 0 whether or not any row changed.
                    mWorkspaceDAO.updateColumnInt(WorkspaceDAO.UNREAD_COUNT, 0, WorkspaceDAO.WSID, workspaceID);
                    // Tells listeners that this workspace's count has changed.
                    Intent wsItemUpdateintent = new Intent("WorkspaceUpdate");
                    wsItemUpdateintent.putExtra("ACTION_NAME", "WorkspaceUpdateCount");
                    wsItemUpdateintent.putExtra("WORKSPACEID", workspaceID);
                    LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(wsItemUpdateintent);
                    com.alsalix.android.Utils.Log.i(TAG, "NotifyRead  Number of Fields markedRead == " + rowsAffected);
                    // Then queues the server read receipt on this same thread.
                    queueMessageForRead((List<WorkspaceItemModel>) itemModels);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Worker thread that sends a conditional request for an image URL and logs the response code,
     * ETag and Last-Modified. Nothing is stored.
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
                // If the image loader has a disk copy, its file time goes into If-Modified-Since,
                // so the server can answer that the image is unchanged.
                File file = DiskCacheUtils.findInCache(mUrl, ImageLoader.getInstance().getDiskCache());
                if (file != null) {
                    try {
                        String ifModifiedSince = dateFormat.format(file.lastModified());
                        com.alsalix.android.Utils.Log.i(TAG, "CheckImageValidity: " + ifModifiedSince);
                        connection.setRequestProperty("If-Modified-Since", ifModifiedSince);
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
     *
     * Adapter for the workspace item list that also supplies sticky section headers. The item
     * list, context and display options are its own fields, separate from the fragment's.
     *
     * An Inner class to show the workspace items with sticky date headers in RecyclerView.
     */
    public class StickyTestAdapter extends RecyclerView.Adapter<Holder>
            implements StickyHeaderAdapter<HeaderViewHolder> {

        /**
         * The message view last touched. The share action in the selection menu reads its
         * selection.
         */
        private EmojiconTextView selectedUserMsg;
        private int curSelect = -1;
        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * The same list object as mDisplayWSItemList after setListAdapter and refresh.
         */
        private List<WorkspaceItemModel> listWorkspaceItemDetails;

        private DisplayImageOptions options_profile;
        private DisplayImageOptions options;

        public StickyTestAdapter(Context context, List<WorkspaceItemModel> listWorkspaceItemDetails) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            this.listWorkspaceItemDetails = listWorkspaceItemDetails;

            // Item images show a cloud icon while loading and a placeholder for empty or failed
            // URLs, and are cached in memory and on disk.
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

            // Sender avatars fall back to the workspace icon.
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


        /**
         * Maps view types 0 to 3 to the welcome, message, info and unread layouts. Each holder
         * binds only the views of its type.
         */
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mContainer = null;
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


        public void setList(List<WorkspaceItemModel> l) {
            listWorkspaceItemDetails = l;
        }

        public List<WorkspaceItemModel> getList() {
            return listWorkspaceItemDetails;
        }

        /**
         * Swaps in the list and redraws all rows.
         */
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

        /**
         * Message maps to 1, Info_CreateWS to 0, Info to 2 and Unread to 3. Any other type, such
         * as File or Mail, maps to 1, so files and mails use the message row.
         */
        @Override
        public int getItemViewType(int position) {
            return listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Message") ? 1
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Info_CreateWS") ? 0
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Info") ? 2
                    : listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Unread") ? 3 : 1;
        }

        /**
         * Binds one row by its view type. The position goes into the root view's tag for the row
         * menu.
         */
        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final int type = holder.getItemViewType();
            // Holder.onMenuItemClick reads this back to know which row the menu belongs to.
            holder.view1.setTag(position);

            switch (type) {
                //Welcome header
                case 0:
                    // The welcome line names the workspace and its creator in colored HTML.
                    // Nothing is filled without a workspace model.
                    if (mWorkspaceModel != null) {
                        String word = "<font color=" + getResources().getColor(R.color.ws_name) + ">" + workspaceName + "</font>";
                        holder.lblWlcWs.setText(Html.fromHtml("Welcome to the " + word + " workspace"));

                        String word1 = "<font color=" + getResources().getColor(R.color.orange) + ">" + mWorkspaceModel.getCreatedBy().getDisplayName() + "</font>";
                        holder.lblCreateWsDetails.setText(Html.fromHtml("Created by " + word1 + Methods.getDispalyDateworkspace(mWorkspaceModel.getAddedOn())));

                        Methods.setFont(getActivity(), holder.lblWlcWs, AlsalixValues.ROBOTO_REGULAR);
                        holder.ll_welcome_to_workspace.setVisibility(View.VISIBLE);
                    }

                    break;
                //Item row
                case 1:
                    //Search result display
                    if (mFromActivity != null && mFromActivity.equals("SearchActivity") && mWorkspaceItemId != null && listWorkspaceItemDetails.get(position).getWsItemId().equals(mWorkspaceItemId)) {
                        holder.ll_main.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.row_highlight));
                    } else {
                        holder.ll_main.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }

                    //Highlight search text
                    if (mQueryString != null) {
                        // Messages are stored escaped, so they are unescaped before display.
                        holder.tv_user_msg.setText(Methods.highlight(mQueryString, StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage())));
                    } else {
                        holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                    }

                    holder.tv_user_msg.setTextIsSelectable(false);

                    //getCreatedBy is null: parse it from the raw string
                    if (listWorkspaceItemDetails.get(position).getCreatedBy() == null) {
                        // Rows loaded without a creator object get one parsed from the stored JSON
                        // string.
                        CreatedBy1 createdBy1 = new CreatedBy1();
                        JSONObject jsonCreatedBy = null;
                        try {
                            jsonCreatedBy = new JSONObject(listWorkspaceItemDetails.get(position).getCreateByString());
                            createdBy1.setDisplayName(jsonCreatedBy.getString("displayName"));
                            createdBy1.setEmailId(jsonCreatedBy.getString("emailId"));
                            createdBy1.setUserId(jsonCreatedBy.getString("userId"));
                            listWorkspaceItemDetails.get(position).setCreatedBy(createdBy1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Other senders are shown by first name with a capital; display name "alpha
                    // beta" shows firstLetterCap("alpha"). An empty name falls back to the email
                    // before "@", and the signed-in user shows "You".
                    if (!listWorkspaceItemDetails.get(position).getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                        String Fname;
                        Fname = listWorkspaceItemDetails.get(position).getCreatedBy().getDisplayName().trim();
                        if (Fname != null && Fname.trim().length() > 0) {
                            if (Fname.contains(" ")) {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.substring(0, Fname.indexOf(" "))));
                            } else {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname));
                            }
                        } else {
                            Fname = listWorkspaceItemDetails.get(position).getCreatedBy().getEmailId();
                            if (Fname.contains("@")) {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.trim().substring(0, Fname.trim().indexOf("@"))));
                            } else {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.trim()));
                            }
                        }
                    } else {
                        holder.tv_user_name.setText("You");
                    }

                    //Image Profile
                    String strProfileImageUrl;

                    // The avatar URL is SERVICE_URL/User/{userId}/large/{token}.
                    strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/User/" + listWorkspaceItemDetails.get(position).getCreatedBy().getUserId() + "/large/" +
                            mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
                    holder.imgProfPic.setVisibility(View.VISIBLE);
                    holder.txtProfPic.setVisibility(View.GONE);
                    // The tag holds the last URL loaded into this view, and only a different URL
                    // triggers a load. Rebinding the same sender therefore neither reloads nor
                    // replays the fade.
                    if (holder.imgProfPic.getTag() != null && (holder.imgProfPic.getTag() == null || ((String) holder.imgProfPic.getTag()).equals(strProfileImageUrl))) {
                        com.alsalix.android.Utils.Log.i(TAG, "getTag() has tag: ");
                    } else {
                        com.alsalix.android.Utils.Log.i(TAG, "getTag() has No tag: ");
                        holder.imgProfPic.setTag(strProfileImageUrl);
                        ImageLoader.getInstance().displayImage(strProfileImageUrl, holder.imgProfPic, options_profile, new SimpleImageLoadingListener() {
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
                    }

                    // The separator is hidden when the next row starts a new date group.
                    if (hasHeader(position + 1)) {
                        holder.ll_sptr.setVisibility(View.GONE);
                    } else {
                        holder.ll_sptr.setVisibility(View.VISIBLE);
                    }

                    //Message type content
                    if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Message")) {
                        // Plain-text messages become selectable with a share action; URL messages
                        // are not.
                        if (!Methods.isUrl(listWorkspaceItemDetails.get(position).getMessage().trim().toLowerCase())) {
                            holder.tv_user_msg.setTextIsSelectable(true);
                            holder.tv_user_msg.setTag(holder.tv_user_msg);
                            // Remembers which text view the selection belongs to.
                            holder.tv_user_msg.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    selectedUserMsg = (EmojiconTextView) v.getTag();
                                    return false;
                                }
                            });
                            holder.tv_user_msg.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    getActivity().getMenuInflater().inflate(R.menu.share_menu, menu);
                                    return true;
                                }

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    // Returns false because the menu needs no update after
                                    // creation.
                                    return false;
                                }

                                @Override
                                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                                    switch (item.getItemId()) {
                                        case R.id.menu_item_share:
                                            // The selected text is escaped the same way stored
                                            // messages are, then shared.
                                            String selectedText = getSelectedText(selectedUserMsg);
                                            selectedText = StringEscapeUtils.escapeJava(selectedText);
                                            shareIntent(selectedText);
                                            return true;

                                        default:
                                            break;
                                    }
                                    return false;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {

                                }
                            });
                        }

                        holder.ll_ws_item_file.setVisibility(View.GONE);
                        holder.ll_item_row.setVisibility(View.VISIBLE);
                        holder.ll_ws_item_image.setVisibility(View.GONE);

                        //Message is a url: show it as a link preview
                        if (Methods.isUrl(listWorkspaceItemDetails.get(position).getMessage().trim().toLowerCase())) {
                            // URL messages render as an underlined link, with a 96 by 96 preview
                            // image when the row has one and the link icon otherwise.
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.tv_user_msg.setText(Html.fromHtml("<font color='#007AFF'><u>" + StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()) + "</u></font>"));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_drawer_link);

                            if ((listWorkspaceItemDetails.get(position).getImageUrl() != null) && (listWorkspaceItemDetails.get(position).getImageUrl().length() > 0)) {
                                holder.iv_file_image.setBackgroundResource(android.R.color.transparent);
                                Picasso.with(mContext)
                                        .load(listWorkspaceItemDetails.get(position).getImageUrl())
                                        .placeholder(R.drawable.ic_drawer_link)
                                        .error(R.drawable.ic_drawer_link)
                                        .resize(96, 96)
                                        .into(holder.iv_file_image);
                            } else {
                                holder.iv_file_image.setImageBitmap(null);
                                holder.iv_file_image.setBackgroundResource(R.drawable.ic_drawer_link);
                            }
                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()));

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());

                            // The file block shows when the snippet or the title has text; with
                            // neither it is hidden.
                            if (StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()) != null &&
                                    !StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()).isEmpty() ||
                                    listWorkspaceItemDetails.get(position).getTitle() != null && !listWorkspaceItemDetails.get(position).getTitle().isEmpty()) {

                                holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            } else {
                                holder.ll_ws_item_file.setVisibility(View.GONE);
                            }

                        } else {
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                        }

                        //File type content
                    } else if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("File")) {
                        if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("image")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.VISIBLE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.GONE);

                            String imgUrlLocal = "";

                            if ((listWorkspaceItemDetails.get(position).getImageUrl() != null) && (listWorkspaceItemDetails.get(position).getImageUrl().contains("file://"))) {
                                imgUrlLocal = listWorkspaceItemDetails.get(position).getImageUrl();
                            } else {
                                imgUrlLocal = Methods.getThumbnailFilePath(getActivity(), "WorkspaceItem", listWorkspaceItemDetails.get(position).getWsItemId(), "medium");
                            }

                            com.alsalix.android.Utils.Log.d(TAG, "getView: imgUrllocal " + imgUrlLocal);

                            ImageLoader.getInstance().displayImage(imgUrlLocal, holder.iv_img, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                }
                            });

                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("pdf")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_pdf);
                            // This second setText replaces the message, so file rows read
                            // "Uploaded a new file".
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());

                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("video")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_video);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("text")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_text);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("ppt")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_ppt);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("sheet")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_excel);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());


                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("doc")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_word);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("zip")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_zip);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("audio")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_audio);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_files);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        }
                        //Mail type
                    } else if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Mail")) {
                        // Mail rows show the title, with the message in the size line.
                        holder.tv_user_msg.setText(listWorkspaceItemDetails.get(position).getTitle());
                        holder.ll_ws_item_image.setVisibility(View.GONE);
                        holder.ll_item_row.setVisibility(View.VISIBLE);
                        holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                        holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_mail);

                        //message snippet to file size view
                        holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                        //title to file name view
                        holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        //Other type
                    } else {
                        holder.tv_user_msg.setText(listWorkspaceItemDetails.get(position).getMessage());
                        holder.ll_ws_item_image.setVisibility(View.GONE);
                    }

                    // Only the signed-in user's rows show a status icon: a clock for Uploading or
                    // Pending, a single tick for Uploaded, a grey double tick for Delivered, an
                    // orange double tick for Read, and none otherwise. Each case sets right
                    // gravity and 38 px of right padding.
                    if (listWorkspaceItemDetails.get(position).getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                        if (listWorkspaceItemDetails.get(position).getActionCompletedStatus() != null && listWorkspaceItemDetails.get(position).getActionCompletedStatus().trim().length() > 0) {
                            if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Uploading") || listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Pending")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time_clock, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Uploaded")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_single_tick, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Delivered")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_gray, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Read")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_orange, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("  ")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_orange, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());

                            } else {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            }
                        } else {
                            holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                            holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                            holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                        }
                    } else {
                        holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                        holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                        holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                    }

                    // Time of the row, from its added-on value.
                    holder.tv_msg_date_time.setText(Methods.getDispalyTimeworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
                    break;

                //Type info row
                case 2:
                    // Info rows show the message text.
                    holder.tv_ws_item_type_info.setText(listWorkspaceItemDetails.get(position).getMessage());
                    break;

                //Unread count row
                case 3:

                    // The marker text uses the fragment's unReadCount: 1 gives "1 UNREAD MESSAGE"
                    // and 5 gives "5 UNREAD MESSAGES".
                    if (unReadCount == 1) {
                        holder.tv_ws_item_type_info.setText(unReadCount + " UNREAD MESSAGE");
                    } else {
                        holder.tv_ws_item_type_info.setText(unReadCount + " UNREAD MESSAGES");
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Empty when no list is set.
            return listWorkspaceItemDetails == null ? 0 : listWorkspaceItemDetails.size();
        }

        /**
         * Header ids are the row's date as an epoch value, so rows of the same day share one
         * header. A parse failure gives 0.
         */
        @Override
        public long getHeaderId(int position) {
            long headerid = 0;
            try {
                headerid = Long.parseLong(Methods.getEpochDateworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
            } catch (ParseException e) {
            }
            return headerid;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.header, parent, false);
            return new HeaderViewHolder(view, mContext);
        }

        /**
         * True when the row at position starts a new date group compared with the row before it.
         * Position 0, and any failure such as an index past the end, give false, so the last row
         * keeps its separator.
         */
        private boolean hasHeader(int position) {
            if (position != 0) {
                int index = position - 1;
                try {
                    if (getHeaderId(position) != getHeaderId(index)) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Header label for the date of the row at position.
         */
        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
            //showing header either date or today or yesterday
            com.alsalix.android.Utils.Log.i(TAG, "onBindHeaderViewHolder: listWorkspaceItemDetails::" + listWorkspaceItemDetails.get(0).getItemType());
            viewholder.text.setText(Methods.getDispalyDateHeaderworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
        }

        // get selected text from view
        private String getSelectedText(EmojiconTextView tv) {
            String finalstring = "";
            int length = tv.getText().length();
            if (tv.isFocused()) {
                int selStart = tv.getSelectionStart();
                int selEnd = tv.getSelectionEnd();
                int min = Math.max(0, Math.min(selStart, selEnd));
                int max = Math.max(0, Math.max(selStart, selEnd));

                finalstring = tv.getText().subSequence(min, max).toString().trim();
            }
            return finalstring;
        }

        /**
         * Shares non-empty text as text/plain through a chooser; empty text shows "Empty message".
         */
        private void shareIntent(String Text) {
            if (!Text.equals("")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Text);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            } else {
                Toast.makeText(getActivity(), "Empty message", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * An Inner class holding the views of one workspace item row in RecyclerView.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
            View.OnClickListener, MenuItem.OnMenuItemClickListener
    {
        /**
         * viewType holds the type the holder was created for.
         */
        int position, viewType;
        final View view1;
        Context mContext;
        private LinearLayout ll_welcome_to_workspace, ll_main, ll_ws_item_file,
                ll_ws_item_type_info, ll_item_row, ll_message, ll_sptr, ll_ws_item_image;
        private TextView tv_user_name, tv_ws_item_file_name, txtProfPic, tv_ws_item_file_size, tv_msg_date_time, lblWlcWs, lblCreateWsDetails, tv_ws_item_type_info;
        private ImageView iv_img;
        private ImageView iv_file_image;
        private CircleImageView imgProfPic;
        private EmojiconTextView tv_user_msg;

        /**
         * Looks up only the views its layout type has, and wires clicks and the row menu. Welcome
         * and unread rows get no menu.
         */
        public Holder(final View view, final Context context, int type) {
            super(view);
            view1 = view;
            mContext = context;
            view.setClickable(true);
            viewType = type;

            switch (type)
            {
                case 0:
                    ll_welcome_to_workspace = (LinearLayout) view.findViewById(R.id.ll_welcome_to_workspace);
                    lblWlcWs = (TextView) view.findViewById(R.id.lblWlcWs);
                    lblCreateWsDetails = (TextView) view.findViewById(R.id.lblCreateWsDetails);
                    Methods.setFont(mContext, tv_user_msg, AlsalixValues.ROBOTO_REGULAR);
                    view1.setOnClickListener(null);
                    view1.setOnClickListener(null);
                    view1.setOnCreateContextMenuListener(null);

                    break;
                case 1:
                    ll_main = (LinearLayout) view.findViewById(R.id.ll_main_workspace);
                    tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);

                    tv_msg_date_time = (TextView) view.findViewById(R.id.tv_msg_date_time);
                    tv_user_msg = (EmojiconTextView) view.findViewById(R.id.tv_user_msg);
                    txtProfPic = (TextView) view.findViewById(R.id.txtProfPic);

                    imgProfPic = (CircleImageView) view.findViewById(R.id.imgProfPic);

                    ll_ws_item_file = (LinearLayout) view.findViewById(R.id.ll_ws_item_file);
                    tv_ws_item_file_name = (TextView) view.findViewById(R.id.tv_ws_item_file_name);
                    tv_ws_item_file_size = (TextView) view.findViewById(R.id.tv_ws_item_file_size);

                    ll_item_row = (LinearLayout) view.findViewById(R.id.ll_item_row);
                    ll_ws_item_type_info = (LinearLayout) view.findViewById(R.id.ll_ws_item_type_info);
                    ll_ws_item_image = (LinearLayout) view.findViewById(R.id.ll_ws_item_image);
                    iv_img = (ImageView) view.findViewById(R.id.iv_img);

                    tv_user_msg.setUseSystemDefault(true);
                    iv_file_image = (ImageView) view.findViewById(R.id.iv_file_image);
                    ll_message = (LinearLayout) view.findViewById(R.id.ll_message);

                    ll_sptr = (LinearLayout) view.findViewById(R.id.ll_sptr);
                    // A long press opens the row's context menu. Returning false leaves the press
                    // to other handlers as well.
                    view1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            view1.showContextMenu();
                            return false;
                        }
                    });
                    // The empty onClick keeps the row clickable.
                    view1.setOnClickListener((View.OnClickListener) this);
                    view1.setOnCreateContextMenuListener(this);


                    break;

                // Info rows get the same menu as message rows.
                case 2:
                    viewType = 2;
                    tv_ws_item_type_info = (TextView) view.findViewById(R.id.tv_ws_item_type_info);
                    view1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            view1.showContextMenu();
                            return false;
                        }
                    });
                    view1.setOnClickListener((View.OnClickListener) this);
                    view1.setOnCreateContextMenuListener(this);
                    break;
                // The marker gets no menu and no click handler.
                case 3:
                    viewType = 3;
                    tv_ws_item_type_info = (TextView) view.findViewById(R.id.tv_ws_item_type_info);
                    view1.setOnClickListener(null);
                    view1.setOnClickListener(null);
                    view1.setOnCreateContextMenuListener(null);

                default:
                    break;
            }

        }


        /**
         * Adds Details, Share and Trash with ids 1 to 3, the ids that performContextOperation
         * switches on.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            com.alsalix.android.Utils.Log.i(TAG, "OnLong onCreateContextMenu: ");
            MenuItem myActionItem1 = menu.add(0, 1, 0, "Details");
            MenuItem myActionItem2 = menu.add(0, 2, 0, "Share");
            MenuItem myActionItem3 = menu.add(0, 3, 0, "Trash");

            myActionItem1.setOnMenuItemClickListener(this);//use setOnMenuItemClickListener
            myActionItem2.setOnMenuItemClickListener(this);
            myActionItem3.setOnMenuItemClickListener(this);
        }

        /**
         * Runs the chosen action for the row whose position onBindViewHolder stored in the tag.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            com.alsalix.android.Utils.Log.i(TAG, "onMenuItemClick: index" + view1.getTag());
            com.alsalix.android.Utils.Log.i(TAG, "onMenuItemClick: id" + item.getItemId());
            performContextOperation(item.getItemId(), (Integer) view1.getTag());
            return true;
        }

        @Override
        public void onClick(View v) {

        }


    }

    /**
     * AsyncTask is responsible to get or fetch the message from db
     */
    private class GetPreviousItemsAsyncTask1 extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set by setLastselection; true scrolls to the last row after the update.
         */
        boolean islastSelection = false;
        /**
         * Date must be in format of Epoch time
         */
        private String addedOnDate;
        /**
         * True when local rows were found, which is the only case where onPostExecute stops the
         * spinner.
         */
        private boolean isApplyFilter;
        /**
         * Rows found on the worker thread; onPostExecute appends them on the main thread.
         */
        private ArrayList<WorkspaceItemModel> fetchedItems;

        /**
         * Cursor supplied by the caller: the oldest loaded row's time, or now.
         */
        public GetPreviousItemsAsyncTask1(String epochTime) {
            this.addedOnDate = epochTime;
        }

        public void setLastselection(boolean isLast) {
            this.islastSelection = isLast;
        }

        /**
         * Clears the flags from a previous run, since the server-fetch state lives in a field
         * shared with the fragment.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hasBackgroundFetchItemStarted = false;
            isApplyFilter = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasDataFetched = false;
            try {
                ArrayList<WorkspaceItemModel> fetchedList;
                // Asks for up to count rows of this workspace, relative to addedOnDate on the
                // added-on column. A non-numeric cursor throws, is only logged, and leaves both
                // flags false.
                fetchedList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.customQuerySelectorWorkspacePreviousItemsNew(new String[]{
                                WorkspaceItemDAO.WSID}, new String[]{workspaceID},
                        WorkspaceItemDAO.ADDON,
                        Long.parseLong(addedOnDate), WorkspaceItemDAO.ADDON + " "
                                + "DESC " , count, WorkspaceItemDAO.ADDON + " "
                                + "ASC ", fieldCols);

                if (fetchedList.size() > 0) {

                    isApplyFilter = true;
                    // The fetched rows are kept here and appended in onPostExecute on the main
                    // thread.
                    fetchedItems = fetchedList;
                }
                else
                {
                    // nothing stored locally, fetch the older items from the server
                    hasBackgroundFetchItemStarted = true;
                    // Runs on the worker thread, but the request is enqueued, so this thread does
                    // not wait for the server.
                    fetchWorkspaceItemPullToRefresh(workspaceID, addedOnDate);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return hasDataFetched;
        }

        /**
         * On the main thread, appends the rows, rebuilds and places the list, and stops the
         * spinner when local rows came back. All of this is skipped while the server path is
         * running.
         */
        @Override
        protected void onPostExecute(Boolean hasItemFetched) {
            super.onPostExecute(hasItemFetched);
            if (!hasBackgroundFetchItemStarted) {
                //update the list with the fetched items
                if (fetchedItems != null) mCompleteWSItemList.addAll(fetchedItems);
                // Runs even when nothing was fetched, placing the scroll again on the current
                // list.
                applyFilterToFetchedListUpdateUI(mCompleteWSItemList, islastSelection, false);
                if (isApplyFilter) {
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
    }
}
