/*
 * Shows the user's contact cards in a searchable list once the settings row keyed "CCSync" has
 * status OK, and a sync-loading screen until then. onCreateView picks the layout; for the list,
 * init wires the views and DAOs, and populateMainList attaches ContactsMainAdapter and starts
 * GetDataTaskContact. That task clears the shared lstContacts, runs the contact-card query on a
 * worker thread and adds the rows back on the UI thread. The adapter and its search filter read
 * that same list object, so filling it and calling notifyDataSetChanged is what makes rows appear.
 * An "update_contacts_list" local broadcast, heard only between onResume and onPause, detaches and
 * reattaches the fragment so its view is rebuilt.
 */
package com.alsalix.android.Fragments.Contacts;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.AndroidDatabaseManager;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Root view returned by onCreateView; its tag ("fragment_contacts" or the sync-loading tag) is
     * what onResume checks to decide whether to re-read the sync setting.
     */
    private View convertView;
    private ContactCardDAO mContactCardDAO;
    private LinearLayout emptyListLayout;
    private TextView tv_row1;
    /**
     * Passed to the contact query as its row count; set to 40 in init.
     */
    private int count;
    private int offset;
    /**
     * Backing list that the adapter also holds by reference, so GetDataTaskContact fills the
     * adapter by clearing and adding to this list rather than replacing it.
     */
    private List<ContactCardModel> lstContacts;
    private ContactsMainAdapter mContactsAdapter;
    ListView lv_contacts;
    FloatingActionButton fab_contact;
    SwipeRefreshLayoutBottom srlb;
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    private SettingsDAO mSettingsDAO;
    private SearchView searchView;
    private SettingsModel settingsModel;

    /**
     * Rebuilds this fragment's view when the "update_contacts_list" broadcast arrives. Detaching
     * and reattaching a fragment destroys and recreates its view, so onCreateView runs again,
     * re-reads the CCSync setting and reloads the list. Only a fragment added under this class's
     * simple name is found; otherwise nothing happens.
     */
    private BroadcastReceiver broadcastReceiverInflateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment frg = MainActivity.fragmentManager.findFragmentByTag(ContactsFragment.class.getSimpleName());
            if (frg != null) {
                FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so that, if reading the setting throws DAOException, null is returned
        // instead of a view left over from an earlier call.
        convertView = null;
        mSettingsDAO = new SettingsDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        try {
            settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "CCSync");
            // Status is compared ignoring case, so "ok" and "OK" both count; a missing settings
            // row or any other status shows the sync-loading layout.
            if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK")) {
                convertView = inflater.inflate(R.layout.fragment_contacts, null);
                convertView.setTag("fragment_contacts");

                // init must run before populateMainList, which uses lv_contacts, lstContacts and
                // the DAOs that init creates.
                init(convertView);
                populateMainList();
            } else {
                convertView = inflater.inflate(R.layout.sync_loading_ui, null);
                convertView.setTag(AlsalixValues.Commons.SYNC_LOADING_UI);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    public void init(View view) {
        count = 40;  //Bottom load count
        offset = 0;

        emptyListLayout = (LinearLayout) view.findViewById(R.id.emptyListLayout);

        tv_row1 = (TextView) view.findViewById(R.id.tv_row1);

        Methods.setFont(getActivity(), tv_row1, AlsalixValues.ROBOTO_MEDIUM);

        lv_contacts = (ListView) view.findViewById(R.id.lv_contacts);
        fab_contact = (FloatingActionButton) view.findViewById(R.id.fab_contact);

        fab_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action Contacts", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // To open Database Manager
                Intent dbmanager = new Intent(getActivity(), AndroidDatabaseManager.class);
                startActivity(dbmanager);


            }
        });

        // keep gone as of now.
        fab_contact.setVisibility(View.GONE);

        lstContacts = new ArrayList<ContactCardModel>();

        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());


        srlb = (SwipeRefreshLayoutBottom) view.findViewById(R.id.srl_bottom);

        //Add colors to use it in RefreshLayout Progress bar
        srlb.setColorSchemeResources(R.color.colorPrimary);

        // The bottom pull-to-refresh turns its indicator off straight away; no rows are fetched on
        // refresh.
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlb.setRefreshing(false);
            }
        });

    }

    /**
     * Binds the adapter to the still-empty lstContacts, registers the list for context menus and
     * item clicks, then starts the load. THREAD_POOL_EXECUTOR lets this task run alongside other
     * AsyncTasks instead of waiting behind them on the default serial executor.
     */
    private void populateMainList() {

        try {
            mContactsAdapter = new ContactsMainAdapter(getActivity(), lstContacts, false, "Simple");
            lv_contacts.setAdapter(mContactsAdapter);
            registerForContextMenu(lv_contacts);
            lv_contacts.setOnCreateContextMenuListener(this);
            lv_contacts.setOnItemClickListener(this);
            new GetDataTaskContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Actions");
        // Group 0, item id 2, order 0; the id is what onContextItemSelected switches on.
        menu.add(0, 2, 0, "Add To");

    }

    /**
     * info.position indexes the adapter's current list, which is the filtered one while a search
     * is active, so the chosen model matches the row that was long-pressed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        ContactCardModel model = ((ContactCardModel) mContactsAdapter.getItem(index));
        switch (item.getItemId()) {

            case 1:
                Toast.makeText(getActivity(), "merge", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Passes the card's id under "ContactCardID" to AddToWSContactFragment through the
                // BaseFragment transaction helper.
                Bundle b = new Bundle();
                b.putString("ContactCardID", model.getContactCardId());

                fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new AddToWSContactFragment(), true, 0, b, "AddToWSContactFragment");
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Caches a row's child views in the row's tag so getView need not call findViewById on
     * recycled rows; getView fills imgContactProfPic, tv_name and txtConatactProfPic.
     */
    static class ViewHolder {
        private CircleImageView imgContactProfPic;
        private ImageView imgSelectContact;
        public TextView tv_name;
        public TextView txtConatactProfPic;
        private TextView blankTextView;
    }

    /**
     * Adapter over ContactCardModel rows: each row shows the full name and either the remote photo
     * or a coloured circle holding the name's first letter. getFilter narrows the shown rows by
     * name.
     */
    public class ContactsMainAdapter extends BaseAdapter implements Filterable {
        private ViewHolder holder;
        private boolean showAnimation = false;
        private boolean multiSelectionVal = false;
        private Context mContext;
        /**
         * List the rows are drawn from; starts as the fragment's lstContacts and is swapped for
         * filter results by publishResults.
         */
        private List<ContactCardModel> mLstContacts;

        /**
         * Unfiltered source the filter searches; it references the same list passed in, so rows
         * added later by GetDataTaskContact are searchable too.
         */
        private List<ContactCardModel> arraylistSearch;
        private boolean isMultiSelectOn;
        private String clickType;
        private DisplayImageOptions options;


        public ContactsMainAdapter(Context context, List<ContactCardModel> lstContacts, boolean isMultiSelect, String clickType) {
            this.mContext = context;

            mLstContacts = new ArrayList<ContactCardModel>();
            // Both this and arraylistSearch end up referencing the caller's list; the new
            // ArrayList objects are replaced at once.
            mLstContacts = lstContacts;
            arraylistSearch = new ArrayList<ContactCardModel>();

            arraylistSearch = lstContacts;
            this.isMultiSelectOn = isMultiSelect;
            this.clickType = clickType;
            // The person icon stands in while loading, for an empty URI and on failure.
            // resetViewBeforeLoading clears a recycled row's old photo, and images are cached on
            // disk only and decoded as RGB_565, which uses two bytes per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_person) // resource or drawable
                    .showImageForEmptyUri(R.drawable.ic_person)
                    .showImageOnFail(R.drawable.ic_person)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {
            return mLstContacts.size();
        }

        @Override
        public Object getItem(int i) {
            return mLstContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            LayoutInflater layout = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates and caches child views only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_contacts, null);
                holder = new ViewHolder();
                holder.imgContactProfPic = (CircleImageView) convertView.findViewById(R.id.imgContactProfPic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.txtConatactProfPic = (TextView) convertView.findViewById(R.id.txtConatactProfPic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(mLstContacts.get(position).getFull_Name());
            // A photo URL that is non-null and not blank after trimming selects the image view;
            // otherwise the initial-letter circle is shown.
            if (mLstContacts.get(position).getPhoto_Url() != null && mLstContacts.get(position).getPhoto_Url().trim().length() > 0) {
                holder.imgContactProfPic.setVisibility(View.VISIBLE);
                holder.txtConatactProfPic.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(mLstContacts.get(position).getPhoto_Url(),
                        holder.imgContactProfPic, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String message, View view) {
                                super.onLoadingStarted(message, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                try {
                                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
                                    view.setAnimation(myFadeInAnimation);
                                    myFadeInAnimation.start();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                        });
            } else {
                holder.imgContactProfPic.setVisibility(View.GONE);
                holder.txtConatactProfPic.setVisibility(View.VISIBLE);
                // The initial comes from the name with apostrophes removed and trimmed, e.g. "
                // o'neil" gives "oneil", then "o", shown as "O". The circle colour is computed by
                // Methods.setCircleColor from the same cleaned name.
                if (mLstContacts.get(position).getFull_Name().trim().length() > 0) {
                    holder.txtConatactProfPic.setText(mLstContacts.get(position).getFull_Name().replace("'", "").trim().substring(0, 1).toUpperCase());
                    holder.txtConatactProfPic.setBackground(Methods.setCircleColor(mContext, mLstContacts.get(position).getFull_Name().trim().replace("'", "")));
                }
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charText) {
                    FilterResults filterResults = new FilterResults();
                    List<ContactCardModel> filterList = new ArrayList<ContactCardModel>();
                    if (charText != null && charText.toString().trim().length() > 0) {
                        for (ContactCardModel mBy : arraylistSearch) {
                            if (mBy.getFull_Name().toLowerCase()
                                    .contains(charText.toString().toLowerCase()))
                                filterList.add(mBy);
                        }
                        filterResults.count = filterList.size();
                        filterResults.values = (Object) filterList;
                    } else {
                        filterResults.count = arraylistSearch.size();
                        filterResults.values = (Object) arraylistSearch;
                    }
                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // A result with no matches is not published, so the rows from the previous
                    // filter stay on screen; an empty query restores the full list because its
                    // count is the full size.
                    if (results != null && results.count > 0) {

                        mLstContacts = (List<ContactCardModel>) results.values;
                        notifyDataSetChanged();
                    }

                }
            };
            return filter;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu, and the search view
        // would not be set up.
        setHasOptionsMenu(true);
        getActivity().setTitle(getResources().getString(R.string.Contacts));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            // Opens the search field as soon as the menu is built instead of waiting for a tap on
            // the icon.
            searchItem.expandActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    newText = newText.toLowerCase(Locale.getDefault());
                    // The adapter is null when the sync-loading layout is showing, so typing then
                    // filters nothing.
                    if (mContactsAdapter != null)
                        mContactsAdapter.getFilter().filter(newText);
                    return true;
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts sent while the fragment is paused
        // are not delivered to it.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiverInflateUI, new IntentFilter("update_contacts_list"));

        // Only while the sync-loading layout is showing is the CCSync setting read again; once it
        // reports OK, Methods.refreshFragment is called.
        if (convertView.getTag().equals(AlsalixValues.Commons.SYNC_LOADING_UI)) {
            try {
                settingsModel = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "CCSync");
                if (settingsModel != null && settingsModel.getStatus().equalsIgnoreCase("OK"))
                    Methods.refreshFragment();
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverInflateUI);
    }

    /**
     * Loads the first page of contact cards for the list; it reads and writes lstContacts, which
     * the adapter shares.
     */
    private class GetDataTaskContact extends AsyncTask<Void, Void, List<ContactCardModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the query keeps the adapter from showing stale rows
            // once notifyDataSetChanged runs.
            lstContacts.clear();
            Methods.showProgressDialog(getActivity(), true);
        }

        @Override
        protected List<ContactCardModel> doInBackground(Void... voids) {
            List<ContactCardModel> lst = null;
            try {
                // Only the id, full name, photo URL and change id columns are requested, ordered
                // by full name ascending; "No Name" and FULL_NAME are passed as the field and
                // value the DAO query excludes on, with count (40) and 0 as its row arguments.
                String colsName = ContactCardDAO.CONTACT_CARD_ID + "," + ContactCardDAO.FULL_NAME
                        + "," + ContactCardDAO.PHOTO_URL + "," + ContactCardDAO.CHANGEID;
                lst = mContactCardDAO.selectFewNOTLikeMultipleResultWithCountAndOffset(ContactCardDAO.FULL_NAME, "No Name",
                        ContactCardDAO.FULL_NAME + " ASC ", count, 0, colsName);
            } catch (DAOException e) {
                e.printStackTrace();
            }
            return lst;
        }

        @Override
        protected void onPostExecute(List<ContactCardModel> list) {
            super.onPostExecute(list);
            Methods.closeProgressDialog();

            // A null list means the query threw a DAOException. In that case, or when no rows
            // came back, the empty-state layout replaces the list.
            if (list != null && list.size() > 0) {
                // Adding to lstContacts updates what the adapter shows only while its mLstContacts
                // still references that list, which holds until a search publishes a filtered
                // list.
                lstContacts.addAll(list);
                mContactsAdapter.notifyDataSetChanged();
                emptyListLayout.setVisibility(View.GONE);
                lv_contacts.setVisibility(View.VISIBLE);
            } else {
                if (list == null || list.size() == 0) {
                    emptyListLayout.setVisibility(View.VISIBLE);
                    lv_contacts.setVisibility(View.GONE);
                }
            }
        }
    }
}
