/*
 * Downloads a plain file, workspace file or mail attachment, opens it in a viewer, and then
 * records the download as a queued operation. The constructor that matches the content parses the
 * operation's JSON into that kind of model. The operation name ("DownloadFile",
 * "WorkspaceFileDownload" or "attachmentDownload") selects the OperationQueueMethods action run in
 * doInBackground and the saved path built in openFileIntent, so the name must agree with the
 * constructor used. onPostExecute closes the progress dialog shown in onPreExecute and starts a
 * view intent for the file. It then stores the operation in the queue table and starts the queue
 * runner when a network is available.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.io.File;
import java.io.IOException;

/**
 * DownloadDirectFileAsyncTask
 *
 * This DownloadDirectFileAsyncTask class is an Asynchronous task
 * that downloads a File, Workspace file or attachment into the local files storage
 * of the application. This task also creates a Intent to open that
 * particular File using the intent.
 */

public class DownloadDirectFileAsyncTask extends AsyncTask<String, Void, Void> {

    private OperationQueueModel mOperationQueueModel;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * These three are parsed from the operation's JSON, and each constructor sets only one of
     * them. They supply the name or file id that openFileIntent uses to build the path.
     */
    private FileModel opString;
    private WorkspaceItemModel mOPWSmodel;
    private MailAttachmentModel mOPAttcModel;
    private WorkspaceItemModel mWsItemModel;
    /**
     * These three are the caller's models, and again each constructor sets only one. Only
     * mFileModel is read, for its offline flag.
     */
    private FileModel mFileModel;
    private MailAttachmentModel mMailAttcModel;
    private Gson gson;
    private Context mContext;

    /**
     * For plain files the operation's JSON must describe a FileModel, since opString's name later
     * forms the saved path.
     */
    public DownloadDirectFileAsyncTask(Context context, OperationQueueModel model, FileModel fileModel) {
        mContext = context;
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueModel = model;
        gson = new Gson();
        opString = gson.fromJson(model.getJsonString(), FileModel.class);
        mOperationQueueDAO = new OperationQueueDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mFileModel = new FileModel();
        mFileModel = fileModel;
    }

    /**
     * For workspace items mOPWSmodel supplies the file id, extension and type used for the path
     * and the MIME type.
     */
    public DownloadDirectFileAsyncTask(Context context, OperationQueueModel model, WorkspaceItemModel workspaceItemModel) {
        mContext = context;
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueModel = model;
        gson = new Gson();
        mOPWSmodel = gson.fromJson(model.getJsonString(), WorkspaceItemModel.class);
        mOperationQueueDAO = new OperationQueueDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mWsItemModel = new WorkspaceItemModel();
        mWsItemModel = workspaceItemModel;

    }

    //for attachment direct file download
    public DownloadDirectFileAsyncTask(Context context, OperationQueueModel model, MailAttachmentModel mailAttachmentModel) {
        mContext = context;
        mOperationQueueModel = new OperationQueueModel();
        mOperationQueueModel = model;
        gson = new Gson();
        mOperationQueueDAO = new OperationQueueDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mOPAttcModel = gson.fromJson(model.getJsonString(), MailAttachmentModel.class);
        mMailAttcModel = new MailAttachmentModel();
        mMailAttcModel = mailAttachmentModel;

    }

    @Override
    protected void onPreExecute() {
        // The dialog stays up until onPostExecute closes it, which spans the synchronous download.
        Methods.showProgressDialog(mContext, true);
    }

    @Override
    protected Void doInBackground(String... params) {
        // The download runs synchronously on the worker thread. Unrecognised operation names do
        // nothing, and the file is still opened afterwards. The queue's shared state must be set
        // up before its actions run (as the queue task does), with the application's context.
        OperationQueueMethods.init(mContext.getApplicationContext());
        if (mOperationQueueModel.getOperationName().equalsIgnoreCase("DownloadFile")) {
            OperationQueueMethods.downloadFileAction(mOperationQueueModel);
        } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("WorkspaceFileDownload")) {
            OperationQueueMethods.workspacedownloadFileAction(mOperationQueueModel);
        } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("attachmentDownload")) {
            OperationQueueMethods.attachmentDownloadAction(mOperationQueueModel);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Methods.closeProgressDialog();
        // The file is opened before the operation is queued. openFileIntent catches its own
        // exceptions, so a failure to open it does not skip the queue step.
        openFileIntent();
        try {
            if (mOperationQueueModel.getOperationName().equalsIgnoreCase("DownloadFile")) {
                // A plain file is queued only when it is not marked available offline. Workspace
                // files and attachments are always queued.
                if (!mFileModel.isAvailOffline()) {
                    mOperationQueueDAO.create(mOperationQueueModel);
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        // executeOnExecutor with the thread pool lets the queue runner start
                        // without waiting behind tasks on AsyncTask's default serial executor.
                        new CallOperationQueueAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("WorkspaceFileDownload")) {
                mOperationQueueDAO.create(mOperationQueueModel);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    new CallOperationQueueAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("attachmentDownload")) {
                mOperationQueueDAO.create(mOperationQueueModel);
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    new CallOperationQueueAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (DAOException e1) {
            e1.printStackTrace();

        } catch (Exception e) {
        }
    }

    private void openFileIntent() {
        Intent intent;
        Uri uri;
        File file;
        String type;
        String fileType = "";
        try {
            System.gc();
            intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK allows the viewer to be started from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);

            if (mOperationQueueModel.getOperationName().equalsIgnoreCase("DownloadFile")) {
                // Plain files sit directly in the saved-files folder under their own name, for
                // example FULLPATHSAVEDFILES/report.pdf for a file named "report.pdf".
                file = savedFile(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + opString.getName());
                uri = Uri.fromFile(file);
                type = getMimeType(uri.toString());
                intent.setDataAndType(uri, type);

            } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("WorkspaceFileDownload")) {
                // The extension is preferred for choosing the MIME type, and the file type is used
                // when the extension is null or empty.
                if(mOPWSmodel.getFile().getFileExt() != null && !mOPWSmodel.getFile().getFileExt().equals("")) {
                   fileType = mOPWSmodel.getFile().getFileExt();
                } else {
                    fileType = mOPWSmodel.getFile().getFileType();
                }
                // Image files are stored under cache by file id alone. Other files add "." plus
                // the extension, so file id "42" with extension "pdf" gives cache/42.pdf.
                if (mOPWSmodel.getFile().getFileType().equalsIgnoreCase("image")) {
                    String filePath = AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator
                            + "cache" + File.separator + mOPWSmodel.getFile().getFileId();
                    file = savedFile(filePath);
                } else {
                    file = savedFile(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator
                            + "cache" + File.separator + mOPWSmodel.getFile().getFileId() + "." + mOPWSmodel.getFile().getFileExt());
                }
                uri = Uri.fromFile(file);
                // Unlike the other two branches, the MIME type here comes from
                // Methods.getDataAndType with fileType, not from the URI.
                intent.setDataAndType(uri, Methods.getDataAndType(fileType));

            } else if (mOperationQueueModel.getOperationName().equalsIgnoreCase("attachmentDownload")) {
                file = savedFile(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + mOPAttcModel.getName());
                uri = Uri.fromFile(file);
                type = getMimeType(uri.toString());
                intent.setDataAndType(uri, type);

            }
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can open the file's type.
            Methods.longToast(mContext.getResources().getString(R.string.err_cannot_display_file), mContext);

        } catch (Exception e) {
        }
    }

    /**
     * Resolves the path canonically, so ".." segments are judged by where they really lead. For
     * example, a name of "../x.pdf" resolves one level above the saved folder and is rejected.
     * openFileIntent's generic catch swallows that IOException, so no viewer starts.
     */
    private File savedFile(String path) throws IOException {
        File file = new File(path);
        String basePath = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES).getCanonicalPath();
        // The separator is appended so that a sibling folder whose name begins with the same text,
        // such as the base name followed by "Old", fails the prefix test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("File is outside the saved files folder");
        }
        return file;
    }

    /**
     * Takes the extension from the file URI and looks it up in Android's MIME map. For example,
     * ".../Report.PDF" gives "PDF", which is lowercased to "pdf" and maps to "application/pdf".
     */
    private String getMimeType(String url) {
        String ext, type = null;
        ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String extension = ext.toLowerCase();
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
