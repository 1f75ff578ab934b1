/*
 * Plays a full-screen video ad through TencentAdManager and reports through VideoAdManager whether
 * the reward was earned. handleIntent passes the inherited adCode and rewardName to loadAd. loadAd
 * registers a listener and either shows a cached interstitial or loads one with the inherited
 * adScene, and onVideoCached shows it once ready. A full play or a skip sets rewarded, while
 * verification only logs. Retrying after an error and preloading on destroy both happen only when
 * isMuted() is true.
 */
package com.ixrerel.hoori.ad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import common.adsdk.core.video.listener.RewardVideoListener;
import ad.manager.AdPolicyManager;
import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import common.kit.base.util.Logger;
import common.kit.base.util.ToastUtils;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.base.BaseAdActivity;

public class TXFullVideoActivity extends BaseAdActivity {


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // rewardAmount is left as received here; it is not defaulted to "0".
        VideoAdManager.getInstance().notifyClose();
        loadAd(adCode, rewardName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huoyui_activity_ad_video);
        handleIntent(getIntent());
    }

    @Override
    public void initViews() {

    }

    private void loadAd(String adSlotId, String rewardName) {
        // Either value empty ends the activity before any policy or listener call.
        if (TextUtils.isEmpty(adSlotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtils.show("广告位或奖励名称为空");
            finish();
            return;
        }
        // The listener is set before the show-or-load branch so a cached ad's callbacks reach it.
        AdPolicyManager.getInstance().cancelPolicyRequest("5", null);
        TencentAdManager.getInstance().setFullScreenListener(new RewardVideoListener() {
            @Override
            public void onPlayComplete() {
                Logger.debug("BaseAdActivity", "onPlayComplete-->");
                VideoAdManager.getInstance().notifyStart();
                rewarded = true;
                onVideoDone();
            }

            @Override
            public void onSkippedVideo() {
                // A skip grants the reward the same as a full play.
                Logger.debug("BaseAdActivity", "onSkippedVideo-->");
                VideoAdManager.getInstance().notifyStart();
                rewarded = true;
                onVideoDone();
            }

            @Override
            public void onVerifyComplete(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only logs; verification does not change rewarded here.
                Logger.debug("BaseAdActivity", "onVerifyComplete-->rewardVerify:" + rewardVerify + ",rewardName:" + rewardName);
            }

            @Override
            public void onVideoCached() {
                if (isFinishing()) {
                    return;
                }

                if (tipView != null) {
                    tipView.setText("视频加载成功");
                }

                TencentAdManager.getInstance().showInterstitialAD(TXFullVideoActivity.this);
            }

            @Override
            public void onAdShow() {
                VideoAdManager.getInstance().notifyError();
            }

            @Override
            public void onError(int error, String message) {
                if (isFinishing()) {
                    return;
                }

                showError(message);

                // A retry needs both isMuted() returning true and error code 1; otherwise the
                // error is only shown.
                if (TencentAdManager.getInstance().isMuted() && error == 1) {
                    Logger.debug("BaseAdActivity", "播放失败，再次申请下发新的广告");
                    TencentAdManager.getInstance().loadFullScreenAD(TXFullVideoActivity.this, adScene, adCode, rewardName);
                }
            }

            @Override
            public void onAdClose() {
                finish();
            }
        });

        Logger.debug("BaseAdActivity", "是否存在缓存广告：" + TencentAdManager.getInstance().hasCachedInterstitialAD());
        // A cached ad is shown at once; otherwise one is loaded for adScene and shown from
        // onVideoCached.
        if (TencentAdManager.getInstance().hasCachedInterstitialAD()) {
            if (tipView != null) {
                tipView.setText("视频加载成功");
            }
            TencentAdManager.getInstance().showInterstitialAD(this);
        } else {
            TencentAdManager.getInstance().loadFullScreenAD(this, adScene, adSlotId, rewardName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdPolicyManager.getInstance().resetFullVideoPolicy();
        TencentAdManager.getInstance().resetInterstitialAD();

        // The preload for the next launch runs only when isMuted() is true, after
        // resetInterstitialAD.
        if (TencentAdManager.getInstance().isMuted()) {
            TencentAdManager.getInstance().loadFullScreenAD(this, adScene, adCode, rewardName);
        }
        VideoAdManager.getInstance().notifyReward(rewarded);
    }

}
