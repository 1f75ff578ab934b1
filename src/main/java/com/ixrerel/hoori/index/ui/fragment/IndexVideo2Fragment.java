/*
 * Shows a media list in a two-column grid.
 */
package com.ixrerel.hoori.index.ui.fragment;

public class IndexVideo2Fragment extends MediaListFragment {

    @Override
    protected int getSpanCount() {
        return 2;
    }
}
