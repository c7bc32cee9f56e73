/*
 * Uploads local files to Azure block blobs in chunks that can resume, then tells the app's server
 * or operation queue about each finished upload. uploadFile only saves a pending FileEntryModel
 * with the SAS URL, a block size from getChunkSize, and a block id and file pointer of zero.
 * backgroundFileUpload later runs one AsyncTask over every saved entry: it prepares the shared
 * blockBlob field with blockBlobSetup and then calls loopFileUploading. That method stages one
 * block per call, saves progress after each block and recurses until the last block. It then
 * commits the block list and hands the entry to a follow-up method chosen by its type string,
 * which deletes the entry on success, so entries left behind are retried on the next run.
 */
package com.alsalix.android.AzureFileUpload.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.BlockEntry;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AzureFileUpload.model.FileBlock;
import com.alsalix.android.AzureFileUpload.model.FileEntryModel;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.UserRegistrationModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploadOperations {

	private static final String TAG ="FileUploadOperations" ;

	/**
	 * The single instance returned by getInstance, created on first use; the block size, mime type
	 * and blob fields below are shared by every caller of it.
	 */
	private static FileUploadOperations fileUploadOperations;
	/**
	 * The blob for the entry being uploaded. blockBlobSetup replaces it for each entry and sets it
	 * to null when the URI cannot be opened; the first uploadBlock call then throws, and
	 * loopFileUploading catches it.
	 */
	private CloudBlockBlob blockBlob;
	/**
	 * Content type that blockBlobSetup uses only when the file's extension maps to no known type.
	 */
	private String mimeType = "image/jpeg";
	/**
	 * uploadFile overwrites this with the size from getChunkSize, and getFileBlocks splits arrays
	 * by it.
	 */
	int maxBlockSize = 256 * 1024;//upload 256kb block of chunk default

	// Azure file upload async task is running or not check variable
	public static boolean isFileUploadingOperationRunning = false;


	private HashMap<String, Boolean> fileTrackInBackground = new HashMap<String, Boolean>();

	/**
	 * Get maximum block size during upload
	 * @return
	 */
	public int getMaxBlockSize() {
		return maxBlockSize;
	}

	/**
	 * Set maximum block size during upload
	 * @param maxBlockSize
	 */
	public void setMaxBlockSize(int maxBlockSize) {
		this.maxBlockSize = maxBlockSize;
	}

	/**
	 * Get mime type like jpeg,png etc
	 * @return
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Set mime type like jpeg,png etc
	 * @param mimeType
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Get Instance method
	 * @return FileUploadOperations
     */
	public static FileUploadOperations getInstance() {
		if (fileUploadOperations == null) {
			fileUploadOperations = new FileUploadOperations();
		}

		return fileUploadOperations;
	}

	/**
	 * Default constructor procedure
	 */
	private FileUploadOperations() {
	}

	/**
	 * Prefix of every block id. Staging a block and rebuilding the id list for the commit both use
	 * this prefix and the same zero padding, so the two must stay in step.
	 */
	private String strBlockId = "block-";

	/**
	 *This method call before azure upload operation
	 * @param uri
	 * @param inputFile
     */
	private void blockBlobSetup(URI uri,File inputFile) {
		try {
			// The SAS query in the URI is what grants access; no other credentials are passed
			// here.
			this.blockBlob = new CloudBlockBlob(uri);
		} catch (StorageException e) {
			e.printStackTrace();
			this.blockBlob = null;
			return;
		}
		// Both client buffer sizes are set to 1 MB, that is 1,048,576 bytes.
		this.blockBlob.setStreamWriteSizeInBytes(1 * 1024 * 1024);

		this.blockBlob.setStreamMinimumReadSizeInBytes(1 * 1024 * 1024);

		BlobProperties properties = blockBlob.getProperties();
		// Downloads are offered as an attachment under the local file name. The content type comes
		// from the file extension, falling back to getMimeType when the extension is unknown.
		properties.setContentDisposition("attachment;filename=" + inputFile.getName());
		String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(inputFile).toString()));
		properties.setContentType(fileMimeType != null ? fileMimeType : getMimeType());
		try {
			// A failure to send the properties is ignored, so the upload still goes ahead without
			// them.
			blockBlob.uploadProperties();
		} catch (StorageException e) {

		}
	}

	/**
	 * Wrap file to byte[]
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public byte[] getBytes(File file) throws IOException {
		// Reads the whole file into memory at once, whereas loopFileUploading uses readChunk and
		// holds only one block.
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			long longlength = f.length();
			// The cast keeps only the low 32 bits; when the result differs from the real length,
			// the file is 2 GB or more and cannot fit in one array.
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			f.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure, including the size check above, is passed on to the caller.
			throw e;
		}finally {
			// The file is closed on both the success path and the error path.
			f.close();
		}

	}

	/**
	 * Read one block of a file starting at offset into chunk
	 * @param file
	 * @param offset
	 * @param chunk
	 * @throws IOException
	 */
	private void readChunk(File file, long offset, byte[] chunk) throws IOException {
		// Opens the file anew for each block, so no handle is kept between blocks or across runs.
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			f.seek(offset);
			// readFully either fills the whole chunk or throws EOFException, so a file now shorter
			// than the saved pointer plus the block size stops this entry with an IOException,
			// which loopFileUploading catches.
			f.readFully(chunk);
		} finally {
			f.close();
		}
	}

	/**
	 * Get file content based on blocks for update on azure server
	 *
	 * @param fileContent
	 *            File content after wrap using method getBytes
	 * @return Hashtable<String, FileBlock>
	 */
	private Hashtable<String, FileBlock> getFileBlocks(byte[] fileContent) {
		Hashtable<String, FileBlock> htFileBlock = null;

		htFileBlock = new Hashtable<String, FileBlock>();
		// An empty array gives an empty table.
		if (fileContent.length == 0) {

			htFileBlock = new Hashtable<String, FileBlock>();
		} else {
			// Add each block to the hashtable
			String strblockId = "block-";
			int blockId = 0;
			int ix = 0;
			int currentBlockSize = maxBlockSize;

			// The loop continues while each block is full, and the first short block is the last
			// one. Example with maxBlockSize 262,144 and 600,000 bytes: blocks of 262,144, 262,144
			// and 75,712 bytes with ids 0 to 2. When the length is an exact multiple, the final
			// pass copies an empty chunk, so 524,288 bytes give three entries and the last one is
			// empty.
			while (currentBlockSize == maxBlockSize) {

				if (ix + currentBlockSize > fileContent.length) {

					currentBlockSize = fileContent.length - ix;

				}

				byte[] chunk = new byte[currentBlockSize];

				System.arraycopy(fileContent, ix, chunk, 0, currentBlockSize);

				// Each id is the Base64 of block- plus a six-digit zero-padded number, so every id
				// has the same length, as Azure requires for the blocks of one blob.
				String strId = android.util.Base64.encodeToString((strblockId
						+ String.format("%06d", blockId)).getBytes(), android.util.Base64.NO_WRAP);

				System.out.println(strId);
				FileBlock objBlock = new FileBlock();
				objBlock.setContent(chunk);
				objBlock.setId(strId);
				// Hashtable keeps no insertion order; the block order lives only in the number
				// inside each id.
				htFileBlock.put(strId, objBlock);
				// move down the array
				ix = ix + currentBlockSize;
				blockId++;
			}

		}
		return htFileBlock;
	}

	/**
	 *
	 * @param fileSize
	 *            this is a File size in bytes
	 * @return int size if 0 don't get chunk size otherwise get determine size
     */
	public static int getChunkSize(int fileSize) {
		// Picks a block size by range. From 1,024 to 102,400 bytes it gives 25,600. Up to 1 MB it
		// gives 256 KB, and up to 5 MB it gives 1.25 MB, so these ranges need at most four blocks.
		// Above 5 MB it gives 2 MB. Sizes under 1,024, including zero, give 0. Example: 1,000,000
		// bytes gets 262,144, which makes three full blocks and one of 213,568 bytes.
		int chunkSize = 0;
		if (fileSize >= 1024 && fileSize <= 102400) {
			chunkSize = 25600;
		} else if (fileSize >= 102401 && fileSize <= 1048576) {
			chunkSize = 262144;
		} else if (fileSize >= 1048577 && fileSize <= 5242880) {
			chunkSize = 1310720;

		} else if (fileSize >= 5242881) {
			chunkSize = 2097152;
		}
		return chunkSize;

	}


	/**
	 * Upload file on azure server
	 * @param inputFile
	 * @param sasUrl
	 * @param type profileUpload,fileUpload,workspaceProfileImgUpdate,workspaceItem
	 * @param typeId workspace id etc..
     */
	public void uploadFile(File inputFile, String sasUrl, String type, String typeId, JSONObject jsonObjectExtras) {
		// Nothing is sent here; the saved entry only queues the file, and backgroundFileUpload
		// must run afterwards to upload it.
		int blockId = 0;
		int filePointer = 0;
		try {
			int chunkSize = getChunkSize((int) inputFile.length());
			// 0 means no chunk size for this file (under 1,024 bytes): one default block holds it.
			maxBlockSize = chunkSize != 0 ? chunkSize : 256 * 1024;
			// save a file in db file entry model
			FileEntryModel fileEntryModel = new FileEntryModel();
			fileEntryModel.setFileName(inputFile.getName());
			// The block id and file pointer start at 0. loopFileUploading advances and saves both
			// after each block, which lets a later run resume.
			fileEntryModel.setBlockId(blockId);
			fileEntryModel.setFilePointer(filePointer);
			fileEntryModel.setCurrentBlockSize(maxBlockSize);
			fileEntryModel.setFileAbsolutePath(inputFile.getAbsolutePath());
			fileEntryModel.setType(type);//profileUpload,fileUpload,workspaceProfileImgUpdate,workspaceItem
			fileEntryModel.setTypeId(typeId);// fileId,user,wsid,workspaceItemId
			fileEntryModel.setSasUrl(sasUrl);
			// Without extras, the blob and container names stay unset; updateFile and
			// addWorkspaceItemFile later send those names to the server.
			if (jsonObjectExtras != null) {
				fileEntryModel.setBlobName(jsonObjectExtras.getString("blobName"));// file blob
				fileEntryModel.setContainerName(jsonObjectExtras.getString("containerName"));//file container
			}
			// Any failure, including a missing blobName or containerName key in the extras, is
			// only printed, and then no entry is saved.
			fileEntryModel.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upload file on azure method
	 */
	public void backgroundFileUpload() {
		Log.d(TAG, "backgroundFileUpload: isFileUploadingOperationRunning " + isFileUploadingOperationRunning);
		// The static flag stops a second run from starting while one is in progress; onPreExecute
		// sets it and onPostExecute clears it.
		if (!isFileUploadingOperationRunning) {

			new AsyncTask<Void,Void,Void>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					isFileUploadingOperationRunning = true;
				}

				@Override
				protected Void doInBackground(Void... params) {

					if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
						// get bulk data from db
						List<FileEntryModel> fileEntryModels = FileEntryModel.getAll();
						Log.d(TAG, "doInBackground: fileEntryModels.size() " + fileEntryModels.size());
						if (fileEntryModels.size() > 0) {
							// This single task handles the entries one after another, each through
							// blockBlobSetup and then loopFileUploading.
							for (FileEntryModel fileEntryModel : fileEntryModels) {
								{
									URI uri = null;
									try {
										// The stored SAS URL is percent-decoded before parsing; an
										// invalid URL skips only this entry.
										String afterDecode = URLDecoder.decode(fileEntryModel.getSasUrl(), "UTF-8");
										uri = new URI(afterDecode);
										File inputFile = new File(fileEntryModel.getFileAbsolutePath());
										blockBlobSetup(uri, inputFile);
										// loopFileUploading reads the file one block at a time.
										loopFileUploading(fileEntryModel, null);
									} catch (URISyntaxException e) {
										e.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}else{
						//network not found
						isFileUploadingOperationRunning = false;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					// This runs after every entry has been handled, so a later call can start a
					// fresh pass over the entries that are left.
					isFileUploadingOperationRunning = false;

				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	/**
	 * Upload file on azure server
	 * @param fileEntryModel
	 * @param fileContent
     */
	private void loopFileUploading(FileEntryModel fileEntryModel,byte[] fileContent) {
		// Each call stages the block at the saved file pointer, saves the advanced pointer and
		// block id, and calls itself for the next block until the end is reached. Progress is
		// saved before each recursive call, so a run stopped by an exception resumes from the last
		// saved block, with one stack frame per block.
		try {
			File inputFile = new File(fileEntryModel.getFileAbsolutePath());
			long fileLength = inputFile.length();
			// When this block reaches or passes the end of the file, it is cut to the remaining
			// bytes and marked as the final pass. Example: for 300,000 bytes with 262,144-byte
			// blocks, the second pass starts at 262,144 and is cut to 37,856 bytes.
			if((fileEntryModel.getFilePointer()+fileEntryModel.getCurrentBlockSize()) >= fileLength){
				//different block size need to decrement to for last block
				fileEntryModel.setCurrentBlockSize((int) (fileLength - fileEntryModel.getFilePointer()));
				fileEntryModel.setBlockBlobSync(true);
			}
			// For a resumed entry whose pointer is already at the end, the size becomes 0 and the
			// chunk is empty, so the run goes straight to the commit.
			byte[] chunk = new byte[fileEntryModel.getCurrentBlockSize()];
			readChunk(inputFile, fileEntryModel.getFilePointer(), chunk);
			// Staging a block under an id already used replaces that block, so repeating a block
			// after a failure adds no duplicate.
			String base64BlockId = android.util.Base64.encodeToString(
					(strBlockId + String.format("%06d", fileEntryModel.getBlockId())).getBytes(), android.util.Base64.NO_WRAP);
			Log.d(TAG, "loopFileUploading: send block to azure");
			// An empty block is never staged, so the block id only advances for a staged block.
			if (chunk.length > 0) {
				// note we still create a new inputstream each time
				blockBlob.uploadBlock(base64BlockId, new ByteArrayInputStream(chunk), chunk.length);
				Log.d(TAG, "loopFileUploading: upload");
				//update model
				fileEntryModel.setBlockId(fileEntryModel.getBlockId()+1);
			}
			// The pointer still advances for an empty chunk, but only by 0.
			fileEntryModel.setFilePointer(fileEntryModel.getFilePointer()+fileEntryModel.getCurrentBlockSize());
			fileEntryModel.save();
			if(fileEntryModel.isBlockBlobSync()==false){
				loopFileUploading(fileEntryModel,fileContent);
			}else{
				//end operation commit block to azure
				//upload on server

				//commit the uploaded block list on azure blob server
				if(fileEntryModel.getBlockId()!=0){
					fileEntryModel.setBlockId(fileEntryModel.getBlockId()-1);
				}
				// An empty file stages no block, so its block list stays empty.
				int lastBlockId = fileEntryModel.getFilePointer() > 0 ? fileEntryModel.getBlockId() : -1;
				List<BlockEntry> blockIDs = new ArrayList<>();
				// Ids are added from highest to lowest and then reversed, so the committed list
				// runs 0, 1, 2 and so on, which is the order of the blob's content.
				for (int i = lastBlockId; i>=0; i--) {
					String strId = android.util.Base64.encodeToString((strBlockId + String.format("%06d", i)).getBytes(), android.util.Base64.NO_WRAP);
					BlockEntry blockEntry = new BlockEntry(strId);
					blockIDs.add(blockEntry);
				}
				Collections.reverse(blockIDs);
				// Only the listed blocks become the blob's content, so an empty file commits an
				// empty blob.
				blockBlob.commitBlockList(blockIDs);
				//upload done
				//in case profile upload update profile
				if(fileEntryModel.getType().equals("workspaceItem")){
					addWorkspaceItemFile(fileEntryModel);
				}else if(fileEntryModel.getType().equals("profileUpload")){
					updateProfile(fileEntryModel);
				}else if(fileEntryModel.getType().equals("fileUpload")){
					updateFile(fileEntryModel);
				}else if(fileEntryModel.getType().equals("workspaceProfileImgUpdate")){
					updateWsProfileImgUpdate(fileEntryModel);
				}

				// A type other than the four checked gets no follow-up call, so its entry is never
				// deleted here and is committed again on each run.
				Log.d(TAG, "loopFileUploading: done");
			}


		} catch (IOException e) {
			// Each failure is only printed; the saved entry keeps its last progress for the next
			// run.
			e.printStackTrace();
		} catch (StorageException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update workspace profile image
	 * @param fileEntryModel
     */
	private void updateWsProfileImgUpdate(final FileEntryModel fileEntryModel) {
		// Without a network nothing is sent, and the entry stays for a later run.
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
			PreferenceHelper mPreferenceHelper = new PreferenceHelper(App.getApp());
			FormBody.Builder params = new FormBody.Builder();
			params.add("workspaceId",fileEntryModel.getTypeId());
			RequestBody formBody = params.build();
			Request request = new Request.Builder()
					.url(AlsalixValues.Web.WorkspaceAddImageService.SET_BLOB_SERVICE_URL)
					.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
					.post(formBody)
					.build();
			try {
				// The call blocks until the response arrives, which is fine here because this runs
				// on the upload task's background thread.
				Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.isSuccessful()) {
					// save response to db
					SyncFlowMethods.saveWorkspaceToDB(response.body().string(), App.getApp(), false);
					mPreferenceHelper.addString("WorkspaceImage", "");
					// The cached thumbnail URL is built from the workspace id and the session
					// token, and that image is evicted from both caches so it is loaded again.
					String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/"
							+ fileEntryModel.getTypeId() + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
					MemoryCacheUtils.removeFromCache(strProfileImageUrl, ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(strProfileImageUrl, ImageLoader.getInstance().getDiskCache());
					Intent wsIntent = new Intent("ws_receiver_profile_img_update");
					LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(wsIntent);
					//upload complete finally delete this file model entry
					fileEntryModel.delete();
				} else {
					// A failed response only closes the body; the entry is not deleted, so this
					// step repeats on the next run.
					response.body().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Update uploaded file on server and local data base
	 * @param fileEntryModel
     */
	private void updateFile(final FileEntryModel fileEntryModel) {
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

			OperationQueueDAO mOperationQueueDAO = new OperationQueueDAO(App.getApp(),
					DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
			OperationQueueModel opModel = null;
			try {
				// The queued operation for this file is looked up by the id stored as typeId; a
				// lookup failure leaves opModel null.
				opModel = mOperationQueueDAO.findFirstByField(OperationQueueDAO.MAIN_ID, fileEntryModel.getTypeId());
			} catch (DAOException e) {
				e.printStackTrace();
			}

			try {
				AuthenticationLoginDAO mLoginDAO = new AuthenticationLoginDAO(App.getApp(),
						DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
				PreferenceHelper mPreferenceHelper = new PreferenceHelper(App.getApp());
				AuthenticationLoginModel mLoginModel = mLoginDAO.getFirstRowData();
				FileDAO mFileDAO = new FileDAO(App.getApp(),
						DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
				String reqUrl = AlsalixValues.Web.BASE_URL + "/file/action/uploadfileonsasurl";

				// If no local file row matches, no request is sent and the entry stays.
				FileModel fileModel = mFileDAO.findFirstByField(FileDAO.FILEID, fileEntryModel.getTypeId());
				if (fileModel != null) {
					JSONObject objFile = new JSONObject();
					objFile.put("fileId",fileModel.getFileId());
					objFile.put("name", fileModel.getName());
					objFile.put("mimeType", fileModel.getMimeType());
					objFile.put("serviceAccountId", fileModel.getServiceAccountId());
					objFile.put("serviceParentFolderId", fileModel.getServiceParentFolderId());
					objFile.put("service", fileModel.getService());
					objFile.put("hasFolder", "false");
					objFile.put("uploadStatus", "Pending");
					objFile.put("eAction", "UploadFile");
					objFile.put("userId", mLoginModel.getUserId());
					objFile.put("deleted", "false");
					objFile.put("length", fileModel.getLength());
					objFile.put("deviceRndId", fileModel.getFileId());
					objFile.put("fullPath", "");
					objFile.put("containerName", fileEntryModel.getContainerName());
					objFile.put("blobName", fileEntryModel.getBlobName());
					objFile.put("fileType", fileModel.getFileType());
					// Putting a null value removes the key, so thumbnailUrl is left out of the
					// body.
					objFile.put("thumbnailUrl", null);

					RequestBody formBody = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),
							objFile.toString());

					Request request = new Request.Builder()
							.url(reqUrl)
							.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
							.post(formBody)
							.build();
					Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();

					String strResponse = response.body().string();
					// Any status other than 200 is read as a JSON error body that carries its own
					// status code field.
					if (response.code() != 200) {
						//status failed on api error
						JSONObject obj = new JSONObject(strResponse);
						// A status code of 414 in that body starts SessionTokenExpiredAsyncTask
						// and leaves the queue row in place.
						if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {// token expired
							new SessionTokenExpiredAsyncTask(App.getApp()).execute();
						} else {
							// The file is marked Failed and its queue row moved to the delete
							// table and removed only when onFailure returns true.
							if (OperationQueueMethods.onFailure(opModel)) {
								mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS,
										"Failed", FileDAO.FILEID, opModel.getMainId());
								OperationQueueMethods.addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
					} else {
						//success here
						SyncFlowMethods.saveFilesToDB(strResponse, App.getApp(), opModel.getMainId(), false);
						// After the response is saved under the queued operation's main id, the
						// row is moved to the delete table with false and then removed.
						OperationQueueMethods.addtoOPActionDeleteTable(opModel, false);
						mOperationQueueDAO.delete(opModel.getId());
					}
					//finally delete file entry
					fileEntryModel.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception with a known queue row, the row is moved to the delete table
				// with true and removed.
				if (opModel != null) {
					try {
						OperationQueueMethods.addtoOPActionDeleteTable(opModel,true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Update user profile image on server and local data base
	 * @param fileEntryModel
     */
	private void updateProfile(final FileEntryModel fileEntryModel) {
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
			try {
				// The request carries no fields, only the session token header.
				String reqUrl = AlsalixValues.Web.BASE_URL + "/user/setbloburl";
				FormBody.Builder params = new FormBody.Builder();
				RequestBody formBody = params.build();
				PreferenceHelper mPreferenceHelper = new PreferenceHelper(App.getApp());
				Request request = new Request.Builder()
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.url(reqUrl)
						.post(formBody)
						.build();
				// enqueue runs the call on OkHttp's own thread, so this method returns at once and
				// the upload task moves on. The entry is deleted in the callback, possibly after
				// the task has finished.
				SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// A failed status throws before the delete, so the entry stays and this
						// step runs again on a later pass.
						if (!response.isSuccessful()) {
							//OkHttp Error
							throw new IOException("Unexpected code " + response);
						}
						//upload complete finally delete this file model entry
						fileEntryModel.delete();
						//success response
						try {
							String res = response.body().string();
							Log.d(TAG, "onResponse: profile res " + res);
							Gson gson = new Gson();
							UserRegistrationDAO userRegistrationDAO = new UserRegistrationDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
							try {
								// If parsing fails, the old user row is kept, because it is
								// deleted only after fromJson returns.
								UserRegistrationModel responseUserModel = gson.fromJson(res, UserRegistrationModel.class);
								UserRegistrationModel userRegistrationModel = userRegistrationDAO.getFirstRowData();
								if (userRegistrationModel != null) {
									// Only one user row is kept. The old row is removed once the
									// response has been parsed, and the response replaces it.
									userRegistrationDAO.deleteByField(UserRegistrationDAO.USERID, userRegistrationModel.getUserId());
								}
								userRegistrationModel = responseUserModel;
								userRegistrationDAO.createOrUpdate(userRegistrationModel);

								// Cache eviction and the broadcast happen only when exactly one
								// image URL is present. Both the large and the small variants are
								// evicted so that the next load fetches the new image.
								if (userRegistrationModel.getImageUrls() != null
										&& userRegistrationModel.getImageUrls().size() == 1) {
									//removing the previous image url from cache
									MemoryCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "l"), ImageLoader.getInstance().getMemoryCache());
									DiskCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "l"), ImageLoader.getInstance().getDiskCache());
									MemoryCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "s"), ImageLoader.getInstance().getMemoryCache());
									DiskCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "s"), ImageLoader.getInstance().getDiskCache());
									//Updating the user profile image in profile header on the Menu screen
									Intent itemUpdate = new Intent("user_profile_image_update");
									itemUpdate.putExtra("profileImageUrl", userRegistrationModel.getImageUrls().get(0));
									LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(itemUpdate);
								}
							} catch (DAOException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							//exception anywhere than safe array crash
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Add workspace item for the uploaded file
	 * @param fileEntryModel
     */
	private void addWorkspaceItemFile(final FileEntryModel fileEntryModel) {

		// Unlike the other follow-up methods, this one builds the request first and checks the
		// network only before handing it on.
		try {
			WorkspaceItemDAO mWorkspaceItemDAO = new WorkspaceItemDAO(App.getApp(),
					DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
			WorkspaceDAO mWorkspaceDAO = new WorkspaceDAO(App.getApp(),
					DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
			OperationQueueDAO mOperationQueueDAO = new OperationQueueDAO(App.getApp(),
					DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
			OperationQueueModel mOperationQueueModel = new OperationQueueModel();
			Gson gson = new Gson();

			File file = new File(fileEntryModel.getFileAbsolutePath());
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri
					.fromFile(file).toString());// Get the extension of a
												// particular file
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(fileExtension);// Get the mimeType
																// for the
																// specified
																// Extension

			String filename = file.getName();// complete file name like
												// image.png

			int fileLength = (int) file.length();

			AuthenticationLoginDAO mLoginDAO = new AuthenticationLoginDAO(
					App.getApp(), DbHelper.getInstance(App.getApp())
							.getSQLiteDatabase());

			AuthenticationLoginModel authModel = mLoginDAO.getFirstRowData();

			/** CreatedBy Model */
			CreatedBy1 createdBy = new CreatedBy1();

			// When the display name is blank, the part of the user name before the first @ is used
			// instead.
			if (authModel.getDisplayName() != null
					&& authModel.getDisplayName().trim().length() > 0) {
				createdBy.setDisplayName(authModel.getDisplayName());
			} else {
				createdBy.setDisplayName(authModel.getUserName()
						.trim()
						.substring(
								0,
								authModel.getUserName().trim()
										.indexOf("@")));
			}

			createdBy.setEmailId(authModel.getUserName());
			createdBy.setPhotoUrl(authModel.getPhotoUrl());
			createdBy.setUserId(authModel.getUserId());
			/** End of CreatedBy Model */

			/** File Model */
			FileModel fileModel = new FileModel();
			fileModel.setBlobName(fileEntryModel.getBlobName());
			fileModel.setContainerName(fileEntryModel.getContainerName());
			// The blob name also serves as the file id, and the request model's item id is taken
			// from it below.
			fileModel.setFileId(fileEntryModel.getBlobName());
			fileModel.setLength(fileLength);
			fileModel.setMimeType(mimeType);
			fileModel.setName(filename);
			/** End of File Model */

			WorkspaceItemModel model = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID,
					fileEntryModel.getTypeId());
			Log.d(TAG, "addWorkspaceItemFile: fileEntryModel.getTypeId() " + fileEntryModel.getTypeId());

			// The local workspace item is found by typeId; when none exists, nothing is queued but
			// the entry is still deleted below.
			if (model != null) {
				String randomNo = model.getWsItemId();
				String workspaceID = model.getWsId();
				/** WorkspaceItemReqModel WorkspaceItem */
				WorkspaceItemReqModel reqModel = new WorkspaceItemReqModel();
				reqModel.setItemType("File");
				reqModel.setWsId(model.getWsId());
				reqModel.setCreatedBy(createdBy);
				reqModel.setWsItemId(randomNo);
				reqModel.setItemId(fileModel.getFileId());
				reqModel.setTitle(fileModel.getName());
				reqModel.setSnippet(String.valueOf(fileModel.getLength()));

				JSONObject jsonCreatedBy = new JSONObject();
				jsonCreatedBy.put("displayName", createdBy.getDisplayName());
				jsonCreatedBy.put("emailId", createdBy.getEmailId());
				jsonCreatedBy.put("photoUrl", createdBy.getPhotoUrl());
				jsonCreatedBy.put("userId", createdBy.getUserId());

				JSONObject jsonFile = new JSONObject();
				jsonFile.put("blobName", fileModel.getBlobName());
				jsonFile.put("containerName", fileModel.getContainerName());
				jsonFile.put("downloadOnMokDate", "06/07/2016 10:21:14");
				jsonFile.put("fileId", fileModel.getFileId());
				jsonFile.put("length", fileModel.getLength());
				jsonFile.put("mimeType", fileModel.getMimeType());
				jsonFile.put("name", fileModel.getName());

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("createdBy", jsonCreatedBy);
				jsonObject.put("file", jsonFile);
				// deviceRndId and wsItemId both carry the local workspace item id.
				jsonObject.put("deviceRndId", randomNo);
				jsonObject.put("fileType", model.getFileType());
				jsonObject.put("itemType", "File");
				jsonObject.put("message", model.getMessage());
				jsonObject.put("title", model.getTitle());
				jsonObject.put("wsId", model.getWsId() );
				jsonObject.put("wsItemId", randomNo);

				mOperationQueueModel.setOperationName("WorkspaceItemAdd");
				mOperationQueueModel.setMainId(randomNo);
				mOperationQueueModel.setJsonString(jsonObject.toString());

				// The workspace's last seen time is set to the current time in milliseconds before
				// the add is tried.
				mWorkspaceDAO.updateColumnString(WorkspaceDAO.LAST_SEEN_TIME,
						System.currentTimeMillis()+"", WorkspaceDAO.WSID,
						workspaceID);

				// Without a network the queue model is not handed on, yet the entry is still
				// deleted below, so the upload loop does not retry this item.
				if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
					OperationQueueMethods.init(App.getApp());
					OperationQueueMethods
							.workspaceItemAddAction(mOperationQueueModel);
				}
			} else {
				//model is null now
				Log.d(TAG, "addWorkspaceItemFile: workspace item null " + fileEntryModel.getTypeId());
			}
			//upload complete finally delete this file model entry
			fileEntryModel.delete();
		} catch (Exception e) {
			// An exception skips the delete, so the entry stays, and both the commit and this step
			// run again next time.
			e.printStackTrace();
		}
	}

	}
