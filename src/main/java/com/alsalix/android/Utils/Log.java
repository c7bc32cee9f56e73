package com.alsalix.android.Utils;

/**
 * The app's log: hands on to android.util.Log.
 */
public class Log {

    private static final String TAG = "Log";

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
