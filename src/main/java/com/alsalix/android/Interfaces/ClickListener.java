/*
 * Callback for item taps and long presses, each identified by position.
 */
package com.alsalix.android.Interfaces;

public interface ClickListener {

	void onItemClicked(int position);
	boolean onItemLongClicked(int position);
}
