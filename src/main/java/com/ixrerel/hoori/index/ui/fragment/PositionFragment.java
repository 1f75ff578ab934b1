/*
 * A MediaListFragment subclass that adds no members; all its behaviour is inherited.
 */
package com.ixrerel.hoori.index.ui.fragment;

public class PositionFragment extends MediaListFragment {
}
