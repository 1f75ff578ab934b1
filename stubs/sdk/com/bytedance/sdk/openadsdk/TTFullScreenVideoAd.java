// Stand-in for the ByteDance ad SDK's full-screen video ad
// (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): plays to the end or until skipped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.google.gson.JsonObject;

public class TTFullScreenVideoAd extends VideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(JsonObject data) {
        super(data);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        play(activity, l::onAdShow, l::onSkippedVideo, l::onVideoComplete, l::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onSkippedVideo();

        void onVideoComplete();

        void onAdClose();
    }
}
