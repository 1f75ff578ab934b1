/*
 * Plays a full-screen video ad through the shared cache in StatisticsReporter and reports through
 * VideoAdManager whether the user earned the reward. onCreate inflates the layout and hands the
 * launch Intent to handleIntent, which registers a listener and either shows a cached ad or
 * requests one; onVideoCached later shows a freshly loaded ad. Listener callbacks set the
 * inherited rewarded flag. onDestroy releases the ad, preloads the next one for the same slot and
 * passes rewarded to notifyReward.
 */
package com.ixrerel.hoori.ad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import common.adsdk.core.video.listener.RewardVideoListener;
import ad.manager.AdPolicyManager;
import ad.manager.StatisticsReporter;
import ad.manager.VideoAdManager;
import common.kit.base.util.Logger;
import common.kit.base.util.ToastUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.base.BaseAdActivity;

public class TTFullAdVideoActivity extends BaseAdActivity {


    @Override
    public void handleIntent(Intent intent) {
        // adCode and rewardName are passed as the ad slot and reward name. An empty rewardAmount
        // becomes "0".
        super.handleIntent(intent);
        // Sent before loadAd, so VideoAdManager gets this signal ahead of any listener callback.
        VideoAdManager.getInstance().notifyClose();

        if (TextUtils.isEmpty(rewardAmount)) {
            rewardAmount = "0";
        }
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
        // If either value is empty, the activity ends before any policy, listener or load call is
        // made.
        if (TextUtils.isEmpty(adSlotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtils.show("广告位或奖励名称为空");
            finish();
            return;
        }
        // The listener must be in place before the show-or-load branch at the end, since a cached
        // ad is shown right away and its callbacks go to whichever listener is set.
        AdPolicyManager.getInstance().cancelPolicyRequest("5", null);
        // 设置视频广告监听
        StatisticsReporter.getInstance().setFullVideoListener(new RewardVideoListener() {

            @Override
            public void onPlayComplete() {
                Logger.debug("BaseAdActivity", "onPlayComplete-->");
                rewarded = true;
                VideoAdManager.getInstance().notifyStart();
                onVideoDone();
            }

            @Override
            public void onSkippedVideo() {
                Logger.debug("BaseAdActivity", "onSkippedVideo-->");
                // A skip also sets rewarded, the same as a full play.
                delayClose(600);
                VideoAdManager.getInstance().notifyStart();
                rewarded = true;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onVerifyComplete(boolean rewardVerify, int rewardAmount, String rewardName) {
                Logger.debug("BaseAdActivity", "onVerifyComplete-->rewardVerify:" + rewardVerify + ",rewardName:" + rewardName);
                // Verification can only turn rewarded on; a false result leaves any earlier true
                // in place.
                if (rewardVerify) {
                    rewarded = true;
                }

            }

            @Override
            public void onVideoCached() {
                // An ad that finishes loading after the activity has started finishing is not
                // shown.
                if (isFinishing()) {
                    return;
                }

                if (tipView != null) {
                    tipView.setText("视频加载成功");
                }

                StatisticsReporter.getInstance().showFullVideoAd(TTFullAdVideoActivity.this);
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

                // Error code 1 requests a replacement for the same slot.
                // TTFullAdVideoActivity.this.rewardName picks the field, not the loadAd parameter
                // of the same name.
                if (error == 1) {
                    Logger.debug("BaseAdActivity", "播放失败，再次申请下发新的广告");
                    StatisticsReporter.getInstance().loadFullVideoAd(TTFullAdVideoActivity.this, "9", adCode, TTFullAdVideoActivity.this.rewardName);
                }
            }

            @Override
            public void onAdClose() {
                finish();
            }
        });

        // A cached ad is shown at once; otherwise one is loaded with "9" and shown from
        // onVideoCached.
        if (StatisticsReporter.getInstance().hasFullVideoAd()) {
            if (tipView != null) {
                tipView.setText("视频加载成功");
            }
            StatisticsReporter.getInstance().showFullVideoAd(this);
        } else {
            StatisticsReporter.getInstance().loadFullVideoAd(this, "9", adSlotId, rewardName);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // The policy reset and ad release come before the preload, so the next launch can find a
        // fresh ad in the cache and take the show-at-once path.
        AdPolicyManager.getInstance().resetFullVideoPolicy();
        StatisticsReporter.getInstance().releaseFullVideoAd();

        StatisticsReporter.getInstance().loadFullVideoAd(this, "9", adCode, rewardName);
        VideoAdManager.getInstance().notifyReward(rewarded);
    }

}
