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

public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect,
        View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();

    /**
     * Activity request codes, distinct from REQUEST_EDIT (11).
     */
    private static final int FILE_SELECT_CODE = 13;
    private static final int CAPTURE_PICTURE_SELECT_CODE = 14;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    private String workspaceID;
    private int count=0, offset=0;
    private RecyclerView lstWorkspaceDetails;
    private StickyTestAdapter mWorkspaceItemAdapter;
    private IntentFilter mIntentFilterWSItem;
    private IntentFilter mIntentFilterWSItemList;
    public static EmojiconEditText txtMessage;

    private LinearLayout ltitleContainer;
    View convertView, mCustomView;
    private Button btnCancel, btnWorkspace, btnContacts, btnExtra, btnGetLink;
    private String workspaceName;
    private String fieldCols;
    DisplayImageOptions options;
    FrameLayout fl_root, fl_emotions;
    LinearLayout reveal_items, ll_upload_files,
            ll_attach_file,
            ll_attach_mail;
    SwipeRefreshLayout srl_ws_item;
    boolean isFirstVisit;
    private String mFromActivity = "";
    private FileModel mFileModel;
    private Toolbar toolbar;
    private TextView mSubTitle;
    private TextView mTitle;
    private int unReadCount = 0;
    private boolean isSendingURL = false;
    private boolean isSendTypingMsg = true;
    private PopupWindow popupDialog;
    ImageView iv_add_images, iv_emotions, iv_send;
    private ImageView btnBack, imageView;

    private WorkspaceModel mWorkspaceModel;
    private OperationQueueDAO mOperationQueueDAO;
    private PreferenceHelper mPreferenceHelper;
    private OperationQueueModel mOperationQueueModel;
    private int itemSelectedPostion;
    private WorkspaceRightDrawerAdapter mDriveRightDrawerAdapter;
    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private IntentFilter mWorkspaceProfileChange;
    private boolean hasBackgroundFetchItemStarted;
    private JSONArray workspaceUserIds;
    private String displayCountMessage="";
    private HashMap<String, String> userIdUserNameMapping = null;
    boolean hidden=true;
    private int defaultItemSelectedPosition = -1;

    private StickyHeaderDecoration decor;
    private String mWorkspaceItemId;
    private File mCurrentPhotoPath;
    private String mQueryString;
    private int[] mInsets;
    WorkspaceItemModel searchObj;
    public Parcelable state;

    /**
     * Row type codes 0 to 3 used to tell list row kinds apart.
     */
    final int typeWelcome = 0;
    final int typeMessage = 1;
    final int typeInfo = 2;
    final int typeUnread = 3;
    final int REQUEST_EDIT = 11;
    SoftKeyboardHandledLinearLayout ll_root_ws;
    boolean isAppInBackground=false;
    private String fetchLastAddedOn = null;

    private BroadcastReceiver broadcastReceiverOnlineUser;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastReceiverListUpdate;
    private BroadcastReceiver broadcastReceiverUserTyping;
    private BroadcastReceiver workpsaceImageChange;

    /**
     * All receivers are created in the constructor, so the fields are set before any registration
     * uses them.
     */
    public WorkspaceDetailsFragmentNew() {
        broadcastReceiverOnlineUser = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    // Reset so each broadcast rebuilds the online list from scratch instead of
                    // appending to the previous one.
                    displayCountMessage="";
                    String new_message = intent.getExtras().getString("NEW_MESSAGE");
                    JSONObject jsonObject = new JSONObject(new_message);
                    JSONArray jsonArrayOnlineUsers = jsonObject.getJSONArray("lstParameter");

                    if (jsonArrayOnlineUsers != null) {
                        for (int i = 0; i < jsonArrayOnlineUsers.length(); i++) {
                            // Only entries whose value is "1" are listed. Ids without a name in
                            // the mapping are skipped.
                            if(jsonArrayOnlineUsers.getJSONObject(i).getString("value").equals("1")){

                                if(userIdUserNameMapping.containsKey(jsonArrayOnlineUsers.getJSONObject(i).getString("key")))
                                {

                                    // The signed-in user is shown as "You". For example, online
                                    // keys for self and a user mapped to "Bob" build "You, Bob, ",
                                    // which the trim below turns into "You, Bob ".
                                    String s1 = (jsonArrayOnlineUsers.getJSONObject(i).getString("key").equals(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) ? "You, " : userIdUserNameMapping.get(jsonArrayOnlineUsers.getJSONObject(i).getString("key")) + ", ";
                                    displayCountMessage = displayCountMessage + s1;
                                }
                            }
                        }
                        mSubTitle.setVisibility(View.VISIBLE);
                        // Drop the trailing ", " separator
                        displayCountMessage = displayCountMessage.substring(0, displayCountMessage.length() - 2)+ " ";
                        mSubTitle.setText(Html.fromHtml("<font size=\"1\" color=\"#ffffff\">" + displayCountMessage + "</font>"));
                        enableSubtitleMarquee();
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure leaves the subtitle as it was.
                    e.printStackTrace();
                }
            }


        };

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
                    // Events the current user triggered are ignored here; only items from other
                    // users or devices update the list.
                    if (isself)
                        return;

                    WorkspaceItemModel addedItemModel = null;
                    if (null != item_id) {
                        // Only items already present in the local store take the update path.
                        // Otherwise only deletes of the workspace or its items are handled.
                        addedItemModel = (WorkspaceItemModel) mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, item_id);
                    }

                    if (null != addedItemModel) {
                        //Update workspace item list in UI
                        if (workspaceID.equalsIgnoreCase(addedItemModel.getWsId()) && null != action_name) {
                            if (action_name.equalsIgnoreCase("SaveWorkspaceItem") || action_name.equalsIgnoreCase("UpdateWorkspaceItem")) {
                                // An item matches on either its server id or the random id, so a
                                // placeholder added under a random id is replaced in place once
                                // its saved version arrives.
                                int pos=   checkIfItemExist(item_id, randomId);
                                if(-1!= pos){
                                    mCompleteWSItemList.remove(pos);
                                    // Replacing at the same index keeps the list order. An item
                                    // with no match is appended at the end.
                                    mCompleteWSItemList.add(pos, addedItemModel);
                                }else mCompleteWSItemList.add(addedItemModel);

                                // The display list is derived from the complete list, so both stay
                                // in step after every change.
                                applyFilterToList(mCompleteWSItemList);

                                Log.i(TAG, "onReceive: FragmentState::visible" + isVisible());
                                Log.i(TAG, "onReceive: FragmentState::Hidden" + isHidden());
                                // The data lists are updated even while hidden, but the adapter is
                                // only reset when the fragment is visible.
                                if (isVisible()){
                                    setListAdapter();
                                    if (action_name.equalsIgnoreCase("SaveWorkspaceItem")) {
                                        // Posted so the scroll check runs after the adapter change
                                        // has been laid out.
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
                                                        // For example, with 10 items maxListSize becomes 9,
                                                        // so the list jumps to the last item only when
                                                        // position 7 or later is visible. A user reading
                                                        // older items is not moved.
                                                        if (lastVisiblePosition >= maxListSize - 2) {
                                                            lm.scrollToPosition(maxListSize);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Single-item read notices are sent only while the app is in
                                    // the foreground.
                                    if(!isAppInBackground){
                                        notifySingleRead(addedItemModel);
                                    }
                                }
                            } else if (action_name.equalsIgnoreCase("DeleteWorkspaceItem")) {
                                int pos=   checkIfItemExist(item_id, randomId);
                                if(-1!= pos){
                                    // Remove from the display list by object before removing from
                                    // the complete list by index. Reversing the two steps would
                                    // shift the indexes and drop the wrong entry.
                                    mDisplayWSItemList.remove(mCompleteWSItemList.get(pos));
                                    mCompleteWSItemList.remove(pos);

                                    if (isVisible())
                                        mWorkspaceItemAdapter.refresh(mCompleteWSItemList);
                                }
                            }
                        }
                    } else {
                        if (action_name.equalsIgnoreCase("DeleteWorkspaceItem")) {
                            int pos=   checkIfItemExist(item_id, randomId);
                            if(-1!= pos){
                                mDisplayWSItemList.remove(mCompleteWSItemList.get(pos));
                                mCompleteWSItemList.remove(pos);
                                if (isVisible())
                                    mWorkspaceItemAdapter.refresh(mCompleteWSItemList);
                            }
                        } else if (action_name.equalsIgnoreCase("DeleteWorkspace")) {
                            if (null != getActivity()) {
                                Fragment fragment = new WorkspacesFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                // The whole back stack is cleared before the workspace list
                                // replaces the container, so back cannot return to the deleted
                                // workspace.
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
            private int  checkIfItemExist(String item_id, String randomId){
                for(int i=0; i<mCompleteWSItemList.size(); i++){
                    // Ids are compared case-insensitively. The first matching index wins, and the
                    // method returns -1 when nothing matches.
                    if(mCompleteWSItemList.get(i).getWsItemId().equalsIgnoreCase(item_id)
                            || mCompleteWSItemList.get(i).getWsItemId().equalsIgnoreCase(randomId))
                        return i;
                }
                return -1;
            }
        };

        broadcastReceiverListUpdate = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean selectLast = intent.getBooleanExtra("selectLast", false);
                if (mCompleteWSItemList.size() > 0) {

                    // The addedOn of the first item in the complete list is the starting point for
                    // the fetch. Nothing is fetched while the list is empty.
                    GetPreviousItemsAsyncTask1 task = new GetPreviousItemsAsyncTask1(mCompleteWSItemList.get(0).getAddedOn());
                    // Passes on whether the last item should be selected after loading.
                    task.setLastselection(selectLast);
                    task.execute();
                }
            }
        };

        broadcastReceiverUserTyping = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String new_message = intent.getExtras().getString("NEW_MESSAGE");
                    JSONObject resultJson = new JSONObject(new_message);

                    if(resultJson.has("eAction") && !resultJson.isNull("eAction") && resultJson.getString("eAction").equalsIgnoreCase("WsUser_Typing_Start")
                            && resultJson.has("htParameter") && !resultJson.isNull("htParameter")){

                        // htParameter arrives as a JSON string inside the message and has to be
                        // parsed a second time.
                        final JSONObject jsonHtParameter = new JSONObject(resultJson.getString("htParameter"));

                        // Typing notices from other workspaces are ignored.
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
                                Handler mHandler = new Handler();
                                // Restore the title and online users subtitle after the typing notice
                                Runnable timerRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        // Skipped when the fragment has no activity or the name is
                                        // not yet known.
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

                                // Each typing notice schedules its own restore 5000 ms later.
                                // Several notices in a row queue several restores, and each one
                                // shows the latest online list.
                                mHandler.postDelayed(timerRunnable, 5000);
                            }
                        }
                    }

                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        workpsaceImageChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The URL is service URL + "/Workspace/" + wsId + "/large/" + session token.
                    // For example, workspace id 42 gives ".../Workspace/42/large/<token>".
                    String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/"
                            + mWorkspaceModel.getWsId() + "/large/"
                            + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

                    // Both listener callbacks are empty, so the loader's default handling shows
                    // the image.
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



}
