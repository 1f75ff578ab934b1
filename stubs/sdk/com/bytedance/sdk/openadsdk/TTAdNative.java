// Stand-in for the ByteDance ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative): asks the
// ad server for a fill (POST api/ad/fill) through the configured HTTP stack off the main thread
// and reports on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.e.c.b.e.b_2;
import com.bytedance.sdk.adnet.core.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final TTAdConfig config;

    TTAdNative(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        fill(slot, "4", l, data -> {
            l.onRewardVideoAdLoad(new TTRewardVideoAd(data, slot.rewardName));
            l.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        fill(slot, "5", l, data -> {
            l.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(data));
            l.onFullScreenVideoCached();
        });
    }

    /** Reports onTimeout, and nothing after it, if the server has not answered within timeoutMs. */
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        boolean[] over = new boolean[1];
        Runnable timeout = () -> {
            over[0] = true;
            l.onTimeout();
        };
        MAIN.postDelayed(timeout, timeoutMs);
        fill(slot, "7", (code, msg) -> {
            if (!over[0]) {
                MAIN.removeCallbacks(timeout);
                l.onError(code, msg);
            }
        }, data -> {
            if (!over[0]) {
                MAIN.removeCallbacks(timeout);
                l.onSplashAdLoad(new TTSplashAd(data, context));
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpressAd(slot, "1", l);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpressAd(slot, "3", l);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpressAd(slot, "2", l);
    }

    private void loadExpressAd(AdSlot slot, String type, NativeExpressAdListener l) {
        fill(slot, type, l, data -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(data, context, slot.width, slot.height));
            }
            l.onNativeExpressAdLoad(ads);
        });
    }

    private void fill(AdSlot slot, String type, ErrorListener l, Fill fill) {
        new Thread(() -> {
            JsonObject o = request(slot.codeId, type);
            MAIN.post(() -> {
                int code = o.get("code").getAsInt();
                if (code == 200) {
                    fill.on(o.getAsJsonObject("data"));
                } else {
                    l.onError(code, o.get("msg").getAsString());
                }
            });
        }).start();
    }

    /** The server's JSON envelope, or one with code -1 when the request fails. */
    private JsonObject request(String code, String type) {
        try {
            byte[] body = ("platform=1&code=" + URLEncoder.encode(code, "UTF-8") + "&ad_type=" + type).getBytes("UTF-8");
            // This stub asks the configured serverUrl for a fill, while the real SDK requests ads
            // from its own ad service.
            b_2 r = config.httpStack.a(new Request<Object>(1, config.serverUrl + "api/ad/fill", body,
                    "application/x-www-form-urlencoded; charset=UTF-8"), null);
            try (Reader in = new InputStreamReader(r.getContent(), "UTF-8")) {
                if (r.getStatusCode() != 200) {
                    throw new IOException("HTTP " + r.getStatusCode());
                }
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", -1);
            o.addProperty("msg", String.valueOf(e));
            return o;
        }
    }

    private interface Fill {
        void on(JsonObject data);
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
