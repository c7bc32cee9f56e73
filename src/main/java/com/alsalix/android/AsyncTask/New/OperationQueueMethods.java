/*
 * Replays locally queued user actions against the server. callOperationQueue loads every row of
 * the operation queue table and picks a handler by the row's operation name; the handler calls the
 * matching server service with the stored session token. Most handlers follow one lifecycle. On
 * status 200 they store the server's answer in local tables, log a success through
 * addtoOPActionDeleteTable and delete the queue row. On any other status they parse the body as
 * JSON: a status code of 414 starts a SessionTokenExpiredAsyncTask and keeps the row; otherwise
 * onFailure counts attempts until the row is logged as failed and deleted, while an exception
 * usually logs failure and deletes at once. All state is static and set once by init, which
 * callOperationQueue calls itself and the public handlers rely on having run. Mail sending gathers
 * attachment file ids in the shared attcListString, filled by mailSendAction and its two
 * upload/copy helpers.
 */
package com.alsalix.android.AsyncTask.New;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAO.AttachmentHolderDAO;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ActionDelModel;
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.ComposeMailModel;
import com.alsalix.android.Model.FileCopyReqModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Log;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.AlsalixValues.Commons;
import com.alsalix.android.Utils.AlsalixValues.Web;
import com.alsalix.android.Utils.AlsalixValues.Web.ErrorResponses;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationQueueMethods {

	/**
	 * Log tag used by the debug lines in this class.
	 */
	private static final String TAG = "OperationQueueMethods";
	/**
	 * Queue table access shared by every handler: finished rows are deleted through it,
	 * FileGetById follow-up rows are created through it, and onFailure writes the attempt counter
	 * through it.
	 */
	private static OperationQueueDAO mOperationQueueDAO;
	/**
	 * Context kept from the first init call; it is passed to SessionTokenExpiredAsyncTask, to the
	 * SyncFlowMethods save calls and to the action log DAO, so a later call's context is never
	 * used here.
	 */
	private static Context mContext;
	/**
	 * Shared Gson used to parse the queued JSON strings; downloadFileAction replaces it with a
	 * fresh instance, which later handlers then use.
	 */
	private static Gson gson;
	/**
	 * Set on the first init call so that later calls keep the first context and DAOs instead of
	 * rebuilding them.
	 */
	private static boolean isInitialized;
	/**
	 * Re-entry guard for callOperationQueue: true while a pass is running, so a second call made
	 * during that time only writes a debug line and returns without touching any row.
	 */
	public static boolean runningQueue = false;
	private static FileDAO mFileDAO;
	private static MailDAO mMailDAO;
	private static WorkspaceItemDAO mWorkspaceItemDAO;
	/**
	 * Source of the session token sent with each request and of the user id some requests need; it
	 * is public and downloadFileAction reassigns it to a helper built on App.getApp().
	 */
	public static PreferenceHelper mPreferenceHelper;
	private static CardDAO mCardDAO;
	private static WorkspaceDAO mWorkspaceDAO;
	private static AttachmentHolderDAO mAttachmentHolderDAO;
	/**
	 * File ids gathered for the mail currently being sent: mailSendAction resets it, Drive
	 * attachments are appended directly, and the upload and copy helpers append the ids the server
	 * returns, so its content belongs to one send at a time.
	 */
	public static ArrayList<String> attcListString;
	/**
	 * Wall-clock milliseconds at which the last full pass ended; it stays 0 until one pass has run
	 * with the network available and the guard free.
	 */
	public static long lastActionsProccesed=0l;



	
	/**
	 * Initializes the shared static state once. Call this before using the
	 * other methods.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Only the first call builds anything; a later call, even with a different context, keeps
		// the first context and the DAOs built from it.
		if (!isInitialized) {
			isInitialized = true;
			mContext = context;
			gson = new Gson();
			mPreferenceHelper=new PreferenceHelper(context);
			// Every DAO wraps the same database handle from the DbHelper singleton, so all reads
			// and writes done by the handlers go to one database.
			mOperationQueueDAO = new OperationQueueDAO(context, DbHelper
					.getInstance(context).getSQLiteDatabase());
			mMailDAO=new MailDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
			mWorkspaceItemDAO=new WorkspaceItemDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
			mFileDAO=new FileDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
			mCardDAO=new CardDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
			mWorkspaceDAO=new WorkspaceDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
			mAttachmentHolderDAO=new AttachmentHolderDAO(context,DbHelper.getInstance(context).getSQLiteDatabase());
		}
	}

	/**
	 * Runs one pass over the queue when the network is available and no pass is already running;
	 * each row is handed to one handler, which decides itself whether the row is deleted, retried
	 * later or counted as a failure.
	 */
	public static void callOperationQueue(Context context) {
		init(context);
		// Without network the call does nothing at all, not even a log line, and every row waits
		// for a later call.
		if (Commons.IS_NETWORK_AVAILABLE())
		{
			// The guard is cleared after the loop even when loading the rows throws, because the
			// outer catch hands control back before the reset line.
			if (!runningQueue) {
				runningQueue = true;
				try {
					// The row list is read once, so rows added during the pass, such as the
					// FileGetById rows the same-drive move handler creates, are only handled on a
					// later call; rows deleted by a handler stay in this in-memory list but are
					// not revisited.
					ArrayList<OperationQueueModel> mOpList = (ArrayList<OperationQueueModel>) mOperationQueueDAO
							.findAll();
					for (int i = 0; i < mOpList.size(); i++) {

						// Each row has its own try, so an unchecked exception thrown by one
						// handler is printed and the loop continues with the next row, leaving the
						// failing row in the table for the next pass.
						try {
							String operationName = mOpList.get(i)
									.getOperationName();
							// Names are compared ignoring case except attachmentDownload, which
							// must match exactly; a row whose name has no branch here is skipped
							// on every pass and stays in the queue table.
							if(operationName.equalsIgnoreCase("MailRead"))
							{
								mailReadAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("MailMove"))
							{
								mailSpamTrashMoveAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("MailSent"))
							{
								mailSendAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("WorkspaceItemAdd"))
							{
								//OkHttp
								workspaceItemAddActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FileMoveInDrive"))
							{
								fileMoveInSameDriveActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FileMoveInOtherDrive"))
							{
								fileMoveInOtherDriveActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CopyFile"))
							{
								fileCopyActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CardIgnored"))
							{
								cardIgnoreAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CardReminder"))
							{
								cardRemindAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CardRemindDate"))
							{
								cardRemindDateAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CardDismissed"))
							{
								cardDismissAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CardRead"))
							{
								cardReadAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("WorkspaceItemDelete"))
							{
								workspaceItemDeleteActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FileTrash"))
							{
								fileTrashActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("UploadFile"))
							{
								// This handler neither deletes the row nor counts failed attempts;
								// it only obtains an upload target and hands the file to
								// FileUploadOperations.
								chunkFileUploadAction(mOpList.get(i));
								
							}
							else if(operationName.equalsIgnoreCase("ShareWithContact"))
							{
								workspaceItemShareContactActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("DownloadFile"))
							{
								downloadFileAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FileRetry"))
							{
								retryFileActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FilePermanentDelete"))
							{
								filePermanentDeleteActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("FileGetById"))
							{
								fileGetByIdOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("CreateFolder"))
							{
								createFolderOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("WorkspaceFileDownload"))
							{
								workspacedownloadFileAction(mOpList.get(i));
							}
							else if(operationName.equals("attachmentDownload"))
							{
								attachmentDownloadAction(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("attachmentShare"))
							{
								//OkHttp
								shareAttachmenttoWorkspaceOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("WorkspaceItemDeliver"))
							{
								//OkHttp
								workspaceItemDeliverActionOkHttp(mOpList.get(i));
							}
							else if(operationName.equalsIgnoreCase("WorkspaceItemRead"))
							{
								// The read notification deletes its row only when the server
								// answers true; any other answer keeps the row for the next pass
								// without logging.
								workspaceItemReadNotify(mOpList.get(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
							
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after the loop and also after a caught failure while loading the rows,
				// so a caught exception cannot leave the guard set.
				runningQueue = false;
				// Updated only for passes that actually ran, not when the call was skipped because
				// of the guard or missing network.
				lastActionsProccesed = System.currentTimeMillis();
			} else {
				com.alsalix.android.Utils.Log.d(TAG,	"callOperationQueue: inside else");
			}
		}
	}

	/**
	 * Sends the queued read flag for one mail with a GET to
	 * MailReadService.SERVICE_URL/{mainId}/{readFlag}; for a mail id m42 marked read the path ends
	 * in /m42/true.
	 */
	private static void mailReadAction(OperationQueueModel opModel) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpGet req = new HttpGet(Web.MailReadService.SERVICE_URL
						+ "/" + opModel.getMainId()
						+ "/" + opModel.isReadFlag());
				req.addHeader(
						"tokenId",
						mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				// The body is read into respText before the status check because both the error
				// branch and the success branch parse it as JSON.
				HttpResponse resp = httpClient.execute(req, localContext);

				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				// readVal mirrors the queued flag as an int, 1 when isReadFlag is true and 0
				// otherwise; it is written into MailDAO.UNREAD both when the server answers false
				// and after the final counted rejection.
				int readVal = 0;
				if(opModel.isReadFlag())
				{
					readVal = 1;
				}
				// Any status other than 200 is read as a JSON error body; a body that is not JSON
				// throws JSONException, which falls to the generic catch and logs failure and
				// deletes the row without going through the attempt counter.
				if (resp.getStatusLine().getStatusCode() != 200) {

					JSONObject obj = new JSONObject(respText);
					// A status code of 414 in the body starts SessionTokenExpiredAsyncTask and
					// leaves both the row and its counter unchanged, so the same action is tried
					// again on the next pass.
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						// onFailure returns true only once the stored counter has passed 3; with a
						// counter starting at 0, the first four rejections just raise it and the
						// fifth writes readVal, logs failure and deletes the row.
						if (onFailure(opModel)) {
							mMailDAO.updateColumnInt(MailDAO.UNREAD, readVal, MailDAO.MAILID,
									opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					JSONObject obj = new JSONObject(respText);
					boolean responseVal = obj.getBoolean(Web.FlagResponse.RESPONSE);
					// A 200 whose response flag is false still ends as a logged success, but first
					// writes readVal into the UNREAD column of the local mail.
					if(!responseVal)
					{
						mMailDAO.updateColumnInt(MailDAO.UNREAD, readVal, MailDAO.MAILID,
								opModel.getMainId());
					}
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
			}
			catch(ClientProtocolException e){
				e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
			}
			catch (IOException e) 	{
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
			}
			catch(com.alsalix.android.DAOUtils.DAOException e){
				e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
				
					e2.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e1) {
						e1.printStackTrace();
					}
				}
			
			}
			catch(Exception e){
				e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
			}

	}

	/**
	 * Moves one mail between labels with a GET to
	 * MailMoveActionService.SERVICE_URL/{mainId}/{sourceLabelId}/{destLabelId}; no local mail row
	 * is changed in any outcome, only the queue and the action log.
	 */
	private static void mailSpamTrashMoveAction(OperationQueueModel opModel) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpGet req = new HttpGet(Web.MailMoveActionService.SERVICE_URL + "/" + opModel.getMainId()
						+ "/"
						+ opModel.getSourceLabelId()
						+ "/"
						+ opModel.getDestLabelId());
				req.addHeader(
						"tokenId",
						mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(req, localContext);

				MailModel ob=new MailModel();

				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {
						{

							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
					}
				} else {
					JSONObject obj = new JSONObject(respText);
					// The flag's value is not used; reading it only makes a 200 body without a
					// boolean response field throw JSONException, which logs failure and deletes
					// the row.
					obj.getBoolean(Web.FlagResponse.RESPONSE);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
	
	}

	/**
	 * Sends one queued mail: first uploads or copies its attachments, then posts the queued
	 * ComposeMailModel with the collected attachment ids, and on success saves the server's copy
	 * of the mail against the queued mainId.
	 */
	private static void mailSendAction(OperationQueueModel opModel) {
		// checkUpload stays true only while every upload or copy so far has succeeded; once false
		// it stays false and the remaining attachments are skipped by the check inside the loop.
		boolean checkUpload = true;
		// Reset at the start of each send so that file ids from an earlier mail cannot end up in
		// this one.
		attcListString=new  ArrayList<String>(); 
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{

				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				MailModel model=(MailModel) mMailDAO.findFirstByField(MailDAO.MAILID,
						opModel.getMainId());
				// When the queue table reports itself empty, nothing is sent and neither the row
				// nor the mail status is touched.
				if (mOperationQueueDAO.isNotEmpty()) {
					HttpPost httpPostRegister = new HttpPost(
							Web.MailSendWithResponseService.SERVICE_URL);
					httpPostRegister.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
					
					// The row's JSON is the mail body that will be sent; only its attachment list
					// may be replaced further down.
					ComposeMailModel compMailModel=(ComposeMailModel) gson.fromJson(opModel.getJsonString(), ComposeMailModel.class);
					ArrayList<AttachmentHolderModel> attcHolderModelList = null;//list of attachments to be send
					// Comma-separated list of attachment holder columns passed to findAllByField,
					// naming the columns read back for each attachment of this mail.
					String fieldCol=AttachmentHolderDAO.EACTION+","+AttachmentHolderDAO.FILEID
							+","+AttachmentHolderDAO.LOCAL_PATH+","+AttachmentHolderDAO.SERVICE_ACCOUNTID
							+","+AttachmentHolderDAO.USER_ID+","+AttachmentHolderDAO.FILE_EXT
							+","+AttachmentHolderDAO.NAME+","+AttachmentHolderDAO.SERVICE_PARENT_FOLDERID
							+","+AttachmentHolderDAO.MAILID+","+AttachmentHolderDAO.COPYMAILID
							+","+AttachmentHolderDAO.DESCRIPTION+","+AttachmentHolderDAO.MIMETYPE
							+","+AttachmentHolderDAO.FILE_TYPE+","+AttachmentHolderDAO.CHANGEID
							+","+AttachmentHolderDAO.HAS_FOLDER+","+AttachmentHolderDAO.DELETED
							+","+AttachmentHolderDAO.AVAILABLE_ONMOK+","+AttachmentHolderDAO.AVAILABLE_ONSERVICE
							+","+AttachmentHolderDAO.THUMBNAIL_URL+","+AttachmentHolderDAO.DOWNLOAD_COUNT
							+","+AttachmentHolderDAO.LENGTH+","+AttachmentHolderDAO.ISBYTECHANGE
							+","+AttachmentHolderDAO.ISAVAILOFFLINE+","+AttachmentHolderDAO.IS_THUMBNAIL_DOWNLOADED;
					// Attachments are looked up only when the queued mail says it has some;
					// otherwise attcHolderModelList stays null and the loop is never entered.
					if(compMailModel.isHasAttachment()){
					attcHolderModelList=(ArrayList<AttachmentHolderModel>) mAttachmentHolderDAO.findAllByField(AttachmentHolderDAO.MAILID,opModel.getMainId(),null,fieldCol);
					//upload attachments
					for(int attcLoop=0;attcLoop<attcHolderModelList.size();attcLoop++){
						
						
					// Each holder row's eAction selects the path: UploadFileAttc uploads the local
					// file, DriveFileAttc reuses its existing file id without a request,
					// CopyFileAttc asks the server for a copy; any other value is ignored.
					if(checkUpload)
						{
						if (attcHolderModelList.get(attcLoop).geteAction()
								.equalsIgnoreCase("UploadFileAttc")) {
							
							if(checkUpload
									&& deviceAttachmentUploadAction(attcHolderModelList.get(attcLoop))){
								checkUpload=true;
							}else{
								checkUpload=false;
							}
							
						}else if(attcHolderModelList.get(attcLoop).geteAction()
								.equalsIgnoreCase("DriveFileAttc")){
							// Drive attachments need no request, so their id is appended in loop
							// order next to the ids the upload and copy helpers append.
							attcListString.add(attcHolderModelList.get(attcLoop).getFileId());
							
						}else if(attcHolderModelList.get(attcLoop).geteAction()
								.equalsIgnoreCase("CopyFileAttc")){
							if(checkUpload
									&& attcAttachmentCopyAction(attcHolderModelList.get(attcLoop))){
								checkUpload=true;
							}else{
								checkUpload=false;
								}
							}
						
					}
				}
					
					
					}
					
					// Example: attachments [UploadFileAttc A, DriveFileAttc B] with a successful
					// upload leave attcListString as [id returned for A, id of B]; if the upload
					// of A fails, B is skipped and the mail is marked Failed in the else branch
					// below without being sent.
					if(checkUpload){
						
					// The JSON's attachment list is replaced only when at least one id was
					// collected; with none collected, the attachments already in the queued JSON
					// are sent unchanged.
					if(attcListString.size()>0){
						ComposeMailModel.AttachmentSendMailModel dummyModel;
						ArrayList<ComposeMailModel.AttachmentSendMailModel> dummyList=new ArrayList<ComposeMailModel.AttachmentSendMailModel>();
						for(int m=0;m<attcListString.size();m++){
							// AttachmentSendMailModel is an inner class of ComposeMailModel, so
							// each instance is created through compMailModel and carries only the
							// file id.
							dummyModel=compMailModel.new AttachmentSendMailModel();
							dummyModel.setFileId(attcListString.get(m));
							dummyList.add(dummyModel);
						}
						compMailModel.setAttachments(dummyList);
					
						}
					
					String mailString=gson.toJson(compMailModel);
					
					
					// The mail JSON is encoded as UTF-8 and the content type header names the same
					// charset.
					StringEntity se = new StringEntity(mailString, "UTF-8");
					se.setContentType(new BasicHeader("Content-Type",
							"application/json; charset=UTF-8"));
					httpPostRegister.setEntity(se);
					// The mail is posted only after all attachment work is done, so it references
					// the file ids the server returned for uploaded and copied attachments.
					HttpResponse resp = httpClient.execute(httpPostRegister,
							localContext);
					String respText = EntityUtils.toString(resp.getEntity());
					if (resp.getStatusLine().getStatusCode() != 200) {

						
						JSONObject obj = new JSONObject(respText);
						if(obj.getInt(ErrorResponses.STATUSCODE)==414)
						{
							new SessionTokenExpiredAsyncTask(mContext).execute();
						}
						else {

						
								if (onFailure(opModel)) {
									// After the last counted rejection the local mail's STATUS
									// column becomes Failed before the action is logged and the
									// row removed.
									mMailDAO.updateColumnString(MailDAO.STATUS, "Failed",
											MailDAO.MAILID, opModel.getMainId());
									addtoOPActionDeleteTable(opModel, true);
									mOperationQueueDAO.delete(opModel.getId());
								}
							}

					} else {
						// The server's answer is stored through SyncFlowMethods.saveMailsToDB
						// together with the queued mainId, then the success is logged and the row
						// deleted.
						SyncFlowMethods.saveMailsToDB(respText, mContext,
								opModel.getMainId(),false);
						addtoOPActionDeleteTable(opModel, false);
						mOperationQueueDAO.delete(opModel.getId());
					}
					}
					else{
						// One failed attachment upload or copy fails the whole mail at once:
						// status Failed, failure logged and row deleted, with no attempt counting.
						mMailDAO.updateColumnString(MailDAO.STATUS, "Failed",
								MailDAO.MAILID, opModel.getMainId());
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					}
				}
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
	
	
	}
	/*
	 * Method used for uploading the attachment.
	 * 
	 * return: boolean based on whether the attachment was uploaded
	 */
	private static boolean deviceAttachmentUploadAction(AttachmentHolderModel attcHolderModel) {

		// Stays false unless the server accepts the upload; every exception is printed and also
		// leaves the result false.
		boolean retVal=false;
		try {
			// Uploads only while a holder row with this file id still exists; without one, or
			// without network, false is returned and no request is made.
			if(Commons.IS_NETWORK_AVAILABLE() && mAttachmentHolderDAO.existsString(AttachmentHolderDAO.FILEID,
					attcHolderModel.getFileId()))//check if attachment is availabe to send
			{
				FileUploadModel uploadModel=new FileUploadModel();
				uploadModel.setFileUrl(attcHolderModel.getLocalPath());
				uploadModel.setUserId(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
				uploadModel.setServiceAccountId(attcHolderModel.getServiceAccountId());
				String ua = gson.toJson(uploadModel);
				
				String mUriString=uploadModel.getFileUrl();
				if(mUriString!=null)
				{
					File f=new File(mUriString);
				    // The whole file is read into memory before the request is built, so memory
				    // use grows with the size of the attachment.
				    byte[] data=FileUtils.readFileToByteArray(f);
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpContext localContext = new BasicHttpContext();
					
					
					ArrayList<NameValuePair> filePostParams = new ArrayList<NameValuePair>();
					HttpPost httpPostReq = null;
						String request = null;
						// The user id and service account id travel as query parameters, e.g.
						// SERVICE_URL?{USERID}=u1&{SERVICE_ACCOUNTID}=s1 for user u1 and account
						// s1.
						request = Web.UploadFileService.SERVICE_URL
								+ "?"
								+ Web.UploadFileService.USERID
								+ "="
								+ uploadModel.getUserId()
								+ "&"
								+ Web.UploadFileService.SERVICE_ACCOUNTID
								+ "="
								+ uploadModel.getServiceAccountId();
						httpPostReq = new HttpPost(request);
					
					httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
					MultipartEntity entity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					// The file goes out as a single multipart part named by MULTIPART_FILE, with
					// an empty MIME type and the local file's name.
					entity.addPart(Web.UploadFileService.MULTIPART_FILE,
							new ByteArrayBody(data, "",f.getName()));

					httpPostReq.setEntity(entity);


					HttpResponse resp = httpClient.execute(httpPostReq);
					String respText = EntityUtils.toString(resp.getEntity());
					if (resp.getStatusLine().getStatusCode() != 200) {

						
						JSONObject obj = new JSONObject(respText);
						// A 414 starts the token task; either way the result is false, which makes
						// mailSendAction fail the whole mail.
						if(obj.getInt(ErrorResponses.STATUSCODE)==414)
						{
							new SessionTokenExpiredAsyncTask(mContext).execute();
						}
						retVal=false;
						
					} else {
						
						
						// The response describes the uploaded file: its new file id is appended
						// for the mail, and the holder row is updated through saveAttachmentHoder
						// keyed by the old local id.
						AttachmentHolderModel myClass = gson.fromJson(respText, AttachmentHolderModel.class);
						attcListString.add(myClass.getFileId());
						SyncFlowMethods.saveAttachmentHoder(respText, mContext, attcHolderModel.getFileId());
						retVal=true;


					}
					
				}
				
				
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return retVal;
	}
	/**
	 * Asks FileCopyInOtherDriveService to copy an existing file for the mail and returns true only
	 * on status 200, appending the new file id to attcListString the same way the upload helper
	 * does.
	 */
	private static boolean attcAttachmentCopyAction(
			AttachmentHolderModel attcHolderModel) {

		boolean retVal=false;
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpReqPost = new HttpPost(Web.FileCopyInOtherDriveService.SERVICE_URL);
				httpReqPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				FileCopyReqModel newModelSend=new FileCopyReqModel();
				newModelSend.setUserId(attcHolderModel.getUserId());
				newModelSend.setServiceAccountId(attcHolderModel.getServiceAccountId());
				newModelSend.setName(attcHolderModel.getName());
				newModelSend.setFileExt(attcHolderModel.getFileExt());
				// A null or blank parent folder id is sent as an empty string, so a value of two
				// spaces is sent as "".
				if(attcHolderModel.getServiceParentFolderId()!=null && attcHolderModel.getServiceParentFolderId().trim().length()>0){
					newModelSend.setServiceParentFolderId(attcHolderModel.getServiceParentFolderId());
				}else{
					newModelSend.setServiceParentFolderId("");
				}
				newModelSend.setMailId(attcHolderModel.getMailId());
				newModelSend.setCopyMailId(attcHolderModel.getCopyMailId());
				newModelSend.setDescription(attcHolderModel.getDescription());
				newModelSend.setMimeType(attcHolderModel.getMimeType());
				newModelSend.setFileType(attcHolderModel.getFileType());
				// Both copyFileId and fileId carry the holder's file id.
				newModelSend.setCopyFileId(attcHolderModel.getFileId());
				newModelSend.setFileId(attcHolderModel.getFileId());
				
				String attcHolderString=gson.toJson(newModelSend);

				StringEntity se = new StringEntity(attcHolderString, "UTF-8");
				se.setContentType(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
				httpReqPost.setEntity(se);
				HttpResponse resp = httpClient.execute(httpReqPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					retVal=false;
					
				} else {
					
					
					// As with uploads, the copy's new file id joins attcListString and the holder
					// row keyed by the old id is updated from the response.
					AttachmentHolderModel myClass = gson.fromJson(respText, AttachmentHolderModel.class);
					attcListString.add(myClass.getFileId());
					SyncFlowMethods.saveAttachmentHoder(respText, mContext, attcHolderModel.getFileId());
					retVal=true;


				}
				
			}
			
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return retVal;

		
	}

	//VOLLEY
	public static void workspaceItemAddActionWithVolley(final OperationQueueModel opModel) {
				
	
		// Puts the workspace item add on the app's Volley request queue instead of sending it on
		// this thread; its outcome is handled later inside parseNetworkResponse.
		try{
			new HashMap<String, String>();
		    Log.d("droid","----------------------- workspaceItemAddActionWithVolley hit----------------------request ::: "+System.currentTimeMillis());
		        
		    // The request body is the queued JSON; a malformed string throws here, before anything
		    // is queued, and reaches the outer catch that logs failure and deletes the row.
		    JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
		                Web.WorkspaceItemAddService.SERVICE_URL,
		                new JSONObject(opModel.getJsonString()), new Response.Listener<JSONObject>() {

		                    @Override
		                    public void onResponse(JSONObject response) {
		                    }
		                }, new Response.ErrorListener() {

		                    @Override
		                    public void onErrorResponse(VolleyError error) {
		                        // Errors are only logged; the queue row is left as it is, so the
		                        // action can run again.
		                        VolleyLog.d(TAG, "Error: " + error.getMessage());
		                    }
		                }) {

		            //This is for Headers If You Needed
		            @Override
		            public Map<String, String> getHeaders() throws AuthFailureError {
		                // Headers are built when Volley sends the request, so the token current at
		                // that moment is read from mPreferenceHelper.
		                HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
		               return headers;
		            }
		            
		            @Override
		            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		            	try {
							// The body is decoded with the charset named in the response headers;
							// all database work for this request happens in this parse step, not
							// in the listener.
							String respText = new String(response.data,
									HttpHeaderParser.parseCharset(response.headers));
							if(response.statusCode!=200){

								
								JSONObject obj = new JSONObject(respText);
								if(obj.getInt(ErrorResponses.STATUSCODE)==414)
								{
									new SessionTokenExpiredAsyncTask(mContext).execute();
								}
								else {


										if (onFailure(opModel)) {
											addtoOPActionDeleteTable(opModel, true);
											mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, opModel.getMainId());
											mOperationQueueDAO.delete(opModel.getId());
										}
									}

							} else {
								Log.d("OperationQueueMethods","workspaceItemAddAction: opModel.getMainId() "+opModel.getMainId());
								Log.d("OperationQueueMethods","workspaceItemAddAction: respText "+respText);
								SyncFlowMethods.saveWorkspaceItemToDB(respText, mContext,null,opModel.getMainId(), false);
								addtoOPActionDeleteTable(opModel, false);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
		            	catch(UnsupportedEncodingException e){
		        			e.printStackTrace();
		        				try {
		        					addtoOPActionDeleteTable(opModel, true);
		        					mOperationQueueDAO.delete(opModel.getId());
		        				} catch (DAOException e2) {
		        					e2.printStackTrace();
		        				}
		        		}
		            	catch(com.alsalix.android.DAOUtils.DAOException e){
		        			e.printStackTrace();
		        				try {
		        					addtoOPActionDeleteTable(opModel, true);
		        					mOperationQueueDAO.delete(opModel.getId());
		        				} catch (DAOException e2) {
		        					e2.printStackTrace();
		        				}
		        		}
		            	catch (JSONException je) {
						// A JSON error ends the request as a ParseError, so the error listener
						// runs, the success listener does not, and the row stays queued.
						return Response.error(new ParseError(je));
		            	}
		            	
		   
		                // After the database work the same bytes are parsed again by
		                // JsonObjectRequest to hand a JSONObject to the success listener, which
		                // does nothing with it.
		                return super.parseNetworkResponse(response);
		            }

		        };
			// DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum retry
			// count and the backoff multiplier; with a retry count of -1 no retry attempt remains,
			// so a failed request is not resent.
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy( 0,
												                        -1,
												                        1.0f);
			jsonObjReq.setRetryPolicy(retryPolicy);
			// Adding request to request queue
		   
			App.getApp().addToRequestQueue(jsonObjReq,"workspaceItemAdd");
			
		}
		
		catch(Exception e){
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
		}
	
	//HTTPPOSTREQ
	public static void workspaceItemAddAction(OperationQueueModel opModel) {
		// Posts the queued workspace item JSON to WorkspaceItemAddService over Apache HttpClient;
		// on 200 the response is stored through saveWorkspaceItemToDB against the queued mainId.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPostReq = new HttpPost(Web.WorkspaceItemAddService.SERVICE_URL);
				httpPostReq.addHeader("tokenId", mPreferenceHelper
						.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				// The queued JSON is sent unchanged, encoded and labelled as UTF-8.
				StringEntity se = new StringEntity(opModel.getJsonString(), "UTF-8");
				se.setContentType(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
				httpPostReq.setEntity(se);
				HttpResponse resp = httpClient.execute(httpPostReq, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
							JSONObject obj = new JSONObject(respText);
							if(obj.getInt(ErrorResponses.STATUSCODE)==414)
							{
								new SessionTokenExpiredAsyncTask(mContext).execute();
							}
							else {


									if (onFailure(opModel)) {
										addtoOPActionDeleteTable(opModel, true);
										// On final failure, the local item whose WSITEMID equals
										// the queue row's mainId is deleted.
										mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, opModel.getMainId());
										mOperationQueueDAO.delete(opModel.getId());
									}
								}
				} else {
					SyncFlowMethods.saveWorkspaceItemToDB(respText, mContext,null,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	
	}

	//OKHTTP
	public static void workspaceItemAddActionOkHttp(OperationQueueModel opModel) {
		// Same exchange as workspaceItemAddAction over the shared OkHttp client from
		// SyncFlowMethods; the call blocks the calling thread until the response arrives.
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), opModel.getJsonString());
				Request request = new Request.Builder()
						.url(Web.WorkspaceItemAddService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				// The call is synchronous, and each branch reads the body once with string(),
				// which also closes it.
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {
						// After the counted rejections the local workspace item whose WSITEMID
						// equals mainId is removed together with the queue row.
						if (onFailure(opModel)) {
							addtoOPActionDeleteTable(opModel, true);
							mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, opModel.getMainId());
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveWorkspaceItemToDB(response.body().string(), mContext, null, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// addtoOPActionDeleteTable catches its own exceptions, so only the delete needs its
			// own guard here.
			addtoOPActionDeleteTable(opModel, true);
			try {
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private static void fileMoveInSameDriveAction(OperationQueueModel opModel) {
		// Moves a file between folders of one drive by posting FILEID, SOURCEID and DESTID as a
		// form to FileMoveInDriveService.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpReqPost = new HttpPost(Web.FileMoveInDriveService.SERVICE_URL);
				httpReqPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair(
						Web.FileMoveInDriveService.FILEID, opModel.getMainId()));
				paramsList.add(new BasicNameValuePair(
						Web.FileMoveInDriveService.SOURCEID, opModel.getSourceLabelId()));
				paramsList.add(new BasicNameValuePair(
						Web.FileMoveInDriveService.DESTID, opModel.getDestLabelId()));
				

				// UrlEncodedFormEntity encodes the three pairs as an
				// application/x-www-form-urlencoded body.
				httpReqPost.setEntity(new UrlEncodedFormEntity(paramsList));
				HttpResponse resp = httpClient.execute(httpReqPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							// On final failure a FileGetById row is queued for the same file and
							// the local file row is deleted, so a later pass reloads the file's
							// record from the server through fileGetByIdOkHttp.
							if (onFailure(opModel)) {
								OperationQueueModel mOperationQueueModel = new OperationQueueModel();
								mOperationQueueModel.setOperationName("FileGetById");
								mOperationQueueModel.setMainId(opModel.getMainId());
								// The new row carries only its operation name and mainId; the
								// current pass does not see it, because the row list was read
								// before the loop.
								mOperationQueueDAO.create(mOperationQueueModel);
								mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					JSONObject obj = new JSONObject(respText);
					// A 200 whose response flag is false triggers the same refetch as a final
					// failure, yet the action itself is logged as a success.
					if(!obj.getBoolean(ErrorResponses.RESPONSE))
					{
						OperationQueueModel mOperationQueueModel = new OperationQueueModel();
						mOperationQueueModel.setOperationName("FileGetById");
						mOperationQueueModel.setMainId(opModel.getMainId());
						mOperationQueueDAO.create(mOperationQueueModel);
						mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
					}
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}

			}
		}   catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}	catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}

	private static void fileMoveInSameDriveActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// Same three form fields as fileMoveInSameDriveAction, encoded by OkHttp's
				// FormBody, with the same refetch handling below.
				RequestBody formBody = new FormBody.Builder()
						.add(Web.FileMoveInDriveService.FILEID, opModel.getMainId())
						.add(Web.FileMoveInDriveService.SOURCEID, opModel.getSourceLabelId())
						.add(Web.FileMoveInDriveService.DESTID, opModel.getDestLabelId())
						.build();
				Request request = new Request.Builder()
						.url(Web.FileMoveInDriveService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							OperationQueueModel mOperationQueueModel = new OperationQueueModel();
							mOperationQueueModel.setOperationName("FileGetById");
							mOperationQueueModel.setMainId(opModel.getMainId());
							mOperationQueueDAO.create(mOperationQueueModel);
							mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					JSONObject obj = new JSONObject(response.body().string());
					if (!obj.getBoolean(ErrorResponses.RESPONSE)) {
						OperationQueueModel mOperationQueueModel = new OperationQueueModel();
						mOperationQueueModel.setOperationName("FileGetById");
						mOperationQueueModel.setMainId(opModel.getMainId());
						mOperationQueueDAO.create(mOperationQueueModel);
						mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
					}
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
	}

	private static void fileMoveInOtherDriveAction(OperationQueueModel opModel) {
		// Posts the queued FileCopyReqModel JSON to FileMoveInOtherDriveService; on 200 the
		// returned file is stored with saveFilesToDB against mainId, and after the counted
		// rejections the local file's UPLOAD_STATUS becomes Failed.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{			

				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				FileCopyReqModel model=new FileCopyReqModel();
				model=gson.fromJson(opModel.getJsonString(), FileCopyReqModel.class);
				HttpPost httpReqPost = new HttpPost(Web.FileMoveInOtherDriveService.SERVICE_URL);
				httpReqPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				StringEntity se = new StringEntity(opModel.getJsonString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httpReqPost.setEntity(se);
				HttpResponse resp = httpClient.execute(httpReqPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

							if (onFailure(opModel)) {
								mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS, "Failed",
										FileDAO.FILEID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					SyncFlowMethods.saveFilesToDB(respText, mContext,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}

			}
		}  catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}

	private static void fileMoveInOtherDriveActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// This variant sends the JSON with an explicit UTF-8 content type; the outcome
				// handling matches fileMoveInOtherDriveAction.
				RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), opModel.getJsonString());
				Request request = new Request.Builder()
						.url(Web.FileMoveInOtherDriveService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS, "Failed",
									FileDAO.FILEID, opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void fileCopyAction(OperationQueueModel opModel) {
		// Copies a file to another drive by posting the queued JSON to
		// FileCopyInOtherDriveService, the same service the mail attachment copy uses; results are
		// handled like the cross-drive move, including UPLOAD_STATUS Failed after the counted
		// rejections.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpReqPost = new HttpPost(Web.FileCopyInOtherDriveService.SERVICE_URL);
				httpReqPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				
				StringEntity se = new StringEntity(opModel.getJsonString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httpReqPost.setEntity(se);
				HttpResponse resp = httpClient.execute(httpReqPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

				
					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

							if (onFailure(opModel)) {
								mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS, "Failed",
										FileDAO.FILEID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					SyncFlowMethods.saveFilesToDB(respText, mContext,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}

			}
		}   catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}


	}

	private static void fileCopyActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// Same request as fileCopyAction over OkHttp with a UTF-8 JSON body.
				RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), opModel.getJsonString());
				Request request = new Request.Builder()
						.url(Web.FileCopyInOtherDriveService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS, "Failed",
									FileDAO.FILEID, opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
	}
	//card methods from here
	private static void cardIgnoreStatusUpdateAction(
			OperationQueueModel opModel) {
		// Sends a card's status with a GET to CardStatusUpdateService.SERVICE_URL + mainId + "/" +
		// status; no separator is inserted between the service URL and the card id.
		try {
			CardModel mCardModel=new CardModel();
			// The card JSON is parsed before the network check, so malformed JSON throws even
			// offline and ends in the generic catch, which logs failure and deletes the row.
			mCardModel=gson.fromJson(opModel.getJsonString(), CardModel.class);
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(Web.CardStatusUpdateService.SERVICE_URL+opModel.getMainId()+"/"+mCardModel.getStatus());
				httpGet.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(httpGet, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)== 414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								// The local card row is deleted both after the final counted
								// rejection and on success.
								mCardDAO.deleteByField(CardDAO.CARD_ID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					mCardDAO.deleteByField(CardDAO.CARD_ID, opModel.getMainId());
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}

	private static void cardIgnoreAction(OperationQueueModel opModel) {
		// Posts the card id to CardIgnoreService; the form key comes from
		// CardReminderService.CARD_ID.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Web.CardIgnoreService.SERVICE_URL);
				httpPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	            	
				paramsList.add(new BasicNameValuePair(Web.CardReminderService.CARD_ID, opModel.getMainId()));
				httpPost.setEntity(new UrlEncodedFormEntity(paramsList));
				HttpResponse resp = httpClient.execute(httpPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
									addtoOPActionDeleteTable(opModel, true);
									mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					// Here the row is deleted before the success is logged; if that delete throws,
					// the DAOException catch logs a failure instead and tries the delete again.
					mOperationQueueDAO.delete(opModel.getId());
					addtoOPActionDeleteTable(opModel,false);
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}

	
	
	private static void cardRemindAction(OperationQueueModel opModel) {
		try {
			
			
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				Calendar mCalendar = new GregorianCalendar();
				TimeZone mTimeZone = mCalendar.getTimeZone();
				// getRawOffset is the zone's standard offset from UTC in milliseconds and ignores
				// daylight saving: a zone at UTC+5:30 gives 19800000 and one at UTC-5 gives
				// -18000000.
				int mGMTOffset = mTimeZone.getRawOffset();
				CardModel mCardModel=new CardModel();
				mCardModel=gson.fromJson(opModel.getJsonString(), CardModel.class);
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Web.CardReminderService.SERVICE_URL);
				httpPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair(Web.CardReminderService.CARD_ID, opModel.getMainId()));
				paramsList.add(new BasicNameValuePair(Web.CardReminderService.REMINDER_TYPE, mCardModel.getReminderType()));
				// The offset is sent as a decimal string of milliseconds, together with the card
				// id and the reminder type from the queued JSON.
				paramsList.add(new BasicNameValuePair(Web.CardReminderService.OFFSET, String.valueOf(mGMTOffset)));
				

				httpPost.setEntity(new UrlEncodedFormEntity(paramsList));
				HttpResponse resp = httpClient.execute(httpPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					// The returned card is stored through saveCardToDB; the row is then deleted
					// before the success is logged.
					SyncFlowMethods.saveCardToDB(respText, mContext);
					mOperationQueueDAO.delete(opModel.getId());
					addtoOPActionDeleteTable(opModel, false);
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}
	
	
	private static void cardRemindDateAction(OperationQueueModel opModel) {
		// Posts the card id and the remindOn value from the queued JSON to
		// CardReminderDateService, then stores the returned card through saveCardToDB.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				CardModel mCardModel=new CardModel();
				mCardModel=gson.fromJson(opModel.getJsonString(), CardModel.class);
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Web.CardReminderDateService.SERVICE_URL);
				httpPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
	            
				listParams.add(new BasicNameValuePair(Web.CardReminderDateService.CARD_ID,opModel.getMainId()));
				listParams.add(new BasicNameValuePair(Web.CardReminderDateService.REMINDER,mCardModel.getRemindOn()));
				httpPost.setEntity(new UrlEncodedFormEntity(listParams));
				HttpResponse resp = httpClient.execute(httpPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					SyncFlowMethods.saveCardToDB(respText, mContext);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}

	}

	
	private static void cardDismissAction(OperationQueueModel opModel) {
		// Posts only the card id to CardDismissService; local card rows are not changed in any
		// outcome, only the queue and the action log.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())//dismiss
			{
				CardModel model=gson.fromJson(opModel.getJsonString(), CardModel.class);
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Web.CardDismissService.SERVICE_URL);
				httpPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
	            
				listParams.add(new BasicNameValuePair(Web.CardDismissService.CARD_ID, opModel.getMainId()));
				httpPost.setEntity(new UrlEncodedFormEntity(listParams));
				HttpResponse resp = httpClient.execute(httpPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

					
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}


	}
	
	private static void cardReadAction(OperationQueueModel opModel) {
		// Same shape as cardDismissAction, posting the card id to CardReadService.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())//read
			{
				CardModel model=gson.fromJson(opModel.getJsonString(), CardModel.class);
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Web.CardReadService.SERVICE_URL);
				httpPost.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
	            
				listParams.add(new BasicNameValuePair(Web.CardReadService.CARD_ID, opModel.getMainId()));
				httpPost.setEntity(new UrlEncodedFormEntity(listParams));
				HttpResponse resp = httpClient.execute(httpPost, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {

					
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}

				} else {
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}  catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}


	}
	
	//Card methods Ends Here
	
	/**
	 * START
	 * 
	 * METHODS FOR ITEM DELETE
	 * 
	 */

	private static void workspaceItemDeleteAction(OperationQueueModel opModel) {
		
		// Deletes a workspace item on the server with a GET to
		// WorkspaceItemDeleteService.SERVICE_URL followed directly by the item id; local workspace
		// rows are not changed here.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet req = new HttpGet(Web.WorkspaceItemDeleteService.SERVICE_URL
						+ opModel.getMainId());
				req.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(req, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {
						
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					JSONObject obj = new JSONObject(respText);
					obj.getBoolean(Web.FlagResponse.RESPONSE);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	
		
	}

	private static void workspaceItemDeleteActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// Request.Builder uses GET when no method is set, matching the Apache variant's
				// request.
				Request request = new Request.Builder()
						.url(Web.WorkspaceItemDeleteService.SERVICE_URL + opModel.getMainId())
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					// The unread body is closed so its connection goes back to the shared client's
					// pool.
					response.body().close();
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
	}

	private static void fileTrashAction(OperationQueueModel opModel) {
		
		// Moves a file to trash on the server with a GET to FileTrashService.SERVICE_URL/{mainId};
		// after the counted rejections the local DELETED column of that file is set to 0.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet req = new HttpGet(Web.FileTrashService.SERVICE_URL
						+ "/"+  opModel.getMainId());
				req.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(req, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				Log.d(TAG, "fileTrashAction: respText "+respText.toString());
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

							if (onFailure(opModel)) {
								mFileDAO.updateColumnInt(FileDAO.DELETED, 0,
										FileDAO.FILEID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
					}
				} else {
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	
		
	}

	private static void fileTrashActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				Request request = new Request.Builder()
						.url(Web.FileTrashService.SERVICE_URL
								+ "/" + opModel.getMainId())
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							mFileDAO.updateColumnInt(FileDAO.DELETED, 0,
									FileDAO.FILEID, opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					response.body().close();
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * END
	 * 
	 * METHODS FOR ITEM DELETE
	 * 
	 */
	
	private static void chunkFileUploadAction(OperationQueueModel opModel) {

		// Without network the row is left queued and nothing is counted or logged.
		if (Commons.IS_NETWORK_AVAILABLE()) {
			DbHelper dbHelper = DbHelper.getInstance(mContext);
			AuthenticationLoginDAO dao = new AuthenticationLoginDAO(mContext,
					dbHelper.getSQLiteDatabase());
			AuthenticationLoginModel mLoginModel = null;
			try {
				// The first login row supplies the user id sent to the server; without one no
				// request is made.
				mLoginModel = dao.getFirstRowData();
				FileModel fileModel = (FileModel) mFileDAO.findFirstByField(
						FileDAO.FILEID, opModel.getMainId());
				if (fileModel != null) {
					// The local copy is looked up in FULLPATHSAVEDFILES_OFFLINE under the file
					// record's name, e.g. {offline dir}/report.pdf for a file named report.pdf.
					File inputFile = new File(
							AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE
									+ File.separator + fileModel.getName());
					// A missing local file or login row makes this call a no-op, so the same row
					// is checked again on every pass.
					if (inputFile.exists() && mLoginModel != null) {
						
						RequestBody formBody = new FormBody.Builder()
								.add("userId", mLoginModel.getUserId())
								.build();
						// This endpoint is built from BASE_URL and a literal path rather than from
						// a Web service constant.
						Request request = new Request.Builder()
								.url(Web.BASE_URL + "/file/getsasurltocreatefile")
								.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
								.post(formBody)
								.build();
						try {
							okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
							// The response must carry a blobUrl string; if it does not,
							// JSONException is thrown and only printed, and the row stays queued.
							JSONObject jsonObjectResponse = new JSONObject(response.body().string());
							// The file, blobUrl, the fileUpload tag, the file id and the whole
							// response go to FileUploadOperations, and backgroundFileUpload is
							// then called; the queue row is not deleted here.
							FileUploadOperations.getInstance().uploadFile(inputFile,
									jsonObjectResponse.getString("blobUrl"), "fileUpload", fileModel.getFileId(), jsonObjectResponse );
							FileUploadOperations.getInstance().backgroundFileUpload();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (DAOException e) {
				e.printStackTrace();
			}

		}
	}
	
	private static void fileUploadAction(OperationQueueModel opModel) {
		
		try {
			// Uploads only while a local file row with the queued id exists; the FileUploadModel
			// in the row's JSON gives the local path and the account ids.
			if(Commons.IS_NETWORK_AVAILABLE() && mFileDAO.existsString(FileDAO.FILEID,
					opModel.getMainId()))
			{
				FileUploadModel uploadModel=gson.fromJson(opModel.getJsonString(), FileUploadModel.class);
				String mUriString=uploadModel.getFileUrl();
				if(mUriString!=null)
				{
					File f=new File(mUriString);
				    byte[] data=FileUtils.readFileToByteArray(f);
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpContext localContext = new BasicHttpContext();
					
					
					ArrayList<NameValuePair> filePostParams = new ArrayList<NameValuePair>();
					HttpPost httpPostReq = null;
					// A non-blank parent folder id adds a third query parameter: for user u1,
					// account s1 and folder p1 the URL is
					// SERVICE_URL?{USERID}=u1&{SERVICE_ACCOUNTID}=s1&{SERVICE_PARENT_FOLDERID}=p1,
					// and a blank one sends only the first two. A null id throws and the row is
					// logged as failed.
					if (uploadModel.getServiceParentFolderId().trim()
							.length() > 0) {
						String request = null;
						request = Web.UploadFileService.SERVICE_URL
								+ "?"
								+ Web.UploadFileService.USERID
								+ "="
								+ uploadModel.getUserId()
								+ "&"
								+ Web.UploadFileService.SERVICE_ACCOUNTID
								+ "="
								+ uploadModel.getServiceAccountId()
								+ "&"
								+ Web.UploadFileService.SERVICE_PARENT_FOLDERID
								+ "=" + uploadModel.getServiceParentFolderId();
						httpPostReq = new HttpPost(request);
					} else {
						String request = null;
						request = Web.UploadFileService.SERVICE_URL
								+ "?"
								+ Web.UploadFileService.USERID
								+ "="
								+ uploadModel.getUserId()
								+ "&"
								+ Web.UploadFileService.SERVICE_ACCOUNTID
								+ "="
								+ uploadModel.getServiceAccountId();
						httpPostReq = new HttpPost(request);
					}
					
					httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
					MultipartEntity entity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					entity.addPart(Web.UploadFileService.MULTIPART_FILE,
							new ByteArrayBody(data, "",f.getName()));

					httpPostReq.setEntity(entity);


					HttpResponse resp = httpClient.execute(httpPostReq);
					String respText = EntityUtils.toString(resp.getEntity());
					if (resp.getStatusLine().getStatusCode() != 200) {

						
						JSONObject obj = new JSONObject(respText);
						if(obj.getInt(ErrorResponses.STATUSCODE)==414)
						{
							new SessionTokenExpiredAsyncTask(mContext).execute();
						}
						else {

							
								if (onFailure(opModel)) {
									mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS, "Failed",
											FileDAO.FILEID, opModel.getMainId());
									addtoOPActionDeleteTable(opModel, true);
									mOperationQueueDAO.delete(opModel.getId());
								}
							}

					} else {
						// The uploaded file's server record is stored through saveFilesToDB
						// against mainId.
						SyncFlowMethods.saveFilesToDB(respText, mContext,
								opModel.getMainId(),false);
						addtoOPActionDeleteTable(opModel, false);
						mOperationQueueDAO.delete(opModel.getId());
					}
					
				}
				
				
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		

	}

	private static void retryFileAction(OperationQueueModel opModel) {
		// Asks FileRetryService to retry a file with a GET to SERVICE_URL/{mainId}; this variant
		// sends without checking the network, and after the counted rejections the file's
		// UPLOAD_STATUS becomes Unsuccessful.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		try {
				HttpGet req = new HttpGet(Web.FileRetryService.SERVICE_URL
						+ "/" + opModel.getMainId());
				req.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(req, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS,
										"Unsuccessful", FileDAO.FILEID,
										opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					SyncFlowMethods.saveFilesToDB(respText, mContext,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			
        } 
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void retryFileActionOkHttp(OperationQueueModel opModel) {
		try {
			// The OkHttp variant checks the network first and otherwise handles the outcome like
			// retryFileAction.
			if (Commons.IS_NETWORK_AVAILABLE()) {
				Request request = new Request.Builder()
						.url(Web.FileRetryService.SERVICE_URL
								+ "/" + opModel.getMainId())
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							mFileDAO.updateColumnString(FileDAO.UPLOAD_STATUS,
									"Unsuccessful", FileDAO.FILEID,
									opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
	}

	private static void filePermanentDeleteAction(OperationQueueModel opModel) {
		// Permanently deletes a file on the server with a GET to
		// FilePermanentDeleteService.SERVICE_URL/{mainId}; local file rows are not changed in any
		// outcome.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		try {
				HttpGet req = new HttpGet(Web.FilePermanentDeleteService.SERVICE_URL
						+ "/" + opModel.getMainId());
				req.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				HttpResponse resp = httpClient.execute(req, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

						
							if (onFailure(opModel)) {
								
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			
        } 
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void filePermanentDeleteActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				Request request = new Request.Builder()
						.url(Web.FilePermanentDeleteService.SERVICE_URL
								+ "/" + opModel.getMainId())
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {

							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					response.body().close();
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void fileGetById(OperationQueueModel opModel) {

		// Fetches one file record with a GET to FileGetByIdService.SERVICE_URL/{mainId} and stores
		// it with saveFilesToDB; FileGetById rows created by the same-drive move come through the
		// OkHttp variant of this request.
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpGet httpGetReq=new HttpGet(Web.FileGetByIdService.SERVICE_URL+"/"+opModel.getMainId());
			httpGetReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
			HttpResponse resp = httpClient.execute(httpGetReq, localContext);
			HttpEntity entity = resp.getEntity();
			String respText = EntityUtils.toString(entity);
			if (resp.getStatusLine().getStatusCode() != 200) {
				JSONObject obj = new JSONObject(respText);
				if(obj.getInt(ErrorResponses.STATUSCODE)==414)
				{
					new SessionTokenExpiredAsyncTask(mContext).execute();
				}
				else {

					
						if (onFailure(opModel)) {
							
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
			} else {
				SyncFlowMethods.saveFilesToDB(respText, mContext,opModel.getMainId(), false);
				addtoOPActionDeleteTable(opModel, false);
				mOperationQueueDAO.delete(opModel.getId());
			}
			
		
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(JSONException e){
			e.printStackTrace();
		}
	}

	private static void fileGetByIdOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				Request request = new Request.Builder()
						.url(Web.FileGetByIdService.SERVICE_URL
								+ "/" + opModel.getMainId())
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void workspaceItemShareContactAction(
			OperationQueueModel opModel) {
		// Socket read timeout in milliseconds: 120000 ms is two minutes.
		int timeOut=120000;
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPostReq = new HttpPost(Web.WorkspaceItemShareContactService.SERVICE_URL);
				httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
 
				StringEntity se = new StringEntity(opModel.getJsonString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httpPostReq.setEntity(se);
				
				HttpParams httpParams = httpPostReq.getParams();
		        // The timeout is set on this request's own parameters, so it applies to this
		        // request only.
		        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		        
				HttpResponse resp = httpClient.execute(httpPostReq, localContext);
				HttpEntity entityResp = resp.getEntity();
				String respText = EntityUtils.toString(entityResp);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

					
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								// On final failure the local workspace item whose WSITEMID equals
								// mainId is deleted, as for the item add.
								mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, opModel.getMainId());
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					// On 200 the response is stored as a workspace item against mainId.
					SyncFlowMethods.saveWorkspaceItemToDB(respText, mContext,null,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}


	}

	private static void workspaceItemShareContactActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// The OkHttp variant posts the same JSON with a UTF-8 content type and uses the
				// shared client's timeouts instead of the two-minute setting.
				RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), opModel.getJsonString());
				Request request = new Request.Builder()
						.url(Web.WorkspaceItemShareContactService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							addtoOPActionDeleteTable(opModel, true);
							mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, opModel.getMainId());
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveWorkspaceItemToDB(response.body().string(), mContext, null, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public static void downloadFileAction(OperationQueueModel opModel) {
		
		// Downloaded files land directly in FULLPATHSAVEDFILES under the file's own name.
		String fullPathSavedFiles=AlsalixValues.CommonValues.FULLPATHSAVEDFILES;
		Log.d(TAG, "downloadFileAction: "+opModel.getJsonString());

		FileModel model=null;
		try{
		 // Replaces the shared Gson; every later handler uses this new instance.
		 gson = new Gson();
		 model= gson.fromJson(opModel.getJsonString(), FileModel.class);

		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		// If the JSON did not parse, model is null and this line throws outside any try, so the
		// exception reaches callOperationQueue's per-row catch and the row stays queued.
		String fileName=model.getName();
		long length=model.getLength();
		
		// Reassigns the shared public mPreferenceHelper to one built on App.getApp() before the
		// token is read.
		mPreferenceHelper=new PreferenceHelper(App.getApp());
		if (mPreferenceHelper != null) {
			Log.d("check", "downloadFileAction: inside if");
		}else{
			Log.d("check", "downloadFileAction: inside else");
		}
		// The token goes into the path, not a header: SERVICE_URL + fileId + "/" + token.
		String fileUrl=Web.FileGetFileService.SERVICE_URL+model.getFileId()+"/"+
				mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);//{fileid}/{sessiontoken}
		
		if(Commons.IS_NETWORK_AVAILABLE())
		{
			HttpClient httpClient = new DefaultHttpClient();
		    HttpContext localContext = new BasicHttpContext();
	        HttpGet httpGetReq = new HttpGet(fileUrl);
	        
	        
	        try {
	 
				
				 HttpResponse response = httpClient.execute(httpGetReq);
				 
				 
				 // Only 200 counts as success; any other status goes to onFailure without reading
				 // the body, so there is no 414 handling here.
				 if(response.getStatusLine().getStatusCode()==200)
				 {
					 File dir = new File(fullPathSavedFiles);
					 // Missing parent folders are created; the result of mkdirs is not checked, so
					 // a failure shows up as an IOException when the file is opened.
					 if(!dir.exists())
					 {
						dir.mkdirs(); 
					 }
					 
					 InputStream is = response.getEntity().getContent();  
					    // saveInFolder rejects a name that would resolve outside the folder; that
					    // arrives here as an IOException and the action is logged as failed.
					    saveInFolder(is, fullPathSavedFiles, fileName);
					
					    // Rebuilds the shared mFileDAO from mContext, then sets ISBYTECHANGE to 0
					    // and ISAVAILOFFLINE to 1 for the downloaded file.
					    mFileDAO=new FileDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
					    mFileDAO.updateColumnInt(FileDAO.ISBYTECHANGE, 0, FileDAO.FILEID, model.getFileId());
					    mFileDAO.updateColumnInt(FileDAO.ISAVAILOFFLINE, 1, FileDAO.FILEID, model.getFileId());
						addtoOPActionDeleteTable(opModel, false);
						mOperationQueueDAO.delete(opModel.getId());
					 
				 }
				 else
				 {
					if (onFailure(opModel)) {						
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					}
				 }
	        }
	        catch(ClientProtocolException e){
				e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
			}
			catch (IOException e) 	{
				e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
			}	
			catch(com.alsalix.android.DAOUtils.DAOException e){
				e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
			}
	        catch(Exception e){
				e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
			}
		}
		
	
	}

	public static void workspacedownloadFileAction(OperationQueueModel opModel) {
		
		// Workspace files are cached in a cache subfolder of FULLPATHSAVEDFILES.
		String fullPathSavedFiles=AlsalixValues.CommonValues.FULLPATHSAVEDFILES+File.separator+"cache";
		WorkspaceItemModel model=null;
		// Uses the gson set by init; malformed JSON throws here, outside any try, and the row
		// stays queued.
		model=gson.fromJson(opModel.getJsonString(), WorkspaceItemModel.class);
		if(model!=null && model.getFile()!=null){
			String fileName=null;
			 // Name rules: no extension gives the file id; an image gives the file id without
			 // extension; anything else gives id.ext, so file id f1 with extension pdf and type
			 // doc is saved as f1.pdf.
			 if(model.getFile().getFileExt() !=null){
				 if(model.getFile().getFileType().equalsIgnoreCase("image")){
					 fileName=model.getFile().getFileId();
				 }else{
					fileName=model.getFile().getFileId()+"." + model.getFile().getFileExt();
				 }
			 }else{
				 fileName=model.getFile().getFileId();
			 }
			
			long length=model.getFile().getLength();
			
			// The URL is SERVICE_URL + wsItemId + File.separator + fileId; on Android
			// File.separator is "/".
			String fileUrl=Web.WorkspaceGetFileService.SERVICE_URL+model.getWsItemId()+File.separator+model.getFile().getFileId();
			
			//check if file already exists. Then no need to have redundant download.
			
			String checkFileExistsPath=fullPathSavedFiles+File.separator+fileName;
		    File workspaceItemFile=new File(checkFileExistsPath);
			// When the cached file already exists no request is made and the row is neither logged
			// nor deleted, so it is checked again on later passes.
			if(Commons.IS_NETWORK_AVAILABLE() && !workspaceItemFile.exists())
			{	
				
				HttpClient httpClient = new DefaultHttpClient();
			    HttpContext localContext = new BasicHttpContext();
		        HttpGet httpGetReq = new HttpGet(fileUrl);
		        httpGetReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
		        
		        // Only the listed checked exceptions are caught; unchecked ones go up to
		        // callOperationQueue's per-row catch and leave the row queued.
		        try {
		 
					
					 HttpResponse response = httpClient.execute(httpGetReq);
					 
					 
					 // No 414 check here; every status other than 200 goes to onFailure.
					 if(response.getStatusLine().getStatusCode()==200)
					 {
						 File dir = new File(fullPathSavedFiles);
						 if(!dir.exists())
						 {
							dir.mkdirs(); 
						 }
						 
						 InputStream is = response.getEntity().getContent();  
						    saveInFolder(is, fullPathSavedFiles, fileName);
						    addtoOPActionDeleteTable(opModel, false);
							mOperationQueueDAO.delete(opModel.getId());
						 
					 }
					 else
					 {
						if (onFailure(opModel)) {						
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					 }
		        }
		        catch(ClientProtocolException e){
					e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
				}
				catch (IOException e) 	{
					e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
				}	
				catch(com.alsalix.android.DAOUtils.DAOException e){
					e.printStackTrace();
					try {
						addtoOPActionDeleteTable(opModel, true);
						mOperationQueueDAO.delete(opModel.getId());
					} catch (DAOException e2) {
						e2.printStackTrace();
					}
				}
			}
		
		}
		
		
	
	}
	
	public static void attachmentDownloadAction(OperationQueueModel opModel) {
		
		// Mail attachments are saved straight into FULLPATHSAVEDFILES.
		String fullPathSavedFiles=AlsalixValues.CommonValues.FULLPATHSAVEDFILES;
		// Parsed with a fresh Gson, so this step does not use init's shared instance; the DAOs and
		// the token still come from init.
		MailAttachmentModel model= new Gson().fromJson(opModel.getJsonString(), MailAttachmentModel.class);
		if(model!=null){
			String fileName=null;
			// The attachment's name is used as the file name; the file id is used only when the
			// name is null.
			if(model.getName()!=null){
				fileName=model.getName();
			}else{
				fileName=model.getFileId();
			}
			
			long length=model.getLength();
			
			// The URL is SERVICE_URL + mailId + "/" + fileId, and the token is sent in a header.
			String fileUrl=Web.DownloadAttachmentService.SERVICE_URL+model.getMailId()+"/"+model.getFileId();
			
			if(Commons.IS_NETWORK_AVAILABLE())
			{	
				
				HttpClient httpClient = new DefaultHttpClient();
			    HttpContext localContext = new BasicHttpContext();
		        HttpGet httpGetReq = new HttpGet(fileUrl);
		        httpGetReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
		       
		        
		        try {
		 
					
					 HttpResponse response = httpClient.execute(httpGetReq);
					 
					 
					 if(response.getStatusLine().getStatusCode()==200)
					 {
						 File dir = new File(fullPathSavedFiles);
						 if(!dir.exists())
						 {
							dir.mkdirs(); 
						 }
						 
						
						 InputStream is = response.getEntity().getContent();  
						    // A file of the same name is overwritten, since opening a
						    // FileOutputStream on an existing file truncates it.
						    saveInFolder(is, fullPathSavedFiles, fileName);
						   
						    addtoOPActionDeleteTable(opModel, false);
							mOperationQueueDAO.delete(opModel.getId());
						 
					 }
					 else
					 {
						if (onFailure(opModel)) {						
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					 }

				
		        }
		        catch(ClientProtocolException e){
					e.printStackTrace();
						try {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						} catch (DAOException e2) {
							e2.printStackTrace();
						}
				}
				catch (IOException e) 	{
					e.printStackTrace();
						try {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						} catch (DAOException e2) {
							e2.printStackTrace();
						}
				}	
				catch(com.alsalix.android.DAOUtils.DAOException e){
					e.printStackTrace();
						try {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						} catch (DAOException e2) {
							e2.printStackTrace();
						}
				}
		     
			}
		
		}
		
		
	
	}
	private static void shareAttachmenttoWorkspace( OperationQueueModel opModel) {

		
		// Shares a mail attachment into a workspace by posting FILEID and MAILID from the queued
		// MailAttachmentModel, the workspace id from destLabelId and the attachment's user id,
		// then stores the returned workspace item against mainId.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
		        MailAttachmentModel mailAttcModel=(MailAttachmentModel) gson.fromJson(opModel.getJsonString(), MailAttachmentModel.class);

				HttpPost httpPostReq = new HttpPost(Web.ShareAttachmentWorkspaceService.SERVICE_URL);
				httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
	        
				ArrayList<NameValuePair> attcParams=new ArrayList<NameValuePair>();
				attcParams.add(new BasicNameValuePair(
						Web.ShareAttachmentWorkspaceService.FILEID, mailAttcModel.getFileId()));
				attcParams.add(new BasicNameValuePair(
						Web.ShareAttachmentWorkspaceService.MAILID, mailAttcModel.getMailId()));
				attcParams.add(new BasicNameValuePair(
						Web.ShareAttachmentWorkspaceService.WSID, opModel.getDestLabelId()));
				attcParams.add(new BasicNameValuePair(
						Web.ShareAttachmentWorkspaceService.USERID, mailAttcModel.getUserId()));
				httpPostReq.setEntity(new UrlEncodedFormEntity(attcParams));
		        
				HttpResponse resp = httpClient.execute(httpPostReq, localContext);
				HttpEntity entityResp = resp.getEntity();
				String respText = EntityUtils.toString(entityResp);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

					
							if (onFailure(opModel)) {
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
								
							}
						}
				} else {
					SyncFlowMethods.saveWorkspaceItemToDB(respText, mContext,null,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}


	
	}

	private static void shareAttachmenttoWorkspaceOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// Same four form fields as shareAttachmenttoWorkspace, encoded by FormBody and
				// sent over the shared OkHttp client.
				MailAttachmentModel mailAttcModel = new Gson().fromJson(opModel.getJsonString(), MailAttachmentModel.class);
				RequestBody formBody = new FormBody.Builder()
						.add(Web.ShareAttachmentWorkspaceService.FILEID, mailAttcModel.getFileId())
						.add(Web.ShareAttachmentWorkspaceService.MAILID, mailAttcModel.getMailId())
						.add(Web.ShareAttachmentWorkspaceService.WSID, opModel.getDestLabelId())
						.add(Web.ShareAttachmentWorkspaceService.USERID, mailAttcModel.getUserId())
						.build();
				Request request = new Request.Builder()
						.url(Web.ShareAttachmentWorkspaceService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				android.util.Log.d(TAG, "shareAttachmenttoWorkspaceOkHttp: response.code() " + response.code());
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {

						if (onFailure(opModel)) {
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());

						}
					}
				} else {
					SyncFlowMethods.saveWorkspaceItemToDB(response.body().string(), mContext, null, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void createFolder(OperationQueueModel opModel) {
		// Creates a folder on the server: the folder name travels in the fileUrl field of the
		// queued FileUploadModel and is posted with the service account id and the parent folder
		// id.
		try {
			if(Commons.IS_NETWORK_AVAILABLE())
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPostRegister = new HttpPost(Web.CreateFolderService.SERVICE_URL);
				httpPostRegister.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				
				FileUploadModel fFileUploadModel=new FileUploadModel();
				fFileUploadModel=gson.fromJson(opModel.getJsonString(), FileUploadModel.class);
				
				List<NameValuePair> createFolderParams = new ArrayList<NameValuePair>();
				createFolderParams.add(new BasicNameValuePair(
						Web.CreateFolderService.NAME, fFileUploadModel.getFileUrl()));
				createFolderParams
						.add(new BasicNameValuePair(
								Web.CreateFolderService.SERVICEACCOUNTID, fFileUploadModel.getServiceAccountId()));
				createFolderParams
				.add(new BasicNameValuePair(
						Web.CreateFolderService.PARENTFOLDERID, fFileUploadModel.getServiceParentFolderId()));
				httpPostRegister.setEntity(new UrlEncodedFormEntity(createFolderParams));
				HttpResponse resp = httpClient.execute(httpPostRegister, localContext);
				HttpEntity entity = resp.getEntity();
				String respText = EntityUtils.toString(entity);
				if (resp.getStatusLine().getStatusCode() != 200) {
					JSONObject obj = new JSONObject(respText);
					if(obj.getInt(ErrorResponses.STATUSCODE)==414)
					{
						new SessionTokenExpiredAsyncTask(mContext).execute();
					}
					else {

					
							if (onFailure(opModel)) {
								// On final failure the local file row whose FILEID equals mainId
								// is removed together with the queue row.
								mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
								addtoOPActionDeleteTable(opModel, true);
								mOperationQueueDAO.delete(opModel.getId());
							}
						}
				} else {
					// On 200 the server's folder record is stored through saveFilesToDB against
					// mainId.
					SyncFlowMethods.saveFilesToDB(respText, mContext,opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch (IOException e) 	{
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
			try {
				addtoOPActionDeleteTable(opModel, true);
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e2) {
				e2.printStackTrace();
			}
		}
	
	}

	private static void createFolderOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				// OkHttp variant of createFolder with the same three form fields and the same
				// outcome handling.
				FileUploadModel fFileUploadModel = gson.fromJson(opModel.getJsonString(), FileUploadModel.class);
				RequestBody formBody = new FormBody.Builder()
						.add(Web.CreateFolderService.NAME, fFileUploadModel.getFileUrl())
						.add(Web.CreateFolderService.SERVICEACCOUNTID, fFileUploadModel.getServiceAccountId())
						.add(Web.CreateFolderService.PARENTFOLDERID, fFileUploadModel.getServiceParentFolderId())
						.build();
				Request request = new Request.Builder()
						.url(Web.CreateFolderService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				if (response.code() != 200) {
					JSONObject obj = new JSONObject(response.body().string());
					if (obj.getInt(ErrorResponses.STATUSCODE) == 414) {
						new SessionTokenExpiredAsyncTask(mContext).execute();
					} else {
						if (onFailure(opModel)) {
							mFileDAO.deleteByField(FileDAO.FILEID, opModel.getMainId());
							addtoOPActionDeleteTable(opModel, true);
							mOperationQueueDAO.delete(opModel.getId());
						}
					}
				} else {
					SyncFlowMethods.saveFilesToDB(response.body().string(), mContext, opModel.getMainId(), false);
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e2) {
					e2.printStackTrace();
				}
		}
	}

	private static void workspaceItemReadNotify(OperationQueueModel opModel) {
		try {
		// Reports items as read: the row's JSON string is posted unchanged to
		// WorkspaceItemRead.SERVICE_URL + separator + the stored user id.
		if(Commons.IS_NETWORK_AVAILABLE()){

				String wsItemIds=opModel.getJsonString();
				String userId=mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID);

				RequestBody formBody = RequestBody.
						create(MediaType.parse("application/json; charset=utf-8"), wsItemIds);

				Request request = new Request.Builder()
						.url(Web.WorkspaceItemRead.SERVICE_URL + File.separator + userId)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				String strResponse = SyncFlowMethods.getOkHttpInstance().newCall(request).execute().
						body().string();
				com.alsalix.android.Utils.Log.i(TAG, "NotifyRead workspaceItemReadNotify: "+strResponse);
				// Only a body equal to true, ignoring case, ends the row; any other answer, status
				// or exception leaves it queued with no failure logged and no attempt counted.
				if(strResponse!=null && strResponse.equalsIgnoreCase("true")){
					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * START
	 * 
	 * METHODS FOR ITEM DELIVER
	 * 
	 */

	private static void workspaceItemDeliverAction(OperationQueueModel opModel) {

        // Marks one workspace item delivered by posting the stored user id and the wsItemId from
        // the queued JSON; there is no 414 or onFailure handling, so a non-200 status logs a
        // failure and deletes the row at once.
        try {
            if(Commons.IS_NETWORK_AVAILABLE())
			{
	        	// The JSON is parsed by org.json first, so a malformed string throws
	        	// JSONException, which deletes the row without logging.
	        	JSONObject resultJson=new JSONObject(opModel.getJsonString());
				
	            WorkspaceItemModel myClass = gson.fromJson(resultJson.toString(), WorkspaceItemModel.class);
	            
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPostRegister = new HttpPost(Web.WorkspaceItemDeliverService.SERVICE_URL);
				httpPostRegister.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
		
				List<NameValuePair> deliverParams = new ArrayList<NameValuePair>();
				deliverParams.add(new BasicNameValuePair(
						Web.WorkspaceItemDeliverService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
				deliverParams.add(new BasicNameValuePair(
						Web.WorkspaceItemDeliverService.WSITEMID, myClass.getWsItemId()));
		
				httpPostRegister.setEntity(new UrlEncodedFormEntity(deliverParams));
				HttpResponse resp = httpClient.execute(httpPostRegister,
						localContext);
				
				if(resp.getStatusLine().getStatusCode()!=200)
				{
					addtoOPActionDeleteTable(opModel, true);
    				mOperationQueueDAO.delete(opModel.getId());
				}
				else{
		             addtoOPActionDeleteTable(opModel, false);
					 mOperationQueueDAO.delete(opModel.getId());
				}
			}
				
            
        }catch(UnsupportedEncodingException e){
			e.printStackTrace();
				addtoOPActionDeleteTable(opModel, true);
				try {
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
				addtoOPActionDeleteTable(opModel, true);
				try {
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
		}
		catch (IOException e) 	{
			e.printStackTrace();
				addtoOPActionDeleteTable(opModel, true);
				try {
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
		}
		catch (JSONException e) 	{
			e.printStackTrace();
				try {
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
		}
		catch(com.alsalix.android.DAOUtils.DAOException e){
			e.printStackTrace();
				try {
					mOperationQueueDAO.delete(opModel.getId());
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
		}
		
	}

	private static void workspaceItemDeliverActionOkHttp(OperationQueueModel opModel) {
		try {
			if (Commons.IS_NETWORK_AVAILABLE()) {
				JSONObject resultJson = new JSONObject(opModel.getJsonString());
				// The JSON is parsed into a JSONObject and re-serialized for Gson, so a malformed
				// string fails at the first step and ends in the catch below.
				WorkspaceItemModel myClass = new Gson().fromJson(resultJson.toString(), WorkspaceItemModel.class);
				RequestBody formBody = new FormBody.Builder()
						.add(Web.WorkspaceItemDeliverService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))
						.add(Web.WorkspaceItemDeliverService.WSITEMID, myClass.getWsItemId())
						.build();
				Request request = new Request.Builder()
						.url(Web.WorkspaceItemDeliverService.SERVICE_URL)
						.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
						.post(formBody)
						.build();
				okhttp3.Response response = SyncFlowMethods.getOkHttpInstance().newCall(request).execute();
				// The body is closed unread right away to release the connection; only the status
				// code decides the outcome.
				response.body().close();
				if (response.code() != 200) {
					addtoOPActionDeleteTable(opModel, true);
					mOperationQueueDAO.delete(opModel.getId());
				} else {

					addtoOPActionDeleteTable(opModel, false);
					mOperationQueueDAO.delete(opModel.getId());
				}
			}
		} catch (Exception e) {
			// Any exception drops the row without a log entry.
			e.printStackTrace();
			try {
				mOperationQueueDAO.delete(opModel.getId());
			} catch (DAOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * END
	 * 
	 * METHODS FOR ITEM DELIVER
	 * 
	 */
	
	/**
	 * To add to the OPActionDelete Table after oq execution
	 * 
	 * @param opModel
	 * @param isFailed
	 */
	public static void addtoOPActionDeleteTable(OperationQueueModel opModel,
			boolean isFailed) {
		// A new ActionDelDAO on the shared database is built for every logged action.
		ActionDelDAO mActionDelDAO = new ActionDelDAO(mContext, DbHelper
				.getInstance(mContext).getSQLiteDatabase());
		ActionDelModel mActionDelModel = new ActionDelModel();
		// Exceptions from building and saving the entry are caught here, so callers can log
		// outside their own try blocks.
		try {
			if (isFailed) {
				mActionDelModel.setFailed(1);// 0-Successful,onFailure-1
			} else {
				mActionDelModel.setFailed(0);
			}
			mActionDelModel.seteAction(opModel.getOperationName()); //action
			mActionDelModel.setJson(opModel.getJsonString());
			mActionDelModel.setActionId(opModel.getMainId());
			// The timestamp is wall-clock milliseconds at the moment the entry is logged.
			mActionDelModel.setTimestamp(System.currentTimeMillis());
			mActionDelDAO.create(mActionDelModel);
		} catch (DAOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			
		}

	}
	/**
	 * Copies the stream into fileName under folder (see fileInsideFolder) in 32 KB chunks until read
	 * returns -1 or 0, and closes both the file and the stream, also when the copy fails.
	 */
	private static void saveInFolder(InputStream is, String folder, String fileName) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileInsideFolder(folder, fileName));
			byte[] buffer = new byte[32 * 1024];
			int bytesRead;
			while ((bytesRead = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bytesRead);
			}
		} finally {
			// The inner finally closes the input stream even when closing the file throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				is.close();
			}
		}
	}

	/**
	 * Resolves folder/fileName and refuses any name that would lead outside folder once both paths
	 * are made canonical.
	 */
	private static File fileInsideFolder(String folder, String fileName) throws IOException {
		// A null fileName is concatenated as the text null here and then rejected by the check
		// below.
		File target = new File(folder + File.separator + fileName);
		String basePath = new File(folder).getCanonicalPath();
		// The trailing separator keeps a sibling folder such as /data/files2 from passing as
		// inside /data/files.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// Example: folder /data/files with fileName ../x resolves to /data/x, which does not start
		// with /data/files/, so an IOException is thrown; a.txt resolves to /data/files/a.txt and
		// is returned.
		if (fileName == null || !target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	/**
	 * Counts one failed attempt for a row and tells the caller whether to give up on it.
	 */
	public static boolean onFailure(OperationQueueModel opModel) {
		boolean onFailure = false;
		// Without network it returns false and changes nothing, so a rejection seen while offline
		// is never counted.
		if (Commons.IS_NETWORK_AVAILABLE()) {
		// Counters from 0 to 3 are raised by one and stored; at 4 or more the method returns true.
		// Starting from 0, the first four rejections store 1, 2, 3 and 4, and the fifth returns
		// true.
		if (opModel.getExecutionCounter() <= 3) {
			opModel.setExecutionCounter(opModel.getExecutionCounter() + 1);
			try {
				// The in-memory model is raised first, then the counter is written by MAIN_ID, so
				// every queued row sharing this mainId receives the same value.
				mOperationQueueDAO.updateColumnInt(
						OperationQueueDAO.EXECUTION_COUNTER,
						opModel.getExecutionCounter(),
						OperationQueueDAO.MAIN_ID, opModel.getMainId());

			} catch (DAOException e) {
				// A failed write is only printed; the method still returns false, so the caller
				// keeps the row.
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			onFailure = true;
		}}
		return onFailure;
	}
	
}
