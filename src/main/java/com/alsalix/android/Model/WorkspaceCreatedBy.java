package com.alsalix.android.Model;

/** The same user reference as a file's creator, modifier or owner. */
public class WorkspaceCreatedBy extends CreatedBy {
}
