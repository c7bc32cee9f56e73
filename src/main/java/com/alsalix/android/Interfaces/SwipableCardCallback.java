/*
 * Callback forwarding a view and its raw MotionEvent to the implementer.
 */
package com.alsalix.android.Interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface SwipableCardCallback {
	void onEvent(View view, MotionEvent event);
}
