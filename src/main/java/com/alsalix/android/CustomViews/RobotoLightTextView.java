/*
 * Shows text in the Roboto Light typeface: every constructor forwards to TextView and then applies
 * the font fetched from TypeFaceProvider.
 */
package com.alsalix.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsalix.android.Utils.AlsalixValues;

public class RobotoLightTextView extends TextView {
    public RobotoLightTextView(Context context) {
        super(context);
        // Setting the typeface after super replaces any typeface the XML attributes or style
        // applied, in each of the four constructors.
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_LIGHT));
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_LIGHT));
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_LIGHT));
    }

    /**
     * This four-argument TextView constructor exists only from API level 21.
     */
    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_LIGHT));
    }
}
