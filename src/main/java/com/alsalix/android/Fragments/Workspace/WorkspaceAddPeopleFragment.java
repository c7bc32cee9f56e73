/*
 * Lets the user collect people by email and then submits them for a workspace. ContactListLoader
 * fills lstContactList, which backs the filterable autocomplete. Tapping a suggestion stores it in
 * selection, and the add button copies its name, photo and contact card id onto the typed email.
 * The add button also rejects invalid or duplicate emails. mListPeople is shared with
 * WorkspaceAddPeopleAdapter, which removes rows from it in place. The Done item serializes that
 * list with only email and permission, stores it in preferences, runs WorkspaceAddAsyncTask and
 * lets its callback choose the next fragment.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceAddAsyncTask;
import com.alsalix.android.AsyncTaskLoader.ContactListLoader;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.CreatedBy1;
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
import java.util.ArrayList;
import java.util.List;

public class WorkspaceAddPeopleFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<CreatedBy>> {
    AutoCompleteTextView lblWSPeopleAutoComplete;
    ImageView imgAddToList;
    ListView lstPeople;
    TextView tv_header_ws_add_people;

    /**
     * People added so far. The same instance is handed to WorkspaceAddPeopleAdapter, so onClick
     * adds to it, the adapter's remove button deletes from it, and the Done handler serializes it.
     */
    private ArrayList<CreatedBy1> mListPeople;
    private WorkspaceAddPeopleAdapter mAddPeopleAdapter;

    View convertView;
    private static final String TAG = "wsAddPeopleFragment";
    /**
     * Last suggestion tapped. initialize and onClick reset it to a blank CreatedBy rather than
     * null, so onClick reads null fields and falls back to empty strings.
     */
    CreatedBy selection;

    private PreferenceHelper mPreferenceHelper;

    private List<ContactCardModel> listContacts;
    /**
     * Filled by onLoadFinished and passed to ContactsAdapter as both its shown list and its search
     * list. It is also the lock object shared with the filter thread.
     */
    private List<CreatedBy> lstContactList;
    private ContactsAdapter mContactsAdapter;
    private ContactCardDAO mContactCardDAO;
    /**
     * Key of the loader in the activity's loader manager. initLoader reuses an existing loader
     * under this id instead of creating a new one.
     */
    private static final int LOADER_ID = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        convertView = inflater.inflate(R.layout.fragment_workspace_addpeople, null);
        // Must run before the listener calls below, because it assigns the views they use.
        initialize(convertView);
        imgAddToList.setOnClickListener(this);
        // forceLoad asks the loader to start loading now. Its results reach onLoadFinished on the
        // main thread.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();


        lblWSPeopleAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This stays set until another suggestion is tapped or onClick clears the field.
                // Typing in the field does not clear it, so onClick copies these fields onto
                // whatever email is typed.
                selection = (CreatedBy) parent.getItemAtPosition(position);
                // Logged at error level even though this is normal flow.
                Log.e("Add", selection.getDisplayName());

            }
        });

        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Done item never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the lists before the adapters that wrap them and attaches both adapters before any
     * loader result can arrive.
     */
    public void initialize(View view) {
        tv_header_ws_add_people = (TextView) view.findViewById(R.id.tv_header_ws_add_people);
        lblWSPeopleAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.lblWSPeopleAutoComplete);
        imgAddToList = (ImageView) view.findViewById(R.id.imgAddToList);
        lstPeople = (ListView) view.findViewById(R.id.lstPeople);

        listContacts = new ArrayList<>();
        lstContactList = new ArrayList<>();

        mContactCardDAO = new ContactCardDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mPreferenceHelper = new PreferenceHelper(getActivity());

        // The title comes from the "WorkspaceName" preference, so it is empty or missing if that
        // key was never stored.
        getActivity().setTitle(mPreferenceHelper.getString("WorkspaceName"));

        // With a threshold of 1, suggestions appear after the first typed character.
        lblWSPeopleAutoComplete.setThreshold(1);
        mContactsAdapter = new ContactsAdapter(getActivity(), lstContactList);
        lblWSPeopleAutoComplete.setAdapter(mContactsAdapter);

        mListPeople = new ArrayList<>();
        mAddPeopleAdapter = new WorkspaceAddPeopleAdapter(getActivity(), mListPeople);
        lstPeople.setAdapter(mAddPeopleAdapter);

        // Blank starting selection, so adding an email typed without a suggestion gives empty
        // name, photo and id.
        selection = new CreatedBy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_one_item, menu);
        // The generic one-item menu is relabelled as Done with a check icon.
        menu.findItem(R.id.menu_one_option1).setTitle(getResources().getString(R.string.done)).setIcon(R.drawable.check_white);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the Done item this ends up true on every path, including the toast paths, so the
        // event is always consumed.
        boolean status = false;
        switch (item.getItemId()) {
            case R.id.menu_one_option1:

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before any toast or dialog appears.
                imm.hideSoftInputFromWindow(lblWSPeopleAutoComplete.getWindowToken(), 0);

                // With no network, only a toast is shown and nothing is stored or sent.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                    // An empty list gives a toast instead of starting the task.
                    if (mListPeople.size() > 0) {
                        Methods.showProgressDialog(getActivity(), false);

                        Gson gson = new Gson();
                        // Name, photo and contact id are nulled so Gson, which omits null fields
                        // by default, sends only email and permission. These are the same objects
                        // the list adapter shows, so the fields are restored after serializing.
                        String[][] saved = new String[mListPeople.size()][];
                        for (int i = 0; i < mListPeople.size(); i++) {
                            // Each row keeps name, photo URL and contact card id in that order.
                            // The restore loop reads them back by index 0, 1, 2. With two people,
                            // saved is a 2 by 3 table.
                            saved[i] = new String[]{mListPeople.get(i).getDisplayName(), mListPeople.get(i).getPhotoUrl(), mListPeople.get(i).getContactCardId()};
                            mListPeople.get(i).setDisplayName(null);
                            mListPeople.get(i).setPhotoUrl(null);
                            mListPeople.get(i).setContactCardId(null);
                        }

                        // One JSON object per person, holding only the fields still non-null,
                        // which are email and permission.
                        String user_list = gson.toJson(mListPeople);

                        // Restores the fields so the visible rows keep their avatars and the later
                        // isValid and duplicate checks still work.
                        for (int i = 0; i < mListPeople.size(); i++) {
                            mListPeople.get(i).setDisplayName(saved[i][0]);
                            mListPeople.get(i).setPhotoUrl(saved[i][1]);
                            mListPeople.get(i).setContactCardId(saved[i][2]);
                        }

                        // The serialized list is handed on through preferences under
                        // "WorkspaceUsersList", not through the task constructor, so it must be
                        // written before the task runs.
                        mPreferenceHelper.addString("WorkspaceUsersList", user_list);

                        // The task reports an int through FragmentCallback, and changeFragment
                        // turns it into the next screen.
                        WorkspaceAddAsyncTask workspaceAddAsyncTask = new WorkspaceAddAsyncTask(getActivity(), new FragmentCallback() {
                            @Override
                            public void onTaskDone(int countLength) {
                                changeFragment(countLength);
                            }
                        });
                        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
                        // instead of queuing behind them on the default serial executor.
                        workspaceAddAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_add_atleast_one_user_to_create_workspace), getActivity());
                    }
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());

                }
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * A code of 0 goes back to CreateWorkspaceFragment. Any other value, negative included, goes
     * to WorkspacesFragment. Both replace the content of R.id.container.
     */
    public void changeFragment(int taskFlag) {
        if (taskFlag == 0) {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new CreateWorkspaceFragment(), true, 0, null, null);
        } else {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspacesFragment(), true, 0, null, null);
        }
    }

    // Interfaces


    public interface FragmentCallback {
        void onTaskDone(int returnCode);
    }

    //----Loader manager----------

    @Override
    public Loader<List<CreatedBy>> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader: ");

        // A new loader is built only when the activity's manager has none under LOADER_ID.
        return new ContactListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<CreatedBy>> loader, List<CreatedBy> data) {
        Log.d(TAG, "onLoadFinished: ");
        // Results replace the earlier contents, so a second delivery to the same view does not
        // duplicate entries. The filter reads this list under the same lock.
        synchronized (lstContactList) {
            lstContactList.clear();
            lstContactList.addAll(data);
        }
        // Called after the lock is released. If a filter has already replaced the adapter's shown
        // list with a filtered copy, new contacts only show after the next filter pass.
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<CreatedBy>> loader) {
        Log.d(TAG, "onLoaderReset: ");
        // After a reset the field has no adapter, and only initialize sets one again.
        lblWSPeopleAutoComplete.setAdapter(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAddToList:
                // Empty defaults apply when no suggestion was tapped or a field of it is null.
                String PhotoUrl = "", DisplayName = "", ContactId = "";

                if (selection != null) {
                    if (selection.getPhotoUrl() != null) {
                        PhotoUrl = selection.getPhotoUrl().trim();
                    }

                    if (selection.getDisplayName() != null) {
                        DisplayName = selection.getDisplayName().trim();
                    }
                    if (selection.getContactCardId() != null) {
                        ContactId = selection.getContactCardId().trim();
                    }
                }

                // The text is not trimmed, so the validity and duplicate checks see it exactly as
                // typed.
                String emailId = lblWSPeopleAutoComplete.getText().toString();
                boolean status = false;

                if (Methods.isValidEmail(emailId)) {

                    for (int i = 0; i < mListPeople.size(); i++) {
                        if (mListPeople.get(i).getEmailId().equals(emailId)) {
                            status = true;
                        }
                    }

                    if (!status) {
                        CreatedBy1 model = new CreatedBy1();
                        model.setEmailId(emailId);
                        model.setPhotoUrl(PhotoUrl);
                        model.setDisplayName(DisplayName);
                        model.setContactCardId(ContactId);
                        // Every person added here gets the "WRITE" permission.
                        model.setPermission("WRITE");

                        mListPeople.add(model);
                        mAddPeopleAdapter.notifyDataSetChanged();
                        // The field and the last tapped suggestion are both cleared.
                        lblWSPeopleAutoComplete.setText("");
                        selection = new CreatedBy();

                    } else {
                        // For a duplicate, the field and selection are cleared and nothing is
                        // added.
                        Methods.longToast(getResources().getString(R.string.err_email_id_already_exist), getActivity());
                        lblWSPeopleAutoComplete.setText("");
                        selection = new CreatedBy();
                    }
                } else {
                    // For an invalid email, the field and selection are kept, so the user can
                    // correct the text.
                    Methods.longToast(getResources().getString(R.string.err_email_id_is_not_valid), getActivity());
                }
                break;
        }
    }

    //-------------------------Local Class--------------------------
    public static class WorkspaceAddPeopleAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<CreatedBy1> mListPeople;
        private LayoutInflater layoutinflater;
        /**
         * Shared across calls and overwritten by every getView, so it only holds the row being
         * bound.
         */
        private ViewHolder holder;
        DisplayImageOptions options;


        public WorkspaceAddPeopleAdapter(Context context, ArrayList<CreatedBy1> listPeople) {
            this.mContext = context;
            mListPeople = new ArrayList<>();
            // Keeps the caller's reference, so removals here change the fragment's mListPeople
            // directly.
            mListPeople = listPeople;

            //Imageloader
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_person).showImageForEmptyUri(R.drawable.ic_person).showImageOnFail(R.drawable.ic_person).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        }

        @Override
        public int getCount() {
            return this.mListPeople.size();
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

            layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh holder is replaced by the tag when a view is recycled, so only new views
            // keep this one.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutinflater.inflate(R.layout.row_add_people, null);

                holder.lblNewGroupContactName = (TextView) convertView.findViewById(R.id.lblNewGroupContactName);
                holder.imgNewGroupContactPicAdded = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPicAdded);
                holder.imgNewGroupContactPic = (ImageView) convertView.findViewById(R.id.imgNewGroupContactPic);
                holder.tv_txt_profile_pic = (TextView) convertView.findViewById(R.id.tv_txt_profile_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);

                holder.imgNewGroupContactPicAdded.setFocusable(true);
                holder.imgNewGroupContactPicAdded.setFocusableInTouchMode(true);
                holder.lblNewGroupContactName.setTypeface(null, Typeface.NORMAL);

                holder.imgNewGroupContactPicAdded.setImageResource(R.drawable.ic_remove);
                // The listener is set again on every bind, so a recycled row removes its current
                // position. notifyDataSetChanged then rebinds the rows after it with shifted
                // positions.
                holder.imgNewGroupContactPicAdded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mListPeople.remove(position);
                        notifyDataSetChanged();
                    }
                });


                // The photo path needs a non-blank URL and a non-null contact card id. A person
                // added by typing has an empty URL and gets the letter badge.
                if ((mListPeople.get(position).getPhotoUrl() != null) && (mListPeople.get(position).getPhotoUrl().trim().length() > 0) && mListPeople.get(position).getContactCardId() != null) {

                    // Looks for a local thumbnail named after the contact card id plus ".jpg".
                    // decodeFile returns null when it is missing, and the image is then fetched
                    // from the URL.
                    Bitmap bmp = BitmapFactory.decodeFile(AlsalixValues.CommonValues.FULLPATH_THUMBNAILS_CONTACT + File.separator + mListPeople.get(position).getContactCardId() + ".jpg");


                    holder.imgNewGroupContactPic.setVisibility(View.VISIBLE);
                    holder.tv_txt_profile_pic.setVisibility(View.GONE);
                    if (bmp != null) {
                        holder.imgNewGroupContactPic.setImageBitmap(bmp);

                        holder.imgNewGroupContactPic.setBackground(null);

                    } else {
                        ImageLoader.getInstance().displayImage(mListPeople.get(position).getPhotoUrl(), holder.imgNewGroupContactPic, options, new SimpleImageLoadingListener() {
                            private boolean cacheFound;

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Check whether memory cache contains current image
                                List<String> keys = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
                                // Recorded at start so onLoadingComplete knows whether the image
                                // came from memory or disk cache rather than the network.
                                cacheFound = !keys.isEmpty();
                                if (!cacheFound) {
                                    // If memory cache doesn't contain current image than check disc cache
                                    File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                                    if (file != null) {
                                        cacheFound = file.exists();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (cacheFound) {
                                    // If image was memory or disc cached than display immediately
                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                                    }
                                    // Only cached images are displayed again, through the loader
                                    // with default options.
                                    ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                                }
                            }
                        });
                    }
                } else {
                    // No usable photo, so the image view is hidden in favour of the letter badge.
                    holder.imgNewGroupContactPic.setVisibility(View.GONE);
                    holder.tv_txt_profile_pic.setVisibility(View.VISIBLE);

                    // An empty display name skips this step, so the badge keeps whatever text and
                    // background it already had.
                    if (mListPeople.get(position).getDisplayName().trim().length() > 0) {
                        // For " anna ", trimming gives "anna" and the badge shows "A". Its
                        // background colour comes from the trimmed name.
                        holder.tv_txt_profile_pic.setText(mListPeople.get(position).getDisplayName().trim().substring(0, 1).toUpperCase());
                        holder.tv_txt_profile_pic.setBackground(Methods.setCircleColor(mContext, mListPeople.get(position).getDisplayName().trim()));
                    }

                }

                // The row label shows the email, not the display name.
                holder.lblNewGroupContactName.setText(mListPeople.get(position).getEmailId());


            } catch (Exception e) {
                // Any failure while binding is only printed, and the partly bound row is still
                // returned.
                e.printStackTrace();
            }

            return convertView;
        }


        private class ViewHolder {
            private TextView lblNewGroupContactName;
            private ImageView imgNewGroupContactPicAdded;
            private ImageView imgNewGroupContactPic;

            private TextView tv_txt_profile_pic;


        }
    }


    /**
     * Backs the autocomplete. mContactList is what is currently shown, and mSearchList is the full
     * list that the filter matches against.
     */
    public static class ContactsAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        private List<CreatedBy> mContactList;
        private List<CreatedBy> mSearchList;

        private Holder holder;
        DisplayImageOptions options;


        public ContactsAdapter(Context c, List<CreatedBy> lstContactList) {
            mContext = c;

            mContactList = new ArrayList<>();
            // Starts as the fragment's lstContactList itself, so before any filtering, loader
            // updates show up here directly.
            mContactList = lstContactList;

            mSearchList = new ArrayList<>();
            // Also the fragment's list, so it always reflects the latest loader results.
            mSearchList = lstContactList;

            //Imageloader
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_person).showImageForEmptyUri(R.drawable.ic_person).showImageOnFail(R.drawable.ic_person).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();


        }

        @Override
        public int getCount() {
            // Counts the shown list, which after filtering is the filtered copy.
            return mContactList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a CreatedBy, which the fragment's onItemClick casts and stores as selection.
            return mContactList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_spinner_control, null);
                holder = new Holder();
                holder.txtId = (TextView) convertView.findViewById(R.id.txtId);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtEmail = (TextView) convertView.findViewById(R.id.txtEmail);
                holder.tv_txt_profile_pic = (TextView) convertView.findViewById(R.id.tv_txt_profile_pic);
                holder.iv_contact_card_photo = (CircleImageView) convertView.findViewById(R.id.iv_contact_card_photo);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            holder.txtName.setText(mContactList.get(position).getDisplayName());
            holder.txtEmail.setText(mContactList.get(position).getEmailId());
            // Only the URL is checked here, unlike the chosen-people adapter, which also requires
            // a contact card id.
            if ((mContactList.get(position).getPhotoUrl() != null) && (mContactList.get(position).getPhotoUrl().trim().length() > 0)) {

                Bitmap bmp = BitmapFactory.decodeFile(AlsalixValues.CommonValues.FULLPATH_THUMBNAILS_CONTACT + File.separator + mContactList.get(position).getContactCardId() + ".jpg");


                holder.iv_contact_card_photo.setVisibility(View.VISIBLE);
                holder.tv_txt_profile_pic.setVisibility(View.GONE);
                if (bmp != null) {
                    holder.iv_contact_card_photo.setImageBitmap(bmp);

                    holder.iv_contact_card_photo.setBackground(null);
                } else {
                    ImageLoader.getInstance().displayImage(mContactList.get(position).getPhotoUrl(), holder.iv_contact_card_photo, options, new SimpleImageLoadingListener() {
                        private boolean cacheFound;

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Check whether memory cache contains current image
                            List<String> keys = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
                            cacheFound = !keys.isEmpty();
                            if (!cacheFound) {
                                // If memory cache doesn't contain current image than check disc cache
                                File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                                if (file != null) {
                                    cacheFound = file.exists();
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (cacheFound) {
                                // If image was memory or disc cached than display immediately
                                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                                }
                                ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                            }
                        }
                    });
                }
            } else {
                holder.iv_contact_card_photo.setVisibility(View.GONE);
                holder.tv_txt_profile_pic.setVisibility(View.VISIBLE);

                // Same letter-badge rule as the chosen-people rows. An empty name leaves the badge
                // as it was.
                if (mContactList.get(position).getDisplayName().trim().length() > 0) {
                    holder.tv_txt_profile_pic.setText(mContactList.get(position).getDisplayName().trim().substring(0, 1).toUpperCase());
                    holder.tv_txt_profile_pic.setBackground(Methods.setCircleColor(mContext, mContactList.get(position).getDisplayName().trim()));
                }

            }


            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each call. It has no state of its own and works on the
            // adapter's fields.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty result is published too, so when nothing matches, the shown list
                    // becomes empty.
                    if (results != null && results.values != null) {
                        // The shown list becomes the results list itself, with no copy made.
                        // Filtering with blank text makes it mSearchList again.
                        mContactList = (List<CreatedBy>) results.values;
                        notifyDataSetChanged();

                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence charText) {


                    FilterResults filterResults = new FilterResults();
                    List<CreatedBy> filterList = new ArrayList<>();

                    // Blank or whitespace-only text returns the whole contact list. For example, "
                    // " shows every contact.
                    if (charText != null && charText.toString().trim().length() > 0) {
                        // performFiltering runs off the main thread, so this holds the same lock
                        // as onLoadFinished while it reads the list.
                        synchronized (mSearchList) {
                            for (CreatedBy mBy : mSearchList) {


                                if (mBy.getEmailId().toLowerCase().contains(charText.toString().toLowerCase())) {
                                    filterList.add(mBy);
                                }
                            }
                        }
                        filterResults.count = filterList.size();
                        filterResults.values = filterList;


                    } else {
                        filterResults.count = mSearchList.size();
                        // The unfiltered branch returns mSearchList itself and reads its size
                        // without taking the lock.
                        filterResults.values = mSearchList;
                    }
                    return filterResults;
                }
            };
        }


        public class Holder {
            TextView txtId, txtName, txtEmail, tv_txt_profile_pic;
            CircleImageView iv_contact_card_photo;
        }


    }
}
