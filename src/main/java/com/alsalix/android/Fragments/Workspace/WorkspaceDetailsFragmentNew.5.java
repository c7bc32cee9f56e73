package com.alsalix.android.Fragments.Workspace;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.CustomViews.StickyHeaderDecoration;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {

    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();
    private PreferenceHelper mPreferenceHelper;
    private ArrayList<WorkspaceItemModel> mDisplayWSItemList;
    private ArrayList<WorkspaceItemModel> mCompleteWSItemList;
    private String workspaceID, fieldCols, mWorkspaceItemId;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private StickyTestAdapter mWorkspaceItemAdapter;
    private RecyclerView lstWorkspaceDetails;
    private StickyHeaderDecoration decor;
    private int count, offset, defaultItemSelectedPosition = -1;
    private String mFromActivity = "";
    private int unReadCount = 0;
    private String fetchLastAddedOn;

    SwipeRefreshLayout srl_ws_item;

    boolean isFirstVisit;

    private void fetchUnseenElementsFromDBTemp() {
        try {
            String[] fieldNames = {
                    WorkspaceItemDAO.WSID
            };
            String[] fieldValues = {
                    workspaceID
            };
            if (mFromActivity != null && mFromActivity.equals("SearchActivity") && mWorkspaceItemId != null) {
                mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.workspaceItemSelectWithSelection(fieldCols, workspaceID, mWorkspaceItemId, WorkspaceItemDAO.ADDON + " DESC ", 20, offset);
                if(mCompleteWSItemList.size() == 0) {
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            100000, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                    fetchLastAddedOn = mCompleteWSItemList.get(mCompleteWSItemList.size() - 1).getAddedOn();
                }
            } else {
                if (unReadCount != 0 && count <= unReadCount) {
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            unReadCount + 20, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                } else {
                    mCompleteWSItemList = (ArrayList<WorkspaceItemModel>) mWorkspaceItemDAO.newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(fieldNames, fieldValues, WorkspaceItemDAO.ADDON + " DESC ",
                            count, offset, WorkspaceItemDAO.ADDON + " ASC ", fieldCols);
                }
            }

        } catch (DAOException E) {
            E.printStackTrace();
        }
    }

    public void fetchWorkspaceItemPullToRefreshWithSearchedItem(final String wsItemId, String veryFirstLocalDbItemAddedOn) {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                srl_ws_item.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_ws_item.setRefreshing(true);
                    }
                });
                RequestBody formBody = new FormBody.Builder()
                        .add(AlsalixValues.Web.GetSearchedWorkspaceItems.WS_ITEM_ID, wsItemId)
                        .add(AlsalixValues.Web.GetSearchedWorkspaceItems.VERY_FIRST_LOCAL_DB_ITEM_ADDEDON, Methods.getDate(Long.parseLong(veryFirstLocalDbItemAddedOn), "dd/MM/yyyy HH:mm:ss.SSS"))
                        .build();
                Request request = new Request.Builder()
                        .url(AlsalixValues.Web.GetSearchedWorkspaceItems.SERVICE_URL)
                        .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .post(formBody)
                        .build();

                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                if (srl_ws_item.isRefreshing()) {
                                    srl_ws_item.setRefreshing(false);
                                }
                            }
                        });
                        com.alsalix.android.Utils.Log.d(TAG, "okhttp: error " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        fetchLastAddedOn = null;
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        final ArrayList<WorkspaceItemModel> workspaceItemModels;
                        workspaceItemModels = new Gson().fromJson(response.body().charStream(), new TypeToken<List<WorkspaceItemModel>>() {
                        }.getType());

                        if(workspaceItemModels != null && workspaceItemModels.size() > 0) {
                            //the following should run on worker thread
                            SyncFlowMethods.saveWorkspaceItemsToDBMultiInsert(workspaceItemModels, workspaceID);

                            mCompleteWSItemList.addAll(workspaceItemModels);
                            lstWorkspaceDetails.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyFilterToFetchedListUpdateUI(mCompleteWSItemList, false, false);
                                    for (int i = 0; i < mCompleteWSItemList.size(); i++) {
                                        if (mCompleteWSItemList.get(i).getWsItemId().equals(wsItemId)) {
                                            defaultItemSelectedPosition = i;
                                            break;
                                        }
                                    }
                                    com.alsalix.android.Utils.Log.d(TAG, "fetchUnseenElementsFromDBTemp: io " + defaultItemSelectedPosition);
                                    if (defaultItemSelectedPosition != -1) {
                                        ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(defaultItemSelectedPosition, 200);
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.longToast("Search item not found.", getActivity());
                                }
                            });
                        }
                        srl_ws_item.post(new Runnable() {
                            @Override
                            public void run() {
                                if (srl_ws_item.isRefreshing()) {
                                    srl_ws_item.setRefreshing(false);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fetchLastAddedOn = null;
                if (srl_ws_item.isRefreshing()) {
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

    private void setListOrDisplayLoader() {
        if (mCompleteWSItemList.size() > 0) {
            if (isFirstVisit) {
                applyFilterToFetchedListUpdateUI(mCompleteWSItemList, isFirstVisit, true);
                if (mFromActivity.equals("SearchActivity")) {
                    if (mDisplayWSItemList.size() > 0) {

                        if (fetchLastAddedOn == null) {
                            for (int i = 0; i < mDisplayWSItemList.size(); i++) {
                                if (mDisplayWSItemList.get(i).getWsItemId().equals(mWorkspaceItemId)) {
                                    defaultItemSelectedPosition = i;
                                    break;
                                }
                            }
                            com.alsalix.android.Utils.Log.d(TAG, "fetchUnseenElementsFromDBTemp: io " + defaultItemSelectedPosition);
                            if (defaultItemSelectedPosition != -1) {
                                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(defaultItemSelectedPosition, 200);
                            }
                        } else {
                            fetchWorkspaceItemPullToRefreshWithSearchedItem(mWorkspaceItemId, fetchLastAddedOn);
                        }
                    }
                }
            } else {
                setListAdapter();
            }
        } else {
            srl_ws_item.post(new Runnable() {
                @Override
                public void run() {
                    srl_ws_item.setRefreshing(true);
                    SyncFlowMethods.fetchWorkspaceItemWithVolley(App.getApp(), workspaceID, true);
                }
            });
        }
    }

    private void applyFilterToFetchedListUpdateUI(ArrayList<WorkspaceItemModel> mFullListReceived, boolean selectlastmsg, boolean setUnreadTag) {
        int preCount = 0;
        if (mWorkspaceItemAdapter != null) {
            preCount = mWorkspaceItemAdapter.getItemCount();
        }
        applyFilterToList(mFullListReceived);
        int selectionPosition = getSelectionPostion(preCount);
        int unreadPosition = -1;
        if (setUnreadTag && unReadCount > 0) {
            for (int i = 0; i < mDisplayWSItemList.size(); i++) {
                if (mDisplayWSItemList.get(i).getReceiverStatus() != null && mDisplayWSItemList.get(i).getReceiverStatus().equalsIgnoreCase(AlsalixValues.Commons.STATUS_DELIVERED) && mDisplayWSItemList.get(i).getGetByChange() == 1) {
                    unreadPosition = i;
                    break;
                }
            }
            if (unreadPosition > -1) {
                WorkspaceItemModel unReadTagModel = new WorkspaceItemModel();
                unReadTagModel.setItemType("Unread");
                unReadTagModel.setAddedOn(mDisplayWSItemList.get(unreadPosition).getAddedOn());
                mDisplayWSItemList.add(unreadPosition, unReadTagModel);
            }
        }
        LinearLayoutManager manager = null;
        float topOffset = 0;
        if (!selectlastmsg) {
            try {
                manager = (LinearLayoutManager) lstWorkspaceDetails.getLayoutManager();
                int firstItem = manager.findFirstVisibleItemPosition();
                topOffset = manager.findViewByPosition(firstItem).getTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (setUnreadTag && selectlastmsg) {
            if (unReadCount > 0) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(unreadPosition + 1, 500);
            } else {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(mDisplayWSItemList.size() - 1, 0);
            }
        } else {
            if (setUnreadTag) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(unreadPosition + 1, 500);
            } else if (selectlastmsg) {
                ((LinearLayoutManager) lstWorkspaceDetails.getLayoutManager()).scrollToPositionWithOffset(mDisplayWSItemList.size() - 1, 0);
            } else {
                manager.scrollToPositionWithOffset(selectionPosition, (int) topOffset + 20);
            }
        }
    }

    private void applyFilterToList(ArrayList<WorkspaceItemModel> mFullListReceived) {
        mDisplayWSItemList.clear();
        String fileTypesOff = mPreferenceHelper.getString("wsFileTypeDisabled");
        Collections.sort(mFullListReceived, new Comparator<WorkspaceItemModel>() {
            @Override
            public int compare(WorkspaceItemModel o1, WorkspaceItemModel o2) {
                return o1.getAddedOn().compareTo(o2.getAddedOn());
            }
        });
        if (fileTypesOff != null && fileTypesOff.trim().length() != 0) {
            if (fileTypesOff.contains("Message") || fileTypesOff.contains("URL") || fileTypesOff.contains("Emails")) {
                fileTypesOff = fileTypesOff.trim().replace("URL", "Url").trim().replace("Emails", "Mail");
                String compareFileType = fileTypesOff.replaceAll(",", "|");
                for (int i = 0; i < mFullListReceived.size(); i++) {
                    if (mFullListReceived.get(i).getItemType().matches(compareFileType) && mFullListReceived.get(i).getItemType().trim().length() > 0) {
                        mDisplayWSItemList.add(mFullListReceived.get(i));
                    }
                }
            }
            if (fileTypesOff.toLowerCase().contains("pdf") || fileTypesOff.toLowerCase().contains("word") || fileTypesOff.toLowerCase().contains("powerpoint") || fileTypesOff.toLowerCase().contains("images") || fileTypesOff.toLowerCase().contains("excel") || fileTypesOff.toLowerCase().contains("audio") || fileTypesOff.toLowerCase().contains("video")) {
                fileTypesOff = fileTypesOff.trim().replace("PDF", "pdf").trim().replace("Word", "doc").trim().replace("Powerpoint", "ppt").trim().replace("Images", "image").trim().replace("Excel", "sheet").trim().replace("Audio", "audio").trim().replace("Video", "video");
                String compareFileType = fileTypesOff.replaceAll(",", "|");
                if (mFullListReceived != null) {
                    for (int i = 0; i < mFullListReceived.size(); i++) {
                        if (mFullListReceived.get(i).getFileType().matches(compareFileType) && mFullListReceived.get(i).getFileType().trim().length() > 0) {
                            mDisplayWSItemList.add(mFullListReceived.get(i));
                        }
                    }
                }
            }
        } else {
            mDisplayWSItemList.addAll(mFullListReceived);
        }
        if (fileTypesOff != null && fileTypesOff.toLowerCase().contains("other")) {
            for (int i = 0; i < mFullListReceived.size(); i++) {
                if (mFullListReceived.get(i).getFileType() != null && mFullListReceived.get(i).getFileType().trim().length() > 0) {
                    if (!mFullListReceived.get(i).getItemType().equalsIgnoreCase("Message") && !mFullListReceived.get(i).getItemType().equalsIgnoreCase("URL") && !mFullListReceived.get(i).getItemType().equalsIgnoreCase("Emails")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("pdf") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("doc")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("audio") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("image")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("sheet") && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("pdf")
                            && !mFullListReceived.get(i).getFileType().equalsIgnoreCase("video"))
                        mDisplayWSItemList.add(mFullListReceived.get(i));
                }
            }
        }
        if (mDisplayWSItemList.size() > 0) {
            Collections.sort(mDisplayWSItemList, new Comparator<WorkspaceItemModel>() {
                @Override
                public int compare(WorkspaceItemModel o1, WorkspaceItemModel o2) {
                    return o1.getAddedOn().compareTo(o2.getAddedOn());
                }
            });
        }


    }

    private int getSelectionPostion(int preCount) {
        int selection = -1;
        if (mWorkspaceItemAdapter != null && mWorkspaceItemAdapter.getItemCount() > 0) {
            int previouscount = preCount;
            int currentCount = mDisplayWSItemList.size();
            if (currentCount - previouscount > 0) {
                selection = (currentCount - previouscount);
            } else {
                selection = 0;
            }
        }
        return selection;
    }

    private void setListToAdapter(boolean selectlastmsg) {
        try {
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListAdapter() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWorkspaceItemAdapter == null) {
                    mWorkspaceItemAdapter = new StickyTestAdapter(getActivity(), mDisplayWSItemList);
                    decor = new StickyHeaderDecoration(mWorkspaceItemAdapter);
                    lstWorkspaceDetails.setAdapter(mWorkspaceItemAdapter);
                    lstWorkspaceDetails.addItemDecoration(decor);
                    if (defaultItemSelectedPosition != -1) {
                        lstWorkspaceDetails.getLayoutManager().scrollToPosition(defaultItemSelectedPosition);
                    }
                } else {
                    if (lstWorkspaceDetails.getAdapter() != null) {
                        mWorkspaceItemAdapter.refresh(mDisplayWSItemList);
                    } else {
                        mWorkspaceItemAdapter.setList(mDisplayWSItemList);
                        lstWorkspaceDetails.setAdapter(mWorkspaceItemAdapter);
                        lstWorkspaceDetails.addItemDecoration(decor);
                    }
                }
            }
        });
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        fragmentTransactionFragmentchild(R.id.fl_emotions, 1, EmojiconsFragment.newInstance(useSystemDefault), false, 0, null, "wsEmoji");
    }
}
