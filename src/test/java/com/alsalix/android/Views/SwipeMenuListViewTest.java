package com.alsalix.android.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recent-search list's rule (SearchFragment): a row dragged left opens its menu, a tap on the
 * menu item reports the row's position and the item's index and closes the row; a short drag
 * leaves the row closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipeOpensRowAndMenuClickReportsPositionAndIndex() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"Share", "Delete"}) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setWidth(60);
                    item.setTitle(title);
                    menu.addMenuItem(item);
                }
            }
        });
        final int[] clicked = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"alpha", "beta", "gamma"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        int y = row.getTop() + row.getHeight() / 2;

        drag(list, 250, 240, y);
        assertEquals("a short drag leaves the row closed", 0, row.getScrollX());

        drag(list, 250, 100, y);
        assertEquals("the row is open by its whole menu", 120, row.getScrollX());

        // "Delete", the second item, sits in the last 60 px of the open row.
        drag(list, list.getWidth() - 30, list.getWidth() - 30, y);
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);
        assertEquals("the row closes after the click", 0, row.getScrollX());
    }

    /** Down at fromX, moves in steps to toX, up there: a tap when both are equal. */
    private static void drag(View view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5 && fromX != toX; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
