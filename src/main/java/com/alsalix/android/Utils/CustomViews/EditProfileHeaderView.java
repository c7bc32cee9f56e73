package com.alsalix.android.Utils.CustomViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the edit-profile screen, shown both in the toolbar and floating over the image. It
 * holds one line of text, the public title, which the screen fills and sizes.
 */
public class EditProfileHeaderView extends LinearLayout {

    private static final String TAG = "EditProfileHeaderView";

    public TextView title;

    public EditProfileHeaderView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
