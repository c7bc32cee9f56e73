/*
 * Lists the workspaces stored on the device in a dialog and, when one is tapped, copies the card
 * named in the fragment arguments into that workspace. onCreateDialog sets up the DAOs on the
 * shared DbHelper database, fills the list through initiaize and addDataToList, then loads the
 * card; the card is read only later, in onItemClick. The tap handler picks a branch from the
 * card's card type and item type, saves a new WorkspaceItemModel locally and builds a matching
 * WorkspaceItemReqModel. That request is then serialized with Gson into an OperationQueueModel
 * named "WorkspaceItemAdd", and the queue task is started at once if the network is available.
 */
package com.alsalix.android.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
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
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailModel;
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
import java.util.List;

/**
 * The fragment is its own list click listener, so onItemClick reads the same mLstWorkspaces and
 * mCardModel fields that onCreateDialog filled.
 */
public class ShareCardToWSDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private Dialog mCardShareDialog;
    private WorkspaceDAO mWorkspaceDAO;
    private OperationQueueDAO mOperationQueueDAO;
    private ListView mLVWorkspaces;
    private ShareCardWorkspaceAdapter mWorkspacesAdapter;
    private List<WorkspaceModel> mLstWorkspaces;
    private TextView lblHeaderTitle;
    private View headerDivider;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private CardDAO mCardDAO;
    /**
     * Card id taken from the "ShareCardIDtoWS" argument and used to look up mCardModel.
     */
    private String cardIdFromBundle;
    /**
     * Queue entry that is filled and saved once per successful share in onItemClick.
     */
    private OperationQueueModel mOperationQueueModel;
    /**
     * Card being shared; onItemClick branches on its card type and item type.
     */
    private CardModel mCardModel;
    private WorkspaceItemModel mWorkspaceItemModel;
    private PreferenceHelper mPreferenceHelper;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCardShareDialog = new Dialog(getActivity());
        mCardShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPreferenceHelper = new PreferenceHelper(getActivity());
        // The content view must be set before initiaize, because every findViewById call there
        // looks up ids in this layout.
        mCardShareDialog.setContentView(R.layout.activity_addaccount);

        mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(
                getActivity()).getSQLiteDatabase());
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(
                getActivity()).getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();

        mCardModel = new CardModel();
        mCardDAO = new CardDAO(getActivity(), DbHelper.getInstance(
                getActivity()).getSQLiteDatabase());

        // The list is built before the arguments are read; this order is fine because the card is
        // needed only when a row is tapped.
        initiaize(mCardShareDialog);

        Bundle mArgs = getArguments();
        if (mArgs != null) {
            try {
                cardIdFromBundle = mArgs.getString("ShareCardIDtoWS");
                // If this lookup throws, the catch blocks below swallow it and mCardModel stays
                // the empty CardModel created above.
                mCardModel = mCardDAO.findFirstByField(CardDAO.CARD_ID, cardIdFromBundle);
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return mCardShareDialog;
    }

    /**
     * Finds the list view, loads its rows and makes the header title and divider visible with the
     * share title text.
     */
    private void initiaize(Dialog dialog) {
        mLstWorkspaces = new ArrayList<WorkspaceModel>();

        mLVWorkspaces = (ListView) dialog.findViewById(R.id.lstAccounts);
        addDataToList();

        lblHeaderTitle = (TextView) dialog.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setVisibility(View.VISIBLE);
        lblHeaderTitle.setText(getString(R.string.share_to_Ws));

        headerDivider = (View) dialog.findViewById(R.id.headerDivider);
        headerDivider.setVisibility(View.VISIBLE);

    }

    /**
     * Loads every workspace, ordered by the WorkspaceDAO.ADDON column in descending order. The
     * same list instance goes to the adapter and stays in mLstWorkspaces, so a tapped position in
     * onItemClick indexes the row that was shown. On a DAOException the field keeps the empty list
     * from initiaize, and neither an adapter nor the click listener is set.
     */
    private void addDataToList() {
        try {
            mLstWorkspaces = mWorkspaceDAO.findAll(WorkspaceDAO.ADDON
                    + " DESC ");
            mWorkspacesAdapter = new ShareCardWorkspaceAdapter(getActivity(), mLstWorkspaces);
            mLVWorkspaces.setAdapter(mWorkspacesAdapter);
            mLVWorkspaces.setOnItemClickListener(this);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over the workspace list. As an inner class it reads the outer mPreferenceHelper
     * to tell which chat user is the logged-in one.
     */
    class ShareCardWorkspaceAdapter extends BaseAdapter {
        private Context mContext;
        private List<WorkspaceModel> mLstWorkspaces = new ArrayList<WorkspaceModel>();
        private ViewHolder holder;

        public ShareCardWorkspaceAdapter(Context c, List<WorkspaceModel> mList) {
            mLstWorkspaces = mList;
            mContext = c;
        }

        public int getCount() {
            return mLstWorkspaces.size();
        }

        public Object getItem(int position) {
            return mLstWorkspaces.get(position);
        }

        /**
         * The row id is just its position in the list.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses a row and fills it with a name and picture. Chat workspaces show the
         * other user, and other workspaces show their own image or a letter avatar.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder kept as the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = (View) layout.inflate(R.layout.row_share_to_workspace_dialog, null);
                holder = new ViewHolder();

                holder.imgWorkspaceImage = (CircleImageView) convertView
                        .findViewById(R.id.imgNewGroupContactPic);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
                holder.txtWorkspaceName = (TextView) convertView
                        .findViewById(R.id.lblNewGroupContactName);
                holder.txtWorkspaceProfPic = (TextView) convertView
                        .findViewById(R.id.txtWorkspaceProfPic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Chat workspaces are shown with the other participant's name and photo
            if (mLstWorkspaces.get(position).getName().contains("CHAT")) {
                holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                holder.imgWorkspaceImage.setVisibility(View.VISIBLE);
                // The logged-in user is the one whose id matches, ignoring case, the stored login
                // user id. If the first user is the logged-in one, the second user's details are
                // shown; otherwise the first user's are.
                if ((mLstWorkspaces.get(position).getUsers().get(0).getUserId())
                        .equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                    if ((mLstWorkspaces.get(position).getUsers().get(1).getDisplayName() != null)
                            && (mLstWorkspaces.get(position).getUsers().get(1).getDisplayName().trim().length() > 0)) {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(1).getDisplayName());
                    } else {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(1).getEmailId().trim()
                                .substring(0,mLstWorkspaces.get(position).getUsers().get(1).getEmailId().trim().indexOf("@")));
                    }
                    // Picasso shows the workspace icon while the photo loads and if it fails, and
                    // resizes the photo to 100 by 100 pixels.
                    Picasso.with(mContext)
                            .load(mLstWorkspaces.get(position).getUsers().get(1).getPhotoUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon).resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                } else {
                    if ((mLstWorkspaces.get(position).getUsers().get(0).getDisplayName() != null)
                            && (mLstWorkspaces.get(position).getUsers().get(0).getDisplayName().trim().length() > 0)) {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(0).getDisplayName());
                    } else {
                        holder.txtWorkspaceName.setText(mLstWorkspaces.get(position).getUsers().get(0).getEmailId().trim()
                                .substring(0,mLstWorkspaces.get(position).getUsers().get(0).getEmailId().trim().indexOf("@")));
                    }
                    Picasso.with(mContext)
                            .load(mLstWorkspaces.get(position).getUsers().get(0).getPhotoUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon).resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                }
            } else {
                holder.txtWorkspaceName.setText(mLstWorkspaces.get(position)
                        .getName());


                // A workspace with a non-empty image URL shows that image in the circle view and
                // hides the letter view.
                if ((mLstWorkspaces.get(position).getImageUrl() != null)
                        && !(mLstWorkspaces.get(position).getImageUrl()
                        .equals(""))) {
                    holder.txtWorkspaceProfPic.setVisibility(View.GONE);
                    holder.imgWorkspaceImage.setVisibility(View.VISIBLE);

                    Picasso.with(mContext)
                            .load(mLstWorkspaces.get(position).getImageUrl())
                            .placeholder(R.drawable.ic_new_workspace_icon)
                            .error(R.drawable.ic_new_workspace_icon).resize(100, 100)
                            .into(holder.imgWorkspaceImage);
                } else {
                    // Without an image, a letter avatar is shown: a workspace named "design" shows
                    // "D" on a circle whose color Methods.setCircleColor derives from the name.
                    holder.imgWorkspaceImage.setVisibility(View.GONE);
                    holder.txtWorkspaceProfPic.setVisibility(View.VISIBLE);

                    holder.txtWorkspaceProfPic.setText(mLstWorkspaces.get(position).getName()
                            .substring(0, 1).toUpperCase());

                    holder.txtWorkspaceProfPic.setBackground(Methods
                            .setCircleColor(mContext, mLstWorkspaces.get(position).getName()));
                }
            }
            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows can skip findViewById.
     */
    static class ViewHolder {
        private CircleImageView imgWorkspaceImage;
        private ImageView imgArrow;
        private TextView txtWorkspaceName, txtWorkspaceProfPic;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            WorkspaceModel selectedWsModel = mLstWorkspaces.get(pos);
            WorkspaceItemReqModel reqModel = new WorkspaceItemReqModel();

            AuthenticationLoginModel mAuthenticationLoginModel = new AuthenticationLoginModel();
            AuthenticationLoginDAO mAuthenticationLoginDAO = new AuthenticationLoginDAO(getActivity(),
                    DbHelper.getInstance(
                            getActivity()).getSQLiteDatabase());
            // The sharing user's details come from the first row of the login table.
            mAuthenticationLoginModel = mAuthenticationLoginDAO.getFirstRowData();

            CreatedBy1 createdBy = new CreatedBy1();

            if ((mAuthenticationLoginModel.getDisplayName() != null)
                    && (mAuthenticationLoginModel.getDisplayName().trim().length() > 0)) {
                createdBy.setDisplayName(mAuthenticationLoginModel.getDisplayName());
            } else {
                createdBy.setDisplayName(mAuthenticationLoginModel
                        .getUserName().trim()
                        .substring(0, mAuthenticationLoginModel.getUserName().trim().indexOf("@")));
            }
            createdBy.setEmailId(mAuthenticationLoginModel.getUserName());
            createdBy.setPhotoUrl(mAuthenticationLoginModel.getPhotoUrl());
            createdBy.setUserId(mAuthenticationLoginModel.getUserId());

            // One id links the local item, the request's wsItemId and the queue entry's mainId.
            // Math.random() is in [0, 1), so a draw of 0.4213 gives the string "4.213".
            String randomNo = String.valueOf((Math.random()) * 10);
            // Becomes true only when a branch below saves a local item; an unmatched card type or
            // item type leaves it false.
            boolean stored = false;

            mWorkspaceItemModel = new WorkspaceItemModel();
            mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(
                    getActivity()).getSQLiteDatabase());
            // Mail cards are shared only when the card type is NEW_MAIL or EDIT_MAIL and the item
            // type is Mail; the mail itself is loaded by the card's item id.
            if (mCardModel.getCardType().equalsIgnoreCase("NEW_MAIL")
                    || mCardModel.getCardType().equalsIgnoreCase("EDIT_MAIL")) {
                if (mCardModel.getItemType().equalsIgnoreCase("Mail")) {
                    MailModel mailModel = new MailModel();
                    MailDAO mailDAO = new MailDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                    mailModel = mailDAO.findFirstByField(MailDAO.MAILID, mCardModel.getItemId());
                    mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
                    mOperationQueueModel = new OperationQueueModel();

                    mWorkspaceItemModel.setMail(mailModel);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(selectedWsModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setItemType("Mail");
                    // The local item gets an empty string for a null snippet or subject, but the
                    // request below copies the raw mail values, which may be null.
                    if (mailModel.getSnippet() != null) {
                        mWorkspaceItemModel.setSnippet(mailModel.getSnippet());
                    } else {
                        mWorkspaceItemModel.setSnippet("");
                    }
                    if (mailModel.getSubject() != null) {
                        mWorkspaceItemModel.setTitle(mailModel.getSubject());
                    } else {
                        mWorkspaceItemModel.setTitle("");
                    }

                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setItemId(mailModel.getMailId());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    stored = true;

                    reqModel.setItemId(mailModel.getMailId());
                    reqModel.setItemType("Mail");
                    reqModel.setWsId(selectedWsModel.getWsId());
                    reqModel.setCreatedBy(createdBy);
                    reqModel.setSnippet(mailModel.getSnippet());
                    reqModel.setWsItemId(randomNo);
                    reqModel.setTitle(mailModel.getSubject());
                }
            } else if (mCardModel.getCardType().equalsIgnoreCase("NEW_FILE")
                    || mCardModel.getCardType().equalsIgnoreCase("EDIT_FILE")) {
                // File cards need card type NEW_FILE or EDIT_FILE and item type File; the file is
                // loaded by the card's item id.
                if (mCardModel.getItemType().equalsIgnoreCase("File")) {
                    FileModel model = new FileModel();
                    FileDAO mFileDAO = new FileDAO(getActivity(), DbHelper
                            .getInstance(getActivity()).getSQLiteDatabase());
                    model = mFileDAO.findFirstByField(FileDAO.FILEID, mCardModel.getItemId());

                    mWorkspaceItemModel.setFile(model);
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(selectedWsModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setItemType("File");
                    // The file length becomes the snippet as text, so a length of 2048 is stored
                    // as "2048".
                    mWorkspaceItemModel.setSnippet(String.valueOf((model.getLength())));
                    mWorkspaceItemModel.setTitle(model.getName());
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setItemId(model.getFileId());
                    mWorkspaceItemModel.setFileType(model.getFileType());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    stored = true;

                    reqModel = new WorkspaceItemReqModel();
                    reqModel.setItemType("File");
                    reqModel.setWsId(selectedWsModel.getWsId());
                    reqModel.setCreatedBy(createdBy);
                    reqModel.setWsItemId(randomNo);
                    reqModel.setItemId(model.getFileId());
                    reqModel.setTitle(model.getName());
                    reqModel.setSnippet(String.valueOf((model.getLength())));
                }
            } else if (mCardModel.getCardType().equalsIgnoreCase("NEW_MESSAGE")) {
                // Message cards carry their text in the card itself: the card title is used as
                // both the title and the message, and no item id is set.
                if (mCardModel.getItemType().equalsIgnoreCase("Message")) {
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(selectedWsModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    mWorkspaceItemModel.setSnippet(mCardModel.getSnippet());
                    mWorkspaceItemModel.setMessage(mCardModel.getTitle());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setItemType("Message");
                    mWorkspaceItemModel.setMessage(mCardModel.getTitle());
                    mWorkspaceItemModel.setTitle(mCardModel.getTitle());

                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    stored = true;

                    reqModel = new WorkspaceItemReqModel();
                    reqModel.setWsId(selectedWsModel.getWsId());
                    reqModel.setCreatedBy(createdBy);
                    reqModel.setWsItemId(randomNo);
                    reqModel.setItemType("Message");
                    reqModel.setMessage(mCardModel.getTitle());
                    reqModel.setSnippet(mCardModel.getSnippet());
                    reqModel.setTitle(mCardModel.getTitle());

                }

            } else if (mCardModel.getCardType().equalsIgnoreCase("NEW_WS_ITEM")
                    || mCardModel.getCardType().equalsIgnoreCase("EDIT_WS_ITEM")) {
                // Workspace-item cards copy an existing item found by its wsItemId, which is the
                // card's item id. The new item points at that source through its itemId.
                WorkspaceItemModel mSourceModel = mWorkspaceItemDAO.findFirstByField(
                        WorkspaceItemDAO.WSITEMID,
                        mCardModel.getItemId());
                Log.d("CSA", "mSourceModel getItemId " + mCardModel.getItemId());
                if (mSourceModel != null) {
                    Log.d("CSA", "mSourceModel is not null");
                    mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsId(selectedWsModel.getWsId());
                    mWorkspaceItemModel.setCreatedBy(createdBy);
                    // The title is copied only when the source has one; otherwise the new model
                    // keeps its own default.
                    if (mSourceModel.getTitle() != null) {
                        mWorkspaceItemModel.setTitle(mSourceModel.getTitle());
                    }
                    mWorkspaceItemModel.setSnippet(mSourceModel.getSnippet());
                    mWorkspaceItemModel.setMessage(mSourceModel.getMessage());
                    mWorkspaceItemModel.setImageUrl(mSourceModel.getImageUrl());
                    mWorkspaceItemModel.setItemUpdated(false);
                    mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    mWorkspaceItemModel.setWsItemId(randomNo);
                    mWorkspaceItemModel.setItemId(mSourceModel.getWsItemId());
                    // Locally the copy keeps the source's item type, while the request sends the
                    // fixed type "WorkspaceItem".
                    mWorkspaceItemModel.setItemType(mSourceModel.getItemType());
                    mWorkspaceItemModel.setFileType(mSourceModel.getFileType());
                    mWorkspaceItemModel.setApplication(mSourceModel.getApplication());
                    mWorkspaceItemModel.setMail(mSourceModel.getMail());
                    mWorkspaceItemModel.setFile(mSourceModel.getFile());
                    // Only this branch sets the action status, marking the copy "Pending".
                    mWorkspaceItemModel.setActionCompletedStatus("Pending");

                    mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);
                    stored = true;

                    reqModel.setWsId(selectedWsModel.getWsId());
                    reqModel.setCreatedBy(createdBy);
                    reqModel.setItemType("WorkspaceItem");
                    reqModel.setItemId(mSourceModel.getWsItemId());
                    reqModel.setWsItemId(randomNo);
                    reqModel.setMessage(mSourceModel.getMessage());
                    reqModel.setSnippet(mSourceModel.getSnippet());
                } else {
                    // With no source item, stored stays false and the dialog closes without
                    // queueing anything.
                    Log.d("CSA", "mSourceModel is null");
                }
            }

            // Nothing matched or nothing was saved, so no queue entry or toast is produced.
            if (!stored) {
                mCardShareDialog.dismiss();
                return;
            }

            // The queue entry holds the request as JSON under the operation name
            // "WorkspaceItemAdd", keyed by the same id given to the local item.
            mOperationQueueModel.setOperationName("WorkspaceItemAdd");
            Gson gson = new Gson();
            String jsonString = gson.toJson(reqModel);
            mOperationQueueModel.setMainId(randomNo);
            mOperationQueueModel.setJsonString(jsonString);
            mOperationQueueDAO.create(mOperationQueueModel);

            // Without a network the entry stays in the queue table; with one, the queue task is
            // started now.
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                new CallOperationQueueAsyncTask(getActivity()).execute();
            }
            Methods.longToast(getActivity().getResources()
                    .getString(R.string.card_shared), getActivity());
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        // The tap ends with the dialog closing, whether the share was saved or an exception was
        // caught.
        mCardShareDialog.dismiss();
    }

}
