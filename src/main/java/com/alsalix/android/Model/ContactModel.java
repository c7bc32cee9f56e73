/*
 * A plain data holder for one contact record. It keeps one string field per contact detail (names,
 * emails, phones, three address groups, web links and service identifiers), an int key, and a list
 * of UserIdCard entries. Through DbModel it also reports a table name and a create statement, both
 * taken straight from ContactDAO constants, so the schema text lives there and not here. No method
 * computes, validates or links fields: each setter overwrites one field and each getter returns it
 * unchanged, so callers must keep related fields, such as full and split names, in step
 * themselves.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.ContactDAO;
import com.alsalix.android.DAOUtils.DbModel;

import java.util.List;

/**
 * Apart from the two DbModel methods the class has no behaviour, and it has only the implicit
 * no-argument constructor, so every field starts as null, or 0 for _id, until a setter runs.
 */
public class ContactModel implements DbModel {


    /**
     * getId/setId and get_id/set_id read and write the same _id field, so a value set through
     * either pair is seen by the other.
     */
    public int getId() {
        return _id;
    }

    /**
     * Overwrites the key with no range check; 0, the field's default, is accepted like any other
     * value.
     */
    public void setId(int id) {
        _id = id;
    }

    /**
     * Returns the ContactDAO constant, so every instance reports the same table whatever its field
     * values are.
     */
    public String getTableName() {
        return ContactDAO.TABLE_NAME;
    }


    /**
     * Also a shared ContactDAO constant, independent of instance state; the statement text is
     * defined in ContactDAO, not in this class.
     */
    public String getCreateStatement() {
        return ContactDAO.CREATE_TABLE;
    }

	/**
	 * Integer key exposed through both accessor pairs; it starts at 0.
	 */
	private int _id;

	/**
	 * Kept with an upper-case name; its accessors are getISDN and setISDN.
	 */
	private String ISDN;

	/**
	 * Holds whatever list reference setMokUsers received; null until then.
	 */
	private List<UserIdCard> mokUsers;

	/**
	 * userId through contactUniqueId, with serviceUpdatedTime, are separate strings; none is
	 * derived from another and none is checked for format.
	 */
	private String userId;

	private String serviceAccountId;

	private String service;

	private String serviceUserId;

	private String serviceUserName;

	private String serviceContactId;

	/**
	 * contactId, serviceContactId and contactUniqueId are three independent fields; setting one
	 * leaves the others unchanged.
	 */
	private String contactId;

	private String contactUniqueId;

	private String serviceUpdatedTime;

	/**
	 * The name parts and full_Name are stored side by side; full_Name and initials are not built
	 * from the first, middle and last names, so a caller changing one must update the others.
	 */
	private String title;

	private String first_Name;

	private String last_Name;

	private String middle_Name;

	private String suffix;

	private String full_Name;

	private String initials;

	private String nickname;

	private String maiden_Name;

	/**
	 * Stored as a plain string; nothing here loads or checks the link.
	 */
	private String photo_Url;

	private String gender;

	private String hobbies;

	private String language;

	private String proffesion;

	private String location;

	private String im_Address;

	private String company;

	private String department;

	private String job_Title;

	private String office_Location;

	/**
	 * birthday and anniversary are strings, so their format is whatever the caller sets; no date
	 * parsing happens in this class.
	 */
	private String birthday;

	private String anniversary;

	/**
	 * Personal, work and other emails are three separate slots, each set and read on its own.
	 */
	private String email_Personal;

	private String email_Work;

	private String email_Other;

	/**
	 * Each phone number is held as a string in its own slot, so leading zeros or plus signs kept
	 * by the caller survive unchanged.
	 */
	private String mobile_Phone;

	private String work_Phone1;

	private String work_Phone2;

	private String work_Fax;

	private String home_Phone1;

	private String home_Phone2;

	private String home_Fax;

	private String assistant_Phone;

	private String pager;

	private String telex;

	private String spouse;

	private String children;

	private String  manager;

	private String assistant;

	private String url_Web_Page;

	private String url_Profile;

	private String url_Blob;

	private String url_Work;

	/**
	 * Each address group (business, home, other) keeps a formatted string next to its street,
	 * city, state, country, postal code and PO box parts; the formatted value is never rebuilt
	 * from the parts.
	 */
	private String address_Business_Formatted;

	private String address_Business_Street;

	private String address_Business_City;

	private String address_Business_State;

	private String address_Business_Country;

	private String address_Business_Postal_Code;

	private String address_Business_PO_Box;

	private String address_Home_Formatted;

	private String address_Home_Street;

	private String address_Home_City;

	private String address_Home_State;

	private String address_Home_Country;

	private String address_Home_Postal_Code;

	private String address_Home_PO_Box;

	private String address_Other_Formatted;

	private String address_Other_Street;

	private String address_Other_City;

	private String address_Other_State;

	private String address_Other_Country;

	private String address_Other_Postal_Code;

	private String address_Other_PO_Box;

	/**
	 * Plain string; nothing here ties its value to one of the three address groups.
	 */
	private String address_Prefer_Type;

	/**
	 * Opaque string, held and returned as set; this class never parses it.
	 */
	private String jsonResponseString;

	/**
	 * Declares no members. As a non-static private inner class, each instance needs an enclosing
	 * ContactModel, and only code inside ContactModel can create one.
	 */
	private class UserIdCard {
	}

	/**
	 * Same field as getId.
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is required; without it the assignment
	 * would only change the parameter.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Returns contactId only; serviceContactId and contactUniqueId have their own getters.
	 */
	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceAccountId() {
		return serviceAccountId;
	}

	public void setServiceAccountId(String serviceAccountId) {
		this.serviceAccountId = serviceAccountId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceUserId() {
		return serviceUserId;
	}

	public void setServiceUserId(String serviceUserId) {
		this.serviceUserId = serviceUserId;
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}

	public String getServiceContactId() {
		return serviceContactId;
	}

	public void setServiceContactId(String serviceContactId) {
		this.serviceContactId = serviceContactId;
	}

	public String getContactUniqueId() {
		return contactUniqueId;
	}

	public void setContactUniqueId(String contactUniqueId) {
		this.contactUniqueId = contactUniqueId;
	}

	/**
	 * Returns the stored list itself, so changes made through the result are seen by this object
	 * and by any other holder of the list.
	 */
	public List<UserIdCard> getMokUsers() {
		return mokUsers;
	}

	/**
	 * Stores the given reference with no copy; passing null clears the list.
	 */
	public void setMokUsers(List<UserIdCard> mokUsers) {
		this.mokUsers = mokUsers;
	}

	/**
	 * Returned as the stored string; no time comparison happens here.
	 */
	public String getServiceUpdatedTime() {
		return serviceUpdatedTime;
	}

	public void setServiceUpdatedTime(String serviceUpdatedTime) {
		this.serviceUpdatedTime = serviceUpdatedTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirst_Name() {
		return first_Name;
	}

	public void setFirst_Name(String first_Name) {
		this.first_Name = first_Name;
	}

	public String getLast_Name() {
		return last_Name;
	}

	public void setLast_Name(String last_Name) {
		this.last_Name = last_Name;
	}

	public String getMiddle_Name() {
		return middle_Name;
	}

	public void setMiddle_Name(String middle_Name) {
		this.middle_Name = middle_Name;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Returns the stored full name only; it is not assembled from the parts, so it can disagree
	 * with them.
	 */
	public String getFull_Name() {
		return full_Name;
	}

	public void setFull_Name(String full_Name) {
		this.full_Name = full_Name;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMaiden_Name() {
		return maiden_Name;
	}

	public void setMaiden_Name(String maiden_Name) {
		this.maiden_Name = maiden_Name;
	}

	public String getPhoto_Url() {
		return photo_Url;
	}

	public void setPhoto_Url(String photo_Url) {
		this.photo_Url = photo_Url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getProffesion() {
		return proffesion;
	}

	public void setProffesion(String proffesion) {
		this.proffesion = proffesion;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIm_Address() {
		return im_Address;
	}

	public void setIm_Address(String im_Address) {
		this.im_Address = im_Address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJob_Title() {
		return job_Title;
	}

	public void setJob_Title(String job_Title) {
		this.job_Title = job_Title;
	}

	public String getOffice_Location() {
		return office_Location;
	}

	public void setOffice_Location(String office_Location) {
		this.office_Location = office_Location;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAnniversary() {
		return anniversary;
	}

	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}

	public String getEmail_Personal() {
		return email_Personal;
	}

	public void setEmail_Personal(String email_Personal) {
		this.email_Personal = email_Personal;
	}

	public String getEmail_Work() {
		return email_Work;
	}

	public void setEmail_Work(String email_Work) {
		this.email_Work = email_Work;
	}

	public String getEmail_Other() {
		return email_Other;
	}

	public void setEmail_Other(String email_Other) {
		this.email_Other = email_Other;
	}

	/**
	 * Returns only the mobile slot; the work and home numbers are never consulted as fallbacks.
	 */
	public String getMobile_Phone() {
		return mobile_Phone;
	}

	public void setMobile_Phone(String mobile_Phone) {
		this.mobile_Phone = mobile_Phone;
	}

	public String getWork_Phone1() {
		return work_Phone1;
	}

	public void setWork_Phone1(String work_Phone1) {
		this.work_Phone1 = work_Phone1;
	}

	public String getWork_Phone2() {
		return work_Phone2;
	}

	public void setWork_Phone2(String work_Phone2) {
		this.work_Phone2 = work_Phone2;
	}

	public String getWork_Fax() {
		return work_Fax;
	}

	public void setWork_Fax(String work_Fax) {
		this.work_Fax = work_Fax;
	}

	public String getHome_Phone1() {
		return home_Phone1;
	}

	public void setHome_Phone1(String home_Phone1) {
		this.home_Phone1 = home_Phone1;
	}

	public String getHome_Phone2() {
		return home_Phone2;
	}

	public void setHome_Phone2(String home_Phone2) {
		this.home_Phone2 = home_Phone2;
	}

	public String getHome_Fax() {
		return home_Fax;
	}

	public void setHome_Fax(String home_Fax) {
		this.home_Fax = home_Fax;
	}

	public String getAssistant_Phone() {
		return assistant_Phone;
	}

	public void setAssistant_Phone(String assistant_Phone) {
		this.assistant_Phone = assistant_Phone;
	}

	public String getPager() {
		return pager;
	}

	public void setPager(String pager) {
		this.pager = pager;
	}

	public String getISDN() {
		return ISDN;
	}

	/**
	 * The parameter name differs from the field in case, so the bare assignment targets the field
	 * and no this. prefix is needed.
	 */
	public void setISDN(String iSDN) {
		ISDN = iSDN;
	}

	public String getTelex() {
		return telex;
	}

	public void setTelex(String telex) {
		this.telex = telex;
	}

	public String getSpouse() {
		return spouse;
	}

	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getAssistant() {
		return assistant;
	}

	public void setAssistant(String assistant) {
		this.assistant = assistant;
	}

	public String getUrl_Web_Page() {
		return url_Web_Page;
	}

	public void setUrl_Web_Page(String url_Web_Page) {
		this.url_Web_Page = url_Web_Page;
	}

	public String getUrl_Profile() {
		return url_Profile;
	}

	public void setUrl_Profile(String url_Profile) {
		this.url_Profile = url_Profile;
	}

	public String getUrl_Blob() {
		return url_Blob;
	}

	public void setUrl_Blob(String url_Blob) {
		this.url_Blob = url_Blob;
	}

	public String getUrl_Work() {
		return url_Work;
	}

	public void setUrl_Work(String url_Work) {
		this.url_Work = url_Work;
	}

	/**
	 * Each business address getter and setter touches one part only; setting the street does not
	 * update address_Business_Formatted.
	 */
	public String getAddress_Business_Formatted() {
		return address_Business_Formatted;
	}

	public void setAddress_Business_Formatted(String address_Business_Formatted) {
		this.address_Business_Formatted = address_Business_Formatted;
	}

	public String getAddress_Business_Street() {
		return address_Business_Street;
	}

	public void setAddress_Business_Street(String address_Business_Street) {
		this.address_Business_Street = address_Business_Street;
	}

	public String getAddress_Business_City() {
		return address_Business_City;
	}

	public void setAddress_Business_City(String address_Business_City) {
		this.address_Business_City = address_Business_City;
	}

	public String getAddress_Business_State() {
		return address_Business_State;
	}

	public void setAddress_Business_State(String address_Business_State) {
		this.address_Business_State = address_Business_State;
	}

	public String getAddress_Business_Country() {
		return address_Business_Country;
	}

	public void setAddress_Business_Country(String address_Business_Country) {
		this.address_Business_Country = address_Business_Country;
	}

	public String getAddress_Business_Postal_Code() {
		return address_Business_Postal_Code;
	}

	public void setAddress_Business_Postal_Code(
			String address_Business_Postal_Code) {
		this.address_Business_Postal_Code = address_Business_Postal_Code;
	}

	public String getAddress_Business_PO_Box() {
		return address_Business_PO_Box;
	}

	public void setAddress_Business_PO_Box(String address_Business_PO_Box) {
		this.address_Business_PO_Box = address_Business_PO_Box;
	}

	/**
	 * Home address accessors follow the same rule: each touches one field, and the formatted
	 * string stays independent of street, city and the other parts.
	 */
	public String getAddress_Home_Formatted() {
		return address_Home_Formatted;
	}

	public void setAddress_Home_Formatted(String address_Home_Formatted) {
		this.address_Home_Formatted = address_Home_Formatted;
	}

	public String getAddress_Home_Street() {
		return address_Home_Street;
	}

	public void setAddress_Home_Street(String address_Home_Street) {
		this.address_Home_Street = address_Home_Street;
	}

	public String getAddress_Home_City() {
		return address_Home_City;
	}

	public void setAddress_Home_City(String address_Home_City) {
		this.address_Home_City = address_Home_City;
	}

	public String getAddress_Home_State() {
		return address_Home_State;
	}

	public void setAddress_Home_State(String address_Home_State) {
		this.address_Home_State = address_Home_State;
	}

	public String getAddress_Home_Country() {
		return address_Home_Country;
	}

	public void setAddress_Home_Country(String address_Home_Country) {
		this.address_Home_Country = address_Home_Country;
	}

	public String getAddress_Home_Postal_Code() {
		return address_Home_Postal_Code;
	}

	public void setAddress_Home_Postal_Code(String address_Home_Postal_Code) {
		this.address_Home_Postal_Code = address_Home_Postal_Code;
	}

	public String getAddress_Home_PO_Box() {
		return address_Home_PO_Box;
	}

	public void setAddress_Home_PO_Box(String address_Home_PO_Box) {
		this.address_Home_PO_Box = address_Home_PO_Box;
	}

	/**
	 * Other address accessors likewise touch one field each, with no link to the business or home
	 * groups.
	 */
	public String getAddress_Other_Formatted() {
		return address_Other_Formatted;
	}

	public void setAddress_Other_Formatted(String address_Other_Formatted) {
		this.address_Other_Formatted = address_Other_Formatted;
	}

	public String getAddress_Other_Street() {
		return address_Other_Street;
	}

	public void setAddress_Other_Street(String address_Other_Street) {
		this.address_Other_Street = address_Other_Street;
	}

	public String getAddress_Other_City() {
		return address_Other_City;
	}

	public void setAddress_Other_City(String address_Other_City) {
		this.address_Other_City = address_Other_City;
	}

	public String getAddress_Other_State() {
		return address_Other_State;
	}

	public void setAddress_Other_State(String address_Other_State) {
		this.address_Other_State = address_Other_State;
	}

	public String getAddress_Other_Country() {
		return address_Other_Country;
	}

	public void setAddress_Other_Country(String address_Other_Country) {
		this.address_Other_Country = address_Other_Country;
	}

	public String getAddress_Other_Postal_Code() {
		return address_Other_Postal_Code;
	}

	public void setAddress_Other_Postal_Code(String address_Other_Postal_Code) {
		this.address_Other_Postal_Code = address_Other_Postal_Code;
	}

	public String getAddress_Other_PO_Box() {
		return address_Other_PO_Box;
	}

	public void setAddress_Other_PO_Box(String address_Other_PO_Box) {
		this.address_Other_PO_Box = address_Other_PO_Box;
	}

	/**
	 * Returns the stored preference string unchanged; the address getters do not consult it.
	 */
	public String getAddress_Prefer_Type() {
		return address_Prefer_Type;
	}

	public void setAddress_Prefer_Type(String address_Prefer_Type) {
		this.address_Prefer_Type = address_Prefer_Type;
	}

	/**
	 * Returns the string exactly as last set, or null if it was never set.
	 */
	public String getJsonResponseString() {
		return jsonResponseString;
	}

	/**
	 * Overwrites the stored string; no other field is filled from it.
	 */
	public void setJsonResponseString(String jsonResponseString) {
		this.jsonResponseString = jsonResponseString;
	}

}
