package com.alsalix.android.Model;

/** An app user linked to a contact (the contact's mokUsers). */
public class MokUsers extends CreatedBy1 {
}
