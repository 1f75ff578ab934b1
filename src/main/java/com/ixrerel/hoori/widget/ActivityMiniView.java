/*
 * Image view that shows a remote icon and turns a short tap into a click report carrying the raw
 * MotionEvent. Touch handling is gated by a flag that starts false, so the view ignores touches
 * until setEnable(true). A press stores raw screen coordinates, and a release within the touch
 * slop of them counts as a tap.
 */
package com.ixrerel.hoori.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import shared.app.core.image.ImageLoader;

/**
 * Floating activity icon. A tap (release near the press) reports the event while enabled.
 */
public class ActivityMiniView extends ImageView {

    public interface OnClickEventListener {
        void onClick(View view, MotionEvent event);
    }

    private boolean enable;
    private OnClickEventListener listener;
    private float downX, downY;

    public ActivityMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the icon to fill the view whatever its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIcon(String url) {
        if (url == null) {
            // A null URL clears the image instead of leaving the previous icon showing.
            setImageDrawable(null);
        } else {
            ImageLoader.getInstance().loadImage(this, url);
        }
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            // Returning false while disabled leaves the touch unconsumed, so the parent gets to
            // handle it.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used so the tap test does not depend on the view's own
            // position.
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null
                && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Example: slop 24 px, press at (100,100), release at (110,115) gives a distance of
            // about 18, so it reports; release at (130,100) gives 30 and nothing happens.
            listener.onClick(this, event);
        }
        // Consuming the DOWN is what makes the later UP arrive here.
        return true;
    }
}
