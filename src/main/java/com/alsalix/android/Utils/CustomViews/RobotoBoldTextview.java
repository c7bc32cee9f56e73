/*
 * Text view that sets the Roboto Bold typeface from the app's font assets in each of its four
 * constructors, so the font applies whether the view is inflated from XML or built in code;
 * TypeFaceProvider returns the Typeface for the asset path.
 */
package com.alsalix.android.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsalix.android.CustomViews.TypeFaceProvider;

public class RobotoBoldTextview extends TextView {
    public RobotoBoldTextview(Context context) {
        super(context);
        // All four constructors use the same asset path, so changing the font means editing each
        // of them.
        this.setTypeface(TypeFaceProvider.getTypeFace(context, "fonts/Roboto-Bold.ttf"));
    }

    public RobotoBoldTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(TypeFaceProvider.getTypeFace(context, "fonts/Roboto-Bold.ttf"));
    }

    public RobotoBoldTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(TypeFaceProvider.getTypeFace(context, "fonts/Roboto-Bold.ttf"));
    }

    public RobotoBoldTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setTypeface(TypeFaceProvider.getTypeFace(context, "fonts/Roboto-Bold.ttf"));
    }
}
