/*
 * Plays a Tencent rewarded video in a full-screen activity. onCreate sets the layout and passes
 * the launch intent to handleIntent, which hands adCode and rewardName to loadRewardAd.
 * loadRewardAd registers a listener on the shared TencentAdManager. It then either shows a cached
 * ad at once or requests one, and onVideoCached shows it when it arrives. Listener callbacks set
 * the rewarded flag and finish the activity, and onDestroy reports that flag to VideoAdManager
 * after refreshing the reward policy.
 */
package com.ixrerel.hoori.ad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ad.manager.AdPolicyManager;
import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import common.adsdk.core.video.listener.RewardVideoListener;
import common.kit.base.util.Logger;
import common.kit.base.util.ToastUtils;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.base.BaseAdActivity;

public class TXRewardVideoActivity extends BaseAdActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huoyui_activity_ad_video);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdPolicyManager.getInstance().fetchRewardPolicy();

        // The manager's rewarded-ad state is reset when the activity goes away. When isMuted
        // reports true, a new ad is requested with this activity's adScene, adCode and rewardName,
        // which the hasCachedRewardVideoAD check in loadRewardAd can find on a later launch.
        TencentAdManager.getInstance().resetRewardVideoAD();

        if (TencentAdManager.getInstance().isMuted()) {
            TencentAdManager.getInstance().loadRewardVideoAD(this, adScene, adCode, rewardName);
        }
        // rewarded stays false unless onPlayComplete or onSkippedVideo ran, so closing before
        // either of them reports no reward.
        VideoAdManager.getInstance().notifyReward(rewarded);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        VideoAdManager.getInstance().notifyClose();

        // adCode and rewardName are fields filled by super.handleIntent, so that call has to
        // run first.
        loadRewardAd(adCode, rewardName);
    }

    private void loadRewardAd(String adSlotId, String rewardName) {
        // Both values are required: if either is null or empty, a toast is shown and the activity
        // finishes without touching the ad managers.
        if (TextUtils.isEmpty(adSlotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtils.show("广告位或奖励名称为空");
            finish();
            return;
        }

        AdPolicyManager.getInstance().cancelPolicyRequest("4", null);
        // The listener is installed before the cache check below, so that callbacks from both the
        // immediate show and a fresh load reach this activity.
        TencentAdManager.getInstance().setRewardListener(new RewardVideoListener() {
            @Override
            public void onPlayComplete() {
                Logger.log("BaseAdActivity", "onPlayComplete-->");
                VideoAdManager.getInstance().notifyStart();
                rewarded = true;
                onVideoDone();
            }

            @Override
            public void onSkippedVideo() {
                Logger.log("BaseAdActivity", "onSkippedVideo-->");
                VideoAdManager.getInstance().notifyStart();
                rewarded = true;
                onVideoDone();
            }

            @Override
            public void onVerifyComplete(boolean rewardVerify, int rewardAmount, String rewardName) {
                Logger.log("BaseAdActivity", "onVerifyComplete-->rewardVerify:" + rewardVerify +
                        ",rewardName:" + rewardName);
            }

            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // Errors after finish are ignored. Only code 1 while isMuted is true triggers a
                // reload, and its result comes back through onVideoCached.
                if (!isFinishing()) {
                    showError(message);

                    if (TencentAdManager.getInstance().isMuted()) {
                        if (code == 1) {
                            //广告播放失败，再次申请下发新的广告
                            Logger.log("BaseAdActivity", "播放失败，再次申请下发新的广告");
                            TencentAdManager.getInstance().loadRewardVideoAD(
                                    TXRewardVideoActivity.this, adScene,
                                    TXRewardVideoActivity.this.adCode, TXRewardVideoActivity.this.rewardName);
                        }
                    }
                }
            }

            @Override
            public void onAdShow() {
                VideoAdManager.getInstance().notifyError();
            }

            @Override
            public void onVideoCached() {
                // The isFinishing check keeps an ad that finished loading after the activity
                // closed from being shown. tipView may be null here, as in the cached path below.
                if (!isFinishing()) {
                    if (tipView != null) {
                        tipView.setText("视频加载成功");
                    }

                    TencentAdManager.getInstance().showRewardVideoAD(TXRewardVideoActivity.this);
                }
            }
        });
        Logger.log("BaseAdActivity", "是否存在缓存广告：" + TencentAdManager.getInstance().hasCachedRewardVideoAD());
        // With an ad already cached, the tip is updated and playback starts at once. Otherwise
        // playback waits for onVideoCached after the load completes.
        if (TencentAdManager.getInstance().hasCachedRewardVideoAD()) {
            if (tipView != null) {
                tipView.setText("视频加载成功");
            }

            TencentAdManager.getInstance().showRewardVideoAD(this);
        } else {
            TencentAdManager.getInstance().loadRewardVideoAD(TXRewardVideoActivity.this,
                    adScene, this.adCode, this.rewardName);
        }
    }
}
