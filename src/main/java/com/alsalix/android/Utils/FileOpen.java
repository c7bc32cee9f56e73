/*
 * Opens an existing file in another app with a view intent, taking its MIME type from
 * Methods.getDataAndType of the text after the last dot (empty when there is none). A missing file
 * throws FileNotFoundException, and when no app handles the type a long toast says so instead.
 */
package com.alsalix.android.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a saved file in the app that views its type.
 */
public class FileOpen {

    private static final String TAG = "FileOpen";

    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        String name = file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), Methods.getDataAndType(ext));
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Methods.longToast("No app can open " + name, context);
        }
    }
}
