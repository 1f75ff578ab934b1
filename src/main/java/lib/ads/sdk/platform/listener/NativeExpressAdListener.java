/*
 * Both hooks do nothing by default; InsertAdCacheManager wraps one to keep the first loaded ad.
 */
package lib.ads.sdk.platform.listener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** A ByteDance express ad load's result; override what you need. */
public abstract class NativeExpressAdListener {

    public void onAdError(int code, String message) {
    }

    public void onAdLoaded(List<TTNativeExpressAd> ads) {
    }
}
