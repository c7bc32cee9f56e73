/*
 * Holds one connected service account: the service and its ids, the access and refresh tokens,
 * profile fields, the modes list and two flags. Every field has a plain getter and setter with no
 * checks, so callers fill it field by field. The DbModel methods name ServiceAccountByUserDAO's
 * table and create statement as where it is stored, and _id is the local row key.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbModel;
import java.util.ArrayList;

/** A connected mail or drive account (ServiceAccount table). */
public class ServiceAccountByUserModel implements DbModel {
    /**
     * Local row key used by getId and setId. It is distinct from serviceAccountId, serviceUserId
     * and saUniqueId, which are Strings and are never derived from it here.
     */
    private int _id;
    /**
     * Kept as a String, as is timestamp; this class never parses or checks their format.
     */
    private String addedOn;
    private String application;
    private String timestamp;
    /**
     * A long, so it defaults to 0 until set; nothing here orders or compares change ids.
     */
    private long changeId;
    /**
     * Names the provider as free text; no value is checked or limited here.
     */
    private String service;
    private String serviceUserId;
    private String serviceAccountId;
    private String serviceUserName;
    /**
     * Both tokens are plain Strings, set and returned as given. No method here links them to
     * hasRefreshTokenExpired, so refreshing a token and updating that flag are left to callers.
     */
    private String accessToken;
    private String refreshToken;
    private String serviceEmailId;
    private String userId;
    private String saUniqueId;
    private String firstName;
    private String lastName;
    private String displayName;
    private String dob;
    private String gender;
    private String mobileNo;
    private String address;
    private String city;
    private String zipCode;
    private String state;
    private String country;
    private String imageUrl;
    private String className;
    /**
     * Returned and stored by reference. getServiceModes hands out this same list, so a caller that
     * adds to it changes this account, and setServiceModes keeps the caller's list rather than a
     * copy. Null until set.
     */
    private ArrayList<String> serviceModes;
    /**
     * Defaults to false and changes only through its setter; nothing here reads the token fields
     * to decide it.
     */
    private boolean hasRefreshTokenExpired;
    /**
     * A String kept next to the typed fields. No method here keeps it in step with them, so
     * changing a value through a setter leaves this text as it was.
     */
    private String jsonResponseString;
    /**
     * Defaults to false; like the other flag, no code here ties it to serviceModes.
     */
    private boolean filesAccountSelected;

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    /**
     * Returns ServiceAccountByUserDAO's constant, so the table is named in one place, the DAO, and
     * not here.
     */
    @Override
    public String getTableName() {
        return ServiceAccountByUserDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return ServiceAccountByUserDAO.CREATE_TABLE;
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

    public String getServiceAccountId() {
        return serviceAccountId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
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

    public String getServiceEmailId() {
        return serviceEmailId;
    }

    public void setServiceEmailId(String serviceEmailId) {
        this.serviceEmailId = serviceEmailId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSaUniqueId() {
        return saUniqueId;
    }

    public void setSaUniqueId(String saUniqueId) {
        this.saUniqueId = saUniqueId;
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

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<String> getServiceModes() {
        return serviceModes;
    }

    public void setServiceModes(ArrayList<String> serviceModes) {
        this.serviceModes = serviceModes;
    }

    public boolean isHasRefreshTokenExpired() {
        return hasRefreshTokenExpired;
    }

    public void setHasRefreshTokenExpired(boolean hasRefreshTokenExpired) {
        this.hasRefreshTokenExpired = hasRefreshTokenExpired;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    public boolean isFilesAccountSelected() {
        return filesAccountSelected;
    }

    public void setFilesAccountSelected(boolean filesAccountSelected) {
        this.filesAccountSelected = filesAccountSelected;
    }
}
