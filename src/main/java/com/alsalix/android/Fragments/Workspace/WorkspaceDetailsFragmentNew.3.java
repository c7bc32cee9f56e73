package com.alsalix.android.Fragments.Workspace;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.alsalix.android.Activity.File.ShareMailInFileActivity;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Dialogs.PopUpHelper;
import com.alsalix.android.Fragments.Files.FileShareFragment;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.ArrayList;

/**
 * Shows a workspace's items and handles their info, share and delete actions, plus emoji and list
 * touch callbacks.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    /**
     * Every item loaded for the workspace. mDisplayWSItemList holds the shown subset, and list
     * positions index into it.
     */
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    private String workspaceName;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private StickyTestAdapter mWorkspaceItemAdapter;

    private OperationQueueDAO mOperationQueueDAO;
    private OperationQueueModel mOperationQueueModel;

    private WorkspaceDAO mWorkspaceDAO;
    private PopupWindow popupDialog;


    private Button btnGetLink, btnWorkspace, btnContacts, btnExtra, btnCancel;

    /**
     * Index into mDisplayWSItemList, kept between opening the share sheet and its callBack.
     */
    private int itemSelectedPostion;

    private void showBackShareOptions(final int position, final String itemType) {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.fragment_optionmore_popup, null, false);
        popupDialog = PopUpHelper.showPopup(getActivity(), customView);
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        LinearLayout ll_workspace = (LinearLayout) customView.findViewById(R.id.ll_workspace);
        LinearLayout ll_mail = (LinearLayout) customView.findViewById(R.id.ll_mail);
        LinearLayout ll_main = (LinearLayout) customView.findViewById(R.id.ll_main);

        btnGetLink = (Button) customView.findViewById(R.id.btnOption1);

        btnWorkspace = (Button) customView.findViewById(R.id.btnOption2);

        btnContacts = (Button) customView.findViewById(R.id.btnOption3);

        btnExtra = (Button) customView.findViewById(R.id.btnOption4);
        // Only the workspace and mail rows stay visible. The extra, cancel and get-link buttons
        // are hidden.
        btnExtra.setVisibility(View.GONE);
        btnCancel = (Button) customView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        btnGetLink.setVisibility(View.GONE);

        btnGetLink.setText(getString(R.string.get_link));
        btnWorkspace.setText(getString(R.string.workspace));
        btnContacts.setText(getString(R.string.email));

        // Tapping the popup's outer layout dismisses it.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        ll_workspace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                ShareItemToWorkspaceDialog dialogFragment = new ShareItemToWorkspaceDialog();
                Bundle b = new Bundle();
                b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                if (itemType.equalsIgnoreCase("File")) {
                    // The stored FileString JSON is parsed into a FileModel first so isHasFolder
                    // can be checked. Folders are refused with a toast.
                    mDisplayWSItemList.get(position).setFile(new Gson()
                            .fromJson(mDisplayWSItemList.get(position).getFileString(),
                                    FileModel.class));
                    if (!mDisplayWSItemList.get(position).getFile().isHasFolder()) {
                        b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                        b.putString("Type", "File");
                        dialogFragment.setArguments(b);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "ForFile");
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_folder_cannot_be_shared),
                                getActivity());
                    }
                } else if (itemType.equalsIgnoreCase("Attachment")) {
                    mDisplayWSItemList.get(position).setFile(new Gson()
                            .fromJson(mDisplayWSItemList.get(position).getFileString(),
                                    FileModel.class));
                    if (!mDisplayWSItemList.get(position).getFile().isHasFolder()) {
                        b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                        b.putString("Type", "Attachment");
                        dialogFragment.setArguments(b);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "ForAttachment");
                    } else {
                        Methods.longToast(getResources().getString(R.string.err_folder_cannot_be_shared),
                                getActivity());
                    }
                } else if (itemType.equalsIgnoreCase("Mail")) {
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("Type", "Mail");
                    dialogFragment.setArguments(b);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMail");
                } else {
                    b.putString("ItemID", mDisplayWSItemList.get(position).getWsItemId());
                    b.putString("Type", "Message");
                    dialogFragment.setArguments(b);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMessage");
                }
            }
        });


        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupDialog.dismiss();
                Bundle b = new Bundle();
                // IDList holds a single item id here.
                b.putString("IDList", mDisplayWSItemList.get(position).getWsItemId());
                b.putString("FromWhere", "Workspace");
                b.putString("WSID", mDisplayWSItemList.get(position).getWsId());
                b.putString("WorkspaceName", workspaceName);
                fragmentTransactionFragment(R.id.container,
                        1,
                        new WorkspaceItemShareWithMailFragment(), false, 0,
                        b,
                        "workspaceItemShareWithMail");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
    }

    /**
     * Returning false leaves context-menu selections unhandled here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return false;
    }

    private void showBackShareOptionsNew(String itemType, String position) {

        // This fragment is passed as the listener, so the chosen option comes back through
        // callBack.
        BottomSheetDialogFragment bottomSheetDialogFragment = new FileShareFragment(this);
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void callBack(Object object, int identifier) {

        String selectedOption = (String) object;

        ShareItemToWorkspaceDialog dialogFragment = new ShareItemToWorkspaceDialog();
        Bundle b = new Bundle();
        b.putString("WSID", mDisplayWSItemList.get(itemSelectedPostion).getWsId());
        if (selectedOption.equalsIgnoreCase("Mail")) {
            b.putString("ItemID", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            b.putString("Type", "Mail");
            b.putString("WorkspaceName", workspaceName);
            b.putString("FromWhere", "Workspace");
            b.putString("IDList", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            Intent intentMove = new Intent(getActivity(), ShareMailInFileActivity.class);
            intentMove.putExtras(b);
            // NEW_TASK is set on the intent, so the activity starts as a new task.
            intentMove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentMove);

        } else if (selectedOption.equalsIgnoreCase("Workspace")) {
            b.putString("ItemID", mDisplayWSItemList.get(itemSelectedPostion).getWsItemId());
            b.putString("Type", "Message");
            dialogFragment.setArguments(b);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "ForMessage");
        }
    }

    /**
     * id 1 opens item info, 2 opens sharing and 3 deletes the item at index in mDisplayWSItemList.
     * Other ids do nothing.
     */
    private void performContextOperation(int id, int index) {

        switch (id) {

            case 1:
                // Workspace Information
                Bundle b = new Bundle();
                b.putString("WSITEMID", mDisplayWSItemList.get(index).getWsItemId());
                fragmentTransactionFragment(R.id.container,
                        1,
                        new WorkspaceItemInfoFragmentNew(), true, 0,
                        b,
                        "workspaceInfo");
                break;
            case 2:
                // Share action
                if (mDisplayWSItemList.get(index).getActionCompletedStatus() != null &&
                        mDisplayWSItemList.get(index).getActionCompletedStatus().trim().length() > 0
                        && (mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Uploaded")
                        || mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Read")
                        || mDisplayWSItemList.get(index).getActionCompletedStatus().equalsIgnoreCase("Delivered"))) {
                    showBackShareOptionsNew(mDisplayWSItemList.get(index).getItemType(), "" + index);
                    // This is set after show() but before the user can pick an option, so callBack
                    // always sees this index.
                    itemSelectedPostion = index;
                } else {
                    Methods.longToast(getResources().getString(R.string
                            .err_can_t_complete_action_at_this_moment), getActivity());
                }
                break;

            case 3:
                WorkspaceItemDAO mItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

                // Delete action
                mOperationQueueModel.setOperationName("WorkspaceItemDelete");
                mOperationQueueModel.setMainId(mDisplayWSItemList.get(index).getWsItemId());

                // The broadcast goes out before the database delete. isSelf marks it as coming
                // from this screen.
                Intent intent = new Intent("WorkspaceItemUpdate");
                intent.putExtra("isSelf", true);
                intent.putExtra("ACTION_NAME", "DeleteWorkspaceItem");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                // A DAOException here is only printed, so the item still leaves both lists and the
                // delete is still queued.
                try {
                    mItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID,
                            mDisplayWSItemList.get(index).getWsItemId());

                    // The row is already deleted, so the newest remaining item by ADDON descending
                    // becomes the workspace's added-on time and last-message JSON.
                    WorkspaceItemModel workspaceItemModel = mWorkspaceItemDAO.findlastByField(WorkspaceDAO.WSID,
                            mDisplayWSItemList.get(index).getWsId(), WorkspaceItemDAO.ADDON,
                            "DESC");
                    mWorkspaceDAO.updateAddedOnAndLastMsgJson(mDisplayWSItemList.get(index).getWsId(),
                            workspaceItemModel.getAddedOn(), new Gson().toJson(workspaceItemModel), workspaceItemModel
                                    .getAddedOn(), 0);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
                // Remove from the complete list by object before removing by index from the
                // display list. Reversed, get(index) would return the next item and the wrong
                // entry would leave the complete list.
                mCompleteWSItemList.remove(mDisplayWSItemList.get(index));
                mDisplayWSItemList.remove(index);
                mWorkspaceItemAdapter.notifyDataSetChanged();
                try {
                    // The deletion is queued after the local removal. The shared
                    // mOperationQueueModel field is reused and overwritten on each delete.
                    mOperationQueueDAO.create(mOperationQueueModel);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
