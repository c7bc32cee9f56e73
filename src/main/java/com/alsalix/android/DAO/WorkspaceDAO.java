/*
 * Maps workspace records between the SQLite "Workspace" table and WorkspaceModel objects for the
 * BaseDAO machinery. CREATE_TABLE fixes the column layout, fromCursor and fromCursorNew turn the
 * current cursor row into a model, and values turns a model back into ContentValues for inserts or
 * updates. The creator, user list and attribute list are stored as JSON text made with Gson, and
 * keywords as one comma-joined string. fromCursor parses that text back into objects, while
 * fromCursorNew only copies the raw strings onto the model.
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
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Model.WorkspaceModel.CRMAttributes;
import com.alsalix.android.Model.WorkspaceModel.WorkspaceUsers;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceDAO extends BaseDAO<WorkspaceModel> {

    /**
     * These column names are shared by CREATE_TABLE, both cursor readers and values, so changing
     * one renames the column everywhere it is read or written.
     */
    public static String TABLE_NAME = "Workspace";
    public static String TABLEID = "_id";
    public static String ADDON = "addedOn";
    public static String APPLICATION = "application";
    public static String TIMESTAMP = "timestamp";
    public static String CHANGEID = "changeId";
    public static String WSID = "wsId";
    public static String NAME = "name";
    public static String STARTITEMDATE = "startItemDate";
    public static String LASTITEMDATE = "lastItemDate";
    public static String IMAGEURL = "imageUrl";
    public static String CREATEDBY = "createdBy";
    public static String KEYWORDS = "keywords";
    public static String USERS = "users";
    public static String ATTRIBUTES = "attributes";
    public static String TYPE = "type";
    public static String JSON_RESPONSE_STRING = "jsonResponseString";
    public static String LAST_SEEN_TIME = "lastSeenTime";
    public static String IS_IMAGE_UPDATED = "isImageUpdated";
    public static String SERVICEWSID = "serviceWSId";
    public static String LAST_MSG_JSON = "lastMsgJson";
    public static String UNREAD_COUNT = "unReadCount";


    /**
     * Holds only the text after the CREATE TABLE keywords, starting with the table name, so
     * whoever runs it must supply that prefix. wsId is NOT NULL UNIQUE, so a second row with the
     * same wsId is rejected by SQLite. name is NOT NULL too, so a model without a name cannot be
     * inserted.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ADDON
            + " TEXT, " + APPLICATION
            + " TEXT, " + TIMESTAMP
            + " INTEGER, " + CHANGEID
            + " INTEGER, " + WSID +  " TEXT NOT NULL UNIQUE, "
            + NAME + " TEXT NOT NULL, " + STARTITEMDATE + " TEXT, "
            + LASTITEMDATE + " TEXT, " + IMAGEURL + " TEXT, "
            + CREATEDBY + " TEXT, " + KEYWORDS + " TEXT, "
            + USERS + " TEXT, " + ATTRIBUTES + " TEXT, "
            + JSON_RESPONSE_STRING + " TEXT, " + TYPE + " TEXT, "
            + SERVICEWSID + " TEXT, "+ LAST_SEEN_TIME + " TEXT, "
            + LAST_MSG_JSON + " TEXT, " + IS_IMAGE_UPDATED + " INTEGER ," + UNREAD_COUNT +" INTEGER );";

    public WorkspaceDAO(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public WorkspaceModel findByPrimaryKey(Long primaryId) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long key) throws DAOException {

    }

    @Override
    public boolean exists(Long key) throws DAOException {
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public WorkspaceModel fromCursor(Cursor cursor) {
        WorkspaceModel model = new WorkspaceModel();

        model.setAddedOn(CursorUtils.extractStringOrNull(cursor, ADDON));
        model.setApplication(CursorUtils.extractStringOrNull(cursor, APPLICATION));
        // timestamp, changeId and lastSeenTime must be present in the row, or the value's
        // intValue()/longValue() throws NullPointerException.
        model.setTimestamp(
                CursorUtils.extractLongOrNull(cursor, TIMESTAMP)
                        .longValue());
        model.setChangeId(
                CursorUtils.extractIntegerOrNull(cursor, CHANGEID)
                        .intValue());
        model.setWsId(CursorUtils.extractStringOrNull(cursor, WSID));
        model.setName(CursorUtils.extractStringOrNull(cursor, NAME));
        model.setStartItemDate(CursorUtils.extractStringOrNull(cursor, STARTITEMDATE));
        model.setLastItemDate(CursorUtils.extractStringOrNull(cursor, LASTITEMDATE));
        model.setImageUrl(CursorUtils.extractStringOrNull(cursor, IMAGEURL));
        model.setType(CursorUtils.extractStringOrNull(cursor,TYPE));
        model.setServiceWSId(CursorUtils.extractStringOrNull(cursor, SERVICEWSID));
        // A missing unread count becomes 0 rather than null.
        model.setUnReadCount(CursorUtils.extractIntegerOrZero(cursor,UNREAD_COUNT));
        model.setLastMsgJson(CursorUtils.extractStringOrNull(cursor,LAST_MSG_JSON));

        // One Gson instance serves the creator, users and attributes below.
        Gson gson = new Gson();

        String createByString = CursorUtils.extractStringOrNull(cursor, CREATEDBY);
        // A null, empty or whitespace-only value leaves createdBy unset. The text null, which
        // values writes for a missing creator, parses back to a null creator.
        if(createByString != null && createByString.trim().length() > 0){
            CreatedBy1 createdByObj = gson.fromJson(createByString, CreatedBy1.class);
            model.setCreatedBy(createdByObj);
        }

        String workspaceUsersString = CursorUtils.extractStringOrNull(cursor, USERS);
        if(workspaceUsersString != null && workspaceUsersString.trim().length() > 0){
            ArrayList<WorkspaceUsers> usersArray = new ArrayList <>();

            // Each array element is turned back into text with toString and handed to Gson. If the
            // text is not a JSON array, the list set below is empty. If a later element fails, the
            // users parsed before it are kept. Gson's own parse errors are not caught here.
            try {
                JSONArray array=new JSONArray(workspaceUsersString);
                usersArray = new ArrayList <>();
                for(int i=0; i <array.length();i++) {
                    JSONObject oneObject = array.getJSONObject(i);
                    WorkspaceUsers users = gson.fromJson(oneObject.toString(), WorkspaceUsers.class);
                    usersArray.add(users);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            model.setUsers(usersArray);
        }

        String workspaceAttrString = CursorUtils.extractStringOrNull(cursor, ATTRIBUTES);
        if(workspaceAttrString != null && workspaceAttrString.trim().length() > 0){
            ArrayList<CRMAttributes> attrArray = new ArrayList <>();

            // Same parsing as the users block, including keeping the elements parsed before a
            // failure.
            try {
                JSONArray array=new JSONArray(workspaceAttrString);
                attrArray = new ArrayList <>();
                for(int i=0; i <array.length();i++) {
                    JSONObject oneObject = array.getJSONObject(i);
                    CRMAttributes attrs = gson.fromJson(oneObject.toString(), CRMAttributes.class);
                    attrArray.add(attrs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            model.setAttributes(attrArray);
        }

        // Splits the stored text on commas, so "sales,crm" gives [sales, crm]. An empty string
        // gives a list holding one empty string, and trailing empty parts are dropped, so "a,,"
        // gives [a]. A keyword that itself contains a comma comes back as two keywords.
        ArrayList<String> keywordsList = new ArrayList<>();
        String keywordsString = CursorUtils.extractStringOrNull(cursor, KEYWORDS);
        if(keywordsString != null)
        {
            keywordsList = new ArrayList <String>(Arrays.asList(keywordsString.split(",")));
            model.setKeywords(keywordsList);
        }

        model.setJsonResponseString(CursorUtils.extractStringOrNull(cursor, JSON_RESPONSE_STRING));
        model.setLastSeenTime(
                CursorUtils.extractLongOrNull(cursor, LAST_SEEN_TIME)
                        .longValue());
        // The flag is read from the INTEGER column that values fills from a boolean.
        model.setImageUpdated(CursorUtils.extractBoolean(cursor, IS_IMAGE_UPDATED));

        return model;
    }

    /**
     * Static variant that needs no DAO instance. It sets _id, with 0 when the column is absent,
     * and stores the creator, users and attributes as their raw JSON strings for the caller to
     * parse later. timestamp, changeId and lastSeenTime must be present here too, or unboxing them
     * throws NullPointerException.
     */
    public static WorkspaceModel fromCursorNew(Cursor cursor) {
        WorkspaceModel model = new WorkspaceModel();
        model.set_id(CursorUtils.extractIntegerOrZero(cursor, TABLEID));

        model.setAddedOn(CursorUtils.extractStringOrNull(cursor, ADDON));
        model.setApplication(CursorUtils.extractStringOrNull(cursor, APPLICATION));
        model.setTimestamp(
                CursorUtils.extractLongOrNull(cursor, TIMESTAMP)
                        .longValue());
        model.setChangeId(
                CursorUtils.extractIntegerOrNull(cursor, CHANGEID)
                        .intValue());
        model.setWsId(CursorUtils.extractStringOrNull(cursor, WSID));
        model.setName(CursorUtils.extractStringOrNull(cursor, NAME));
        model.setStartItemDate(CursorUtils.extractStringOrNull(cursor, STARTITEMDATE));
        model.setLastItemDate(CursorUtils.extractStringOrNull(cursor, LASTITEMDATE));
        model.setImageUrl(CursorUtils.extractStringOrNull(cursor, IMAGEURL));
        model.setType(CursorUtils.extractStringOrNull(cursor,TYPE));
        model.setServiceWSId(CursorUtils.extractStringOrNull(cursor, SERVICEWSID));
        model.setUnReadCount(CursorUtils.extractIntegerOrZero(cursor,UNREAD_COUNT));
        model.setLastMsgJson(CursorUtils.extractStringOrNull(cursor,LAST_MSG_JSON));

        model.setCreateByString(CursorUtils.extractStringOrNull(cursor, CREATEDBY));

        model.setWorkspaceUsersString(CursorUtils.extractStringOrNull(cursor, USERS));

        model.setWorkspaceAttrString(CursorUtils.extractStringOrNull(cursor, ATTRIBUTES));

        ArrayList<String> keywordsList = new ArrayList<>();
        String keywordsString = CursorUtils.extractStringOrNull(cursor, KEYWORDS);
        if(keywordsString != null)
        {
            keywordsList = new ArrayList <String>(Arrays.asList(keywordsString.split(",")));
            model.setKeywords(keywordsList);
        }

        model.setJsonResponseString(CursorUtils.extractStringOrNull(cursor, JSON_RESPONSE_STRING));
        model.setLastSeenTime(
                CursorUtils.extractLongOrNull(cursor, LAST_SEEN_TIME)
                        .longValue());
        model.setImageUpdated(CursorUtils.extractBoolean(cursor, IS_IMAGE_UPDATED));

        return model;
    }

    @Override
    public ContentValues values(WorkspaceModel model) {
        ContentValues values = new ContentValues();

        values.put(ADDON, model.getAddedOn());
        values.put(APPLICATION, model.getApplication());
        // Timestamp and changeId are written as longs into their INTEGER columns.
        values.put(TIMESTAMP, (long) model.getTimestamp());
        values.put(CHANGEID, (long) model.getChangeId());
        values.put(WSID, model.getWsId());
        values.put(NAME, model.getName());
        values.put(STARTITEMDATE, model.getStartItemDate());
        values.put(LASTITEMDATE, model.getLastItemDate());
        values.put(IMAGEURL, model.getImageUrl());
        values.put(TYPE, model.getType());
        values.put(SERVICEWSID, model.getServiceWSId());
        values.put(LAST_MSG_JSON, model.getLastMsgJson());
        values.put(UNREAD_COUNT, model.getUnReadCount());


        Gson gson = new Gson();
        CreatedBy1 createdByObj = model.getCreatedBy();
        // Always written. Gson renders a null creator as the text null, which fromCursor turns
        // back into a null creator.
        String createByString = gson.toJson(createdByObj);
        values.put(CREATEDBY, createByString);

        ArrayList<WorkspaceUsers> usersArray = model.getUsers();
        // A null or empty user list puts no USERS entry at all. An update then leaves the stored
        // users as they were, and an insert leaves the column NULL.
        if(usersArray != null && usersArray.size() > 0)
        {
            model.new WorkspaceUsers();
            // Builds the JSON array by hand: each user is serialized by Gson, entries are
            // separated by commas, and the closing bracket is added after the last one. Two users
            // give [{...},{...}], the shape fromCursor parses back.
            String workspaceUsersString = "[";
            for(int i=0; i < usersArray.size(); i++)
            {
                WorkspaceUsers usersObj = usersArray.get(i);
                String usersString = gson.toJson(usersObj);

                workspaceUsersString = workspaceUsersString + usersString;
                if(i < usersArray.size() - 1)
                {
                    workspaceUsersString = workspaceUsersString + ",";
                }

                if(i == usersArray.size() - 1)
                {
                    workspaceUsersString = workspaceUsersString + "]";
                }
            }

            values.put(USERS, workspaceUsersString);
        }

        // Same rule as users: an empty or null attribute list writes nothing, so stored attributes
        // survive an update.
        ArrayList<CRMAttributes> attrArray = model.getAttributes();
        if(attrArray != null && attrArray.size() > 0)
        {
            model.new CRMAttributes();
            // Joined the same way as the users, so one attribute gives [{...}].
            String workspaceAttrString = "[";
            for(int i=0; i < attrArray.size(); i++)
            {
                CRMAttributes crmObj = attrArray.get(i);
                String attrString = gson.toJson(crmObj);

                workspaceAttrString = workspaceAttrString + attrString;
                if(i < attrArray.size() - 1)
                {
                    workspaceAttrString = workspaceAttrString + ",";
                }

                if(i == attrArray.size() - 1)
                {
                    workspaceAttrString = workspaceAttrString + "]";
                }
            }

            values.put(ATTRIBUTES, workspaceAttrString);
        }

        // Keywords are joined with commas and no spaces, so [sales, crm] is stored as "sales,crm".
        // An empty list writes an empty string, which fromCursor reads back as a list of one empty
        // keyword. A null list puts no entry.
        if(model.getKeywords() != null)
        {
            ArrayList<String> keywordsArray = model.getKeywords();
            String keywordsString = "";
            for(int i=0; i < keywordsArray.size(); i++)
            {
                keywordsString = keywordsString + keywordsArray.get(i);
                if(i < keywordsArray.size() - 1)
                {
                    keywordsString = keywordsString + ",";
                }
            }

            values.put(KEYWORDS, keywordsString);
        }

        values.put(JSON_RESPONSE_STRING, model.getJsonResponseString());
        // lastSeenTime is always written, which matters because both cursor readers fail on a row
        // where it is NULL.
        values.put(LAST_SEEN_TIME, (long) model.getLastSeenTime());
        values.put(IS_IMAGE_UPDATED, model.isImageUpdated());

        return values;
    }
}
