/*
 * Asks the web service to create a folder, on a background thread and using the stored session
 * token. The result goes to the user and to whichever fragment callback was supplied.
 * doInBackground builds a form from the FileUploadModel and posts it through the shared OkHttp
 * client. On HTTP 200 it passes the response body to SyncFlowMethods.saveFilesToDB; any other
 * outcome leaves a message in errorText. onPostExecute closes the progress dialog, shows either
 * that message or the success string, and then notifies the callback.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Files.FilesFragmentNew;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * CreateFolderAsyncTask
 * <p/>
 * This CreateFolderAsyncTask class is an Asynchronous task that make requests to create a new Folder in background.
 */
public class CreateFolderAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "CreateFolderAsyncTask";
    /**
     * The message that onPostExecute shows when the result string is not empty.
     */
    String errorText = "";
    private Context mContext;
    private FileUploadModel mFileUploadModel;
    String mFrom;
    /**
     * Each constructor sets only one of these two callbacks and leaves the other null, which is
     * why onPostExecute null-checks both.
     */
    private FilesFragment.FragmentCallback mFragmentCallback;
    private FilesFragmentNew.FragmentCallback mFragmentCallbackNew;
    private Gson gson;
    private PreferenceHelper mPreferenceHelper;

    /**
     * Constructor for FilesFragment callers. mFrom is compared in onPostExecute and decides
     * whether the callback is notified.
     */
    public CreateFolderAsyncTask(Context c, FileUploadModel fileUploadModel, String from, FilesFragment.FragmentCallback fragmentCallback) {
        mPreferenceHelper = new PreferenceHelper(c);
        mContext = c;
        gson = new Gson();
        // The new instance is replaced at once by the argument, so the task works on the caller's
        // model.
        mFileUploadModel = new FileUploadModel();
        mFileUploadModel = fileUploadModel;
        mFrom = from;
        mFragmentCallback=fragmentCallback;
    }
    //for new files
    public CreateFolderAsyncTask(Context c, FileUploadModel fileUploadModel, String from, FilesFragmentNew.FragmentCallback fragmentCallback) {
        mPreferenceHelper = new PreferenceHelper(c);
        mContext = c;
        gson = new Gson();
        mFileUploadModel = new FileUploadModel();
        mFileUploadModel = fileUploadModel;
        mFrom = from;
        mFragmentCallbackNew=fragmentCallback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // An empty result is read by onPostExecute as success. Every path that does not create the
        // folder makes it non-empty.
        String returnValue = "";
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                // The model's file URL field is sent as the folder name, and the parent folder id
                // places the new folder.
                RequestBody formBody = new FormBody.Builder()
                        .add(AlsalixValues.Web.CreateFolderService.NAME, mFileUploadModel.getFileUrl())
                        .add(AlsalixValues.Web.CreateFolderService.SERVICEACCOUNTID, mFileUploadModel.getServiceAccountId())
                        .add(AlsalixValues.Web.CreateFolderService.PARENTFOLDERID, mFileUploadModel.getServiceParentFolderId())
                        .build();
                // The session token saved at login goes in the tokenId header.
                Request request = new Request.Builder()
                        .url(AlsalixValues.Web.CreateFolderService.SERVICE_URL)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .post(formBody)
                        .build();
                // execute() blocks the worker thread until the response arrives. Network failures
                // land in the catch below as the generic error.
                Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
                if (response.code() != 200) {
                    // The generic message and "Error" are set first, so status codes not matched
                    // below, including 414, still report failure.
                    errorText = "Failed to create folder.";
                    returnValue = "Error";
                    // A non-200 body must be JSON with a status code. A parse failure is caught
                    // below and reported as an error.
                    JSONObject obj = new JSONObject(response.body().string());
                    if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                        // On 414 session renewal starts, and the result reports an error.
                        new SessionTokenExpiredAsyncTask(mContext).execute();
                    } else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 404) {
                        errorText = "Failed to create folder, because parent folder doesnt exist.";
                        returnValue = "Error";
                    } else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 410) {
                        errorText = "The folder already exists.";
                        returnValue = "Error";
                    }
                } else {
                    // Nothing is assigned on success, so the result stays "" and onPostExecute
                    // shows the success toast. If saveFilesToDB throws, the catch turns this into
                    // the generic error.
                    SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, null,false);
                }
            } else {
                errorText = "Failed to create folder, no network connection.";
                returnValue = "Error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorText = "Failed to create folder.";
            returnValue = "Error";
        }
        return returnValue;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Methods.closeProgressDialog();
        Log.d(TAG, "onPostExecute: result " + result);
        // For example, "Error" trims to length 5 and shows errorText, while "" shows the success
        // string.
        if (result.trim().length() > 0) {
            Methods.longToast(errorText, mContext);
        } else {
            Methods.longToast(mContext.getString(R.string.folder_created_successfully), mContext);
        }
        // mFrom decides whether the callback hears about completion; any other value notifies none.
        if (mFrom.equalsIgnoreCase("CreateFolderStepOne")) {
            if(mFragmentCallback!=null) mFragmentCallback.onTaskDone(0);
            if(mFragmentCallbackNew!=null) mFragmentCallbackNew.onTaskDone(0);
        }
        else if(mFrom.equalsIgnoreCase("FilesActivity")){
            if(mFragmentCallback!=null) mFragmentCallback.onTaskDone(0);
            if(mFragmentCallbackNew!=null) mFragmentCallbackNew.onTaskDone(0);
        }
    }
}
