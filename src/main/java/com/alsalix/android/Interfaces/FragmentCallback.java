/*
 * Callback invoked with an integer id once a task is done.
 */
package com.alsalix.android.Interfaces;

public interface FragmentCallback {
	void onTaskDone(int taskId);
}
