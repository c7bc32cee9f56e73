/*
 * Reads and writes string, boolean and int values in the app's one private preferences file, one
 * key per value, and each write is committed before the method returns.
 */
package com.alsalix.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one private SharedPreferences file. An absent key reads as null,
 * false or 0.
 */
public class PreferenceHelper {

    private static final String TAG = "PreferenceHelper";
    public static final String PREFS_NAME = "AlsalixPreferences";

    private final SharedPreferences mPreferences;

    public PreferenceHelper(Context context) {
        // Helpers built from different contexts all open the same file, named by PREFS_NAME.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void addString(String key, String value) {
        // commit blocks the calling thread until the value is written, unlike apply.
        mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void addBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public int getInteger(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void addInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }
}
