/*
 * Inflates the layout from getLayoutId and runs initViews once the view exists. Visibility hints
 * from the pager and resume events are turned into the four hooks, and shownOnce makes
 * onFirstVisible run only once.
 */
package com.ixrerel.hoori.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page with a presenter, built from {@link #getLayoutId()}. Its visibility callbacks:
 * {@link #onFirstVisible()} the first time it shows, {@link #onShowData()} when its tab is
 * selected again, {@link #onHide()} when another tab is, {@link #onDataRefresh()} when its screen
 * comes back while it shows.
 */
public abstract class BaseCompatFragment<P> extends Fragment {

    public P presenter;
    /** The page a paged list has loaded up to. */
    public int page = 1;
    private View rootView;
    private boolean shownOnce;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so findViewById works; that method returns null before this runs.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints are ignored before the page is resumed, and onResume makes the first call instead.
        // Example: page B is built off screen with hint false, so its onResume does nothing.
        // Selecting B calls onFirstVisible, leaving it calls onHide, and coming back calls
        // onShowData.
        if (isResumed()) {
            if (!isVisibleToUser) {
                onHide();
            } else if (shownOnce) {
                onShowData();
            } else {
                shownOnce = true;
                onFirstVisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while visible is either the first show, for the page visible at start, or a
        // return to the screen, e.g. after another activity closes, which calls onDataRefresh.
        if (getUserVisibleHint()) {
            if (shownOnce) {
                onDataRefresh();
            } else {
                shownOnce = true;
                onFirstVisible();
            }
        }
    }

    public void onFirstVisible() {
    }

    public void onShowData() {
    }

    public void onHide() {
    }

    public void onDataRefresh() {
    }
}
