/*
 * Shows a full-screen list of the locally stored workspaces and, when one is tapped, adds the file
 * or files whose ids came in the "ShareFileIDtoWS" argument to that workspace. onCreateDialog
 * builds the DAOs, fills the list through initiaize and addDataToList, then reads the id argument.
 * onItemClick splits the ids, loads each file and passes every non-folder file to fileAddingLogic.
 * For each file not already in the chosen workspace, fileAddingLogic writes a pending workspace
 * item row, queues a "WorkspaceItemAdd" operation holding the request as JSON, and starts the
 * queue task when the network is up. The nested adapter draws each workspace row and names chat
 * workspaces after the other member.
 */
package com.alsalix.android.Fragments.Files;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This dailog holds Share file to workspace using file id
 */

public class ShareFileToWorkspaceItemDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    //Declarations
    private FileDAO mFileDAO;
    /**
     * Holds the file being shared; onItemClick reassigns it for each id, and fileAddingLogic reads
     * this field directly, so it must be set before that call.
     */
    private FileModel mFileModel;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * One instance is reused for every file added during a tap; each add sets again every field it
     * writes before createOrUpdate stores it.
     */
    private WorkspaceItemModel mWorkspaceItemModel;
    private WorkspaceDAO mWorkspaceDAO;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * Also reused across files in one tap; name, JSON and main id are set again before each
     * create.
     */
    private OperationQueueModel mOperationQueueModel;
    private WorkspaceItemReqModel mWorkspaceItemReqModel;
    private List<WorkspaceModel> mLstWorkspaces;
    private ListView mLVWorkspaces;
    private ShareWorkspaceAdapter mWorkspacesAdapter;
    /**
     * The raw argument value: a single file id, or several ids joined by commas, such as "a,b".
     */
    private String fileIdFromBundle;
    private PreferenceHelper mPreferenceHelper;
    private Dialog mFileItemShareDialog;
    private TextView lblHeaderTitle;
    private View headerDivider;

    /**
     * Filled by split only when the argument holds more than one id.
     */
    private String mFileIdArray[];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LinearLayout rootView = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        // A plain Dialog is built and returned. Its title bar is removed, and its window is
        // stretched to fill the screen after the content view is set.
        mFileItemShareDialog = new Dialog(getActivity());
        mFileItemShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must exist before any row is drawn, because the adapter's getView reads the signed-in
        // user id from it for chat rows.
        mPreferenceHelper = new PreferenceHelper(getActivity());
        mFileItemShareDialog.setContentView(R.layout.activity_addaccount);
        mFileItemShareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // All four DAOs work on the one database obtained from DbHelper.
        mWorkspaceDAO = new WorkspaceDAO(getActivity(),
                DbHelper.getInstance(getActivity())
                        .getSQLiteDatabase());
        mFileDAO = new FileDAO(getActivity(),
                DbHelper.getInstance(getActivity()).getSQLiteDatabase()
        );
        mFileModel = new FileModel();
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(),
                DbHelper.getInstance(getActivity())
                        .getSQLiteDatabase()
        );
        mWorkspaceItemModel = new WorkspaceItemModel();
        mWorkspaceItemReqModel = new WorkspaceItemReqModel();
        mOperationQueueDAO = new OperationQueueDAO(getActivity(),
                DbHelper.getInstance(getActivity())
                        .getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();

        // initiaize looks up views inside the dialog, so it has to run after setContentView.
        initiaize(mFileItemShareDialog);

        Bundle mArgs = getArguments();

        // Without arguments fileIdFromBundle stays null.
        if (mArgs != null) {
            fileIdFromBundle = mArgs.getString("ShareFileIDtoWS");
        }
        return mFileItemShareDialog;
    }

    /**
     * Loads the workspace rows, then makes the header title and divider visible and sets the title
     * to the share-to-workspace string.
     */
    private void initiaize(Dialog dialog) {

        mLstWorkspaces = new ArrayList<>();
        mLVWorkspaces = (ListView) dialog
                .findViewById(R.id.lstAccounts);
        addDataToList();
        lblHeaderTitle = (TextView) dialog.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setVisibility(View.VISIBLE);
        lblHeaderTitle.setText(getString(R.string.share_to_Ws));
        headerDivider = (View) dialog.findViewById(R.id.headerDivider);
        headerDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Loads every workspace from the local table and binds it to the list view; the adapter keeps
     * the same list object that onItemClick indexes by position. On DAOException the list stays
     * the empty one from initiaize, no adapter or click listener is set, and the dialog shows no
     * rows.
     */
    private void addDataToList() {
        try {
            mLstWorkspaces = mWorkspaceDAO.findAll();
            mWorkspacesAdapter = new ShareWorkspaceAdapter(getActivity(), mLstWorkspaces);
            mLVWorkspaces.setAdapter(mWorkspacesAdapter);
            mLVWorkspaces.setOnItemClickListener(this);

        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The position lines up with mLstWorkspaces because the adapter draws its rows from this
        // same list.
        WorkspaceModel mWorkspaceModel = mLstWorkspaces.get(position);

        try {

            //Checking whether contains comma or not for multiple selection
            if (fileIdFromBundle.contains(",")) {
                // For example "a,b" gives the array ["a","b"], and each id is handled in turn.
                mFileIdArray = fileIdFromBundle.split(",");

                for (int i = 0; i < mFileIdArray.length; i++) {
                    // Each id is looked up in the local file table and the first matching row is
                    // used.
                    mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID,
                            mFileIdArray[i]);
                    // Folders are skipped
                    if (!mFileModel.isHasFolder()) {
                        fileAddingLogic(mFileModel, mWorkspaceModel);
                    }
                }
            } else {
                mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID,
                        fileIdFromBundle);

                if (!mFileModel.isHasFolder()) {
                    fileAddingLogic(mFileModel, mWorkspaceModel);
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();

        }
        // The dialog closes after every tap whatever the outcome. A DAOException from a lookup
        // here stops the loop at the failing id, so later ids are not added.
        mFileItemShareDialog.dismiss();
    }

    /**
     * To insert and add details to workspace
     *
     * @param fileModel
     * @param mWorkspaceModel
     */

    private void fileAddingLogic(FileModel fileModel, WorkspaceModel mWorkspaceModel) {
        // Reads the field mFileModel rather than the parameter; onItemClick sets both to the same
        // object before calling.
        try {

            AuthenticationLoginModel authModel1 = new AuthenticationLoginModel();

            AuthenticationLoginDAO authDAO = new AuthenticationLoginDAO(
                    getActivity(), DbHelper.getInstance(getActivity())
                    .getSQLiteDatabase());

            // The first row of the login table is taken as the current user who adds the item.
            authModel1 = authDAO.getFirstRowData();

            CreatedBy1 createdBy = new CreatedBy1();

            // A display name that is null or only spaces falls back to the trimmed username up to
            // its first "@". A username without "@" makes indexOf return -1, substring throws, and
            // the generic catch ends the method with nothing added.
            if ((authModel1.getDisplayName() != null) && (authModel1.getDisplayName().trim().length() > 0)) {
                createdBy.setDisplayName(authModel1.getDisplayName());
            } else {
                createdBy.setDisplayName(authModel1.getUserName().trim().substring(0, authModel1.getUserName().trim().indexOf("@")));
            }
            createdBy.setEmailId(authModel1.getUserName());
            createdBy.setPhotoUrl(authModel1.getPhotoUrl());
            createdBy.setUserId(authModel1.getUserId());

            // A decimal string from 0 up to but not including 10; for example, Math.random()
            // returning 0.42 gives "4.2". The same value becomes the local workspace item id and
            // the queue row's main id, which ties the pending item to its queued operation.
            String randomNo = String.valueOf(Math.random() * 10);

            // True only when no workspace item row in any workspace has this file id; in that case
            // the file is added without a check for the tapped workspace.
            if (!mWorkspaceItemDAO.existsString(WorkspaceItemDAO.ITEMID, mFileModel.getFileId())) {

                mWorkspaceItemModel.setFile(mFileModel);
                // addedOn and timestamp each read the clock on their own, so the two values can
                // differ by a few milliseconds.
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                mWorkspaceItemModel.setCreatedBy(createdBy);
                mWorkspaceItemModel.setItemType("File");
                mWorkspaceItemModel.setTitle(mFileModel.getName());
                mWorkspaceItemModel.setItemId(mFileModel.getFileId());
                mWorkspaceItemModel.setSnippet(String.valueOf(mFileModel.getLength()));
                mWorkspaceItemModel.setFileType(mFileModel.getFileType());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsItemId(randomNo);
                // The local row is stored with the status "Pending" and with itemUpdated set to
                // false.
                mWorkspaceItemModel.setActionCompletedStatus("Pending");

                // The local row is written before its queue entry is created.
                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

                // A fresh request object is made for each file, unlike the reused
                // mWorkspaceItemModel. It carries a subset of the item's fields: no file object,
                // file type, timestamps or status.
                mWorkspaceItemReqModel = new WorkspaceItemReqModel();
                mWorkspaceItemReqModel.setItemType("File");
                mWorkspaceItemReqModel.setWsId(mWorkspaceModel.getWsId());
                mWorkspaceItemReqModel.setCreatedBy(createdBy);
                mWorkspaceItemReqModel.setItemId(mFileModel.getFileId());
                mWorkspaceItemReqModel.setTitle(mFileModel.getName());
                mWorkspaceItemReqModel.setSnippet(String.valueOf(mFileModel.getLength()));
                mWorkspaceItemReqModel.setWsItemId(randomNo);


                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                Gson mGson = new Gson();
                // Gson turns the request into a JSON string so the queue row can store it as text.
                String jsonString = mGson.toJson(mWorkspaceItemReqModel);
                mOperationQueueModel.setJsonString(jsonString);
                mOperationQueueModel.setMainId(randomNo);

                mOperationQueueDAO.create(mOperationQueueModel);


                // Register to CallOperationQueueAsyncTask
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    // The queue task starts on the shared thread pool only when the network check
                    // passes; otherwise the row stays in the queue table and nothing more is done
                    // here.
                    new CallOperationQueueAsyncTask(getActivity())
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // The success toast appears once per file added, so sharing three files shows
                // three toasts.
                Methods.longToast(getResources().getString(R.string.shared_successfully),
                        getActivity());
            } else {
                // Every row with this item id is checked against the tapped workspace, so a file
                // that sits in several workspaces is not added to one of them twice.
                WorkspaceItemModel workpaceItemModelExisting = mWorkspaceItemDAO.findCustom(new ArrayList<>(Arrays.asList(WorkspaceItemDAO.ITEMID, WorkspaceItemDAO.WSID)),
                        new ArrayList<>(Arrays.asList(mFileModel.getFileId(), mWorkspaceModel.getWsId())), null);

                // With no row in this workspace, the file is added exactly as the new-item branch
                // does.
                if (workpaceItemModelExisting == null) {

                    mWorkspaceItemModel.setFile(mFileModel);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setItemType("File");
                    mWorkspaceItemModel.setTitle(mFileModel.getName());
                    mWorkspaceItemModel.setItemId(mFileModel.getFileId());
                    mWorkspaceItemModel.setSnippet(String.valueOf(mFileModel.getLength()));
                    mWorkspaceItemModel.setFileType(mFileModel.getFileType());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setActionCompletedStatus("Pending");

                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    mWorkspaceItemReqModel = new WorkspaceItemReqModel();
                    mWorkspaceItemReqModel.setItemType("File");
                    mWorkspaceItemReqModel.setWsId(mWorkspaceModel.getWsId());
                    mWorkspaceItemReqModel.setCreatedBy(createdBy);
                    mWorkspaceItemReqModel.setItemId(mFileModel.getFileId());
                    mWorkspaceItemReqModel.setTitle(mFileModel.getName());
                    mWorkspaceItemReqModel.setSnippet(String.valueOf(mFileModel.getLength()));
                    mWorkspaceItemReqModel.setWsItemId(randomNo);

                    mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                    Gson mGson = new Gson();
                    String jsonString = mGson.toJson(mWorkspaceItemReqModel);
                    mOperationQueueModel.setJsonString(jsonString);
                    mOperationQueueModel.setMainId(randomNo);

                    mOperationQueueDAO.create(mOperationQueueModel);


                    // Register to CallOperationQueueAsyncTask
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity())
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    Methods.longToast(getResources().getString(R.string.shared_successfully),
                            getActivity());
                } else {
                    // Reached when the file already has a row in the tapped workspace; nothing is
                    // written or queued.
                    Methods.longToast((getActivity().getResources().getString(R.string.err_item_already_exist_in_workspace)),
                            getActivity());
                }
            }

        } catch (DAOException e) {
            // Either catch ends the method for this file only, and onItemClick moves on to the
            // next id. The generic catch also swallows the substring failure described above.
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * To Add list of workspace to list view
     */
    class ShareWorkspaceAdapter extends BaseAdapter {
        /**
         * The constructor replaces this with the caller's list, so the rows reflect that same list
         * object.
         */
        private List<WorkspaceModel> mLstWorkspaces = new ArrayList<>();

        private Context mContext;

        public ShareWorkspaceAdapter(Context context, List<WorkspaceModel> mList) {
            mLstWorkspaces = mList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mLstWorkspaces.size();
        }

        @Override
        public Object getItem(int position) {
            return mLstWorkspaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, matching how onItemClick indexes the list.
            return position;
        }

        /**
         * One holder field is shared across calls and is reassigned near the start of each
         * getView.
         */
        private ViewHolder holder;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row view is inflated only when no recycled view is passed in. Its child views are
            // cached in a ViewHolder kept in the tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = layout
                        .inflate(
                                R.layout.row_share_to_workspace_dialog,
                                null);
                holder = new ViewHolder();
                holder.imgWorkspaceImage = (CircleImageView) convertView
                        .findViewById(R.id.imgNewGroupContactPic);
                holder.imgArrow = (ImageView) convertView
                        .findViewById(R.id.imgNewGroupContactPicAdded);
                holder.txtWorkspaceName = (TextView) convertView
                        .findViewById(R.id.lblNewGroupContactName);
                holder.txtWorkspaceProfPic = (TextView) convertView
                        .findViewById(R.id.txtWorkspaceProfPic);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            // Sets the workspace image first; the chat branch below may then load a member photo
            // into the same view.
            if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {
                Picasso.with(mContext)
                        .load(mLstWorkspaces.get(position).getImageUrl())
                        .placeholder(R.drawable.ic_new_workspace_icon)
                        .error(R.drawable.ic_new_workspace_icon)
                        .resize(100, 100)
                        .into(holder.imgWorkspaceImage);
            } else {
                // Cancelling first stops a load still pending from the view's previous row from
                // landing on this row.
                Picasso.with(mContext).cancelRequest(holder.imgWorkspaceImage);
                holder.imgWorkspaceImage.setImageResource(R.drawable.ic_new_workspace_icon);
            }

            holder.txtWorkspaceName.setText(mLstWorkspaces.get(position)
                    .getName());
            // A name containing "CHAT" marks a chat workspace, which is shown under the other
            // member's name and photo instead of its own name.
            if (mLstWorkspaces.get(position).getName()
                    .contains("CHAT")) {
                holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
                // If the first member's id matches the signed-in user id saved in preferences,
                // ignoring case, the second member is shown instead. This reads the user at index
                // 1, so a matching chat needs at least two members.
                if (mLstWorkspaces.get(position)
                        .getUsers()
                        .get(0)
                        .getUserId()
                        .equalsIgnoreCase(
                                mPreferenceHelper
                                        .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                    // A null or blank display name falls back to the trimmed email up to its first
                    // "@".
                    if ((mLstWorkspaces.get(position)
                            .getUsers()
                            .get(1)
                            .getDisplayName()
                            != null)
                            && (mLstWorkspaces.get(position)
                            .getUsers()
                            .get(1)
                            .getDisplayName()
                            .trim()
                            .length() > 0))
                        holder.txtWorkspaceName
                                .setText(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(1)
                                        .getDisplayName());
                    else
                        holder.txtWorkspaceName
                                .setText(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(1)
                                        .getEmailId()
                                        .trim()
                                        .substring(0, mLstWorkspaces.get(position)
                                                .getUsers()
                                                .get(1)
                                                .getEmailId()
                                                .trim().indexOf("@")));
                    // Without a photo URL the image set earlier for this row stays in place.
                    if (mLstWorkspaces.get(position)
                            .getUsers()
                            .get(1)
                            .getPhotoUrl()
                            != null && !mLstWorkspaces.get(position)
                            .getUsers()
                            .get(1)
                            .getPhotoUrl()
                            .equals("")) {
                        Picasso.with(mContext)
                                .load(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(1)
                                        .getPhotoUrl())
                                .placeholder(R.drawable.ic_new_workspace_icon)
                                .error(R.drawable.ic_new_workspace_icon)
                                .resize(100, 100)
                                .into(holder.imgWorkspaceImage);
                    }

                } else {

                    // Only null is checked here, so an empty display name is shown as empty text
                    // rather than as the email prefix.
                    if ((mLstWorkspaces.get(position)
                            .getUsers()
                            .get(0)
                            .getDisplayName()
                            != null))
                        holder.txtWorkspaceName
                                .setText(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(0)
                                        .getDisplayName());
                    else
                        holder.txtWorkspaceName
                                .setText(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(0)
                                        .getEmailId()
                                        .trim()
                                        .substring(0, mLstWorkspaces.get(position)
                                                .getUsers()
                                                .get(0)
                                                .getEmailId()
                                                .trim().indexOf("@")));
                    if (mLstWorkspaces.get(position)
                            .getUsers()
                            .get(0)
                            .getPhotoUrl()
                            != null && !mLstWorkspaces.get(position)
                            .getUsers()
                            .get(0)
                            .getPhotoUrl()
                            .equals("")) {
                        Picasso.with(mContext)
                                .load(mLstWorkspaces.get(position)
                                        .getUsers()
                                        .get(0)
                                        .getPhotoUrl())
                                .placeholder(R.drawable.ic_new_workspace_icon)
                                .error(R.drawable.ic_new_workspace_icon)
                                .resize(100, 100)
                                .into(holder.imgWorkspaceImage);
                    }
                }
            } else {
                holder.txtWorkspaceName.setText(mLstWorkspaces.get(position)
                        .getName());
                // A workspace with an image shows the image view and hides the letter badge.
                if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {
                    holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                    holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(mLstWorkspaces.get(position).getImageUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon)
                            .resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                } else {
                    // Without an image, a letter badge takes the image's place.
                    holder.imgWorkspaceImage.setVisibility(View.GONE);
                    holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);
                    // Shows the first letter of the name in upper case, so "design" gives "D", on
                    // a background built by Methods.setCircleColor from the name.
                    holder.txtWorkspaceProfPic.setText(mLstWorkspaces.get(position).getName().substring(0, 1).toUpperCase());
                    holder.txtWorkspaceProfPic.setBackground(Methods.setCircleColor(mContext, mLstWorkspaces.get(position).getName()));
                }

            }

            return convertView;
        }

    }

    /**
     * Caches a row's child views; getView stores it in the row's tag.
     */
    static class ViewHolder {
        private ImageView imgArrow;
        private TextView txtWorkspaceName;
        private CircleImageView imgWorkspaceImage;
        private TextView txtWorkspaceProfPic;
    }
}
