/*
 * Plays a rewarded video ad through StatisticsReporter and reports through VideoAdManager whether
 * the reward was earned, following the same listener, show-or-load and destroy flow as the
 * full-screen variant. Here a skip only calls onVideoDone without setting rewarded. The first load
 * passes "1", while the retry and the preload on destroy pass "9". RewardNotifier hears about the
 * show and the close. getMIMEType separately maps a file's extension to a MIME type.
 */
package com.ixrerel.hoori.ad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import common.adsdk.core.video.extra.reward.RewardNotifier;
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

import java.io.File;

public class TTRewardAdVideoActivity extends BaseAdActivity {


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Sent before loadAd, ahead of any listener callback.
        VideoAdManager.getInstance().notifyClose();

        // An empty rewardAmount becomes "0". adCode and rewardName serve as the slot and reward
        // name arguments of loadAd.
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
        // An empty slot or reward name shows a toast and finishes, with nothing registered or
        // requested.
        if (TextUtils.isEmpty(adSlotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtils.show("广告位或奖励名称为空");
            finish();
            return;
        }

        // The listener is registered before the branch at the end because a cached ad is shown
        // immediately there.
        AdPolicyManager.getInstance().cancelPolicyRequest("4", null);
        StatisticsReporter.getInstance().setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onPlayComplete() {
                Logger.debug("BaseAdActivity", "onPlayComplete-->");
                rewarded = true;
                VideoAdManager.getInstance().notifyStart();
                onVideoDone();
            }

            @Override
            public void onSkippedVideo() {
                // Unlike a full play, a skip leaves rewarded unchanged, so only onPlayComplete or
                // a positive onVerifyComplete can grant the reward.
                onVideoDone();

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onVerifyComplete(boolean rewardVerify, int rewardAmount, String rewardName) {
                // A false verification never clears rewarded.
                if (rewardVerify) {
                    rewarded = true;
                }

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

                StatisticsReporter.getInstance().showRewardVideoAd(TTRewardAdVideoActivity.this);
            }

            @Override
            public void onAdShow() {
                // RewardNotifier is told about the show only for showToast "1". It is told about
                // the close every time.
                if ("1".equals(showToast)) {
                    RewardNotifier.getInstance().onVideoShown();
                }

                VideoAdManager.getInstance().notifyError();
            }

            @Override
            public void onError(int error, String message) {
                if (isFinishing()) {
                    return;
                }

                showError(message);

                // Error code 1 loads a replacement using the field rewardName, not the loadAd
                // parameter of the same name.
                if (error == 1) {
                    Logger.debug("BaseAdActivity", "播放失败，再次申请下发新的广告");
                    StatisticsReporter.getInstance().loadRewardVideoAd("9", adCode, TTRewardAdVideoActivity.this.rewardName);
                }
            }

            @Override
            public void onAdClose() {
                RewardNotifier.getInstance().onVideoClosed();
                finish();
            }
        });

        Logger.debug("BaseAdActivity", "是否存在缓存广告：" + StatisticsReporter.getInstance().hasRewardVideoAd());
        // A cached ad is shown at once; otherwise a load with "1" starts and onVideoCached shows
        // the result.
        if (StatisticsReporter.getInstance().hasRewardVideoAd()) {
            if (tipView != null) {
                tipView.setText("视频加载成功");
            }
            StatisticsReporter.getInstance().showRewardVideoAd(this);
        } else {
            StatisticsReporter.getInstance().loadRewardVideoAd("1", adSlotId, rewardName);
        }
    }

    public String getMIMEType(File file) {
        // Takes the text after the last dot and lowercases it, so "Clip.MP4" gives "mp4". A name
        // with no dot yields the whole name, because lastIndexOf returns -1 and the substring
        // starts at 0. MimeTypeMap returns null for an extension it does not know.
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
        //判断文件的类型。然后给MIMEType赋值
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The reset and release come before the "9" preload so the next launch can take the cached
        // path, and the reward outcome is reported last.
        AdPolicyManager.getInstance().resetRewardVideoPolicy();
        StatisticsReporter.getInstance().releaseRewardVideoAd();

        StatisticsReporter.getInstance().loadRewardVideoAd("9", adCode, rewardName);
        VideoAdManager.getInstance().notifyReward(rewarded);
    }

}
