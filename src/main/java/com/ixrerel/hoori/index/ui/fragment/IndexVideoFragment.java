/*
 * Shows a media list in the default single column.
 */
package com.ixrerel.hoori.index.ui.fragment;

public class IndexVideoFragment extends MediaListFragment {
}
