/*
 * Holds a user's account and profile: login name and password, personal and address fields, image
 * urls, location strings, activation and forgotten-password state, a linked service with its
 * tokens, ten spare key strings and a jsonResponseString. Every field has a plain getter and
 * setter with no checks, and the DbModel methods name UserRegistrationDAO's table and create
 * statement. Gson fills private fields directly by name, so each field's name is its JSON key, and
 * renaming a field drops that value from parsed replies.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAOUtils.DbModel;
import java.util.ArrayList;

/** The user's profile (RegisteredUser table); also parsed by Gson from the server. */
public class UserRegistrationModel implements DbModel {
    /**
     * Written by both setId and set_id, which do the same thing; getId is the only reader.
     */
    private int _id;
    private String addedOn;
    private String application;
    /**
     * Kept as a String, like addedOn, so no date parsing or format check happens here.
     */
    private String timestamp;
    /**
     * A long, 0 until set or when a parsed reply lacks it.
     */
    private long changeId;
    /**
     * A String id, separate from the local _id row key; neither is derived from the other here.
     */
    private String userId;
    private String userName;
    /**
     * Stored and returned exactly as given; no method here transforms it.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String displayName;
    /**
     * Date of birth is a String, so no date parsing or age check happens here.
     */
    private String dob;
    private String gender;
    /**
     * A plain String; no format check is made here.
     */
    private String emailId;
    private String mobileNo;
    /**
     * Separate from mobileNo; nothing here joins the two into one number.
     */
    private String isdCode;
    private String address;
    private String city;
    private String zipCode;
    private String state;
    private String country;
    /**
     * Returned and stored by reference, so changes made through the list from getImageUrls show in
     * this object. Null until set or parsed.
     */
    private ArrayList<String> imageUrls;
    /**
     * Both coordinates are Strings, so no numeric range is checked here.
     */
    private String latAddress;
    private String lonAddress;
    /**
     * Kept as a String; no comparison with an entered code happens in this class.
     */
    private String activationcode;
    /**
     * Defaults to false, and stays false when a parsed reply leaves it out. No code here ties
     * activationDate to it.
     */
    private boolean hasActivated;
    private String activationDate;
    private String forgetPasswordCode;
    /**
     * Also defaults to false. It is independent of forgetPasswordCode, which keeps its value
     * whatever this flag says.
     */
    private boolean hasFPCodeExpired;
    /**
     * The service fields and tokens here are separate fields from those of any
     * ServiceAccountByUserModel; nothing in this class keeps them in step.
     */
    private String service;
    private String serviceUserId;
    private String serviceUserName;
    private String accessToken;
    private String refreshToken;
    /**
     * Ten generic String slots, key1 to key10, with no meaning set by this class; each has its own
     * getter and setter.
     */
    private String key1;
    private String key2;
    private String key3;
    private String key4;
    private String key5;
    private String key6;
    private String key7;
    private String key8;
    private String key9;
    private String key10;
    /**
     * Kept next to the typed fields; no method here refills them from it or rebuilds it from them.
     */
    private String jsonResponseString;

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    /**
     * Returns UserRegistrationDAO's constant, so the table name lives in the DAO and not in this
     * class.
     */
    @Override
    public String getTableName() {
        return UserRegistrationDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return UserRegistrationDAO.CREATE_TABLE;
    }

    /**
     * Sets the same _id field as setId, so either call changes the row key.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getLatAddress() {
        return latAddress;
    }

    public void setLatAddress(String latAddress) {
        this.latAddress = latAddress;
    }

    public String getLonAddress() {
        return lonAddress;
    }

    public void setLonAddress(String lonAddress) {
        this.lonAddress = lonAddress;
    }

    public String getActivationcode() {
        return activationcode;
    }

    public void setActivationcode(String activationcode) {
        this.activationcode = activationcode;
    }

    public boolean isHasActivated() {
        return hasActivated;
    }

    public void setHasActivated(boolean hasActivated) {
        this.hasActivated = hasActivated;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getForgetPasswordCode() {
        return forgetPasswordCode;
    }

    public void setForgetPasswordCode(String forgetPasswordCode) {
        this.forgetPasswordCode = forgetPasswordCode;
    }

    public boolean isHasFPCodeExpired() {
        return hasFPCodeExpired;
    }

    public void setHasFPCodeExpired(boolean hasFPCodeExpired) {
        this.hasFPCodeExpired = hasFPCodeExpired;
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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey4() {
        return key4;
    }

    public void setKey4(String key4) {
        this.key4 = key4;
    }

    public String getKey5() {
        return key5;
    }

    public void setKey5(String key5) {
        this.key5 = key5;
    }

    public String getKey6() {
        return key6;
    }

    public void setKey6(String key6) {
        this.key6 = key6;
    }

    public String getKey7() {
        return key7;
    }

    public void setKey7(String key7) {
        this.key7 = key7;
    }

    public String getKey8() {
        return key8;
    }

    public void setKey8(String key8) {
        this.key8 = key8;
    }

    public String getKey9() {
        return key9;
    }

    public void setKey9(String key9) {
        this.key9 = key9;
    }

    public String getKey10() {
        return key10;
    }

    public void setKey10(String key10) {
        this.key10 = key10;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }
}
