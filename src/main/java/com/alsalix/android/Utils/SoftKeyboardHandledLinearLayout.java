package com.alsalix.android.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a screen whose window resizes for the soft keyboard. When its height shrinks by
 * more than 100 dp at the same width, the keyboard has opened; when it grows back by as much, the
 * keyboard has closed. Each change is told once to the listener.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    private static final String TAG = "SoftKeyboardHandledLinearLayout";

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private SoftKeyboardVisibilityChangeListener mListener;
    private boolean mKeyboardShown;

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        if (oldh - h > threshold && !mKeyboardShown) {
            mKeyboardShown = true;
            if (mListener != null) {
                mListener.onSoftKeyboardShow();
            }
        } else if (h - oldh > threshold && mKeyboardShown) {
            mKeyboardShown = false;
            if (mListener != null) {
                mListener.onSoftKeyboardHide();
            }
        }
    }
}
