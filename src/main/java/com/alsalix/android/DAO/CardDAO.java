/*
 * Persists CardModel objects in the SQLite Card table, keyed by the text cardId column. Scalar
 * fields map one to one onto columns. The sender, the user list, the bullets and the related items
 * are stored as JSON text: values serialises them with Gson, joining each list element's JSON by
 * hand, and fromCursor parses them back with Gson and org.json. The two methods must stay in step,
 * because each JSON column is only readable in the shape the other writes.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.CardModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDAO extends BaseDAO<CardModel> {

	public CardDAO(Context ctx, SQLiteDatabase database) {
		super(ctx, database);

	}

	public static String TABLE_NAME = "Card";

	public static String TABLEID = "_id";

	public static String ADDON = "addedOn";

	public static String APPLICATION = "application";

	public static String TIMESTAMP = "timestamp";

	public static String CHANGEID = "changeId";

	/**
	 * The column is named order_card rather than order, which is an SQL keyword and would
	 * otherwise need quoting.
	 */
	public static String ORDER = "order_card";

	public static String USERID = "userId";

	public static String TITLE = "title";

	public static String IMAGEURL = "imageUrl";

	public static String ITEMID = "itemId";

	public static String SNIPPET = "snippet";

	public static String CARD_ID = "cardId";

	public static String EVENTDATE = "eventDate";

	public static String REMINDER_TYPE = "reminderType";

	public static String REMIND_ON = "remindOn";

	public static String CARD_TYPE = "cardType";

	public static String PARENT_ID = "parentId";

	public static String HAS_DISMISSED = "hasDismissed";

	public static String ITEM_TYPE = "itemType";

	public static String FILE_TYPE = "fileType";

	public static String STATUS = "status";

	public static String SENDER = "sender";

	public static String LST_USER = "lstUser";
	
	public static String BULLETS = "bullets";
	
	public static String LST_RELATEDITEMS = "lstRelatedItem";
	
	public static String JSON_RESPONSE_STRING = "jsonResponseString";

	
	/**
	 * cardId is the PRIMARY KEY, so two cards with the same cardId cannot both be stored, while
	 * _id is a plain INTEGER that values does not fill. order_card is REAL to match the Double
	 * read back with extractDoubleOrNull, and hasDismissed is an INTEGER holding the boolean flag.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID
			+ " INTEGER, " + ADDON + " TEXT, " + APPLICATION + " TEXT, "
			+ TIMESTAMP + " TEXT, " + CHANGEID + " INTEGER, " + ORDER
			+ " REAL, " + USERID + " TEXT, " + TITLE + " TEXT, " + IMAGEURL
			+ " TEXT, " + ITEMID + " TEXT, " + SNIPPET + " TEXT, " + CARD_ID
			+ " TEXT PRIMARY KEY, " + EVENTDATE + " TEXT, " + REMINDER_TYPE
			+ " TEXT, " + REMIND_ON + " TEXT, " + CARD_TYPE + " TEXT, "
			+ PARENT_ID + " TEXT, " + HAS_DISMISSED + " INTEGER, "
			+ ITEM_TYPE + " TEXT, " + STATUS + " TEXT, " + SENDER + " TEXT, "
			+ LST_USER + " TEXT, " + BULLETS + " TEXT, "  + FILE_TYPE + " TEXT, " + LST_RELATEDITEMS + " TEXT, "
					+ JSON_RESPONSE_STRING + " TEXT );";

	/**
	 * findByPrimaryKey
	 */
	@Override
	public CardModel findByPrimaryKey(Long id) throws DAOException {

		return null;
	}

	/**
	 * delete
	 */
	@Override
	public void delete(Long id) throws DAOException {

	}
	
	@Override
	public boolean exists(Long id) throws DAOException{
		
		return false;
	}

	/**
	 * get table name
	 */
	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	/**
	 * From Cursor
	 */
	@Override
	public CardModel fromCursor(Cursor c) {

		CardModel objCard = new CardModel();
		objCard.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));

		objCard.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));

		objCard.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));

		objCard.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));

		objCard.setOrder(CursorUtils.extractDoubleOrNull(c, ORDER));

		objCard.setUserId(CursorUtils.extractStringOrNull(c, USERID));

		objCard.setTitle(CursorUtils.extractStringOrNull(c, TITLE));

		objCard.setImageUrl(CursorUtils.extractStringOrNull(c, IMAGEURL));

		objCard.setItemId(CursorUtils.extractStringOrNull(c, ITEMID));

		objCard.setSnippet(CursorUtils.extractStringOrNull(c, SNIPPET));

		objCard.setCardId(CursorUtils.extractStringOrNull(c, CARD_ID));

		objCard.setEventDate(CursorUtils.extractStringOrNull(c, EVENTDATE));

		objCard.setReminderType(CursorUtils.extractStringOrNull(c,
				REMINDER_TYPE));

		objCard.setRemindOn(CursorUtils.extractStringOrNull(c, REMIND_ON));

		objCard.setCardType(CursorUtils.extractStringOrNull(c, CARD_TYPE));

		objCard.setParentId(CursorUtils.extractStringOrNull(c, PARENT_ID));

		// hasDismissed comes back through extractBoolean, the counterpart of the boolean that
		// values puts into this INTEGER column.
		objCard.setHasDismissed(CursorUtils.extractBoolean(c, HAS_DISMISSED));

		objCard.setItemType(CursorUtils.extractStringOrNull(c, ITEM_TYPE));

		objCard.setFileType(CursorUtils.extractStringOrNull(c, FILE_TYPE));

		objCard.setStatus(CursorUtils.extractStringOrNull(c, STATUS));
		
		objCard.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

		
		// One Gson instance decodes every JSON column of this row.
		Gson gson = new Gson();
		

		String senderString = CursorUtils.extractStringOrNull(c, SENDER);
		// A null or blank sender column leaves the model's sender unset instead of handing Gson an
		// empty string.
		if (senderString != null && senderString.trim().length() > 0) {
			
			CardModel.CardUsers senderUserObj = gson.fromJson(senderString, CardModel.CardUsers.class);			
			objCard.setSender(senderUserObj);
			
		}
		String lstUserString = CursorUtils.extractStringOrNull(c, LST_USER);
		// The user list is parsed with org.json first, and each element is then re-serialised and
		// decoded by Gson into CardUsers. For example, a column holding two objects yields a
		// two-element list.
		if (lstUserString != null && lstUserString.trim().length() > 0) {
			
		
			ArrayList<CardModel.CardUsers> cardusersArray = new ArrayList<CardModel.CardUsers>();
		
			try {
				
				JSONArray array = new JSONArray(lstUserString);
				cardusersArray = new ArrayList<CardModel.CardUsers>();
				for (int i = 0; i < array.length(); i++) {
					
					JSONObject oneObject = array.getJSONObject(i);
					CardModel.CardUsers users = gson.fromJson(oneObject.toString(), CardModel.CardUsers.class);
					cardusersArray.add(users);
				}
				
			} catch (JSONException e) {
				// On a parse failure the error is only printed. The list set below keeps whatever
				// elements were decoded before it, or stays empty if the text was not an array at
				// all.
				e.printStackTrace();
			}
			
			objCard.setLstUser(cardusersArray);
			
		}
		
		
		// When the bullets column is null the model's bullets are left untouched. An empty string
		// instead splits into a list holding one empty bullet.
		ArrayList<String> bullets = new ArrayList<String>();
		String bulletString =  CursorUtils.extractStringOrNull(c, BULLETS);
		
		// Bullets are stored as a JSON array, so a bullet may hold a comma. A row stored before
		// holds them joined with commas and is split as it was written.
		if (bulletString != null) {
			
			// For example, ["a, b","c"] gives the two bullets "a, b" and "c", while the comma form
			// a,b gives "a" and "b".
			bullets = new ArrayList<String>(Arrays.asList(bulletString.startsWith("[")
					? gson.fromJson(bulletString, String[].class) : bulletString.split(",")));
			objCard.setBullets(bullets);
			
			
		}
		
		String lstRelatedItemsString = CursorUtils.extractStringOrNull(c, LST_RELATEDITEMS);
		// Related items follow the same path as the user list, with the same partial or empty
		// result when parsing fails.
		if (lstRelatedItemsString != null && lstRelatedItemsString.trim().length() > 0) {
			
		
			ArrayList<CardModel.RelatedItem> cardusersArray = new ArrayList<CardModel.RelatedItem>();
		
			try {
				
				JSONArray array = new JSONArray(lstRelatedItemsString);
				cardusersArray = new ArrayList<CardModel.RelatedItem>();
				for (int i = 0; i < array.length(); i++) {
					
					JSONObject oneObject = array.getJSONObject(i);
					CardModel.RelatedItem users = gson.fromJson(oneObject.toString(), CardModel.RelatedItem.class);
					cardusersArray.add(users);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			objCard.setLstRelatedItem(cardusersArray);
			
			
		}
		

		return objCard;
	}

	@Override
	public ContentValues values(CardModel t) {

		// Every scalar field is put even when null, which writes NULL to that column; _id is not
		// included.
		ContentValues values = new ContentValues();
		values.put(ADDON, t.getAddedOn());
		
		values.put(APPLICATION, t.getApplication());
		
		values.put(TIMESTAMP, t.getTimestamp());
		
		// changeId is widened to a Long for the INTEGER column, mirroring how fromCursor reads it
		// back with extractIntegerOrNull.
		values.put(CHANGEID, Long.valueOf(t.getChangeId()));
		
		values.put(ORDER, t.getOrder());
		
		values.put(USERID, t.getUserId());
		
		values.put(TITLE, t.getTitle());
		
		values.put(IMAGEURL, t.getImageUrl());
		
		values.put(ITEMID, t.getItemId());
		
		values.put(SNIPPET, t.getSnippet());
		
		values.put(CARD_ID, t.getCardId());
		
		values.put(EVENTDATE, t.getEventDate());
		
		values.put(REMINDER_TYPE, t.getReminderType());
		
		values.put(REMIND_ON, t.getRemindOn());
		
		values.put(CARD_TYPE, t.getCardType());
		
		values.put(PARENT_ID, t.getParentId());
		
		values.put(HAS_DISMISSED, t.isHasDismissed());
		
		values.put(ITEM_TYPE, t.getItemType());
		
		values.put(FILE_TYPE,t.getFileType());
		
		values.put(STATUS, t.getStatus());
		
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		
			
		Gson gson = new Gson();
		
		
		// Without a sender the column is left out of the values altogether rather than written as
		// NULL.
		if (t.getSender() != null) {
			
			CardModel.CardUsers cardObj = t.getSender();
			
			String cardString = gson.toJson(cardObj);
		
			values.put(SENDER, cardString);
		}

		CardModel cardModel = new CardModel();
		ArrayList<CardModel.CardUsers> lstUserList = t.getLstUser();
		
		// A null or empty user list is also left out, so an empty list is never written as [].
		if (lstUserList != null && lstUserList.size() > 0) {
			
			cardModel.new CardUsers();
		
			 // Builds the JSON array by hand: each user's Gson output is appended with a comma
			 // between elements and the closing bracket after the last. Two users give
			 // [{...},{...}], and one user gives [{...}].
			 String lstUserString = "[";
				 
				for (int i = 0; i < lstUserList.size(); i++) {
					
			    CardModel.CardUsers lstUserObj = lstUserList.get(i);
			   
			    String string = gson.toJson(lstUserObj);
			   
			    lstUserString = lstUserString + string;
			    
			    if (i < lstUserList.size() - 1) {
			    	
			    	lstUserString = lstUserString + ","; 
			    	
			    } else {
			    	
			    	lstUserString = lstUserString + "]"; 
			    	
			    }
			    
			}
		
				values.put(LST_USER, lstUserString);
			
		}
		
		ArrayList<String> bulletArray = new ArrayList<String>();
		// A null bullet list leaves the column out. An empty list is written as [], which
		// fromCursor turns back into an empty list.
		if(t.getBullets() !=null) {
			bulletArray = t.getBullets();
		
			// Written as a JSON array, which fromCursor reads back whole.
			String bulletString = gson.toJson(bulletArray);
			
			values.put(BULLETS, bulletString);
		}
		

		ArrayList<CardModel.RelatedItem> lstRelatedItemList = t.getLstRelatedItem();

		if (lstRelatedItemList != null && lstRelatedItemList.size() > 0) {
			
			cardModel.new RelatedItem();
		
			 // Related items are joined into a JSON array the same way as the user list, giving
			 // text that the JSONArray parse in fromCursor accepts.
			 String lstRelatedItemString = "[";
				 
				for (int i = 0; i < lstRelatedItemList.size(); i++) {
					
			    CardModel.RelatedItem lstRelatedItemObj = lstRelatedItemList.get(i);
			   
			    String string = gson.toJson(lstRelatedItemObj);
			   
			    lstRelatedItemString = lstRelatedItemString + string;
			    
			    if (i < lstRelatedItemList.size() - 1) {
			    	
			    	lstRelatedItemString = lstRelatedItemString + ","; 
			    	
			    } else {
			    	
			    	lstRelatedItemString = lstRelatedItemString + "]"; 
			    	
			    }
				    
					
			}
		
				values.put(LST_RELATEDITEMS, lstRelatedItemString);
			
		}
			
				
		return values;
	}

}
