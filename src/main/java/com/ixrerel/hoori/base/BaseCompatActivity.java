/*
 * Wraps each layout in a FrameLayout with a full-size DataChangeView on top, hidden at first, and
 * then calls initViews and initData in that order. The show methods switch that layer between
 * loading, error and hidden. They use the layer, so they must not be called before setContentView.
 */
package com.ixrerel.hoori.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hyiiio.iopl.view.DataChangeView;

/**
 * A screen with a presenter whose content sits under a loading / error layer; the error's retry
 * calls {@link #onReload()}. setContentView runs initViews() then initData().
 */
public abstract class BaseCompatActivity<P> extends BaseActivity {

    public P presenter;
    private DataChangeView stateView;

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout root = new FrameLayout(this);
        // Inflated against root so it gets FrameLayout params, but added by hand so it comes first
        // and the state layer added after it draws on top.
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(content);
        stateView = new DataChangeView(this);
        stateView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReload();
            }
        });
        root.addView(stateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        stateView.setVisibility(View.GONE);
        super.setContentView(root);
        initViews();
        initData();
    }

    public Context getActivityContext() {
        return this;
    }

    public void showLoadingLayout(boolean show) {
        // Hiding here leaves the layer's state as it is; showContentLayout also resets it.
        stateView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            stateView.showLoadingView();
        }
    }

    public void showContentLayout() {
        stateView.reset();
        stateView.setVisibility(View.GONE);
    }

    public void showErrorLayout(String message) {
        stateView.setVisibility(View.VISIBLE);
        stateView.showErrorView(message);
    }

    /** The error layout's retry. */
    public void onReload() {
        // By default this only shows the loading layer; subclasses override it to fetch again.
        showLoadingLayout(true);
    }
}
