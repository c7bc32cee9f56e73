/*
 * Holds the constant name of the app's C2D_MESSAGE permission.
 */
package com.alsalix.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.alsalix.android.permission.C2D_MESSAGE";
    }
}
