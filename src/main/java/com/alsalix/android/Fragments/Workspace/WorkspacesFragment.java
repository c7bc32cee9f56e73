/*
 * Shows a list of workspaces in a RecyclerView, read from a local SQLite table through
 * WorkspaceDAO, but only once the settings row "WSSync" has status OK; until then a sync-loading
 * layout is shown, and onResume rebuilds the fragment through Methods.refreshFragment once the
 * status turns OK. Rows are loaded on a thread pool by GetAllWorkspace, using count and offset and
 * ordered by LASTITEMDATE descending, into myworkspacelist, which the adapter holds by reference.
 * Local broadcasts then insert, move, update or remove single rows without a full reload. The
 * adapter keeps a displayed list and a search source, and the helpers here keep both in step.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkspacesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	public static String TAG = WorkspacesFragment.class.getSimpleName();
	/**
	 * View Member
	 */
	public ListView lstWorkspaces;
	/**
	 * Set by initializeView; updateWorkspaceInList reads its first visible position to decide
	 * whether to jump back to the top after a row moves there.
	 */
	LinearLayoutManager linearLayoutManager;

	/**
	 * Non View Class members
	 */
	private WorkspaceDAO mWorkspaceDAO;

	/**
	 * Backing list for the adapter. GetAllWorkspace refills it in place with clear and addAll, so
	 * an adapter that already holds this object sees the new rows. The alphabetical sort reorders
	 * it in place, while the time sort and updateWorkspaceList replace it with a new list from the
	 * DAO.
	 */
	private List<WorkspaceModel> myworkspacelist;
	/**
	 * Root view returned by onCreateView. Its tag, "fragment_workspaces" or SYNC_LOADING_UI, tells
	 * onResume which of the two layouts was inflated.
	 */
	private View convertView;
	private SearchView searchView;

	private LayoutInflater inflater;
	/**
	 * Both filters deliver to the same broadcastReceiver, which then branches on the ACTION_NAME
	 * extra rather than on the intent action.
	 */
	private IntentFilter mIntentFilterWS, mIntentFilterWS1;
	/**
	 * Page size and offset passed to every findAllForWorkspace query in this file; they are set to
	 * 10 and 0 during initialization and are not changed anywhere else here.
	 */
	private int count, offset;
	TextView tv_row1, tv_row2;
	private FloatingActionButton fab_create_workspace;

	/**
	 * content_frag_workspace holds the rows and linEmptySearch the empty state; the code shows one
	 * of them and hides the other.
	 */
	private LinearLayout content_frag_workspace, linEmptySearch;
	private SettingsDAO mSettingsDAO;
	private SettingsModel settingsModel;
	/**
	 * Converts a workspace's last-message JSON to a WorkspaceItemModel and back in
	 * checkTypeAndUpdateInList.
	 */
	Gson gson = new Gson();

	/**
	 * Kept as a fragment field, so it outlives the view; initializeView reattaches it when it
	 * still has rows instead of querying again.
	 */
	WsAdapterRecycler mWsAdapterRecycler;
	/**
	 * Supplies the stored user id and session token that row binding and image URLs read.
	 */
	private PreferenceHelper mPreferenceHelper;
	RecyclerView recycler_ws;

	/**
	 * Read by WsViewHolder to pick the ripple background or the plain white one.
	 */
	int currentapiVersion;

	/**
	 * Before the view goes away, the displayed list is pointed back at the full search source, so
	 * a filtered result is not what initializeView reattaches on the next view. The catch also
	 * covers an adapter that was never created, for example when only the sync layout was shown.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			mWsAdapterRecycler.setList(mWsAdapterRecycler.getSearchList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created here rather than in onCreate, and kept because onResume repeats the same
		// "WSSync" lookup.
		mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(
				App.getApp()).getSQLiteDatabase());
		this.inflater = inflater;
		try {
			settingsModel = mSettingsDAO.findFirstByField(
					SettingsDAO.SETTINGS_KEYNAME, "WSSync");
			// The list layout, its views and its data are set up only when the sync status is OK;
			// otherwise the loading layout is returned and initializeView is never called for this
			// view. If the lookup throws, the exception is only printed.
			if (settingsModel != null
					&& settingsModel.getStatus().equalsIgnoreCase("OK")) {
				convertView = inflater.inflate(R.layout.fragment_workspaces,
						null);
				convertView.setTag("fragment_workspaces");
				initializeView(convertView);
			} else {
				convertView = inflater.inflate(R.layout.sync_loading_ui, null);
				convertView.setTag(AlsalixValues.Commons.SYNC_LOADING_UI);
			}
		} catch (DAOException e) {
			e.printStackTrace();
		}
		// MainActivity keeps a static fragment manager; it is filled from this fragment only when
		// nothing has set it yet.
		if (MainActivity.fragmentManager == null) {
			MainActivity.fragmentManager = getFragmentManager();
		}
		// Lock mode 0 is DrawerLayout's unlocked mode, so the drawer can be swiped open on this
		// screen, and the toggle shows the hamburger indicator again.
		MainActivity.drawer.setDrawerLockMode(0);
		MainActivity.toggle.onDrawerStateChanged(0);
		MainActivity.toggle.setDrawerIndicatorEnabled(true);
		MainActivity.toggle.syncState();
		return convertView;
	}

	/**
	 * Binds the list layout's views. Because the adapter can survive view recreation, it is reused
	 * when it already has rows and a fresh asynchronous load runs otherwise. The item animator is
	 * removed so the many notify calls made by the broadcast handlers redraw rows in place without
	 * change animations.
	 */
	private void initializeView(View view) {

		tv_row1 = (TextView) view.findViewById(R.id.tv_row1);
		tv_row2 = (TextView) view.findViewById(R.id.tv_row2);
		recycler_ws = (RecyclerView) view.findViewById(R.id.recycler_ws);

		linearLayoutManager = new LinearLayoutManager(getActivity());
		recycler_ws.setLayoutManager(linearLayoutManager);


		// Medium
		Methods.setFont(getActivity(), tv_row1, AlsalixValues.ROBOTO_MEDIUM);
		// Light
		Methods.setFont(getActivity(), tv_row2, AlsalixValues.ROBOTO_LIGHT);

		content_frag_workspace = (LinearLayout) view
				.findViewById(R.id.content_frag_workspace);
		lstWorkspaces = (ListView) view.findViewById(R.id.lstWorkspaces);
		linEmptySearch = (LinearLayout) view.findViewById(R.id.linEmptySearch);

		fab_create_workspace = (FloatingActionButton) view
				.findViewById(R.id.fab_workspace);
		fab_create_workspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens CreateWorkspaceFragment in R.id.container under the tag "CreateWorkSpace";
				// the meaning of the other arguments lies in BaseFragment.
				fragmentTransactionFragment(R.id.container,
						1, new CreateWorkspaceFragment(),
						true, 0, null, "CreateWorkSpace");
			}
		});

		lstWorkspaces.setOnItemClickListener(this);

		// An adapter with an empty or null list is treated like a missing one, so an empty screen
		// always triggers a new database read.
		if (mWsAdapterRecycler == null) {
			populateWorkspaceList();
		} else {
			if (mWsAdapterRecycler.getList() != null && mWsAdapterRecycler.getList().size() > 0) {
				recycler_ws.setAdapter(mWsAdapterRecycler);
			} else {
				populateWorkspaceList();
			}
		}
		recycler_ws.setItemAnimator(null);
	}

	/**
	 * Runs from onCreate before any receiver is registered, because the two IntentFilters built
	 * here are the ones passed to registerReceiver right after this call.
	 */
	private void initializeNonViewMember() {

		mPreferenceHelper = new PreferenceHelper(App.getApp());

		myworkspacelist = new ArrayList<>();
		count = 10;
		offset = 0;
		mIntentFilterWS = new IntentFilter("WorkspaceUpdate");
		mIntentFilterWS1 = new IntentFilter("WorkspaceItemUpdate");
		// Uses the same shared database from DbHelper as the settings DAO in onCreateView.
		mWorkspaceDAO = new WorkspaceDAO(App.getApp(), DbHelper.getInstance(
				getActivity()).getSQLiteDatabase());

		currentapiVersion = Methods.getAndroidApiVersion();

	}

	/**
	 * Does both the non-view and the view setup and always reloads from the database. It calls
	 * setHasStableIds on mWsAdapterRecycler, so an adapter must already exist when this runs;
	 * setHasStableIds also throws if the adapter already has observers. With stable ids on,
	 * getItemId returns each workspace's timestamp.
	 */
	public void initialize(View view) {

		mPreferenceHelper = new PreferenceHelper(App.getApp());

		myworkspacelist = new ArrayList<>();
		count = 10;
		offset = 0;

		tv_row1 = (TextView) view.findViewById(R.id.tv_row1);
		tv_row2 = (TextView) view.findViewById(R.id.tv_row2);

		recycler_ws = (RecyclerView) view.findViewById(R.id.recycler_ws);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		recycler_ws.setLayoutManager(linearLayoutManager);
		recycler_ws.setItemAnimator(null);
		mWsAdapterRecycler.setHasStableIds(true);

		// Medium
		Methods.setFont(getActivity(),tv_row1, AlsalixValues.ROBOTO_MEDIUM);
		// Light
		Methods.setFont(getActivity(),tv_row2, AlsalixValues.ROBOTO_LIGHT);

		mIntentFilterWS = new IntentFilter("WorkspaceUpdate");
		mIntentFilterWS1 = new IntentFilter("WorkspaceItemUpdate");

		content_frag_workspace = (LinearLayout) view
				.findViewById(R.id.content_frag_workspace);
		lstWorkspaces = (ListView) view.findViewById(R.id.lstWorkspaces);
		linEmptySearch = (LinearLayout) view.findViewById(R.id.linEmptySearch);

		mWorkspaceDAO = new WorkspaceDAO(getActivity(), DbHelper.getInstance(
				getActivity()).getSQLiteDatabase());

		fab_create_workspace = (FloatingActionButton) view
				.findViewById(R.id.fab_workspace);
		fab_create_workspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragmentTransactionFragment(R.id.container,
						1, new CreateWorkspaceFragment(),
						true, 0, null, "CreateWorkSpace");
			}
		});

		populateWorkspaceList();

		lstWorkspaces.setOnItemClickListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the search and sort items appear.
		setHasOptionsMenu(true);

		getActivity().setTitle(getResources().getString(R.string.Workspaces));

		initializeNonViewMember();

		// Registered in onCreate and removed only in onDestroy, so workspace changes still arrive
		// while the view is destroyed or hidden in the back stack; the handlers then take their
		// not-visible branches and update only the lists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, mIntentFilterWS);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, mIntentFilterWS1);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search item is expanded right away, so the search field is open as soon as the menu
		// is built.
		inflater.inflate(R.menu.workspace_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		final MenuItem searchItem = menu.findItem(R.id.action_search_workspace);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
			searchItem.expandActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getActivity().getComponentName()));
			searchView.setQueryHint("Search");
			// Each keystroke filters the adapter; submitting returns true so the search view does
			// nothing more with the query. For example, typing "De" filters the rows down to names
			// containing "de" in any case.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Filter the workspace list by name
					String text = newText.toLowerCase(Locale.getDefault());
					if (mWsAdapterRecycler != null) {
						// getFilter is called again for every change, so each keystroke filters a
						// fresh copy of the adapter's search source.
						mWsAdapterRecycler.getFilter().filter(text);
					}
					return true;
				}

			});

		}

	}

	/**
	 * The typing and "update_ws_list" receivers are registered here and removed in onPause, so
	 * they act only while the fragment is in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverUserTyping, new IntentFilter("ws_receiver_user_typing_start"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverInflateUI, new IntentFilter("update_ws_list"));

		Log.d(TAG, "onResume: WorkspacesFragment");

		if (getActivity() != null) {
			getActivity().setTitle(getResources().getString(R.string.Workspaces));
			((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
		}

		// While the loading layout is shown, the "WSSync" setting is checked again on every
		// resume. Once it reads OK, refreshFragment rebuilds the fragment, so that onCreateView
		// inflates the list layout. convertView and its tag must be non-null here.
		if (convertView.getTag().equals(AlsalixValues.Commons.SYNC_LOADING_UI)) {
			try {
				settingsModel = mSettingsDAO.findFirstByField(
						SettingsDAO.SETTINGS_KEYNAME, "WSSync");
				if (settingsModel != null
						&& settingsModel.getStatus().equalsIgnoreCase("OK")) {
					Methods.refreshFragment();
				}
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both sort items replace the adapter with a new one built on myworkspacelist. This also ends
	 * any search mode and points both adapter lists at that same object, so a filter that was
	 * showing is dropped.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Sort records based on Name
			case R.id.action_sort_alpha:
				// Sorts in place by lowercased name. Because the old adapter may hold this same
				// list, its rows are reordered as well before the new adapter takes over.
				Collections.sort(myworkspacelist, new Comparator<WorkspaceModel>() {
					@Override
					public int compare(final WorkspaceModel v1, WorkspaceModel v2) {
						return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
					}
				});
				mWsAdapterRecycler = new WsAdapterRecycler(getActivity(), myworkspacelist);
				if (recycler_ws != null) {
					recycler_ws.setAdapter(mWsAdapterRecycler);
				}

				break;
			// Sort records based on Time stamp
			case R.id.action_sort_time:


				// The time sort reloads from the database instead of sorting in memory, ordered by
				// LASTITEMDATE newest first, with the same count and offset as the initial load.
				String fieldCols = WorkspaceDAO.TIMESTAMP + "," + WorkspaceDAO.CHANGEID
						+ "," + WorkspaceDAO.NAME + "," + WorkspaceDAO.USERS + ","
						+ WorkspaceDAO.IMAGEURL + "," + WorkspaceDAO.IS_IMAGE_UPDATED + ","
						+ WorkspaceDAO.WSID + "," + WorkspaceDAO.LAST_SEEN_TIME + "," + WorkspaceDAO.LAST_MSG_JSON + "," + WorkspaceDAO.UNREAD_COUNT;
				try {
					// The list is cleared before the query, so if the query throws, the new
					// adapter is built on an empty list and no rows are shown.
					myworkspacelist.clear();
					myworkspacelist = mWorkspaceDAO.findAllForWorkspace(
							count, offset, WorkspaceDAO.LASTITEMDATE + " DESC ", fieldCols);
				} catch (DAOException e) {
					e.printStackTrace();
				}

				mWsAdapterRecycler = new WsAdapterRecycler(getActivity(), myworkspacelist);
				if (recycler_ws != null) {
					recycler_ws.setAdapter(mWsAdapterRecycler);
				}

				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause: WorkspacesFragment");
		// Pairs with the registrations in onResume.
		LocalBroadcastManager.getInstance(getActivity()).
				unregisterReceiver(broadcastReceiverUserTyping);
		LocalBroadcastManager.getInstance(getActivity()).
				unregisterReceiver(broadcastReceiverInflateUI);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy: Alex");
		// One unregister call is enough for both onCreate registrations, because
		// LocalBroadcastManager removes every filter registered for that receiver.
		LocalBroadcastManager.getInstance(getActivity()).
				unregisterReceiver(broadcastReceiver);
	}

	// ///////////////////////////////////////////////////////////////////////
	// BroadCast Receiver (Work space update receiver)
	// ///////////////////////////////////////////////////////////////////////
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Dispatches on the ACTION_NAME extra. When WORKSPACEID is present, "SaveWorkspace"
		// inserts a row at the top, "WorkspaceUpdate" moves the row to the top with fresh data,
		// and "WorkspaceUpdateCount" replaces it where it is. Without WORKSPACEID, the id comes
		// from WS_ID: "DeleteWorkspace" removes the row, and the two item actions move it to the
		// top. For example, WORKSPACEID "w1" with "WorkspaceUpdate" ends in updateWorkspaceInList
		// for "w1". A missing ACTION_NAME in the second branch throws into the catch.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onreceive message");

			String action_name = intent.getExtras().getString("ACTION_NAME");
			Log.i(TAG, "onreceive message action_name " + action_name);

			final String ws_id = intent.getExtras().getString("WORKSPACEID");

			// Defaults to an empty string so the trim checks below can skip a missing or blank id
			// without a null test.
			String ws_id_reg = intent.getExtras().getString(AlsalixValues.Commons.WS_ID, "");

			Log.i(TAG, "onreceive message ws_id_reg:: " + ws_id_reg);

			try {
				if (ws_id != null) {

					if (action_name != null) {

						if (action_name.equalsIgnoreCase("SaveWorkspace")) {
							insertWorkspaceInList(ws_id);

						} else if (action_name.equalsIgnoreCase("WorkspaceUpdate")) {
							updateListSpecificItem(ws_id);

						} else if (action_name.equalsIgnoreCase("WorkspaceUpdateCount")) {
							updateWorkspaceNoPositionChange(ws_id);
						}
					}
				} else {

					if (action_name.equalsIgnoreCase("DeleteWorkspace")) {
						if (ws_id_reg.trim().length() > 0) {
							removeWorkspaceInList(ws_id_reg);

						}
					} else if (action_name.equalsIgnoreCase("DeleteWorkspaceItem")) {
						if (ws_id_reg.trim().length() > 0) {
							updateListSpecificItem(ws_id_reg);

						}
					} else if (action_name.equalsIgnoreCase("SaveWorkspaceItem")) {
						if (ws_id_reg.trim().length() > 0) {

							updateListSpecificItem(ws_id_reg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Replaced on every typing notice. Runnables posted earlier are not cancelled and still run
	 * after their delay.
	 */
	Handler mHandler;
	Runnable timerRunnable;
	/**
	 * Handles "WsUser_Typing_Start" messages carried as JSON text in NEW_MESSAGE. htParameter is
	 * read as a string and parsed again, which works whether it arrives as nested JSON or as JSON
	 * text. The matching on-screen row's last-user line is replaced by "<name> is typing..." and
	 * its message line is hidden for 5000 ms. Only rows currently attached to the RecyclerView are
	 * searched, so a workspace scrolled off screen gets no notice.
	 */
	private BroadcastReceiver broadcastReceiverUserTyping = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String new_message = intent.getExtras().getString("NEW_MESSAGE");

				JSONObject resultJson = new JSONObject(new_message);
				if (resultJson.has("eAction") && !resultJson.isNull("eAction")) {
					if (resultJson.getString("eAction").equalsIgnoreCase("WsUser_Typing_Start")) {

						if (resultJson.has("htParameter") && !resultJson.isNull("htParameter")) {

							JSONObject jsonHtParameter = new JSONObject(resultJson.getString("htParameter"));

							if (jsonHtParameter.has("wsId") && !jsonHtParameter.isNull("wsId")) {

								int wsListItemPostion = -1;
								View view = null;

								// A row is matched by the workspace id that onBindViewHolder
								// stores as the tag of its name view. The view variable keeps the
								// last child even when nothing matches, which is why the position
								// is also checked before use.
								for (int i = 0; i < recycler_ws.getChildCount(); i++) {
									view = (View) recycler_ws.getChildAt(i);
									TextView txtWorkspaceName = (TextView) view.findViewById(R.id.tv_workspace_name);
									if (txtWorkspaceName.getTag().equals(jsonHtParameter.getString("wsId"))) {
										wsListItemPostion = i;
										Log.i(TAG, "run: reseting foundPosition::" + wsListItemPostion);
										break;
									}
								}

								if (view != null && wsListItemPostion != -1) {
									final TextView displayName = (TextView) view.findViewById(R.id.tv_last_user);
									final TextView lastUserMsg = (TextView) view.findViewById(R.id.tv_last_user_msg);
									final String displayStr = displayName.getText().toString();
									final TextView wsNameView = (TextView) view.findViewById(R.id.tv_workspace_name);
									final String typingWsId = jsonHtParameter.getString("wsId");

									// A row that already shows a typing notice is left alone, so
									// repeated notices neither stack nor extend the first 5000 ms
									// timer.
									if (displayStr != null && !displayStr.contains("is typing")) {
										displayName.setText(Html.fromHtml("<font color=\"#009D44\">"
												+ capitaliseFirstAlphabet(jsonHtParameter.getString("displayName")) + " is typing..." + "</font>"));

										lastUserMsg.setVisibility(View.INVISIBLE);

										// Restore the previous row text after a few seconds
										mHandler = new Handler();
										// Within the delay the row view may have been recycled for
										// another workspace, and displayStr was captured at notice
										// time, so restoring without the tag check could put one
										// workspace's text on another's row.
										timerRunnable = new Runnable() {
											@Override
											public void run() {
												// Only a row still showing this workspace's typing notice is restored.
												if (typingWsId.equals(wsNameView.getTag())
														&& displayName.getText().toString().contains("is typing")) {
													displayName.setText(null);
													displayName.setText(displayStr);
													lastUserMsg.setVisibility(View.VISIBLE);
												}
											}
										};
										mHandler.postDelayed(timerRunnable, 5000);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reloads the list from the database. On a visible fragment the adapter update is posted 100
	 * ms later on a Handler for the current thread's looper; otherwise only the adapter's list is
	 * swapped, without notifying it. If the query throws, the previous list is kept.
	 */
	private void updateWorkspaceList() {

		String fieldCols = WorkspaceDAO.TIMESTAMP + "," + WorkspaceDAO.CHANGEID
				+ "," + WorkspaceDAO.NAME + "," + WorkspaceDAO.USERS + ","
				+ WorkspaceDAO.IMAGEURL + "," + WorkspaceDAO.IS_IMAGE_UPDATED + ","
				+ WorkspaceDAO.WSID + "," + WorkspaceDAO.LAST_SEEN_TIME + "," + WorkspaceDAO.LAST_MSG_JSON + "," + WorkspaceDAO.UNREAD_COUNT;
		try {
			myworkspacelist = mWorkspaceDAO.findAllForWorkspace(
					count, offset, WorkspaceDAO.LASTITEMDATE + " DESC ", fieldCols);
		} catch (DAOException e) {
			e.printStackTrace();
		}

		if (isVisible()) {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateIntializeAdapter();
				}
			}, 100);


		} else {
			setListForAdapter();
		}
	}


	/**
	 * Update workspace literal item in list ( change time stamp and details)
	 *
	 * @param wsId
	 */
	private void updateListSpecificItem(final String wsId) {

		// The runnable runs at once on the calling thread with no handler or thread involved;
		// wrapping the work this way only adds a catch for anything checkTypeAndUpdateInList
		// throws.
		new Runnable() {
			@Override
			public void run() {
				try {
					checkTypeAndUpdateInList(wsId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.run();
	}

	/**
	 * Used for count-only changes: the fresh model replaces the row at the same index and only
	 * that position is redrawn, so the order stays the same. For example, a new unread count on
	 * row 3 redraws row 3 alone. If the row is filtered out of the displayed list, only the search
	 * source is updated.
	 */
	private void updateWorkspaceNoPositionChange(String wsId) {
		try {

			WorkspaceModel mWorkspaceModel = mWorkspaceDAO.getWorkspaceByWsId(wsId);

			for (int i = 0; i < mWsAdapterRecycler.getList().size(); i++) {
				if (mWsAdapterRecycler.getList().get(i).getWsId().equals(wsId)) {

					final int position = i;
					mWsAdapterRecycler.getList().set(i, mWorkspaceModel);
					if (isVisible()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWsAdapterRecycler.notifyItemChanged(position);
							}
						});
					}
					break;

				}
			}

			// Outside search mode the source is made the same object as the displayed list, so the
			// single replacement above already covers both lists.
			if (!mWsAdapterRecycler.isSearchMode()) {
				mWsAdapterRecycler.setSearchList(mWsAdapterRecycler.getList());
				return;
			}

			for (int i = 0; i < mWsAdapterRecycler.getSearchList().size(); i++) {
				if (mWsAdapterRecycler.getSearchList().get(i).getWsId()
						.equals(wsId)) {
					mWsAdapterRecycler.getSearchList().set(i, mWorkspaceModel);
					return;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Moves a workspace to the top with its new model. For a row at position 4, positions 0
	 * through 4 are rebound, the move from 4 to 0 is animated, and both ends are redrawn. The
	 * rebind matters because each row's click listener captures its bind-time position, and
	 * shifted rows would otherwise open the wrong workspace. A row that is not in the displayed
	 * list, for example because a filter hides it, is moved only in the search source.
	 */
	private void updateWorkspaceInList(String wsId, WorkspaceModel mWorkspaceModel) {

		for (int i = 0; i < mWsAdapterRecycler.getList().size(); i++) {
			if (mWsAdapterRecycler.getList().get(i).getWsId().equals(wsId)) {

				final int position = i;
				mWsAdapterRecycler.getList().remove(position);
				mWsAdapterRecycler.getList().add(0, mWorkspaceModel);
				if (isVisible()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mWsAdapterRecycler.notifyItemRangeChanged(0, position + 1);
							mWsAdapterRecycler.notifyItemMoved(position, 0);
							mWsAdapterRecycler.notifyItemChanged(0);
							mWsAdapterRecycler.notifyItemChanged(position);

							// Scrolls to the top only when the list was already at or near it, so
							// a user who has scrolled further down keeps their place.
							if (linearLayoutManager.findFirstVisibleItemPosition() <= 1) {
								// Scroll back to top immediately..
								linearLayoutManager.scrollToPosition(0);
							}
						}
					});
				}
				break;

			}
		}


		// In search mode the two lists are separate objects, so the same move is repeated on the
		// source. That way the row is already at the top when the query is cleared.
		if (mWsAdapterRecycler.isSearchMode()) {
			for (int i = 0; i < mWsAdapterRecycler.getSearchList().size(); i++) {
				if (mWsAdapterRecycler.getSearchList().get(i).getWsId().equals(wsId)) {

					mWsAdapterRecycler.getSearchList().remove(i);
					mWsAdapterRecycler.getSearchList().add(0, mWorkspaceModel);
					return;
				}
			}
		} else {
			mWsAdapterRecycler.setSearchList(mWsAdapterRecycler.getList());
		}


	}

	// get Modified workspace model and update in the list
	private void checkTypeAndUpdateInList(final String wsId) throws Exception {

		// If the workspace or its last-message JSON is missing, this throws, and
		// updateListSpecificItem catches it.
		final WorkspaceModel mWorkspaceModel = mWorkspaceDAO.getWorkspaceByWsId(wsId);

		WorkspaceItemModel workspaceItemModel = gson.fromJson(mWorkspaceModel.getLastMsgJson().toString(), WorkspaceItemModel.class);
		boolean workspaceIconChange = false;
		// The check lowercases the message before the substring test, so an Info message
		// containing "CHANGE THIS WORKSPACE'S ICON" in any case also counts.
		if (workspaceItemModel.getItemType().equalsIgnoreCase("Info") && workspaceItemModel.getMessage().toLowerCase().contains("change this workspace's icon")) {
			workspaceIconChange = true;
		}

		workspaceItemModel.setWorkspaceIconChange(workspaceIconChange);
		if (workspaceIconChange) {
			Log.i(TAG, "checkTypeAndUpdateInList: workspace Icon Change");
			// The flag is written into the model's JSON so onBindViewHolder sees it and reloads
			// the icon even though the image URL is unchanged.
			mWorkspaceModel.setLastMsgJson(gson.toJson(workspaceItemModel));

			// Same URI that onBindViewHolder builds, so the image stored by the disk cache here
			// can serve the later display.
			final String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/" + mWorkspaceModel.getWsId() + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);

			DisplayImageOptions newOptins = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.build();


			// The row is moved only once the new icon has finished loading, failed or been
			// cancelled. All three outcomes lead to the same update, so the row is always moved,
			// and when the load succeeds the rebind can use the cached icon.
			ImageLoader.getInstance().loadImage(strProfileImageUrl, newOptins, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					updateWorkspaceInList(wsId, mWorkspaceModel);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					updateWorkspaceInList(wsId, mWorkspaceModel);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					updateWorkspaceInList(wsId, mWorkspaceModel);
				}
			});

		} else {
			updateWorkspaceInList(wsId, mWorkspaceModel);
		}


	}


	// Insert New Workspace
	private void insertWorkspaceInList(String wsId) throws Exception {
		// A workspace id that the DAO cannot find is ignored. On a visible, unfiltered list the
		// row is added at the top and the insertion is animated. In search mode, or when the
		// fragment is not visible, the row goes only into the search source, which outside search
		// mode is the same object as the displayed list.
		WorkspaceModel mWorkspaceModel = mWorkspaceDAO.getWorkspaceByWsId(wsId);
		if (mWorkspaceModel != null) {
			if (isVisible()) {

				if (!mWsAdapterRecycler.isSearchMode()) {
					if (mWsAdapterRecycler.getList() != null)
						mWsAdapterRecycler.getList().add(0, mWorkspaceModel);

					mWsAdapterRecycler.setSearchList(mWsAdapterRecycler.getList());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mWsAdapterRecycler.getList().size() > 1) {
								mWsAdapterRecycler.notifyItemInserted(0);
								// Rows that shifted down are rebound so each row's captured click
								// position matches its new index.
								mWsAdapterRecycler.notifyItemRangeChanged(1, mWsAdapterRecycler.getList().size());
							} else {
								// A size of one means the list was empty before this insert, so
								// the whole list is redrawn and the empty state is swapped for the
								// content.
								mWsAdapterRecycler.notifyDataSetChanged();
								mWsAdapterRecycler.setList(myworkspacelist);
								linEmptySearch.setVisibility(View.GONE);
								content_frag_workspace.setVisibility(View.VISIBLE);
							}
						}
					});

				} else {
					if (mWsAdapterRecycler.getSearchList() != null)
						mWsAdapterRecycler.getSearchList().add(0, mWorkspaceModel);
				}

			} else {
				if (mWsAdapterRecycler.getSearchList() != null)

					mWsAdapterRecycler.getSearchList().add(0, mWorkspaceModel);
			}

		}
	}

	// Remove Workspace in Listview
	private void removeWorkspaceInList(String wsId) throws Exception {

		// The row is removed from the displayed list right away; only the notifications are posted
		// to the UI thread, and they run only when the fragment is visible. The range change
		// rebinds the rows that moved up, so their captured click positions stay correct.
		for (int i = 0; i < mWsAdapterRecycler.getList().size(); i++) {
			if (mWsAdapterRecycler.getList().get(i).getWsId().equals(wsId)) {
				mWsAdapterRecycler.getList().remove(i);
				final int position = i;
				if (isVisible()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mWsAdapterRecycler.notifyItemRemoved(position);
							mWsAdapterRecycler.notifyItemRangeChanged(position, mWsAdapterRecycler.getList().size());
						}
					});
				}
				break;
			}
		}

		// In search mode the row must also be removed from the separate source, or it would come
		// back when the query is cleared. Outside search mode the empty state appears once the
		// last workspace is gone.
		if (mWsAdapterRecycler.isSearchMode()) {
			for (int i = 0; i < mWsAdapterRecycler.getSearchList().size(); i++) {
				if (mWsAdapterRecycler.getSearchList().get(i).getWsId().equals(wsId)) {
					mWsAdapterRecycler.getSearchList().remove(i);
					return;
				}
			}
		} else {
			mWsAdapterRecycler.setSearchList(mWsAdapterRecycler.getList());

			if (mWsAdapterRecycler.getList().size() == 0) {
				content_frag_workspace.setVisibility(View.GONE);
				linEmptySearch.setVisibility(View.VISIBLE);
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Adapter Setting By Default
	// //////////////////////////////////////////////////////////////////////

	private void updateIntializeAdapter() {

		// Creates and attaches the adapter on first use. Otherwise refresh points both adapter
		// lists at myworkspacelist and redraws every row, leaving the isSearchMode flag as it was.
		if (mWsAdapterRecycler == null) {
			mWsAdapterRecycler = new WsAdapterRecycler(getActivity(),
					myworkspacelist);
			recycler_ws.setAdapter(mWsAdapterRecycler);
		} else {
			mWsAdapterRecycler.refresh(myworkspacelist);
		}
	}

	/**
	 * Same choice as updateWorkspaceList, but it uses the in-memory list without a query or delay.
	 */
	private void updateWorkspaceListWithoutDb() {
		if (isVisible()) {
			updateIntializeAdapter();
		} else {
			setListForAdapter();
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// only set List in adapter
	// //////////////////////////////////////////////////////////////////////
	private void setListForAdapter() {
		// Used while the fragment is hidden: the list is swapped without notifying, and an adapter
		// created here is not attached. initializeView attaches it later if it has rows.
		if (mWsAdapterRecycler != null)
			mWsAdapterRecycler.setList(myworkspacelist);
		else
			mWsAdapterRecycler = new WsAdapterRecycler(getActivity(),
					myworkspacelist);
	}

	/**
	 * Broadcast Receiver
	 */
	private BroadcastReceiver broadcastReceiverInflateUI = new BroadcastReceiver() {
		// An "update_ws_list" broadcast rebuilds the whole fragment instead of patching single
		// rows.
		public void onReceive(Context context, Intent intent) {
			Methods.refreshFragment();
		}
	};

	/**
	 * Loads the first page of workspaces off the main thread, with a progress dialog shown from
	 * onPreExecute until onPostExecute. The context passed in is the activity, used for the
	 * dialog.
	 */
	public class GetAllWorkspace extends AsyncTask<Void, Void, List<WorkspaceModel>> {

		private Context mContext;

		public GetAllWorkspace(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Methods.showProgressDialog(mContext, true);
		}

		@Override
		protected List<WorkspaceModel> doInBackground(Void... params) {

			List<WorkspaceModel> list = null;

			// Unlike the other two queries in this file, this one also selects
			// JSON_RESPONSE_STRING.
			String fieldCols = WorkspaceDAO.TIMESTAMP + "," + WorkspaceDAO.CHANGEID
					+ "," + WorkspaceDAO.NAME + "," + WorkspaceDAO.USERS + ","
					+ WorkspaceDAO.IMAGEURL + "," + WorkspaceDAO.IS_IMAGE_UPDATED + ","
					+ WorkspaceDAO.WSID + "," + WorkspaceDAO.LAST_SEEN_TIME + "," + WorkspaceDAO.LAST_MSG_JSON + ","
					+ WorkspaceDAO.JSON_RESPONSE_STRING + "," + WorkspaceDAO.UNREAD_COUNT;
			try {
				list = mWorkspaceDAO.findAllForWorkspace(
						count, offset, WorkspaceDAO.LASTITEMDATE + " DESC ", fieldCols);

			} catch (DAOException e) {
				Log.e(TAG, "doInBackground: error ");
				e.printStackTrace();

			}

			// Null means the query threw; an empty list means no workspaces were found.
			return list;
		}

		@Override
		protected void onPostExecute(List<WorkspaceModel> mWorkspacelist) {
			super.onPostExecute(mWorkspacelist);

			// The dialog is closed before anything else, so a failed query still clears it while
			// the screen stays as it was.
			Methods.closeProgressDialog();

			// The empty-state view is chosen from the result size: zero rows shows linEmptySearch,
			// one or more shows the list.
			if (mWorkspacelist != null) {

				if (mWorkspacelist.size() > 0) {

					linEmptySearch.setVisibility(View.GONE);
					content_frag_workspace.setVisibility(View.VISIBLE);
				} else {

					content_frag_workspace.setVisibility(View.GONE);
					linEmptySearch.setVisibility(View.VISIBLE);

				}

				try {
					// Refilling in place keeps myworkspacelist the same object that an existing
					// adapter may already hold.
					myworkspacelist.clear();
					myworkspacelist.addAll(mWorkspacelist);
					if (mWsAdapterRecycler == null) {
						mWsAdapterRecycler = new WsAdapterRecycler(getActivity(),
								myworkspacelist);
						recycler_ws.setAdapter(mWsAdapterRecycler);
					} else {
						mWsAdapterRecycler.refresh(myworkspacelist);
						// The adapter is set again even when it already existed, because after a
						// view rebuild the new RecyclerView has no adapter yet.
						recycler_ws.setAdapter(mWsAdapterRecycler);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	private void populateWorkspaceList() {


		try {
			GetAllWorkspace mGetAllWorkspace = new GetAllWorkspace(
					getActivity());
			// Runs on the shared thread pool instead of AsyncTask's default serial executor, so
			// other queued tasks cannot hold up this load.
			mGetAllWorkspace.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Uppercases only the first character, for example "dev: " becomes "Dev: ". An empty string
	 * throws StringIndexOutOfBoundsException; callers in the adapter always pass at least ": ",
	 * and the typing receiver catches it for an empty display name.
	 */
	private String capitaliseFirstAlphabet(String str) {
		String upperString = str.substring(0, 1).toUpperCase() + str.substring(1);
		return upperString;
	}

	// ////////////////////////////////////////////////////////////////////
	// Holder class for Listview
	// ////////////////////////////////////////////////////////////////////
	static class ViewHolder {
		MaterialRippleLayout mrl_ws;
		private TextView tv_workspace_name, tv_no_of_user, tv_last_user,
				tv_last_user_msg, txtWorkspaceProfPic,
				lblUnreadMessageCount;
		private CircleImageView imgWorkspaceProfPic;
		private RelativeLayout rowWSLayout;
		LinearLayout ll_unreadcount_mute;
		RelativeLayout ll_main_workspace;
		private ImageView iv_mute;
	}

	// Recycler adapter

	public class WsAdapterRecycler extends RecyclerView.Adapter<WsAdapterRecycler.WsViewHolder> implements Filterable {
		/**
		 * listWorkspace holds the rows on screen, and mSearchList is the source that filtering
		 * reads. Both start as the same list. isSearchMode is true while a non-empty query is
		 * applied.
		 */
		private List<WorkspaceModel> listWorkspace;
		private Context mContext;
		Gson gson;
		/**
		 * Built once per adapter: the default workspace image is shown while loading, for an empty
		 * URI and on failure. RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
		 */
		private DisplayImageOptions options;
		private List<WorkspaceModel> mSearchList;
		private boolean isSearchMode = false;

		/**
		 * Holds the caller's list itself, not a copy, so in-place changes to myworkspacelist show
		 * up in this adapter without a new setList call.
		 */
		public WsAdapterRecycler(Context context, List<WorkspaceModel> workspacelist) {

			listWorkspace = workspacelist;
			mContext = context;
			mSearchList = workspacelist;
			gson = new Gson();

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_ws_profile)
					.showImageForEmptyUri(R.drawable.default_ws_profile)
					.showImageOnFail(R.drawable.default_ws_profile)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.build();

		}


		public boolean isSearchMode() {
			return isSearchMode;
		}

		public void setSearchMode(boolean searchMode) {
			isSearchMode = searchMode;
		}

		/**
		 * Resets both lists to the same object and redraws every row; the search-mode flag is not
		 * changed here.
		 */
		public void refresh(List<WorkspaceModel> workspacelist) {
			setList(workspacelist);
			setSearchList(workspacelist);
			notifyDataSetChanged();
		}

		private List<WorkspaceModel> getList() {
			return listWorkspace;
		}

		public void setList(List<WorkspaceModel> workspacelist) {
			listWorkspace = workspacelist;
		}

		public void setSearchList(List<WorkspaceModel> workspacelist) {
			mSearchList = workspacelist;
		}

		private List<WorkspaceModel> getSearchList() {
			return mSearchList;
		}

		@Override
		public WsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.worskpaces_row, parent, false);
			WsViewHolder mWsViewHolder = new WsViewHolder(v);
			mWsViewHolder.tv_workspace_name = (TextView) v.findViewById(R.id.tv_workspace_name);
			mWsViewHolder.tv_no_of_user = (TextView) v.findViewById(R.id.tv_no_of_user);
			mWsViewHolder.imgWorkspaceProfPic = (CircleImageView) v.findViewById(R.id.imgWorkspaceProfPic);
			mWsViewHolder.tv_last_user = (TextView) v.findViewById(R.id.tv_last_user);
			mWsViewHolder.tv_last_user_msg = (TextView) v.findViewById(R.id.tv_last_user_msg);
			mWsViewHolder.ll_unreadcount_mute = (LinearLayout) v.findViewById(R.id.ll_unreadcount_mute);
			mWsViewHolder.ll_main_workspace = (RelativeLayout) v.findViewById(R.id.ll_main_workspace);
			mWsViewHolder.lblUnreadMessageCount = (TextView) v.findViewById(R.id.lblUnreadMessageCount);
			mWsViewHolder.iv_mute = (ImageView) v.findViewById(R.id.iv_mute);

			return mWsViewHolder;
		}

		/**
		 * Returns the workspace timestamp as the row id. It takes effect only when stable ids are
		 * enabled, which only initialize does.
		 */
		@Override
		public long getItemId(int position) {
			return listWorkspace.get(position).getTimestamp();

		}

		/**
		 * Binds one row in this order: a click listener, the last-message preview, the name and
		 * its tag, the mute icon, the icon image and the unread badge. Everything but the unread
		 * badge sits in one try, so a failure partway through leaves the rest of that part unbound
		 * for this row.
		 */
		@Override
		public void onBindViewHolder(final WsViewHolder holder,
		                             final int position) {

			try {
				Log.d("isChanged", "position " + position);

				boolean workspaceIconChange = false;
				WorkspaceItemModel workspaceItemModel = null;
				// The listener captures the bind-time position and reads listWorkspace when
				// clicked, so any change to the list order must be followed by a rebind of the
				// affected positions. Otherwise, a click opens whichever workspace now sits at
				// that index.
				holder.ll_main_workspace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						WorkspaceDetailsFragmentNew workspaceDetailsFragment = new WorkspaceDetailsFragmentNew();
						WorkspaceModel workspaceModel = listWorkspace.get(position);

						Bundle b = new Bundle();
						b.putString("WorkspaceName", workspaceModel.getName());
						b.putString("WorkspaceID", workspaceModel.getWsId());
						b.putString("FromActivity", "WorkspacesActivity");
						b.putInt("unReadCount", listWorkspace.get(position).getUnReadCount());

						fragmentTransactionFragmentAnimation(
								R.id.container, 1,
								workspaceDetailsFragment, true, 0, b,
								"WorkSpaceDetails");

					}
				});

				// If parsing fails, workspaceItemModel stays null and the next dereference throws
				// into the outer catch. That skips the name, mute icon and image for this row,
				// while the unread badge below is still set.
				if (listWorkspace.get(position).getLastMsgJson() != null && !listWorkspace.get(position).getLastMsgJson().equals("")) {

					try {
						workspaceItemModel = gson.fromJson(listWorkspace.get(position).getLastMsgJson().toString(), WorkspaceItemModel.class);
						workspaceIconChange = workspaceItemModel.isWorkspaceIconChange();
					} catch (Exception e) {
						e.printStackTrace();
					}

					holder.tv_last_user_msg.setVisibility(View.VISIBLE);


					holder.imgWorkspaceProfPic.setVisibility(View.VISIBLE);
					// Binding clears the stored IS_IMAGE_UPDATED flag for this workspace in the
					// database. The in-memory model is not changed here, so the same write repeats
					// on later binds and once more below.
					if (listWorkspace.get(position).isImageUpdated()) {

						mWorkspaceDAO.updateColumnInt(
								WorkspaceDAO.IS_IMAGE_UPDATED, 0,
								WorkspaceDAO.WSID, listWorkspace
										.get(position).getWsId());
					}

					// The preview prefix is "You" when the creator's user id matches the stored
					// login user id and the creator's display name otherwise; with no creator, the
					// prefix is just ": ".
					String userName = "";
					if (workspaceItemModel.getCreatedBy() != null) {
						if (workspaceItemModel.getCreatedBy().getUserId().
								equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
							userName = "You";
						} else {
							userName = workspaceItemModel.getCreatedBy().getDisplayName();
						}
					}

					if (workspaceItemModel.getItemType().equalsIgnoreCase("Message")) {

						holder.tv_last_user.setText(capitaliseFirstAlphabet(userName + ": "));
						holder.tv_last_user_msg.setText(StringEscapeUtils.unescapeJava(workspaceItemModel.getMessage()));

						if (workspaceItemModel.getTitle() == null) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(0);
						} else {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_link, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						}


					} else if (workspaceItemModel.getItemType().equalsIgnoreCase("File")) {

						holder.tv_last_user.setText(capitaliseFirstAlphabet(userName + ": "));
						holder.tv_last_user_msg.setText(workspaceItemModel.getTitle());

						// The file type picks the icon shown before the title, compared without
						// regard to case; an unrecognised type shows no icon and no padding.
						if (workspaceItemModel.getFileType().equalsIgnoreCase("image")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_img, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("pdf")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_pdf, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("ppt")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_ppt, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("audio")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_audio, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("sheet")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_excel, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("text")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_text, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("video")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_video, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("doc")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_word, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else if (workspaceItemModel.getFileType().equalsIgnoreCase("zip")) {
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ws_msg_zip, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(8);
						} else { // Unknown
							holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							holder.tv_last_user_msg.setCompoundDrawablePadding(0);
						}


					} else if (workspaceItemModel.getItemType().equalsIgnoreCase("Mail")) {

						holder.tv_last_user.setText(capitaliseFirstAlphabet(userName + ": "));
						holder.tv_last_user_msg.setText(StringEscapeUtils.unescapeJava(workspaceItemModel.getTitle()));

						holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						holder.tv_last_user_msg.setCompoundDrawablePadding(0);

					} else if (workspaceItemModel.getItemType().equalsIgnoreCase("Info_CreateWS")) {

						holder.tv_last_user.setText(capitaliseFirstAlphabet(userName + ": "));
						holder.tv_last_user_msg.setText(StringEscapeUtils.unescapeJava(workspaceItemModel.getMessage()));

						holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						holder.tv_last_user_msg.setCompoundDrawablePadding(0);

					} else if (workspaceItemModel.getItemType().equalsIgnoreCase("Info")) {

						holder.tv_last_user.setText(capitaliseFirstAlphabet(userName + ": "));
						holder.tv_last_user_msg.setText(StringEscapeUtils.unescapeJava(workspaceItemModel.getMessage()));

						holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						holder.tv_last_user_msg.setCompoundDrawablePadding(0);

					} else { // Unknown
						holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						holder.tv_last_user_msg.setCompoundDrawablePadding(0);
					}

					// tv_no_of_user shows the last item's timestamp formatted by
					// Methods.getWorkspaceLastMsgDate, and is blank when the timestamp is missing.
					if (workspaceItemModel.getTimestamp() != null && !workspaceItemModel.getTimestamp().isEmpty()) {
						holder.tv_no_of_user.setText(Methods.getWorkspaceLastMsgDate(workspaceItemModel.getTimestamp()));
					} else {
						holder.tv_no_of_user.setText("");
					}


				} else {

					holder.tv_last_user.setText("");
					holder.tv_last_user_msg.setText("");

					holder.tv_last_user_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.tv_last_user_msg.setCompoundDrawablePadding(0);

				}
				holder.tv_workspace_name.setText(listWorkspace.get(position).getName());
				// The typing receiver and its restore timer find and check rows through this tag.
				holder.tv_workspace_name.setTag(listWorkspace.get(position).getWsId());
				holder.tv_no_of_user.setVisibility(View.VISIBLE);
				holder.iv_mute.setVisibility(View.GONE);
				// The mute icon starts hidden and is shown only when the users JSON has an entry
				// whose userId equals the stored login user id and whose hasMute is true. An entry
				// that matches but lacks hasMute makes getBoolean throw into the outer catch.
				JSONArray jsonArrayUsers = new JSONArray(listWorkspace.get(position).getWorkspaceUsersString());
				if (jsonArrayUsers.length() > 0) {
					for (int i = 0; i < jsonArrayUsers.length(); i++) {
						JSONObject jsonObject = jsonArrayUsers.getJSONObject(i);
						if (jsonObject.has("userId") && jsonObject.getString("userId") != null
								&& jsonObject.getString("userId").equals(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))
								&& jsonObject.getBoolean("hasMute")) {
							holder.iv_mute.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
				holder.imgWorkspaceProfPic.setVisibility(View.VISIBLE);
				if (listWorkspace.get(position).isImageUpdated()) {

					mWorkspaceDAO.updateColumnInt(
							WorkspaceDAO.IS_IMAGE_UPDATED, 0,
							WorkspaceDAO.WSID, listWorkspace
									.get(position).getWsId());
				}
				try {
					// The URL contains the workspace id and the session token, so the same
					// workspace maps to a different URL after the token changes.
					final String strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/Workspace/" + listWorkspace.get(position).getWsId() + "/large/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
					Log.d(TAG, "onBindViewHolder: wsId " + position + "  " + listWorkspace.get(position).getWsId());


					// The image view's tag holds the URL last requested for it. A different URL,
					// as on a view recycled from another workspace, loads with the default
					// placeholders. The same URL reloads only when the icon-change flag is set,
					// and otherwise keeps the image already shown.
					if (holder.imgWorkspaceProfPic.getTag() != null) {
						if (holder.imgWorkspaceProfPic.getTag() == null || !holder.imgWorkspaceProfPic.getTag().equals(strProfileImageUrl)) {
							Log.i(TAG, "onBindViewHolder: getTag new ");
							holder.imgWorkspaceProfPic.setTag(strProfileImageUrl);
							ImageLoader.getInstance()
									.displayImage(strProfileImageUrl, holder.imgWorkspaceProfPic, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String url, View view) {
													super.onLoadingStarted(url, view);
													// Methods.CURRENT_URL is a shared static field,
													// overwritten by whichever row starts loading last.
													Methods.CURRENT_URL = url;
												}

												@Override
												public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
													try {
														// Fades the icon in once it arrives; an animation
														// failure is printed and leaves the image shown.
														Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
														view.setAnimation(myFadeInAnimation);
														myFadeInAnimation.start();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
									);

						} else {
							Log.i(TAG, "onBindViewHolder: getTag found ");

							if (workspaceIconChange) {
								// The current drawable serves as the placeholder, so the old icon
								// stays visible until the new one arrives instead of flashing the
								// default image.
								DisplayImageOptions newOptins = new DisplayImageOptions.Builder()
										.showImageOnLoading(holder.imgWorkspaceProfPic.getDrawable())
										.showImageForEmptyUri(holder.imgWorkspaceProfPic.getDrawable())
										.showImageOnFail(holder.imgWorkspaceProfPic.getDrawable())
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.imageScaleType(ImageScaleType.EXACTLY)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.considerExifParams(true)
										.build();

								// The flag is cleared in the model's JSON before loading, so the
								// reload happens once and later binds of this row do not fetch the
								// icon again.
								workspaceItemModel.setWorkspaceIconChange(false);
								listWorkspace.get(position).setLastMsgJson(gson.toJson(workspaceItemModel));

								ImageLoader.getInstance()
										.displayImage(strProfileImageUrl, holder.imgWorkspaceProfPic, newOptins,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingStarted(String url, View view) {
														super.onLoadingStarted(url, view);
														Methods.CURRENT_URL = url;
													}

													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														try {
															Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
															view.setAnimation(myFadeInAnimation);
															myFadeInAnimation.start();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}
										);

							}

						}
					} else {
						Log.i(TAG, "onBindViewHolder: getTag new ");
						// A view with no tag has not requested an image yet, so the tag is set
						// first and the load starts with the default options.
						holder.imgWorkspaceProfPic.setTag(strProfileImageUrl);
						ImageLoader.getInstance()
								.displayImage(strProfileImageUrl, holder.imgWorkspaceProfPic, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(String url, View view) {
												super.onLoadingStarted(url, view);
												Methods.CURRENT_URL = url;
											}

											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												try {
													Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
													view.setAnimation(myFadeInAnimation);
													myFadeInAnimation.start();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
								);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (DAOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs outside the main try so the badge is set even when the preview binding failed;
			// any non-zero count is shown as its number, and zero hides the badge.
			try { //check the workspace unread count increment
				int unreadCount = listWorkspace.get(position).getUnReadCount();

				if (unreadCount != 0) {
					holder.lblUnreadMessageCount.setVisibility(View.VISIBLE);
					holder.lblUnreadMessageCount.setText(String.valueOf(unreadCount));
				} else {
					holder.lblUnreadMessageCount.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {

			// Counts the displayed list, which may be a filtered result, not the full search
			// source.
			return listWorkspace.size();
		}


		@Override
		public Filter getFilter() {

			// A copy is taken when getFilter is called, because performFiltering runs on Filter's
			// worker thread while the broadcast handlers may change mSearchList on the main
			// thread.
			final List<WorkspaceModel> searchSnapshot = new ArrayList<>(mSearchList);
			return new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
				                              FilterResults results) {

					// A non-empty query turns search mode on, and its result is shown even when
					// nothing matches.
					setSearchMode(constraint != null && constraint.toString().trim().length() > 0);
					// publishResults runs on the main thread, so swapping the displayed list and
					// notifying is done there.
					if (results != null) {
						listWorkspace = (List<WorkspaceModel>) results.values;
						notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence charText) {

					FilterResults filterResults = new FilterResults();
					List<WorkspaceModel> filterList = new ArrayList<>();

					// Matching is a case-insensitive substring test on the workspace name, always
					// against a copy of mSearchList taken in getFilter rather than the current rows.
					if (charText != null && charText.toString().trim().length() > 0) {

						// For example, with "Design", "DevOps" and "Sales" and the query "de", the
						// result is Design and DevOps.
						for (WorkspaceModel mBy : searchSnapshot) {

							if (mBy.getName().toLowerCase()
									.contains(charText.toString()
											.toLowerCase())) {
								filterList.add(mBy);
							}
						}





						filterResults.count = filterList.size();
						filterResults.values = filterList;

					} else {
						// An empty query returns the live source itself, not the copy, so the
						// displayed list becomes the same object as mSearchList again and later
						// in-place updates reach both.
						filterResults.count = mSearchList.size();
						filterResults.values = mSearchList;
					}
					return filterResults;
				}
			};

		}


		/**
		 * The view fields are filled in onCreateViewHolder; the constructor only sets the
		 * background.
		 */
		public class WsViewHolder extends RecyclerView.ViewHolder {

			RelativeLayout ll_main_workspace;
			LinearLayout ll_unreadcount_mute;
			private RippleView rippleView;

			private CircleImageView imgWorkspaceProfPic;
			private RelativeLayout rowWSLayout;
			private TextView tv_workspace_name, tv_no_of_user, tv_last_user,
					tv_last_user_msg, txtWorkspaceProfPic,
					lblUnreadMessageCount;
			private ImageView iv_mute;

			public WsViewHolder(View v) {
				super(v);

				// Devices at Lollipop (API 21) or later get the ripple drawable; older ones get
				// plain white.
				if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
					v.setBackgroundResource(R.drawable.click_ripple);
				} else {
					v.setBackgroundResource(R.color.white);
				}

			}
		}

	}
}
