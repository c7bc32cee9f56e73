/*
 * Reads all contact cards from the local database, requested in ascending full-name order, and
 * turns each one into one CreatedBy per email address, copying the name, contact card id and photo
 * URL into each. Contacts whose email field is null or blank produce no entry. A failure during
 * the query or the loop is printed, and whatever was built so far is returned, so callers get a
 * possibly partial list rather than an exception.
 */
package com.alsalix.android.AsyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy;

import java.util.ArrayList;
import java.util.List;

public class ContactListLoader extends AsyncTaskLoader<List<CreatedBy>> {
    private static final String TAG = "ContactListLoader";
    private List<ContactCardModel> listContacts;
    private ContactCardDAO mContactCardDAO;
    /**
     * Scratch values overwritten on every iteration; they carry nothing between loads.
     */
    private CreatedBy mBy;
    private String emailsArray[];


    private List<CreatedBy> lstContactList;

    public ContactListLoader(Context context) {
        super(context);
        Log.d(TAG, "ContactListLoader: ");
        // Each loadInBackground call builds a new list.
        lstContactList = new ArrayList<>();
        mContactCardDAO = new ContactCardDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
    }

    @Override
    public List<CreatedBy> loadInBackground() {
        try {
            lstContactList = new ArrayList<>();
            String fetchCols = ContactCardDAO.CHANGEID + "," + ContactCardDAO.FULL_NAME + "," + ContactCardDAO.STREMAILIDS + "," + ContactCardDAO.PHOTO_URL + "," + ContactCardDAO.CONTACT_CARD_ID;
            listContacts = mContactCardDAO.findContactForLoader(ContactCardDAO.FULL_NAME + " ASC ", fetchCols);
            for (int i = 0; i < listContacts.size(); i++) {
                if (listContacts.get(i).getStrEmailIds() != null && listContacts.get(i).getStrEmailIds().trim().length() > 0) {
                    if (listContacts.get(i).getStrEmailIds().contains(",")) {
                        emailsArray = listContacts.get(i).getStrEmailIds().split(",");
                        for (int j = 0; j < emailsArray.length; j++) {
                            mBy = new CreatedBy();
                            mBy.setDisplayName(listContacts.get(i).getFull_Name());
                            mBy.setEmailId(emailsArray[j]);
                            mBy.setContactCardId(listContacts.get(i).getContactCardId());
                            mBy.setPhotoUrl(listContacts.get(i).getPhoto_Url());
                            lstContactList.add(mBy);
                        }
                    } else {
                        mBy = new CreatedBy();
                        mBy.setDisplayName(listContacts.get(i).getFull_Name());
                        mBy.setEmailId(listContacts.get(i).getStrEmailIds());
                        mBy.setContactCardId(listContacts.get(i).getContactCardId());
                        mBy.setPhotoUrl(listContacts.get(i).getPhoto_Url());
                        lstContactList.add(mBy);
                    }
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstContactList;
    }

}
