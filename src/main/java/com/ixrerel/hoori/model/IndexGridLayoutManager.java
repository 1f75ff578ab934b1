/*
 * Grid layout manager that passes span count, orientation and reversal straight to
 * GridLayoutManager and changes only the vertical scroll answer.
 */
package com.ixrerel.hoori.model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a list nested in a scrolling list: it never scrolls vertically itself.
 */
public class IndexGridLayoutManager extends GridLayoutManager {

    public IndexGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from scrolling vertically, leaving vertical drags
        // to the enclosing scrolling list.
        return false;
    }
}
