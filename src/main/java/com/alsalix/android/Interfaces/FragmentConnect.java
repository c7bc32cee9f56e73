/*
 * Callback passing an arbitrary object plus an integer request code back to its implementer.
 */
package com.alsalix.android.Interfaces;

public interface FragmentConnect {
	void callBack(Object object, int requestCode);
}
