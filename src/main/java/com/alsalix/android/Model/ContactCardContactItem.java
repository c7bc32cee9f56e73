package com.alsalix.android.Model;

/** One phone number or e-mail address of a contact card (JSON). */
public class ContactCardContactItem {
    private String type;
    private String value;
}
