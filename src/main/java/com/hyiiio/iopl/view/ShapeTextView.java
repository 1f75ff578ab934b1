/*
 * Styles a text view in code as a pill-shaped label with a translucent black rounded background,
 * white text and centred content; all of it is set after super, so it overrides the same
 * attributes given in XML.
 */
package com.hyiiio.iopl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView on a rounded, semi-transparent dark background with white text (the splash skip button).
 */
public class ShapeTextView extends TextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x80000000);
        // The radius is 100 dp in pixels, e.g. 300 px at density 3; a rounded rectangle's corners
        // are drawn no larger than half its height, so a button of normal height gets fully round
        // ends.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
