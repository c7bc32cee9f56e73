/*
 * Converts contact cards between ContactCardModel objects and rows of one SQLite table whose
 * columns are listed in CREATE_TABLE. fromCursor turns the current cursor row into a model, and
 * values turns a model into the ContentValues written for it. Both directions key on the same
 * column-name constants, so renaming a constant changes the schema, the read and the write
 * together. Plain fields travel as text, list fields as JSON arrays of Gson-serialized elements,
 * and the events, urls and relations properties as single Gson JSON objects.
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
import com.alsalix.android.Model.ContactCardAddressModel;
import com.alsalix.android.Model.ContactCardContactItem;
import com.alsalix.android.Model.ContactCardLstContactModel;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.HtProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactCardDAO extends BaseDAO<ContactCardModel> {

    /**
     * Column names shared by the schema string, the cursor lookups in fromCursor and the keys put
     * in values; a name must match in all three, or reads return nothing for that column.
     */
    public static String TABLEID="_id";
    public static String TABLE_NAME = "ContactCard";
    public static String ADDEDON = "addedOn";
    public static String CHANGEID = "changeId";
    public static String CONTACT_CARD_ID = "contactCardId";
    public static String ADDRESS_PREFER_TYPE = "address_Prefer_Type";
    public static String EVENTS ="events";
    public static String PHONES ="phones";
    public static String STRPHONES = "strPhones";
    public static String STREMAILIDS = "strEmailIds";
    public static String LSTCONTACT = "lstContact";
    public static String URLS = "urls";
    public static String LSTUSER = "lstUser";
    public static String EMAILS = "emails";
    public static String ADDRESSES = "addresses";
    public static String RELATIONS ="relations";
    public static String CLASSNAME = "className";
    public static String COMPANY = "company";
    public static String TIMESTAMP = "timestamp";
    public static String TITLE = "title";
    public static String USER_ID = "userId";
    public static String APPLICATION = "application";
    public static String FIRST_NAME = "first_Name";
    public static String FULL_NAME = "full_Name";
    public static String GENDER ="gender";
    public static String HOBBIES="hobbies";
    public static String LAST_NAME = "last_Name";
    public static String LOCATION = "location";
    public static String MAIDEN_NAME = "maiden_Name";
    public static String MIDDLE_NAME = "middle_Name";
    public static String NICKNAME = "nickname";
    public static String OFFICE_LOCATION = "office_Location";
    public static String PHOTO_URL = "photo_Url";
    public static String JOB_TITLE = "job_Title";
    public static String LANGUAGE = "language";
    public static String SUFFIX = "suffix";
    public static String IM_ADDRESS = "im_Address";
    public static String INITIALS = "initials";
    public static String DEPARTMENT = "department";
    public static String PROFESSION = "profession";
    public static String JSON_RESPONSE_STRING = "jsonResponseString";
    /**
     * Holds the table name followed by the parenthesised column definitions, without the CREATE
     * TABLE keywords in front. _id is an autoincrementing integer key. contactCardId is NOT NULL
     * UNIQUE, so a second row with an existing card id, or a row with no card id, fails the
     * constraint. Every list or property column is TEXT and holds JSON written by values.
     */
    public static  String CREATE_TABLE =TABLE_NAME + "(" +TABLEID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+ADDEDON+" TEXT, "+CHANGEID+" INTEGER, "+APPLICATION+" TEXT, "+USER_ID+" TEXT, "+LSTUSER+" TEXT, "+CONTACT_CARD_ID+" TEXT NOT NULL UNIQUE, "+FULL_NAME+" TEXT, "+FIRST_NAME+" TEXT, "+MIDDLE_NAME+" TEXT, "+LAST_NAME+" TEXT, "+INITIALS+" TEXT, "+SUFFIX+" TEXT, "+TITLE+" TEXT, "+NICKNAME+" TEXT, "+MAIDEN_NAME+" TEXT, "+PHOTO_URL+" TEXT, "+GENDER+" TEXT, "+HOBBIES+" TEXT, "+LANGUAGE+" TEXT, "+PROFESSION+" TEXT, "+JOB_TITLE+" TEXT, "+DEPARTMENT+" TEXT, "+OFFICE_LOCATION+" TEXT, "+IM_ADDRESS+" TEXT, "+COMPANY+" TEXT, "+RELATIONS+" TEXT, "+LSTCONTACT+" TEXT, "+ADDRESSES+" TEXT, "+EMAILS+" TEXT, "+STREMAILIDS+" TEXT, "+STRPHONES+" TEXT, "+PHONES+" TEXT, "+LOCATION+" TEXT, "+EVENTS+" TEXT, "+CLASSNAME+" TEXT, "+ADDRESS_PREFER_TYPE+" TEXT, "+URLS+" TEXT, "+TIMESTAMP+" TEXT, "+JSON_RESPONSE_STRING+" TEXT );";
    public ContactCardDAO(Context context, SQLiteDatabase db) { super(context, db); }



    @Override
    public ContactCardModel findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Builds a model from the cursor's current row; the caller must have positioned the cursor
     * first. Each JSON column is decoded only when it is non-null and not blank, so an absent or
     * whitespace-only column leaves that model field at its default instead of setting an empty
     * list. Gson parse errors are not caught here and propagate to the caller; only org.json
     * errors are caught.
     */
    @Override
    public ContactCardModel fromCursor(Cursor c) {

        ContactCardModel model = new ContactCardModel();
        // A new Gson instance per row; it is used both for the property objects and for each
        // element of the JSON arrays.
        Gson gson=new Gson();

        model.setContactCardId(CursorUtils.extractStringOrNull(c,CONTACT_CARD_ID));
        model.setLocation(CursorUtils.extractStringOrNull(c,LOCATION));

        String eventsList = CursorUtils.extractStringOrNull(c,EVENTS);
        if(eventsList !=null && eventsList.trim().length()>0){
            HtProperties eventsObj = gson.fromJson(eventsList, HtProperties.class);
            model.setEvents(eventsObj);
        }

        model.setDepartment(CursorUtils.extractStringOrNull(c,DEPARTMENT));
        model.setProfession(CursorUtils.extractStringOrNull(c,PROFESSION));
        model.setStrPhones(CursorUtils.extractStringOrNull(c,STRPHONES));

        // Read as a nullable Integer, so a NULL change id reaches the model as null rather than
        // zero.
        Integer extractChangeId = CursorUtils.extractIntegerOrNull(c,CHANGEID);
        model.setChangeId(extractChangeId);

        model.setAddress_Prefer_Type(CursorUtils.extractStringOrNull(c,ADDRESS_PREFER_TYPE));

        // Phones are stored as a JSON array. org.json splits the array, and each element is
        // re-serialized and handed to Gson as a ContactCardContactItem.
        String phonesList = CursorUtils.extractStringOrNull(c,PHONES);
        if(phonesList !=null && phonesList.trim().length()>0){
            ArrayList<ContactCardContactItem> phonesArray=new ArrayList<ContactCardContactItem>();
            try {
                JSONArray array=new JSONArray(phonesList);
                // Reassigned only after the array text parsed, so if the text is not a JSON array
                // the model still gets the empty list created above.
                phonesArray=new ArrayList<ContactCardContactItem>();
                for (int i=0;i<array.length();i++){
                    JSONObject oneObject=array.getJSONObject(i);

                    ContactCardContactItem toUsersObj = gson.fromJson(oneObject.toString(),ContactCardContactItem.class);
                    phonesArray.add(toUsersObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.setPhones(phonesArray);
        }
        model.setIm_Address(CursorUtils.extractStringOrNull(c,IM_ADDRESS));
        model.setTimestamp(CursorUtils.extractStringOrNull(c,TIMESTAMP));
        model.setTitle(CursorUtils.extractStringOrNull(c,TITLE));
        model.setInitials(CursorUtils.extractStringOrNull(c,INITIALS));
        model.setUserId(CursorUtils.extractStringOrNull(c,USER_ID));
        model.setGender(CursorUtils.extractStringOrNull(c,GENDER));
        model.setClassName(CursorUtils.extractStringOrNull(c,CLASSNAME));

        // Same array decoding as phones, with ContactCardLstContactModel elements and the same
        // partial-list result on a JSONException.
        String lstContactList = CursorUtils.extractStringOrNull(c,LSTCONTACT);
        if(lstContactList !=null && lstContactList.trim().length()>0){
            ArrayList<ContactCardLstContactModel> phonesArray=new ArrayList<ContactCardLstContactModel>();
            try {
                JSONArray array=new JSONArray(lstContactList);
                phonesArray=new ArrayList<ContactCardLstContactModel>();
                for (int i=0;i<array.length();i++){
                    JSONObject oneObject=array.getJSONObject(i);

                    ContactCardLstContactModel toUsersObj = gson.fromJson(oneObject.toString(),ContactCardLstContactModel.class);
                    phonesArray.add(toUsersObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.setLstContact(phonesArray);
        }

        model.setFull_Name(CursorUtils.extractStringOrNull(c,FULL_NAME));
        model.setApplication(CursorUtils.extractStringOrNull(c,APPLICATION));
        model.setJob_Title(CursorUtils.extractStringOrNull(c,JOB_TITLE));
        model.setStrEmailIds(CursorUtils.extractStringOrNull(c,STREMAILIDS));
        model.setNickname(CursorUtils.extractStringOrNull(c,NICKNAME));

        // urls, like events and relations, is one JSON object decoded straight into HtProperties
        // rather than an array.
        String urlList = CursorUtils.extractStringOrNull(c,URLS);
        if(urlList !=null && urlList.trim().length()>0){
            HtProperties urlsObj = gson.fromJson(urlList, HtProperties.class);
            model.setUrls(urlsObj);
        }

        // Same array decoding, with CreatedBy1 elements for the user list.
        String lstUsersList = CursorUtils.extractStringOrNull(c,LSTUSER);
        if(lstUsersList !=null && lstUsersList.trim().length()>0){
            ArrayList<CreatedBy1> lstUsersArray=new ArrayList<CreatedBy1>();
            try {
                JSONArray array=new JSONArray(lstUsersList);
                lstUsersArray=new ArrayList<CreatedBy1>();
                for (int i=0;i<array.length();i++){
                    JSONObject oneObject=array.getJSONObject(i);

                    CreatedBy1 toUsersObj = gson.fromJson(oneObject.toString(), CreatedBy1.class);
                    lstUsersArray.add(toUsersObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.setLstUser(lstUsersArray);
        }

        model.setAddedOn(CursorUtils.extractStringOrNull(c,ADDEDON));

        // Same array decoding for emails, which share the ContactCardContactItem element type with
        // phones.
        String lstEmailsList = CursorUtils.extractStringOrNull(c,EMAILS);
        if(lstEmailsList !=null && lstEmailsList.trim().length()>0){
            ArrayList<ContactCardContactItem> lstEmailsArray=new ArrayList<ContactCardContactItem>();
            try {
                JSONArray array=new JSONArray(lstEmailsList);
                lstEmailsArray=new ArrayList<ContactCardContactItem>();
                for (int i=0;i<array.length();i++){
                    JSONObject oneObject=array.getJSONObject(i);

                    ContactCardContactItem toUsersObj = gson.fromJson(oneObject.toString(), ContactCardContactItem.class);
                    lstEmailsArray.add(toUsersObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.setEmails(lstEmailsArray);
        }
        model.setOffice_Location(CursorUtils.extractStringOrNull(c,OFFICE_LOCATION));
        model.setHobbies(CursorUtils.extractStringOrNull(c,HOBBIES));
        model.setMiddle_Name(CursorUtils.extractStringOrNull(c,MIDDLE_NAME));
        model.setMaiden_Name(CursorUtils.extractStringOrNull(c,MAIDEN_NAME));
        model.setSuffix(CursorUtils.extractStringOrNull(c,SUFFIX));

        String lstrelationsList = CursorUtils.extractStringOrNull(c,RELATIONS);
        if(lstrelationsList !=null && lstrelationsList.trim().length()>0){
            HtProperties relationsObj = gson.fromJson(lstrelationsList, HtProperties.class);
            model.setRelations(relationsObj);
        }
        model.setCompany(CursorUtils.extractStringOrNull(c,COMPANY));

        model.setLanguage(CursorUtils.extractStringOrNull(c,LANGUAGE));
        model.setLast_Name(CursorUtils.extractStringOrNull(c,LAST_NAME));

        // Same array decoding, with ContactCardAddressModel elements for addresses.
        String lstaddressesList = CursorUtils.extractStringOrNull(c,ADDRESSES);
        if(lstaddressesList !=null && lstaddressesList.trim().length()>0){
            ArrayList<ContactCardAddressModel> lstaddressesArray=new ArrayList<ContactCardAddressModel>();
            try {
                JSONArray array=new JSONArray(lstaddressesList);
                lstaddressesArray=new ArrayList<ContactCardAddressModel>();
                for (int i=0;i<array.length();i++){
                    JSONObject oneObject=array.getJSONObject(i);

                    ContactCardAddressModel toUsersObj = gson.fromJson(oneObject.toString(), ContactCardAddressModel.class);
                    lstaddressesArray.add(toUsersObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.setAddresses(lstaddressesArray);
        }

        model.setPhoto_Url(CursorUtils.extractStringOrNull(c,PHOTO_URL));
        model.setFirst_Name(CursorUtils.extractStringOrNull(c,FIRST_NAME));
        // The stored response text is copied back unchanged; values writes it without parsing.
        model.setJsonResponseString(CursorUtils.extractStringOrNull(c,JSON_RESPONSE_STRING));

        return model;
    }

    /**
     * Builds the column values for one model, the inverse of fromCursor. Null or empty lists and
     * null property objects are left out of the values entirely rather than written as "[]" or
     * "null". A model whose list was empty therefore reads back from fromCursor with that field
     * unset.
     */
    @Override
    public ContentValues values(ContactCardModel t) {

        Gson gson=new Gson();
        ContentValues values = new ContentValues();

        // Put even when null; the NOT NULL UNIQUE column then rejects the row.
        values.put(CONTACT_CARD_ID,t.getContactCardId());
        values.put(LOCATION,t.getLocation());

        // A null events object leaves the column out of the values; otherwise Gson writes it as a
        // single JSON object, which fromCursor reads back into HtProperties.
        HtProperties events = t.getEvents();
        if(events !=null){
            String eventString = gson.toJson(events);
            values.put(EVENTS,eventString);
        }

        values.put(DEPARTMENT,t.getDepartment());
        values.put(PROFESSION,t.getProfession());
        values.put(STRPHONES,t.getStrPhones());
        values.put(CHANGEID,Long.valueOf(t.getChangeId()));
        values.put(ADDRESS_PREFER_TYPE,t.getAddress_Prefer_Type());

        List<ContactCardContactItem> phonsArray = t.getPhones();
        // Builds the JSON array by hand: "[" then each Gson element, a comma after every element
        // but the last, and "]" after the last. With two phones A and B the text is "[A,B]", which
        // fromCursor parses back with JSONArray. The loop only runs when the list is non-empty, so
        // the closing bracket is always added.
        if(phonsArray !=null && (phonsArray.size()>0)){
            ContactCardContactItem phonslistObj=new ContactCardContactItem();
            String phonsString="[";
            for(int i=0; i<phonsArray.size();i++){
                phonslistObj = phonsArray.get(i);
                String pString = gson.toJson(phonslistObj);
                phonsString=phonsString+pString;

                if(i<phonsArray.size()-1){
                    phonsString=phonsString+",";
                }
                if(i==phonsArray.size()-1){
                    phonsString=phonsString+"]";
                }
            }
            values.put(PHONES,phonsString);

        }
        values.put(IM_ADDRESS,t.getIm_Address());
        values.put(TIMESTAMP,t.getTimestamp());
        values.put(TITLE,t.getTitle());
        values.put(INITIALS,t.getInitials());
        values.put(USER_ID,t.getUserId());
        values.put(GENDER,t.getUserId());
        values.put(GENDER,t.getGender());
        values.put(CLASSNAME,t.getClassName());

        // Same hand-built array as phones, over the ContactCardLstContactModel entries.
        List<ContactCardLstContactModel> lstContactList = t.getLstContact();
        if(lstContactList !=null && (lstContactList.size()>0)){
            ContactCardLstContactModel contactObj=new ContactCardLstContactModel();
            String contactsString="[";
            for(int i=0; i<lstContactList.size();i++){
                contactObj = lstContactList.get(i);
                String cString = gson.toJson(contactObj);
                contactsString=contactsString+cString;

                if(i<lstContactList.size()-1){
                    contactsString=contactsString+",";
                }
                if(i==lstContactList.size()-1){
                    contactsString=contactsString+"]";
                }
            }
            values.put(LSTCONTACT,contactsString);
        }

        // A non-blank name is trimmed, stripped of the characters in the class (=, the range from
        // * to +, ., ^, : and comma), then capitalizeFully lowercases each word and capitalizes
        // its first letter. Example: " mary-ann SMITH. " becomes "mary-ann SMITH" and then
        // "Mary-ann Smith"; the hyphen is kept because it forms a range inside the class.
        if(t.getFull_Name() !=null && t.getFull_Name().trim().length()>0){
            String capatilizedFullName = WordUtils.capitalizeFully(t.getFull_Name().trim().replaceAll("[=*-+.^:,]",""));
            values.put(FULL_NAME,capatilizedFullName);
        }else{
            // A null or blank full name is stored as the literal "No Name", so fromCursor never
            // sees an empty full name for rows written here.
            values.put(FULL_NAME,"No Name");
        }

        values.put(APPLICATION,t.getApplication());
        values.put(JOB_TITLE,t.getJob_Title());
        values.put(STREMAILIDS,t.getStrEmailIds());
        values.put(NICKNAME,t.getNickname());

        // Written as a single Gson object when present and omitted when null, the counterpart of
        // the HtProperties decoding in fromCursor.
        HtProperties urls = t.getUrls();
        if(urls !=null){
            String urlsString = gson.toJson(urls);
            values.put(URLS,urlsString);
        }

        // Same hand-built array, over the CreatedBy1 user entries; fromCursor decodes it element
        // by element.
        List<CreatedBy1> lstUsersArray = t.getLstUser();
        if(lstUsersArray !=null && (lstUsersArray.size()>0)){
            CreatedBy1 usersObj=new CreatedBy1();
            String usersString="[";
            for(int i=0; i<lstUsersArray.size();i++){
                usersObj = lstUsersArray.get(i);
                String userString = gson.toJson(usersObj);
                usersString=usersString+userString;

                if(i<lstUsersArray.size()-1){
                    usersString=usersString+",";
                }
                if(i==lstUsersArray.size()-1){
                    usersString=usersString+"]";
                }
            }
            values.put(LSTUSER,usersString);
        }
        values.put(ADDEDON,t.getAddedOn());

        // Same hand-built array for emails, each element serialized as a ContactCardContactItem.
        List<ContactCardContactItem> emailsArray = t.getEmails();
        if(emailsArray !=null && (emailsArray.size()>0)){
            ContactCardContactItem usersObj=new ContactCardContactItem();
            String emailsString="[";
            for(int i=0; i<emailsArray.size();i++){
                usersObj = emailsArray.get(i);
                String eString = gson.toJson(usersObj);
                emailsString=emailsString+eString;

                if(i<emailsArray.size()-1){
                    emailsString=emailsString+",";
                }
                if(i==emailsArray.size()-1){
                    emailsString=emailsString+"]";
                }
            }
            values.put(EMAILS,emailsString);
        }

        values.put(OFFICE_LOCATION,t.getOffice_Location());
        values.put(HOBBIES,t.getHobbies());
        values.put(MIDDLE_NAME,t.getMiddle_Name());
        values.put(MAIDEN_NAME,t.getMaiden_Name());
        values.put(SUFFIX,t.getSuffix());

        // Relations follow the same rule as events and urls: one Gson object, or no column at all
        // when null.
        HtProperties relations = t.getRelations();
        if(relations !=null){
            String relationsString = gson.toJson(relations);
            values.put(RELATIONS,relationsString);
        }
        values.put(COMPANY,t.getCompany());
        values.put(LANGUAGE,t.getLanguage());
        values.put(LAST_NAME,t.getLast_Name());

        // Same hand-built array for addresses, closed with "]" after the last
        // ContactCardAddressModel element.
        List<ContactCardAddressModel> addressArray = t.getAddresses();
        if(addressArray !=null && (addressArray.size()>0)){
            ContactCardAddressModel usersObj=new ContactCardAddressModel();
            String addressString="[";
            for(int i=0; i<addressArray.size();i++){
                usersObj = addressArray.get(i);
                String aString = gson.toJson(usersObj);
                addressString=addressString+aString;

                if(i<addressArray.size()-1){
                    addressString=addressString+",";
                }
                if(i==addressArray.size()-1){
                    addressString=addressString+"]";
                }
            }
            values.put(ADDRESSES,addressString);
        }

        values.put(PHOTO_URL,t.getPhoto_Url());
        values.put(FIRST_NAME,t.getFirst_Name());
        // Stored as given, so any JSON text here is not checked or re-encoded.
        values.put(JSON_RESPONSE_STRING,t.getJsonResponseString());
        return values;
    }
}
