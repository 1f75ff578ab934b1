// Part of the ByteDance ad SDK stand-in, no SDK counterpart: "plays" a video ad in a full-screen
// dialog for the ad's duration.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

abstract class VideoAd extends FilledAd {
    VideoAd(JsonObject data) {
        super(data);
    }

    /** skip null: no skip control. */
    void play(Activity activity, Runnable show, Runnable skip, Runnable complete, Runnable close) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        root.addView(adView(activity));
        TextView count = label(activity, "");
        root.addView(count, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (skip != null) {
            TextView skipView = label(activity, "跳过");
            skipView.setOnClickListener(v -> {
                stop();
                dialog.dismiss();
                skip.run();
                close.run();
            });
            root.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        dialog.setContentView(root);
        dialog.show();
        show.run();
        countdown(count, "%d s", () -> {
            dialog.dismiss();
            complete.run();
            close.run();
        });
    }
}
