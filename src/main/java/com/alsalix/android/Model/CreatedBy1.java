package com.alsalix.android.Model;

/** The same user reference under the name workspaces and contacts use. */
public class CreatedBy1 extends CreatedBy {
}
