/*
 * Shows the details of one workspace item, looked up by id in the local database, and then its
 * delivery and read log fetched from a web API. onCreateView takes the id from the fragment
 * arguments and calls init, which binds the views, loads the item and fills the labels. It also
 * shows only the section for the item type (file, mail, or message/url) and finally calls
 * getItemLog. getItemLog sends an asynchronous HTTPS request, and Gson parses the reply into
 * mWsLogList on a background thread. setUpReadDeliveredView then reads that list on the UI thread,
 * together with mWorkspaceItem, to reveal seen and delivered sections.
 */
package com.alsalix.android.Fragments.Workspace;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class WorkspaceItemInfoFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; init looks every label and section up inside it.
     */
    View convertView;
    private static final String TAG = "WorkspaceItemInfo";
    private String wsItemId;
    /**
     * The log DAO is created in init, but the log shown on screen comes from the network request
     * in getItemLog.
     */
    private WorkspaceItemLogDAO mWorkspaceItemLogDAO;
    /**
     * Starts as an empty list in init and is replaced wholesale by the parsed network reply, so
     * setUpReadDeliveredView always reads whatever the latest reply held.
     */
    private ArrayList<WorkspaceItemLogModel> mWsLogList;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * Loaded once in init; setUpReadDeliveredView dereferences it without a null check, which
     * holds because getItemLog is only reached after this was found non-null.
     */
    private WorkspaceItemModel mWorkspaceItem;
    private RelativeLayout linMailTo,linMailBcc,linMailCc;
    private PreferenceHelper mPreferenceHelper;

    private TextView lblWSItemTypeVal,
    lblAdddedTimeVal,
    lblFileNameVal,
    lblFileTypeVal,
    lblFileSizeVal,
    lblFileServiceVal,
    lblAvailableOfflineVal,
    lblMailServiceVal,
    lblMailSubjectVal,
    lblMailFromVal,
    lblMailToVal,
    lblMailCcVal,
    lblMailBccVal,
    lblMessageFromVal,
    lblMessageTitleVal;
    /**
     * Detail sections whose visibility init switches by item type, plus the seen/delivered
     * sections switched by setUpReadDeliveredView.
     */
    private LinearLayout linFileDetails,linMailDetails,linMessageDetails,llSeenDetails, llDeliverHeader, llSeenHeader;
    private LinearLayout llDeliveredDetails;
    private TextView lblUserName;
    private CircleImageView imgProfPic;
    private LinearLayout llSeen;

    /**
     * Inflating with a null parent means the layout's root layout params are not applied against
     * the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_ws_item_info, null);
        getActivity().setTitle(getResources().getString(R.string.ws_info_msg_details));
        // The caller must put the item id under the "WSITEMID" key in the argument bundle; it has
        // to be set before init, which uses it for both the database lookup and the log request.
        wsItemId = getArguments().getString("WSITEMID");
        init(convertView);
        return convertView;
    }

    /**
     * Binds views, then loads and displays the item; every step after the lookup sits in one try
     * block, so any exception stops filling at that point and skips the log request.
     */
    public void init(View view){
        mPreferenceHelper = new PreferenceHelper(getActivity());
        linFileDetails = (LinearLayout) view.findViewById(R.id.linFileDetails);
        linMailDetails = (LinearLayout) view.findViewById(R.id.linMailDetails);
        linMessageDetails = (LinearLayout) view.findViewById(R.id.linMessageDetails);

        linMailTo= (RelativeLayout) view.findViewById(R.id.linMailTo);
        linMailCc= (RelativeLayout) view.findViewById(R.id.linMailCc);
        linMailBcc= (RelativeLayout) view.findViewById(R.id.linMailBcc);

        lblWSItemTypeVal       = (TextView) view.findViewById(R.id.lblWSItemTypeVal);
        lblAdddedTimeVal       = (TextView) view.findViewById(R.id.lblAdddedTimeVal);
        lblFileNameVal         = (TextView) view.findViewById(R.id.lblFileNameVal);
        lblFileTypeVal         = (TextView) view.findViewById(R.id.lblFileTypeVal);
        lblFileSizeVal         = (TextView) view.findViewById(R.id.lblFileSizeVal);
        lblFileServiceVal      = (TextView) view.findViewById(R.id.lblFileServiceVal);
        lblAvailableOfflineVal = (TextView) view.findViewById(R.id.lblAvailableOfflineVal);
        lblMailServiceVal      = (TextView) view.findViewById(R.id.lblMailServiceVal);
        lblMailSubjectVal      = (TextView) view.findViewById(R.id.lblMailSubjectVal);
        lblMailFromVal         = (TextView) view.findViewById(R.id.lblMailFromVal);
        lblMailToVal           = (TextView) view.findViewById(R.id.lblMailToVal);
        lblMailCcVal           = (TextView) view.findViewById(R.id.lblMailCcVal);
        lblMailBccVal          = (TextView) view.findViewById(R.id.lblMailBccVal);
        lblMessageFromVal      = (TextView) view.findViewById(R.id.lblMessageFromVal);
        lblMessageTitleVal     = (TextView) view.findViewById(R.id.lblMessageTitleVal);

        //seen details
        llDeliveredDetails = (LinearLayout)view.findViewById(R.id.llDeliveredDetails);
        llSeenDetails = (LinearLayout)view.findViewById(R.id.llSeenDetails);
        llSeen = (LinearLayout)view.findViewById(R.id.llSeen);
        llDeliverHeader = (LinearLayout)view.findViewById(R.id.llDeliverHeader);
        llSeenHeader = (LinearLayout)view.findViewById(R.id.llSeenHeader);

        // Both DAOs share the single SQLiteDatabase handed out by the DbHelper singleton.
        mWorkspaceItemLogDAO = new WorkspaceItemLogDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWsLogList = new ArrayList<>();
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        try {
            mWorkspaceItem = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, wsItemId);
            // When the lookup yields null, nothing below runs: labels keep their layout defaults
            // and no log request is made.
            if (mWorkspaceItem != null) {

                lblWSItemTypeVal.setText(mWorkspaceItem.getItemType());
                // The added-on value is formatted by Methods.convertDatetoDDMMYY before display.
                lblAdddedTimeVal.setText(Methods.convertDatetoDDMMYY(mWorkspaceItem.getAddedOn()));
                // Types are compared ignoring case, so "file" and "FILE" both match; a type
                // outside File, Mail, Message and Url leaves the three sections at their layout
                // visibility but still fetches the log.
                if (mWorkspaceItem.getItemType().equalsIgnoreCase("File")) {
                    //showing file information..
                    linFileDetails.setVisibility(View.VISIBLE);
                    linMailDetails.setVisibility(View.GONE);
                    linMessageDetails.setVisibility(View.GONE);
                    FileModel mFileModel = mWorkspaceItem.getFile();
                    lblFileNameVal.setText(mFileModel.getName());
                    lblFileTypeVal.setText(mFileModel.getFileType());
                    lblFileSizeVal.setText(Methods.getFileSize(mFileModel.getLength(),true));
                    lblFileServiceVal.setText(mFileModel.getService());
                    // String.valueOf on the boolean puts the literal text "true" or "false" on
                    // screen.
                    lblAvailableOfflineVal.setText(String.valueOf(mFileModel.isAvailOffline()));

                } else if (mWorkspaceItem.getItemType().equalsIgnoreCase("Mail")) {
                    //shoing mail information..
                    linFileDetails.setVisibility(View.GONE);
                    linMailDetails.setVisibility(View.VISIBLE);
                    linMessageDetails.setVisibility(View.GONE);
                    MailModel mailModel = mWorkspaceItem.getMail();
                    lblMailServiceVal.setText(mailModel.getService());
                    lblMailSubjectVal.setText(mailModel.getSubject());
                    // here from users information setting..
                    if (mailModel.getFromUser().getDisplayName() != null && mailModel.getFromUser().getDisplayName().trim().length() > 0) {
                        lblMailFromVal.setText(mailModel.getFromUser().getDisplayName());
                    } else {
                        lblMailFromVal.setText(mailModel.getFromUser().getEmailId().trim().subSequence(0, mailModel.getFromUser().getEmailId().trim().indexOf("@")));
                    }
                    // A null or empty To list hides the row. Otherwise each recipient contributes
                    // its display name if non-blank, else its raw email id. Entries are joined
                    // with a bare comma added only before non-last entries: for a name "Ann"
                    // followed by a recipient with a blank name, the result is "Ann," plus that
                    // recipient's email id, with no trailing comma.
                    if(mailModel.getToUsers()!=null){
                        linMailTo.setVisibility(View.VISIBLE);
                        if (mailModel.getToUsers().size() > 0) {
                            String mailTo = "";
                            linMailTo.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mailModel.getToUsers().size(); i++) {
                                if (mailModel.getToUsers().get(i).getDisplayName() != null && mailModel.getToUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailTo =mailTo+(mailModel.getToUsers().get(i).getDisplayName());
                                    if(i<mailModel.getToUsers().size()-1){
                                        mailTo =mailTo+(",");
                                    }
                                } else {
                                    mailTo =mailTo+(mailModel.getToUsers().get(i).getEmailId());
                                    if(i<mailModel.getToUsers().size()-1){
                                        mailTo =mailTo+(",");
                                    }
                                }
                            }
                            lblMailToVal.setText(mailTo);
                        } else {
                            linMailTo.setVisibility(View.GONE);
                        }
                    }else{
                        linMailTo.setVisibility(View.GONE);
                    }

                    // Cc follows the same rule as To: hidden when null or empty, otherwise names
                    // or email ids joined by commas with none after the last entry.
                    if(mailModel.getCcUsers()!=null) {
                        linMailCc.setVisibility(View.VISIBLE);
                        if (mailModel.getCcUsers().size() > 0) {
                            String mailCc = "";
                            linMailCc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mailModel.getCcUsers().size(); i++) {
                                if (mailModel.getCcUsers().get(i).getDisplayName() != null && mailModel.getCcUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailCc =mailCc+(mailModel.getCcUsers().get(i).getDisplayName());
                                    if(i<mailModel.getCcUsers().size()-1){
                                        mailCc =mailCc+(",");
                                    }
                                } else {
                                    mailCc =mailCc+(mailModel.getCcUsers().get(i).getEmailId());
                                    if(i<mailModel.getCcUsers().size()-1){
                                        mailCc =mailCc+(",");
                                    }
                                }
                            }
                            lblMailCcVal.setText(mailCc);
                        } else {
                            linMailCc.setVisibility(View.GONE);
                        }
                    }else{
                        linMailCc.setVisibility(View.GONE);
                    }

                    // Bcc uses the identical null/empty hiding and comma-joining rule as To and
                    // Cc.
                    if(mailModel.getBccUsers()!=null) {
                        linMailBcc.setVisibility(View.VISIBLE);
                        if (mailModel.getBccUsers().size() > 0) {
                            String mailBcc = "";
                            linMailBcc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mailModel.getBccUsers().size(); i++) {
                                if (mailModel.getBccUsers().get(i).getDisplayName() != null && mailModel.getBccUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailBcc=mailBcc+(mailModel.getBccUsers().get(i).getDisplayName());
                                    if(i<mailModel.getBccUsers().size()-1){
                                        mailBcc=mailBcc+(",");
                                    }
                                } else {
                                    mailBcc=mailBcc+(mailModel.getBccUsers().get(i).getEmailId());
                                    if(i<mailModel.getBccUsers().size()-1){
                                        mailBcc=mailBcc+(",");
                                    }
                                }
                            }
                            lblMailBccVal.setText(mailBcc);
                        } else {
                            linMailBcc.setVisibility(View.GONE);
                        }
                    }else{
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
                }else if (mWorkspaceItem.getItemType().equalsIgnoreCase("Url")) {
                    linFileDetails.setVisibility(View.GONE);
                    linMailDetails.setVisibility(View.GONE);
                    linMessageDetails.setVisibility(View.VISIBLE);
                    if (mWorkspaceItem.getCreatedBy().getDisplayName() != null && mWorkspaceItem.getCreatedBy().getDisplayName().trim().length() > 0) {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getDisplayName());
                    } else {
                        lblMessageFromVal.setText(mWorkspaceItem.getCreatedBy().getEmailId());
                    }
                    // Url items share the message section with Message items and additionally show
                    // the item title.
                    lblMessageTitleVal.setText(mWorkspaceItem.getTitle());
                }
                // Called only after the labels are filled; the request needs wsItemId and
                // mPreferenceHelper, which are set earlier in this method.
                getItemLog();
            }
        }catch (DAOException d){
            d.printStackTrace();
        } catch(Exception e){
            Log.e(TAG, "Failed to show workspace item info", e);
        }
    }

    /**
     * Runs on the UI thread once the log list arrives. The seen area appears only when the item's
     * creator user id matches, ignoring case, the logged-in user id stored in preferences. Any
     * exception, such as a null creator or user id, is caught and printed, leaving the sections as
     * they were.
     */
    private void setUpReadDeliveredView(){
        try {
            if (mWorkspaceItem.getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                llSeen.setVisibility(View.VISIBLE);
                boolean isDelieveredToAny = false;
                boolean isReadByAny = false;
                String wsUserColumns = WorkspaceItemLogDAO.HT_STATUS + "," + WorkspaceItemLogDAO.HT_DELIVEREDDATE + "," + WorkspaceItemLogDAO.HT_CREATEDFOR + "," + WorkspaceItemLogDAO.HT_READDATE + "," + WorkspaceItemLogDAO.ADDEDON;
                Log.d("droid", "wsItemId :::: my is" + wsItemId);
                Log.d(TAG, "query start ");
                ArrayList<CreatedBy> mWsUsers = new ArrayList<>();
                for (int i = 0; i < mWsLogList.size(); i++) {
                    mWsUsers.add(mWsLogList.get(i).getReceiver());
                }
                // An empty log shows only the outer seen container. Otherwise each entry's status
                // is checked case-insensitively. For statuses "Read" and "Sent", isReadByAny
                // becomes true and isDelieveredToAny stays false, so only the seen header and
                // details appear.
                if (mWsLogList.size() > 0) {
                    for(int i=0;i< mWsLogList.size();i++){
                        if(mWsLogList.get(i).getStatus().equalsIgnoreCase("Delivered")){
                            isDelieveredToAny = true;
                        }
                        if(mWsLogList.get(i).getStatus().equalsIgnoreCase("Read")){
                            isReadByAny = true;
                        }
                    }
                    Log.d("droid", "mWsLogList.size() ::::: " + mWsLogList.size());
                    // At least one "Read" entry reveals the seen header and its detail area.
                    if (isReadByAny) {
                        llSeenHeader.setVisibility(View.VISIBLE);
                        llSeenDetails.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mWsLogList.size(); i++) {
                            if(mWsLogList.get(i).getStatus().equalsIgnoreCase("Read")){
                            }
                        }

                    }
                    // At least one "Delivered" entry reveals the delivered header and its detail
                    // area, independently of the read case, so both can show at once.
                    if (isDelieveredToAny) {
                        llDeliverHeader.setVisibility(View.VISIBLE);
                        llDeliveredDetails.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mWsLogList.size(); i++) {
                            if(mWsLogList.get(i).getStatus().equalsIgnoreCase("Delivered")){
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only runs the request when the shared network flag reports a connection; otherwise it shows
     * a toast and makes no retry, so the seen and delivered sections stay hidden.
     */
    private void getItemLog() {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

            // Builds an HTTPS URL on the configured log host with path
            // alsalix_client_api/workspace/getwsitemlogs/{id}, and also sends the same id as a
            // query parameter.
            HttpUrl url = new HttpUrl.Builder()
                    .scheme("https")
                    .host(AlsalixValues.Web.WsItemLogs.URL_LOGS)
                    .addPathSegment("alsalix_client_api")
                    .addPathSegment("workspace")
                    .addPathSegment("getwsitemlogs")
                    .addPathSegment(wsItemId)
                    .addQueryParameter(AlsalixValues.Web.WsItemLogs.WS_ITEM_ID,wsItemId)
                    .build();
            // A GET request carrying the stored session token in a "tokenId" header.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("tokenId",mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                    .get()
                    .build();
            // enqueue returns at once and OkHttp calls back on its own worker thread, which is why
            // any view changes are posted to the UI thread below. On failure the error is only
            // printed.
            SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            // Parses the whole body stream into a list of log models and replaces
                            // mWsLogList. A JSON null body yields null, which the check inside the
                            // runnable guards against.
                            mWsLogList = gson.fromJson(response.body().charStream(), new TypeToken<ArrayList<WorkspaceItemLogModel>>() {}.getType());
                            // getActivity() returns null if the fragment was detached before the
                            // reply arrived; the resulting exception is caught below and the
                            // update is dropped.
                            getActivity().runOnUiThread ( new Runnable() {
                                public void run() {
                                    if(mWsLogList != null)
                                     setUpReadDeliveredView();

                                }
                            });


                        } catch (JsonSyntaxException s) {
                            s.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Closes the response whether or not it succeeded; parsing has already
                    // consumed the body by this point, so the posted runnable only reads the
                    // parsed list.
                    if (response != null) response.close();
                }
            });
        } else {
            // Toast shown when the network flag is false, ending the flow without a log request.
            Methods.longToast("Network connection failed!", getActivity());
        }
    }
}
