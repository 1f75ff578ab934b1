/*
 * Empty defaults for Tencent interstitial callbacks; InterstitialAdManager overrides onAdLoaded to
 * show the ad and onAdClosed to end its showing state.
 */
package app.core.base.ad.listener;

import android.view.View;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/** A Tencent interstitial's events; override what you need. */
public abstract class InterstitialListener {

    public void onAdLoaded(UnifiedInterstitialAD ad) {
    }

    public void onAdError(int code, String message) {
    }

    public void onAdShow(View view) {
    }

    public void onAdClosed() {
    }
}
