/*
 * Shows the stored mail attachments of one service account in a list. When the view is created,
 * init sets up pull-to-refresh, builds the DAO over the shared database, reads SERVICE_ACCOUNT_ID
 * from the arguments and starts GetAttcAsyncTask with an empty parent id. The task queries
 * matching rows off the UI thread. Back on the UI thread it appends them to the fragment's list,
 * sorts them by name ignoring case and gives that list to a new AttachmentAdapter. The adapter
 * draws each row through a ViewHolder, choosing a cached thumbnail, a type icon, a letter badge or
 * a folder icon.
 */
package com.alsalix.android.Fragments.Mail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is its own item-click and context-menu listener. Its fields carry state shared
 * between init, the loading task and the adapter.
 */
public class AttachmentListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView lvAttachment;
    private MailAttachmentDAO mMailAttachmentDAO;
    /**
     * Owned by the fragment and passed by reference to the adapter, so the task's clear and addAll
     * act on the same list the adapter reads.
     */
    private ArrayList<MailAttachmentModel> mMailAttachmentModelList;
    private OperationQueueModel mOperationQueueModel;
    SwipeRefreshLayoutBottom srlb;
    /**
     * Taken from the arguments in init and used as the account filter value in every query.
     */
    private String mSERVICE_ACCOUNT_ID;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Seeded in init with a single empty-string entry, the same id passed for the first load.
     */
    private ArrayList<String> serviceFileIdList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_home_main, null);
        init(convertView);
        return convertView;
    }

    public void init(View view) {
        // Sets the host activity's title each time the view is built.
        getActivity().setTitle("Attachments");

        srlb = (SwipeRefreshLayoutBottom) view.findViewById(R.id.srl_bottom);
        srlb.setColorSchemeResources(R.color.colorPrimary);

        // The refresh callback only stops the spinner, so a swipe does not reload the list.
        srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlb.setRefreshing(false);
            }
        });

        lvAttachment = (ListView) view.findViewById(R.id.lv_mail_main);
        // The DAO shares the single database instance from DbHelper.getInstance instead of opening
        // its own.
        mMailAttachmentDAO = new MailAttachmentDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mMailAttachmentModelList = new ArrayList<>();
        mOperationQueueModel = new OperationQueueModel();
        serviceFileIdList = new ArrayList<>();
        serviceFileIdList.add("");
        // Requires an arguments Bundle; without one, getArguments returns null and this call
        // throws.
        mSERVICE_ACCOUNT_ID = getArguments().getString("SERVICE_ACCOUNT_ID");
        // The empty string is non-null, so onPreExecute takes the loading branch and the query
        // matches rows whose parent folder id is empty.
        populateMainFilesList("");
        registerForContextMenu(lvAttachment);
        lvAttachment.setOnCreateContextMenuListener(this);
        lvAttachment.setOnItemClickListener(this);
    }

    private void populateMainFilesList(String serviceParentFileId) {
        // An AsyncTask instance can run only once, so each load creates a new task.
        new GetAttcAsyncTask(serviceParentFileId).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class AttachmentAdapter extends BaseAdapter {
        private ArrayList<MailAttachmentModel> mList = new ArrayList<>();
        /**
         * One holder field is reused across getView calls; it is valid only for the row being
         * drawn in the current call.
         */
        private ViewHolder holder;
        private Context mContext;

        public AttachmentAdapter(Context context, ArrayList<MailAttachmentModel> list) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its child views are cached in a tag. Recycled rows reuse that tag.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.row_files_main, null);
                holder = new ViewHolder();
                holder.lblDocName = (TextView) convertView.findViewById(R.id.lblDocName);
                holder.imgDriveDocType = (CircleImageView) convertView.findViewById(R.id.imgDriveDocType);
                holder.imgDriveDocTypeFolder = (ImageView) convertView.findViewById(R.id.imgDriveDocTypeFolder);
                holder.lblDocContact = (TextView) convertView.findViewById(R.id.lblDocContact);
                holder.lblDocTime = (TextView) convertView.findViewById(R.id.lblDocTime);
                holder.txtDriveDocType = (TextView) convertView.findViewById(R.id.txtDriveDocType);
                holder.imgAccountType = (ImageView) convertView.findViewById(R.id.imgAccountType);
                holder.lblUploadStatus = (TextView) convertView.findViewById(R.id.lblUploadStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                holder.lblDocName.setText(mList.get(position).getName());
                holder.lblDocContact.setText(mList.get(position).getServiceUserName());
                holder.lblDocTime.setText(Methods.getFileSize(mList.get(position).getLength(), true));
            // File rows get a size and type art, while folder rows get a folder icon and an arrow
            // instead of a size.
            if(!mList.get(position).isHasFolder()) {

                // Clears any arrow left on a recycled folder row, because rows are reused across
                // both kinds.
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.lblDocTime.setClickable(false);
                holder.imgDriveDocTypeFolder.setVisibility(View.GONE);
                // The cached thumbnail is looked up by file id under the Thumbnails folder of the
                // saved-files path.
                File file = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/Thumbnails/" + mList.get(position).getFileId() + ".jpg");
                // A thumbnail is shown only when the URL is non-blank and the cached file exists.
                // Otherwise the branches below select by getFileType, which must then be non-null.
                if (mList.get(position).getThumbnailUrl() != null && mList.get(position).getThumbnailUrl().trim().length() > 0 && file.exists()) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/Thumbnails/" + mList.get(position).getFileId() + ".jpg");
                    holder.imgDriveDocType.setImageBitmap(bmp);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("doc")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_word);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("sheet")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_doc);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("ppt")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_ppt);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_pdf);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("audio")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    // Within audio, only the mp3 extension gets the music icon; every other audio
                    // extension gets the generic audio icon.
                    if ("mp3".equalsIgnoreCase(mList.get(position).getFileExt()))
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_music);
                    else
                        holder.imgDriveDocType.setImageResource(R.drawable.type_big_audio);
                } else if (mList.get(position).getFileType().equalsIgnoreCase("image")) {
                    holder.txtDriveDocType.setVisibility(View.GONE);
                    holder.imgDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setImageResource(R.drawable.type_big_image);
                } else if(mList.get(position).getFileExt() != null && mList.get(position).getFileExt().length() > 0) {
                    holder.txtDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setVisibility(View.GONE);
                    holder.txtDriveDocType.setText(mList.get(position).getFileExt().substring(0, 1).toUpperCase());
                    holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mList.get(position).getFileExt()));
                } else {
                    holder.txtDriveDocType.setVisibility(View.VISIBLE);
                    holder.imgDriveDocType.setVisibility(View.GONE);
                    holder.txtDriveDocType.setText(mList.get(position).getName().substring(0, 1).toUpperCase());
                    holder.txtDriveDocType.setBackground(Methods.setCircleColor(mContext, mList.get(position).getName()));
                }
            }
            else {
                holder.txtDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocType.setVisibility(View.GONE);
                holder.imgDriveDocTypeFolder.setVisibility(View.VISIBLE);
                holder.imgDriveDocTypeFolder.setImageResource(R.drawable.ic_files_folder_black);
                // Folder rows blank the size text and show a right arrow in that label instead.
                holder.lblDocTime.setText("");
                holder.lblDocTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_lightgrey_right, 0);
            }

            // The account-type icon is hidden on every row.
            holder.imgAccountType.setVisibility(View.GONE);

            return convertView;

        }
    }

    /**
     * Loads the attachments under one parent id. onPreExecute decides whether a query runs,
     * doInBackground runs it, and onPostExecute publishes the result to the list.
     */
    public class GetAttcAsyncTask extends AsyncTask<Void, Void, List<MailAttachmentModel>> {
        String service_ParentFileId;
        /**
         * Set only in onPreExecute and read on the background thread; the task guarantees
         * onPreExecute finishes before doInBackground starts.
         */
        boolean SPID_Available;
        boolean loadFailed;

        public GetAttcAsyncTask(String serviceParentFileId) {
            service_ParentFileId = serviceParentFileId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null parent id skips the query, so doInBackground returns null and onPostExecute
            // only closes the dialog. A non-null id clears the shared list first, so old rows
            // disappear before new ones arrive.
            if(service_ParentFileId != null) {
                SPID_Available = true;
                mMailAttachmentModelList.clear();
                Methods.showProgressDialog(getActivity(), true);
            }
            else
                Methods.longToast(getResources().getString(R.string.creating_folder), getActivity());
        }

        @Override
        protected List<MailAttachmentModel> doInBackground(Void... params) {
            List<MailAttachmentModel> attachmentModelList = null;

            String fetchCols = MailAttachmentDAO.SERVICEPARENTFOLDERID + "," + MailAttachmentDAO.DELETED + "," +
                    MailAttachmentDAO.SERVICE_ACCOUNTID + "," + MailAttachmentDAO.NAME + "," +
                    MailAttachmentDAO.SERVICE_USERNAME + "," + MailAttachmentDAO.LENGTH + "," +
                    MailAttachmentDAO.HASFOLDER + "," + MailAttachmentDAO.UPLOADSTATUS + "," +
                    MailAttachmentDAO.FILE_ID + "," + MailAttachmentDAO.THUMBNAILURL + "," +
                    MailAttachmentDAO.FILETYPE + "," + MailAttachmentDAO.FILEEXT + "," + MailAttachmentDAO.DOWNLOADCOUNT + "," +
                    MailAttachmentDAO.AVAILABLEONMOK + "," + MailAttachmentDAO.DELETED + "," +
                    MailAttachmentDAO.AVAILABLEONSERVICE + "," + MailAttachmentDAO.CHANGEID + "," +
                    MailAttachmentDAO.CANVIEW;

            if(SPID_Available) {
                // Matched positionally with fieldValues: parent id, deleted flag "0" and the
                // fragment's account id.
                String[] fieldNames = new String[]{MailAttachmentDAO.SERVICEPARENTFOLDERID, MailAttachmentDAO.DELETED, MailAttachmentDAO.SERVICE_ACCOUNTID};
                String[] fieldValues = new String[]{service_ParentFileId, "0", mSERVICE_ACCOUNT_ID};
                // The result is added to mMailAttachmentModelList in onPostExecute
                attachmentModelList = new ArrayList<>();
                try {
                    // The DAO orders rows newest-added first, but onPostExecute re-sorts them by
                    // name, so the screen shows name order. The result is cast to ArrayList.
                    attachmentModelList = (ArrayList<MailAttachmentModel>) mMailAttachmentDAO.customQuerySelector(fieldNames, fieldValues, null, null, MailAttachmentDAO.ADDEDON + " DESC ", fetchCols);
                } catch (DAOException e) {
                    e.printStackTrace();
                    // On failure the list stays empty rather than null, so onPostExecute still
                    // rebinds an empty list after the error toast.
                    loadFailed = true;
                }
            }
            return attachmentModelList;
        }

        @Override
        protected void onPostExecute(List<MailAttachmentModel> result) {
            super.onPostExecute(result);
            // Called on every completion, including the null-id path where no dialog was shown.
            Methods.closeProgressDialog();
            if (loadFailed) {
                Methods.longToast(getResources().getString(R.string.err_can_t_complete_action_at_this_moment), getActivity());
            }
            // Null only when no query ran; an empty or failed load still passes this check and
            // rebuilds the adapter.
            if (result != null) {
                mMailAttachmentModelList.addAll(result);

                // The comparator is declared over FileModel, so MailAttachmentModel must be a
                // FileModel subtype. Lower-casing makes ordering case-insensitive, so "beta" and
                // "Alpha" sort as "Alpha", "beta". Names must be non-null.
                Collections.sort(mMailAttachmentModelList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel v1, FileModel v2) {
                        return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
                    }
                });

                // A new adapter is built for each completed load and bound to the same shared
                // list.
                mAttachmentAdapter = new AttachmentAdapter(getActivity(), mMailAttachmentModelList);
                lvAttachment.setAdapter(mAttachmentAdapter);
                mAttachmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        public TextView lblDocName;
        private CircleImageView imgDriveDocType;
        private ImageView imgDriveDocTypeFolder;
        public TextView lblDocContact;
        public TextView lblDocTime;
        public TextView txtDriveDocType;
        private ImageView imgAccountType;
        public TextView lblUploadStatus;
    }
}
