/*
 * Shows text in the Roboto Regular typeface; each of the four constructors calls the matching
 * TextView constructor and then sets the font returned by TypeFaceProvider.
 */
package com.alsalix.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsalix.android.Utils.AlsalixValues;

public class RobotoRegularTextView extends TextView {
    public RobotoRegularTextView(Context context) {
        super(context);
        // The font is set after super so that it overrides a typeface from layout attributes or
        // styles.
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_REGULAR));
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_REGULAR));
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_REGULAR));

    }

    /**
     * Needs API level 21, where TextView gained this constructor.
     */
    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(TypeFaceProvider.getTypeFace(context, AlsalixValues.ROBOTO_REGULAR));
    }
}
