/*
 * Maps contact records between a SQLite table and ContactModel objects, on top of the generic
 * BaseDAO. String constants name each column. CREATE_TABLE joins them into a table definition,
 * fromCursor turns the current cursor row into a model, and values turns a model into
 * ContentValues keyed by the same constants. Because the schema, the reading and the writing all
 * draw on one set of constants, renaming a column value here changes all three at once, while rows
 * already stored under the old name are not moved. findByPrimaryKey returns null, exists returns
 * false and delete does nothing, whatever id is passed.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.ContactModel;

/**
 * Supplies BaseDAO with the contact-specific parts: the table name, the row-to-model mapping and
 * the model-to-row mapping. The context and database handed to the constructor belong to the base
 * class.
 */
public class ContactDAO extends BaseDAO<ContactModel> {

	/**
	 * Used both as the first word of CREATE_TABLE and as the result of getTableName, so these two
	 * always agree while this value is left alone.
	 */
	public static String TABLE_NAME = "Contact";
	/**
	 * The only column declared INTEGER in CREATE_TABLE. fromCursor does not read it and values
	 * does not write it, so it never passes through ContactModel.
	 */
	public static String TABLEID = "_id";
	
	/**
	 * From here on, each constant is the literal column name that fromCursor, values and
	 * CREATE_TABLE share. The value, not the Java name, is what reaches SQLite.
	 */
	public static String CONTACT_ID = "contactId";
	public static String USER_ID = "userId";
	public static String SERVICE_ACCOUNT_ID = "serviceAccountId";
	public static String SERVICE = "service";
	public static String SERVICE_USERID = "serviceUserId";
	public static String SERVICE_USERNAME = "serviceUserName";
	public static String SERVICE_CONTACT_ID = "serviceContactId";
	public static String CONTACT_UNIQUE_ID = "contactUniqueId";
	public static String MOK_USERS = "mokUsers";
	public static String SERVICE_UPDATED_TIME = "serviceUpdatedTime";
	public static String TITLE = "title";
	/**
	 * Name columns mix underscores and capitals, so the stored name is "first_Name" rather than
	 * the constant's spelling. Queries built by hand must use the value.
	 */
	public static String FIRST_NAME = "first_Name";

	public static String LAST_NAME = "last_Name";
	public static String MIDDLE_NAME = "middle_Name";
	public static String SUFFIX = "suffix";
	public static String FULL_NAME = "full_Name";
	public static String INITIALS = "initials";
	public static String NICKNAME = "nickname";
	public static String MAIDEN_NAME = "maiden_Name";
	public static String PHOTO_URL = "photo_Url";
	public static String GENDER = "gender";
	public static String HOBBIES = "hobbies";
	public static String LANGUAGE = "language";
	public static String PROFFESION = "proffesion";
	public static String LOCATION = "location";
	public static String IM_ADDRESS = "im_Address";
	public static String COMPANY = "company";
	public static String DEPARTMENT = "department";
	public static String JOB_TITLE = "job_Title";
	public static String OFFICE_LOCATION = "office_Location";
	public static String BIRTHDAY = "birthday";
	public static String ANNIVERSARY = "anniversary";
	public static String EMAIL_PERSONAL = "email_Personal";
	public static String EMAIL_WORK = "email_Work";
	public static String EMAIL_OTHER = "email_Other";
	public static String MOBILE_PHONE = "mobile_Phone";
	public static String WORK_PHONE1 = "work_Phone1";
	public static String WORK_PHONE2 = "work_Phone2";
	public static String WORK_FAX = "work_Fax";
	public static String HOME_PHONE1 = "home_Phone1";
	public static String HOME_PHONE2 = "home_Phone2";
	public static String HOME_FAX = "home_Fax";
	public static String ASSISTANT_PHONE = "assistant_Phone";
	public static String PAGER = "pager";
	/**
	 * The only column value written in upper case. SQLite matches column identifiers regardless of
	 * case, so "ISDN" and "isdn" refer to the same column in SQL text.
	 */
	public static String ISDN = "ISDN";
	public static String TELEX = "telex";
	public static String SPOUSE = "spouse";
	public static String CHILDREN = "children";
	public static String MANAGER = "manager";
	public static String ASSISTANT = "assistant";
	public static String URL_WEB_PAGE = "url_Web_Page";
	public static String URL_PROFILE = "url_Profile";
	public static String URL_BLOB = "url_Blob";
	public static String URL_WORK = "url_Work";
	public static String ADDRESS_BUSINESS_FORMATTED = "address_Business_Formatted";
	public static String ADDRESS_BUSINESS_STREET = "address_Business_Street";
	public static String ADDRESS_BUSINESS_CITY = "address_Business_City";
	public static String ADDRESS_BUSINESS_STATE = "address_Business_State";
	public static String ADDRESS_BUSINESS_COUNTRY = "address_Business_Country";
	public static String ADDRESS_BUSINESS_POSTAL_CODE = "address_Business_Postal_Code";
	public static String ADDRESS_BUSINESS_PO_BOX = "address_Business_PO_Box";
	public static String ADDRESS_HOME_FORMATTED = "address_Home_Formatted";
	public static String ADDRESS_HOME_STREET = "address_Home_Street";
	public static String ADDRESS_HOME_CITY = "address_Home_City";
	public static String ADDRESS_HOME_STATE = "address_Home_State";
	public static String ADDRESS_HOME_COUNTRY = "address_Home_Country";
	public static String ADDRESS_HOME_POSTAL_CODE = "address_Home_Postal_Code";
	public static String ADDRESS_HOME_PO_BOX = "address_Home_PO_Box";
	public static String ADDRESS_OTHER_FORMATTED = "address_Other_Formatted";
	public static String ADDRESS_OTHER_STREET = "address_Other_Street";
	public static String ADDRESS_OTHER_CITY = "address_Other_City";
	public static String ADDRESS_OTHER_STATE = "address_Other_State";
	public static String ADDRESS_OTHER_COUNTRY = "address_Other_Country";
	public static String ADDRESS_OTHER_POSTAL_CODE = "address_Other_Postal_Code";
	public static String ADDRESS_OTHER_PO_BOX = "address_Other_PO_Box";
	public static String ADDRESS_PREFER_TYPE = "address_Prefer_Type";
	/**
	 * Last column in CREATE_TABLE, which is why the definition closes with this name followed by "
	 * TEXT );" rather than a comma.
	 */
	public static String JSON_RESPONSE_STRING = "jsonResponseString";
	
	
	/**
	 * Built by string concatenation when the class loads, so it picks up the constant values as
	 * they are at that moment. It begins with the table name rather than with SQL keywords, for
	 * example "Contact(_id INTEGER, contactId TEXT, userId TEXT, ...". Every column except _id is
	 * TEXT, so values such as birthday or serviceUpdatedTime compare as strings in SQL, not as
	 * dates.
	 */
	public static String CREATE_TABLE = TABLE_NAME+"("+TABLEID+" INTEGER, "+CONTACT_ID +" TEXT, " + USER_ID + " TEXT, " + SERVICE_ACCOUNT_ID +" TEXT, " +
			SERVICE +" TEXT, " + SERVICE_USERID +" TEXT, " + SERVICE_USERNAME + " TEXT, " + SERVICE_CONTACT_ID + " TEXT, " + CONTACT_UNIQUE_ID + " TEXT, " + MOK_USERS + " TEXT, " +
			SERVICE_UPDATED_TIME + " TEXT, " + TITLE + " TEXT, " +FIRST_NAME + " TEXT, " + LAST_NAME + " TEXT, " + MIDDLE_NAME+" TEXT, " +
			SUFFIX +" TEXT, " + FULL_NAME +" TEXT, " + INITIALS +" TEXT, " + NICKNAME +" TEXT, " + MAIDEN_NAME +" TEXT, " + PHOTO_URL +" TEXT, " +
			GENDER +" TEXT, " + HOBBIES +" TEXT, " + LANGUAGE +" TEXT, " + PROFFESION +" TEXT, " + LOCATION +" TEXT, " + IM_ADDRESS +" TEXT, " +
			COMPANY +" TEXT, " + DEPARTMENT +" TEXT, " + JOB_TITLE+" TEXT, " + OFFICE_LOCATION +" TEXT, " + BIRTHDAY +" TEXT, " + ANNIVERSARY +" TEXT, " +
			EMAIL_PERSONAL +" TEXT, " + EMAIL_WORK +" TEXT, " + EMAIL_OTHER +" TEXT, " + MOBILE_PHONE +" TEXT, " + WORK_PHONE1 +" TEXT, " + WORK_PHONE2 +" TEXT, " +
			WORK_FAX +" TEXT, " + HOME_PHONE1 +" TEXT, " + HOME_PHONE2 +" TEXT, " + HOME_FAX +" TEXT, " + ASSISTANT_PHONE +" TEXT, " + PAGER +" TEXT, " +
			ISDN +" TEXT, " + TELEX +" TEXT, " + SPOUSE +" TEXT, " + CHILDREN +" TEXT, " + MANAGER +" TEXT, " + ASSISTANT +" TEXT, " + URL_WEB_PAGE +" TEXT, " +
			URL_PROFILE +" TEXT, " + URL_BLOB +" TEXT, " + URL_WORK +" TEXT, " + ADDRESS_BUSINESS_FORMATTED +" TEXT, " + ADDRESS_BUSINESS_STREET +" TEXT, " +
			ADDRESS_BUSINESS_CITY +" TEXT, " + ADDRESS_BUSINESS_STATE +" TEXT, " + ADDRESS_BUSINESS_COUNTRY +" TEXT, " + ADDRESS_BUSINESS_POSTAL_CODE +" TEXT, " +
			ADDRESS_BUSINESS_PO_BOX +" TEXT, " + ADDRESS_HOME_FORMATTED +" TEXT, " + ADDRESS_HOME_STREET +" TEXT, " + ADDRESS_HOME_CITY +" TEXT, " +
			ADDRESS_HOME_STATE +" TEXT, " + ADDRESS_HOME_COUNTRY +" TEXT, " + ADDRESS_HOME_POSTAL_CODE +" TEXT, " + ADDRESS_HOME_PO_BOX +" TEXT, " +
			ADDRESS_OTHER_FORMATTED +" TEXT, " + ADDRESS_OTHER_STREET +" TEXT, " + ADDRESS_OTHER_CITY +" TEXT, " + ADDRESS_OTHER_STATE +" TEXT, " +
			ADDRESS_OTHER_COUNTRY +" TEXT, " + ADDRESS_OTHER_POSTAL_CODE +" TEXT, " + ADDRESS_OTHER_PO_BOX +" TEXT, " + ADDRESS_PREFER_TYPE +" TEXT, " +
			JSON_RESPONSE_STRING+" TEXT );";
	
	/**
	 * Hands both arguments straight to BaseDAO. This class keeps no state of its own beyond the
	 * static column names.
	 */
	public ContactDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public ContactModel findByPrimaryKey(Long id) throws DAOException {
		return null;
	}

	@Override
	public void delete(Long id) throws DAOException {
		
	}

	@Override
	public boolean exists(Long id) throws DAOException {
		return false;

	}

	/**
	 * Lets BaseDAO find the table for this model without knowing about contacts.
	 */
	@Override
	public String getTableName() {
		return ContactDAO.TABLE_NAME;
	}

	/**
	 * Builds a fresh ContactModel from the row the cursor currently points at. The cursor must
	 * already be positioned on a row, and it is neither moved nor closed here, so the caller
	 * controls iteration and cleanup.
	 */
	@Override
	public ContactModel fromCursor(Cursor c) {
		ContactModel model = new ContactModel();
		// Each field is looked up by its column-name constant rather than by position. The order
		// of these setters therefore does not need to follow the column order in CREATE_TABLE.
		model.setContactId(CursorUtils.extractStringOrNull(c, CONTACT_ID));
		
		model.setUserId(CursorUtils.extractStringOrNull(c, USER_ID));
		
		model.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNT_ID));
		
		model.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		
		model.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICE_USERID));
		
		model.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICE_USERNAME));
		
		model.setServiceContactId(CursorUtils.extractStringOrNull(c, SERVICE_CONTACT_ID));
		
		model.setContactUniqueId(CursorUtils.extractStringOrNull(c, CONTACT_UNIQUE_ID));
		
		model.setServiceUpdatedTime(CursorUtils.extractStringOrNull(c, SERVICE_UPDATED_TIME));
		
		model.setTitle(CursorUtils.extractStringOrNull(c, TITLE));
		
		// Setter and column are paired by hand on every line. A new column needs a matching line
		// here, in values and in CREATE_TABLE, or it will be stored without being read back, or
		// the reverse.
		model.setFirst_Name(CursorUtils.extractStringOrNull(c, FIRST_NAME));
		
		model.setLast_Name(CursorUtils.extractStringOrNull(c, LAST_NAME));
		
		model.setMiddle_Name(CursorUtils.extractStringOrNull(c, MIDDLE_NAME));
		
		model.setSuffix(CursorUtils.extractStringOrNull(c, SUFFIX));
		
		model.setFull_Name(CursorUtils.extractStringOrNull(c, FULL_NAME));
		
		model.setInitials(CursorUtils.extractStringOrNull(c, INITIALS));
		
		model.setNickname(CursorUtils.extractStringOrNull(c, NICKNAME));
		
		model.setMaiden_Name(CursorUtils.extractStringOrNull(c, MAIDEN_NAME));
		
		model.setPhoto_Url(CursorUtils.extractStringOrNull(c, PHOTO_URL));
		
		model.setGender(CursorUtils.extractStringOrNull(c, GENDER));
		
		model.setHobbies(CursorUtils.extractStringOrNull(c, HOBBIES));
		
		model.setLanguage(CursorUtils.extractStringOrNull(c, LANGUAGE));
		
		model.setProffesion(CursorUtils.extractStringOrNull(c, PROFFESION));
		
		model.setLocation(CursorUtils.extractStringOrNull(c, LOCATION));
		
		model.setIm_Address(CursorUtils.extractStringOrNull(c, IM_ADDRESS));
		
		model.setCompany(CursorUtils.extractStringOrNull(c, COMPANY));
		
		model.setDepartment(CursorUtils.extractStringOrNull(c, DEPARTMENT));
		
		model.setJob_Title(CursorUtils.extractStringOrNull(c, JOB_TITLE));
		
		model.setOffice_Location(CursorUtils.extractStringOrNull(c, OFFICE_LOCATION));
		
		model.setBirthday(CursorUtils.extractStringOrNull(c, BIRTHDAY));
		
		model.setAnniversary(CursorUtils.extractStringOrNull(c, ANNIVERSARY));
		
		model.setEmail_Personal(CursorUtils.extractStringOrNull(c, EMAIL_PERSONAL));
		
		// The email and phone fields follow the same by-name extraction. Each lands in its own
		// model field, with no merging or choosing between alternatives.
		model.setEmail_Work(CursorUtils.extractStringOrNull(c, EMAIL_WORK));
		model.setEmail_Other(CursorUtils.extractStringOrNull(c, EMAIL_OTHER));
		model.setMobile_Phone(CursorUtils.extractStringOrNull(c, MOBILE_PHONE));
		
		model.setWork_Phone1(CursorUtils.extractStringOrNull(c, WORK_PHONE1));
		
		model.setWork_Phone2(CursorUtils.extractStringOrNull(c, WORK_PHONE2));
		
		model.setWork_Fax(CursorUtils.extractStringOrNull(c, WORK_FAX));
		
		model.setHome_Phone1(CursorUtils.extractStringOrNull(c, HOME_PHONE1));
		
		model.setHome_Phone2(CursorUtils.extractStringOrNull(c, HOME_PHONE2));
		
		model.setHome_Fax(CursorUtils.extractStringOrNull(c, HOME_FAX));
		
		model.setAssistant_Phone(CursorUtils.extractStringOrNull(c, ASSISTANT_PHONE));
		
		model.setPager(CursorUtils.extractStringOrNull(c, PAGER));
		
		model.setISDN(CursorUtils.extractStringOrNull(c, ISDN));
		
		model.setTelex(CursorUtils.extractStringOrNull(c, TELEX));
		
		model.setSpouse(CursorUtils.extractStringOrNull(c, SPOUSE));
		
		model.setChildren(CursorUtils.extractStringOrNull(c, CHILDREN));
		
		model.setManager(CursorUtils.extractStringOrNull(c, MANAGER));
		
		model.setAssistant(CursorUtils.extractStringOrNull(c, ASSISTANT));
		
		// The URL and address groups are read alphabetically by suffix rather than in table order.
		// That is harmless because every lookup goes by name.
		model.setUrl_Blob(CursorUtils.extractStringOrNull(c, URL_BLOB));
		model.setUrl_Profile(CursorUtils.extractStringOrNull(c, URL_PROFILE));
		model.setUrl_Web_Page(CursorUtils.extractStringOrNull(c, URL_WEB_PAGE));
		model.setUrl_Work(CursorUtils.extractStringOrNull(c, URL_WORK));
		model.setAddress_Business_City(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_CITY));
		model.setAddress_Business_Country(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_COUNTRY));
		model.setAddress_Business_Formatted(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_FORMATTED));
		model.setAddress_Business_PO_Box(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_PO_BOX));
		model.setAddress_Business_Postal_Code(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_POSTAL_CODE));
		model.setAddress_Business_State(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_STATE));
		model.setAddress_Business_Street(CursorUtils.extractStringOrNull(c, ADDRESS_BUSINESS_STREET));
		model.setAddress_Home_City(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_CITY));
		model.setAddress_Home_Country(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_COUNTRY));
		model.setAddress_Home_Formatted(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_FORMATTED));
		model.setAddress_Home_PO_Box(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_PO_BOX));
		model.setAddress_Home_Postal_Code(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_POSTAL_CODE));
		model.setAddress_Home_State(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_STATE));
		model.setAddress_Home_Street(CursorUtils.extractStringOrNull(c, ADDRESS_HOME_STREET));
		model.setAddress_Other_City(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_CITY));
		model.setAddress_Other_Country(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_COUNTRY));
		model.setAddress_Other_Formatted(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_FORMATTED));
		model.setAddress_Other_PO_Box(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_PO_BOX));
		model.setAddress_Other_Postal_Code(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_POSTAL_CODE));
		model.setAddress_Other_State(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_STATE));
		model.setAddress_Other_Street(CursorUtils.extractStringOrNull(c, ADDRESS_OTHER_STREET));
		model.setAddress_Prefer_Type(CursorUtils.extractStringOrNull(c, ADDRESS_PREFER_TYPE));
		// The raw response text is copied back as stored, with no parsing at this layer.
		model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
		
		// Fields whose setter is not called above keep whatever default ContactModel gives them.
		return model;
	}

	/**
	 * Produces the column-to-value map used for writes. It mirrors fromCursor, so a model written
	 * through this map and read back through fromCursor gets the same string in every field
	 * handled by both.
	 */
	@Override
	public ContentValues values(ContactModel t) {
		ContentValues values = new ContentValues();
		// ContentValues.put accepts a null String, so an unset model field becomes an explicit
		// NULL entry for that column rather than being left out of the map.
		values.put(CONTACT_ID,t.getContactId());
		values.put(USER_ID,t.getUserId());
		values.put(SERVICE_ACCOUNT_ID, t.getServiceAccountId());
		values.put(SERVICE, t.getService());
		values.put(SERVICE_USERID, t.getServiceUserId());
		values.put(SERVICE_USERNAME, t.getServiceUserName());
		values.put(SERVICE_CONTACT_ID, t.getServiceContactId());
		values.put(CONTACT_UNIQUE_ID, t.getContactUniqueId());
		values.put(SERVICE_UPDATED_TIME, t.getServiceUpdatedTime());
		values.put(TITLE, t.getTitle());
		// Keys come from the same constants as CREATE_TABLE. A key whose constant is missing from
		// the table definition would make SQLite reject the write with an unknown-column error.
		values.put(FIRST_NAME, t.getFirst_Name());
		values.put(LAST_NAME, t.getLast_Name());
		values.put(MIDDLE_NAME, t.getMiddle_Name());
		values.put(SUFFIX, t.getSuffix());
		values.put(FULL_NAME, t.getFull_Name());
		values.put(INITIALS, t.getInitials());
		values.put(NICKNAME, t.getNickname());
		values.put(MAIDEN_NAME, t.getMaiden_Name());
		values.put(PHOTO_URL, t.getPhoto_Url());
		values.put(GENDER, t.getGender());
		values.put(HOBBIES, t.getHobbies());
		values.put(LANGUAGE, t.getLanguage());
		values.put(PROFFESION, t.getProffesion());
		values.put(LOCATION, t.getLocation());
		values.put(IM_ADDRESS, t.getIm_Address());
		values.put(COMPANY, t.getCompany());
		values.put(DEPARTMENT, t.getDepartment());
		values.put(JOB_TITLE, t.getJob_Title());
		values.put(OFFICE_LOCATION, t.getOffice_Location());
		values.put(BIRTHDAY, t.getBirthday());
		values.put(ANNIVERSARY, t.getAnniversary());
		values.put(EMAIL_PERSONAL, t.getEmail_Personal());
		values.put(EMAIL_WORK, t.getEmail_Work());
		values.put(EMAIL_OTHER, t.getEmail_Other());
		values.put(MOBILE_PHONE, t.getMobile_Phone());
		values.put(WORK_PHONE1, t.getWork_Phone1());
		values.put(WORK_PHONE2, t.getWork_Phone2());
		values.put(WORK_FAX, t.getWork_Fax());
		values.put(HOME_PHONE1, t.getHome_Phone1());
		values.put(HOME_PHONE2, t.getHome_Phone2());
		values.put(HOME_FAX, t.getHome_Fax());
		values.put(ASSISTANT_PHONE, t.getAssistant_Phone());
		values.put(PAGER, t.getPager());
		values.put(ISDN, t.getISDN());
		values.put(TELEX, t.getTelex());
		values.put(SPOUSE, t.getSpouse());
		values.put(CHILDREN, t.getChildren());
		values.put(MANAGER, t.getManager());
		values.put(ASSISTANT, t.getAssistant());
		// As in fromCursor, the URL and address keys are added alphabetically. The order of puts
		// has no effect because ContentValues is keyed by column name.
		values.put(URL_BLOB, t.getUrl_Blob());
		values.put(URL_PROFILE, t.getUrl_Profile());
		values.put(URL_WEB_PAGE, t.getUrl_Web_Page());
		values.put(URL_WORK, t.getUrl_Work());
		values.put(ADDRESS_BUSINESS_CITY, t.getAddress_Business_City());
		values.put(ADDRESS_BUSINESS_COUNTRY, t.getAddress_Business_Country());
		values.put(ADDRESS_BUSINESS_FORMATTED, t.getAddress_Business_Formatted());
		values.put(ADDRESS_BUSINESS_PO_BOX, t.getAddress_Business_PO_Box());
		values.put(ADDRESS_BUSINESS_POSTAL_CODE, t.getAddress_Business_Postal_Code());
		values.put(ADDRESS_BUSINESS_STATE, t.getAddress_Business_State());
		values.put(ADDRESS_BUSINESS_STREET, t.getAddress_Business_Street());
		values.put(ADDRESS_HOME_CITY, t.getAddress_Home_City());
		values.put(ADDRESS_HOME_COUNTRY, t.getAddress_Home_Country());
		values.put(ADDRESS_HOME_FORMATTED, t.getAddress_Home_Formatted());
		values.put(ADDRESS_HOME_PO_BOX, t.getAddress_Home_PO_Box());
		values.put(ADDRESS_HOME_POSTAL_CODE, t.getAddress_Home_Postal_Code());
		values.put(ADDRESS_HOME_STATE, t.getAddress_Home_State());
		values.put(ADDRESS_HOME_STREET, t.getAddress_Home_Street());
		values.put(ADDRESS_OTHER_CITY, t.getAddress_Other_City());
		values.put(ADDRESS_OTHER_COUNTRY, t.getAddress_Other_Country());
		values.put(ADDRESS_OTHER_FORMATTED, t.getAddress_Other_Formatted());
		values.put(ADDRESS_OTHER_PO_BOX, t.getAddress_Other_PO_Box());
		values.put(ADDRESS_OTHER_POSTAL_CODE, t.getAddress_Other_Postal_Code());
		values.put(ADDRESS_OTHER_STATE, t.getAddress_Other_State());
		values.put(ADDRESS_OTHER_STREET, t.getAddress_Other_Street());
		values.put(ADDRESS_PREFER_TYPE, t.getAddress_Prefer_Type());
		// The response string is stored whole in one TEXT column, so its size limit is whatever
		// SQLite allows for a single text value.
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		// A new ContentValues is built on every call, so the caller may change or reuse it without
		// affecting later calls.
		return values;
	}

}
