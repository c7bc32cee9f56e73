package com.alsalix.android.Fragments.Workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.DownloadDirectFileAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.FileOpen;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one workspace's items. It adds photos or picked files as local items, collapses the
 * reveal menu, and opens mail, file or link items when they are clicked.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    public static EmojiconEditText txtMessage;
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();
    FrameLayout fl_root;
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private File mCurrentPhotoPath;
    View mCustomView;
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    private FileModel mFileModel;
    private OperationQueueModel mOperationQueueModel;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private WorkspaceModel mWorkspaceModel;
    DisplayImageOptions options;
    LinearLayout reveal_items;
    private String workspaceID;
    boolean hidden = true;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver workpsaceImageChange;

    /**
     * Offers a camera photo (request code 14) or a file picker (request code 13). onActivityResult
     * tells the two results apart by these codes.
     */
    private void openFileChooserIntent() {
        final CharSequence[] options = {"Take Photo", "Choose Existing File"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by its label text, so renaming an entry in the options
                // array means changing the matching equals() check too.
                if (options[which].equals("Take Photo")) {
                    Calendar cal = Calendar.getInstance();
                    Intent i;
                    File storageDir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/" + "Offline");
                    if (!storageDir.exists())
                        //noinspection ResultOfMethodCallIgnored
                        storageDir.mkdirs();
                    // The photo is named after the current time in milliseconds, e.g.
                    // 1234567890123.jpg. If that file already exists it is deleted and created
                    // again, so the camera writes into an empty file.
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
                    // The path is kept in a field because the result for code 14 reads the photo
                    // from here, not from the returned Intent.
                    mCurrentPhotoPath =file;
                    i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    startActivityForResult(i, 14);
                } else if (options[which].equals("Choose Existing File")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // If no activity can handle this intent, a dialog is shown instead of
                        // starting it. Starting an intent with no handler would throw
                        // ActivityNotFoundException.
                        intent.setType("file/*");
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.alsalix.android.Utils.Log.i(TAG, "onActivityResult: requestCode::" + requestCode + " Result code::" + resultCode);
        // Result code 3 on request 11 closes this screen. Codes 13 and 14 match the picker and
        // camera requests in openFileChooserIntent.
        if (requestCode == 11 && resultCode == 3) {
            getActivity().onBackPressed();
        }else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            try {
                // Any failure in the picked-file path, such as null data or an unresolved path, is
                // caught and only printed, so nothing gets added.
                Uri uri = data.getData();
                String path = Methods.getPath(getActivity(), uri);
                File inputFile = Methods.copyFileToOfflineFolder(new File(path));
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            try {
                // The photo is copied into the offline folder first, and the copy is what gets
                // added to the list.
                File inputFile = Methods.copyFileToOfflineFolder(mCurrentPhotoPath);
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a local WorkspaceItemModel for the file, saves it through the DAO, appends it to the
     * complete list and refreshes the UI. When jsonObjectResponse is null, the blob name,
     * container name, file id and item id all fall back to the plain filename.
     */
    public void addFileToList(File  inputFile,JSONObject jsonObjectResponse) {
        WorkspaceItemModel mWorkspaceItemModel = new WorkspaceItemModel();
        Uri selectedUri = Uri.fromFile(inputFile);
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        String filename = inputFile.getName();
        // A double in [0, 10) turned into text, e.g. "7.318...". It is used as the wsItemId.
        String randomNo = String.valueOf(Math.random() * 10);
        // The length is cast to int, so files over 2,147,483,647 bytes wrap to a negative value.
        int fileLength = (int) inputFile.length();
        // The extension is the text after the last dot: "a.tar.gz" gives "gz". A name with no dot
        // gives the whole name, so "report" gives "report".
        String[] filenameArray = filename.split("\\.");
        //noinspection UnnecessaryLocalVariable
        String extension = filenameArray[filenameArray.length - 1];
        String fileType = Methods.getFileTypeFromExt(extension);
        String filePath = "file://" + inputFile.getAbsolutePath();
        AuthenticationLoginModel authModel = new AuthenticationLoginModel();
        // If the lookup throws, authModel stays the empty model created above.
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
        // With no display name, the name falls back to the user name before "@", e.g. "jane@host"
        // gives "jane". This needs the user name to contain "@". Otherwise indexOf returns -1 and
        // substring throws.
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
        // The snippet holds the file size in bytes as text.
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
        // A new local item starts as pending for both upload and action, and is already marked as
        // read.
        mWorkspaceItemModel.setActionCompletedStatus("Pending");
        mWorkspaceItemModel.setUploadStatus("Pending");
        mWorkspaceItemModel.setReceiverStatus("Read");
        mWorkspaceItemModel.setGetByChange(1);
        try {
            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // The complete list is changed first and then filtered again, so the displayed list is
        // rebuilt from it.
        mCompleteWSItemList.add(mWorkspaceItemModel);
        applyFilterToFetchedListUpdateUI(mCompleteWSItemList, true, false);
        notifySingleRead(mWorkspaceItemModel);
    }

    /**
     * This only adds the item locally with no server response, so every id falls back to the
     * filename.
     */
    public void uploadWithSasUrl(File inputFile) {
        addFileToList(inputFile,null);
    }

    public void closeReveal() {
        // For left 20 and right 420, cx is 440. The radius is the larger side, so the circle
        // covers the whole view.
        int cx = (reveal_items.getLeft() + reveal_items.getRight());
        int cy = reveal_items.getTop();
        int radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        // Before Lollipop the library animator is built opening (0 to radius) and then reversed to
        // collapse. From Lollipop on, the platform animator runs from radius to 0 directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The 800 ms duration applies only to the pre-Lollipop path. The platform animator
            // keeps its default duration.
            animator.setDuration(800);
            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // Both layouts are hidden and the flag is reset only when the animation ends.
                    // A cancelled animation leaves hidden unchanged.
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

    @Override
    public void onEmojiconBackspaceClicked(View v) {
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the emoji into the shared static message field.
        EmojiconsFragment.input(txtMessage, emojicon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered from the same LocalBroadcastManager instance they are
        // expected to be registered with.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(workpsaceImageChange);

        try {
            // Any exception here, including a null view, is caught and printed.
            mCustomView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
        int position = pos;
        // Clicks are ignored while the displayed list is null or empty.
        if (mDisplayWSItemList != null && mDisplayWSItemList.size() > 0) {
            // The item type is matched without regard to case: Mail, File or Message. Any other
            // type does nothing.
            if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("Mail")) {
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("Container", "WorkspaceItem");
                b.putString("WSID", workspaceID);
                fragmentTransactionFragment(R.id.container, 1, new WorkspaceOpenMailFragment(), true, 0, b, "workspaceItemTypeMail");
            } else if (mDisplayWSItemList.get(position).getItemType().equalsIgnoreCase("File")) {

                // The file model is always re-parsed from the item's JSON string, replacing any
                // file object the item already held.
                mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
                mFileModel = mDisplayWSItemList.get(position).getFile();
                if (mFileModel != null) {
                    // A copy in the offline folder, looked up by file name, takes priority over
                    // the cache and the network.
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
                            // Cache names are the file id alone for images and id.extension for
                            // everything else. openFileIntent builds the same path, so the two
                            // must stay in step.
                            if (mFileModel.getFileType().equalsIgnoreCase("image"))
                                fileName = mFileModel.getFileId();
                            else
                                fileName = mFileModel.getFileId() + "." + mFileModel.getFileExt();
                            final File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache", fileName);
                            // An int from 0 to 9, used as the queue entry's main id.
                            int randomNo = (int) ((Math.random() * 10));
                            Gson gson = new Gson();
                            String jsonRepresentation = gson.toJson(mDisplayWSItemList.get(position));
                            mOperationQueueModel.setOperationName("WorkspaceFileDownload");
                            mOperationQueueModel.setMainId(String.valueOf(randomNo));
                            mOperationQueueModel.setJsonString(jsonRepresentation);
                            if (mFileModel.getFileId() != null && mFileModel.getFileId().trim().length() > 0) {

                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                    if (!file.exists()) {
                                        // The limit 1073741824 is 2^30 bytes. On Wi-Fi any file up
                                        // to that size downloads. On mobile data only files up to
                                        // 5,000,000 bytes download. Anything else does nothing and
                                        // shows no message.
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
                                    // With no network, the file opens only if it is marked
                                    // available offline or is already cached. Otherwise a toast
                                    // asks the user to connect.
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
                // A message item opens only when its text is a URL. The URL is trimmed before it
                // is passed on.
                if (Methods.isUrl(mDisplayWSItemList.get(position).getMessage())) {
                    final Bundle b = new Bundle();
                    b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("URL", mDisplayWSItemList.get(position).getMessage().trim());
                    fragmentTransactionFragment(R.id.container, 1, new WorkspaceWebLinkFragment(), false, 0, b, "workspaceItemShareWithMail");
                }
            }
        }
    }

    /**
     * Opens the cached copy using the same path rule as onItemClick: file id for images,
     * id.extension otherwise. Any exception, such as no viewer app, is caught and printed.
     */
    private void openFileIntent(int position) {
        try {
            File file;
            if (mDisplayWSItemList.get(position).getFileType().equalsIgnoreCase("image")) {
                String filePath = AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache" + File.separator + mDisplayWSItemList.get(position).getFile().getFileId();
                file = new File(filePath);
            } else
                file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + File.separator + "cache" + File.separator + mDisplayWSItemList.get(position).getFile().getFileId() + "." + mDisplayWSItemList.get(position).getFile().getFileExt());
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(file);
            // The path above is built from the file object already on the item. The object is then
            // parsed again from JSON before its extension is read for the MIME type.
            mDisplayWSItemList.get(position).setFile(new Gson().fromJson(mDisplayWSItemList.get(position).getFileString(), FileModel.class));
            // The extension chooses the type. When it is null or empty, the file type is used
            // instead.
            intent.setDataAndType(data, Methods.getDataAndType(mDisplayWSItemList.get(position).getFile().getFileExt() != null && !mDisplayWSItemList.get(position).getFile().getFileExt().equals("") ? mDisplayWSItemList.get(position).getFile().getFileExt() : mDisplayWSItemList.get(position).getFile().getFileType()));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the URL has no extension or the extension is not known to MimeTypeMap. The
     * extension is lower-cased before the lookup.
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

}
