/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView library, not
 * served): one button of a row's swipe menu, a title on a background, width in pixels and title
 * size in sp.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    String mTitle;
    int mTitleColor;
    int mTitleSize;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }
}
