/*
 * Draws one dot per pager page, centred across the view, with the current page's dot filled.
 * setViewPager registers this view as the pager's page-change listener, and the pager then drives
 * it: onPageSelected moves the filled dot, and all three callbacks are passed on to the listener
 * given to setOnPageChangeListener. The page count is read from the adapter at draw time, so
 * notifyDataSetChanged only re-lays out and redraws.
 */
package com.alsalix.android.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alsalix.android.R;

/**
 * A row of dots under a ViewPager, one per page, centred; the dot of the current page is filled
 * with the primary colour. Page changes of the pager are handed on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final String TAG = "CirclePageIndicator";

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius in pixels; for example, density 2 gives 6 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(0x44000000);
        mPaintFill.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching from the previous pager stops it from still moving this indicator's dot.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must be called first, since mViewPager is used here without a null check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // No pager or no adapter counts as zero pages, for which onDraw draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot's diameter plus vertical padding, plus one pixel for the fraction lost by the
        // int cast; for example, radius 6 px and no padding give 13 px.
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * mRadius;
        // Centres are three radii apart, and the span from first to last centre is centred in the
        // full width. For example, width 300, 5 dots and radius 6 give spacing 18 and left = (300
        // - 72) / 2 = 114, so the centres run from 114 to 186.
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection moves the filled dot, and scroll offsets are not drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
