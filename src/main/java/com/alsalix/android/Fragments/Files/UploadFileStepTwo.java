/*
 * Lets the user browse the locally stored folders of a destination service account and queue an
 * upload of a local file into the chosen folder. init reads the arguments, seeds the folder path
 * with the root id "" and lists the root folders. Each list click appends the clicked folder's id
 * to serviceFileIdList and lists that folder's subfolders. The "upload here" menu item calls
 * uploadHere, which uses the last id in the path as the parent folder, stores a Pending file row
 * and a matching operation queue entry, and then leaves the screen.
 */
package com.alsalix.android.Fragments.Files;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alsalix.android.Adapter.Files.MoveFileAdapter;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class UploadFileStepTwo extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private FileDAO mFileDAO;
	/**
	 * Folders currently on screen; onItemClick indexes into it by position, so it must be the same
	 * list handed to the adapter.
	 */
	private List<FileModel> mListFileSorted;
	private MoveFileAdapter mMoveFileAdapter;
	private ListView mLvMailMove;

	private Bundle mArgs;
	/**
	 * Path of opened folder ids from the root "" onward; its last entry is the upload target.
	 */
	private ArrayList<String> serviceFileIdList;
	private OperationQueueDAO mOperationQueueDAO;
	/**
	 * A single instance, filled and saved once per upload.
	 */
	private OperationQueueModel mOperationQueueModel;
	private String serviceParentFolderId;

	/**
	 * Passed straight to the File constructor, so it is treated as a filesystem path rather than a
	 * content URI.
	 */
	private String fileURI;
	private String destServiceAccountID;
	private String destUserID;
	private ServiceAccountByUserDAO mServiceAccountByUserDAO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs here because it needs the inflated list view lstAccounts.
		View convertView = inflater.inflate(R.layout.activity_addaccount, null);
		init(convertView);

		return convertView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the upload action does not appear.
		setHasOptionsMenu(true);

	}

	/**
	 * Used to initialize or find views, declare and initialize listeners and
	 * objects etc.
	 * 
	 */
	public void init(View view) {

		// fetching passed argument from calling activity
		mArgs = getArguments();
		// Without arguments these fields stay null, so the folder query filters on a null account
		// id.
		if (mArgs != null) {
			fileURI = mArgs.getString("FileURI");
			destServiceAccountID = mArgs.getString("FileDestServiceAccountID");
			destUserID = mArgs.getString("FileDestUserID");
		}
		mLvMailMove = (ListView) view.findViewById(R.id.lstAccounts);
		serviceFileIdList = new ArrayList<String>();
		mFileDAO = new FileDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		// Seeds the path with the root, so uploadHere always finds a last element even if no
		// folder was opened.
		serviceFileIdList.add("");
		populateList("");// Passing empty service file id to list the root dir.
		mLvMailMove.setOnItemClickListener(this);

		// Setting Operation Queue Elements
		mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		mOperationQueueModel = new OperationQueueModel();
		mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(),
				DbHelper.getInstance(getActivity()).getSQLiteDatabase());

	}

	/*
	 * Listener fired for list item selection: opens the selected folder.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps into mListFileSorted because the adapter was built from that same
		// list.
		String serviceFileId = mListFileSorted.get(position)
				.getServiceFileId();
		// Appended before repopulating, so the tail of the path always matches the folder being
		// shown.
		serviceFileIdList.add(serviceFileId);
		// Passing parent to fetch its child list
		populateList(mListFileSorted.get(position).getServiceFileId());

	}

	/**
	 * Used to fetch folders from the local DB to populate list.
	 */
	private void populateList(String serviceParentFileId) {

		// Populate folder list from DB
		mListFileSorted = new ArrayList<FileModel>();
		try {
			// Names and values are paired by index: folders only ("1"), this account, not deleted
			// ("0"), and under the given parent.
			String[] fieldNameArray = new String[] { FileDAO.HAS_FOLDER,
					FileDAO.SERVICE_ACCOUNTID, FileDAO.DELETED,
					FileDAO.SERVICE_PARENT_FOLDERID };
			String[] fieldValueArray = new String[] { "1", destServiceAccountID,
					"0", serviceParentFileId };
			String fetchCols = FileDAO.FILEID + "," + FileDAO.SERVICE_ACCOUNTID
					+ "," + FileDAO.SERVICE_USERNAME + "," + FileDAO.NAME + ","
					+ FileDAO.LENGTH + "," + FileDAO.UPLOAD_STATUS + ","
					+ FileDAO.SERVICE + "," + FileDAO.HAS_FOLDER + ","
					+ FileDAO.THUMBNAIL_URL + "," + FileDAO.FILE_TYPE + ","
					+ FileDAO.FILE_EXT + "," + FileDAO.SERVICE_FILEID + ","
					+ FileDAO.CHANGEID + "," + FileDAO.DELETED + ","
					+ FileDAO.AVAILABLE_ONMOK + ","
					+ FileDAO.AVAILABLE_ONSERVICE + ","
					+ FileDAO.DOWNLOAD_COUNT + "," + FileDAO.LENGTH + ","
					+ FileDAO.ISBYTECHANGE + "," + FileDAO.ISAVAILOFFLINE
					+ "," + FileDAO.SERVICE_PARENT_FOLDERID + ","
					+ FileDAO.UPLOAD_PROGRESS + "," + FileDAO.SHARED + ","
					+ FileDAO.IS_THUMBNAIL_DOWNLOADED;
			// On DAOException the list stays the empty one created above, so the adapter below
			// shows no rows instead of failing.
			mListFileSorted = mFileDAO.customQuerySelectorForNull(
					fieldNameArray, fieldValueArray, FileDAO.SERVICE_FILEID,
					null, FileDAO.SERVICE_MODIFIED_DATE, fetchCols);

		} catch (DAOException e) {
			e.printStackTrace();

		}
		// A new adapter on every call replaces the previous folder's rows.
		mMoveFileAdapter = new MoveFileAdapter(getActivity(), mListFileSorted);
		mLvMailMove.setAdapter(mMoveFileAdapter);

	}

	/*
	 * Used to create Actionbar menu of this fragment.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_item_one_text, menu);
		menu.findItem(R.id.menu_one_option1).setTitle(
				getResources().getString(R.string.upload_here));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.menu_one_option1:
				uploadHere();

			default:
				break;

		}

		// Returning false lets normal menu processing continue after the upload is started.
		return false;
	}

	/**
	 * Builds the local file row and the queue entry from the current path and the arguments. It
	 * then leaves the screen, unless an exception other than DAOException occurs first.
	 */
	private void uploadHere() {

		// Method to upload a file
		// The last opened folder is the target parent folder of the upload
		serviceParentFolderId = serviceFileIdList.get(serviceFileIdList.size() - 1);

		// Temporary serviceFileID
		String randomNo = String.valueOf(Math.random() * 10);
		// Creating file for extension and type
		try {
			File f = new File(fileURI);
			// Uri.fromFile yields a file URI, so the extension is the text after the last dot; for
			// example, "/sdcard/a/report.pdf" gives "pdf". For an unknown extension, mimeType can
			// be null.
			Uri selectedUri = Uri.fromFile(f);
			// Gives out file extension like doc and jpeg
			String fileExtension = MimeTypeMap
					.getFileExtensionFromUrl(selectedUri.toString());
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(fileExtension);
			String fileType = Methods.getFileTypeFromExt(fileExtension);

			// Creating FileModel Object
			FileModel saveModel = new FileModel();
			saveModel.setMimeType(mimeType);
			// The value is Math.random() * 10 as text, for example "3.71…". It serves as the file
			// row's id and, below, as the queue entry's main id, which links the two records.
			String serviceFileId = randomNo;
			saveModel.setFileId(serviceFileId);
			saveModel
					.setAddedOn(String.valueOf(System.currentTimeMillis()));
			saveModel.setServiceAccountId(destServiceAccountID);
			saveModel
					.setServiceParentFolderId(serviceParentFolderId);
			saveModel.setUserId(destUserID);
			saveModel.seteAction("UploadFile");
			saveModel.setFileType(fileType);
			saveModel.setName(f.getName());
			saveModel.setFileExt(FilenameUtils.getExtension(f.getName()));
			saveModel.setLocalPath(fileURI);
			ServiceAccountByUserModel userModel = new ServiceAccountByUserModel();
			// The account row supplies the service name, service user name and service user id
			// copied into the file row.
			userModel = mServiceAccountByUserDAO.findFirstByField(
					ServiceAccountByUserDAO.SERVICE_ACCOUNTID,
					destServiceAccountID);
			saveModel.setService(userModel.getService());
			saveModel.setServiceUserName(userModel
					.getServiceUserName());
			saveModel.setLength((int) f.length());
			saveModel.setServiceUserId(userModel.getServiceUserId());
			// The row is created as Pending before its queue entry exists.
			saveModel.setUploadStatus("Pending");
			mFileDAO.create(saveModel);

			FileUploadModel mFileUploadModel = new FileUploadModel();
			mFileUploadModel.setFileUrl(fileURI);
			mFileUploadModel.setUserId(destUserID);
			mFileUploadModel
					.setServiceAccountId(destServiceAccountID);

			mFileUploadModel
					.setServiceParentFolderId(serviceParentFolderId);

			Gson gson = new Gson();
			// The JSON carries only the local path, user, account and parent folder; the file row
			// holds the rest.
			String jsonRepresentation = gson.toJson(mFileUploadModel);
			mOperationQueueModel.setOperationName("UploadFile");
			mOperationQueueModel.setMainId(serviceFileId);
			mOperationQueueModel.setJsonString(jsonRepresentation);
			mOperationQueueDAO.create(mOperationQueueModel);

			// The queue is run right away only when the network flag is true; otherwise the stored
			// entry is simply left in the database.
			if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE())
				new CallOperationQueueAsyncTask(getActivity())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (DAOException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			// Any exception other than DAOException shows a toast and returns, so the screen stays
			// open; a DAOException only prints and falls through to the navigation below.
			e.printStackTrace();
			Methods.longToast(getResources().getString(R.string.err_can_t_complete_action_at_this_moment), getActivity());
			return;
		}

		// When opened with activityName "FileActivity", the host activity is closed; in every
		// other case FilesFragment replaces this fragment in the container.
		if (mArgs != null && mArgs.containsKey("activityName")
				&& !mArgs.getString("activityName").trim().equals("")
				&& mArgs.getString("activityName").trim().equals("FileActivity")) {
			getActivity().finish();
		}
		else {
			fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new FilesFragment(),
					false, 0, null, null);
		}

	}

}
