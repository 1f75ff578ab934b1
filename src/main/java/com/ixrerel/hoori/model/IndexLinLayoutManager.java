/*
 * Plain LinearLayoutManager whose constructor forwards orientation and reverse layout unchanged;
 * it overrides no behaviour.
 */
package com.ixrerel.hoori.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the game lists.
 */
public class IndexLinLayoutManager extends LinearLayoutManager {

    public IndexLinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
