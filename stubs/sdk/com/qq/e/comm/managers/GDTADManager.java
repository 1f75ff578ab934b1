// Stand-in for the Tencent ad SDK's com.qq.e.comm.managers.GDTADManager: SDK init, and the ad
// requests of the stand-in ads (POST api/ad/fill on the backend, platform "2").
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import lib.app.core.data.service.DataServiceManager;

public class GDTADManager {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    /** One ad of the backend's fill. */
    public static class Ad {
        public String title;
        public int duration;

        public long millis() {
            return duration * 1000L;
        }

        /** The ad's creative: its title on a coloured background. */
        public TextView view(Context context) {
            TextView v = new TextView(context);
            v.setText(title);
            v.setTextColor(Color.WHITE);
            v.setBackgroundColor(0xFF1E88E5);
            v.setGravity(Gravity.CENTER);
            v.setPadding(24, 24, 24, 24);
            return v;
        }
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores appId and always returns true, while the SDK's initWith sets the SDK up and
     * reports whether that worked.
     */
    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    /** Asks the backend for an ad; cb gets an {@link Ad} or the backend's error (3001 no fill). */
    public void fill(String posId, String adType, ResultCallback cb) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "2");
        params.put("code", posId);
        params.put("ad_type", adType);
        DataServiceManager.getInstance().post("api/ad/fill", params, Ad.class, cb);
    }
}
