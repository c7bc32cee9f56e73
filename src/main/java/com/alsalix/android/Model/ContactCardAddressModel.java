package com.alsalix.android.Model;

/** One postal address of a contact card (JSON). */
public class ContactCardAddressModel {
    private String type;
    private String formatted;
}
