package com.alsalix.android.SwipableCards.cardstatck.cardstack;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alsalix.android.Interfaces.SwipableCardCallback;

/**
 * Touch handling of the top card of a CardStack. A touch that moves farther than the touch slop
 * is a drag: its offset from the down point goes to the DragListener while it moves and when it
 * ends. A touch that does not is a tap: its up event goes to the SwipableCardCallback set for the
 * app, with the card's container view.
 */
public class DragGestureDetector implements View.OnTouchListener {

    private static final String TAG = "DragGestureDetector";

    private static SwipableCardCallback sSwipableCardCallback;

    interface DragListener {
        void onDragContinue(float dx, float dy);

        void onDragEnd(float dx, float dy);
    }

    private final DragListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    DragGestureDetector(Context context, DragListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setSwipableCardCallback(SwipableCardCallback callback) {
        sSwipableCardCallback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates: the card itself moves under the finger while it is dragged.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mListener.onDragContinue(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mListener.onDragEnd(dx, dy);
                } else if (sSwipableCardCallback != null) {
                    sSwipableCardCallback.onEvent(view, event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Not let go by the user: the card goes back.
                    mListener.onDragEnd(0, 0);
                }
                break;
        }
        return true;
    }
}
