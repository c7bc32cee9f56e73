/*
 * Same pass as ContactListLoader but building search results: contacts are read in ascending
 * full-name order, and each email address becomes a SearchModel holding the contact's name, that
 * address and the type "contacts". Unlike the other loader, no contact card id or photo URL is
 * copied. Errors are printed, and the list built so far is returned.
 */
package com.alsalix.android.AsyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.SearchModel;

import java.util.ArrayList;
import java.util.List;

public class ContactListLoaderSearch extends AsyncTaskLoader<List<SearchModel>> {

    private List<ContactCardModel> listContacts;
    private ContactCardDAO mContactCardDAO;
    /**
     * Scratch values overwritten on every iteration.
     */
    private SearchModel mBy;
    private String emailsArray[];

    /**
     * A new list on every load.
     */
    private List<SearchModel> lstContactList = new ArrayList<>();

    public ContactListLoaderSearch(Context context) {
        super(context);
        mContactCardDAO = new ContactCardDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
    }

    @Override
    public List<SearchModel> loadInBackground() {
        try {
            lstContactList = new ArrayList<>();
            String fetchCols = ContactCardDAO.CHANGEID + "," + ContactCardDAO.FULL_NAME + "," + ContactCardDAO.STREMAILIDS + "," + ContactCardDAO.PHOTO_URL + "," + ContactCardDAO.CONTACT_CARD_ID;
            listContacts = mContactCardDAO.findContactForLoader(ContactCardDAO.FULL_NAME + " ASC ", fetchCols);
            for (int i = 0; i < listContacts.size(); i++) {
                // Contacts with a blank or missing email field produce no entry.
                if (listContacts.get(i).getStrEmailIds() != null && listContacts.get(i).getStrEmailIds().trim().length() > 0) {
                    if (listContacts.get(i).getStrEmailIds().contains(",")) {
                        emailsArray = listContacts.get(i).getStrEmailIds().split(",");
                        for (int j = 0; j < emailsArray.length; j++) {
                            mBy = new SearchModel();
                            mBy.setName(listContacts.get(i).getFull_Name());
                            mBy.setEmail(emailsArray[j]);
                            // Every result from this loader carries the type "contacts".
                            mBy.setType("contacts");
                            lstContactList.add(mBy);
                        }
                    } else {
                        mBy = new SearchModel();
                        mBy.setName(listContacts.get(i).getFull_Name());
                        mBy.setEmail(listContacts.get(i).getStrEmailIds());
                        mBy.setType("contacts");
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
