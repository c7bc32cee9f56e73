/*
 * Builds a screen for sharing one or more files or workspace items with people by email, with
 * optional locations, an expiry date and a login requirement. onCreateView calls init to wire
 * views, DAOs and adapters, starts a loader whose contacts feed the email autocomplete, and reads
 * the item ids and their source from the fragment arguments. The user adds checked email addresses
 * to a recipient list, adds locations resolved by a geocoding request in FormattedAddress, and
 * picks a date in a DatePickerDialog. The menu action turns each non-folder item into a
 * WorkspaceItemShareModel, stores it as JSON in the operation queue, starts the queue task when a
 * network is available and finishes the host activity.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTaskLoader.ContactListLoader;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceCreatedBy;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemShareModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own loader callback for the contact list and as the one click listener for the
 * add-person, location, expiry and login-switch views, with onClick dispatching on the view id.
 */
public class WorkspaceItemShareWithMailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<CreatedBy>>, View.OnClickListener{
	private TextView tv_header_ws_add_people,txtLocation,txtShowDate,txtRequireLogin, txtExpiryDate;
	private AutoCompleteTextView editLocation;
	private ImageView imgAddLocation;
	private LinearLayout linLocation, linExpiryDate;

	/**
	 * Its checked state is what decides SHARE or SECURE when the share is sent.
	 */
	Switch imgRequireLoginOnOff ;
	/**
	 * Flipped on each click of the switch, starting false, to keep mPermission in step with it
	 * between sends.
	 */
	private boolean isRequireLogin;
	
	private DatePickerDialog mDatePickerDialog;
	private ImageView imgAddToList;
	public ListView       lstPeople;
	private LinearLayout addPeopleLayout;
	/**
	 * The same list object is handed to ContactsAdapter, so onLoadFinished refills it in place
	 * instead of creating a new adapter.
	 */
	private List<CreatedBy> lstContactList;
	private AutoCompleteTextView lblWSPeopleAutoComplete;
	/**
	 * Recipients chosen so far. The same object is held by WorkspaceAddPeopleAdapterLink, whose
	 * remove buttons delete from it directly.
	 */
	private ArrayList<CreatedBy> mListPeople;
	private WorkspaceAddPeopleAdapterLink mAddPeopleAdapter;
	private ContactsAdapter mContactsAdapter;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * mIdList holds one id or several joined by commas; mFromWhere is compared with "File" and
	 * "Workspace" to pick the DAO.
	 */
	private String mIdList, mFromWhere;
	private FileDAO mFileDAO;
	private WorkspaceItemDAO mWorkspaceItemDAO;
	private OperationQueueDAO mOperationQueueDAO;
	/**
	 * A single instance is refilled and passed to create for every queued share.
	 */
	private OperationQueueModel mOperationQueueModel;
	private FileModel mFileModel;
	private WorkspaceItemModel mWorkspaceItemModel;
	private String mItemId;
	private String mItemType;
	/**
	 * Static, so it can outlive this fragment; onDestroyView clears it only while it still points
	 * into this fragment's layout.
	 */
	public  static ListView     lstLocationTags;
	
	/**
	 * Key of the contacts loader in the activity's loader manager.
	 */
	private static final int LOADER_ID = 12;
	private String mWsName;
	/**
	 * Contact last picked from the autocomplete dropdown. Its photo, name and card id are copied
	 * into the next added recipient, then it is cleared.
	 */
	CreatedBy selection;
	private String mWsid;
	/**
	 * Locations to send with the share. KeywordTaglistAdapter shows this same list, so additions
	 * only need a notify.
	 */
	private ArrayList<String> mLocationlist;
	/**
	 * Expiry as day/month/year text without zero padding, such as 5/3/2049; it is converted with
	 * Methods.convertDateToLong only when sharing.
	 */
	private String mExpiryDate="";
	private KeywordTaglistAdapter adapter;
	/**
	 * Set while scanning for a duplicate location and reset to false at the end of every scan.
	 */
	private boolean alreadyPresent;
	/**
	 * Set to SHARE by init and toggled by the switch click, but overwritten from the switch state
	 * when sharing.
	 */
	private String mPermission;

	View convertView;

	private GooglePlacesApiAdapter mPlacesApiAdapter;
	/**
	 * Lower-cased text of the location field, used as the geocoding query.
	 */
	private String mAutocompleteText;
	
	/**
	 * True only after the dialog's Set button, so setDate ignores calls that follow Cancel.
	 */
	private boolean setDateFlag;

	
	/**
	 * Read once when the fragment object is built; the three fields below are taken from it.
	 */
	private Calendar c = Calendar.getInstance();

	/**
	 * Default expiry is the same day and month 25 years ahead: built in year Y, it defaults to
	 * Y+25.
	 */
	private int startYear = c.get(Calendar.YEAR) + 25;

	private int startMonth = c.get(Calendar.MONTH);

	private int startDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * The picker reports months from zero, so one is added before setDate: month index 2 becomes
	 * 3.
	 */
	DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			setDate(year, monthOfYear + 1, dayOfMonth);
		}
	};


	/**
	 * init must run before the loader starts, because onLoadFinished writes into lstContactList
	 * and mContactsAdapter, which init creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		convertView = inflater
				.inflate(R.layout.fragment_ws_item_share_with_mail, null);
		init(convertView);
		// The loader belongs to the activity's loader manager under LOADER_ID, and forceLoad
		// starts a load at once.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this)
		.forceLoad();
		
		lblWSPeopleAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		         // Kept so that the next click on imgAddToList can copy the contact's photo, name
		         // and card id.
		         selection = (CreatedBy) parent.getItemAtPosition(position);
		         Log.e("Add", selection.getDisplayName());
		    }
		});
		
		// Keeps the end-side drawer of MainActivity locked closed while this screen is built.
		MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		
		Bundle b = getArguments();
		if (b != null) {
			// Arguments are only needed when sharing, so reading them after init is enough.
			mIdList = b.getString("IDList");
			mFromWhere = b.getString("FromWhere");
			mWsid = b.getString("WSID");
			mWsName = b.getString("WorkspaceName");

		}
		return convertView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Compares object identity, so a newer fragment's list stored in the static field is left
		// alone.
		if (convertView != null && lstLocationTags == convertView.findViewById(R.id.lstLoacation))
			lstLocationTags = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_one_item, menu);
		// The single menu item becomes the share action handled in onOptionsItemSelected.
		menu.findItem(R.id.menu_one_option1).setTitle(getResources().getString(R.string.done)).setIcon(R.drawable.ic_share_white);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Only the share item is handled. The method returns false in every case, so Android keeps
	 * offering the event to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_one_option1:
			WorkspaceCreatedBy createdBy=new WorkspaceCreatedBy();
			// The sender is the logged-in user id stored in preferences under the login response
			// key.
			createdBy.setUserId(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
			boolean isShareFailed=false;
			// Taken from the switch itself, so a tap that reaches the switch without its click
			// listener still sets the right permission.
			mPermission = imgRequireLoginOnOff.isChecked() ? "SECURE" : "SHARE";

			// With no recipients nothing is queued; only the error toast is shown and the activity
			// stays open.
			if(mListPeople.size()>0)
			{
				if(mIdList!=null)
				{
					// No comma means a single id; "a,b" goes to the else branch and splits into
					// "a" and "b".
					if(!mIdList.contains(","))
					{
						// In this single-item path only DAOException is caught, and it does not
						// set isShareFailed.
						try {
							// Folders are skipped: location, expiry date etc. cannot be shared for them
							boolean isCheckFolder=false;
						if(mFromWhere.equals("File"))
						{	
							mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID,mIdList);
							// A file row flagged as a folder is skipped and no request is made for
							// it.
							if(mFileModel.isHasFolder())
								isCheckFolder=true;
							mItemId=mFileModel.getFileId();
							mItemType= "File";
						}
						else if(mFromWhere.equals("Workspace"))
						{
							// When no workspace row matches, mItemId and mItemType keep their
							// earlier values, and the type check below skips queuing if no type
							// was ever set.
							mWorkspaceItemModel = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID,mIdList);
							if(mWorkspaceItemModel!=null) {
                                mItemId = mWorkspaceItemModel.getWsItemId();
                                mItemType = "WorkspaceItem";
                            }
						}


						// Both a non-folder item and a known type are required before a request is
						// built.
						if(!isCheckFolder && mItemType!=null) {
							WorkspaceItemShareModel reqModel = new WorkspaceItemShareModel();

							// The expiry text, default or picked, becomes the long form sent in
							// the request.
							reqModel.setExpiryDate(String.valueOf(Methods.convertDateToLong(mExpiryDate)));
							reqModel.setPermision(mPermission);
							reqModel.setLstLocation(mLocationlist);

							ArrayList<String> userlist = new ArrayList<String>();
							for (int z = 0; z < mListPeople.size(); z++) {
								// Only email addresses are sent; display names, photos and the
								// per-person WRITE permission stay on the screen.
								userlist.add(mListPeople.get(z).getEmailId());
							}
							reqModel.setUsers(userlist);

							reqModel.setItemId(mItemId);
							// Uppercased before sending: "File" becomes "FILE", and
							// "WorkspaceItem" becomes "WORKSPACEITEM".
							reqModel.setItemType(mItemType.toUpperCase());
							reqModel.setSender(createdBy);

							//convert model into Json
							Gson gson = new Gson();
							String jsonString = gson.toJson(reqModel, WorkspaceItemShareModel.class);
							// queue the share operation
							double randomNo = Math.random() * 10;
							// The operation name tells the queue which operation to run. The main
							// id is a random double under 10 turned into text, e.g. 0.42 gives
							// "4.2".
							mOperationQueueModel.setOperationName("ShareWithContact");
							mOperationQueueModel.setMainId(String.valueOf(randomNo));
							mOperationQueueModel.setJsonString(jsonString);
							// The row is written before the network check, so when offline the
							// share stays stored in the queue and the task is only started when
							// online.
							mOperationQueueDAO.create(mOperationQueueModel);
							if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
								// THREAD_POOL_EXECUTOR lets the task run alongside other
								// AsyncTasks instead of waiting in the default serial executor.
								new CallOperationQueueAsyncTask(getActivity())
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
						}
						catch (DAOException e) {
							e.printStackTrace();
						}

					}
					else
					{


						// Each id is looked up and queued on its own; a failure on one marks the
						// share as failed but the loop goes on with the rest.
						String[] mIdArray=mIdList.split(",");
						for(int i=0;i<mIdArray.length;i++)
						{
							try {
								// Folders are skipped: location, expiry date etc. cannot be shared for them
								boolean isCheckFolder=false;
								if(mFromWhere.equals("File"))
								{
									// Same lookup and folder check as the single-item path,
									// repeated per id.
									mFileModel = mFileDAO.findFirstByField(FileDAO.FILEID,mIdArray[i]);
									if(mFileModel.isHasFolder())
										isCheckFolder=true;
									mItemId=mFileModel.getFileId();
									mItemType= "File";
								}
								else if(mFromWhere.equals("Workspace"))
								{
									mWorkspaceItemModel = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, mIdArray[i]);
									mItemId = mWorkspaceItemModel.getWsItemId();
									// Here the type comes from the item's own record rather than
									// being fixed to "WorkspaceItem".
									mItemType = mWorkspaceItemModel.getItemType();
								}

								// Every non-folder item gets its own request and its own queue
								// row, with the same recipients, locations, expiry and permission.
								if(!isCheckFolder) {
									WorkspaceItemShareModel reqModel = new WorkspaceItemShareModel();

									reqModel.setExpiryDate(String.valueOf(Methods.convertDateToLong(mExpiryDate)));
									reqModel.setPermision(mPermission);
									reqModel.setLstLocation(mLocationlist);

									ArrayList<String> userlist = new ArrayList<String>();
									for (int z = 0; z < mListPeople.size(); z++) {
										userlist.add(mListPeople.get(z).getEmailId());
									}
									reqModel.setUsers(userlist);

									reqModel.setItemId(mItemId);
									reqModel.setItemType(mItemType.toUpperCase());
									reqModel.setSender(createdBy);

									//convert model into Json
									Gson gson = new Gson();
									String jsonString = gson.toJson(reqModel, WorkspaceItemShareModel.class);
									// queue the share operation
									double randomNo = Math.random() * 10;
									mOperationQueueModel.setOperationName("ShareWithContact");
									mOperationQueueModel.setMainId(String.valueOf(randomNo));
									mOperationQueueModel.setJsonString(jsonString);
									mOperationQueueDAO.create(mOperationQueueModel);
									if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
										new CallOperationQueueAsyncTask(getActivity())
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR);
									}
								}
							}
							catch (DAOException e) {
								e.printStackTrace();
								// Marks the share as failed so that the success toast is
								// suppressed.
								isShareFailed=true;
							}
							catch (Exception e) {
								// Catches anything else, such as a lookup that returned no row,
								// and counts it as a failure in the same way.
								e.printStackTrace();
								isShareFailed=true;
							}
						}
					}
				}
				// Both sources finish the host activity. The success toast after this is skipped
				// when an item fails, but skipped folders still count as shared.
				if(mFromWhere.equals("File")) {
					getActivity().finish();
				}
				else if(mFromWhere.equals("Workspace")) {
					getActivity().finish();
				}
				if(!isShareFailed)
					Methods.longToast(getResources().getString(R.string.shared_successfully), getActivity());
			}
			else{
				Methods.longToast(getResources().getString(R.string.err_atleast_one_user_required_for_sharing), getActivity());
			}
			break;
			
		default:
			break;
		}
		// Returned for the share item as well as for any other.
		return false;
	}

	/**
	 * Must run before any click, loader result or share, since every handler uses the views, DAOs,
	 * lists and adapters set here.
	 */
	public void init(View view) {

		tv_header_ws_add_people = ((TextView) view.findViewById(R.id.tv_header_ws_add_people));
		txtLocation = ((TextView) view.findViewById(R.id.txtLocation));
		txtShowDate = ((TextView) view.findViewById(R.id.txtShowDate));
		
		txtRequireLogin=((TextView) view.findViewById(R.id.txtRequireLogin));
		linLocation = ((LinearLayout) view.findViewById(R.id.linLocation));
		editLocation = ((AutoCompleteTextView) view.findViewById(R.id.editEnterLocation));

		txtExpiryDate = ((TextView) view.findViewById(R.id.txtExpiryDate));
		linExpiryDate = ((LinearLayout) view.findViewById(R.id.linExpiryDate));

		imgRequireLoginOnOff=(Switch)view.findViewById(R.id.imgRequireLoginOnOff);

		imgAddLocation = ((ImageView) view.findViewById(R.id.imgAddLocation));
		lstLocationTags=((ListView)view.findViewById(R.id.lstLoacation));

		// All three DAOs share the one SQLiteDatabase from the DbHelper singleton.
		mFileDAO = new FileDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mFileModel = new FileModel();

		mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mWorkspaceItemModel = new WorkspaceItemModel();

		mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
		mOperationQueueModel = new OperationQueueModel();

		mPreferenceHelper = new PreferenceHelper(getActivity());

		// All these views send their clicks to onClick, which tells them apart by id.
		txtLocation.setOnClickListener(this);
		imgRequireLoginOnOff.setOnClickListener(this);
		
		imgAddLocation.setOnClickListener(this);
		txtRequireLogin.setOnClickListener(this);
		linExpiryDate.setOnClickListener(this);
		
		mLocationlist = new ArrayList<String>();
		adapter = new KeywordTaglistAdapter(getActivity(), mLocationlist);
		lstLocationTags.setAdapter(adapter);

		// Calendar months start at zero, hence the +1: MONTH 0 is shown as 1. The shown text and
		// mExpiryDate start equal.
		txtShowDate.setText(startDay + "/" + (startMonth + 1) + "/"+ startYear);
		mExpiryDate=startDay + "/" + (startMonth + 1) + "/"+ startYear;
		mPermission = "SHARE";

		// Fills the location field's dropdown with place suggestions.
		mPlacesApiAdapter = new GooglePlacesApiAdapter(getActivity(), R.layout.list_item_autocomplete_for_google_places);
		editLocation.setAdapter(mPlacesApiAdapter);

		editLocation.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Stored for the geocoding request made when imgAddLocation is clicked.
				mAutocompleteText = s.toString().toLowerCase(Locale.getDefault());
				mPlacesApiAdapter.getFilter();
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});


		/* << ---Add People Layout Information---> */
		addPeopleLayout=(LinearLayout) view.findViewById(R.id.addPeopleLayout);
		// Shows the add-people section, which holds the email autocomplete, the add button and the
		// recipient list.
		addPeopleLayout.setVisibility(LinearLayout.VISIBLE);
		imgAddToList=(ImageView) view.findViewById(R.id.imgAddToList);
		imgAddToList.setOnClickListener(this);
		lstContactList = new ArrayList<CreatedBy>();
		
		lblWSPeopleAutoComplete=(AutoCompleteTextView) view.findViewById(R.id.lblWSPeopleAutoComplete);
		// A threshold of 1 starts suggestions after the first typed character.
		lblWSPeopleAutoComplete.setThreshold(1);
		// The adapter gets lstContactList itself, which onLoadFinished later fills.
		mContactsAdapter = new ContactsAdapter(getActivity(), lstContactList);
		lblWSPeopleAutoComplete.setAdapter(mContactsAdapter);

		lstPeople=(ListView) view.findViewById(R.id.lstPeople);
		mListPeople=new ArrayList<CreatedBy>();
		// The adapter gets mListPeople itself, so the fragment and the adapter always see the same
		// recipients.
		mAddPeopleAdapter=new  WorkspaceAddPeopleAdapterLink(getActivity(), mListPeople);
		lstPeople.setAdapter(mAddPeopleAdapter);
		
		/* << ---Add People Layout Information---> */


		Methods.setFont(getActivity(), tv_header_ws_add_people, AlsalixValues.ROBOTO_MEDIUM);
		// Headers and labels use the medium font; the two input fields use the regular one.
		Methods.setFont(getActivity(), txtLocation, AlsalixValues.ROBOTO_MEDIUM);
		Methods.setFont(getActivity(), txtShowDate, AlsalixValues.ROBOTO_MEDIUM);
		Methods.setFont(getActivity(), txtRequireLogin, AlsalixValues.ROBOTO_MEDIUM);
		Methods.setFont(getActivity(), txtExpiryDate, AlsalixValues.ROBOTO_MEDIUM);
		Methods.setFont(getActivity(), editLocation, AlsalixValues.ROBOTO_REGULAR);

		Methods.setFont(getActivity(), lblWSPeopleAutoComplete, AlsalixValues.ROBOTO_REGULAR);
	}
	
	
// SHARE WITH MAIL CONTACTS LIST LOADER
	
	@Override
	public Loader<List<CreatedBy>> onCreateLoader(int id, Bundle args) {
		Loader<List<CreatedBy>> loader = null;
		// A new ContactListLoader is built each time the loader manager asks for one.
		loader = new ContactListLoader(getActivity());
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<CreatedBy>> loader,
			List<CreatedBy> list) {
		// Results replace the contents of the list that ContactsAdapter already holds, so
		// notifying is enough to show them.
		lstContactList.clear();
		// Copied into the existing list object rather than replacing it, since both adapter lists
		// point at it.
		lstContactList.addAll(list);
		mContactsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<CreatedBy>> loader) {
		// Detaches the contacts adapter from the autocomplete when the loader's data is released.
		lblWSPeopleAutoComplete.setAdapter(null);
	}

	/**
	 * Adds a location after trimming it and checking it against the list without regard to case: "
	 * abc " and "ABC" are duplicates. Blank or null text only shows an error.
	 */
	private void addInLocationList(String keyword) {
		
			if (keyword != null && keyword.trim().length() > 0) {

				// The scan does not stop at the first match; a match also clears the input field.
				for(int i=0;i<mLocationlist.size();i++)
				{
					if(keyword.trim().equalsIgnoreCase(mLocationlist.get(i)))
					{
						alreadyPresent=true;
						editLocation.setText("");
					}
				}

				if(alreadyPresent)
				{
					Methods.longToast(getResources().getString(R.string.location_already_present), getActivity());
				}
				else{
						mLocationlist.add(keyword.trim());
						Methods.longToast(getResources().getString(R.string.location_added), getActivity());
						editLocation.setText("");
						adapter.notifyDataSetChanged();
						// Resizes the location list to fit all its rows after each addition.
						Methods.setListViewHeightBasedOnItems(lstLocationTags);
				}
				// Reset so the next call starts with no duplicate found.
				alreadyPresent=false;
			} else {
				Methods.longToast(getResources().getString(R.string.err_please_enter_location), getActivity());
			}

	}


	/**
	 * The add button, the location header, the expiry row and the login switch all arrive here and
	 * are told apart by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		
		{
		/* << ---Add People Layout Information---> */
		
		case R.id.imgAddToList:
			// Empty defaults let a typed address be added without any contact picked from the
			// dropdown.
			String  PhotoUrl="";
			String DisplayName="";
			String ContactId="";
			
			if(selection!=null){
				 
				if(selection.getPhotoUrl()!=null)
				PhotoUrl=selection.getPhotoUrl().trim(); 
				 if(selection.getDisplayName()!=null)
				DisplayName=selection.getDisplayName().trim(); 
				if(selection.getContactCardId()!=null)
				ContactId=selection.getContactCardId().trim(); 
				 }
			// The email is the field's current text, so an edit after picking a contact keeps the
			// typed address but still takes that contact's photo, name and card id.
			String emailId = lblWSPeopleAutoComplete.getText().toString();
			
			boolean alreadyExist = false;
			// An invalid address shows an error and leaves the text and selection as they were.
			if(Methods.isValidEmail(emailId))
			{
				
				for(int i=0;i<mListPeople.size();i++)
				{
					if(mListPeople.get(i).getEmailId().equals(emailId))
					{
						alreadyExist = true;
					}
				}
				if(!alreadyExist)
				{
						CreatedBy model = new CreatedBy();
						model.setEmailId(emailId);
						model.setPhotoUrl(PhotoUrl);
						model.setDisplayName(DisplayName);
						model.setContactCardId(ContactId);
						// Each added person is given WRITE.
						model.setPermission("WRITE");
						mListPeople.add(model);
					
					mAddPeopleAdapter.notifyDataSetChanged();
					lblWSPeopleAutoComplete.setText("");
					// Cleared so that a later typed address does not inherit this contact's
					// details.
					selection = null;
				}
				else{
					Methods.longToast(getResources().getString(R.string.err_email_id_already_exist), getActivity());
					lblWSPeopleAutoComplete.setText("");
					selection = null;
				}
			}
			else{
				Methods.longToast(getResources().getString(R.string.err_email_id_is_not_valid), getActivity());
			}
			// The recipient list is resized after every attempt, whether or not someone was added.
			Methods.setListViewHeightBasedOnItems(lstPeople);
			break;
			
			/* << ---Add People Layout Information---> */
		case R.id.txtLocation:
			// Shows the row where a location is typed and added.
			linLocation.setVisibility(View.VISIBLE);
			break;

		case R.id.imgAddLocation:
				// Geocoding runs only when a network is available and some text has been typed.
				// Offline, an error asks for a connection.
				if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
					if(mAutocompleteText!=null && mAutocompleteText.trim().length()>0)
						new FormattedAddress(mAutocompleteText).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						Methods.longToast(getResources().getString(R.string.err_please_enter_location), getActivity());
				}
				else
					Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());

			break;
		case R.id.linExpiryDate:
			// A new dialog is built on each click; its id argument is not used.
			onCreateDialog(0).show();
			break;
		case R.id.imgRequireLoginOnOff:
			// Each click flips between SHARE and SECURE, and SHARE is the default set in init.
			// onOptionsItemSelected reads the Switch state again before sending.
			if (isRequireLogin) {
				isRequireLogin = false;
				mPermission = "SHARE";
			} else {
				isRequireLogin = true;
				mPermission = "SECURE";
			}
			break;
		default:
			break;
		}
	}


	/**
	 * The picker opens on the default expiry, not on the last picked date, and setMinDate at just
	 * before now disables past days.
	 */
	protected Dialog onCreateDialog(int id) {
		mDatePickerDialog = new DatePickerDialog(getActivity(), callBack,startYear, startMonth, startDay);
		mDatePickerDialog.setTitle(null);
		mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		// Cancel clears setDateFlag, so a date reported afterwards does not change the expiry.
		mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
              setDateFlag=false;
				dialog.dismiss();
			}
		});
		// The Set button is replaced so that it reads the picker's values itself. It sets
		// setDateFlag, then calls callBack.
		mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set",new DialogInterface.OnClickListener() {

			// The flag is set before callBack runs so that setDate accepts this date.
			public void onClick(DialogInterface dialog, int which) {
				
				DatePicker datePicker = mDatePickerDialog.getDatePicker();
				setDateFlag=true;
				// The picker's zero-based month goes through callBack, which adds one.
				callBack.onDateSet(datePicker, datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth());
				dialog.dismiss();
			}
		});
		return mDatePickerDialog;

	}

	/**
	 * Writes the expiry only when Set was pressed: (2049, 3, 5) becomes "5/3/2049" in both the
	 * label and mExpiryDate.
	 */
	private void setDate(int year, int monthOfYear, int dayOfMonth) {
		if(setDateFlag){
		txtShowDate.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
		mExpiryDate=dayOfMonth + "/" + monthOfYear + "/" + year;
		}
	}

	/* << Get Contact List Information By using Loader> */

	class ContactsAdapter extends BaseAdapter implements Filterable {
		/**
		 * Drives the email autocomplete. mContactList is what the dropdown shows, mSearchList the
		 * full list that filtering scans, and both start out as the fragment's lstContactList.
		 */
		private Context mContext;
		private List<CreatedBy> mContactList;
		private Holder holder;
		private List<CreatedBy> mSearchList;
		DisplayImageOptions options;

		public ContactsAdapter(Context c, List<CreatedBy> lstContactList) {
			this.mContext = c;
			// The new lists are replaced at once by the passed reference, so loader updates reach
			// the adapter.
			this.mContactList = new ArrayList<CreatedBy>();
			this.mContactList = lstContactList;
			this.mSearchList = new ArrayList<CreatedBy>();
			this.mSearchList = lstContactList;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_person)
					.showImageForEmptyUri(R.drawable.ic_person)
					.showImageOnFail(R.drawable.ic_person)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the Holder in the view tag; the adapter-wide holder field only keeps
		 * the last bound row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = layout.inflate( R.layout.row_spinner_control, null);

				holder = new Holder();
				holder.txtId = ((TextView) convertView.findViewById(R.id.txtId));
				holder.txtName = ((TextView) convertView.findViewById(R.id.txtName));
				holder.txtEmail = ((TextView) convertView.findViewById(R.id.txtEmail));
				holder.tv_txt_profile_pic  = ((TextView) convertView.findViewById(R.id.tv_txt_profile_pic));
				holder.iv_contact_card_photo  = (CircleImageView) (convertView.findViewById(R.id.iv_contact_card_photo));
				Methods.setFont(getActivity(), holder.txtName,
						AlsalixValues.ROBOTO_REGULAR);
				Methods.setFont(getActivity(),
						holder.txtEmail,
						AlsalixValues.ROBOTO_REGULAR);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// With a photo URL and a card id, a thumbnail file named after the card id is tried
			// first and the URL is loaded only when that file does not decode; otherwise an
			// initial is shown.
			if(mContactList.get(position).getPhotoUrl()!=null && mContactList.get(position).getPhotoUrl() .trim().length()>0 &&  mContactList.get(position).getContactCardId()!=null){
				Bitmap bmp = BitmapFactory.decodeFile(AlsalixValues.CommonValues.FULLPATH_THUMBNAILS_CONTACT+File.separator+mContactList.get(position).getContactCardId()+".jpg");
			    holder.iv_contact_card_photo.setVisibility(View.VISIBLE);
				holder.tv_txt_profile_pic.setVisibility(View.GONE);
				if(bmp!=null){
					holder.iv_contact_card_photo.setImageBitmap(bmp);
					holder.iv_contact_card_photo.setBackground(null);
				}
				else{

					ImageLoader.getInstance().displayImage(mContactList.get(position).getPhotoUrl(), holder.iv_contact_card_photo, options,
							new SimpleImageLoadingListener() {

								// Set when loading starts, to true if the URL is found in the
								// memory cache or as an existing file in the disk cache.
								private boolean cacheFound;

								@Override
								public void onLoadingStarted(String url, View view) {
									List<String> memCache = MemoryCacheUtils
											.findCacheKeysForImageUri(
													url,
													ImageLoader.getInstance()
															.getMemoryCache());

									cacheFound = !memCache.isEmpty();
									if (!cacheFound) {
										File discCache = DiskCacheUtils
												.findInCache(
														url,
														ImageLoader.getInstance()
																.getDiscCache());
										if (discCache != null) {
											cacheFound = discCache.exists();
										}
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									// For a cached image, the loaded URL is displayed into the
									// view a second time, this time without the adapter's options.
									if (cacheFound) {
										if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
											

										}
										ImageLoader.getInstance().displayImage(
												imageUri, (ImageView) view);
									}
								}

							});
				
				}
			}
			else{


				holder.iv_contact_card_photo.setVisibility(View.GONE);
				holder.tv_txt_profile_pic.setVisibility(View.VISIBLE);
				// Shows the first letter of the trimmed name in upper case on a colour chosen by
				// Methods.setCircleColor from the name: " anna" shows "A".
				if(  mContactList.get(position).getDisplayName().trim().length()>0   ){

					holder.tv_txt_profile_pic.setText(mContactList.get(position).getDisplayName().trim().substring(0,1).toUpperCase());
					holder.tv_txt_profile_pic.setBackground(Methods.setCircleColor(mContext, mContactList.get(position).getDisplayName().trim()));
				}
			}
			holder.txtName.setText(mContactList.get(position).getDisplayName());
			holder.txtEmail.setText(mContactList.get(position).getEmailId());
			 
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// A new Filter is created on each call; it reads mSearchList and replaces
			// mContactList.
			return new Filter() {

				@Override
				protected void publishResults(CharSequence constraint,
						Filter.FilterResults results) {
					// With zero matches mContactList is left as it was, so the previous entries
					// stay in the adapter.
					if (results != null && results.count > 0) {
						// After this, mContactList may be a filtered copy; a blank query points it
						// back at the full list.
						mContactList = (List<CreatedBy>) results.values;
						// i.e. the CreatedBy list object
						notifyDataSetChanged();
					}

				}

				@Override
				protected Filter.FilterResults performFiltering(CharSequence charText) {
					Filter.FilterResults filterResults = new Filter.FilterResults();
					List<CreatedBy> filterList = new ArrayList<CreatedBy>();
					if (charText != null
							&& charText.toString().trim().length() > 0) {
						for (CreatedBy mBy : mSearchList) {
							if (mBy.getEmailId().toLowerCase()
									.contains(charText.toString().toLowerCase())) {
								filterList.add(mBy);
							}
						}
						filterResults.count = filterList.size();
						filterResults.values = filterList;
					} else {
						filterResults.count = mSearchList.size();
						filterResults.values = mSearchList;
					}
					return filterResults;
				}
			};
		}
	}
	
	/**
	 * Static holder for one contact row, stored in the row's tag.
	 */
	static class Holder {
		TextView txtId;
		TextView txtName;
		TextView txtEmail;
		TextView tv_txt_profile_pic;
		CircleImageView iv_contact_card_photo;
	}


	/*< Add People In List Information> */

	class WorkspaceAddPeopleAdapterLink extends BaseAdapter{

		/**
		 * Shows the chosen recipients, each with a remove button; it works on the fragment's
		 * mListPeople object.
		 */
		private ViewHolder holder;
		private LayoutInflater layoutinflater;
		private ArrayList<CreatedBy> mListPeople;
		 DisplayImageOptions options;

		private Context mContext;

		public WorkspaceAddPeopleAdapterLink(Context context, ArrayList<CreatedBy> listPeople)
		{
			this.mContext=context;
			this.mListPeople = new ArrayList<CreatedBy>();
			// The first list is dropped at once; the adapter keeps the fragment's list.
			this.mListPeople = listPeople;

			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_new_workspace_icon)
			.showImageForEmptyUri(R.drawable.ic_new_workspace_icon)
			.showImageOnFail(R.drawable.ic_new_workspace_icon)
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).build();
		}


		@Override
		public int getCount()
		{
			return mListPeople.size();
		}

		@Override
		public Object getItem(int position) {
			return mListPeople.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			layoutinflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(convertView==null){
				holder=new ViewHolder();
				convertView=layoutinflater.inflate(R.layout.row_add_people, null);
				holder.lblNewGroupContactName=(TextView) convertView.findViewById(R.id.lblNewGroupContactName);
				holder.imgNewGroupContactPicAdded=(ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
				holder.imgNewGroupContactPic=(ImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
				holder.tv_txt_profile_pic=(TextView) convertView.findViewById(R.id.tv_txt_profile_pic);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
			holder.imgNewGroupContactPicAdded.setFocusable(true);
			holder.imgNewGroupContactPicAdded.setFocusableInTouchMode(true);
			holder.lblNewGroupContactName.setTypeface(null, Typeface.NORMAL);
			holder.imgNewGroupContactPicAdded.setImageResource(R.drawable.ic_remove);
			// The listener keeps the position from binding time. After a removal,
			// notifyDataSetChanged rebinds the rows, so every button gets its current position
			// again.
			holder.imgNewGroupContactPicAdded.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removes from the list the fragment sends, then resizes the ListView before
					// refreshing it.
					mListPeople.remove(position);
					Methods.setListViewHeightBasedOnItems(lstPeople);
					notifyDataSetChanged();
				}
			});

			// Same photo choice as ContactsAdapter: local thumbnail, then URL, else an initial on
			// a coloured circle.
			if(mListPeople.get(position).getPhotoUrl()!=null && mListPeople.get(position).getPhotoUrl() .trim().length()>0 &&  mListPeople.get(position).getContactCardId()!=null){
				Bitmap bmp = BitmapFactory.decodeFile(AlsalixValues.CommonValues.FULLPATH_THUMBNAILS_CONTACT+File.separator+mListPeople.get(position).getContactCardId()+".jpg");
			    holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
				holder.tv_txt_profile_pic.setVisibility(View.GONE);
				if(bmp!=null){
					holder.imgNewGroupContactPic.setImageBitmap(bmp);
					holder.imgNewGroupContactPic.setBackground(null);
				}
				else{

					ImageLoader.getInstance().displayImage(mListPeople.get(position).getPhotoUrl(), holder.imgNewGroupContactPic, options,
							new SimpleImageLoadingListener() {

								private boolean cacheFound;

								@Override
								public void onLoadingStarted(String url, View view) {
									List<String> memCache = MemoryCacheUtils
											.findCacheKeysForImageUri(
													url,
													ImageLoader.getInstance()
															.getMemoryCache());

									cacheFound = !memCache.isEmpty();
									if (!cacheFound) {
										File discCache = DiskCacheUtils
												.findInCache(
														url,
														ImageLoader.getInstance()
																.getDiscCache());
										if (discCache != null) {
											cacheFound = discCache.exists();
										}
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									if (cacheFound) {
										if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
											

										}
										ImageLoader.getInstance().displayImage(
												imageUri, (ImageView) view);
									}
								}

							});
				
				}
			}
			else{


				holder.imgNewGroupContactPic.setVisibility(View.GONE);
				holder.tv_txt_profile_pic.setVisibility(View.VISIBLE);
				if(  mListPeople.get(position).getDisplayName().trim().length()>0   ){

					holder.tv_txt_profile_pic.setText(mListPeople.get(position).getDisplayName().trim().substring(0,1).toUpperCase());
					holder.tv_txt_profile_pic.setBackground(Methods.setCircleColor(mContext, mListPeople.get(position).getDisplayName().trim()));
				}
			}
			// Rows show the email address, not the display name.
			holder.lblNewGroupContactName.setText(mListPeople.get(position).getEmailId());
			return convertView;
		}

	}
	
	/**
	 * Holder for one recipient row, stored in the row's tag.
	 */
	private class ViewHolder {
		private TextView lblNewGroupContactName;
		private ImageView imgNewGroupContactPic;
		private ImageView imgNewGroupContactPicAdded;
		private TextView tv_txt_profile_pic;
	}


	/**
	 * Geocodes the typed location. doInBackground fetches the JSON and collects each result's
	 * formatted_address, and onPostExecute on the UI thread adds the only match or offers several
	 * in a dialog.
	 */
	class FormattedAddress extends AsyncTask<Void, Void, Void> {
		HttpURLConnection conn = null;
		StringBuilder jsonResults=null;
		String text;
		JSONArray predsJsonArray;
		JSONObject jsonObj;
		ArrayAdapter<String> adapter;
		List<String> resultList;

		public FormattedAddress(String s) {
			text = s;
			jsonResults = new StringBuilder();
		}

		/**
		 * On any failure the fields stay null, which onPostExecute treats as no match.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				String API_KEY = AlsalixValues.Web.GoogleApiKeys.PLACES_API_KEY;
				String urltext = "https://maps.googleapis.com/maps/api/geocode/json";
				String loc_type = "APPROXIMATE";
				String res_type = "locality";
				String key = API_KEY;
				// The address is URL-encoded ("abc def" becomes "abc+def") and results are limited
				// to approximate localities.
				urltext += "?address="
						+ URLEncoder.encode(text, "utf8")
						+ "&location_type=" + loc_type + "&result_type="
						+ res_type + "&key=" + key;
				URL url = new URL(urltext);
				conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(
						conn.getInputStream());
				// Load the results into a StringBuilder
				int read;
				// Reads the body in chunks of up to 1024 characters until read returns -1.
				char[] buff = new char[1024];
				while ((read = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, read);
				}
				jsonObj = new JSONObject(jsonResults.toString());
				// A response without a "results" array throws JSONException and leaves
				// predsJsonArray null.
				predsJsonArray = jsonObj.getJSONArray("results");

				resultList = new ArrayList<String>(predsJsonArray.length());


				for (int i = 0; i < predsJsonArray.length(); i++) {

					// resultList keeps the same order as the results array, which the dialog
					// shows.
					resultList.add(predsJsonArray.getJSONObject(i).getString(
							"formatted_address"));
				}
			} catch (MalformedURLException e) {
				// Errors are only printed; the user sees the invalid-address toast from
				// onPostExecute.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					// Runs after success or failure, closing the connection either way.
					conn.disconnect();
				}
			}

			return null;
		}

		/**
		 * Zero results show an error, one result is added directly, and more open a choice dialog.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	

			try {

				if(predsJsonArray==null || predsJsonArray.length()==0)
				
				{
					Methods.longToast(getResources().getString(R.string.err_please_enter_valid_address), getActivity());	
					
				}
				else if(predsJsonArray.length()==1)
				{
					// A single match is added without asking; addInLocationList still rejects it
					// if it is already listed.
					addInLocationList(predsJsonArray.getJSONObject(0).getString("formatted_address"));
				}
				else
					{
					// several matches: let the user pick one
					showListInDialog();		
					}

			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}

		/**
		 * Opens a dialog listing every formatted address; tapping one adds it and closes the
		 * dialog.
		 */
		private void showListInDialog() {
			final Dialog dialog = new Dialog(getActivity());

			dialog.setTitle(getResources().getString(R.string.choose_location));
			dialog.setContentView(R.layout.custom_dialog_for_geo_code_api_results);
			ListView lstLocations=(ListView) dialog.findViewById(R.id.lstLocations);
			

			adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, android.R.id.text1,
					resultList);

			lstLocations.setAdapter(adapter);
			lstLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The chosen text goes through addInLocationList, so the duplicate check and
					// toasts apply here too.
					addInLocationList(adapter.getItem(position));
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

}
