package com.alsalix.android.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alsalix.android.ViewPager.PageIndicator;

/**
 * Shows the page titles of a ViewPager in a row: the current page's title in the middle, darker,
 * and its neighbours at the sides. The titles slide with the pages while they scroll. A side
 * title is held clipPadding pixels inside the edge (a negative value lets it hang partly out).
 * Page changes of the pager are handed on to the listener set here, and while the pages scroll
 * OnPageScrolled is told the left x of the current title.
 */
public class TitlePageIndicator extends View implements PageIndicator {

    private static final String TAG = "TitlePageIndicator";

    public interface OnPageScrolled {
        void event(int val);
    }

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnPageScrolled mOnPageScrolled;
    private int mCurrentPage;
    private float mPageOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mClipPadding;
    private final float mTitlePadding;
    private final int mColorCurrent;
    private final int mColorOther;
    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        mTitlePadding = 16 * getResources().getDisplayMetrics().density;
        // The theme's text colours, so the titles read on the bar they sit in.
        TypedArray colors = context.obtainStyledAttributes(
                new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        mColorCurrent = colors.getColor(0, 0xFF212121);
        mColorOther = colors.getColor(1, 0x8A000000);
        colors.recycle();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnPageScrolled(OnPageScrolled onPageScrolled) {
        mOnPageScrolled = onPageScrolled;
    }

    public void setClipPadding(float clipPadding) {
        mClipPadding = clipPadding;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private CharSequence getTitle(PagerAdapter adapter, int i) {
        CharSequence title = adapter.getPageTitle(i);
        return title == null ? "" : title;
    }

    /** Left x of page i's title, before the side titles are held at the edges. */
    private float titleLeft(PagerAdapter adapter, int i) {
        float width = mPaintText.measureText(getTitle(adapter, i).toString());
        return getWidth() / 2f + (i - mCurrentPage - mPageOffset) * getWidth() - width / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        int height = (int) (fm.bottom - fm.top + mTitlePadding) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (fm.ascent + fm.descent) / 2f;
        // The page nearest the middle is drawn as the current one.
        int centre = mPageOffset > 0.5f ? mCurrentPage + 1 : mCurrentPage;
        for (int i = Math.max(0, centre - 1); i <= Math.min(count - 1, centre + 1); i++) {
            String title = getTitle(adapter, i).toString();
            float width = mPaintText.measureText(title);
            float left = titleLeft(adapter, i);
            if (i < centre) {
                // Held at the left edge, but never over the current title.
                left = Math.max(left, getPaddingLeft() + mClipPadding);
                left = Math.min(left, titleLeft(adapter, centre) - mTitlePadding - width);
            } else if (i > centre) {
                left = Math.min(left, getWidth() - getPaddingRight() - mClipPadding - width);
                left = Math.max(left, titleLeft(adapter, centre)
                        + mPaintText.measureText(getTitle(adapter, centre).toString()) + mTitlePadding);
            }
            mPaintText.setColor(i == centre ? mColorCurrent : mColorOther);
            canvas.drawText(title, left, baseline, mPaintText);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mOnPageScrolled != null && mViewPager.getAdapter() != null) {
            mOnPageScrolled.event((int) titleLeft(mViewPager.getAdapter(), position));
        }
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
