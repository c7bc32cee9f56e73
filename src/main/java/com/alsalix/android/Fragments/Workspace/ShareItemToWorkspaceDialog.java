/*
 * Shows a full-screen dialog listing local workspaces, minus any entry whose ID matches the "WSID"
 * argument, and copies the workspace item named by the "ItemID" argument into the workspace the
 * user taps. onCreateDialog builds an untitled dialog, creates the workspace, item and
 * operation-queue DAOs, then initialize loads and binds the list. A tap re-reads the chosen
 * workspace, stores a local copy of the source item marked "Pending", and queues a
 * "WorkspaceItemAdd" operation whose JSON payload is a request model. The queue task is started
 * only when the network is available. The local copy, the request and the queue entry share one
 * generated ID, and the dialog dismisses itself after every tap.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * to share a workspace item to another workspace
 **/

public class ShareItemToWorkspaceDialog extends DialogFragment implements AdapterView.OnItemClickListener {

	private WorkspaceDAO mWorkspaceDAO;
	private ListView mLVWorkspaces;
	private ShareWorkspaceAdapter mWorkspacesAdapter;
	private List<WorkspaceModel> mLstWorkspaces;
	private Dialog mWorkspaceItemShareDialog;
	private TextView lblHeaderTitle;
	private String itemTypeFromBundle, wsitemIdFromBundle;
	private OperationQueueDAO mOperationQueueDAO;
	/**
	 * Created once in onCreateDialog and refilled by each addToWs call before it is saved.
	 */
	private OperationQueueModel mOperationQueueModel;
	private WorkspaceItemDAO mWorkspaceItemDAO;
	private PreferenceHelper mPreferenceHelper;

	private android.support.v7.widget.Toolbar mToolbar;
	private View headerDivider;
	private View layout_toolbar;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Plain Dialog with no title bar, using the shared account layout stretched to
		// MATCH_PARENT in both directions.
		mWorkspaceItemShareDialog = new Dialog(getActivity());
		mWorkspaceItemShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWorkspaceItemShareDialog.setContentView(R.layout.activity_addaccount);
		mWorkspaceItemShareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		// The DAOs must exist before initialize runs, because addDataToList queries mWorkspaceDAO
		// straight away.
		mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mOperationQueueDAO = new OperationQueueDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mOperationQueueModel = new OperationQueueModel();

		initialize(mWorkspaceItemShareDialog);
		return mWorkspaceItemShareDialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// Applied in onStart, when the dialog's window exists; FLAG_DIM_BEHIND must be set for the
		// 0.9 dim amount to take effect.
		windowParams.dimAmount = 0.9f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);

	}

	private void initialize(final Dialog mDialog) {
		mLstWorkspaces = new ArrayList<WorkspaceModel>();
		mLVWorkspaces = (ListView) mDialog.findViewById(R.id.lstAccounts);
		mPreferenceHelper = new PreferenceHelper(getActivity());

		addDataToList();

		lblHeaderTitle = (TextView) mDialog.findViewById(R.id.lblHeaderTitle);
		lblHeaderTitle.setVisibility(View.VISIBLE);
		lblHeaderTitle.setText(getString(R.string.share_to_Ws));

		headerDivider = (View) mDialog.findViewById(R.id.headerDivider);
		headerDivider.setVisibility(View.VISIBLE);
	}

	private void addDataToList() {
		try {
			// Workspaces come back newest first, ordered by the ADDON column descending.
			mLstWorkspaces = mWorkspaceDAO.findAll(WorkspaceDAO.ADDON + " DESC ");
			Bundle mArgs = getArguments();
			
			// Without arguments every workspace is listed. If the Bundle lacks "WSID", wsID.trim()
			// throws, and the catch below leaves the list without an adapter.
			if (mArgs!=null) {
				String wsID = mArgs.getString("WSID");
				for (int i = 0; i < mLstWorkspaces.size(); i++) {
					// Both IDs are trimmed and compared case-insensitively, so " AB1 " matches
					// "ab1".
					if (mLstWorkspaces.get(i).getWsId().trim().equalsIgnoreCase(wsID.trim())) {
						mLstWorkspaces.remove(i);
					}
				}
			}
			mWorkspacesAdapter = new ShareWorkspaceAdapter(getActivity(), mLstWorkspaces);
			mLVWorkspaces.setAdapter(mWorkspacesAdapter);
			mLVWorkspaces.setOnItemClickListener(this);
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		try {
			// Re-reads the tapped workspace from the database by its ID, so addToWs gets the
			// stored row.
			WorkspaceModel model = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID, mLstWorkspaces.get(pos).getWsId());
			Bundle mArgs = getArguments();

			// Without arguments nothing is shared, but the dialog still closes below.
			if (mArgs != null) {
				wsitemIdFromBundle = mArgs.getString("ItemID");
				addToWs(model, wsitemIdFromBundle, itemTypeFromBundle);
			}
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		// Runs after every tap, whether the share succeeded, failed or was skipped.
		mWorkspaceItemShareDialog.dismiss();
	}

	/**
	 * Builds two creators: a full one for the local copy and one that holds only the user ID for
	 * the request.
	 */
	private void addToWs(WorkspaceModel destModel, String wsitemIdFromBundle2, String itemType) {
		try {
			// get Authentication Details
			AuthenticationLoginModel mAuthModel = new AuthenticationLoginModel();
			AuthenticationLoginDAO mAuthDao = new AuthenticationLoginDAO(getActivity(),
					DbHelper.getInstance(getActivity()).getSQLiteDatabase());
			// The first row of the login table is taken as the current user; if it is null, the
			// next line throws and the generic catch shows the error toast.
			mAuthModel = mAuthDao.getFirstRowData();

			CreatedBy1 mCreatedByAddModel = new CreatedBy1();
			if (mAuthModel.getDisplayName() != null && mAuthModel.getDisplayName().trim().length() > 0) {
				mCreatedByAddModel.setDisplayName(mAuthModel.getDisplayName());
			} else {
				// Falls back to the part of the trimmed user name before the first "@". With no
				// "@", indexOf returns -1, substring throws, and the generic catch shows the
				// cannot-share toast.
				mCreatedByAddModel.setDisplayName(
						mAuthModel.getUserName().trim().substring(0, mAuthModel.getUserName().trim().indexOf("@")));
			}
			mCreatedByAddModel.setEmailId(mAuthModel.getUserName());
			mCreatedByAddModel.setPhotoUrl(mAuthModel.getPhotoUrl());
			mCreatedByAddModel.setUserId(mAuthModel.getUserId());

			CreatedBy1 mCreatedByReqModel = new CreatedBy1();

			mCreatedByReqModel.setUserId(mAuthModel.getUserId());

			/** Create WorkspaceItem and dispatch operation! */
			WorkspaceItemModel mSourceModel = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID,
					(wsitemIdFromBundle2));
			// A decimal string in the range 0 to 10: for example, Math.random() returning 0.4217
			// gives "4.217". It becomes the copy's wsItemId, the request's wsItemId and the queue
			// entry's mainId, linking all three.
			final String randomNo = String.valueOf(((Math.random() * 10)));
			WorkspaceItemModel mWorkspaceItemModel = new WorkspaceItemModel();
			// AddedOn and Timestamp come from separate currentTimeMillis calls, so they can differ
			// by a few milliseconds.
			mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
			mWorkspaceItemModel.setWsId(destModel.getWsId());
			mWorkspaceItemModel.setCreatedBy(mCreatedByAddModel);

			// The title is copied only when set; the other fields below are copied as they are,
			// nulls included.
			if (mSourceModel.getTitle() != null) {
				mWorkspaceItemModel.setTitle(mSourceModel.getTitle());
			}
			mWorkspaceItemModel.setSnippet(mSourceModel.getSnippet());
			mWorkspaceItemModel.setMessage(mSourceModel.getMessage());
			mWorkspaceItemModel.setImageUrl(mSourceModel.getImageUrl());
			mWorkspaceItemModel.setItemUpdated(false);
			mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
			mWorkspaceItemModel.setWsItemId(randomNo);
			// The copy's itemId holds the source item's wsItemId, so it refers back to the
			// original.
			mWorkspaceItemModel.setItemId(mSourceModel.getWsItemId());

			mWorkspaceItemModel.setItemType(mSourceModel.getItemType());
			mWorkspaceItemModel.setFileType(mSourceModel.getFileType());
			mWorkspaceItemModel.setApplication(mSourceModel.getApplication());

			mWorkspaceItemModel.setMail(mSourceModel.getMail());

			mWorkspaceItemModel.setFile(mSourceModel.getFile());

			// Saved locally as "Pending" before the request is queued.
			mWorkspaceItemModel.setActionCompletedStatus("Pending");
			mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);

			/** Request Object */
			WorkspaceItemReqModel mWorkspaceItemReqModel = new WorkspaceItemReqModel();
			mWorkspaceItemReqModel.setWsId(destModel.getWsId());
			mWorkspaceItemReqModel.setCreatedBy(mCreatedByReqModel);
			// The request always uses item type "WorkspaceItem", while the local copy keeps the
			// source item's type.
			mWorkspaceItemReqModel.setItemType("WorkspaceItem");
			mWorkspaceItemReqModel.setItemId(mSourceModel.getWsItemId());
			mWorkspaceItemReqModel.setWsItemId(randomNo);
			mWorkspaceItemReqModel.setMessage(mSourceModel.getMessage());
			mWorkspaceItemReqModel.setSnippet(mSourceModel.getSnippet());
			/** Operation Queue */
			mOperationQueueModel.setOperationName("WorkspaceItemAdd");
			Gson gson = new Gson();
			// Gson serializes the request model, and the JSON becomes the queued operation's
			// payload.
			String jsonString = gson.toJson(mWorkspaceItemReqModel);
			mOperationQueueModel.setMainId(randomNo);
			mOperationQueueModel.setJsonString(jsonString);
			mOperationQueueDAO.create(mOperationQueueModel);

			// When offline, the operation is saved to the queue but no queue task is started here.
			if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
				new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} catch (DAOException e) {
			// A DAOException is only printed; the user sees no toast for it.
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, including a null source item or login row, shows the cannot-share
			// toast.
			e.printStackTrace();
			Methods.longToast(getString(R.string.err_cannot_share_item_please_try_again), getActivity());
		}

	}

}
