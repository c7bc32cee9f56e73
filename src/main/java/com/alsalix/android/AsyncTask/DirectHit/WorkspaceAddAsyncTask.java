/*
 * Creates a workspace on the server and then attaches any mails and files queued for it. The
 * constructor reads the draft workspace fields from preferences. doInBackground builds a JSON
 * request from them and POSTs it, reducing the outcome to a string: a body, the "Error404" marker,
 * null or empty. onPostExecute sorts that string into error toasts, session expiry or success. On
 * success it saves the returned workspace, starts an image upload, queues one "WorkspaceItemAdd"
 * operation per stored mail and file id, and reports the result through the fragment callback.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Workspace.WorkspaceAddPeopleFragment;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Model.WorkspaceReqModel;
import com.alsalix.android.Model.WorkspaceTypeModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on AsyncTask threads: the HTTP call happens off the main thread, and the result handling,
 * database writes and toasts happen in onPostExecute on the main thread.
 */
public class WorkspaceAddAsyncTask extends AsyncTask<Void, Void, String> {


    private Context mContext;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Raw preference strings captured once at construction; the users and attributes strings hold
     * JSON arrays, and the keywords string is comma separated.
     */
    private String workspaceName, keyWorkList, usersList, mAttrList, mWSType;
    private WorkspaceModel mWorkspaceModel;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private WorkspaceReqModel mReqModel;
    private WorkspaceItemModel mWorkspaceItemModel;
    private WorkspaceItemReqModel mWorkspaceItemReqModel;
    private Gson gson;
    private FileModel mFileModel;
    private MailModel mMailModel;
    private OperationQueueModel mOperationQueueModel;
    private OperationQueueDAO mOperationQueueDAO;
    private FileDAO mFileDAO;
    private MailDAO mMailDAO;
    /**
     * Id lists are rebuilt from comma-separated preference strings each time an add method runs.
     */
    private ArrayList<String> mFileIDlist;
    private ArrayList<String> mMailIDlist;
    private ArrayList<MailModel> mMailList;
    /**
     * Receives onTaskDone(0) after a server error response and onTaskDone(1) after a successful
     * create.
     */
    private WorkspaceAddPeopleFragment.FragmentCallback mFragmentCallback;

    /**
     * The preferences must already hold the draft workspace values when the task is built, because
     * later changes to them are not seen by this instance.
     */
    public WorkspaceAddAsyncTask(Context context,
                                 WorkspaceAddPeopleFragment.FragmentCallback fragmentCallback) {
        this.mContext = context;
        mPreferenceHelper = new PreferenceHelper(mContext);
        mWorkspaceDAO = new WorkspaceDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
        mWorkspaceModel = new WorkspaceModel();
        workspaceName = mPreferenceHelper.getString("WorkspaceName");
        keyWorkList = mPreferenceHelper.getString("WorkspaceKeywordList");
        usersList = mPreferenceHelper.getString("WorkspaceUsersList");
        mAttrList = mPreferenceHelper.getString("WorkspaceAttributesList");
        mWSType = mPreferenceHelper.getString("workspaceType");
        mFragmentCallback = fragmentCallback;
    }

    @Override
    protected String doInBackground(Void... params) {

        // Stays "" when a caught exception does not reset it, and onPostExecute treats that as a
        // creation failure rather than a connection failure.
        String respText = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            mReqModel = new WorkspaceReqModel();
            gson = new Gson();
            mReqModel.setName(workspaceName);
            // Keywords "a,b" become ["a","b"], while an empty string becomes a single empty
            // keyword [""].
            mReqModel.setKeywords(Arrays.asList(keyWorkList.split(",")));
            mReqModel.setType(mWSType);
            CreatedBy1 createdBy = new CreatedBy1();
            createdBy.setUserId(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
            mReqModel.setCreatedBy(createdBy);
            // TypeToken keeps the generic element type that erasure would otherwise drop, so Gson
            // builds CreatedBy1 objects rather than generic maps.
            Type type = new TypeToken<List<CreatedBy1>>() {
            }.getType();
            ArrayList<CreatedBy1> usersList1 = gson.fromJson(usersList, type);
            mReqModel.setUsers(usersList1);
            Type type1 = new TypeToken<List<WorkspaceTypeModel.WorkspaceTypeAttrModel>>() {
            }.getType();
            ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> attributesList = gson.fromJson(mAttrList, type1);
            mReqModel.setAttributes(attributesList);
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPostReq = new HttpPost(AlsalixValues.Web.WorkspaceAddService.SERVICE_URL);
            // The session token is sent as a custom header; a server status code of 414 in the
            // reply later starts SessionTokenExpiredAsyncTask.
            httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
            String jsonString = gson.toJson(mReqModel);
            // Re-parsing the Gson output with org.json makes the body a JSON object; a
            // JSONException here skips the request and leaves respText "".
            JSONObject obj = new JSONObject(jsonString);
            StringEntity se = new StringEntity(obj.toString(), "UTF-8");
            se.setContentType(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
            httpPostReq.setEntity(se);
            HttpResponse resp = httpClient.execute(httpPostReq, localContext);
            // Only 404 gets a fixed marker; any other non-200 body is passed through so
            // onPostExecute can read the server's status code and message from it.
            if (resp.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = resp.getEntity();
                respText = EntityUtils.toString(entity);
            } else if (resp.getStatusLine().getStatusCode() == 404) {
                respText = "Error404";
            } else {
                HttpEntity entity = resp.getEntity();
                respText = EntityUtils.toString(entity);
            }
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            respText = null;
        } catch (SocketTimeoutException e) {
            respText = null;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            respText = null;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions, so the client's connections are released
            // once per task.
            httpClient.getConnectionManager().shutdown();
        }


        return respText;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        WorkspaceModel myClass;

        // The branches are tried in order: null means no connection, empty means failure, and then
        // non-empty text is checked for the 404 marker, an error status, or a JSON body.
        if (result == null) {
            Methods.longToast(mContext.getResources().getString
                    (R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
        } else if (result.trim().length() == 0) {
            Methods.longToast(mContext.getResources().getString
                    (R.string.err_cannot_create_workspace_please_try_again_later), mContext);
        }  else if (result != null && result.trim().length() > 0) {

            if (result.equalsIgnoreCase("Error404")) {
                Methods.longToast(mContext.getResources().getString
                        (R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
            }  else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // If the body cannot be parsed here, the catch only logs, and onTaskDone(0) is
                    // not called.
                    if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                        new SessionTokenExpiredAsyncTask(mContext).execute();
                    } else {
                        Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                    }
                    mFragmentCallback.onTaskDone(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (String.valueOf(result.charAt(0)).equalsIgnoreCase("{")
                    || String.valueOf(result.charAt(0)).equalsIgnoreCase("[")) {
                myClass= gson.fromJson(result, WorkspaceModel.class);
                try {
                    // The workspace must be saved before the add methods run, because
                    // addFileItemToWorkspace reads its request wsId back from this stored row.
                    SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);

                    // The image upload runs as its own task with the new workspace id,
                    // independently of the item additions below.
                    if(mPreferenceHelper.getString("WorkspaceImage")!=null){

                        new WorkspaceAddImageAsyncTask(mContext,myClass.getWsId()).execute();
                    }

                    // Mails are handled before files, and each add method clears its own
                    // preference key when its loop ends.
                    if(mPreferenceHelper.getString("workspaceItemMail")!=null
                            && mPreferenceHelper.getString("workspaceItemMail").trim().length()>0){
                        addMailItemToWorkspace(myClass.getWsId());
                    }

                    if(mPreferenceHelper.getString("workspaceItemFile")!=null
                            && mPreferenceHelper.getString("workspaceItemFile").trim().length()>0){
                        addFileItemToWorkspace(myClass.getWsId());
                    }
                    // Only the name and keyword drafts are reset here; the users, attributes and
                    // type preferences keep their values.
                    mFragmentCallback.onTaskDone(1);
                    mPreferenceHelper.addString("WorkspaceName", "");
                    mPreferenceHelper.addString("WorkspaceKeywordList", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Methods.longToast(mContext.getResources().getString
                        (R.string.err_cannot_create_workspace_please_try_again_later), mContext);
            }
        }
        // Closes the progress dialog on every branch, including ones whose parsing failed inside a
        // try.
        Methods.closeProgressDialog();
    }

    /**
     * Adds each file id from the "workspaceItemFile" preference to the workspace in two steps: a
     * local row marked Pending, and a queued server request sharing the same generated id.
     */
    private void addFileItemToWorkspace(String mWorkspaceID) {
        try{
            AuthenticationLoginModel authModel = new AuthenticationLoginModel();
            AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            authModel = authDAO.getFirstRowData();
            // Loads the workspace row written by saveWorkspaceToDB; its wsId is used in the queued
            // requests.
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWorkspaceID);
            CreatedBy1 createdBy = new CreatedBy1();
            if(authModel.getDisplayName()!=null && authModel.getDisplayName().trim().length()>0){
                createdBy.setDisplayName(authModel.getDisplayName());
            }else{
                // Falls back to the part of the username before "@"; with no "@", indexOf returns
                // -1, substring throws, and the silent catch skips all items without clearing the
                // preference.
                createdBy.setDisplayName(authModel.getUserName().substring(0,authModel.getUserName().trim().indexOf("@")));
            }
            createdBy.setEmailId(authModel.getUserName());
            createdBy.setPhotoUrl(authModel.getPhotoUrl());
            createdBy.setUserId(authModel.getUserId());

            String commaSeperatedFiles = mPreferenceHelper.getString("workspaceItemFile");
            mFileIDlist = new ArrayList<>();
            mFileDAO = new FileDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            mWorkspaceItemModel = new WorkspaceItemModel();
            mWorkspaceItemDAO = new WorkspaceItemDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            mOperationQueueDAO = new OperationQueueDAO(mContext,
                    DbHelper.getInstance(mContext).getSQLiteDatabase());
            mOperationQueueModel = new OperationQueueModel();

            // An empty preference still splits to [""], so the loop runs once with an empty file
            // id.
            if(commaSeperatedFiles!=null){
                mFileIDlist = new ArrayList<>(Arrays.asList(commaSeperatedFiles.split(",")));
            }
            for(int i=0; i<mFileIDlist.size(); i++){

                // Produces a decimal string in the range 0 to 10, used both as the local wsItemId
                // and as the queue entry's main id, so the pending row and its queued request
                // share one key.
                String randomNo = String.valueOf(Math.random()*10);
                FileModel model = mFileDAO.
                        findFirstByField(FileDAO.FILEID, mFileIDlist.get(i));

                // The single mWorkspaceItemModel instance is reused for every file, and each pass
                // overwrites its fields before createOrUpdate.
                mWorkspaceItemModel.setFile(model);
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceID);
                mWorkspaceItemModel.setCreatedBy(createdBy);
                mWorkspaceItemModel.setItemType("File");
                // For files, the snippet shown is the file length turned into text.
                mWorkspaceItemModel.setSnippet(String.valueOf(model.getLength()));
                mWorkspaceItemModel.setTitle(model.getName());
                mWorkspaceItemModel.setWsItemId(randomNo);
                mWorkspaceItemModel.setItemId(model.getFileId());
                mWorkspaceItemModel.setFileType(model.getFileType());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setActionCompletedStatus("Pending");
                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

                WorkspaceItemReqModel reqModel = new WorkspaceItemReqModel();
                reqModel.setItemType("File");
                reqModel.setWsId(mWorkspaceModel.getWsId());
                reqModel.setCreatedBy(createdBy);
                reqModel.setWsItemId(randomNo);
                reqModel.setItemId(model.getFileId());
                reqModel.setTitle(model.getName());
                reqModel.setSnippet(String.valueOf(model.getLength()));
                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                String jsonString = gson.toJson(reqModel);
                mOperationQueueModel.setMainId(randomNo);
                mOperationQueueModel.setJsonString(jsonString);
                // The queued JSON holds only the request fields, not the local-only ones such as
                // timestamp, file type or the Pending status.
                mOperationQueueDAO.create(mOperationQueueModel);

                // When the network is available, a queue-processing task is started for each item
                // added, not once after the loop.
                if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){
                    new CallOperationQueueAsyncTask(mContext).execute();
                }
            }
            // Reached only if every item succeeded; any exception jumps past it and leaves the
            // preference set.
            mPreferenceHelper.addString("workspaceItemFile","");
        } catch (DAOException e) {
            e.printStackTrace();
        }catch (Exception e){
        }
    }

    /**
     * Does the same for mail ids from "workspaceItemMail", with snippet and title taken from the
     * stored mail instead of file length and name.
     */
    private void addMailItemToWorkspace(String mWorkspaceID) {
        try{
            AuthenticationLoginModel authModel = new AuthenticationLoginModel();
            AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            authModel = authDAO.getFirstRowData();
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mWorkspaceID);
            CreatedBy1 createdBy = new CreatedBy1();
            if(authModel.getDisplayName()!=null && authModel.getDisplayName().trim().length()>0){
                createdBy.setDisplayName(authModel.getDisplayName());
            }else{
                createdBy.setDisplayName(authModel.getUserName().substring(0, authModel.getUserName().trim().indexOf("@")));
            }
            createdBy.setEmailId(authModel.getUserName());
            createdBy.setPhotoUrl(authModel.getPhotoUrl());
            createdBy.setUserId(authModel.getUserId());

            String commaSeperatedMails = mPreferenceHelper.getString("workspaceItemMail");
            mMailIDlist = new ArrayList<>();
            mMailDAO = new MailDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            mWorkspaceItemModel = new WorkspaceItemModel();
            mWorkspaceItemDAO = new WorkspaceItemDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            mOperationQueueDAO = new OperationQueueDAO(mContext,
                    DbHelper.getInstance(mContext).getSQLiteDatabase());
            mOperationQueueModel = new OperationQueueModel();

            if(commaSeperatedMails!=null){
                mMailIDlist = new ArrayList<>(Arrays.asList(commaSeperatedMails.split(",")));
            }
            for(int i=0; i<mMailIDlist.size(); i++){

                String randomNo = String.valueOf(Math.random()*10);
                MailModel model = mMailDAO.
                        findFirstByField(MailDAO.MAILID, mMailIDlist.get(i));
                mWorkspaceItemModel.setMail(model);
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceID);
                mWorkspaceItemModel.setCreatedBy(createdBy);
                mWorkspaceItemModel.setItemType("Mail");
                mWorkspaceItemModel.setSnippet(model.getSnippet());
                mWorkspaceItemModel.setTitle(model.getSubject());
                mWorkspaceItemModel.setWsItemId(randomNo);
                mWorkspaceItemModel.setItemId(model.getMailId());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setActionCompletedStatus("Pending");
                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

                WorkspaceItemReqModel reqModel = new WorkspaceItemReqModel();
                reqModel.setItemId(model.getMailId());
                reqModel.setItemType("Mail");
                // Unlike the file path, wsId comes straight from the parameter, so the lookup
                // above only affects mWorkspaceModel.
                reqModel.setWsId(mWorkspaceID);
                reqModel.setCreatedBy(createdBy);
                reqModel.setSnippet(model.getSnippet());
                reqModel.setWsItemId(randomNo);
                reqModel.setTitle(model.getSubject());
                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                String jsonString = gson.toJson(reqModel);
                mOperationQueueModel.setMainId(randomNo);
                mOperationQueueModel.setJsonString(jsonString);
                mOperationQueueDAO.create(mOperationQueueModel);

                if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){
                    new CallOperationQueueAsyncTask(mContext).execute();
                }
            }
            // Clearing the key stops later runs from adding the same mails again.
            mPreferenceHelper.addString("workspaceItemMail","");
        } catch (DAOException e) {
            e.printStackTrace();
        }catch (Exception e){
        }
    }
}
