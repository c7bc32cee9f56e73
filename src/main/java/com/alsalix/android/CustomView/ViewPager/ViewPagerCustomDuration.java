package com.alsalix.android.CustomView.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation lasts setScrollDurationFactor times its usual length
 * (2 makes it twice as slow). The pager's own scroller is swapped for one that stretches every
 * scroll it starts.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private static final String TAG = "ViewPagerCustomDuration";

    private ScrollerCustomDuration mScroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            // The pager's own interpolator keeps the motion as it was, only longer.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.d(TAG, "postInitViewPager: scroller not replaced " + e);
            mScroller = new ScrollerCustomDuration(getContext(), null);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.mScrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {

        double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
