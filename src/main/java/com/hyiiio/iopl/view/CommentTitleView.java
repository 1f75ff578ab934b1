/*
 * Title bar built in code, with no layout file: a back label on the start side and a bold title in
 * the centre. A click on the back label goes to the OnTitleClickListener if one is set; the bar
 * itself does no navigation.
 */
package com.hyiiio.iopl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar: a back button on the left and the title (android:text or setTitle) in the middle.
 */
public class CommentTitleView extends FrameLayout {

    public interface OnTitleClickListener {
        void onTitleClick(View view);
    }

    private final TextView titleView;
    private OnTitleClickListener listener;

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of padding in pixels, truncated, e.g. density 2.75 gives 33.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(context);
        back.setText("< 返回");
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(pad, pad, pad, pad);
        // listener is read at click time, so setting it after inflation still takes effect.
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Reads android:text from the XML attributes; with no such attribute, the title stays
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // Recycled right after the read, as TypedArray requires.
        a.recycle();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
