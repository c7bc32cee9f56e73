/*
 * Frame layout that wraps one scrolling child and turns an upward drag past that child's end into
 * a load request. onInterceptTouchEvent takes over the gesture once the child cannot scroll
 * further down and the finger has moved up past the touch slop. onTouchEvent then compares the
 * drag with a 64 dp threshold when the finger lifts. A pull that passes shows the bottom progress
 * circle and calls the listener; setRefreshing(false) hides it and allows the next pull.
 */
package com.alsalix.android.Utils.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-up-to-load container for one scrolling child (a list): when the child is scrolled to its
 * end and the user drags further up by more than 64 dp, the refresh listener is called (to load
 * the next page) and a progress circle shows at the bottom until setRefreshing(false).
 */
public class SwipeRefreshLayoutBottom extends FrameLayout {

    private static final String TAG = "SwipeRefreshLayoutBottom";

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private ProgressBar mProgress;
    private final int mTouchSlop;
    /**
     * 64 dp in pixels; on a density of 2.0 a pull must go past 128 px.
     */
    private final float mTriggerDistance;
    private float mDownY;
    private boolean mDragging;

    public SwipeRefreshLayoutBottom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        // A 40 dp circle, lifted a quarter of its size (10 dp) off the bottom edge.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = size / 4;
        addView(mProgress, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used, as the tint of the indeterminate circle; an empty call
        // changes nothing.
        if (colorResIds.length > 0) {
            mProgress.setIndeterminateTintList(
                    ColorStateList.valueOf(getResources().getColor(colorResIds[0], getContext().getTheme())));
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mProgress.bringToFront();
    }

    /** The scrolling child: the first child that is not the progress circle. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A pull may start only when the view is enabled, no load is running, a child exists and that
     * child cannot scroll further towards its end.
     */
    private boolean canStartPull() {
        View target = getTarget();
        return isEnabled() && !mRefreshing && target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mDownY minus y is positive when the finger moved up; returning true makes this
                // view receive the rest of the gesture in onTouchEvent.
                if (!mDragging && canStartPull() && mDownY - ev.getY() > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Reached when no child took the down event; claiming it only when a pull could
                // start keeps the moves coming here.
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull() && mDownY - ev.getY() > mTouchSlop) {
                    mDragging = true;
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                // Measured from the down point: with a 128 px trigger, a release 150 px above it
                // counts and one 100 px above does not. canStartPull is checked again so that a
                // load already running is not started twice.
                boolean pulled = mDragging && mDownY - ev.getY() > mTriggerDistance;
                mDragging = false;
                if (pulled && canStartPull()) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                return pulled;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return false;
    }
}
