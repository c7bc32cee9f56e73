/*
 * Shows the details of one workspace item, read from the local database by the id passed in the
 * fragment arguments. For items the signed-in user created, it also fetches delivery logs for each
 * recipient from the server and lists who has read or received the item. onCreateView inflates the
 * layout and calls init, which binds the views, loads the item through WorkspaceItemDAO, fills the
 * file, mail or message section for its type, and then calls getItemLog. getItemLog sends an
 * OkHttp GET, parses the JSON array into mWsLogList with Gson on the callback thread, and switches
 * to the UI thread to call setUpReadDeliveredView, which groups the logs by status and inflates
 * one row per recipient. The item, the log list and the view references are fields shared by these
 * steps, so init must run before the other two.
 */
package com.alsalix.android.Fragments.Workspace;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAO.WorkspaceItemLogDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.WorkspaceItemLogModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Detail screen for a single workspace item, built on BaseFragment. All state lives in instance
 * fields that init sets up.
 */
public class WorkspaceItemInfoFragmentNew extends BaseFragment {
    private static final String TAG = "WorkspaceItemInfo";

    /**
     * Root of the inflated layout, kept so onCreateView can return it after init has filled it.
     */
    View convertView;
    /**
     * Value labels for the header, file, mail and message sections. Only the labels of the section
     * matching the item type are written.
     */
    private TextView lblWSItemTypeVal, lblAdddedTimeVal,
            lblFileNameVal, lblFileTypeVal, lblFileSizeVal, lblFileServiceVal,
            lblAvailableOfflineVal,
            lblMailServiceVal, lblMailSubjectVal, lblMailFromVal,
            lblMailToVal, lblMailCcVal, lblMailBccVal,
            lblMessageFromVal, lblMessageTitleVal;

    /**
     * Section containers. The three detail sections are switched so that only one is visible, and
     * the seen and delivered containers receive rows inflated at runtime.
     */
    private LinearLayout linFileDetails, linMailDetails, linMessageDetails, llDeliverHeader,
            llDeliveredDetails, llSeenDetails, llSeen, llSeenHeader;
    /**
     * Recipient rows of the mail section. Each is hidden when its recipient list is null or empty.
     */
    private RelativeLayout linMailTo, linMailCc, linMailBcc;
    private CircleImageView imgProfPic;
    private PreferenceHelper mPreferenceHelper;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private WorkspaceItemLogDAO mWorkspaceItemLogDAO;
    private ProgressBar mProgressRead;
    /**
     * Item loaded in init and read again by getItemLog and setUpReadDeliveredView. It stays null
     * when no row matches, and then neither of those methods runs.
     */
    private WorkspaceItemModel mWorkspaceItem;
    /**
     * Item id taken from the "WSITEMID" argument. It serves as the database lookup key and as both
     * a path segment and a query parameter of the log request.
     */
    private String wsItemId;

    /**
     * Starts empty in init and is replaced on the OkHttp callback thread by the parsed server
     * list. It is read on the UI thread only after runOnUiThread posts the rendering step.
     */
    private ArrayList<WorkspaceItemLogModel> mWsLogList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        convertView = inflater.inflate(R.layout.fragment_ws_item_info, null);
        getActivity().setTitle(getResources().getString(R.string.ws_info_msg_details));

        // The fragment must be created with an arguments bundle. Without one, getArguments returns
        // null and this line throws.
        wsItemId = getArguments().getString("WSITEMID");
        // init runs synchronously, including the database read, before the view is handed back to
        // the framework.
        this.init(convertView);
        return this.convertView;
    }

    /**
     * Binds every view, opens both DAOs on the DbHelper singleton's database, loads the item and
     * fills the section for its type, then starts the log fetch. Exceptions are caught at the end,
     * so a failure part way through leaves the labels set so far and does not crash the screen.
     */
    public void init(View v) {

        mPreferenceHelper = new PreferenceHelper(getActivity());

        linFileDetails = (LinearLayout) v.findViewById(R.id.linFileDetails);
        linMailDetails = (LinearLayout) v.findViewById(R.id.linMailDetails);
        linMessageDetails = (LinearLayout) v.findViewById(R.id.linMessageDetails);

        linMailTo = (RelativeLayout) v.findViewById(R.id.linMailTo);
        linMailCc = (RelativeLayout) v.findViewById(R.id.linMailCc);
        linMailBcc = (RelativeLayout) v.findViewById(R.id.linMailBcc);

        lblWSItemTypeVal = (TextView) v.findViewById(R.id.lblWSItemTypeVal);
        lblAdddedTimeVal = (TextView) v.findViewById(R.id.lblAdddedTimeVal);
        mProgressRead = (ProgressBar) v.findViewById(R.id.progressRead);

        lblFileNameVal = (TextView) v.findViewById(R.id.lblFileNameVal);
        lblFileTypeVal = (TextView) v.findViewById(R.id.lblFileTypeVal);
        lblFileSizeVal = (TextView) v.findViewById(R.id.lblFileSizeVal);
        lblFileServiceVal = (TextView) v.findViewById(R.id.lblFileServiceVal);
        lblAvailableOfflineVal = (TextView) v.findViewById(R.id.lblAvailableOfflineVal);

        lblMailServiceVal = (TextView) v.findViewById(R.id.lblMailServiceVal);
        lblMailSubjectVal = (TextView) v.findViewById(R.id.lblMailSubjectVal);
        lblMailFromVal = (TextView) v.findViewById(R.id.lblMailFromVal);
        lblMailToVal = (TextView) v.findViewById(R.id.lblMailToVal);
        lblMailCcVal = (TextView) v.findViewById(R.id.lblMailCcVal);
        lblMailBccVal = (TextView) v.findViewById(R.id.lblMailBccVal);

        lblMessageFromVal = (TextView) v.findViewById(R.id.lblMessageFromVal);
        lblMessageTitleVal = (TextView) v.findViewById(R.id.lblMessageTitleVal);


        //Seen Delivered
        llDeliveredDetails = (LinearLayout) v.findViewById(R.id.llDeliveredDetails);
        llSeenDetails = (LinearLayout) v.findViewById(R.id.llSeenDetails);
        llSeen = (LinearLayout) v.findViewById(R.id.llSeen);

        llDeliverHeader = (LinearLayout) v.findViewById(R.id.llDeliverHeader);

        llSeenHeader = (LinearLayout) v.findViewById(R.id.llSeenHeader);

        // Both DAOs share the single SQLiteDatabase held by the DbHelper instance.
        mWorkspaceItemLogDAO = new WorkspaceItemLogDAO(getActivity(),
                DbHelper.getInstance(getActivity())
                        .getSQLiteDatabase());

        // An empty list until the server response replaces it in getItemLog.
        mWsLogList = new ArrayList<>();

        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(),
                DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        try {
            // Looks up the first row whose WSITEMID column equals wsItemId. When there is no
            // match, the null check below leaves every section at its layout default and skips the
            // log fetch.
            mWorkspaceItem = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, wsItemId);

            if (mWorkspaceItem != null) {


                lblWSItemTypeVal.setText(mWorkspaceItem.getItemType());
                lblAdddedTimeVal.setText(Methods.convertDatetoDDMMYY(mWorkspaceItem.getAddedOn()));

                // Item types are compared case-insensitively, so "file" and "FILE" both match. A
                // type outside File, Mail, Message and Url leaves the sections at their layout
                // defaults but still reaches getItemLog.
                if (mWorkspaceItem.getItemType().equalsIgnoreCase("File")) {

                    linFileDetails.setVisibility(View.VISIBLE);
                    linMailDetails.setVisibility(View.GONE);
                    linMessageDetails.setVisibility(View.GONE);

                    // File items are expected to carry a FileModel. A null here ends init through
                    // the generic catch before the log fetch.
                    FileModel mFileModel = mWorkspaceItem.getFile();

                    lblFileNameVal.setText(mFileModel.getName());
                    lblFileTypeVal.setText(mFileModel.getFileType());
                    lblFileSizeVal.setText(Methods.getFileSize(mFileModel.getLength(), true));
                    lblFileServiceVal.setText(mFileModel.getService());
                    // The offline flag is shown as the literal text "true" or "false".
                    lblAvailableOfflineVal.setText(String.valueOf(mFileModel.isAvailOffline()));

                } else if (mWorkspaceItem.getItemType().equalsIgnoreCase("Mail")) {

                    linFileDetails.setVisibility(View.GONE);
                    linMailDetails.setVisibility(View.VISIBLE);
                    linMessageDetails.setVisibility(View.GONE);

                    MailModel mailModel = mWorkspaceItem.getMail();

                    lblMailServiceVal.setText(mailModel.getService());
                    lblMailSubjectVal.setText(mailModel.getSubject());

                    String mailTo, mailCc, mailBcc;

                    if (mailModel.getFromUser().getDisplayName() != null && mailModel.getFromUser().getDisplayName().trim().length() > 0) {
                        lblMailFromVal.setText(mailModel.getFromUser().getDisplayName());
                    } else {
                        lblMailFromVal.setText(mailModel.getFromUser().getEmailId().trim().subSequence(0, mailModel.getFromUser().getEmailId().trim().indexOf("@")));
                    }


                    if (mailModel.getToUsers() != null) {
                        linMailTo.setVisibility(View.VISIBLE);
                        if (mailModel.getToUsers().size() > 0) {
                            mailTo = "";
                            linMailTo.setVisibility(View.VISIBLE);
                            // The index check adds a comma after every entry except the last, so
                            // no trailing separator appears.
                            for (int i = 0; i < mailModel.getToUsers().size(); i++) {
                                if (mailModel.getToUsers().get(i).getDisplayName() != null && mailModel.getToUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailTo += mailModel.getToUsers().get(i).getDisplayName();
                                    if (i < (mailModel.getToUsers().size() - 1)) {
                                        mailTo += ",";
                                    }
                                } else {
                                    mailTo += mailModel.getToUsers().get(i).getEmailId();
                                    if (i < (mailModel.getToUsers().size() - 1)) {
                                        mailTo += ",";
                                    }
                                }
                            }
                            // The label is written only when the list is non-empty. For a null or
                            // empty list the row is hidden and keeps its layout text.
                            lblMailToVal.setText(mailTo);
                        } else {
                            linMailTo.setVisibility(View.GONE);
                        }
                    } else {
                        linMailTo.setVisibility(View.GONE);
                    }

                    // The Cc list follows the same rule as To: hidden when null or empty,
                    // otherwise names or full emails joined by commas.
                    if (mailModel.getCcUsers() != null) {
                        linMailCc.setVisibility(View.VISIBLE);
                        if (mailModel.getCcUsers().size() > 0) {
                            mailCc = "";
                            linMailCc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mailModel.getCcUsers().size(); i++) {
                                if (mailModel.getCcUsers().get(i).getDisplayName() != null && mailModel.getCcUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailCc += mailModel.getCcUsers().get(i).getDisplayName();
                                    if (i < (mailModel.getCcUsers().size() - 1)) {
                                        mailCc += ",";
                                    }
                                } else {
                                    mailCc += mailModel.getCcUsers().get(i).getEmailId();
                                    if (i < (mailModel.getCcUsers().size() - 1)) {
                                        mailCc += ",";
                                    }
                                }
                            }
                            lblMailCcVal.setText(mailCc);
                        } else {
                            linMailCc.setVisibility(View.GONE);
                        }
                    } else {
                        linMailCc.setVisibility(View.GONE);
                    }

                    // The Bcc list follows the same joining and hiding rule as To and Cc.
                    if (mailModel.getBccUsers() != null) {
                        linMailBcc.setVisibility(View.VISIBLE);
                        if (mailModel.getBccUsers().size() > 0) {
                            mailBcc = "";
                            linMailBcc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mailModel.getBccUsers().size(); i++) {
                                if (mailModel.getBccUsers().get(i).getDisplayName() != null && mailModel.getBccUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailBcc += mailModel.getBccUsers().get(i).getDisplayName();
                                    if (i < (mailModel.getBccUsers().size() - 1)) {
                                        mailBcc += ",";
                                    }
                                } else {
                                    mailBcc += mailModel.getBccUsers().get(i).getEmailId();
                                    if (i < (mailModel.getBccUsers().size() - 1)) {
                                        mailBcc += ",";
                                    }
                                }
                            }

                            lblMailBccVal.setText(mailBcc);
                        } else {
                            linMailBcc.setVisibility(View.GONE);
                        }
                    } else {
                        linMailBcc.setVisibility(View.GONE);
                    }


                } else if (mWorkspaceItem.getItemType().equalsIgnoreCase("Message")) {
                    linFileDetails.setVisibility(View.GONE);
                    linMailDetails.setVisibility(View.GONE);
                    linMessageDetails.setVisibility(View.VISIBLE);

                    if (mWorkspaceItem.getCreatedBy().getDisplayName() != null && mWorkspaceItem.getCreatedBy().getDisplayName().trim().length() > 0) {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getDisplayName());
                    } else {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getEmailId());
                    }

                } else if (mWorkspaceItem.getItemType().equalsIgnoreCase("Url")) {
                    linFileDetails.setVisibility(View.GONE);
                    linMailDetails.setVisibility(View.GONE);
                    linMessageDetails.setVisibility(View.VISIBLE);

                    if (mWorkspaceItem.getCreatedBy().getDisplayName() != null && mWorkspaceItem.getCreatedBy().getDisplayName().trim().length() > 0) {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getDisplayName());
                    } else {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getEmailId());
                    }

                    lblMessageTitleVal.setText(mWorkspaceItem.getTitle());
                }

                // Reached only when the item was found and its section filled. getItemLog decides
                // on its own whether a fetch is needed.
                getItemLog();
            }

        } catch (DAOException e) {
            // DAO failures only print their stack trace. The view is still returned with whatever
            // was set before the failure.
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Failed to show workspace item info", e);
        }
    }

    /**
     * Runs on the UI thread from getItemLog's response callback, and only when the parsed list is
     * non-null. It repeats the creator check, then splits the logs into read, delivered and
     * pending (status "Uploaded") groups. It fills the seen container with read rows plus a
     * "remaining" footer, and the delivered container with delivered rows plus a footer for
     * pending ones. Rows are appended with addView, so a second call would add another set.
     */
    private void setUpReadDeliveredView() {

        try {

            // Only the item's creator sees the breakdown. The creator's user id is compared
            // case-insensitively with the user id stored at login.
            if (mWorkspaceItem.getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {

                String columnName;

                llSeen.setVisibility(View.VISIBLE);

                columnName = WorkspaceItemLogDAO.HT_STATUS + "," +
                        WorkspaceItemLogDAO.HT_DELIVEREDDATE + "," +
                        WorkspaceItemLogDAO.HT_CREATEDFOR + "," +
                        WorkspaceItemLogDAO.HT_READDATE + "," +
                        WorkspaceItemLogDAO.ADDEDON;

                Log.d("droid", "wsItemId :::: my is" + wsItemId);
                Log.d(TAG, "query start ");

                List<WorkspaceItemLogModel> readRecords = new ArrayList<>();
                List<WorkspaceItemLogModel> deliveredRecords = new ArrayList<>();
                List<WorkspaceItemLogModel> pendingRecords = new ArrayList<>();

                // Collects each log's receiver in log order. Rows later use this list to look up a
                // display name by the user id in a log's createdFor field.
                ArrayList<CreatedBy> mWsUsers = new ArrayList<CreatedBy>();
                for (int i = 0; i < mWsLogList.size(); i++) {
                    mWsUsers.add(mWsLogList.get(i).getReceiver());

                    // Statuses match case-insensitively against "Delivered", "read" and
                    // "Uploaded". A log with any other status joins no group but its receiver is
                    // still added to mWsUsers.
                    if (mWsLogList.get(i).getStatus().equalsIgnoreCase("Delivered"))
                        deliveredRecords.add(mWsLogList.get(i));
                    else if (mWsLogList.get(i).getStatus().equalsIgnoreCase("read"))
                        readRecords.add(mWsLogList.get(i));
                    else if (mWsLogList.get(i).getStatus().equalsIgnoreCase("Uploaded"))
                        pendingRecords.add(mWsLogList.get(i));
                }

                // With no logs nothing below runs, so both containers stay at their layout
                // defaults apart from llSeen.
                if (mWsLogList.size() > 0) {
                    for (int i = 0; i < mWsLogList.size(); i++) {
                        if (mWsLogList.get(i).getStatus().equalsIgnoreCase("Delivered")) {
                        }

                        if (mWsLogList.get(i).getStatus().equalsIgnoreCase("Read")) {
                        }
                    }
                    // These counts decide the footer text and whether the last row's divider is
                    // hidden.
                    int deliveredCount = deliveredRecords.size();
                    int pendingCount = pendingRecords.size();


                    // Shared by every profile image: ic_person is shown while loading, for an
                    // empty URL and on failure, and images are cached in memory and on disk.
                    // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
                    DisplayImageOptions options_profile = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.ic_person)
                            .showImageForEmptyUri(R.drawable.ic_person)
                            .showImageOnFail(R.drawable.ic_person)
                            .resetViewBeforeLoading(true).cacheOnDisk(true)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                            .build();

                    llSeenHeader.setVisibility(View.VISIBLE);
                    llSeenDetails.setVisibility(View.VISIBLE);


                    // One row per read log, added in list order.
                    if (readRecords.size() > 0) {
                        for (int i = 0; i < readRecords.size(); i++) {
                            // Inflated without a parent and without attaching. The row is added to
                            // llSeenDetails further down with addView.
                            View viewMessageDetails = getActivity().getLayoutInflater()
                                    .inflate(R.layout.row_ws_item_deliverydetails, null, false);

                            TextView lblUserName = (TextView) viewMessageDetails
                                    .findViewById(R.id.lblUserName);
                            TextView lblReadTime = (TextView) viewMessageDetails
                                    .findViewById(R.id.lblReadTime);


                            CircleImageView imgProfPic = (CircleImageView) viewMessageDetails.findViewById(R.id.imgProfPic);

                            Methods.setFont(getActivity(), lblUserName, AlsalixValues.ROBOTO_REGULAR);
                            Methods.setFont(getActivity(), lblReadTime, AlsalixValues.ROBOTO_LIGHT);

                            // The read time is shown only when readDate is non-blank. Otherwise
                            // the row keeps the layout's text.
                            if (readRecords.get(i).getReadDate() != null && readRecords.get(i).getReadDate().trim().length() > 0)
                                lblReadTime.setText(Methods.datetoServiceFormatNew(readRecords.get(i).getReadDate()));

                            // Searches every collected receiver, not just this log's own, for the
                            // user id in createdFor. With no match the name stays at the layout
                            // text and no image is requested. With several matches the last one's
                            // name wins and an image load starts for each.
                            for (int j = 0; j < mWsUsers.size(); j++) {
                                if (mWsUsers.get(j).getUserId().equalsIgnoreCase(readRecords.get(i).getCreatedFor())) {
                                    if (mWsUsers.get(j).getDisplayName() != null && mWsUsers.get(j).getDisplayName().trim().length() > 0)
                                        lblUserName.setText(mWsUsers.get(j).getDisplayName());
                                    else
                                        lblUserName.setText(mWsUsers.get(j).getEmailId());

                                    // The image URL is the thumbnail service URL, "/User/", this
                                    // log's receiver id, "/large/", and the stored session token.
                                    String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/User/"
                                            + readRecords.get(i).getReceiver().getUserId()
                                            + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

                                    // ImageLoader loads asynchronously into this row's image view.
                                    // The listener only adds a fade-in once the bitmap is set.
                                    ImageLoader.getInstance().displayImage(strProfileImageUrl, imgProfPic,
                                            options_profile, new SimpleImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                    super.onLoadingStarted(imageUri, view);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri,
                                                                              View view, Bitmap loadedImage) {
                                                    try {
                                                        // If loading or starting the animation fails, the
                                                        // error is printed and the image stays visible
                                                        // without the effect.
                                                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(
                                                                getActivity(),
                                                                R.anim.profile_image_anim);
                                                        view.setAnimation(myFadeInAnimation);
                                                        myFadeInAnimation.start();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                }
                            }

                            // The last read row hides its divider only when no footer follows it.
                            // With 3 read and nothing else, the third row's divider is invisible;
                            // with 1 pending, the footer "1 remaining" follows and every divider
                            // stays.
                            if (deliveredCount + pendingCount == 0)
                                if (i == (readRecords.size() - 1))
                                    viewMessageDetails.findViewById(R.id.dividerView).setVisibility(View.INVISIBLE);

                            llSeenDetails.addView(viewMessageDetails);
                        }
                        // Delivered and pending logs both count as not yet read. With 2 delivered
                        // and 1 pending, the footer reads "3 remaining".
                        if (deliveredCount + pendingCount > 0) {
                            View viewMessageDetails = getActivity().getLayoutInflater()
                                    .inflate(R.layout.ws_info_status_remaining, null, false);

                            TextView txtRemaining = (TextView) viewMessageDetails.findViewById(R.id.txtRemaning);
                            txtRemaining.setText((deliveredCount + pendingCount) + " remaining");
                            llSeenDetails.addView(viewMessageDetails);
                        }
                    } else {
                        // With no read logs, only the footer is shown. When every log has an
                        // unrecognised status this reads "0 remaining".
                        View viewMessageDetails = getActivity().getLayoutInflater()
                                .inflate(R.layout.ws_info_status_remaining, null, false);

                        TextView txtRemaining = (TextView) viewMessageDetails.findViewById(R.id.txtRemaning);
                        txtRemaining.setText((deliveredCount + pendingCount) + " remaining");
                        llSeenDetails.addView(viewMessageDetails);
                    }

                    // The delivered section becomes visible only when there are delivered or
                    // pending logs.
                    if (deliveredRecords.size() > 0) {
                        llDeliverHeader.setVisibility(View.VISIBLE);
                        llDeliveredDetails.setVisibility(View.VISIBLE);
                        for (int i = 0; i < deliveredRecords.size(); i++) {
                            View viewMessageDetails = getActivity().getLayoutInflater()
                                    .inflate(R.layout.row_ws_item_deliverydetails, null, false);

                            TextView lblUserName = (TextView) viewMessageDetails
                                    .findViewById(R.id.lblUserName);
                            TextView lblReadTime = (TextView) viewMessageDetails
                                    .findViewById(R.id.lblReadTime);


                            CircleImageView imgProfPic = (CircleImageView) viewMessageDetails.findViewById(R.id.imgProfPic);

                            Methods.setFont(getActivity(), lblUserName, AlsalixValues.ROBOTO_REGULAR);
                            Methods.setFont(getActivity(), lblReadTime, AlsalixValues.ROBOTO_LIGHT);

                            // Unlike read rows, a delivered row gets its name and image only when
                            // deliveredDate is non-blank. With a blank date the row shows layout
                            // defaults but is still added.
                            if (deliveredRecords.get(i).getDeliveredDate() != null && deliveredRecords.get(i).getDeliveredDate().trim().length() > 0) {
                                lblReadTime.setText(Methods.datetoServiceFormatNew(deliveredRecords.get(i).getDeliveredDate()));


                                for (int j = 0; j < mWsUsers.size(); j++) {
                                    if (mWsUsers.get(j).getUserId().equalsIgnoreCase(deliveredRecords.get(i).getCreatedFor())) {
                                        if (mWsUsers.get(j).getDisplayName() != null && mWsUsers.get(j).getDisplayName().trim().length() > 0)
                                            lblUserName.setText(mWsUsers.get(j).getDisplayName());
                                        else
                                            lblUserName.setText(mWsUsers.get(j).getEmailId());

                                        String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/User/"
                                                + deliveredRecords.get(i).getReceiver().getUserId()
                                                + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

                                        ImageLoader.getInstance().displayImage(strProfileImageUrl, imgProfPic,
                                                options_profile, new SimpleImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                        super.onLoadingStarted(imageUri, view);
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri,
                                                                                  View view, Bitmap loadedImage) {
                                                        try {
                                                            Animation myFadeInAnimation = AnimationUtils.loadAnimation(
                                                                    getActivity(),
                                                                    R.anim.profile_image_anim);
                                                            view.setAnimation(myFadeInAnimation);
                                                            myFadeInAnimation.start();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                    }
                                }
                            }
                                // The last delivered row hides its divider only when no pending
                                // footer follows. This runs whether or not the date was present.
                                if (pendingCount == 0)
                                    if (i == (deliveredRecords.size() - 1))
                                        viewMessageDetails.findViewById(R.id.dividerView).setVisibility(View.INVISIBLE);

                                llDeliveredDetails.addView(viewMessageDetails);

                        }
                        // Pending logs are summarised as a single footer, e.g. "2 remaining",
                        // below the delivered rows.
                        if (pendingCount > 0) {

                            View viewMessageDetails = getActivity().getLayoutInflater()
                                    .inflate(R.layout.ws_info_status_remaining, null, false);
                            TextView txtRemaining = (TextView) viewMessageDetails.findViewById(R.id.txtRemaning);

                            txtRemaining.setText(pendingCount + " remaining");
                            llDeliveredDetails.addView(viewMessageDetails);

                        }
                    } else if (pendingCount > 0) {
                        // With no delivered logs but some pending, the section header is shown
                        // with only the footer beneath it.
                        llDeliverHeader.setVisibility(View.VISIBLE);
                        llDeliveredDetails.setVisibility(View.VISIBLE);
                        View viewMessageDetails = getActivity().getLayoutInflater()
                                .inflate(R.layout.ws_info_status_remaining, null, false);
                        TextView txtRemaining = (TextView) viewMessageDetails.findViewById(R.id.txtRemaning);

                        txtRemaining.setText(pendingCount + " remaining");
                        llDeliveredDetails.addView(viewMessageDetails);

                    }

                }
            }
        } catch (Exception e) {
            // Any exception, for example a log with a null status or receiver, is printed. Rows
            // already added stay in place.
            e.printStackTrace();
        }

    }


    /**
     * Fetches the logs only when the signed-in user created the item and its type is not "Info";
     * otherwise the progress bar stays at its layout state. The request is enqueued, so the
     * callbacks run on an OkHttp thread and all view changes inside them go through runOnUiThread.
     */
    private void getItemLog() {
        if (mWorkspaceItem.getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)) && !mWorkspaceItem.getItemType().equalsIgnoreCase("Info")) {
            mProgressRead.setVisibility(View.VISIBLE);

            // Without a network the spinner is hidden and a toast is shown. No retry is scheduled.
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                HttpUrl url = new HttpUrl.Builder()
                        .scheme("https")
                        .host(AlsalixValues.Web.WsItemLogs.URL_LOGS)
                        .addPathSegment("alsalix_client_api")
                        .addPathSegment("workspace")
                        .addPathSegment("getwsitemlogs")
                        .addPathSegment(wsItemId)
                        .addQueryParameter(AlsalixValues.Web.WsItemLogs.WS_ITEM_ID, wsItemId)
                        .build();


                // The stored session token goes in the "tokenId" header of a plain GET.
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .get()
                        .build();


                // enqueue returns at once. The callbacks are delivered on OkHttp's dispatcher
                // thread, not the UI thread.
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressRead.setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // isSuccessful covers HTTP codes 200 to 299. Other codes go to the else
                        // branch.
                        if (response != null && response.isSuccessful()) {
                            try {
                                Gson gson = new Gson();
                                // Parsing happens on the callback thread and is assigned to the
                                // field before the UI step is posted. Gson returns null for an
                                // empty body, and the check in the runnable skips rendering in
                                // that case.
                                mWsLogList = gson.fromJson(response.body().charStream(), new TypeToken<ArrayList<WorkspaceItemLogModel>>() {
                                }.getType());
                                try {
                                    // Views may only be touched on the main thread, so hiding the
                                    // spinner and building the rows is posted there.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressRead.setVisibility(View.GONE);

                                            if (mWsLogList != null)
                                                setUpReadDeliveredView();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (JsonSyntaxException e) {
                                // On malformed JSON no runnable is posted, so the spinner stays
                                // visible and mWsLogList keeps its previous value.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closing the response releases its body and connection on every
                                // path after a successful status.
                                response.close();
                            }
                        } else {
                            // For a non-2xx status the body is closed unread and only the spinner
                            // is hidden.
                            response.close();
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressRead.setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                // Runs on the calling thread since no request was made.
                mProgressRead.setVisibility(View.GONE);
                Methods.longToast("Network connection failed!", getActivity());
            }
        }

    }
}
