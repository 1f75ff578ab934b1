// Stand-in for the Tencent ad SDK's com.qq.e.ads.rewardvideo.RewardVideoAD: loads through the
// backend, "plays" (nothing visible) for the ad's duration, then reports complete/reward/close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.app.core.user.callback.ResultCallback;

public class RewardVideoAD {
    private static final long EXPIRE_MS = 30 * 60 * 1000;
    private final String posId;
    private final RewardVideoADListener listener;
    private GDTADManager.Ad ad;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.getInstance().fill(posId, "4", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                ad = (GDTADManager.Ad) data;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onError(new AdError(code, msg));
            }
        });
    }

    /**
     * Nothing appears and the reward always follows the ad's duration, while the SDK plays the
     * video on its own full-screen page.
     */
    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        GDTADManager.MAIN.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        }, ad.millis());
    }

    public boolean hasShown() {
        return shown;
    }

    /** SystemClock.elapsedRealtime() after which the loaded ad may no longer be shown. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
