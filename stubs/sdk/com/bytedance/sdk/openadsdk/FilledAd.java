// Part of the ByteDance ad SDK stand-in, no SDK counterpart: a filled ad's title and duration, its
// view and its countdown on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Locale;

abstract class FilledAd {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String title;
    final int seconds;

    FilledAd(JsonObject data) {
        title = data.get("title").getAsString();
        seconds = data.get("duration").getAsInt();
    }

    /** The ad: its title on a coloured background. */
    TextView adView(Context context) {
        TextView v = new TextView(context);
        v.setText(title);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(0xFF3F51B5);
        return v;
    }

    static TextView label(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setPadding(24, 24, 24, 24);
        return v;
    }

    /** Shows the seconds left in label (format with one %d) each second, then runs done. */
    void countdown(TextView label, String format, Runnable done) {
        handler.post(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left == 0) {
                    done.run();
                } else {
                    label.setText(String.format(Locale.ROOT, format, left--));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
