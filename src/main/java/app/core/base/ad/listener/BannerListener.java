/*
 * Empty defaults for every Tencent banner callback, so a subclass overrides only the events it
 * handles and the rest do nothing.
 */
package app.core.base.ad.listener;

import android.view.View;

/** A Tencent banner's events; override what you need. */
public abstract class BannerListener {

    public void onBannerViewCreated(View view) {
    }

    public void onAdReceived(View view, float width, float height) {
    }

    public void onAdError(int code, String message) {
    }

    public void onAdShow(View view) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked(View view) {
    }

    public void onAdOpenOverlay() {
    }

    public void onAdCloseOverlay() {
    }
}
