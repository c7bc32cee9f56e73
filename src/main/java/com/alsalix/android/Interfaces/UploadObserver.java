/*
 * Callback reporting an upload's success flag together with a result string.
 */
package com.alsalix.android.Interfaces;

public interface UploadObserver {
	void OnUploadResult(boolean isSuccess, String result);
}
