/*
 * Builds the pages of the bottom pager for one card, each a HomeMainBottomFragment whose arguments
 * come from the card's related items. The items are read from the database through CardDAO. The
 * page count follows the length of the view list given to the constructor. On each call, getItem
 * looks the card up by its id, copies its related items into mModelList and fills a Bundle from
 * the entry at the requested position. It also adds a sender value taken from the card's stored
 * JSON response.
 */
package com.alsalix.android.Adapter.Home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Home.HomeMainBottomFragment;
import com.alsalix.android.Model.CardModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomIndicatorFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Only its length and nullness are read, in getCount and as a bound of the copy loop; its
     * entries are never used.
     */
    private ArrayList<Integer> mListCardBottomDetails;
    private Context mContext;
    /**
     * Null, or "0" compared ignoring case, means no card: getItem then returns a fragment without
     * arguments.
     */
    private String mCardId;
    private CardDAO mCardDAO;
    private CardModel mCardModel;
    /**
     * Only assigned here and appended to in getItem, so each call adds the card's items again
     * after the earlier copies, and index position still reaches the first copy's entries.
     */
    private ArrayList<CardModel.RelatedItem> mModelList;
    private CardModel.RelatedItem mRelatedItemModel;
    private ArrayList<CardModel.RelatedItem> mRelatedItemList;
    private static final String TAG = "BottomIndicatorFragment";
    private String mDummyCardType;

    public BottomIndicatorFragmentAdapter(FragmentManager fm, ArrayList<Integer> viewList, Context context, String cardId, String dummyCardType) {
        super(fm);
        mListCardBottomDetails = viewList;
        mModelList=new ArrayList<>();
        mContext=context;
        mCardId=cardId;
        mDummyCardType=dummyCardType;

    }

    @Override
    public Fragment getItem(int position) {
        HomeMainBottomFragment myFragment = null;
        try {
            // A new DAO is built on every page request from the shared database helper; a
            // DAOException here or in the lookup leaves myFragment null, and it is replaced by an
            // empty fragment at the end.
            mCardDAO = new CardDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
            Log.d(TAG, "getItem: "+
                    "mCardId"+mCardId);
            if (mCardId!=null && !mCardId.equalsIgnoreCase("0")) {
                // A null result skips the copy loop, so nothing is added to mModelList on this
                // call.
                mCardModel = mCardDAO.findFirstByField(CardDAO.CARD_ID, mCardId);
                myFragment = new HomeMainBottomFragment();
                Bundle data = new Bundle();
                // The page index goes into the bundle, but the bundle reaches the fragment only
                // inside the branch below.
                data.putInt("current_page", position);
                if (mListCardBottomDetails != null && mCardModel!=null) {
                    // Related items are read at the same index as the view list; pages beyond the
                    // card's related items are skipped.
                    for (int i = 0; i < mListCardBottomDetails.size() && i < mCardModel.getLstRelatedItem().size(); i++) {
                        // Each related item is copied field by field into a new inner-class
                        // instance; null entries are skipped and add nothing to mModelList.
                        CardModel.RelatedItem relatedItemModel = mCardModel.new RelatedItem();
                        if(mCardModel.getLstRelatedItem().get(i)!=null){
                            CardModel.RelatedItem  LstRelatedItem=(CardModel.RelatedItem)mCardModel.getLstRelatedItem().get(i);
                                relatedItemModel.setTitle(LstRelatedItem.getTitle());
                                relatedItemModel.setSnippet(LstRelatedItem.getSnippet());
                                relatedItemModel.setItemDate(LstRelatedItem.getItemDate());
                                relatedItemModel.setItemType(LstRelatedItem.getItemType());
                                relatedItemModel.setFileType(LstRelatedItem.getFileType());
                                relatedItemModel.setItemId(LstRelatedItem.getItemId());
                                relatedItemModel.setLstUser(LstRelatedItem.getLstUser());
                                relatedItemModel.setSubItemType(LstRelatedItem.getSubItemType());
                            mModelList.add(relatedItemModel);

                        }
                    }
                }
                // Arguments are attached only when a related item exists for this position; otherwise
                // the fragment is returned without a bundle.
                if (mModelList.size()>position){
                    data.putString("Title",mModelList.get(position).getTitle());
                    data.putString("Snippet",mModelList.get(position).getSnippet());
                    data.putString("Time",mModelList.get(position).getItemDate());
                    data.putString("ItemType",mModelList.get(position).getItemType());
                    data.putString("FileType",mModelList.get(position).getFileType());
                    data.putString("ItemId",mModelList.get(position).getItemId());
                    data.putString("SubItemType",mModelList.get(position).getSubItemType());
                    data.putSerializable("Users",mModelList.get(position).getLstUser());

                    //need to set sender from json
                        JSONObject jsonResponseString = new JSONObject(mCardModel.getJsonResponseString());
                      Log.d("BIFA", "getItem: jsonResponseString "+jsonResponseString.toString());
                        JSONArray jsonArrayLstRelatedItem = jsonResponseString.getJSONArray("lstRelatedItem");
                        JSONObject jsonObjectSender = jsonArrayLstRelatedItem.getJSONObject(position);
                        if (jsonObjectSender.has("sender")){
                            data.putString("SenderFrom", jsonObjectSender.getString("sender"));

                        }


                    myFragment.setArguments(data);

                }
            }else {
                myFragment = new HomeMainBottomFragment();

            }

        } catch (DAOException e) {
            // A failure before the fragment is created returns an empty fragment; a later failure
            // returns a fragment without arguments.
            Log.e(TAG, "getItem: card lookup failed", e);
        } catch (Exception e) {
            Log.e(TAG, "getItem: building page " + position + " failed", e);
        }

        if (myFragment == null) {
            myFragment = new HomeMainBottomFragment();
        }
        return myFragment;
    }

    @Override
    public int getCount() {
        // With no view list the pager still shows one page, which getItem builds for position 0.
        return mListCardBottomDetails != null ? mListCardBottomDetails.size() : 1;
    }

}
