// Stand-in for the ByteDance ad SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd): once its
// view is on screen it reports the show, counts the ad's duration down on its skip control and
// reports time over, or a skip on a tap of that control.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

public class TTSplashAd extends FilledAd {
    private final FrameLayout view;
    private AdInteractionListener listener;

    TTSplashAd(JsonObject data, Context context) {
        super(data);
        view = new FrameLayout(context);
        View ad = adView(context);
        // The type is always 1 here, where the SDK passes the ad's interaction type.
        ad.setOnClickListener(v -> listener.onAdClicked(v, 1));
        view.addView(ad);
        TextView skip = label(context, "跳过");
        skip.setOnClickListener(v -> {
            stop();
            listener.onAdSkip();
        });
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(() -> {
                    listener.onAdShow(view, 1);
                    countdown(skip, "跳过 %d", () -> listener.onAdTimeOver());
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stop();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
