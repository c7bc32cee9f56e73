package com.alsalix.android.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.alsalix.android.Fragments.Workspace.CreateWorkspaceFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceEditFragment;

import java.io.File;

/**
 * Picks a workspace picture from the gallery or the camera. The path of the picked image goes
 * to the static imgPath of the screen named by the tag ("WorkspaceCreate", "WorkspaceEdit").
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";

    /** A chooser of the gallery, with the camera (writing to a new file in the offline folder) beside it. */
    public static Intent getPickImageIntent(Context context, String tag) {
        File dir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE);
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        setImagePath(tag, photo.getAbsolutePath());

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(gallery, "Select picture");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        return chooser;
    }

    /**
     * The picked image, or null when the pick was cancelled. A gallery pick has a Uri in data; a
     * camera pick wrote to imgPath.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data, String imgPath, String tag) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        String path = imgPath;
        if (data != null && data.getData() != null) {
            path = Methods.getPath(context, data.getData());
            setImagePath(tag, path);
        }
        Log.d(TAG, "getImageFromResult: " + path);
        return path == null ? null : Methods.decodeFile(path);
    }

    private static void setImagePath(String tag, String path) {
        if ("WorkspaceCreate".equals(tag)) {
            CreateWorkspaceFragment.imgPath = path;
        } else if ("WorkspaceEdit".equals(tag)) {
            WorkspaceEditFragment.imgPath = path;
        }
    }
}
