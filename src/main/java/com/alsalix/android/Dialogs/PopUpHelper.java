/*
 * Builds a focusable, full-screen PopupWindow around the given layout, shows it from the bottom of
 * the screen, and returns it so the caller can dismiss it later.
 */
package com.alsalix.android.Dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopUpHelper {
    /**
     * The suppression covers the deprecated FILL_PARENT constant used for both sizes.
     */
    @SuppressWarnings("deprecation")
    public static PopupWindow showPopup(Context context, View layout) {
        PopupWindow popup = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popup.setAnimationStyle(android.R.style.Animation_InputMethod);
        popup.setOutsideTouchable(true);

        // Color 0 is fully transparent, so only the layout's own background is drawn.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // The layout also serves as the anchor view. With Gravity.BOTTOM, the y offset of 48 lifts
        // the popup 48 pixels above the bottom edge.
        popup.showAtLocation(layout, Gravity.BOTTOM, 0, 48);
        return popup;
    }
}
