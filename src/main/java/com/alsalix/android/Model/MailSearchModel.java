/*
 * Holds a mail search reply's hit list; with no setter, only reflection can fill it, otherwise it
 * stays null.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;

/** A mail search reply (JSON). */
public class MailSearchModel {
    private ArrayList<MailModel> lstClientSearchHit;

    public ArrayList<MailModel> getLstClientSearchHit() {
        return lstClientSearchHit;
    }
}
