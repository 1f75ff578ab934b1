/*
 * Wraps a TTNativeExpressAd in a layout with a back control and a status-bar spacer. The
 * constructor inflates the layout, routes back clicks to an OnAdClickListener given through
 * setOnAdClickListener, and sizes the spacer. showAd gets the ad either ready-made from a
 * MediaInfo item or by loading one through StatisticsReporter with the item's ad code. It places
 * the ad's view in the view_ad_layout container and keeps the ad in expressAd, which renderAd and
 * releaseAdView later act on.
 */
package com.ixrerel.hoori.ad.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ad.manager.StatisticsReporter;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;
import lib.common.base.util.AdViewHelper;
import common.kit.base.util.Logger;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.index.entity.MediaInfo;
import com.hyiiio.iopl.utils.ScreenUtils;

import java.io.File;
import java.util.List;

public class AdDrawVideoLayout extends RelativeLayout {
    public static final String TAG = "AdDrawVideoLayout";
    /**
     * Nullable; back clicks are dropped until a listener is set.
     */
    public OnAdClickListener clickListener;


    /**
     * The last ad placed in the container by either branch of showAd. While it is null, renderAd
     * and releaseAdView do nothing.
     */
    public TTNativeExpressAd expressAd;
    /**
     * adCode and adSource are filled only when showAd takes the loading path, from the item's
     * detail ad code and source.
     */
    public String adCode;
    public String adSource;


    public AdDrawVideoLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdDrawVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public AdDrawVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setup runs inside a try, so a failing inflate or view lookup is printed and the view is
        // still created, just without its back handler or spacer height.
        if (context != null) {
            try {
                inflate(context, R.layout.huoyui_view_ad_tt_draw_layout, this);


                View.OnClickListener click = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler is attached only to view_ad_back. Clicks reach clickListener
                        // only once one has been set.
                        if (v.getId() == R.id.view_ad_back) {
                            if (clickListener != null) {
                                clickListener.onAdClick(v);
                            }
                        }
                    }
                };

                findViewById(R.id.view_ad_back).setOnClickListener(click);

                // The spacer view is given the status bar's height by writing it into its existing
                // LayoutParams.
                findViewById(R.id.view_statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //region================================广告================================================
    public String getMimeType(File file) {
        String fileName = file.getName();
        // For "Clip.MP4" the text after the last dot, "mp4", is looked up. A name with no dot
        // gives lastIndexOf -1, so the whole lowercased name is used. An unknown extension yields
        // null from MimeTypeMap.
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
    }

    public void releaseAdView() {
        if (expressAd != null) {
            // Only the ad view is detached from its parent; expressAd itself is kept, so a later
            // renderAd still sees it.
            AdViewHelper.getInstance().removeFromParent(expressAd.getExpressAdView());
        }
    }

    public void renderAd() {
        try {
            if (expressAd != null && expressAd.getExpressAdView() != null) {
                // render is deferred to the ad view's message queue, so it runs on the UI thread.
                // Any exception from the lookup is printed, not thrown.
                expressAd.getExpressAdView().post(new Runnable() {
                    @Override
                    public void run() {
                        expressAd.render();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showAd(MediaInfo item) {
        // An item that already carries an ad is shown directly. This branch does not call render,
        // unlike onAdLoaded below; renderAd does that separately.
        if (item.getExpressAd() != null) {
            Logger.log(TAG, "showAdView-->");

            TTNativeExpressAd expressAd = item.getExpressAd();
            expressAd.setCanInterruptVideoPlay(true);
            FrameLayout container = findViewById(R.id.view_ad_layout);
            container.removeAllViews();
            // A View with a parent cannot be added to another, so the ad view is detached from any
            // earlier container first.
            AdViewHelper.getInstance().removeFromParent(expressAd.getExpressAdView());
            container.addView(expressAd.getExpressAdView());
            this.expressAd = expressAd;
        } else {
            this.adCode = item.getDetail_ad_code();
            this.adSource = item.getDetail_ad_source();

            Logger.log(TAG, "setAdConfig-->adCode:" + adCode + ",adSource:" + adSource);

            // With no ad code nothing is loaded, and the container keeps its current children.
            if (!TextUtils.isEmpty(adCode)) {
                NativeExpressAdListener listener = new NativeExpressAdListener() {
                    @Override
                    public void onAdError(int code, String msg) {
                        Logger.log(TAG, "onAdError-->code:" + code + ",message:" + msg);
                    }

                    @Override
                    public void onAdLoaded(List<TTNativeExpressAd> list) {
                        // Results that arrive after the view left the window are dropped, as are
                        // null or empty lists. Only the first ad of the list is used, and it is
                        // rendered at once.
                        if (isAttachedToWindow() && list != null && !list.isEmpty()) {
                            TTNativeExpressAd expressAd = list.get(0);
                            expressAd.setCanInterruptVideoPlay(true);
                            FrameLayout container = findViewById(R.id.view_ad_layout);
                            container.removeAllViews();
                            AdViewHelper.getInstance().removeFromParent(expressAd.getExpressAdView());
                            container.addView(expressAd.getExpressAdView());
                            AdDrawVideoLayout.this.expressAd = expressAd;
                            AdDrawVideoLayout.this.expressAd.render();
                        }
                    }

                };
                // The ad is requested at the full screen width; load errors are only logged.
                StatisticsReporter.getInstance().loadNativeExpressAD(adCode, ScreenUtils.getInstance().getScreenWidth(), 1, listener);
            }
        }
    }
//endregion

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAdClickListener {
        void onAdClick(View view);
    }
}
