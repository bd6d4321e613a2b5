// Stand-in for SwipeMenuListView (outside library not served here): fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
