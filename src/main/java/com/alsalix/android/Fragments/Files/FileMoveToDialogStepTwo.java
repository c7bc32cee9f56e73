/*
 * Lets the user choose a destination folder in one service account and then copies or moves one or
 * more files into it, recording each change in the local file table and as an entry in the
 * operation queue table. The fragment reads the source ids, the destination account and the
 * operation type from its arguments. It lists that account's non-deleted folders one level at a
 * time and keeps the opened folder ids in serviceFileIdList, whose last entry is the target. When
 * the single menu item is chosen, onOptionsItemSelected splits comma-separated source lists and
 * calls moveHere once per file. moveHere picks one of six cases (subfolder or top level, crossed
 * with copy, same-account move or other-account move), writes or updates a FileModel row and
 * stores a FileCopyReqModel as JSON in an OperationQueueModel. It then starts
 * CallOperationQueueAsyncTask when the network is available and leaves the screen.
 */
package com.alsalix.android.Fragments.Files;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileCopyReqModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is both the folder picker and the click listener of its own list, so a tap on a
 * folder row opens that folder instead of selecting it.
 */
public class FileMoveToDialogStepTwo extends BaseFragment implements	AdapterView.OnItemClickListener {
	/**
	 * List view found in the inflated layout; it shows only folder rows of the destination
	 * account.
	 */
	private ListView mLvMailMove;
	private View convertView;
	/**
	 * Folders of the level now shown; populateList replaces the whole reference on each
	 * navigation, and the adapter reads this field directly rather than keeping its own copy.
	 */
	private List<FileModel> mListFileSorted;
	/**
	 * DAO over the shared database from DbHelper; it is used for the folder query and for every
	 * file row created or updated in moveHere.
	 */
	private FileDAO mFileDAO;
	private MoveFileAdapter mMoveFileAdapter;
	/**
	 * sourceFileID and sourceServiceAccountID may each hold a comma-separated list, paired by
	 * index; destParentFileID is only set inside moveHere, from the top of the folder stack.
	 */
	private String sourceFileID, destParentFileID, sourceServiceAccountID,
			destServiceAccountID, mFileCopyMailID;
	/**
	 * Stack of opened service folder ids: init pushes "" for the account root, and onItemClick
	 * pushes each folder tapped. Nothing in this class removes entries, so the last entry is
	 * always the folder shown now.
	 */
	private ArrayList<String> serviceFileIdList;
	/**
	 * Compared case-insensitively with "Copy" wherever it is read; any other value, including a
	 * different spelling, takes the move paths.
	 */
	private String operationType;
	/**
	 * Used only when a copy-mail id is present, to read the source as a mail attachment rather
	 * than a file row.
	 */
	private MailAttachmentDAO mMailAttachmentDAO;
	private OperationQueueDAO mOperationQueueDAO;
	/**
	 * One instance is reused for every queue row written by this fragment. Each case sets only
	 * some fields, so label ids set by an earlier same-account move stay on it when a later file
	 * in the same batch is queued as a copy or other-account move.
	 */
	private OperationQueueModel mOperationQueueModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the add-account layout; its list view with id lstAccounts holds the folder rows.
		convertView = inflater.inflate(R.layout.activity_addaccount, null);
		init(convertView);
		return convertView;
	}

	/**
	 * Must run before any menu action, because it fills every id field and builds the DAOs that
	 * moveHere and populateList rely on. Within it, the FileDAO must exist before the first
	 * populateList call.
	 */
	public void init(View view) {
		mLvMailMove = (ListView) view.findViewById(R.id.lstAccounts);
		serviceFileIdList = new ArrayList<String>();
		// Argument keys are read as plain strings; when no arguments bundle exists, every id field
		// and operationType stays null.
		Bundle mArgs = getArguments();
		if (mArgs != null) {
			sourceFileID = mArgs.getString("FileMoveFileID");
			sourceServiceAccountID = mArgs
					.getString("FileMoveServiceAccountID");
			destServiceAccountID = mArgs
					.getString("FileMoveDestServiceAccountID");
			operationType = mArgs.getString("Type");
			mFileCopyMailID = mArgs.getString("FileCopyMailID");
		}

		// Starts empty so the adapter's getCount returns 0 until the first query result replaces
		// it.
		mListFileSorted = new ArrayList<FileModel>();
		// The adapter is attached before any data is loaded. populateList later sets the same
		// adapter again after changing mListFileSorted.
		mMoveFileAdapter = new MoveFileAdapter(getActivity());
		mLvMailMove.setAdapter(mMoveFileAdapter);
		// Created before populateList runs at the end of this method, since the folder query goes
		// through this DAO.
		mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(
				getActivity()).getSQLiteDatabase());

		mMailAttachmentDAO = new MailAttachmentDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		// An empty id stands for the root folder of the destination account
		serviceFileIdList.add("");
		// Loads the first level: folders of the destination account whose parent folder id equals
		// the empty root id.
		populateList("");
		mLvMailMove.setOnItemClickListener(this);
		mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		// A single model object created once; moveHere fills it per call before each create.
		mOperationQueueModel = new OperationQueueModel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu has one text item, and its title is the only thing that changes with the
		// operation type.
		inflater.inflate(R.menu.menu_item_one_text, menu);
		if (operationType.equalsIgnoreCase("Copy"))
			menu.findItem(R.id.menu_one_option1).setTitle(
					getResources().getString(R.string.copy_here));
		else
			menu.findItem(R.id.menu_one_option1).setTitle(
					getResources().getString(R.string.move_here));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only menu_one_option1 is handled. The method returns false for every item, which lets
		// normal menu processing continue after this handler.
		switch (item.getItemId()) {

		case R.id.menu_one_option1:
			// A comma marks a batch. For example, sourceFileID "a,b" with sourceServiceAccountID
			// "s1,s2" leads to moveHere("a","s1") and then moveHere("b","s2"); the account list is
			// indexed by the file list's positions.
			if (sourceFileID.contains(",")) {
				String[] sourceFileIDList = sourceFileID.split(",");
				String[] sourceSAIDList = sourceServiceAccountID.split(",");
				// moveHere ends by starting the queue task and either finishing the activity or
				// starting FileActivity. In a batch of three ids, those steps therefore run three
				// times, once per file.
				for (int i = 0; i < sourceFileIDList.length; i++) {
					moveHere(sourceFileIDList[i], sourceSAIDList[i]);
				}
				// Chooses plural or singular text from the number of split ids. An input such as
				// "a," splits to just ["a"], because String.split drops trailing empty strings, so
				// it gets the singular message.
				if (operationType.equalsIgnoreCase("Copy")) {
					if (sourceFileIDList.length > 1)
						Methods.longToast(
								App.getApp()
										.getResources()
										.getString(R.string.files_copied),
								App.getApp());
					else
						Methods.longToast(
								App.getApp().getResources()
										.getString(R.string.file_copied),
								App.getApp());
				} else {
					if (sourceFileIDList.length > 1)
						Methods.longToast(App.getApp().getResources()
								.getString(R.string.files_moved), App.getApp());
					else
						Methods.longToast(
								App.getApp().getResources()
										.getString(R.string.file_moved),
								App.getApp());
				}
			} else {
				// A single id with no comma is passed through as it is, together with the whole
				// account id string.
				moveHere(sourceFileID, sourceServiceAccountID);
				if (operationType.equalsIgnoreCase("Copy"))
					Methods.longToast(
							App.getApp().getResources()
									.getString(R.string.file_copied),
							App.getApp());
				else
					Methods.longToast(App.getApp().getResources()
							.getString(R.string.file_moved), App.getApp());
			}
			break;

		}
		return false;
	}

	// Updates the local database and queues the copy/move operation for the
	// currently opened destination folder.
	private void moveHere(String sourceFileId, String sourceServiceAcntId) {
		// Each case updates the local file table first and then writes one queue row whose JSON is
		// a FileCopyReqModel. DAOException is printed and any other exception is dropped. In both
		// cases the network and navigation steps after the try block still run.
		try {
			String jsonString = null;
			// The destination is the last id pushed by init or onItemClick. An empty string means
			// the account's top level, which takes the else branch further down.
			destParentFileID = serviceFileIdList
					.get(serviceFileIdList.size() - 1);
			// This placeholder is replaced by the lookup below. If that lookup finds no row for
			// the folder id, nothing is written or queued for this file.
			FileModel mFileDest = new FileModel();
			// A non-empty id names a folder, so its local row supplies the user, account and
			// service details of the destination.
			if (destParentFileID != null && !destParentFileID.equals("")) {
				mFileDest = mFileDAO.findFirstByField(FileDAO.SERVICE_FILEID,
						destParentFileID);
				if (mFileDest != null) {
					if (operationType != null
							&& operationType.trim().length() > 0
							&& operationType.equalsIgnoreCase("Copy")) {
						FileModel newModel = new FileModel();
						// Math.random() lies in [0,1), so this is the decimal string of a value in
						// [0,10); for example 0.4217 gives "4.217". The same string becomes the
						// new row's FileId, the request's FileId and the queue row's MainId, which
						// links the three together.
						String randomNo = String.valueOf(Math.random() * 10);
						newModel.setFileId(randomNo);
						newModel.setUserId(mFileDest.getUserId());
						newModel.setServiceAccountId(mFileDest
								.getServiceAccountId());
						// A folder row with no service id makes the copy land at the root, whose
						// parent id is the empty string.
						if (mFileDest.getServiceFileId() != null)
							newModel.setServiceParentFolderId(mFileDest
									.getServiceFileId());
						else
							newModel.setServiceParentFolderId("");
						// CopyFileId keeps the id of the file this row was copied from.
						newModel.setCopyFileId(sourceFileId);
						newModel.setService(mFileDest.getService());
						newModel.setServiceUserId(mFileDest.getServiceUserId());
						newModel.setServiceUserName(mFileDest
								.getServiceUserName());
						newModel.setServiceModifiedDate(String
								.valueOf(System.currentTimeMillis()));
						// Pending status and the CopyFile action mark the local row as not yet
						// applied on the service.
						newModel.setUploadStatus("Pending");
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0)
							newModel.setCopyMailId(mFileCopyMailID);
						newModel.seteAction("CopyFile");
						// A copy-mail id means the source is a mail attachment, found by
						// MailAttachmentDAO.FILE_ID. Without one, the source is a row of the file
						// table.
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0) {
							MailAttachmentModel mFileModelNew = mMailAttachmentDAO
									.findFirstByField(
											MailAttachmentDAO.FILE_ID,
											sourceFileId);
							// When no attachment row is found, no file row is created and
							// jsonString stays null; the CopyFile queue row after this block is
							// still written with it.
							if (mFileModelNew != null) {
								// Descriptive attributes are copied from the source. Identity,
								// account, parent folder and status fields were already set above
								// and are not in this list, so the new row keeps the destination's
								// placement.
								newModel.setAddedOn(mFileModelNew.getAddedOn());
								newModel.setApplication(mFileModelNew
										.getApplication());
								newModel.setAvailableOnMok(mFileModelNew
										.isAvailableOnMok());
								newModel.setAvailableOnService(mFileModelNew
										.isAvailableOnService());
								newModel.setBlobName(mFileModelNew
										.getBlobName());
								newModel.setBlobUrl(mFileModelNew.getBlobUrl());
								newModel.setChangeId(mFileModelNew
										.getChangeId());
								newModel.setContainerName(mFileModelNew
										.getContainerName());
								newModel.setDeleted(mFileModelNew.isDeleted());
								newModel.setDescription(mFileModelNew
										.getDescription());
								newModel.setDocChecked(mFileModelNew
										.isDocChecked());
								newModel.setDownloadCount(mFileModelNew
										.getDownloadCount());
								newModel.setDuration(mFileModelNew
										.getDuration());
								newModel.setDurationInSec(mFileModelNew
										.getDurationInSec());
								newModel.setEmailId(mFileModelNew.getEmailId());
								newModel.setFileExt(mFileModelNew.getFileExt());
								newModel.setFileType(mFileModelNew
										.getFileType());
								newModel.setFileUniqueId(mFileModelNew
										.getFileUniqueId());
								newModel.setFolder1(mFileModelNew.getFolder1());
								newModel.setFolder2(mFileModelNew.getFolder2());
								newModel.setFullPath(mFileModelNew
										.getFullPath());
								newModel.setHasFolder(mFileModelNew
										.isHasFolder());
								newModel.setHtProperties(mFileModelNew
										.getHtProperties());
								newModel.setLength(mFileModelNew.getLength());
								newModel.setLocalPath(mFileModelNew
										.getLocalPath());
								newModel.setMailId(mFileModelNew.getMailId());
								newModel.setMailSubject(mFileModelNew
										.getMailSubject());
								newModel.setMimeType(mFileModelNew
										.getMimeType());
								newModel.setMultipartFile(mFileModelNew
										.getMultipartFile());
								newModel.setName(mFileModelNew.getName());
								newModel.setParentPath(mFileModelNew
										.getParentPath());
								newModel.setPassword(mFileModelNew
										.getPassword());
								newModel.setSelectionRemoved(mFileModelNew
										.isSelectionRemoved());
								newModel.setShared(mFileModelNew.isShared());
								newModel.setSyncStateId(mFileModelNew
										.getSyncStateId());
								newModel.setSyncStateId2(mFileModelNew
										.getSyncStateId2());
								newModel.setSyncStateId3(mFileModelNew
										.getSyncStateId3());
								newModel.setThumbnailUrl(mFileModelNew
										.getThumbnailUrl());
								newModel.setTimestamp(mFileModelNew
										.getTimestamp());
								newModel.setUploadProgress(mFileModelNew
										.getUploadProgress());

								// The local copy row is stored before the request is built, so it
								// appears with Pending status even while the queue has not yet
								// run.
								mFileDAO.create(newModel);

								// The request takes destination user, account and parent from the
								// folder row, and name, extension, description, MIME type and file
								// type from the source.
								FileCopyReqModel newModelSend = new FileCopyReqModel();
								newModelSend.setUserId(mFileDest.getUserId());
								newModelSend.setServiceAccountId(mFileDest
										.getServiceAccountId());
								newModelSend.setName(mFileModelNew.getName());
								newModelSend.setFileExt(mFileModelNew
										.getFileExt());
								if (mFileDest.getServiceFileId() != null)
									newModelSend.setServiceParentFolderId(mFileDest
											.getServiceFileId());
								else
									newModelSend.setServiceParentFolderId("");
								if (mFileCopyMailID != null
										&& mFileCopyMailID.trim().length() > 0)
									newModelSend.setCopyMailId(mFileCopyMailID);
								newModelSend.setDescription(mFileModelNew
										.getDescription());
								newModelSend.setMimeType(mFileModelNew
										.getMimeType());
								newModelSend.setFileType(mFileModelNew
										.getFileType());
								// CopyFileId tells the receiver which existing file to copy, while
								// FileId carries the temporary local id.
								newModelSend.setCopyFileId(sourceFileId);
								newModelSend.setFileId(randomNo);
								Gson gson = new Gson();
								// Gson serialises the request, and the resulting string becomes
								// the queue row's JSON payload.
								jsonString = gson.toJson(newModelSend);
							}
						} else {
							// For a non-mail copy, the source row is looked up in the file table
							// by its local FileId, and the same attribute copy and request follow.
							FileModel mFileModelNew = mFileDAO
									.findFirstByField(FileDAO.FILEID,
											sourceFileId);
							if (mFileModelNew != null) {
								newModel.setAddedOn(mFileModelNew.getAddedOn());
								newModel.setApplication(mFileModelNew
										.getApplication());
								newModel.setAvailableOnMok(mFileModelNew
										.isAvailableOnMok());
								newModel.setAvailableOnService(mFileModelNew
										.isAvailableOnService());
								newModel.setBlobName(mFileModelNew
										.getBlobName());
								newModel.setBlobUrl(mFileModelNew.getBlobUrl());
								newModel.setChangeId(mFileModelNew
										.getChangeId());
								newModel.setContainerName(mFileModelNew
										.getContainerName());
								newModel.setDeleted(mFileModelNew.isDeleted());
								newModel.setDescription(mFileModelNew
										.getDescription());
								newModel.setDocChecked(mFileModelNew
										.isDocChecked());
								newModel.setDownloadCount(mFileModelNew
										.getDownloadCount());
								newModel.setDuration(mFileModelNew
										.getDuration());
								newModel.setDurationInSec(mFileModelNew
										.getDurationInSec());
								newModel.setEmailId(mFileModelNew.getEmailId());
								newModel.setFileExt(mFileModelNew.getFileExt());
								newModel.setFileType(mFileModelNew
										.getFileType());
								newModel.setFileUniqueId(mFileModelNew
										.getFileUniqueId());
								newModel.setFolder1(mFileModelNew.getFolder1());
								newModel.setFolder2(mFileModelNew.getFolder2());
								newModel.setFullPath(mFileModelNew
										.getFullPath());
								newModel.setHasFolder(mFileModelNew
										.isHasFolder());
								newModel.setHtProperties(mFileModelNew
										.getHtProperties());
								newModel.setLength(mFileModelNew.getLength());
								newModel.setLocalPath(mFileModelNew
										.getLocalPath());
								newModel.setMailId(mFileModelNew.getMailId());
								newModel.setMailSubject(mFileModelNew
										.getMailSubject());
								newModel.setMimeType(mFileModelNew
										.getMimeType());
								newModel.setMultipartFile(mFileModelNew
										.getMultipartFile());
								newModel.setName(mFileModelNew.getName());
								newModel.setParentPath(mFileModelNew
										.getParentPath());
								newModel.setPassword(mFileModelNew
										.getPassword());
								newModel.setSelectionRemoved(mFileModelNew
										.isSelectionRemoved());
								newModel.setShared(mFileModelNew.isShared());
								newModel.setSyncStateId(mFileModelNew
										.getSyncStateId());
								newModel.setSyncStateId2(mFileModelNew
										.getSyncStateId2());
								newModel.setSyncStateId3(mFileModelNew
										.getSyncStateId3());
								newModel.setThumbnailUrl(mFileModelNew
										.getThumbnailUrl());
								newModel.setTimestamp(mFileModelNew
										.getTimestamp());
								newModel.setUploadProgress(mFileModelNew
										.getUploadProgress());

								mFileDAO.create(newModel);

								FileCopyReqModel newModelSend = new FileCopyReqModel();
								newModelSend.setUserId(mFileDest.getUserId());
								newModelSend.setServiceAccountId(mFileDest
										.getServiceAccountId());
								newModelSend.setName(mFileModelNew.getName());
								newModelSend.setFileExt(mFileModelNew
										.getFileExt());
								if (mFileDest.getServiceFileId() != null)
									newModelSend.setServiceParentFolderId(mFileDest
											.getServiceFileId());
								else
									newModelSend.setServiceParentFolderId("");
								if (mFileCopyMailID != null
										&& mFileCopyMailID.trim().length() > 0)
									newModelSend.setCopyMailId(mFileCopyMailID);
								newModelSend.setDescription(mFileModelNew
										.getDescription());
								newModelSend.setMimeType(mFileModelNew
										.getMimeType());
								newModelSend.setFileType(mFileModelNew
										.getFileType());
								newModelSend.setCopyFileId(sourceFileId);
								newModelSend.setFileId(randomNo);
								Gson gson = new Gson();
								jsonString = gson.toJson(newModelSend);
							}
						}
						// Written for both copy sources. MainId equals the temporary FileId of the
						// new local row.
						mOperationQueueModel.setOperationName("CopyFile");
						mOperationQueueModel.setMainId(randomNo);
						mOperationQueueModel.setJsonString(jsonString);
						mOperationQueueDAO.create(mOperationQueueModel);
					} else if (sourceServiceAcntId
							.equalsIgnoreCase(destServiceAccountID)) {

						// Same account, compared case-insensitively: the existing row keeps its
						// FileId, and only its parent folder changes.
						FileModel mFileModel = mFileDAO.findFirstByField(
								FileDAO.FILEID, sourceFileId);
						if (mFileDest.getServiceFileId() != null)
							mFileModel.setServiceParentFolderId(mFileDest
									.getServiceFileId());
						else
							mFileModel.setServiceParentFolderId("");
						// The update is keyed by the unchanged FileId, so the row moves folders in
						// place.
						mFileDAO.updateWithStringKey(mFileModel,
								FileDAO.FILEID, sourceFileId);

						String randomNo = String.valueOf(Math.random() * 10);
						Gson gson = new Gson();
						FileCopyReqModel newModelSend = new FileCopyReqModel();
						newModelSend.setUserId(mFileModel.getUserId());
						newModelSend.setServiceAccountId(mFileModel
								.getServiceAccountId());
						if (mFileDest.getServiceFileId() != null)
							newModelSend.setServiceParentFolderId(mFileDest
									.getServiceFileId());
						else
							newModelSend.setServiceParentFolderId("");
						newModelSend.setCopyFileId(sourceFileId);
						newModelSend.setDescription(mFileModel.getDescription());
						newModelSend.setFileExt(mFileModel.getFileExt());
						newModelSend.setFileType(mFileModel.getFileType());
						newModelSend.setMimeType(mFileModel.getMimeType());
						newModelSend.setName(mFileModel.getName());
						// For an in-account move, the request and queue row use the file's real
						// FileId, because no new row is made.
						newModelSend.setFileId(mFileModel.getFileId());
						jsonString = gson.toJson(newModelSend);
						// FileMoveInDrive rows carry an empty source label and, as destination
						// label, the destination folder's local FileId rather than its service id.
						mOperationQueueModel.setOperationName("FileMoveInDrive");
						mOperationQueueModel.setMainId(mFileModel.getFileId());
						mOperationQueueModel.setSourceLabelId("");
						mOperationQueueModel.setDestLabelId(mFileDest
								.getFileId());
						mOperationQueueModel.setJsonString(jsonString);
						mOperationQueueDAO.create(mOperationQueueModel);
					} else {
						// Other-account move: the existing row is rewritten to belong to the
						// destination account. The row is not copied.
						String randomNo = String.valueOf(Math.random() * 10);
						Gson gson = new Gson();
						FileModel mFileModelNew = mFileDAO.findFirstByField(
								FileDAO.FILEID, sourceFileId);
						if (mFileModelNew != null) {
							mFileModelNew.setUserId(mFileDest.getUserId());
							mFileModelNew.setServiceAccountId(mFileDest
									.getServiceAccountId());
							// The row gets a new temporary FileId. The update below is keyed by
							// the old id, so a row "f1" becomes, for example, "6.03" with
							// CopyFileId "f1".
							mFileModelNew.setFileId(randomNo);
							mFileModelNew.setServiceUserName(mFileDest
									.getServiceUserName());
							mFileModelNew.setServiceUserId(mFileDest
									.getServiceUserId());
							mFileModelNew.setService(mFileDest.getService());
							if (mFileDest.getServiceFileId() != null)
								mFileModelNew.setServiceParentFolderId(mFileDest
										.getServiceFileId());
							else
								mFileModelNew.setServiceParentFolderId("");
							mFileModelNew.setCopyFileId(sourceFileId);
							mFileModelNew.setService(mFileDest.getService());
							mFileModelNew.setUploadStatus("Pending");
							mFileModelNew.seteAction("MoveFile");
							// Keyed by sourceFileId, the id before the change, because that is the
							// key the row still has in the table at this point.
							mFileDAO.updateWithStringKey(mFileModelNew,
									FileDAO.FILEID, sourceFileId);
							FileCopyReqModel newModelSend = new FileCopyReqModel();
							newModelSend.setUserId(mFileModelNew.getUserId());
							newModelSend.setServiceAccountId(mFileModelNew
									.getServiceAccountId());

							newModelSend.setName(mFileModelNew.getName());
							newModelSend.setFileExt(mFileModelNew.getFileExt());
							if (mFileDest.getServiceFileId() != null)
								newModelSend.setServiceParentFolderId(mFileDest
										.getServiceFileId());
							else
								newModelSend.setServiceParentFolderId("");
							newModelSend.setDescription(mFileModelNew
									.getDescription());
							newModelSend.setMimeType(mFileModelNew
									.getMimeType());
							newModelSend.setFileType(mFileModelNew
									.getFileType());
							newModelSend.setCopyFileId(sourceFileId);
							newModelSend.setFileId(randomNo);

							jsonString = gson.toJson(newModelSend);

							// MainId is the new temporary FileId, which the updated local row now
							// also has.
							mOperationQueueModel
									.setOperationName("FileMoveInOtherDrive");
							mOperationQueueModel.setMainId(randomNo);
							mOperationQueueModel.setJsonString(jsonString);
							mOperationQueueDAO.create(mOperationQueueModel);
						}
					}
				}
			} else {
				// At the root there is no folder row, so user, account and service details come
				// from the account record found by destServiceAccountID.
				ServiceAccountByUserDAO mServiceAccountByUserDAO = new ServiceAccountByUserDAO(
						getActivity(), DbHelper.getInstance(getActivity())
								.getSQLiteDatabase());
				ServiceAccountByUserModel serviceModel = new ServiceAccountByUserModel();
				// The empty model created above is replaced by this lookup result.
				serviceModel = mServiceAccountByUserDAO.findFirstByField(
						ServiceAccountByUserDAO.SERVICE_ACCOUNTID,
						destServiceAccountID);
				// The same three-way choice as in the subfolder branch. Here every parent folder
				// id is the empty root id.
				if (operationType != null && operationType.trim().length() > 0
						&& operationType.equalsIgnoreCase("Copy")) {
					FileModel newModel = new FileModel();
					String randomNo = String.valueOf(Math.random() * 10);
					newModel.setFileId(randomNo);
					newModel.setUserId(serviceModel.getUserId());
					newModel.setServiceAccountId(serviceModel
							.getServiceAccountId());
					// A root copy always has the empty parent id, whatever folders exist.
					newModel.setServiceParentFolderId("");
					newModel.setCopyFileId(sourceFileId);
					newModel.setService(serviceModel.getService());
					newModel.setServiceUserId(serviceModel.getServiceUserId());
					newModel.setServiceUserName(serviceModel
							.getServiceUserName());
					newModel.setServiceModifiedDate(String.valueOf(System
							.currentTimeMillis()));
					newModel.setUploadStatus("Pending");
					newModel.seteAction("CopyFile");
					// Here the copy-mail id is applied after the attribute copy, and it is set on
					// both the row and the request.
					if (mFileCopyMailID != null
							&& mFileCopyMailID.trim().length() > 0) {
						MailAttachmentModel mFileModelNew = mMailAttachmentDAO
								.findFirstByField(MailAttachmentDAO.FILE_ID,
										sourceFileId);
						newModel.setAddedOn(mFileModelNew.getAddedOn());
						newModel.setApplication(mFileModelNew.getApplication());
						newModel.setAvailableOnMok(mFileModelNew
								.isAvailableOnMok());
						newModel.setAvailableOnService(mFileModelNew
								.isAvailableOnService());
						newModel.setBlobName(mFileModelNew.getBlobName());
						newModel.setBlobUrl(mFileModelNew.getBlobUrl());
						newModel.setChangeId(mFileModelNew.getChangeId());
						newModel.setContainerName(mFileModelNew
								.getContainerName());
						newModel.setDeleted(mFileModelNew.isDeleted());
						newModel.setDescription(mFileModelNew.getDescription());
						newModel.setDocChecked(mFileModelNew.isDocChecked());
						newModel.setDownloadCount(mFileModelNew
								.getDownloadCount());
						newModel.setDuration(mFileModelNew.getDuration());
						newModel.setDurationInSec(mFileModelNew
								.getDurationInSec());
						newModel.setEmailId(mFileModelNew.getEmailId());
						newModel.setFileExt(mFileModelNew.getFileExt());
						newModel.setFileType(mFileModelNew.getFileType());
						newModel.setFileUniqueId(mFileModelNew
								.getFileUniqueId());
						newModel.setFolder1(mFileModelNew.getFolder1());
						newModel.setFolder2(mFileModelNew.getFolder2());
						newModel.setFullPath(mFileModelNew.getFullPath());
						newModel.setHasFolder(mFileModelNew.isHasFolder());
						newModel.setHtProperties(mFileModelNew.getHtProperties());
						newModel.setLength(mFileModelNew.getLength());
						newModel.setLocalPath(mFileModelNew.getLocalPath());
						newModel.setMailId(mFileModelNew.getMailId());
						newModel.setMailSubject(mFileModelNew.getMailSubject());
						newModel.setMimeType(mFileModelNew.getMimeType());
						newModel.setMultipartFile(mFileModelNew
								.getMultipartFile());
						newModel.setName(mFileModelNew.getName());
						newModel.setParentPath(mFileModelNew.getParentPath());
						newModel.setPassword(mFileModelNew.getPassword());
						newModel.setSelectionRemoved(mFileModelNew
								.isSelectionRemoved());
						newModel.setShared(mFileModelNew.isShared());
						newModel.setSyncStateId(mFileModelNew.getSyncStateId());
						newModel.setSyncStateId2(mFileModelNew
								.getSyncStateId2());
						newModel.setSyncStateId3(mFileModelNew
								.getSyncStateId3());
						newModel.setThumbnailUrl(mFileModelNew
								.getThumbnailUrl());
						newModel.setTimestamp(mFileModelNew.getTimestamp());
						newModel.setUploadProgress(mFileModelNew
								.getUploadProgress());
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0)
							newModel.setCopyMailId(mFileCopyMailID);
						// Stores the new root-level copy row before building its request.
						mFileDAO.create(newModel);
						Gson gson1 = new Gson();
						String jsonStringTemp = gson1.toJson(newModel);

						FileCopyReqModel newModelSend = new FileCopyReqModel();
						newModelSend.setUserId(serviceModel.getUserId());
						newModelSend.setServiceAccountId(serviceModel
								.getServiceAccountId());
						newModelSend.setName(mFileModelNew.getName());
						newModelSend.setFileExt(mFileModelNew.getFileExt());
						// The request names the root as its parent with the empty id.
						newModelSend.setServiceParentFolderId("");
						newModelSend.setDescription(mFileModelNew
								.getDescription());
						newModelSend.setMimeType(mFileModelNew.getMimeType());
						newModelSend.setFileType(mFileModelNew.getFileType());
						newModelSend.setCopyFileId(sourceFileId);
						newModelSend.setFileId(randomNo);
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0)
							newModelSend.setCopyMailId(mFileCopyMailID);
						Gson gson = new Gson();
						jsonString = gson.toJson(newModelSend);
					} else {
						// For a non-mail copy at the root, the source is read from the file table
						// by FileId.
						FileModel mFileModelNew = mFileDAO.findFirstByField(
								FileDAO.FILEID, sourceFileId);
						newModel.setAddedOn(mFileModelNew.getAddedOn());
						newModel.setApplication(mFileModelNew.getApplication());
						newModel.setAvailableOnMok(mFileModelNew
								.isAvailableOnMok());
						newModel.setAvailableOnService(mFileModelNew
								.isAvailableOnService());
						newModel.setBlobName(mFileModelNew.getBlobName());
						newModel.setBlobUrl(mFileModelNew.getBlobUrl());
						newModel.setChangeId(mFileModelNew.getChangeId());
						newModel.setContainerName(mFileModelNew
								.getContainerName());
						newModel.setDeleted(mFileModelNew.isDeleted());
						newModel.setDescription(mFileModelNew.getDescription());
						newModel.setDocChecked(mFileModelNew.isDocChecked());
						newModel.setDownloadCount(mFileModelNew
								.getDownloadCount());
						newModel.setDuration(mFileModelNew.getDuration());
						newModel.setDurationInSec(mFileModelNew
								.getDurationInSec());
						newModel.setEmailId(mFileModelNew.getEmailId());
						newModel.setFileExt(mFileModelNew.getFileExt());
						newModel.setFileType(mFileModelNew.getFileType());
						newModel.setFileUniqueId(mFileModelNew
								.getFileUniqueId());
						newModel.setFolder1(mFileModelNew.getFolder1());
						newModel.setFolder2(mFileModelNew.getFolder2());
						newModel.setFullPath(mFileModelNew.getFullPath());
						newModel.setHasFolder(mFileModelNew.isHasFolder());
						newModel.setHtProperties(mFileModelNew.getHtProperties());
						newModel.setLength(mFileModelNew.getLength());
						newModel.setLocalPath(mFileModelNew.getLocalPath());
						newModel.setMailId(mFileModelNew.getMailId());
						newModel.setMailSubject(mFileModelNew.getMailSubject());
						newModel.setMimeType(mFileModelNew.getMimeType());
						newModel.setMultipartFile(mFileModelNew
								.getMultipartFile());
						newModel.setName(mFileModelNew.getName());
						newModel.setParentPath(mFileModelNew.getParentPath());
						newModel.setPassword(mFileModelNew.getPassword());
						newModel.setSelectionRemoved(mFileModelNew
								.isSelectionRemoved());
						newModel.setShared(mFileModelNew.isShared());
						newModel.setSyncStateId(mFileModelNew.getSyncStateId());
						newModel.setSyncStateId2(mFileModelNew
								.getSyncStateId2());
						newModel.setSyncStateId3(mFileModelNew
								.getSyncStateId3());
						newModel.setThumbnailUrl(mFileModelNew
								.getThumbnailUrl());
						newModel.setTimestamp(mFileModelNew.getTimestamp());
						newModel.setUploadProgress(mFileModelNew
								.getUploadProgress());
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0)
							newModel.setCopyMailId(mFileCopyMailID);
						mFileDAO.create(newModel);
						Gson gson1 = new Gson();
						String jsonStringTemp = gson1.toJson(newModel);

						FileCopyReqModel newModelSend = new FileCopyReqModel();
						newModelSend.setUserId(serviceModel.getUserId());
						newModelSend.setServiceAccountId(serviceModel
								.getServiceAccountId());
						newModelSend.setName(mFileModelNew.getName());
						newModelSend.setFileExt(mFileModelNew.getFileExt());
						newModelSend.setServiceParentFolderId("");
						newModelSend.setDescription(mFileModelNew
								.getDescription());
						newModelSend.setMimeType(mFileModelNew.getMimeType());
						newModelSend.setFileType(mFileModelNew.getFileType());
						newModelSend.setCopyFileId(sourceFileId);
						newModelSend.setFileId(randomNo);
						if (mFileCopyMailID != null
								&& mFileCopyMailID.trim().length() > 0)
							newModelSend.setCopyMailId(mFileCopyMailID);
						Gson gson = new Gson();
						jsonString = gson.toJson(newModelSend);
					}
					// One CopyFile queue row per copied file, keyed by the temporary id.
					mOperationQueueModel.setOperationName("CopyFile");
					mOperationQueueModel.setMainId(randomNo);
					mOperationQueueModel.setJsonString(jsonString);
					mOperationQueueDAO.create(mOperationQueueModel);
				} else if (sourceServiceAcntId
						.equalsIgnoreCase(destServiceAccountID)) {
					// Moving within the same account to the root only clears the parent folder id
					// on the existing row.
					FileModel mFileModel = mFileDAO.findFirstByField(
							FileDAO.FILEID, sourceFileId);
					if (mFileModel != null) {
						mFileModel.setServiceParentFolderId("");
						mFileDAO.updateWithStringKey(mFileModel,
								FileDAO.FILEID, sourceFileId);

						String randomNo = String.valueOf(Math.random() * 10);
						Gson gson = new Gson();
						FileCopyReqModel newModelSend = new FileCopyReqModel();
						newModelSend.setUserId(mFileModel.getUserId());
						newModelSend.setServiceAccountId(mFileModel
								.getServiceAccountId());
						newModelSend.setServiceParentFolderId("");
						newModelSend.setCopyFileId(sourceFileId);
						newModelSend.setDescription(mFileModel.getDescription());
						newModelSend.setFileExt(mFileModel.getFileExt());
						newModelSend.setFileType(mFileModel.getFileType());
						newModelSend.setMimeType(mFileModel.getMimeType());
						newModelSend.setName(mFileModel.getName());
						// The real FileId is kept, since the row keeps its identity.
						newModelSend.setFileId(mFileModel.getFileId());
						jsonString = gson.toJson(newModelSend);

						// The MainId of FileMoveInDrive is the file's own id, the same as in the
						// subfolder case.
						mOperationQueueModel.setOperationName("FileMoveInDrive");
						mOperationQueueModel.setMainId(mFileModel.getFileId());
						mOperationQueueModel.setSourceLabelId("");
						// The top of the account has no folder id: the destination is "".
						mOperationQueueModel.setDestLabelId("");
						mOperationQueueModel.setJsonString(jsonString);
						mOperationQueueDAO.create(mOperationQueueModel);
					}
				} else {
					// Other-account move to the root: like the subfolder case, but the account
					// details come from the account record and the parent is always empty.
					String randomNo = String.valueOf(Math.random() * 10);
					FileModel mFileModelNew = mFileDAO.findFirstByField(
							FileDAO.FILEID, sourceFileId);
					if (mFileModelNew != null) {
						mFileModelNew.setUserId(serviceModel.getUserId());
						mFileModelNew.setServiceAccountId(serviceModel
								.getServiceAccountId());
						// After this block the row's FileId becomes the temporary id, and the
						// update is keyed by the previous id.
						mFileModelNew.setServiceParentFolderId("");
						mFileModelNew.setFileId(randomNo);
						mFileModelNew.setCopyFileId(sourceFileId);
						mFileModelNew.setService(serviceModel.getService());
						mFileModelNew.setServiceUserName(serviceModel
								.getServiceUserName());
						mFileModelNew.setServiceUserId(serviceModel
								.getServiceUserId());
						// Pending with the MoveFile action marks the rewritten row as awaiting the
						// service.
						mFileModelNew.setUploadStatus("Pending");
						mFileModelNew.seteAction("MoveFile");
						mFileDAO.updateWithStringKey(mFileModelNew,
								FileDAO.FILEID, sourceFileId);
						Gson gson1 = new Gson();
						String jsonStringTemp = gson1.toJson(mFileModelNew);

						FileCopyReqModel newModelSend = new FileCopyReqModel();
						newModelSend.setUserId(mFileModelNew.getUserId());
						newModelSend.setServiceAccountId(mFileModelNew
								.getServiceAccountId());
						newModelSend.setName(mFileModelNew.getName());
						newModelSend.setFileExt(mFileModelNew.getFileExt());
						newModelSend.setServiceParentFolderId("");
						newModelSend.setDescription(mFileModelNew
								.getDescription());
						newModelSend.setMimeType(mFileModelNew.getMimeType());
						newModelSend.setFileType(mFileModelNew.getFileType());
						newModelSend.setCopyFileId(sourceFileId);
						newModelSend.setFileId(randomNo);
						Gson gson = new Gson();
						jsonString = gson.toJson(newModelSend);
						// FileMoveInOtherDrive is keyed by the new temporary id, matching the
						// rewritten local row.
						mOperationQueueModel
								.setOperationName("FileMoveInOtherDrive");
						mOperationQueueModel.setMainId(randomNo);

						mOperationQueueModel.setJsonString(jsonString);
						mOperationQueueDAO.create(mOperationQueueModel);
					}
				}
			}
		} catch (DAOException e) {
			// Only the stack trace is printed. The steps after the try block still run for this
			// file.
			e.printStackTrace();
		} catch (Exception e) {
		}
		// Runs even when nothing was written. The task goes on the thread-pool executor, so one
		// task is started per file in a batch and they may run alongside other async tasks.
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
			new CallOperationQueueAsyncTask(getActivity())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// When the copy came from a mail, FileActivity is started; otherwise the host activity is
		// finished, which closes this picker.
		if (mFileCopyMailID != null && mFileCopyMailID.trim().length() > 0) {
			getActivity().startActivity(
					new Intent(getActivity(), FileActivity.class));
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Inner, non-static adapter, so getCount, getItem and getView read the fragment's current
	 * mListFileSorted each time they are called.
	 */
	public class MoveFileAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * A single holder field reused across rows; getView reassigns it on each call before using
		 * it.
		 */
		private ViewHolder holder;

		public MoveFileAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Follows the list populateList stored last; if the query throws, the previous list
			// stays in place.
			return mListFileSorted.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mListFileSorted.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position stands in as the id; onItemClick uses the position, not this id, to
			// find the folder.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater layout = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled rows keep their ViewHolder in the view tag, so the three lookups run only
			// when a new row view is inflated.
			if (convertView == null) {
				convertView = layout.inflate(R.layout.row_addaccount, null);
				holder = new ViewHolder();
				holder.txtDomainName = (TextView) convertView
						.findViewById(R.id.lblNewGroupContactName);
				holder.imgNewGroupContactPic = (ImageView) convertView
						.findViewById(R.id.imgNewGroupContactPic);

				holder.imgNewGroupContactPicAdded = (ImageView) convertView
						.findViewById(R.id.imgNewGroupContactPicAdded);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row gets the folder icon, since populateList only asks for rows with
			// HAS_FOLDER "1".
			holder.imgNewGroupContactPic.setImageDrawable(mContext
					.getResources().getDrawable(R.drawable.ic_files_folder_black));

			holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
			// The second image is always hidden and the text is reset to normal style, so recycled
			// rows carry no leftover state.
			holder.imgNewGroupContactPicAdded.setVisibility(View.GONE);
			holder.txtDomainName.setTypeface(null, Typeface.NORMAL);
			// Shows the folder name from the current list at this position.
			holder.txtDomainName.setText(mListFileSorted.get(position).getName());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Pushing the tapped folder's service id makes it the target for the next moveHere call.
		// For example, opening "x" and then "y" gives the stack ["", "x", "y"].
		String serviceFileId = mListFileSorted.get(position).getServiceFileId();
		serviceFileIdList.add(serviceFileId);
		// Reloads the list with the tapped folder's children. Tapping a folder that has no
		// subfolders shows an empty list, but the stack still points to it.
		populateList(mListFileSorted.get(position).getServiceFileId());
	}

	/**
	 * Shows the non-deleted folders of the destination account whose parent service folder id
	 * equals the argument, where "" is the account root.
	 */
	private void populateList(String serviceParentFileId) {
		try {

			String[] fieldNameArray = { FileDAO.HAS_FOLDER,
					FileDAO.SERVICE_ACCOUNTID, FileDAO.DELETED,
					FileDAO.SERVICE_PARENT_FOLDERID };
			// The values are paired by position with fieldNameArray: folder flag "1", the
			// destination account, deleted flag "0" and the parent id.
			String[] fieldValueArray = { "1", destServiceAccountID, "0",
					serviceParentFileId };

			String selectionOrArgs = FileDAO.SERVICE_FILEID + ","
					+ FileDAO.NAME + "," + FileDAO.CHANGEID + ","
					+ FileDAO.HAS_FOLDER + "," + FileDAO.DELETED + ","
					+ FileDAO.AVAILABLE_ONMOK + ","
					+ FileDAO.AVAILABLE_ONSERVICE + ","
					+ FileDAO.DOWNLOAD_COUNT + "," + FileDAO.LENGTH + ","
					+ FileDAO.ISBYTECHANGE + "," + FileDAO.ISAVAILOFFLINE
					+ "," + FileDAO.IS_THUMBNAIL_DOWNLOADED;
			// Requests all columns; the service modified date column is passed as the ordering
			// argument of the query.
			String cols = "*";

			// The result replaces the list reference that the adapter reads.
			mListFileSorted = mFileDAO.findAllByMultipleFields(fieldNameArray,
					fieldValueArray, FileDAO.SERVICE_MODIFIED_DATE, cols);
			// The adapter is set again and the views are invalidated before notifying, so rows
			// already drawn are rebuilt from the new list.
			mLvMailMove.setAdapter(mMoveFileAdapter);
			mLvMailMove.invalidateViews();
			mMoveFileAdapter.notifyDataSetChanged();
		} catch (DAOException e) {
			// On any failure, the list and the stack keep their earlier state.
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	/**
	 * Static holder for one row's three views, stored as the row's tag so getView can skip
	 * findViewById on recycled rows.
	 */
	static class ViewHolder {
		private TextView txtDomainName;
		private ImageView imgNewGroupContactPic;
		private ImageView imgNewGroupContactPicAdded;
	}
}
