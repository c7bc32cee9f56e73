/*
 * Mutable holder for one contact card's data: dozens of text fields plus one HtProperties object
 * and a list of MokUsers, each read and written through a plain getter and setter pair. No method
 * validates, trims, parses or derives anything, so a getter returns exactly what its setter last
 * stored, or null for a field never set. No field depends on another, so callers may fill an
 * instance field by field in any order.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null; equals and
 * hashCode are not overridden, so two cards holding identical values still compare unequal.
 */
public class ContactCardLstContactModel {

	/**
	 * Identifier strings are never checked here for presence, uniqueness or consistency with one
	 * another; a caller relying on contactId to find a card must ensure it was set.
	 */
	private String contactId;
	private String contactUniqueId;
	private String parentId;

	/**
	 * The name parts and full_Name below are separate fields; changing first_Name or last_Name
	 * leaves full_Name untouched, so callers must keep them in step themselves.
	 */
	private String manager;
	private String last_Name;
	private String full_Name;
	private String first_Name;
	/**
	 * Phone and fax slots are strings, not numbers, so a value such as 0123 keeps its leading
	 * zero, where an int field would shrink it to 123.
	 */
	private String home_Fax;
	private String profession;
	private String className;
	private String serviceUserName;
	private String assistant_Phone2;
	private String assistant_Phone1;
	/**
	 * Addresses come in three groups, Home, Business and Other, each with Street, City, State,
	 * Postal_Code, Country, PO_Box and Formatted slots spread through this list; no slot is filled
	 * from another.
	 */
	private String address_Home_Country;
	/**
	 * Personal, work and other e-mail slots are independent and unchecked; a string without an at
	 * sign is stored just as readily as a well-formed address.
	 */
	private String email_Personal;
	private String initials;
	private String spouse;
	private String address_Other_Country;
	private String userId;
	/**
	 * Postal codes are text, so letters and leading zeros survive; for example 01234 stays five
	 * characters instead of becoming the number 1234.
	 */
	private String address_Business_Postal_Code;
	private String gender;
	private String address_Business_Country;
	private String address_Home_Street;
	private String nickname;
	/**
	 * URL fields such as url_Work, url_Profile, url_Blob, url_Web_Page and photo_Url are held as
	 * raw strings; nothing here parses, resolves or fetches them.
	 */
	private String url_Work;
	private String email_Other;
	private String hobbies;
	private String middle_Name;
	private String maiden_Name;
	private String address_Home_State;
	private String address_Other_PO_Box;
	private String business_Fax;
	private String address_Home_Postal_Code;
	private String company;
	private String url_Profile;
	private String language;
	private String photo_Url;
	private String url_Blob;
	/**
	 * Date-like fields, namely birthday, anniversary, timestamp and addedOn, are plain strings
	 * with no parsing or format check, so any date arithmetic or ordering must convert them first.
	 */
	private String birthday;
	private String serviceUserId;
	private String email_Work;
	private String telex;
	private String department;
	private String children;
	private String url_Web_Page;
	private String timestamp;
	private String im_Address;
	private String home_Phone2;
	private String title;
	private String address_Other_State;
	private String home_Phone1;
	private String address_Other_City;
	private String address_Home_City;
	private String mobile_Phone;
	private String address_Business_City;
	private String pager;
	private String application;
	private String anniversary;
	private String address_Mail_Type;
	private String work_Phone2;
	private String job_Title;
	private String work_Phone1;
	private String addedOn;

	private String address_Other_Postal_Code;
	private String address_Other_Street;
	/**
	 * The service identifiers serviceUserId, serviceUserName, serviceContactId and
	 * serviceAccountId are plain text, never cross-checked against one another or against userId.
	 */
	private String serviceContactId;
	private String office_Location;
	private String suffix;
	private String address_Business_State;
	private String address_Business_PO_Box;
	private String address_Business_Street;
	private String address_Home_Formatted;
	private String service;
	private String address_Home_PO_Box;
	private String address_Business_Formatted;
	private String serviceAccountId;
	private String address_Other_Formatted;

	private String location;
	/**
	 * Single nested object kept by reference; null until setHtProperties is called.
	 */
	private HtProperties htProperties;
	/**
	 * Declared as the concrete ArrayList type, so setMokUsers accepts only an ArrayList or a
	 * subclass, not other List implementations; null until set.
	 */
	private ArrayList<MokUsers> mokUsers;


	public String getManager() {
		return manager;
	}

	/**
	 * Stores the manager as a string only; no link to another card is formed.
	 */
	public void setManager(String manager) {
		this.manager = manager;
	}


	/**
	 * Returns the stored object itself, so mutations made through the result change this card too.
	 */
	public HtProperties getHtProperties() {
		return htProperties;
	}

	/**
	 * Keeps the caller's reference rather than a copy; later edits to that object are seen here,
	 * and passing null clears the field.
	 */
	public void setHtProperties(HtProperties htProperties) {
		this.htProperties = htProperties;
	}

	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getHome_Fax() {
		return home_Fax;
	}
	public void setHome_Fax(String home_Fax) {
		this.home_Fax = home_Fax;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getServiceUserName() {
		return serviceUserName;
	}
	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}
	public String getAssistant_Phone2() {
		return assistant_Phone2;
	}
	public void setAssistant_Phone2(String assistant_Phone2) {
		this.assistant_Phone2 = assistant_Phone2;
	}
	public String getAssistant_Phone1() {
		return assistant_Phone1;
	}
	public void setAssistant_Phone1(String assistant_Phone1) {
		this.assistant_Phone1 = assistant_Phone1;
	}
	public String getAddress_Home_Country() {
		return address_Home_Country;
	}
	public void setAddress_Home_Country(String address_Home_Country) {
		this.address_Home_Country = address_Home_Country;
	}
	public String getEmail_Personal() {
		return email_Personal;
	}
	public void setEmail_Personal(String email_Personal) {
		this.email_Personal = email_Personal;
	}
	public String getInitials() {
		return initials;
	}
	/**
	 * Initials are stored as given, not computed from first_Name, middle_Name or last_Name.
	 */
	public void setInitials(String initials) {
		this.initials = initials;
	}
	public String getSpouse() {
		return spouse;
	}
	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}
	public String getAddress_Other_Country() {
		return address_Other_Country;
	}
	public void setAddress_Other_Country(String address_Other_Country) {
		this.address_Other_Country = address_Other_Country;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAddress_Business_Postal_Code() {
		return address_Business_Postal_Code;
	}
	public void setAddress_Business_Postal_Code(String address_Business_Postal_Code) {
		this.address_Business_Postal_Code = address_Business_Postal_Code;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAddress_Business_Country() {
		return address_Business_Country;
	}
	public void setAddress_Business_Country(String address_Business_Country) {
		this.address_Business_Country = address_Business_Country;
	}
	/**
	 * Returns only what setFull_Name stored; it does not join first, middle and last name, so it
	 * is null on a card where only the parts were set.
	 */
	public String getFull_Name() {
		return full_Name;
	}
	/**
	 * Does not split the value back into first_Name or last_Name; those keep whatever they held
	 * before.
	 */
	public void setFull_Name(String full_Name) {
		this.full_Name = full_Name;
	}
	public String getAddress_Home_Street() {
		return address_Home_Street;
	}
	public void setAddress_Home_Street(String address_Home_Street) {
		this.address_Home_Street = address_Home_Street;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUrl_Work() {
		return url_Work;
	}
	public void setUrl_Work(String url_Work) {
		this.url_Work = url_Work;
	}
	public String getEmail_Other() {
		return email_Other;
	}
	public void setEmail_Other(String email_Other) {
		this.email_Other = email_Other;
	}
	public String getHobbies() {
		return hobbies;
	}
	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}
	public String getMiddle_Name() {
		return middle_Name;
	}
	public void setMiddle_Name(String middle_Name) {
		this.middle_Name = middle_Name;
	}
	public String getMaiden_Name() {
		return maiden_Name;
	}
	public void setMaiden_Name(String maiden_Name) {
		this.maiden_Name = maiden_Name;
	}
	public String getAddress_Home_State() {
		return address_Home_State;
	}
	public void setAddress_Home_State(String address_Home_State) {
		this.address_Home_State = address_Home_State;
	}
	/**
	 * May return null on a fresh instance, since contactId has no default.
	 */
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getAddress_Other_PO_Box() {
		return address_Other_PO_Box;
	}
	public void setAddress_Other_PO_Box(String address_Other_PO_Box) {
		this.address_Other_PO_Box = address_Other_PO_Box;
	}
	public String getBusiness_Fax() {
		return business_Fax;
	}
	public void setBusiness_Fax(String business_Fax) {
		this.business_Fax = business_Fax;
	}
	public String getAddress_Home_Postal_Code() {
		return address_Home_Postal_Code;
	}
	public void setAddress_Home_Postal_Code(String address_Home_Postal_Code) {
		this.address_Home_Postal_Code = address_Home_Postal_Code;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getUrl_Profile() {
		return url_Profile;
	}
	public void setUrl_Profile(String url_Profile) {
		this.url_Profile = url_Profile;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * Returns the raw string with no check for empty text; a caller loading an image must handle
	 * null and empty values itself.
	 */
	public String getPhoto_Url() {
		return photo_Url;
	}
	public void setPhoto_Url(String photo_Url) {
		this.photo_Url = photo_Url;
	}
	public String getUrl_Blob() {
		return url_Blob;
	}
	public void setUrl_Blob(String url_Blob) {
		this.url_Blob = url_Blob;
	}
	/**
	 * Returns the text exactly as stored, in whatever format the setter received.
	 */
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getServiceUserId() {
		return serviceUserId;
	}
	public void setServiceUserId(String serviceUserId) {
		this.serviceUserId = serviceUserId;
	}
	public String getEmail_Work() {
		return email_Work;
	}
	public void setEmail_Work(String email_Work) {
		this.email_Work = email_Work;
	}
	public String getTelex() {
		return telex;
	}
	public void setTelex(String telex) {
		this.telex = telex;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getChildren() {
		return children;
	}
	public void setChildren(String children) {
		this.children = children;
	}
	public String getUrl_Web_Page() {
		return url_Web_Page;
	}
	public void setUrl_Web_Page(String url_Web_Page) {
		this.url_Web_Page = url_Web_Page;
	}
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * Stores any string; nothing checks that it is a valid time, so an empty string is accepted
	 * too.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getIm_Address() {
		return im_Address;
	}
	public void setIm_Address(String im_Address) {
		this.im_Address = im_Address;
	}
	public String getHome_Phone2() {
		return home_Phone2;
	}
	public void setHome_Phone2(String home_Phone2) {
		this.home_Phone2 = home_Phone2;
	}
	public String getParentId() {
		return parentId;
	}
	/**
	 * Stores the parent id as text; nothing checks that it refers to an existing card or differs
	 * from contactId, so a card can name itself as parent.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress_Other_State() {
		return address_Other_State;
	}
	public void setAddress_Other_State(String address_Other_State) {
		this.address_Other_State = address_Other_State;
	}
	public String getHome_Phone1() {
		return home_Phone1;
	}
	public void setHome_Phone1(String home_Phone1) {
		this.home_Phone1 = home_Phone1;
	}
	public String getAddress_Other_City() {
		return address_Other_City;
	}
	public void setAddress_Other_City(String address_Other_City) {
		this.address_Other_City = address_Other_City;
	}
	public String getAddress_Home_City() {
		return address_Home_City;
	}
	public void setAddress_Home_City(String address_Home_City) {
		this.address_Home_City = address_Home_City;
	}
	/**
	 * Returns the stored className string, which is unrelated to this object's Java class;
	 * getClass().getName() is a separate value.
	 */
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMobile_Phone() {
		return mobile_Phone;
	}
	public void setMobile_Phone(String mobile_Phone) {
		this.mobile_Phone = mobile_Phone;
	}
	public String getAddress_Business_City() {
		return address_Business_City;
	}
	public void setAddress_Business_City(String address_Business_City) {
		this.address_Business_City = address_Business_City;
	}
	public String getPager() {
		return pager;
	}
	public void setPager(String pager) {
		this.pager = pager;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
	public String getAnniversary() {
		return anniversary;
	}
	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}
	/**
	 * Returned as stored; the class attaches no fixed set of allowed values to it.
	 */
	public String getAddress_Mail_Type() {
		return address_Mail_Type;
	}
	public void setAddress_Mail_Type(String address_Mail_Type) {
		this.address_Mail_Type = address_Mail_Type;
	}
	public String getWork_Phone2() {
		return work_Phone2;
	}
	public void setWork_Phone2(String work_Phone2) {
		this.work_Phone2 = work_Phone2;
	}
	public String getJob_Title() {
		return job_Title;
	}
	public void setJob_Title(String job_Title) {
		this.job_Title = job_Title;
	}
	public String getWork_Phone1() {
		return work_Phone1;
	}
	public void setWork_Phone1(String work_Phone1) {
		this.work_Phone1 = work_Phone1;
	}
	public String getAddedOn() {
		return addedOn;
	}
	/**
	 * Accepts any text, including null or empty, and overwrites the previous value without
	 * comparison.
	 */
	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}
	public String getAddress_Other_Postal_Code() {
		return address_Other_Postal_Code;
	}
	public void setAddress_Other_Postal_Code(String address_Other_Postal_Code) {
		this.address_Other_Postal_Code = address_Other_Postal_Code;
	}
	public String getAddress_Other_Street() {
		return address_Other_Street;
	}
	public void setAddress_Other_Street(String address_Other_Street) {
		this.address_Other_Street = address_Other_Street;
	}
	public String getServiceContactId() {
		return serviceContactId;
	}
	public void setServiceContactId(String serviceContactId) {
		this.serviceContactId = serviceContactId;
	}
	public String getOffice_Location() {
		return office_Location;
	}
	public void setOffice_Location(String office_Location) {
		this.office_Location = office_Location;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getAddress_Business_State() {
		return address_Business_State;
	}
	public void setAddress_Business_State(String address_Business_State) {
		this.address_Business_State = address_Business_State;
	}
	public String getAddress_Business_PO_Box() {
		return address_Business_PO_Box;
	}
	public void setAddress_Business_PO_Box(String address_Business_PO_Box) {
		this.address_Business_PO_Box = address_Business_PO_Box;
	}
	public String getAddress_Business_Street() {
		return address_Business_Street;
	}
	public void setAddress_Business_Street(String address_Business_Street) {
		this.address_Business_Street = address_Business_Street;
	}
	/**
	 * Returns the stored formatted home address, not one assembled from the street, city, state
	 * and postal code fields, so the two may disagree after partial updates.
	 */
	public String getAddress_Home_Formatted() {
		return address_Home_Formatted;
	}
	public void setAddress_Home_Formatted(String address_Home_Formatted) {
		this.address_Home_Formatted = address_Home_Formatted;
	}
	public String getContactUniqueId() {
		return contactUniqueId;
	}
	public void setContactUniqueId(String contactUniqueId) {
		this.contactUniqueId = contactUniqueId;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getAddress_Home_PO_Box() {
		return address_Home_PO_Box;
	}
	public void setAddress_Home_PO_Box(String address_Home_PO_Box) {
		this.address_Home_PO_Box = address_Home_PO_Box;
	}
	public String getAddress_Business_Formatted() {
		return address_Business_Formatted;
	}
	public void setAddress_Business_Formatted(String address_Business_Formatted) {
		this.address_Business_Formatted = address_Business_Formatted;
	}
	public String getLast_Name() {
		return last_Name;
	}
	/**
	 * Updating the last name here leaves full_Name and initials unchanged.
	 */
	public void setLast_Name(String last_Name) {
		this.last_Name = last_Name;
	}
	public String getServiceAccountId() {
		return serviceAccountId;
	}
	public void setServiceAccountId(String serviceAccountId) {
		this.serviceAccountId = serviceAccountId;
	}
	public String getFirst_Name() {
		return first_Name;
	}
	public void setFirst_Name(String first_Name) {
		this.first_Name = first_Name;
	}
	public String getAddress_Other_Formatted() {
		return address_Other_Formatted;
	}
	public void setAddress_Other_Formatted(String address_Other_Formatted) {
		this.address_Other_Formatted = address_Other_Formatted;
	}

	/**
	 * Returns the list object itself, not a copy: adding a MokUsers through the result, growing it
	 * from two entries to three, grows this card's list too; returns null if never set, so check
	 * before iterating.
	 */
	public ArrayList<MokUsers> getMokUsers() {
		return mokUsers;
	}

	/**
	 * Stores the caller's list by reference, so the caller's later add or remove calls are visible
	 * here; passing null leaves the card with no list.
	 */
	public void setMokUsers(ArrayList<MokUsers> mokUsers) {
		this.mokUsers = mokUsers;
	}


}
