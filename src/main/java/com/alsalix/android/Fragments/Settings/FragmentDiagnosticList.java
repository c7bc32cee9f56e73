/*
 * Builds a diagnostics screen that shows sync, socket and queue state as labelled text lines. When
 * the view is created, initialize reads each value once from local database DAOs and from static
 * fields of SyncFlowMethods, OperationQueueMethods, WebSocketClass and WebSocketWSClass. onClick
 * lets the user show or hide detail lists, rebuild the whole screen, or ping, connect and
 * disconnect either socket. If the network is reported available, FetchUserStateAsync fetches the
 * server's current change id in the background and writes it into lblServiceChangeId when it
 * finishes. onPause cancels that fetch if it is still running. The labels are snapshots, and only
 * the Refresh button reads them again.
 */
package com.alsalix.android.Fragments.Settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ChangeLogDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ActionDelModel;
import com.alsalix.android.Model.ChangeLogModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentDiagnosticList extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Static, so every instance of this fragment shares these two; each initialize run overwrites
	 * them with a new DAO and with the first row it reads.
	 */
	private static UserCurrentStateModel mCurrentStateModel;
	private static UserCurrentStateDAO mCurrentStateDAO;
	private TextView txtTableChangeId, txtInternetCheck,lblServiceChangeId,lblDeviceChangeId,lblLastChangeTimeStamp,lblMaxChangeId,
	lblMinChangeId,lblExpectedCount,lblActualCount,lblBySocket,lblByNextChanges,lblbInitialProcess,lbllastInitialProcess,
	lblbNextChangeProcess,lblbLastNextChangeProcess,lblexecuteLastWebSocket,lbllastWSCon,lbllastWSFail,lbllastWSCol,
	lbllastPingToWS,lblretryWebSocketCount,lblSocketCurrentStatus,lblIsOpenStatus,lblLastActionsProccesed,lblActionTableCountPending,
	lblActionTableCountFailed,lblActionTableCountSuccess, lblSChangeLoss,lblDeviceContactsDetails,lblexecuteLastWorkWebSocket ,lbllastWorkWSCon,
	lbllastWorkWSFail,lbllastWorkWSCol,lbllastPingToWorkWS,lblretryWebSocketCountWork,lblSocketCurrentStatusWork,lblIsOpenStatusWork,settingTableLog,
	lbllastMessageReceivedWS, lbllastMessageReceivedWorkWS,lblShowOPPending,lblShowOPFailed;
	private Button btnRefresh,btnPingSocket,btnConnectSocket,btnDisconnectSocket,btnPingSocketWork,btnConnectSocketWork,
	btnDisconnectSocketWork,btnShowChangesPending,btnShowChangesFailed;
					
	private PreferenceHelper mPreferenceHelper;
	/**
	 * Kept so onPause can cancel the fetch started in onCreateView; it stays null when the network
	 * was unavailable at creation.
	 */
	private FetchUserStateAsync asyncTask;	
	private OperationQueueDAO   mOperationQueueDAO;
	private ActionDelDAO   mActionDelDAO;
	private ActionDelModel mActionDelModel;
	private SettingsDAO   mSettingsDAO;
	private SettingsModel   mSettingsModel;
	private ServiceAccountByUserDAO   mAccountByUserDAO;
	private ChangeLogDAO   mChangeLogDAO;
	/**
	 * Toggle flags for the two detail buttons; both start false, so the first press of each button
	 * shows its list and the next press hides it.
	 */
	private boolean   showPendingChanges,showFailedChanges;
	private Toolbar mToolbar;
	/**
	 * Filled in initialize and read again by the failed-changes button, so that list shows the
	 * rows as they were when the screen was built.
	 */
	private List<ActionDelModel>   failList,successList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_diagnosticlist, null);
		initialize(view);
		// The fetch starts only when the network is reported available; otherwise
		// lblServiceChangeId keeps its layout text.
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
			asyncTask = new FetchUserStateAsync(getActivity());
			asyncTask.execute();
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a task that is still RUNNING is cancelled; cancel(true) may interrupt the request
		// thread, and AsyncTask then skips onPostExecute, so no label is written after the pause.
		if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
	}
	/**
	 * Looks up every view, wires the buttons to this fragment, creates the DAOs on the shared
	 * DbHelper database and fills every label once. Later steps depend on the DAOs and views
	 * assigned before them.
	 */
	private void initialize(View view) {
		getActivity().setTitle("Diagnostic List");
		mCurrentStateDAO = new UserCurrentStateDAO(getActivity(), DbHelper
				.getInstance(getActivity()).getSQLiteDatabase());
		mCurrentStateModel = new UserCurrentStateModel();
		mPreferenceHelper = new PreferenceHelper(getActivity());
		btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);		
		txtTableChangeId = (TextView) view.findViewById(R.id.txtTableChangeId);
		txtInternetCheck = (TextView) view.findViewById(R.id.txtInternetCheck);
		lblDeviceChangeId = (TextView) view.findViewById(R.id.lblDeviceChangeId);
		lblServiceChangeId = (TextView) view.findViewById(R.id.lblServiceChangeId);
		lblLastChangeTimeStamp = (TextView) view.findViewById(R.id.lblLastChangeTimeStamp);
		lblMaxChangeId = (TextView) view.findViewById(R.id.lblMaxChangeId);
		lblMinChangeId = (TextView) view.findViewById(R.id.lblMinChangeId);
		lblExpectedCount = (TextView) view.findViewById(R.id.lblExpectedCount);
		lblActualCount = (TextView) view.findViewById(R.id.lblActualCount);
		lblBySocket = (TextView) view.findViewById(R.id.lblBySocket);
		lblByNextChanges = (TextView) view.findViewById(R.id.lblByNextChanges);
		lblbInitialProcess = (TextView) view.findViewById(R.id.lblbInitialProcess);
		lbllastInitialProcess = (TextView) view.findViewById(R.id.lbllastInitialProcess);
		lblbNextChangeProcess = (TextView) view.findViewById(R.id.lblbNextChangeProcess);
		lblbLastNextChangeProcess = (TextView) view.findViewById(R.id.lblbLastNextChangeProcess);
		lblexecuteLastWebSocket = (TextView) view.findViewById(R.id.lblexecuteLastWebSocket);
		lbllastWSCon = (TextView) view.findViewById(R.id.lbllastWSCon);
		lbllastWSFail = (TextView) view.findViewById(R.id.lbllastWSFail);
		lbllastWSCol = (TextView) view.findViewById(R.id.lbllastWSCol);
		lbllastPingToWS = (TextView) view.findViewById(R.id.lbllastPingToWS);
		lblretryWebSocketCount= (TextView) view.findViewById(R.id.lblretryWebSocketCount);
		lblSocketCurrentStatus = (TextView) view.findViewById(R.id.lblSocketCurrentStatus);
		lblIsOpenStatus = (TextView) view.findViewById(R.id.lblIsOpenStatus);
		btnPingSocket = (Button) view.findViewById(R.id.btnPingSocket);
		btnConnectSocket = (Button) view.findViewById(R.id.btnConnectSocket);
		btnDisconnectSocket = (Button) view.findViewById(R.id.btnDisconnectSocket);		
		btnPingSocket.setOnClickListener(this);
		btnConnectSocket.setOnClickListener(this);
		btnDisconnectSocket.setOnClickListener(this);
		lblLastActionsProccesed = (TextView) view.findViewById(R.id.lblLastActionsProccesed);
		lblActionTableCountPending = (TextView) view.findViewById(R.id.lblActionTableCountPending);
		lblActionTableCountFailed = (TextView) view.findViewById(R.id.lblActionTableCountFailed);
		lblActionTableCountSuccess = (TextView) view.findViewById(R.id.lblActionTableCountSuccess);
		lblSChangeLoss = (TextView) view.findViewById(R.id.lblSChangeLoss);
		lblDeviceContactsDetails = (TextView) view.findViewById(R.id.lblDeviceContactsDetails);
		lblexecuteLastWorkWebSocket = (TextView) view.findViewById(R.id.lblexecuteLastWorkWebSocket);
		lbllastWorkWSCon = (TextView) view.findViewById(R.id.lbllastWorkWSCon);
		lbllastWorkWSFail = (TextView) view.findViewById(R.id.lbllastWorkWSFail);
		lbllastWorkWSCol = (TextView) view.findViewById(R.id.lbllastWorkWSCol);
		lbllastPingToWorkWS = (TextView) view.findViewById(R.id.lbllastPingToWorkWS);
		lbllastMessageReceivedWorkWS = (TextView) view.findViewById(R.id.lbllastMessageReceivedWorkWS);
		lblSocketCurrentStatusWork = (TextView) view.findViewById(R.id.lblSocketCurrentStatusWork);
		lblretryWebSocketCountWork = (TextView) view.findViewById(R.id.lblretryWebSocketCountWork);
		lblIsOpenStatusWork = (TextView) view.findViewById(R.id.lblIsOpenStatusWork);
		btnPingSocketWork = (Button) view.findViewById(R.id.btnPingSocketWork);
		btnConnectSocketWork = (Button) view.findViewById(R.id.btnConnectSocketWork);
		btnDisconnectSocketWork = (Button) view.findViewById(R.id.btnDisconnectSocketWork);
		btnPingSocketWork.setOnClickListener(this);
		btnConnectSocketWork.setOnClickListener(this);
		btnDisconnectSocketWork.setOnClickListener(this);
		settingTableLog = (TextView) view.findViewById(R.id.settingTableLog);
		btnShowChangesPending = (Button) view.findViewById(R.id.btnShowChangesPending);
		lblShowOPPending= (TextView) view.findViewById(R.id.lblShowOPPending);
		btnShowChangesPending.setOnClickListener(this);
		btnShowChangesFailed = (Button ) view.findViewById(R.id.btnShowChangesFailed);
		btnShowChangesFailed.setOnClickListener(this);
		lblShowOPFailed= (TextView) view.findViewById(R.id.lblShowOPFailed);
		lblShowOPFailed.setOnClickListener(this);
		lbllastMessageReceivedWS = (TextView) view.findViewById(R.id.lbllastMessageReceivedWS);
		mOperationQueueDAO  = new OperationQueueDAO(getActivity(), DbHelper
		    .getInstance(getActivity()).getSQLiteDatabase() );
		mActionDelDAO = new ActionDelDAO(getActivity(), DbHelper
			    .getInstance(getActivity()).getSQLiteDatabase() );
		mActionDelModel = new ActionDelModel ();
		mSettingsDAO = new SettingsDAO(getActivity(), DbHelper
			    .getInstance(getActivity()).getSQLiteDatabase() );
		mSettingsModel = new SettingsModel();
		mAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper
			    .getInstance(getActivity()).getSQLiteDatabase() );
		mChangeLogDAO = new ChangeLogDAO(getActivity(), DbHelper
			    .getInstance(getActivity()).getSQLiteDatabase() );
		// A failed read of the current-state row is caught here, so the labels after it are still
		// filled; txtTableChangeId keeps its layout text when no row comes back.
		try {
			mCurrentStateModel = mCurrentStateDAO.getFirstRowData();
			if (mCurrentStateModel != null) {
				txtTableChangeId.setText(getString(R.string.table_change_id)
						+ mCurrentStateModel.getChangeId());			}
		} catch (DAOException e1) {
			e1.printStackTrace();
		}
		txtInternetCheck.setText(getString(R.string.internet_avail)
				+ AlsalixValues.Commons.IS_NETWORK_AVAILABLE());
		lblDeviceChangeId.setText(getString(R.string.device_change_id)
				+ SyncFlowMethods.currentChangeId);
		// Each timestamp below is a static field of a sync or socket class, turned into a string
		// with String.valueOf and then formatted by datetoServiceFormat.
		lblLastChangeTimeStamp.setText(getString(R.string.last_recvd)
				+ Methods.datetoServiceFormat(String.valueOf(SyncFlowMethods.lastChangeReceived)));
		// Everything from here to the end of the method shares one try; an exception stops the
		// remaining labels from being set, and they keep their layout text.
		try {
			lblMaxChangeId.setText(getString(R.string.max_change_id)
					+ mChangeLogDAO.getCustomVal(ChangeLogDAO.CHANGE_CHANGEID, "MAX"));
			lblMinChangeId.setText(getString(R.string.min_change_id)
					+ mChangeLogDAO.getCustomVal(ChangeLogDAO.CHANGE_CHANGEID, "MIN"));
			// The expected count assumes consecutive change ids between MIN and MAX, both ends
			// included; for example MAX 120 and MIN 101 give 120 - 101 + 1 = 20, which can be
			// compared with the actual row count on the next label.
			lblExpectedCount.setText(getString(R.string.exp_count)
					+ (mChangeLogDAO.getCustomVal(ChangeLogDAO.CHANGE_CHANGEID, "MAX")
					- mChangeLogDAO.getCustomVal(ChangeLogDAO.CHANGE_CHANGEID, "MIN")+1));
			lblActualCount.setText(getString(R.string.actual_count)
					+ mChangeLogDAO.allRowCount());
			
			// Change-log rows are split on CHANGE_ISPUSH: rows with "1" are counted under the
			// by-socket label and rows with "0" under the by-next-changes label. Only the id and
			// flag columns are fetched, because only the list sizes are used.
			final String[] fieldNameArray = { ChangeLogDAO.CHANGE_ISPUSH};
			final String[] fieldValueArrayFail = { "1" };
			final String[] fieldValueArraySuccess = { "0" };
			String fetchCols=ChangeLogDAO.CHANGE_CHANGEID+","+ChangeLogDAO.CHANGE_ISPUSH;
			List<ChangeLogModel> bySocketList = mChangeLogDAO.findAllByMultipleFields(
					fieldNameArray, fieldValueArrayFail, null,fetchCols);
			 List<ChangeLogModel> byNextChangesList = mChangeLogDAO.findAllByMultipleFields(
						fieldNameArray, fieldValueArraySuccess, null,fetchCols);
			lblBySocket.setText(getString(R.string.by_socket)
					+ bySocketList.size());
			lblByNextChanges.setText(getString(R.string.by_next_changes)
					+ byNextChangesList.size());
						lblbInitialProcess.setText(getString(R.string.initial_process_)
					+ SyncFlowMethods.runningInitialFlow);
			lbllastInitialProcess.setText(getString(R.string.last_processed)
					+ Methods.datetoServiceFormat(String.valueOf(SyncFlowMethods.lastInitialProcessCalled)));
			lblbNextChangeProcess.setText(getString(R.string.next_sync)
					+ SyncFlowMethods.runningNextChangesFlow);
			lblbLastNextChangeProcess.setText(getString(R.string.last_processed)
					+ Methods.datetoServiceFormat(String.valueOf(SyncFlowMethods.lastNextChangesCalled)));
			lblLastActionsProccesed .setText(getString(R.string.last_time_called)
					+ Methods.datetoServiceFormat(String.valueOf(OperationQueueMethods.lastActionsProccesed)));
			lblActionTableCountPending.setText(getString(R.string.pending_key) + mOperationQueueDAO.allRowCount());
			
			// The action-delete table is split the same way on ACTION_FAILED: "1" rows become
			// failList and "0" rows become successList. Both lists stay in fields, and the
			// failed-changes button builds its text from failList.
			final String[] fieldNameArray1 = { ActionDelDAO.ACTION_FAILED};
			final String[] fieldValueArrayFail1 = { "1" };
			final String[] fieldValueArraySuccess1 = { "0" };
			String fetchCols1=ActionDelDAO.ACTION_FAILED+","+ActionDelDAO.ACTION_TIMESTAMP;
			 failList = mActionDelDAO.findAllByMultipleFields(
					fieldNameArray1, fieldValueArrayFail1, null,fetchCols1);
			  successList = mActionDelDAO.findAllByMultipleFields(
					fieldNameArray1, fieldValueArraySuccess1, null,fetchCols1);
			lblActionTableCountFailed.setText(getString(R.string.failed) + failList.size());
			lblActionTableCountSuccess.setText(getString(R.string.success_key) + successList.size());
			if(0 !=SyncFlowMethods.currentChangeId && mCurrentStateModel != null) {
				if(0 !=mCurrentStateModel.getChangeId()) {					
				}				
			}
			// The text is read from preferences under the key "change_loss_string" and shown as it
			// is stored.
			lblSChangeLoss.setText(getString(R.string.failed_changeid)
					+ mPreferenceHelper.getString("change_loss_string"));
			// Each settings row produces one block of text. Its key name is looked up as a
			// SERVICE_ACCOUNTID. On a match the line reads "user(service) :: formatted key value
			// :: status"; otherwise it shows the raw key name and raw key value.
			List<SettingsModel> settingsList =mSettingsDAO.findAll();

			String settingsString="";
			for(int i=0 ; i< settingsList.size();i++) {
				// The lookup has its own try, so a DAOException skips only that settings row and
				// the loop goes on with the next one.
				try {
					ServiceAccountByUserModel mAccountByUserModel=mAccountByUserDAO.findFirstByField(ServiceAccountByUserDAO.SERVICE_ACCOUNTID,settingsList.get(i).getKeyName());
					if (mAccountByUserModel !=null) {
						String newString = mAccountByUserModel.getServiceUserName()+"("+mAccountByUserModel.getService()+")";
						settingsString=settingsString+newString+" :: "+Methods.datetoServiceFormat(settingsList.get(i).getKeyValue())
								+" :: "+settingsList.get(i).getStatus()+"\n \n ";
					}else{
						settingsString=settingsString+settingsList.get(i).getKeyName()+" :: "+settingsList.get(i).getKeyValue()
								+" :: "+settingsList.get(i).getStatus()+"\n \n ";
					}				
				} catch (DAOException e) {					
					e.printStackTrace();
				}							
			}
			settingTableLog.setText(settingsString);
			// The next six labels describe WebSocketClass; the six after them show the same fields
			// for WebSocketWSClass, so the two groups can be compared line by line.
			lblexecuteLastWebSocket.setText(getString(R.string.execute_start_socket)
					+ WebSocketClass.executeStartWebsocket);
			lbllastWSCon.setText(getString(R.string.last_con)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketClass.lastWebSocketConnected)));
			lbllastWSCol.setText(getString(R.string.last_soc_closed)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketClass.lastWebSocketClosed)));
			lbllastPingToWS.setText(getString(R.string.last_ping_soc)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketClass.lastPingToWebSocket)));
			// Both last-received labels append the same SyncFlowMethods.timeafterDataSavedInDB
			// value, since there is one shared saved-to-DB time and not one per socket.
			lbllastMessageReceivedWS.setText(getString(R.string.last_recvd)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketClass.lastMessageReceivedSocket))
					+"\n Last Saved to DB ::"+Methods.datetoServiceFormat(String.valueOf(SyncFlowMethods.timeafterDataSavedInDB)));
			lblretryWebSocketCount.setText(getString(R.string.socket_count)
					+ WebSocketClass.retryCountWebSocket);
			lblIsOpenStatus.setText(getString(R.string.isopensocket)
					+ WebSocketClass.isSocketOpen());
			lblexecuteLastWorkWebSocket.setText(getString(R.string.execute_start_socket)
					+ WebSocketWSClass.executeStartWSWebsocket);
			lbllastWorkWSCon.setText(getString(R.string.last_con)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketWSClass.lastWSWebSocketConnected)));
			lbllastWorkWSCol.setText(getString(R.string.last_soc_closed)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketWSClass.lastWSWebSocketClosed)));
			lbllastPingToWorkWS.setText(getString(R.string.last_ping_soc)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketWSClass.lastPingToWSWebSocket)));
			lbllastMessageReceivedWorkWS.setText(getString(R.string.last_recvd)
					+ Methods.datetoServiceFormat(String.valueOf(WebSocketWSClass.lastMessageReceivedWSSocket))
					+"\n Last Saved to DB ::"+Methods.datetoServiceFormat(String.valueOf(SyncFlowMethods.timeafterDataSavedInDB)));
			lblretryWebSocketCountWork.setText(getString(R.string.socket_count)
					+ WebSocketWSClass.retryCountWSWebSocket);
			lblIsOpenStatusWork.setText(getString(R.string.isopensocket)
					+ WebSocketWSClass.isSocketOpen());			
		} catch (DAOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; ids without a case, such as lblShowOPFailed, which is also
		// registered here, reach the default branch and do nothing.
		switch (v.getId()) {
		case R.id.btnRefresh:
			// A new instance goes through the base-class transaction helper, so onCreateView and
			// initialize run again and every label is read fresh; it also starts a new fetch when
			// the network is available.
			fragmentTransactionFragment(R.id.LayoutToReplace, REPLACE_FRAGMENT,
					new FragmentDiagnosticList(), false, 0, null, null);
			break;
		case R.id.btnShowChangesPending:
			// The queued operations are read from the database each time the list is shown, so
			// hiding and showing it again picks up rows queued in between.
			if(!showPendingChanges) {
				showPendingChanges=true;
				lblShowOPPending.setVisibility(View.VISIBLE);
				String OPTableActionTable="";			    
				try {
					List<OperationQueueModel> mOperationQueueList = mOperationQueueDAO.findAll();
					for (int i=0 ; i < mOperationQueueDAO.allRowCount();i++) {
						// Each queued row adds one line in the form "operationName:: json", then a
						// newline.
						OPTableActionTable=OPTableActionTable+mOperationQueueList.get(i).getOperationName()
								+":: "+mOperationQueueList.get(i).getJsonString()+"\n";						
					}
					lblShowOPPending.setText(OPTableActionTable);
				} catch (DAOException e) {					
					e.printStackTrace();
				}				
			}else {
				lblShowOPPending.setVisibility(View.GONE);
				showPendingChanges=false;
			}			
			break;			
		case R.id.btnShowChangesFailed:
			// This list is built from failList, which initialize loaded earlier, so it changes
			// only after a Refresh.
			if(!showFailedChanges) {
				showFailedChanges=true;
				lblShowOPFailed.setVisibility(View.VISIBLE);
				String failedActionString="";			    				
				for (int i=0 ; i < failList.size();i++) {
					// Each failed action adds one line: its action, " ::: ", its action id, "::"
					// and its JSON.
					failedActionString=failedActionString+failList.get(i).geteAction()+" ::: "+failList.get(i).getActionId()
							+"::"+failList.get(i).getJson()+"\n";
				}
				lblShowOPFailed.setText(failedActionString);
			}else {
				lblShowOPFailed.setVisibility(View.GONE);
				showFailedChanges=false;
			}			
			break;	
		case R.id.btnPingSocket:
			// These three buttons act on WebSocketClass, and the next three call the same
			// operations on WebSocketWSClass. The activity is passed where the call takes one, and
			// disconnect takes no argument.
			WebSocketClass.pingSocket(getActivity());
			break;
		case R.id.btnConnectSocket:
			WebSocketClass.connectWebSocket(getActivity());			
			break;
		case R.id.btnDisconnectSocket:
			WebSocketClass.disconnectSocket();
			break;
		case R.id.btnPingSocketWork:
			WebSocketWSClass.pingSocket(getActivity());
			break;
		case R.id.btnConnectSocketWork:
			WebSocketWSClass.connectWebSocket(getActivity());			
			break;
		case R.id.btnDisconnectSocketWork:
			WebSocketWSClass.disconnectSocket();
			break;	
		default:
			break;
		}
	}

	/**
	 * Inner class, so onPostExecute can write to the fragment's own lblServiceChangeId and use
	 * getString. It fetches the server's current state and keeps only its change id.
	 */
	public class FetchUserStateAsync extends
			AsyncTask<Void, Void, String> {

		/**
		 * Stays null unless a 200 response with a non-blank body was parsed; that null is what
		 * onPostExecute shows in every failure case.
		 */
		public String serviceFetchedChangeId;
		private Context mContext;
		private Gson gson;
		private PreferenceHelper mPreferenceHelper;

		public FetchUserStateAsync(Context context) {
			mContext = context;
			mPreferenceHelper = new PreferenceHelper(context);
			gson = new Gson();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			HttpClient httpClient = null;
			HttpContext localContext;
			HttpGet currentMailStateReq;
			HttpResponse resp;

			try {
				// The network is checked again here because it can change between onCreateView and
				// the moment the background thread runs.
				if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
					httpClient = new DefaultHttpClient();
					localContext = new BasicHttpContext();
					currentMailStateReq = new HttpGet(
							AlsalixValues.Web.UserCurrentMailStateService.SERVICE_URL
									+ "/"
									+ mPreferenceHelper
											.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
					currentMailStateReq.addHeader(
							"tokenId",
							mPreferenceHelper
									.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
					resp = httpClient.execute(currentMailStateReq, localContext);
					// Only 200 counts as success. Among the other codes only 500 is inspected, and
					// every other code leaves the result null without further action.
					if (resp.getStatusLine().getStatusCode() != 200) {
						if (resp.getStatusLine().getStatusCode() == 500) {
							String result = EntityUtils
									.toString(resp.getEntity());
							JSONObject resultJson = new JSONObject(result);
							// The JSON object is read only when the body text contains the
							// status-code key, so a 500 body without it produces no session
							// handling.
							if (result
									.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
								resultJson = new JSONObject(result);
								// status code 414: the session token has expired
								if (resultJson.getString(
										AlsalixValues.Web.ErrorResponses.STATUSCODE)
										.equalsIgnoreCase("414")) {
									// Session renewal runs as a separate task, and this fetch is
									// not retried; the label still shows null for this run.
									new SessionTokenExpiredAsyncTask(mContext)
											.execute();
								}
							}
						}
					} else {
						HttpEntity entity = resp.getEntity();
						String respText = EntityUtils.toString(entity);
						if (respText.trim().trim().length() > 0) {
							// Gson maps the whole body onto UserCurrentStateModel, and only its
							// change id is kept, converted with String.valueOf.
							UserCurrentStateModel myClass = gson.fromJson(respText,
									UserCurrentStateModel.class);
							serviceFetchedChangeId=String.valueOf(myClass.getChangeId());
						}						
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The client is created only inside the network check, so it can still be null
				// here. When it exists, shutting its connection manager down releases the
				// connection whether the request succeeded or failed.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return serviceFetchedChangeId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			// The field is shown, not the result parameter; both hold the same value, and a null
			// one is printed as the text "null" after the label prefix.
			lblServiceChangeId.setText(getString(R.string.service_change_id)+serviceFetchedChangeId);
		}
	}

}
