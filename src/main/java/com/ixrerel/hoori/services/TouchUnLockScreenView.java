/*
 * Frame layout that builds its own hint label in code and turns touches into unlock callbacks. A
 * press records the starting x, each move reports how far the finger has travelled as a fraction
 * of the view width, and the release picks unlock or cancel. The hint's alpha pulses through a
 * repeating animator that the owner starts and stops with resumeAnim and pauseAnim.
 */
package com.ixrerel.hoori.services;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Slide-to-unlock area: reports the horizontal slide as a fraction of its width and unlocks when
 * released past UNLOCK_THRESHOLD. A pulsing "滑动解锁" hint sits at its bottom.
 */
public class TouchUnLockScreenView extends FrameLayout {

    /**
     * Fraction of the width the finger must be from its press point on release; 0.5 means half the
     * width, in either direction, since the distance is absolute.
     */
    public static final float UNLOCK_THRESHOLD = 0.5f;

    public interface OnTouchToUnlockListener {
        void onTouchDown();

        void onSlidePercent(float percent);

        void onSlideCancel();

        void onSlideToUnlock();
    }

    /**
     * Runs from full alpha down to 0.2; with reverse repeat it swings 1 to 0.2 and back, each half
     * taking 1.2 seconds.
     */
    private final ValueAnimator hintAnim = ValueAnimator.ofFloat(1f, 0.2f);
    private OnTouchToUnlockListener listener;
    /**
     * X of the last ACTION_DOWN in view coordinates; every later percent is measured from it.
     */
    private float downX;

    public TouchUnLockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TextView hint = new TextView(context);
        hint.setText("滑动解锁 >>");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(16);
        // 40dp of bottom padding in pixels, e.g. 120 px at density 3, lifting the label off the
        // bottom edge.
        int pad = (int) (40 * getResources().getDisplayMetrics().density);
        hint.setPadding(0, 0, 0, pad);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        hintAnim.setDuration(1200);
        hintAnim.setRepeatCount(ValueAnimator.INFINITE);
        hintAnim.setRepeatMode(ValueAnimator.REVERSE);
        // The animator is not started here; nothing pulses until resumeAnim is called.
        hintAnim.addUpdateListener(a -> hint.setAlpha((Float) a.getAnimatedValue()));
    }

    public void setOnTouchToUnlockListener(OnTouchToUnlockListener listener) {
        this.listener = listener;
    }

    public void pauseAnim() {
        // cancel stops the animator where it is, leaving the label at its current alpha.
        hintAnim.cancel();
    }

    public void resumeAnim() {
        // start plays from alpha 1 again and repeats until pauseAnim.
        hintAnim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            // Without a listener the view keeps the default FrameLayout touch handling and reports
            // nothing.
            return super.onTouchEvent(event);
        }
        // Computed before the switch, so on ACTION_DOWN it uses the previous downX, and that value
        // goes nowhere. Zero width gives 0 instead of dividing by zero. Example: width 1000, press
        // at 200, release at 750 gives 0.55, which unlocks; release at 600 gives 0.4, which
        // cancels.
        float percent = getWidth() == 0 ? 0 : Math.abs(event.getX() - downX) / getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                listener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onSlidePercent(percent);
                break;
            case MotionEvent.ACTION_UP:
                // Exactly half counts as unlock because of the >= test.
                if (percent >= UNLOCK_THRESHOLD) {
                    listener.onSlideToUnlock();
                } else {
                    listener.onSlideCancel();
                }
                break;
            // A cancelled gesture, such as one taken over by a parent, always cancels whatever the
            // distance.
            case MotionEvent.ACTION_CANCEL:
                listener.onSlideCancel();
                break;
        }
        // Consuming every event, DOWN included, keeps the gesture's move and up events coming to
        // this view.
        return true;
    }
}
