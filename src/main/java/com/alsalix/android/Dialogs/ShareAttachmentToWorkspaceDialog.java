/*
 * Shows the device's stored workspaces in a full-screen list dialog and, when one is tapped,
 * shares a mail attachment into it. The attachment's file id comes from the fragment arguments;
 * the tapped row selects the target workspace from mLstWorkspaces, the same list the inner adapter
 * draws. attcAddingLogic builds the creator from the first stored login row and writes a "Pending"
 * workspace item locally. It then stores a "WorkspaceItemAdd" operation-queue row holding the JSON
 * request, and starts the queue task when the network is reported available. The dialog is
 * dismissed only after that attempt, and the shared item model and queue model are reused on every
 * call.
 */
package com.alsalix.android.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.MailAttachmentModel;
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
 * Dialog fragment that is also the click listener of its own workspace list.
 */
public class ShareAttachmentToWorkspaceDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private Dialog mFileItemShareDialog;
    private TextView lblHeaderTitle;
    private View headerDivider;
    private ListView mLVWorkspaces;
    /**
     * Filled once by addDataToList; positions here match list rows because the adapter reads this
     * same list.
     */
    private List<WorkspaceModel> mLstWorkspaces;
    private ShareWorkspaceAttcAdapter mWorkspacesAdapter;
    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    /**
     * One instance per dialog, overwritten field by field on each share before it is saved.
     */
    private WorkspaceItemModel mWorkspaceItemModel;
    private MailAttachmentModel mMailAtccModel;
    private MailAttachmentDAO mMailAttcDAO;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * Also one reused instance; each share sets its fields again and passes it to create.
     */
    private OperationQueueModel mOperationQueueModel;
    /**
     * File id of the attachment to share, read from the "ShareAttcIDtoWS" argument and used to
     * look up the attachment row on each tap.
     */
    private String attcIdFromBundle;
    /**
     * Read by the adapter to recognise the logged-in user in chat workspaces, so it must be set
     * before rows are drawn.
     */
    private PreferenceHelper mPreferenceHelper;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain Dialog is built here and returned, so this fragment's window is this object,
        // which attcAddingLogic later dismisses.
        mFileItemShareDialog = new Dialog(getActivity());
        mFileItemShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPreferenceHelper = new PreferenceHelper(getActivity());
        // Reuses the activity_addaccount layout, whose lstAccounts list, lblHeaderTitle and
        // headerDivider views initialize looks up.
        mFileItemShareDialog.setContentView(R.layout.activity_addaccount);
        mFileItemShareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();
        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mWorkspaceItemModel = new WorkspaceItemModel();
        mMailAtccModel = new MailAttachmentModel();
        mMailAttcDAO = new MailAttachmentDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        // Must run after every DAO above is created, because addDataToList queries mWorkspaceDAO
        // straight away.
        initialize(mFileItemShareDialog);
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            attcIdFromBundle = mArgs.getString("ShareAttcIDtoWS");
        }
        return mFileItemShareDialog;
    }

    /**
     * Order matters here: the list view must be found before addDataToList sets its adapter and
     * click listener.
     */
    private void initialize(Dialog dialog) {
        mLstWorkspaces = new ArrayList<>();
        mLVWorkspaces = (ListView)dialog.findViewById(R.id.lstAccounts);
        addDataToList();
        lblHeaderTitle = (TextView)dialog.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setVisibility(View.VISIBLE);
        lblHeaderTitle.setText(getString(R.string.share_to_Ws));
        headerDivider = (View)dialog.findViewById(R.id.headerDivider);
        headerDivider.setVisibility(View.VISIBLE);
    }

    private void addDataToList() {
        try {
            // Replaces the empty list made in initialize; if findAll throws, the list stays empty
            // and no adapter or click listener is set, so taps do nothing.
            mLstWorkspaces = mWorkspaceDAO.findAll();
            mWorkspacesAdapter = new ShareWorkspaceAttcAdapter(getActivity(), mLstWorkspaces);
            mLVWorkspaces.setAdapter(mWorkspacesAdapter);
            // Clicks go to onItemClick of this fragment.
            mLVWorkspaces.setOnItemClickListener(this);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes the same list the adapter draws, so the row tapped is the workspace used.
        WorkspaceModel mWorkspaceModel = mLstWorkspaces.get(pos);
        try {
            // Fetches the attachment row whose FILE_ID equals the id passed in the arguments.
            mMailAtccModel = mMailAttcDAO.findFirstByField(MailAttachmentDAO.FILE_ID, attcIdFromBundle);
            // For attachments marked as having a folder nothing is shared, and the dialog stays
            // open because dismiss is reached only through attcAddingLogic.
            if(!mMailAtccModel.isHasFolder()) {
                attcAddingLogic(mMailAtccModel, mWorkspaceModel);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    private void attcAddingLogic(MailAttachmentModel mMailAtccModel, WorkspaceModel mWorkspaceModel) {
        try {
            AuthenticationLoginModel lModel = new AuthenticationLoginModel();
            AuthenticationLoginDAO lDAO = new AuthenticationLoginDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
            // The first stored login row supplies the creator data sent with the item.
            lModel = lDAO.getFirstRowData();
            CreatedBy1 createdByModel = new CreatedBy1();
            if (lModel.getDisplayName() != null && lModel.getDisplayName().trim().length() > 0) {
                createdByModel.setDisplayName(lModel.getDisplayName());
            } else {
                // With no usable display name, the text of the user name before its first '@' is
                // used.
                createdByModel.setDisplayName(lModel.getUserName().trim().substring(0, lModel.getUserName().trim().indexOf("@")));
            }
            createdByModel.setEmailId(lModel.getUserName());
            createdByModel.setPhotoUrl(lModel.getPhotoUrl());
            createdByModel.setUserId(lModel.getUserId());

            // Temporary item id in [0, 10) as text, for example Math.random() of 0.25 gives "2.5";
            // the same value is put in the local item, the request's wsItemId and the queue row's
            // mainId, linking the three.
            String randomNo = String.valueOf(Math.random() * 10);
            // A file already stored under ITEMID is added only when none of its stored rows is in
            // the tapped workspace.
            if (!mWorkspaceItemDAO.existsString(WorkspaceItemDAO.ITEMID, mMailAtccModel.getFileId())) {
                // First share of this file anywhere: every field of the reused model is set before
                // saving.
                mWorkspaceItemModel.setFile(mMailAtccModel);
                mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                mWorkspaceItemModel.setCreatedBy(createdByModel);
                mWorkspaceItemModel.setItemType("Attachment");
                mWorkspaceItemModel.setTitle(mMailAtccModel.getName());
                mWorkspaceItemModel.setItemId(mMailAtccModel.getFileId());
                // The snippet carries the attachment length as a decimal string.
                mWorkspaceItemModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                mWorkspaceItemModel.setFileType(mMailAtccModel.getFileType());
                mWorkspaceItemModel.setItemUpdated(false);
                mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                mWorkspaceItemModel.setWsItemId(randomNo);
                // The local row is stored as "Pending"; the queued operation is what sends it to
                // the server.
                mWorkspaceItemModel.setActionCompletedStatus("Pending");
                mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                WorkspaceItemReqModel mTmpReqModel = new WorkspaceItemReqModel();
                // The request uses item type "File", while the local row above uses "Attachment".
                mTmpReqModel.setItemType("File");
                mTmpReqModel.setWsId(mWorkspaceModel.getWsId());
                mTmpReqModel.setCreatedBy(createdByModel);
                mTmpReqModel.setTitle(mMailAtccModel.getName());
                mTmpReqModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                mTmpReqModel.setWsItemId(randomNo);
                // ChildFileModel is an inner class of WorkspaceItemReqModel, so it is created
                // through the request instance.
                WorkspaceItemReqModel.ChildFileModel mFileReqModel = mTmpReqModel.new ChildFileModel();
                mFileReqModel.setFileId(mMailAtccModel.getFileId());
                mFileReqModel.setMailId(mMailAtccModel.getMailId());
                mTmpReqModel.setFile(mFileReqModel);
                mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                Gson gson = new Gson();
                // Gson turns the whole request, including the creator and child file, into the
                // JSON stored on the queue row.
                String jsonString = gson.toJson(mTmpReqModel);
                mOperationQueueModel.setJsonString(jsonString);
                mOperationQueueModel.setMainId(randomNo);
                // The destination workspace id is kept on the queue row next to the JSON.
                mOperationQueueModel.setDestLabelId(mWorkspaceModel.getWsId());
                mOperationQueueDAO.create(mOperationQueueModel);
                // Without network the queue row is only stored and no task is started here.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    new CallOperationQueueAsyncTask(getActivity()).execute();
                }
                Methods.longToast(getActivity().getResources().getString(R.string.file_shared), getActivity());
            } else {
                // Column names and values are matched pair by pair, ITEMID to the file id and WSID
                // to the workspace id, so only a row for this file in this workspace is found.
                WorkspaceItemModel workpaceItemModelExisting = mWorkspaceItemDAO.findCustom(new ArrayList<>(Arrays.asList(WorkspaceItemDAO.ITEMID, WorkspaceItemDAO.WSID)),
                        new ArrayList<>(Arrays.asList(mMailAtccModel.getFileId(), mWorkspaceModel.getWsId())), null);
                // Any stored row of this file in the tapped workspace means it is there already:
                // only the "already exists" toast is shown and nothing is written.
                if (workpaceItemModelExisting == null) {
                    // Same steps as the first branch: the file exists in other workspaces but not
                    // in this one.
                    mWorkspaceItemModel.setFile(mMailAtccModel);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(mWorkspaceModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdByModel);
                    mWorkspaceItemModel.setItemType("Attachment");
                    mWorkspaceItemModel.setTitle(mMailAtccModel.getName());
                    mWorkspaceItemModel.setItemId(mMailAtccModel.getFileId());
                    mWorkspaceItemModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                    mWorkspaceItemModel.setFileType(mMailAtccModel.getFileType());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setActionCompletedStatus("Pending");
                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    WorkspaceItemReqModel mTmpReqModel = new WorkspaceItemReqModel();
                    mTmpReqModel.setItemType("File");
                    mTmpReqModel.setWsId(mWorkspaceModel.getWsId());
                    mTmpReqModel.setCreatedBy(createdByModel);
                    mTmpReqModel.setTitle(mMailAtccModel.getName());
                    mTmpReqModel.setSnippet(String.valueOf(mMailAtccModel.getLength()));
                    mTmpReqModel.setWsItemId(randomNo);
                    WorkspaceItemReqModel.ChildFileModel mFileReqModel = mTmpReqModel.new ChildFileModel();
                    mFileReqModel.setFileId(mMailAtccModel.getFileId());
                    mFileReqModel.setMailId(mMailAtccModel.getMailId());
                    mTmpReqModel.setFile(mFileReqModel);
                    mOperationQueueModel.setOperationName("WorkspaceItemAdd");
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mTmpReqModel);
                    mOperationQueueModel.setJsonString(jsonString);
                    mOperationQueueModel.setMainId(randomNo);
                    mOperationQueueModel.setDestLabelId(mWorkspaceModel.getWsId());
                    mOperationQueueDAO.create(mOperationQueueModel);
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).execute();
                    }
                    Methods.longToast(getActivity().getResources().getString(R.string.file_shared), getActivity());
                } else {
                    // Duplicate share into the same workspace: nothing is stored or queued.
                    Methods.longToast(getActivity().getResources().getString(R.string.item_already_exist_in_workspace), getActivity());
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Runs after both catch blocks, so the dialog closes whether the share was queued, refused
        // as a duplicate, or threw.
        mFileItemShareDialog.dismiss();
    }

    /**
     * Draws one row per workspace, with a photo or a coloured initial and a name.
     */
    class ShareWorkspaceAttcAdapter extends BaseAdapter {

        private Context mContext;
        private List<WorkspaceModel> mList;
        private ViewHolder holder;

        public ShareWorkspaceAttcAdapter(Context c, List<WorkspaceModel> mLstWorkspaces) {
            mContext = c;
            mList = new ArrayList<>();
            // Keeps the caller's list reference, so getCount counts the same list that getView
            // reads through mLstWorkspaces.
            mList = mLstWorkspaces;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and
            // get a fresh holder.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_share_to_workspace_dialog, null);
                holder = new ViewHolder();
                holder.imgWorkspaceImage =(CircleImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
                holder.txtWorkspaceName = (TextView) convertView.findViewById(R.id.lblNewGroupContactName);
                holder.txtWorkspaceProfPic = (TextView) convertView.findViewById(R.id.txtWorkspaceProfPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Starts a load of the workspace image; a later Picasso request into the same
            // ImageView below replaces this one.
            if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {
                Picasso
                        .with(mContext)
                        .load(mLstWorkspaces.get(position).getImageUrl())
                        .placeholder(R.drawable.ic_new_workspace_icon)
                        .error(R.drawable.ic_new_workspace_icon)
                        .resize(100, 100)
                        .into(holder.imgWorkspaceImage);
            }
            // Default label, overwritten by both branches below.
            holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getName());

            // Chat workspaces are shown with the name and photo of the other participant
            if (mLstWorkspaces.get(position).getName().contains("CHAT")) {
                holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
                // Chat rows need at least two users: if user 0 is the logged-in user, user 1 is
                // shown, otherwise user 0.
                if (mLstWorkspaces.get(position).getUsers().get(0).getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                    if (mLstWorkspaces.get(position).getUsers().get(1).getDisplayName() != null && mLstWorkspaces.get(position).getUsers().get(1).getDisplayName().trim().length() > 0) {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(1).getDisplayName());
                    } else {
                        // Falls back to the text of the other user's email before the first '@'.
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(1).getEmailId().trim().substring(0, mLstWorkspaces.get(position).getUsers().get(1).getEmailId().trim().indexOf("@")));
                    }

                    Picasso
                            .with(mContext)
                            .load(mLstWorkspaces.get(position).getUsers().get(1).getPhotoUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon)
                            .resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                } else {
                    // Only a null display name falls back here; a blank one is shown as it is.
                    if (mLstWorkspaces.get(position).getUsers().get(0).getDisplayName() != null) {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(0).getDisplayName());
                    } else {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(0).getEmailId().trim().substring(0, mLstWorkspaces.get(position).getUsers().get(0).getEmailId().trim().indexOf("@")));
                    }
                    Picasso
                            .with(mContext)
                            .load(mLstWorkspaces.get(position).getUsers().get(0).getPhotoUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon)
                            .resize(100, 100)
                            .into(holder.imgWorkspaceImage);

                }
            } else {
                // Each branch sets the visibility of both the image and the initial view, so a
                // recycled row never keeps the previous row's state.
                holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getName());
                if (mLstWorkspaces.get(position).getImageUrl() != null && !mLstWorkspaces.get(position).getImageUrl().equals("")) {
                    holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                    holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
                    Picasso
                            .with(mContext)
                            .load(mLstWorkspaces.get(position).getImageUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon)
                            .resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                } else {
                    holder.imgWorkspaceImage.setVisibility(View.GONE);
                    holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);
                    // Shows the first character of the name in upper case, for example "design"
                    // gives "D"; the name needs at least one character.
                    holder.txtWorkspaceProfPic.setText(mLstWorkspaces.get(position).getName().substring(0, 1).toUpperCase());
                    String name = mLstWorkspaces.get(position).getName();
                    // The circle background comes from Methods.setCircleColor given the workspace
                    // name.
                    holder.txtWorkspaceProfPic.setBackground(Methods.setCircleColor(mContext, name));

                }
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        private CircleImageView imgWorkspaceImage;
        private ImageView imgArrow;
        private TextView txtWorkspaceName;
        private TextView txtWorkspaceProfPic;
    }
}
