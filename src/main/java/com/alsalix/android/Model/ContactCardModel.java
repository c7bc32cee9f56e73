/*
 * Holds one contact card record as plain fields with getters and setters, and plugs into the
 * DbModel persistence contract by reporting its row id plus a table name and create statement,
 * both taken from ContactCardDAO constants rather than built here. No method derives or validates
 * a value: every setter stores its argument as given, and every getter returns the stored field
 * unchanged. Scalar details are kept as strings, while emails, phones, addresses, linked contacts
 * and users are kept as lists, and events, urls and relations as HtProperties values. Two boolean
 * flags sit beside the stored data and start as false.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DbModel;

import java.util.ArrayList;

/**
 * Each instance is one row for the DbModel layer; a fresh instance has _id 0, changeId 0, both
 * flags false and every object field null, so callers must null-check the lists and HtProperties
 * fields before using them.
 */
public class ContactCardModel implements DbModel{


    /**
     * Row id shared by getId/setId and get_id/set_id; both pairs read and write this same field,
     * so a change made through either pair is seen by the other.
     */
    private int _id;
    private String contactCardId;
    private String mailType;
    /**
     * strEmailIds and strPhones are stored apart from the emails and phones lists, and nothing in
     * this class keeps the string and list forms in step, so updating one leaves the other as it
     * was.
     */
    private String strEmailIds;
    private String strPhones;
    private String timestamp;
    private String im_Address;
    private String title;
    private String initials;
    private String language;
    private String profession;
    private String userId;
    private String gender;
    private String className;
    private String full_Name;
    private String application;
    private String job_Title;
    private String nickname;
    private String addedOn;
    private String office_Location;
    private HtProperties events;
    /**
     * A long that stays 0 until setChangeId is called.
     */
    private long changeId;
    private String first_Name;
    private String hobbies;
    /**
     * List fields hold null until their setters run; nothing here creates an empty list by
     * default.
     */
    private ArrayList<ContactCardContactItem> emails;
    private ArrayList<ContactCardContactItem> phones;
    private ArrayList<ContactCardLstContactModel> lstContact;
    private HtProperties urls;
    private ArrayList<CreatedBy1> lstUser;
    private HtProperties relations;
    private String middle_Name;
    private String suffix;
    private String maiden_Name;
    private String company;
    private String last_Name;
    private String photo_Url;
    private ArrayList<ContactCardAddressModel> addresses;
    private String location;
    private String address_Prefer_Type;
    private String department;
    /**
     * Stored as given; no method here parses it or fills other fields from it, so its content can
     * differ from the field values held in the same object.
     */
    private String jsonResponseString;
    /**
     * Both selection flags change only through their setters, and nothing here ties one to the
     * other, so both can be true at the same time.
     */
    private boolean isSelectionRemoved;
    private boolean isPersonSelected;

    /**
     * Part of the DbModel contract; returns the same _id field as get_id.
     */
    @Override
    public int getId() {
        return _id;
    }

    /**
     * Writes the same _id field as set_id, so the two setters are interchangeable.
     */
    @Override
    public void setId(int id) {
        _id=id;
    }

    /**
     * Table name and create statement come from ContactCardDAO constants, so every instance
     * reports the same values and any schema change belongs in that class.
     */
    @Override
    public String getTableName() {
        return ContactCardDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return ContactCardDAO.CREATE_TABLE;
    }

    public String getContactCardId() {
        return contactCardId;
    }

    public void setContactCardId(String contactCardId) {
        this.contactCardId = contactCardId;
    }

    public String getStrPhones() {
        return strPhones;
    }

    public void setStrPhones(String strPhones) {
        this.strPhones = strPhones;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress_Prefer_Type() {
        return address_Prefer_Type;
    }

    public void setAddress_Prefer_Type(String address_Prefer_Type) {
        this.address_Prefer_Type = address_Prefer_Type;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getMailType() {
        return mailType;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStrEmailIds() {
        return strEmailIds;
    }

    public void setStrEmailIds(String strEmailIds) {
        this.strEmailIds = strEmailIds;
    }

    public String getIm_Address() {
        return im_Address;
    }

    public void setIm_Address(String im_Address) {
        this.im_Address = im_Address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFull_Name() {
        return full_Name;
    }

    public void setFull_Name(String full_Name) {
        this.full_Name = full_Name;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getJob_Title() {
        return job_Title;
    }

    public void setJob_Title(String job_Title) {
        this.job_Title = job_Title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getOffice_Location() {
        return office_Location;
    }

    public void setOffice_Location(String office_Location) {
        this.office_Location = office_Location;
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

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getMaiden_Name() {
        return maiden_Name;
    }

    public void setMaiden_Name(String maiden_Name) {
        this.maiden_Name = maiden_Name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLast_Name() {
        return last_Name;
    }

    public void setLast_Name(String last_Name) {
        this.last_Name = last_Name;
    }

    public String getPhoto_Url() {
        return photo_Url;
    }

    public void setPhoto_Url(String photo_Url) {
        this.photo_Url = photo_Url;
    }

    public String getFirst_Name() {
        return first_Name;
    }

    public void setFirst_Name(String first_Name) {
        this.first_Name = first_Name;
    }

    /**
     * Second accessor pair for _id next to getId/setId; both read and write the same field.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public HtProperties getEvents() {
        return events;
    }

    public void setEvents(HtProperties events) {
        this.events = events;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this model's
     * state; returns null if setEmails was never called.
     */
    public ArrayList<ContactCardContactItem> getEmails() {
        return emails;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes made to that list by
     * the caller also show up here.
     */
    public void setEmails(ArrayList<ContactCardContactItem> emails) {
        this.emails = emails;
    }

    public ArrayList<ContactCardContactItem> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<ContactCardContactItem> phones) {
        this.phones = phones;
    }

    public ArrayList<ContactCardLstContactModel> getLstContact() {
        return lstContact;
    }

    public void setLstContact(ArrayList<ContactCardLstContactModel> lstContact) {
        this.lstContact = lstContact;
    }

    public HtProperties getUrls() {
        return urls;
    }

    public void setUrls(HtProperties urls) {
        this.urls = urls;
    }

    public ArrayList<CreatedBy1> getLstUser() {
        return lstUser;
    }

    public void setLstUser(ArrayList<CreatedBy1> lstUser) {
        this.lstUser = lstUser;
    }

    public HtProperties getRelations() {
        return relations;
    }

    public void setRelations(HtProperties relations) {
        this.relations = relations;
    }

    public ArrayList<ContactCardAddressModel> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<ContactCardAddressModel> addresses) {
        this.addresses = addresses;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    /**
     * Returns false until setSelectionRemoved(true) is called.
     */
    public boolean isSelectionRemoved() {
        return isSelectionRemoved;
    }

    /**
     * Bean-style naming: the property is selectionRemoved while the field keeps the is prefix, so
     * the parameter and the field have different names.
     */
    public void setSelectionRemoved(boolean selectionRemoved) {
        isSelectionRemoved = selectionRemoved;
    }

    public boolean isPersonSelected() {
        return isPersonSelected;
    }

    public void setPersonSelected(boolean personSelected) {
        isPersonSelected = personSelected;
    }
}
