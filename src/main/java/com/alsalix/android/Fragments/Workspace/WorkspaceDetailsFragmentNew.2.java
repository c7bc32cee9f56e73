package com.alsalix.android.Fragments.Workspace;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alsalix.android.Activity.Workspace.WorkspaceEditActivity;
import com.alsalix.android.Adapter.Workspace.WorkspaceRightDrawerAdapter;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.DriveRightDrawerModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.ArrayList;

/**
 * Workspace detail screen hosted in MainActivity. It swaps the shared action bar for its own
 * toolbar view and locks or unlocks the main drawers through MainActivity's static fields, so
 * those fields must be set before this fragment's view lifecycle runs.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect,
        View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        RecyclerView.OnItemTouchListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();

    View convertView;
    boolean isFirstVisit;
    private int count;
    private int offset;

    private String workspaceID;
    private String workspaceName;
    private String displayCountMessage = "";

    private LinearLayout ltitleContainer;
    private TextView mTitle;
    private TextView mSubTitle;
    private Toolbar toolbar;
    private IntentFilter mWorkspaceProfileChange;
    private ImageView imageView;
    private ImageView btnBack;
    View mCustomView;
    DisplayImageOptions options;

    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceModel mWorkspaceModel;

    private PreferenceHelper mPreferenceHelper;
    boolean isAppInBackground ;
    private StickyTestAdapter mWorkspaceItemAdapter;

    private BroadcastReceiver broadcastReceiverOnlineUser;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastReceiverListUpdate;
    private BroadcastReceiver broadcastReceiverUserTyping;
    private BroadcastReceiver workpsaceImageChange;

    /**
     * Builds the custom toolbar. mWorkspaceModel and mPreferenceHelper must already be non-null
     * here because the image URL reads the workspace id and the session token. This runs from
     * onCreateView, before onResume reloads the model.
     */
    private void setworkspaceTitle() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.workspace_toolbar, null);
        mTitle = (TextView) mCustomView.findViewById(R.id.txtCustTitle);
        mSubTitle = (TextView) mCustomView.findViewById(R.id.txtCustSubTitle);
        imageView=(CircleImageView)mCustomView.findViewById(R.id.workspaceProfPic);
        ltitleContainer=(LinearLayout)mCustomView.findViewById(R.id.lltitleContainer);
        btnBack=(ImageView)mCustomView.findViewById(R.id.btnBack);

        // The title block and the image both open the edit screen with request code 11 and the
        // shared-element name "detail:header:image". The edit screen must use the same transition
        // name or the animation has nothing to match.
        ltitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkspaceEditActivity.class);
                intent.putExtra("WSID", workspaceID);
                intent.putExtra("detail:_id", imageView.getId());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<View, String>(imageView, "detail:header:image"));
                // Starting through the fragment sends the result for code 11 back to this
                // fragment, not only to the activity.
                getActivity().startActivityFromFragment(WorkspaceDetailsFragmentNew.this, intent, 11, options.toBundle());
            }
        });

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
                getActivity().onBackPressed();
            }
        });
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The left drawer stays locked closed and its indicator hidden while this screen is shown.
        // onDestroyView restores the action bar flags.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        MainActivity.toggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        MainActivity.toggle.setDrawerIndicatorEnabled(false);
        MainActivity.toggle.syncState();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom view is set before custom display is enabled, so it appears in the same pass.
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setNavigationIcon(null);
        mTitle.setText(workspaceName);

       // Thumbnail URL built as SERVICE_URL + "/Workspace/" + wsId + "/large/" + session token.
       // For wsId "42" the path ends in "/Workspace/42/large/" followed by the token.
       String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/" + mWorkspaceModel.getWsId() + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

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
     * A marquee scrolls only while the view is single-line and selected. A repeat limit of -1
     * makes it scroll forever.
     */
    private void enableSubtitleMarquee() {
        mSubTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSubTitle.setMarqueeRepeatLimit(-1);
        mSubTitle.setSingleLine(true);
        mSubTitle.setHorizontallyScrolling(true);
        mSubTitle.setSelected(true);
    }




    private ArrayList<DriveRightDrawerModel> mDriveRightDrawerList;
    private WorkspaceRightDrawerAdapter mDriveRightDrawerAdapter;
    private IntentFilter mIntentFilterWSItem;
    private IntentFilter mIntentFilterWSItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        count = 200;
        offset = 0;
        isFirstVisit = true;

        // MainActivity statics are null-checked here because the fragment can be created before
        // the activity has set them.
        if (MainActivity.drawer != null) {
            MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }

        if (MainActivity.filterHeader != null) {
            MainActivity.filterHeader.setText(R.string.filters);
        }
        initializeNonViewMembers();

    }


    /**
     * Undoes setworkspaceTitle: home/up and the plain title come back, and the custom view is
     * hidden before custom display is turned off. Resetting isAppInBackground keeps a later
     * onResume from starting a read-marking thread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: check");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverOnlineUser);
        isFirstVisit = false;
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mCustomView.setVisibility(View.GONE);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(false);
        // The right (END) drawer is locked closed again once this view is gone.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        isAppInBackground =false;

    }

    /**
     * Appends ten fixed filter entries without clearing the list first.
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

       // With no menuList, the entries are still added but never shown.
       if(MainActivity.menuList!=null) {
            mDriveRightDrawerAdapter = new WorkspaceRightDrawerAdapter(MainActivity.mContext, mDriveRightDrawerList);
            MainActivity.menuList.setAdapter(mDriveRightDrawerAdapter);
            // Height is measured from the children, so it must run after the adapter is set.
            Methods.getListViewHeightBasedOnChildren(MainActivity.menuList);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_workspace_details_new, null);
        initView(convertView);
       // The Handler is created on the main thread, so the drawer list is filled on that thread
       // about 100 ms after the view is returned.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               populateRightList1();
           }
       },100);
        setworkspaceTitle();
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A translationZ of 100 draws this view above its siblings in the same container.
        ViewCompat.setTranslationZ(getView(), 100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (workspaceName != null) {
            getActivity().setTitle(workspaceName);
        }
        setEmojiconFragment(true);
    }






    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads the workspace from the DAO on every resume. On DAOException, only the stack trace is
     * printed. mWorkspaceModel then keeps its old value, and CURRENT_WORKSPACE_ID stays as onPause
     * left it (null).
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: Check");

        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

                try {
                    mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                    AlsalixValues.Commons.CURRENT_WORKSPACE_ID = workspaceID;
                } catch (DAOException E) {
                    E.printStackTrace();
                }

        // Registered on every resume. onPause unregisters only the list-update and typing
        // receivers, and onDestroyView only the online-user one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mIntentFilterWSItem);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverListUpdate, mIntentFilterWSItemList);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(workpsaceImageChange, mWorkspaceProfileChange);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverUserTyping, new IntentFilter("ws_receiver_user_typing_start"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverOnlineUser, new IntentFilter("ws_receiver_user_online"));
        // The subtitle is filled only while it is empty. Posting defers setText until the view is
        // attached, and the font tag renders it white.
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
          new NotifyReadThread(mWorkspaceItemAdapter.getList(), workspaceID).start();
        }

        isAppInBackground =false;
    }

    /**
     * Clearing CURRENT_WORKSPACE_ID tells the rest of the app that no workspace is in the
     * foreground. Setting isAppInBackground makes the next onResume mark the current items as
     * read.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: check");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverListUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverUserTyping);
        AlsalixValues.Commons.CURRENT_WORKSPACE_ID = null;
       isAppInBackground =true;
    }


    /**
     * Item ids are Menu.FIRST for Details, FIRST + 1 for Share and FIRST + 2 for Trash. Selection
     * handling must use the same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Details");
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Share");
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Trash");
    }

}
