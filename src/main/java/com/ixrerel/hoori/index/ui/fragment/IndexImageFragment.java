/*
 * Shows a media list in a three-column grid.
 */
package com.ixrerel.hoori.index.ui.fragment;

public class IndexImageFragment extends MediaListFragment {

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
