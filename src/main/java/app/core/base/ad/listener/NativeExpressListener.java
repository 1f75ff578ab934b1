/*
 * Empty defaults for Tencent native express callbacks, so a subclass overrides only what it needs.
 * onRenderFail takes the message before the code, the reverse of onAdError.
 */
package app.core.base.ad.listener;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/** A Tencent native express ad's events; override what you need. */
public abstract class NativeExpressListener {

    public void onAdLoaded(List<NativeExpressADView> views) {
    }

    public void onRenderFail(View view, String message, int code) {
    }

    public void onRenderSuccess(View view, float width, float height) {
    }

    public void onAdShow(View view) {
    }

    public void onAdClicked(View view) {
    }

    public void onAdClosed(View view) {
    }

    public void onAdError(int code, String message) {
    }
}
