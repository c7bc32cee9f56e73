package com.alsalix.android.CustomViews;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads a font from the assets once, by its asset path (such as "fonts/Roboto-Bold.ttf"), and
 * hands the same Typeface to every later caller.
 */
public class TypeFaceProvider {

    private static final String TAG = "TypeFaceProvider";

    private static final Hashtable<String, Typeface> sTypeFaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeFace(Context context, String fileName) {
        synchronized (sTypeFaces) {
            Typeface typeface = sTypeFaces.get(fileName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                sTypeFaces.put(fileName, typeface);
            }
            return typeface;
        }
    }
}
