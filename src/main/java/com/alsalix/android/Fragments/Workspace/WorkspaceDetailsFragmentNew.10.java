package com.alsalix.android.Fragments.Workspace;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.CustomViews.StickyHeaderAdapter;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is responsible to display the workspace chat/detail screen
 */

public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect,
        View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AdapterView.OnItemClickListener,
        RecyclerView.OnItemTouchListener {
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();
    private String workspaceID;
    private String fieldCols;
    private boolean hasBackgroundFetchItemStarted;

    SwipeRefreshLayout srl_ws_item;
    private int count;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;

    /**
     * An Inner class to show the workspace items with sticky date headers in RecyclerView.
     */
    public class StickyTestAdapter extends RecyclerView.Adapter<Holder> implements StickyHeaderAdapter<HeaderViewHolder> {
        private LayoutInflater mInflater;
        private List<WorkspaceItemModel> listWorkspaceItemDetails;
        private Context mContext;

        @Override
        public int getItemCount() {
            return listWorkspaceItemDetails == null ? 0 : listWorkspaceItemDetails.size();
        }

        /**
         * Items added on the same calendar day share one header id, so the sticky header groups
         * them by day. If the date cannot be parsed the id stays 0, and all such items fall under
         * one shared header.
         */
        @Override
        public long getHeaderId(int position) {
            long headerid = 0;
            try {
                headerid = Long.parseLong(Methods.getEpochDateworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
            } catch (ParseException e) {
            }
            return headerid;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.header, parent, false);
            return new HeaderViewHolder(view, mContext);
        }

        /**
         * Position 0 never counts as having a header here. A later row has one only when its day
         * differs from the row before it. Any exception, such as an index outside the list,
         * reports no header.
         */
        private boolean hasHeader(int position) {
            if (position != 0) {
                int index = position - 1;
                try {
                    if (getHeaderId(position) != getHeaderId(index)) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
            //showing header either date or today or yesterday
            com.alsalix.android.Utils.Log.i(TAG, "onBindHeaderViewHolder: listWorkspaceItemDetails::" + listWorkspaceItemDetails.get(0).getItemType());
            // The header text comes from the first item at this position. The log line above reads
            // index 0, so binding expects a non-empty list.
            viewholder.text.setText(Methods.getDispalyDateHeaderworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
        }

        // get selected text from view
        private String getSelectedText(EmojiconTextView tv) {
            // An unfocused view, or one with no selection, yields an empty string.
            String finalstring = "";
            int length = tv.getText().length();
            if (tv.isFocused()) {
                int selStart = tv.getSelectionStart();
                int selEnd = tv.getSelectionEnd();
                // The selection can run backwards, and both ends are -1 when nothing is selected.
                // Taking min/max and clamping at 0 keeps the range valid. For example, start 8 and
                // end 3 give subSequence(3, 8), and -1/-1 give (0, 0), which is "".
                int min = Math.max(0, Math.min(selStart, selEnd));
                int max = Math.max(0, Math.max(selStart, selEnd));

                finalstring = tv.getText().subSequence(min, max).toString().trim();
            }
            return finalstring;
        }

        private void shareIntent(String Text) {
            // An empty text shows a toast instead of opening the chooser. Text must not be null,
            // because equals is called on it.
            if (!Text.equals("")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Text);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            } else {
                Toast.makeText(getActivity(), "Empty message", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * A Inner class to  show the Header info in Welcome to workspace type.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView text, lblWlcWs, lblCreateWsDetails;
        private LinearLayout ll_welcome_to_workspace, ll_header_root;

        public HeaderViewHolder(View view, Context mContext) {
            super(view);
            text = (TextView) view.findViewById(R.id.text1);
            ll_header_root = (LinearLayout) view.findViewById(R.id.ll_header_root);
            ll_welcome_to_workspace = (LinearLayout) view.findViewById(R.id.ll_welcome_to_workspace);
            lblWlcWs = (TextView) view.findViewById(R.id.lblWlcWs);
            lblCreateWsDetails = (TextView) view.findViewById(R.id.lblCreateWsDetails);
            Methods.setFont(mContext, text, AlsalixValues.ROBOTO_MEDIUM);
        }

    }

    /**
     * An Inner class holding the views of one workspace item row in RecyclerView.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
            View.OnClickListener, MenuItem.OnMenuItemClickListener
    {
        int position, viewType;
        final View view1;
        Context mContext;
        private LinearLayout ll_welcome_to_workspace, ll_main, ll_ws_item_file,
                ll_ws_item_type_info, ll_item_row, ll_message, ll_sptr, ll_ws_item_image;
        private TextView tv_user_name, tv_ws_item_file_name, txtProfPic, tv_ws_item_file_size, tv_msg_date_time, lblWlcWs, lblCreateWsDetails, tv_ws_item_type_info;
        private ImageView iv_img;
        private ImageView iv_file_image;
        private CircleImageView imgProfPic;
        private EmojiconTextView tv_user_msg;

        public Holder(final View view, final Context context, int type) {
            super(view);
            view1 = view;
            mContext = context;
            view.setClickable(true);
            viewType = type;

            // The view type picks which child views exist. Types 1 and 2 get the long-press
            // context menu, while types 0 and 3 have their click and menu listeners cleared so
            // they stay inert.
            switch (type)
            {
                case 0:
                    ll_welcome_to_workspace = (LinearLayout) view.findViewById(R.id.ll_welcome_to_workspace);
                    lblWlcWs = (TextView) view.findViewById(R.id.lblWlcWs);
                    lblCreateWsDetails = (TextView) view.findViewById(R.id.lblCreateWsDetails);
                    Methods.setFont(mContext, tv_user_msg, AlsalixValues.ROBOTO_REGULAR);
                    view1.setOnClickListener(null);
                    view1.setOnClickListener(null);
                    view1.setOnCreateContextMenuListener(null);

                    break;
                case 1:
                    ll_main = (LinearLayout) view.findViewById(R.id.ll_main_workspace);
                    tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);

                    tv_msg_date_time = (TextView) view.findViewById(R.id.tv_msg_date_time);
                    tv_user_msg = (EmojiconTextView) view.findViewById(R.id.tv_user_msg);
                    txtProfPic = (TextView) view.findViewById(R.id.txtProfPic);

                    imgProfPic = (CircleImageView) view.findViewById(R.id.imgProfPic);

                    ll_ws_item_file = (LinearLayout) view.findViewById(R.id.ll_ws_item_file);
                    tv_ws_item_file_name = (TextView) view.findViewById(R.id.tv_ws_item_file_name);
                    tv_ws_item_file_size = (TextView) view.findViewById(R.id.tv_ws_item_file_size);

                    ll_item_row = (LinearLayout) view.findViewById(R.id.ll_item_row);
                    ll_ws_item_type_info = (LinearLayout) view.findViewById(R.id.ll_ws_item_type_info);
                    ll_ws_item_image = (LinearLayout) view.findViewById(R.id.ll_ws_item_image);
                    iv_img = (ImageView) view.findViewById(R.id.iv_img);

                    tv_user_msg.setUseSystemDefault(true);
                    iv_file_image = (ImageView) view.findViewById(R.id.iv_file_image);
                    ll_message = (LinearLayout) view.findViewById(R.id.ll_message);

                    ll_sptr = (LinearLayout) view.findViewById(R.id.ll_sptr);
                    // A long press opens the menu built in onCreateContextMenu.
                    view1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            view1.showContextMenu();
                            return false;
                        }
                    });
                    view1.setOnClickListener((View.OnClickListener) this);
                    view1.setOnCreateContextMenuListener(this);


                    break;

                case 2:
                    viewType = 2;
                    tv_ws_item_type_info = (TextView) view.findViewById(R.id.tv_ws_item_type_info);
                    view1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            view1.showContextMenu();
                            return false;
                        }
                    });
                    view1.setOnClickListener((View.OnClickListener) this);
                    view1.setOnCreateContextMenuListener(this);
                    break;
                case 3:
                    viewType = 3;
                    tv_ws_item_type_info = (TextView) view.findViewById(R.id.tv_ws_item_type_info);
                    view1.setOnClickListener(null);
                    view1.setOnClickListener(null);
                    view1.setOnCreateContextMenuListener(null);

                default:
                    break;
            }

        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            com.alsalix.android.Utils.Log.i(TAG, "OnLong onCreateContextMenu: ");
            // The menu item ids 1, 2 and 3 are passed straight to performContextOperation as the
            // operation code. Reordering or renumbering them changes which action runs.
            MenuItem myActionItem1 = menu.add(0, 1, 0, "Details");
            MenuItem myActionItem2 = menu.add(0, 2, 0, "Share");
            MenuItem myActionItem3 = menu.add(0, 3, 0, "Trash");

            myActionItem1.setOnMenuItemClickListener(this);//use setOnMenuItemClickListener
            myActionItem2.setOnMenuItemClickListener(this);
            myActionItem3.setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            com.alsalix.android.Utils.Log.i(TAG, "onMenuItemClick: index" + view1.getTag());
            com.alsalix.android.Utils.Log.i(TAG, "onMenuItemClick: id" + item.getItemId());
            // The row's tag must hold an Integer position set when the row is bound. A null tag
            // fails on unboxing, and a tag of any other type fails the cast.
            performContextOperation(item.getItemId(), (Integer) view1.getTag());
            // Returning true consumes the click, so no further menu handling runs.
            return true;
        }

        @Override
        public void onClick(View v) {

        }


    }

    /**
     * AsyncTask is responsible to get or fetch the message from db
     */
    private class GetPreviousItemsAsyncTask1 extends AsyncTask<Void, Void, Boolean> {
        /**
         * This flag is passed on to applyFilterToFetchedListUpdateUI once local items are found.
         */
        boolean islastSelection = false;
        /**
         * Date must be in format of Epoch time
         */
        private String addedOnDate;
        private boolean isApplyFilter;

        /**
         * The epoch string must be parseable by Long.parseLong. Otherwise the query is never run,
         * the exception is caught below, and only the existing list is re-applied.
         */
        public GetPreviousItemsAsyncTask1(String epochTime) {
            this.addedOnDate = epochTime;
        }

        public void setLastselection(boolean isLast) {
            this.islastSelection = isLast;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both flags are reset before every run so that a previous run's outcome cannot skip
            // or trigger the UI update in onPostExecute.
            hasBackgroundFetchItemStarted = false;
            isApplyFilter = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasDataFetched = false;
            try {
                ArrayList<WorkspaceItemModel> fetchedList;
                // The query filters on this workspace id and compares the ADDON column against
                // addedOnDate. It passes a descending order together with count, an ascending
                // order, and fieldCols as the columns to read.
                fetchedList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.customQuerySelectorWorkspacePreviousItemsNew(new String[]{
                                WorkspaceItemDAO.WSID}, new String[]{workspaceID},
                        WorkspaceItemDAO.ADDON,
                        Long.parseLong(addedOnDate), WorkspaceItemDAO.ADDON + " "
                                + "DESC " , count, WorkspaceItemDAO.ADDON + " "
                                + "ASC ", fieldCols);

                if (fetchedList.size() > 0) {

                    // This marks that local rows were found, so onPostExecute may stop the refresh
                    // indicator.
                    isApplyFilter = true;
                    // The list is appended to here, on the background thread, before onPostExecute
                    // runs on the main thread.
                    mCompleteWSItemList.addAll(fetchedList);
                }
                else
                {
                    // nothing stored locally, fetch the older items from the server
                    hasBackgroundFetchItemStarted = true;
                    fetchWorkspaceItemPullToRefresh(workspaceID, addedOnDate);
                }
            } catch (DAOException e) {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return hasDataFetched;
        }

        @Override
        protected void onPostExecute(Boolean hasItemFetched) {
            super.onPostExecute(hasItemFetched);
            // Runs on the main thread. The list is re-applied only when no server fetch was
            // started, even if the local query returned nothing.
            if (!hasBackgroundFetchItemStarted) {
                //update the list with the fetched items
                applyFilterToFetchedListUpdateUI(mCompleteWSItemList, islastSelection, false);
                if (isApplyFilter) {
                    if (srl_ws_item.isRefreshing()) {
                        // The indicator is stopped through post so the change runs on a later pass
                        // of the view's message queue.
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                srl_ws_item.setRefreshing(false);
                            }
                        });
                    }
                }
            }
        }
    }


}
