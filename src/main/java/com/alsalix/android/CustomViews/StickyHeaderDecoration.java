/*
 * Reserves room for group headers in a RecyclerView list and paints them. getItemOffsets pushes
 * each row that starts a group down by its header's height, and onDrawOver later paints headers
 * into that room, using getHeaderTop to place them and to pin the topmost one. Both passes get
 * header views from getHeader. It creates, binds, measures and lays out a holder, and keeps it in
 * mHeaderCache by header id, so offsets and drawing use the same view and height.
 */
package com.alsalix.android.CustomViews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the adapter's headers above the rows of a RecyclerView: a row gets a header when it is
 * the first row or its header id differs from the row before it. The header of the topmost
 * visible row stays pinned at the top until the next header pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "StickyHeaderDecoration";

    private final StickyHeaderAdapter mAdapter;
    /**
     * Keyed by header id. A holder is bound with the first position met for its id, and nothing
     * here removes entries, so later rows of that group reuse that binding.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<Long, RecyclerView.ViewHolder>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed or not yet bound can report NO_POSITION; it then gets no top inset.
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            top = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    private boolean hasHeader(int position) {
        // The position == 0 test comes first, so getHeaderId is never asked for -1. Example: ids
        // 5, 5, 7 give headers at positions 0 and 2.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // Padding is taken off the list's size: a 1080-pixel-wide list with 16 pixels of
            // padding on each side gives a MATCH_PARENT header an exact width of 1048. The height
            // spec is unspecified, so WRAP_CONTENT lets the header take its natural height.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // Laid out at the origin; onDrawOver places it by translating the canvas instead.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            // Measured before the list has its width, a header is measured again on the next call.
            if (parent.getWidth() > 0) {
                mHeaderCache.put(key, holder);
            }
        }
        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousHeaderId = -1;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(adapterPos);
            // The first visible row always shows its header (pinned); later rows only where a
            // new group starts.
            if (layoutPos == 0 || (headerId != previousHeaderId && hasHeader(adapterPos))) {
                View header = getHeader(parent, adapterPos).itemView;
                int left = child.getLeft();
                int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                canvas.save();
                canvas.translate(left, top);
                header.draw(canvas);
                canvas.restore();
            }
            // Rows with NO_POSITION leave the loop through continue before this, so they don't
            // change the previous id.
            previousHeaderId = headerId;
        }
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = header.getHeight();
        // getY includes any translation of the row, so the header follows rows that are being
        // animated.
        int top = (int) child.getY() - headerHeight;
        if (layoutPos == 0) {
            // Pinned at the top, unless the next group's row pushes it up.
            long currentId = mAdapter.getHeaderId(adapterPos);
            int count = parent.getChildCount();
            for (int i = 1; i < count; i++) {
                int nextPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (nextPos != RecyclerView.NO_POSITION && mAdapter.getHeaderId(nextPos) != currentId) {
                    View next = parent.getChildAt(i);
                    // Example: header height 60, next group's row at y 100, its header 60 high:
                    // 100 - 120 = -20. The pinned header is drawn 20 pixels above the top, pushed
                    // out by the incoming one.
                    int offset = (int) next.getY() - (headerHeight + getHeader(parent, nextPos).itemView.getHeight());
                    if (offset < 0) {
                        return offset;
                    }
                    break;
                }
            }
            // A first row partly scrolled off gives a negative top; clamping at 0 keeps its header
            // pinned.
            top = Math.max(0, top);
        }
        return top;
    }
}
