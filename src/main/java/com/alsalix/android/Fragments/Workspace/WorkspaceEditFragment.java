/*
 * Shows one workspace, loaded from the local database by the "WSID" argument, with its picture,
 * its editable name, its members with admin marks and online state, a mute switch and a delete
 * option. initialize fills the views and builds the adapter. doMuteUnmute sets the people list
 * that the fragment and the adapter share. Two local broadcasts, registered in onResume and
 * removed in onPause, reload the model ("WorkspaceUpdate") and the online map
 * ("ws_receiver_user_online"). Mute and delete go out as Volley requests. Rename, member removal
 * and granting admin run as AsyncTasks over HttpClient; their onPostExecute parses the reply,
 * saves it with SyncFlowMethods.saveWorkspaceToDB and refreshes the list.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceAddImageAsyncTask;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.ImagePicker;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself. onClick handles the picture, the name edit toggle
 * and delete, and onItemClick opens the per-member action dialog.
 */
public class WorkspaceEditFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "WorkspaceEditFragment";
    private CircleImageView imgWorkspaceEditPic;
    private EditText lblWorkspaceEditName;
    private ImageView iv_EditActionWorkspaceName;
    private ListView linlstWorkspaceUsers;
    private TextView lblWsUsersHeader, lblWsCRMAttributesHeader;
    /**
     * The inflated root of fragment_workspace_edit, kept after onCreateView has passed it to
     * initialize.
     */
    private View convertView;
    private WSEditMainForPeopleAdapter mWSEditMainForPeopleAdapter;
    private ArrayList<String> mKeywordsList;
    /**
     * Comes from the fragment arguments. Workspace broadcasts are matched against it, and every
     * server request and database lookup sends it.
     */
    private String mWSID;
    private DisplayImageOptions options;
    /**
     * Shared with the adapter's field of the same name. It is replaced rather than edited, and
     * each time the new list is also assigned to the adapter so both point at the same instance.
     */
    private ArrayList<WorkspaceModel.WorkspaceUsers> mWorkspacePeopleList;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceModel mWorkspaceModel;
    private PreferenceHelper mPreferenceHelper;
    /**
     * The non-null member ids that initialize collects and hands to
     * WebSocketWSClass.getOnlineUsers.
     */
    private JSONArray workspaceUserIds;
    /**
     * Maps a user id to "1" for online or to a time string for Methods.differenceInDateTime. It
     * stays null until the first online broadcast with a non-empty list arrives.
     */
    private HashMap<String,String> hashMapUserOnline;
    private Switch imgMuteStatusToggle;
    private RelativeLayout rlRemoveAll;

    /**
     * Request code passed to startActivityForResult in onPickImage and matched in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_ID = 1234;
    /**
     * Static and public, so every instance shares it. onPickImage sets it to "" before opening the
     * picker, and getImagePath reads it after the picker returns.
     */
    public static String imgPath;
    /**
     * The path that onActivityResult gives to WorkspaceAddImageAsyncTask for upload.
     */
    public static String imgPathToBundle;
    /**
     * The workspace's current picture URL. onActivityResult evicts it from the disk cache after a
     * new picture is picked; it stays empty if the model has no URL.
     */
    String wspicurl = "";

    /**
     * Created in initialize, which runs from onCreateView before onResume registers the receiver
     * with it.
     */
    private IntentFilter mIntentFilterWS;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent. initialize must run here because it creates the filter and the
        // views that the receivers and click handlers use later.
        convertView = inflater
                .inflate(R.layout.fragment_workspace_edit, null);
        initialize(convertView);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host is an AppCompatActivity with a support action bar; the null
        // check only skips the call when the fragment is detached.
        if (getActivity() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setSubtitle("");

        // Registered here and removed in onPause, so updates arrive only while the screen is in
        // front. Broadcasts sent while it is paused are lost, and onResume does not re-read the
        // database.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastReceiver, mIntentFilterWS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastReceiverOnlineUser, new IntentFilter("ws_receiver_user_online"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
               .unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastReceiverOnlineUser);
    }

    // Receives the online state / last seen time of the workspace users
    private BroadcastReceiver broadcastReceiverOnlineUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // NEW_MESSAGE holds a JSON string whose lstParameter array has key/value objects,
                // for example {"lstParameter":[{"key":"u1","value":"1"}]}, which marks user u1 as
                // online.
                String new_message = intent.getExtras().getString("NEW_MESSAGE");
                JSONArray jsonArrayOnlineUsers = new JSONObject(new_message).getJSONArray("lstParameter");
                // An empty array leaves the previous map and the rows unchanged. A missing extra,
                // missing array or bad JSON throws and ends in the catch below.
                if (jsonArrayOnlineUsers != null && jsonArrayOnlineUsers.length() > 0) {
                    // The whole map is rebuilt, so a user left out of the latest broadcast loses
                    // the status shown on their row.
                    hashMapUserOnline = null;
                    hashMapUserOnline = new HashMap<>();
                    for (int i = 0; i<jsonArrayOnlineUsers.length(); i++){
                        JSONObject jsonObjectOnline = jsonArrayOnlineUsers.getJSONObject(i);
                        hashMapUserOnline.put(jsonObjectOnline.getString("key"), jsonObjectOnline.getString("value"));
                    }
                    // Redraws the rows, and getView reads the new map.
                    mWSEditMainForPeopleAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ws_id = null;
            // Only the "WORKSPACEID" extra is used. A broadcast without it does nothing.
            ws_id = intent.getExtras().getString("WORKSPACEID");
            if (ws_id != null) {
                try {
                    // The model is read again from WorkspaceDAO instead of from the intent, so the
                    // screen shows whatever was stored before the broadcast went out. Broadcasts
                    // for other workspaces are ignored.
                    if (mWSID.equals(ws_id)) {
                        mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWSID);
                        doMuteUnmute(mWorkspaceModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Updates the mute switch and shows the delete option only to admins
    private void doMuteUnmute(WorkspaceModel mWorkspaceModel){
        try {
            // Defaults to unchecked. It is switched back on only when the current user's own entry
            // is marked muted, so a user missing from the list ends up unchecked.
            imgMuteStatusToggle.setChecked(false);

            // This replaces the fragment's list field, and the list the adapter shows with it.
            // initialize relies on it, because it reads mWorkspacePeopleList right after calling
            // this method.
            mWorkspacePeopleList = mWorkspaceModel.getUsers();
            if (mWSEditMainForPeopleAdapter != null) {
                mWSEditMainForPeopleAdapter.mWorkspacePeopleList = mWorkspacePeopleList;
                mWSEditMainForPeopleAdapter.notifyDataSetChanged();
            }
            // Each entry is checked against the logged-in user id stored in PreferenceHelper.
            // Entries for other users change nothing here.
            if(mWorkspacePeopleList!=null && mWorkspacePeopleList.size()>0)
            for (int i=0;i<mWorkspacePeopleList.size();i++)
            {
                WorkspaceModel.WorkspaceUsers workspaceUsers = mWorkspacePeopleList.get(i);
                // rlRemoveAll only changes when the current user's entry is found; otherwise it
                // keeps its previous visibility. The permission test ignores case.
                if (workspaceUsers.getUserId() != null && workspaceUsers.getUserId().equals(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)))
                {
                    if (!workspaceUsers.getPermission().equalsIgnoreCase("admin"))
                        rlRemoveAll.setVisibility(View.GONE);
                    else
                        rlRemoveAll.setVisibility(View.VISIBLE);
                }
                // Stops the loop at the current user's entry once it is muted. The visibility
                // check above has already run for that entry in the same pass.
                if(mWorkspacePeopleList.get(i).isHasMute() && workspaceUsers.getUserId().equals(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)))
                {
                    // The checked state is posted to the main looper rather than set at once, so
                    // it lands after this call and the rest of initialize have finished.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            imgMuteStatusToggle.setChecked(true);
                        }
                    });

                    break;
                }
            }

        }catch (Exception e){e.printStackTrace();}
    }

    public void initialize(View view) {
        // The action the workspace broadcastReceiver listens for.
        mIntentFilterWS = new IntentFilter("WorkspaceUpdate");

        mPreferenceHelper = new PreferenceHelper(getActivity());

        imgWorkspaceEditPic = (CircleImageView) view
                .findViewById(R.id.imgWorkspaceEditPic);
        imgWorkspaceEditPic.setOnClickListener(this);

        lblWsUsersHeader = (TextView) view.findViewById(R.id.lblWsUsersHeader);
        imgMuteStatusToggle = (Switch) view.findViewById(R.id.imgMuteStatusToggle);
        rlRemoveAll = (RelativeLayout) view.findViewById(R.id.rlRemoveAll);
        rlRemoveAll.setOnClickListener(this);
        lblWorkspaceEditName = (EditText) view.findViewById(R.id.lblWorkspaceEditName);
        // The name starts read-only. The pencil icon in onClick switches it between editing and
        // saving.
        lblWorkspaceEditName.setEnabled(false);
        iv_EditActionWorkspaceName = (ImageView) view
                .findViewById(R.id.iv_EditActionWorkspaceName);
        iv_EditActionWorkspaceName.setOnClickListener(this);
        // The tag holds the drawable id so onClick can tell edit mode (pencil) from confirm mode
        // (done). The icon and the tag must always change together.
        iv_EditActionWorkspaceName.setImageResource(R.drawable.ic_mode_edit_gray);
        iv_EditActionWorkspaceName.setTag(R.drawable.ic_mode_edit_gray);
        lblWsCRMAttributesHeader = (TextView) view.findViewById(R.id.lblWsCRMAttributesHeader);
        lblWsCRMAttributesHeader.setOnClickListener(this);
        linlstWorkspaceUsers = (ListView) view
                .findViewById(R.id.linlstWorkspaceUsers);
        linlstWorkspaceUsers.setOnItemClickListener(this);
        // A placeholder that doMuteUnmute replaces with the model's user list before the adapter
        // is built.
        mWorkspacePeopleList = new ArrayList<WorkspaceModel.WorkspaceUsers>();
        mKeywordsList = new ArrayList<String>();
        workspaceUserIds = new JSONArray();


        // The fragment must be created with arguments that hold "WSID". This line is outside the
        // try, so missing arguments throw here instead of being caught.
        mWSID = getArguments().getString("WSID");

        mWorkspaceModel = new WorkspaceModel();

        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(
                getActivity()).getSQLiteDatabase());
        // Options for the workspace picture. Loading, an empty URI and a failure all show the
        // workspace icon; RGB_565 stores two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_new_workspace_icon)
                .showImageForEmptyUri(R.drawable.ic_new_workspace_icon)
                .showImageOnFail(R.drawable.ic_new_workspace_icon)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();

        try {
            // Any exception from this point on, such as a failed lookup or a null field in the
            // model, jumps to the catch and skips the rest of the setup, including creating the
            // adapter.
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(
                    WorkspaceDAO.WSID, mWSID);

            // Runs before the switch gets its click listener below, so setting the initial state
            // cannot send a mute request.
            doMuteUnmute(mWorkspaceModel);

            // A click listener is used rather than a checked-change listener. Changes made in code
            // by doMuteUnmute therefore never reach the server; only user taps do, and isChecked
            // already holds the new state.
            imgMuteStatusToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Switch aSwitch = (Switch)view;
                    changeMuteStatus(aSwitch.isChecked());
                }
            });
            // Asks for online state only when there are members. Entries with a null id are left
            // out of the request.
            if (mWorkspacePeopleList.size() > 0) {
                for (WorkspaceModel.WorkspaceUsers user : mWorkspacePeopleList) {
                    if (user.getUserId() != null) {
                        workspaceUserIds.put(user.getUserId());
                    }
                }
                // Runs off the main thread after a 1000 ms pause. Any exception from the sleep or
                // the socket call is swallowed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            WebSocketWSClass.getOnlineUsers(workspaceUserIds);
                        } catch (Exception e) {
                        }

                    }
                }).start();
            }

            mKeywordsList = mWorkspaceModel.getKeywords();

            // Only a workspace whose trimmed type is "Sales", in any case, shows the CRM
            // attributes header.
            if (mWorkspaceModel.getType().trim().equalsIgnoreCase("Sales"))
                lblWsCRMAttributesHeader.setVisibility(View.VISIBLE);
            else lblWsCRMAttributesHeader.setVisibility(View.GONE);

            if (mWorkspaceModel.getImageUrl() != null) {
                wspicurl = mWorkspaceModel.getImageUrl();

                ImageLoader.getInstance().displayImage(
                        mWorkspaceModel.getImageUrl(), imgWorkspaceEditPic,
                        options, new SimpleImageLoadingListener() {
                            boolean cacheFound;

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Runs when loading starts. cacheFound is true if the memory cache
                                // holds a key for this URI, or else if a file for it exists in the
                                // disk cache.
                                List<String> memoryCacheKeys = MemoryCacheUtils
                                        .findCacheKeysForImageUri(imageUri,
                                                ImageLoader.getInstance().getMemoryCache());
                                cacheFound = !memoryCacheKeys.isEmpty();

                                if (!cacheFound) {
                                    File diskCacheFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                                    if (diskCacheFile != null) {
                                        cacheFound = diskCacheFile.exists();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // If the image was served from a cache, displayImage is called
                                // again with the default options on the same view. A fresh
                                // download gets no second call.
                                if (cacheFound) {

                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                                    }
                                    ImageLoader.getInstance().displayImage(
                                            imageUri, (ImageView) view);
                                }
                            }
                        });
            }
            lblWorkspaceEditName.setText(mWorkspaceModel.getName());

            Methods.setFont(getActivity(), lblWorkspaceEditName, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(getActivity(), lblWsUsersHeader, AlsalixValues.ROBOTO_REGULAR);

            // The adapter receives the same list instance that doMuteUnmute just set.
            mWSEditMainForPeopleAdapter = new WSEditMainForPeopleAdapter(
                    getActivity(), mWorkspacePeopleList);
            linlstWorkspaceUsers
                    .setAdapter(mWSEditMainForPeopleAdapter);
            Methods.getListViewHeightBasedOnChildren(linlstWorkspaceUsers);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * hasMute is the switch state after the user's tap, which is what the server is asked to
     * store.
     */
    private void changeMuteStatus(final boolean hasMute) {
        try {
            // Shown before the network check; every branch below closes it.
            Methods.showProgressDialog(getActivity(), true);
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                // A form POST carrying the user id, hasMute as "true" or "false", and the
                // workspace id, with the session token as a header.
                String requestCall = AlsalixValues.Web.WorkspaceUpdatePeopleService.SERVICE_MUTE_URL;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, requestCall,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    // Success only closes the dialog and logs. The switch keeps
                                    // the tapped state, and this code does not update the local
                                    // model.
                                    Methods.closeProgressDialog();
                                    Log.d("droid", "changeMuteStatus result " + result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the dialog and shows a toast. Unlike the offline branch, this
                        // path leaves the switch where the user put it.
                        Methods.closeProgressDialog();
                        Toast.makeText(getActivity(),
                                getString(R.string.err_can_t_connect_to_server_please_try_again_later),
                                Toast.LENGTH_SHORT).show();

                        Log.d("droid", "changeMuteStatus error " + error.getMessage() + "  " + System.currentTimeMillis());
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        // Volley calls getParams when it builds the request body, so the values
                        // are read at send time, not when the request is created.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(AlsalixValues.Web.WorkspaceUpdatePeopleService.USERID,
                                mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
                        params.put(AlsalixValues.Web.WorkspaceUpdatePeopleService.HAS_MUTE,String.valueOf(hasMute));
                        params.put(AlsalixValues.Web.WorkspaceUpdatePeopleService.WSID,mWSID);

                        Log.d("droid", "changeMuteStatus params " + params);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Every server call in this class sends the session token as a "tokenId"
                        // header.
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }
                };
                // The tag names the request in the app-wide Volley queue.
                App.getApp().addToRequestQueue(stringRequest, "changeMuteStatus");
            } else {
                Methods.closeProgressDialog();
                // Puts the switch back to its state before the tap. For example, tapping it on
                // gives hasMute true, so it is set back to false.
                imgMuteStatusToggle.setChecked(!hasMute);
                Methods.longToast(getString(R.string.err_please_connect_to_internet), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity title each time the fragment is created.
        getActivity().setTitle(getResources().getString(R.string.ws_details));
        // Without this call onCreateOptionsMenu would never run, and the add-people item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses a generic one-item menu; its icon and title are replaced below.
        inflater.inflate(R.menu.menu_one_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menu_one_option1)
                .setIcon(R.drawable.ic_person_add_white)
                .setTitle(getResources().getString(R.string.more));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_one_option1:

                // The workspace id goes under the same "WSID" key this fragment reads its own id
                // from.
                Bundle b = new Bundle();
                b.putString("WSID", mWSID);

                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT,
                        new UpdatePeopleSingleSelectionFragment(), true, 0, b,
                        "addpeople");
                break;

            default:
                break;
        }
        // The base class still gets every item after the switch.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgWorkspaceEditPic:
                onPickImage();
                break;
            case R.id.iv_EditActionWorkspaceName:
                final ImageView mImageView = (ImageView) v;
                // The tag set in initialize tells the pencil state (start editing) from the done
                // state (save).
                if (((Integer) v.getTag()).intValue() == R.drawable.ic_mode_edit_gray) {
                    lblWorkspaceEditName.setEnabled(true);
                    lblWorkspaceEditName.setFocusable(true);
                    lblWorkspaceEditName.setFocusableInTouchMode(true);
                    lblWorkspaceEditName.requestFocus();
                    // Simulated tap to bring up the keyboard and move the cursor to the end
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {

                            lblWorkspaceEditName.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                            lblWorkspaceEditName.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                            // The synthetic tap at (0,0) can put the cursor at the start, so the
                            // selection is moved to the end of the text afterwards.
                            lblWorkspaceEditName.setSelection(lblWorkspaceEditName.getText().length());
                        }
                    }, 200);

                    // The next tap on the icon takes the else branch and saves the name.
                    mImageView.setImageResource(R.drawable.ic_done_gray);
                    mImageView.setTag(R.drawable.ic_done_gray);
                } else {
                    // Leaves edit mode, hides the keyboard and restores the pencil before the
                    // request is sent, so these happen even when offline.
                    lblWorkspaceEditName.setEnabled(false);
                    lblWorkspaceEditName.setFocusable(false);
                    lblWorkspaceEditName.setFocusableInTouchMode(false);
                    lblWorkspaceEditName.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lblWorkspaceEditName.getWindowToken(),
                            0);
                    mImageView.setImageResource(R.drawable.ic_mode_edit_gray);
                    mImageView.setTag(R.drawable.ic_mode_edit_gray);

                    // Offline, the field keeps the typed name and shows a toast, but nothing is
                    // sent and no retry follows.
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        Methods.showProgressDialog(getActivity(), false);
                        // Sends the trimmed name. WorkspaceNameRenameAsyncTask.onPostExecute
                        // closes the progress dialog opened above.
                        new WorkspaceNameRenameAsyncTask(getActivity(), mWSID,
                                lblWorkspaceEditName.getText().toString().trim())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                    }
                }
                break;


            case R.id.rlRemoveAll:

                // Asks for confirmation before deleting. The message is the string resource, then
                // the workspace name, then " Workspace?".
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());
                alertDialogBuilder.setTitle(getString(R.string.delete_workspace_title));
                alertDialogBuilder.setMessage(getString(R.string.delete_workspace_msg) + mWorkspaceModel.getName() + " Workspace?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes starts the server delete.
                                        deleteParticipantsAndWorkspace();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                break;
            default:
                break;
        }
    }


    /**
     * Deletes the whole workspace on the server with a GET to SERVICE_DELETE_URL/<WSID>. Only on
     * success is the local row removed and the UI moved to the workspace list. A failure closes
     * the progress dialog and shows a toast.
     */
    private void deleteParticipantsAndWorkspace() {
        try {
            Methods.showProgressDialog(getActivity(), false);
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                // The id is added as a path segment, for example SERVICE_DELETE_URL + "/" + "abc".
                String requestCall = AlsalixValues.Web.WorkspaceUpdatePeopleService.SERVICE_DELETE_URL + "/" + mWSID;
                StringRequest stringRequest = new StringRequest(Request.Method.GET, requestCall,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    Methods.closeProgressDialog();
                                    Log.d("droid", "deleteParticipantsAndWorkspace result " + result);


                                    // The local row is removed only after the server accepts the
                                    // delete.
                                    mWorkspaceDAO.deleteByField(WorkspaceDAO.WSID, mWSID);

                                    Fragment fragment = new WorkspacesFragment();
                                    // If the fragment has detached before the reply arrives,
                                    // getActivity returns null and the exception is caught, so no
                                    // navigation happens.
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    // Clears the whole back stack before showing the workspace
                                    // list, so back cannot return to the deleted workspace.
                                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    fragmentManager.beginTransaction().replace(R.id.container, fragment, "WorkspacesFragment").commit();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.closeProgressDialog();
                        Toast.makeText(getActivity(),
                                getString(R.string.err_can_t_connect_to_server_please_try_again_later),
                                Toast.LENGTH_SHORT).show();
                        Log.d("droid", "deleteParticipantsAndWorkspace error " + error.getMessage() + "  " + System.currentTimeMillis());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }
                };
                App.getApp().addToRequestQueue(stringRequest, "deleteParticipantsAndWorkspace");
            } else {
                Methods.closeProgressDialog();
                Methods.longToast(getString(R.string.err_please_connect_to_internet), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onPickImage() {
        try {
            imgPath = "";
            // ImagePicker builds the chooser intent under the "WorkspaceEdit" key;
            // onActivityResult passes the same key.
            Intent chooseImageIntent = ImagePicker.getPickImageIntent(
                    getActivity(), "WorkspaceEdit");

            // Started from the fragment, so onActivityResult here receives PICK_IMAGE_ID.
            startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared static path, which may belong to any instance.
     */
    public String getImagePath() {
        return imgPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE_ID:
                // The path is read before ImagePicker.getImageFromResult and read again after it.
                // Whatever imgPath holds once that call returns is what gets uploaded.
                imgPathToBundle = getImagePath();

                // Decoded for every result code but used only on RESULT_OK. A null bitmap on
                // RESULT_OK throws at getWidth and is caught below.
                Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(),
                        resultCode, data, imgPathToBundle, "WorkspaceEdit");

                imgPathToBundle = getImagePath();

                Context context = getActivity();

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap bitMapToSet = bitmap;
                        Bitmap mBitmapPicture;

                        // Crop the picked image to a centered square
                        if (bitMapToSet.getWidth() >= bitMapToSet.getHeight()) {

                            mBitmapPicture = Bitmap.createBitmap(
                                    bitMapToSet,
                                    bitMapToSet.getWidth() / 2 - bitMapToSet.getHeight() / 2,
                                    0,
                                    bitMapToSet.getHeight(),
                                    bitMapToSet.getHeight()
                            );
                        } else {

                            mBitmapPicture = Bitmap.createBitmap(
                                    bitMapToSet,
                                    0,
                                    bitMapToSet.getHeight() / 2 - bitMapToSet.getWidth() / 2,
                                    bitMapToSet.getWidth(),
                                    bitMapToSet.getWidth()
                            );
                        }
                        imgWorkspaceEditPic.setImageBitmap(mBitmapPicture);
                        // Bitmap.createBitmap can return the source itself when the crop covers
                        // all of it, as with a square image. The source is recycled only when it
                        // differs, so the bitmap on screen is never recycled.
                        if (mBitmapPicture != bitMapToSet)
                            bitMapToSet.recycle();

                        // Offline, the cropped picture shows locally but nothing is uploaded, and
                        // no retry follows.
                        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                            // Evicts the old URL from the disk cache so a later load of that URL
                            // is fetched again instead of served from the cache.
                            DiskCacheUtils.removeFromCache(wspicurl,
                                    ImageLoader.getInstance().getDiskCache());
                            // The upload task gets the file path, not the cropped bitmap; the crop
                            // above is only for display here.
                            new WorkspaceAddImageAsyncTask(getActivity(), mWSID, imgPathToBundle).execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Both flags are worked out below and then copied into final locals for the click
        // listeners.
        boolean IAmAdmin = false;
        boolean otherAdminExist = false;
        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        View dialogview = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_wsedit_peopleactions, null, false);
        // The title is removed before the content is set, using the layout's two actions: remove
        // or exit, and make admin.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogview);

        TextView lblRemovePersonAction = (TextView) dialog
                .findViewById(R.id.lblRemovePersonAction);
        TextView lblMakeAdminAction = (TextView) dialog
                .findViewById(R.id.lblMakeAdminAction);

        // Checks whether the logged-in user is an admin, ignoring case in both the id and the
        // permission.
        for (int i = 0; i < mWorkspacePeopleList.size(); i++) {
            if (mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID).equalsIgnoreCase(mWorkspacePeopleList.get(i).getUserId())) {
                if (mWorkspacePeopleList.get(i).getPermission().equalsIgnoreCase("ADMIN")) {
                    IAmAdmin = true;
                    break;
                }
            }
        }
        if (IAmAdmin) {
            // An admin who taps their own row gets "exit" instead of "remove", with no make-admin
            // action. This is also the only case where otherAdminExist is worked out.
            if (mWorkspacePeopleList.get(position).getUserId() != null
                    && mWorkspacePeopleList
                    .get(position)
                    .getUserId()
                    .equalsIgnoreCase(
                            mPreferenceHelper
                                    .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                // Looks for any other member with ADMIN permission; entries with a null id are
                // skipped.
                for (int i = 0; i < mWorkspacePeopleList.size(); i++) {
                    if (mWorkspacePeopleList.get(i).getUserId() != null
                            && (!mWorkspacePeopleList.get(i).getUserId()
                            .equalsIgnoreCase(
                                    mPreferenceHelper
                                            .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)))) {
                        if (mWorkspacePeopleList.get(i).getPermission()
                                .equalsIgnoreCase("ADMIN")) {
                            otherAdminExist = true;
                            break;
                        }

                    }
                }
                lblRemovePersonAction.setText(getString(R.string.exit_ws));
                lblMakeAdminAction.setVisibility(View.GONE);
                dialog.show();
            } else
            if (mWorkspacePeopleList.get(position).getUserId() != null && !mWorkspacePeopleList.get(position).getPermission().equalsIgnoreCase("ADMIN")) {
                String newText = "Removed " + mWorkspacePeopleList.get(position).getDisplayName() + " from Workspace";
                dialog.show();
            } else {
                lblMakeAdminAction.setVisibility(View.GONE);
                String newText = "Removed " + mWorkspacePeopleList.get(position).getDisplayName() + " from Workspace";
                dialog.show();
            }
        } else {
            // A non-admin gets a dialog only for their own row, offering exit. Tapping anyone else
            // shows nothing, although the listeners below are still attached.
            lblMakeAdminAction.setVisibility(View.GONE);
            if (mWorkspacePeopleList.get(position).getUserId() != null
                    && mWorkspacePeopleList
                    .get(position)
                    .getUserId()
                    .equalsIgnoreCase(
                            mPreferenceHelper
                                    .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                lblRemovePersonAction.setText(getString(R.string.exit_ws));
                lblMakeAdminAction.setVisibility(View.GONE);
                dialog.show();
            }
        }

        // Copied into final locals so the anonymous listeners can read them.
        final boolean finalOtherAdminExist = otherAdminExist;
        final boolean finalIAmAdmin = IAmAdmin;
        lblRemovePersonAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The only admin cannot leave a workspace that still has other members
                if (!finalOtherAdminExist
                        && finalIAmAdmin
                        && (mWorkspacePeopleList.get(position).getUserId() != null && (mWorkspacePeopleList
                        .get(position)
                        .getUserId()
                        .equalsIgnoreCase(
                                mPreferenceHelper
                                        .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)) && mWorkspacePeopleList
                        .size() > 1))) {
                    // For example, with two members where only the current user is admin, exit is
                    // refused with this toast. A sole member (size 1) may leave, and the task then
                    // removes the workspace locally.
                    Methods.longToast(getString(R.string.err_make_someelse_admin),
                            getActivity());
                    return;
                } else {
                    // The remove task's onPostExecute, or the offline branch, closes this dialog.
                    Methods.showProgressDialog(getActivity(), true);
                    // The member is removed by e-mail. The position lets the task capture that
                    // member's entry before the list can change.
                    if (NetworkHelper.isOnline(getActivity()))
                        new WorkspaceDeleteUserAsyncTask(
                                getActivity(),
                                mWSID,
                                mWorkspacePeopleList.get(position).getEmailId(), position)
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                    else {
                        Methods.closeProgressDialog();
                        Methods.longToast(
                                getString(R.string.err_please_connect_to_internet),
                                getActivity());
                    }
                }
            }
        });

        lblMakeAdminAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries with a null user id ignore the tap.
                if (mWorkspacePeopleList.get(position).getUserId() != null) {
                    // When offline, the dialog stays open and only a toast is shown.
                    if (NetworkHelper.isOnline(getActivity())) {
                        dialog.dismiss();
                        Methods.showProgressDialog(getActivity(), true);
                        new WorkspaceMakeAsAdminAsyncTask(
                                getActivity(),
                                mWSID,
                                mWorkspacePeopleList.get(position).getUserId(), position)
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);

                    } else
                        Methods.longToast(
                                getString(R.string.err_please_connect_to_internet),
                                getActivity());
                }
            }
        });
    }

    /**
     * An inner class, so getView can read the fragment's hashMapUserOnline and getActivity
     * directly.
     */
    private class WSEditMainForPeopleAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * A single field reused for whichever row getView is building.
         */
        private Holder holder;
        /**
         * doMuteUnmute and the tasks assign this field directly to keep it in step with the
         * fragment's list.
         */
        private ArrayList<WorkspaceModel.WorkspaceUsers> mWorkspacePeopleList;
        private DisplayImageOptions options;

        public WSEditMainForPeopleAdapter(Context context,
                                          ArrayList<WorkspaceModel.WorkspaceUsers> workspacePeopleList) {
            mContext = context;
            mWorkspacePeopleList = new ArrayList<WorkspaceModel.WorkspaceUsers>();
            // The adapter keeps the same list instance, so removals on it appear after
            // notifyDataSetChanged. A new list for the fragment's field is handed to the adapter
            // as well (doMuteUnmute, the remove task).
            mWorkspacePeopleList = workspacePeopleList;
            // Options for member photos. Loading, an empty URI and a failure all show the person
            // icon.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_person)
                    .showImageForEmptyUri(R.drawable.ic_person)
                    .showImageOnFail(R.drawable.ic_person)
                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {
            return mWorkspacePeopleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWorkspacePeopleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids shift when the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.d("EditAdapter", "" + position);
            // Rows are inflated only when there is no recycled view. The Holder stored in the tag
            // saves the lookups, and fonts are set once per inflated row.
            if (convertView == null) {
                holder = new Holder();
                convertView = layout.inflate(R.layout.row_workspace_edit,
                        parent, false);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.lblWSEditName);
                holder.imgPImage = (CircleImageView) convertView
                        .findViewById(R.id.imgWSEditPic);
                holder.txtAdmin = (TextView) convertView
                        .findViewById(R.id.txtAdmin);
                holder.txtLastSeen = (TextView) convertView
                        .findViewById(R.id.txtLastSeen);
                Methods.setFont(getActivity(), holder.txtName,
                        AlsalixValues.ROBOTO_REGULAR);
                Methods.setFont(getActivity(), holder.txtAdmin,
                        AlsalixValues.ROBOTO_REGULAR);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Fall back to the part of the e-mail before "@" when there is no display name
            String userName = "";
            if ((mWorkspacePeopleList.get(position).getDisplayName() != null) && (mWorkspacePeopleList
                    .get(position).getDisplayName().trim().length() > 0)) {
                userName = mWorkspacePeopleList
                        .get(position).getDisplayName();
            } else {
                userName = mWorkspacePeopleList
                        .get(position)
                        .getEmailId()
                        .trim()
                        .substring(
                                0,
                                mWorkspacePeopleList
                                        .get(position)
                                        .getEmailId()
                                        .trim()
                                        .indexOf("@"));

            }
            // Capitalises the first letter and lowercases the rest, so "aNN" becomes "Ann". An
            // empty name makes substring(0, 1) throw.
            holder.txtName.setText(userName.substring(0, 1).toUpperCase() + userName.substring(1).toLowerCase());

            // Last seen is written only once the map has entries. A user with no entry gets an
            // empty line.
            if (hashMapUserOnline != null && hashMapUserOnline.size() > 0) {
                String userId = mWorkspacePeopleList.get(position).getUserId();
                String dateTime = "";
                // The value "1" shows a green "Online" through Html.fromHtml. Any other value is
                // passed to Methods.differenceInDateTime, and " ago" is added.
                if(hashMapUserOnline.containsKey(userId))
                    dateTime = (hashMapUserOnline.get(userId).equals("1"))?"<font color=\"#009D44\">Online</font>":(Methods.differenceInDateTime(hashMapUserOnline.get(userId)) + " ago");
                holder.txtLastSeen.setText(Html.fromHtml(dateTime));
            }

            // The admin badge needs a non-null id and the ADMIN permission, in any case.
            if (mWorkspacePeopleList.get(position).getUserId() != null && mWorkspacePeopleList
                    .get(position).getPermission().equalsIgnoreCase("ADMIN")) {
                holder.txtAdmin.setVisibility(View.VISIBLE);
            } else {
                holder.txtAdmin.setVisibility(View.GONE);
            }

            // Uses the same cache check as the workspace picture. With no photo URL, the
            // placeholder is set directly without ImageLoader.
            if (mWorkspacePeopleList.get(position).getPhotoUrl() != null) {
                ImageLoader.getInstance().displayImage(
                        mWorkspacePeopleList.get(position).getPhotoUrl(),
                        holder.imgPImage, options,
                        new SimpleImageLoadingListener() {
                            boolean cacheFound;

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                List<String> memoryCacheKeys = MemoryCacheUtils
                                        .findCacheKeysForImageUri(imageUri,
                                                ImageLoader.getInstance().getMemoryCache());
                                cacheFound = !memoryCacheKeys.isEmpty();

                                if (!cacheFound) {
                                    File diskCacheFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                                    if (diskCacheFile != null) {
                                        cacheFound = diskCacheFile.exists();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (cacheFound) {

                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                                    }
                                    ImageLoader.getInstance().displayImage(
                                            imageUri, (ImageView) view);
                                }
                            }
                        });
            } else {
                holder.imgPImage.setImageResource(R.drawable.ic_person);
            }
            return convertView;
        }

    }

    /**
     * Static, so it holds only the row's views and no reference to the fragment.
     */
    static class Holder {
        private CircleImageView imgPImage;
        private TextView txtName, txtAdmin,txtLastSeen;
    }

    /**
     * Posts the new name and WSID as form fields. doInBackground returns the body for any status
     * except 404, which becomes the Error404 marker, as does a connection failure. Other
     * exceptions yield an empty string, and onPostExecute then only closes the progress dialog.
     */
    private class WorkspaceNameRenameAsyncTask extends
            AsyncTask<Void, Void, String> {

        private String mWsId, mNewName;
        private Context mContext;

        public WorkspaceNameRenameAsyncTask(Context context, String wsId,
                                            String newName) {
            mContext = context;
            mWsId = wsId;
            mNewName = newName;
        }

        @Override
        protected String doInBackground(Void... params) {
            String respText = "";
            // A new client for each call, shut down in finally whatever the outcome.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPostReq = new HttpPost(
                        AlsalixValues.Web.WorkspaceNameRenameService.SERVICE_URL);
                // The session token header uses the fragment's mPreferenceHelper.
                httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
                loginParams.add(new BasicNameValuePair(
                        AlsalixValues.Web.WorkspaceNameRenameService.NEW_NAME, mNewName));
                loginParams.add(new BasicNameValuePair(
                        AlsalixValues.Web.WorkspaceNameRenameService.WSID, mWsId));
                // Form fields are encoded as UTF-8, so names that are not ASCII keep their
                // characters.
                httpPostReq.setEntity(new UrlEncodedFormEntity(loginParams, "UTF-8"));
                HttpResponse resp = httpClient.execute(httpPostReq,
                        localContext);
                // Status 200 and any status other than 404 both return the body. Errors then rely
                // on the status code key inside the JSON body.
                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                } else if (resp.getStatusLine().getStatusCode() == 404) {
                    respText = "Error404";
                } else {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A connection failure maps to the same marker as 404, so the user sees the
                // cannot-connect toast.
                respText = "Error404";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return respText;
        }

        @Override
        protected void onPostExecute(String result) {
            Methods.closeProgressDialog();
            // An empty result, as left by other exceptions, only closes the dialog.
            if (result != null && result.trim().length() > 0) {
                try {
                    if (result.equalsIgnoreCase("Error404")) {
                        Methods.longToast(
                                mContext.getResources()
                                        .getString(
                                                R.string.err_can_t_connect_to_server_please_try_again_later),
                                mContext);
                        return;
                    } else {
                        // Any reply that contains the status code key is treated as an error
                        // object. Code 414 starts SessionTokenExpiredAsyncTask; any other code
                        // shows the server's RESPONSETEXT.
                        if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                new SessionTokenExpiredAsyncTask(mContext)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            } else {
                                Methods.longToast(
                                        obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT),
                                        mContext);
                                return;
                            }
                        } else {
                            // A reply starting with "{" or "[" is taken as workspace data and
                            // stored. The name field is locked again and the pencil restored, as
                            // onClick already did.
                            if ((String.valueOf(result.charAt(0))
                                    .equalsIgnoreCase("{") || String.valueOf(result
                                    .charAt(0)).equalsIgnoreCase("["))) {
                                Gson gson = new Gson();
                                WorkspaceModel model = gson.fromJson(result,
                                        WorkspaceModel.class);

                                try {
                                    SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);

                                    lblWorkspaceEditName.setFocusable(false);
                                    lblWorkspaceEditName.setEnabled(false);
                                    iv_EditActionWorkspaceName
                                            .setImageResource(R.drawable.ic_mode_edit_gray);
                                    iv_EditActionWorkspaceName
                                            .setTag(R.drawable.ic_mode_edit_gray);
                                } catch (Exception e) {
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {

                }
            }

        }
    }

    /**
     * Removes one member from the workspace by e-mail. Leaving yourself deletes the workspace
     * locally; removing someone else reloads the list from the reply.
     */
    public class WorkspaceDeleteUserAsyncTask extends AsyncTask<Void, Void, String> {

        private String mWsId;
        private PreferenceHelper mPreferenceHelper;
        private Context mContext;
        private Gson gson;
        private String mEmailId;
        private ArrayList<CreatedBy1> mWsUsersList;
        private int mPos;
        private WorkspaceModel.WorkspaceUsers userObj;

        public WorkspaceDeleteUserAsyncTask(Context context, String wsId,
                                            String emailId, int pos) {
            mContext = context;
            mWsId = wsId;
            mPreferenceHelper = new PreferenceHelper(context);
            gson = new Gson();
            mEmailId = emailId;
            mWsUsersList = new ArrayList<CreatedBy1>();
            mPos = pos;
            // Captures the member's entry on the main thread at construction, so onPostExecute
            // knows who was removed even if the list is replaced meanwhile.
            userObj = mWorkspacePeopleList.get(pos);
        }

        @Override
        protected String doInBackground(Void... params) {
            String respText = "";
            try {
                CreatedBy1 by1 = new CreatedBy1();
                by1.setEmailId(mEmailId);
                mWsUsersList.add(by1);
                Gson gson = new Gson();
                // The body is a one-element JSON array whose object carries the member's e-mail.
                String jsonString = gson.toJson(mWsUsersList);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPostReq = new HttpPost(
                        AlsalixValues.Web.WorkspaceDeleteUserService.SERVICE_URL
                                + "/" + mWsId);
                httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                StringEntity se = new StringEntity(jsonString);
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                httpPostReq.setEntity(se);
                HttpResponse resp = httpClient.execute(httpPostReq);
                // Status handling matches the rename task, except that an IOException here leaves
                // respText empty, so no toast is shown.
                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                } else if (resp.getStatusLine().getStatusCode() == 404) {
                    respText = "Error404";
                } else {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            return respText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Methods.closeProgressDialog();
            gson = new Gson();
            if (result != null && result.trim().length() > 0) {
                try {
                    if (result.equalsIgnoreCase("Error404")) {
                        Methods.longToast(
                                mContext.getResources()
                                        .getString(
                                                R.string.err_can_t_connect_to_server_please_try_again_later),
                                mContext);
                        return;
                    } else {
                        // The same error handling as the rename task: 414 starts
                        // SessionTokenExpiredAsyncTask, and any other code shows RESPONSETEXT.
                        if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                new SessionTokenExpiredAsyncTask(mContext)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            } else {
                                Methods.longToast(
                                        obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT),
                                        mContext);
                                return;
                            }
                        } else {
                            if ((String.valueOf(result.charAt(0))
                                    .equalsIgnoreCase("{") || String.valueOf(result
                                    .charAt(0)).equalsIgnoreCase("["))) {
                                // The reply is parsed once only to check that it yields a model;
                                // it is parsed again below for the wsId and the users.
                                WorkspaceModel myClass = gson.fromJson(result,
                                        WorkspaceModel.class);
                                if (myClass != null) {
                                    JSONObject resultJson = new JSONObject(
                                            result);
                                    Gson gson = new Gson();
                                    WorkspaceModel model = gson
                                            .fromJson(resultJson.toString(),
                                                    WorkspaceModel.class);
                                    // Leaving the workspace yourself removes it locally and returns to the list
                                    if (userObj.getUserId() != null
                                            && userObj
                                            .getUserId()
                                            .equalsIgnoreCase(
                                                    mPreferenceHelper
                                                            .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                                        // Deletes the workspace row and its items, both keyed by
                                        // the wsId from the reply.
                                        mWorkspaceDAO.deleteByField(
                                                WorkspaceDAO.WSID,
                                                model.getWsId());
                                        WorkspaceItemDAO workspaceItemDAO = new WorkspaceItemDAO(
                                                getActivity(), DbHelper
                                                .getInstance(getActivity())
                                                .getSQLiteDatabase());
                                        workspaceItemDAO.deleteByField(
                                                WorkspaceItemDAO.WSID,
                                                model.getWsId());

                                        // Replaces the container with the workspace list after the
                                        // local delete.
                                        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), false, 0, null, null);
                                    } else {
                                        // The list shows the people of the returned workspace.
                                        SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);
                                        // The chained assignment points the fragment and the
                                        // adapter at the same new list before the redraw.
                                        mWSEditMainForPeopleAdapter.mWorkspacePeopleList = mWorkspacePeopleList = model.getUsers();
                                        mWSEditMainForPeopleAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {

                }
            }

        }

    }

    /**
     * Makes another member an admin by user id. On success the reply is stored, and the list is
     * rebuilt from the database.
     */
    public class WorkspaceMakeAsAdminAsyncTask extends AsyncTask<Void, Void, String> {

        private String mWsId, mNewUserId;
        private PreferenceHelper mPreferenceHelper;
        private Context mContext;
        private Gson gson;
        private int mPos;

        public WorkspaceMakeAsAdminAsyncTask(Context context, String wsId,
                                             String newUserId, int pos) {
            mContext = context;
            mWsId = wsId;
            mNewUserId = newUserId;
            mPreferenceHelper = new PreferenceHelper(context);
            gson = new Gson();
            mPos = pos;
        }

        @Override
        protected String doInBackground(Void... params) {
            String respText = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPostReq = new HttpPost(AlsalixValues.Web.WorkspaceMakeAsAdminService.SERVICE_URL);
                httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
                loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceMakeAsAdminService.WSID, mWsId));
                // The new admin goes as a form field next to the workspace id, with the session
                // token as a header.
                loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceMakeAsAdminService.NEWADMINUSERID, mNewUserId));
                httpPostReq.setEntity(new UrlEncodedFormEntity(loginParams));
                HttpResponse resp = httpClient.execute(httpPostReq);
                // Status handling matches the delete-user task: a non-404 body is returned, and an
                // IOException leaves an empty result.
                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                } else if (resp.getStatusLine().getStatusCode() == 404) {
                    respText = "Error404";
                } else {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            return respText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Methods.closeProgressDialog();
            gson = new Gson();
            if (result != null && result.trim().length() > 0) {
                try {
                    if (result.equalsIgnoreCase("Error404")) {
                        Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                        return;
                    } else {
                        // 414 starts SessionTokenExpiredAsyncTask; any other error code shows the
                        // server's RESPONSETEXT.
                        if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                new SessionTokenExpiredAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            } else {
                                Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                                return;
                            }
                        } else {
                            if ((String.valueOf(result.charAt(0)).equalsIgnoreCase("{") || String.valueOf(result.charAt(0)).equalsIgnoreCase("["))) {
                                WorkspaceModel myClass = gson.fromJson(result, WorkspaceModel.class);
                                if (myClass != null) {
                                    // Stores the reply first; the next line then reads the
                                    // workspace back from WorkspaceDAO, so the list shows what was
                                    // saved.
                                    SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);
                                    mWorkspaceModel = (WorkspaceModel) mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWSID);

                                    // The new list is given to both the fragment and the adapter,
                                    // as in doMuteUnmute.
                                    mWorkspacePeopleList = mWorkspaceModel.getUsers();
                                    mWSEditMainForPeopleAdapter.mWorkspacePeopleList = mWorkspacePeopleList;
                                    linlstWorkspaceUsers.invalidateViews();
                                    // onPostExecute already runs on the main thread, so
                                    // runOnUiThread runs the notify immediately, straight after
                                    // invalidateViews.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWSEditMainForPeopleAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {

                }
            }

        }
    }

}
