/*
 * Holds one block of file data, an id string and its raw bytes, set and read through plain
 * accessors.
 */
package com.alsalix.android.AzureFileUpload.model;

public class FileBlock {
    String Id;
    byte[] Content;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public byte[] getContent() {
        return Content;
    }

    public void setContent(byte[] content) {
        Content = content;
    }
}
