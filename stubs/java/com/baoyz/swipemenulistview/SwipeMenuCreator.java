/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library, not
 * served): the app fills the menu of each row here.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
