package com.alsalix.android.SwipableCards.cardstatck.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A stack of cards, one per adapter item, the first not yet discarded on top. The top card can be
 * dragged; let go far enough (as the listener decides) it flies off to the side it was dragged to
 * and the next card comes on top, otherwise it goes back. discardTop(direction) sends the top card
 * off as a swipe would (0 to the left, 1 to the right). Each card is the adapter's view inside a
 * container of its own, built anew for each position so the view keeps the id the adapter gives.
 */
public class CardStack extends RelativeLayout {

    private static final String TAG = "CardStack";

    /** Cards laid on top of each other at a time; the ones below show while the top is dragged. */
    private static final int NUM_VISIBLE = 3;
    private static final int ANIMATION_MS = 250;

    private ArrayAdapter<?> mAdapter;
    private DefaultStackEventListener mListener;
    /** Adapter position of the top card. */
    private int mIndex;
    private View mTopCard;
    private boolean mDiscarding;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadCards();
        }

        @Override
        public void onInvalidated() {
            loadCards();
        }
    };

    public CardStack(Context context) {
        super(context);
    }

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mIndex = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        loadCards();
    }

    public void setListener(DefaultStackEventListener listener) {
        mListener = listener;
    }

    /** Sends the top card off: direction 0 to the left, 1 to the right. */
    public void discardTop(final int direction) {
        if (mTopCard == null || mDiscarding) {
            return;
        }
        flyOff(direction);
    }

    private void flyOff(final int direction) {
        mDiscarding = true;
        float distance = Math.max(getWidth(), 1) * 1.5f;
        mTopCard.animate()
                .translationX(direction == DefaultStackEventListener.DIRECTION_LEFT ? -distance : distance)
                .setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        int discarded = mIndex;
                        mIndex++;
                        mDiscarding = false;
                        loadCards();
                        if (mListener != null) {
                            mListener.discarded(discarded, direction);
                        }
                    }
                });
    }

    private void loadCards() {
        removeAllViews();
        mTopCard = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mIndex > count) {
            mIndex = count;
        }
        // Added from the lowest card up, so the top card is drawn last and gets the touches.
        for (int position = Math.min(count, mIndex + NUM_VISIBLE) - 1; position >= mIndex; position--) {
            FrameLayout container = new FrameLayout(getContext());
            container.addView(mAdapter.getView(position, null, container));
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTopCard = container;
        }
        if (mTopCard != null) {
            mTopCard.setOnTouchListener(new DragGestureDetector(getContext(), new DragGestureDetector.DragListener() {
                @Override
                public void onDragContinue(float dx, float dy) {
                    mTopCard.setTranslationX(dx);
                    mTopCard.setTranslationY(dy);
                }

                @Override
                public void onDragEnd(float dx, float dy) {
                    int direction = dx < 0 ? DefaultStackEventListener.DIRECTION_LEFT
                            : DefaultStackEventListener.DIRECTION_RIGHT;
                    if (mListener != null && mListener.swipeEnd(direction, Math.abs(dx))) {
                        flyOff(direction);
                    } else {
                        mTopCard.animate().translationX(0).translationY(0).setDuration(ANIMATION_MS);
                    }
                }
            }));
        }
    }
}
