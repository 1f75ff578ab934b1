/*
 * Switches one inflated layout between list states. Each show method first hides every child
 * through reset, makes this view visible and sets the message, then reveals only the children its
 * state needs. stopLoading clears only while the progress is visible, so an error or empty state
 * shown meanwhile is kept. The view never hides itself: reset only hides its children, so a caller
 * who wants the list back must hide this view.
 */
package com.hyiiio.iopl.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerel.hoori.R;

/**
 * State view of a list: loading, error with retry, empty (image, text, optional button), no data.
 */
public class DataChangeView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnFunctionClickListener {
        void onClick(View view);
    }

    private final View progress;
    private final ImageView image;
    private final TextView text, button;
    private OnRefreshListener onRefreshListener;

    public DataChangeView(Context context) {
        this(context, null);
    }

    public DataChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold data_progress, data_image, data_text and data_button; the lookups
        // below rely on these ids.
        inflate(context, R.layout.huoyui_view_data_change, this);
        progress = findViewById(R.id.data_progress);
        image = findViewById(R.id.data_image);
        text = findViewById(R.id.data_text);
        button = findViewById(R.id.data_button);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void showLoadingView() {
        showLoading("加载中...");
    }

    public void showLoading(String message) {
        show(message);
        progress.setVisibility(VISIBLE);
    }

    /** Ends the loading state; other states stay. */
    public void stopLoading() {
        // A visible progress means the loading state is the current one.
        if (progress.getVisibility() == VISIBLE) {
            reset();
        }
    }

    public void showErrorView(String message) {
        show(message);
        button.setText("重试");
        button.setVisibility(VISIBLE);
        // Set again on each call; it reads onRefreshListener at click time, so a listener set
        // later still gets the retry.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    public void showEmptyView(String message, int drawableRes) {
        show(message);
        // The image shows only in this state; drawableRes must name a drawable resource.
        image.setImageResource(drawableRes);
        image.setVisibility(VISIBLE);
    }

    public void showNoDataView(String message) {
        show(message);
    }

    /**
     * Calls neither reset nor show, so it adds a button to the state already on screen, e.g. after
     * showEmptyView; it replaces a retry handler on the same button.
     */
    public void showFunctionButton(String label, final OnFunctionClickListener listener) {
        button.setText(label);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a check, so it must not be null.
                listener.onClick(v);
            }
        });
    }

    public void reset() {
        // Only the children are hidden; this view's own visibility and the text content stay as
        // they are.
        progress.setVisibility(GONE);
        image.setVisibility(GONE);
        text.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    private void show(String message) {
        reset();
        setVisibility(VISIBLE);
        text.setText(message);
        text.setVisibility(VISIBLE);
    }
}
