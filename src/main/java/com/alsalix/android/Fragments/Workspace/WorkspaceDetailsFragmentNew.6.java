package com.alsalix.android.Fragments.Workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.Activity.Workspace.WorkspaceEditActivity;
import com.alsalix.android.Adapter.Workspace.ArrayAdapterWithIcon;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Workspace detail screen: composes and sends messages, toggles the emoji panel against the soft
 * keyboard, and offers attach actions from a circular-reveal panel and from a dialog.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {

    FrameLayout fl_root;
    LinearLayout reveal_items;
    ImageView iv_emotions, iv_send, iv_add_images;
    private ImageView imageView;
    LinearLayout ll_attach_file, ll_attach_mail, ll_upload_files;
    FrameLayout fl_emotions;
    public static EmojiconEditText txtMessage;
    private String workspaceID;
    /**
     * Set only when the typed text is a URL and cleared after every send, so each message is
     * checked on its own.
     */
    private boolean isSendingURL = false;

    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private WorkspaceModel mWorkspaceModel;
    private PreferenceHelper mPreferenceHelper;
    private OperationQueueDAO mOperationQueueDAO;
    private OperationQueueModel mOperationQueueModel;

    /**
     * True while the reveal panel is collapsed; each press of the attach menu entry reads it to
     * decide whether to expand or collapse.
     */
    boolean hidden = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared three-option menu is re-labelled here, so menuOption1..3 mean edit, filters
        // and attach only on this screen.
        inflater.inflate(R.menu.menu_two_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menuOption1).setIcon(R.drawable.ic_mode_edit).setTitle(getResources().getString(R.string.edit));
        menu.findItem(R.id.menuOption2).setIcon(R.drawable.ic_filter_list).setTitle(getResources().getString(R.string.filters));
        menu.findItem(R.id.menuOption3).setIcon(R.drawable.ic_attach_file_white).setTitle(getResources().getString(R.string.attach));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOption1:
                Intent intent = new Intent(getActivity(), WorkspaceEditActivity.class);
                intent.putExtra("WSID", workspaceID);
                // The transition name must match the header image in the edit screen, or the
                // shared-element animation does not run. Request code 11 identifies this launch in
                // the result callback.
                intent.putExtra("detail:_id", imageView.getId());
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                new Pair<View, String>(imageView,
                                        "detail:header:image"));
                getActivity().startActivityFromFragment(this, intent, 11, activityOptions.toBundle());
                break;
            case R.id.menuOption2:
                // Toggles the right drawer: opens it when closed, closes it when open.
                if (!MainActivity.drawer.isDrawerOpen(MainActivity.navigationViewright)) {
                    MainActivity.drawer.openDrawer(MainActivity.navigationViewright);
                } else {
                    MainActivity.drawer.closeDrawer(MainActivity.navigationViewright);
                }
                break;
            case R.id.menuOption3:

                // The root overlay is made visible on both expand and collapse. Only the API 21+
                // collapse hides it again when the animation ends.
                fl_root.setVisibility(View.VISIBLE);

                // get the center for the clipping circle
                int cx = (reveal_items.getLeft() + reveal_items.getRight());
                int cy = reveal_items.getTop();

                // get the final radius for the clipping circle
                int radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());

                // Support animator below Lollipop, native animator otherwise
                if (Build.VERSION.SDK_INT < 21) {
                    SupportAnimator animator = ViewAnimationUtils.
                            createCircularReveal(reveal_items, cx, cy, 0, radius);

                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(800);

                    // The reverse animator is built every time but only started on the collapse
                    // path.
                    SupportAnimator animator_reverse = animator.reverse();
                    if (hidden) {
                        reveal_items.setVisibility(View.VISIBLE);
                        animator.start();
                        // On expand the flag flips at once. On collapse it flips only when the
                        // animation ends, so a press during the collapse still sees the panel as
                        // open.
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
                    if (hidden) {
                        Animator anim = android.view.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                        reveal_items.setVisibility(View.VISIBLE);
                        anim.start();
                        hidden = false;
                    } else {
                        // Same reveal with the radii swapped (radius to 0), which shrinks the
                        // panel instead of growing it.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotions:
                if (iv_emotions.getTag().toString().trim().equalsIgnoreCase("emoji")) {
                    if (fl_emotions.getVisibility() == View.VISIBLE) {
                        fl_emotions.setVisibility(View.GONE);
                    } else {
                        // Hides the soft keyboard first and shows the emoji panel 400 ms later, so
                        // the panel appears once the keyboard has gone.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
                        // The tag and icon now offer a switch back to the keyboard.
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
                    if (fl_emotions.getVisibility() == View.VISIBLE) {
                        fl_emotions.setVisibility(View.GONE);
                    }
                    // After 400 ms a synthetic down/up touch at (0,0) on the message box gives it
                    // focus and brings the soft keyboard back.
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
                // Input that is empty or only whitespace is never sent; a toast is shown instead.
                if (txtMessage.getText().toString().trim().length() > 0) {
                    try {
                        AuthenticationLoginModel authModel = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase()).getFirstRowData();
                        mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, workspaceID);
                        CreatedBy1 createdBy = new CreatedBy1();
                        if (authModel.getDisplayName() == null || !(authModel.getDisplayName().trim().length() > 0)) {
                            // With no display name, the part of the user name before "@" is used;
                            // "name@domain" gives "name". A user name without "@" makes substring
                            // throw; the catch below then stops the send and leaves the text in
                            // the box.
                            createdBy.setDisplayName(authModel.getUserName().trim().substring(0, authModel.getUserName().trim().indexOf("@")));
                        } else {
                            createdBy.setDisplayName(authModel.getDisplayName());
                        }
                        createdBy.setEmailId(authModel.getUserName());
                        createdBy.setPhotoUrl(authModel.getPhotoUrl());
                        createdBy.setUserId(authModel.getUserId());
                        // Temporary id in the range [0, 10) as text, for example "7.318...". The
                        // same value keys the local row, the queued operation's mainId and the
                        // server-reply handling.
                        String randomNo = String.valueOf(Math.random() * 10);
                        WorkspaceItemModel mWorkspaceItemModel = new WorkspaceItemModel();
                        mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                        mWorkspaceItemModel.setWsId(workspaceID);
                        mWorkspaceItemModel.setCreatedBy(createdBy);
                        mWorkspaceItemModel.setItemUpdated(false);
                        mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        mWorkspaceItemModel.setWsItemId(randomNo);
                        // Both branches build the same local item and request. Only the non-URL
                        // request also carries deviceRndId, and the URL branch updates the list
                        // before LAST_SEEN_TIME.
                        if (Methods.isUrl(txtMessage.getText().toString().trim())) {
                            isSendingURL = true;
                        }
                        if (isSendingURL) {
                            mWorkspaceItemModel.setItemType("Message");
                            // Stored Java-escaped: a newline becomes the two characters \n and a
                            // quote becomes \". Readers of the message must unescape it.
                            mWorkspaceItemModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            mWorkspaceItemModel.setActionCompletedStatus("Pending");
                            mWorkspaceItemModel.setUploadStatus("Pending");
                            mWorkspaceItemModel.setReceiverStatus("Read");
                            mWorkspaceItemModel.setGetByChange(1);
                            // The local row and the in-memory list are updated before any network
                            // call, so the message shows at once whether or not the upload
                            // succeeds.
                            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                            mCompleteWSItemList.add(mWorkspaceItemModel);
                            applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
                            WorkspaceItemReqModel mWorkspaceItemReqModel = new WorkspaceItemReqModel();
                            mWorkspaceItemReqModel.setWsId(workspaceID);
                            mWorkspaceItemReqModel.setCreatedBy(createdBy);
                            mWorkspaceItemReqModel.setWsItemId(randomNo);
                            mWorkspaceItemReqModel.setItemType("Message");
                            mWorkspaceItemReqModel.setMessage(StringEscapeUtils.escapeJava(txtMessage.getText().toString()));
                            mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME, String.valueOf(System.currentTimeMillis()), WorkspaceDAO.WSID, workspaceID);
                            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody formBody = RequestBody.create(JSON, new Gson().toJson(mWorkspaceItemReqModel));
                                Request request = new Request.Builder()
                                        .url(AlsalixValues.Web.WorkspaceItemAddService.SERVICE_URL)
                                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                                        .post(formBody)
                                        .build();
                                // Asynchronous: the callbacks run on an OkHttp worker thread,
                                // after the input box has already been cleared below.
                                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A transport failure queues the same JSON under the same
                                        // temporary id so it can be sent later.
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
                                        // status ends up here and is not added to the operation
                                        // queue.
                                        if (!response.isSuccessful()) {
                                            throw new IOException("Unexpected code " + response);
                                        } else {
                                            String responseString = response.body().string();
                                            // The reply is saved with the same temporary id that
                                            // keyed the local row.
                                            SyncFlowMethods.saveWorkspaceItemToDB(responseString, App.getApp(), null, randomNo, false);
                                        }
                                    }
                                });
                            } else {
                                // With no network the request is queued right away instead of
                                // being sent.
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
                            // deviceRndId repeats the temporary id in the request body.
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
                                            throw new IOException("Unexpected code " + response);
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
                        mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME, String.valueOf(System.currentTimeMillis()), WorkspaceDAO.WSID, workspaceID);
                        // Reached only if nothing above threw; on an exception the text stays in
                        // the box for another try.
                        txtMessage.setText("");
                        txtMessage.setHint("Message");
                        // Resets the URL flag so the next message is checked afresh.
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
                // The items and icons arrays are index-aligned, and the dialog's item positions 0
                // and 1 below depend on this order.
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
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.attach)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Position 0 opens the file-sharing flow, position 1 the mail account
                        // list. Both receive the workspace id under "WorkspaceID".
                        if (item == 0) {
                            Bundle b = new Bundle();
                            b.putString("WorkspaceID", workspaceID);
                            fragmentTransactionFragment(R.id.container, 1, new ShareFileInWsStepOneFragment(), true, 0, b, "ShareFileInWsStepOneFragment");
                        } else if (item == 1) {
                            Bundle b = new Bundle();
                            b.putString("WorkspaceID", workspaceID);
                            fragmentTransactionFragment(R.id.container, 1, new ServiceAccountListForDetailsFragment(), true, 0, b, "ServiceAccountListForDetailsFragment");
                        }
                    }
                }).show().setCustomTitle(tv_title);
                break;

            // Tapping the overlay outside the panel collapses it.
            case R.id.fl_root:
                closeReveal();
                break;
            case R.id.ll_attach_file:
                closeReveal();
                Bundle b = new Bundle();
                b.putString("WorkspaceID", workspaceID);
                fragmentTransactionFragment(R.id.container, 1, new ShareFileInWsStepOneFragment(), true, 0, b, "ShareFileInWsStepOneFragment");
                break;
            case R.id.ll_attach_mail:
                closeReveal();
                Bundle b1 = new Bundle();
                b1.putString("WorkspaceID", workspaceID);
                fragmentTransactionFragment(R.id.container, 1, new ServiceAccountListForDetailsFragment(), true, 0, b1, "ServiceAccountListForDetailsFragment");
                break;
            case R.id.ll_upload_files:
                // The file chooser is started before the panel is collapsed; the other attach
                // entries collapse the panel first.
                openFileChooserIntent();
                closeReveal();
                break;
        }
    }

}
