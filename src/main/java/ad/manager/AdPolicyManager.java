/*
 * Keeps, per ad type, the source platform code the backend last returned, and reports ad lifecycle
 * events to the backend. The getters read the stored source from preferences and fall back to
 * SOURCE_TT. The fetch methods request a fresh source from api/ad/policy and store it on success,
 * so a fetch only affects later reads. Requests still under way are tracked per type in pending,
 * which lets cancelPolicyRequest abort one before its answer is stored. Event posts expect no
 * reply.
 */
package ad.manager;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import common.util.core.tools.PreferencesUtil;
import lib.app.core.data.service.DataServiceManager;
import okhttp3.Call;

/**
 * Which platform serves each ad type, as the backend decides ("1" ByteDance, the default; "2"
 * Tencent), and the ad events sent back to it. Types: "1" stream, "2" insert, "3" banner,
 * "4" reward video, "5" full-screen video, "7" splash. The policies that arrive are kept in the
 * app's preferences, so the next launch starts with them.
 */
public class AdPolicyManager {

    /**
     * Default source for any type whose policy was never stored; it matches the "1" that
     * StatisticsReporter sends with its events.
     */
    public static final String SOURCE_TT = "1";

    private static volatile AdPolicyManager instance;

    /**
     * Prefix of the preference key, with the type code appended, e.g. type "4" is stored under
     * ad_policy_4.
     */
    private static final String KEY_POLICY = "ad_policy_";

    /**
     * Maps a type code to its request under way. A second fetch of the same type overwrites the
     * entry, so cancelPolicyRequest reaches only the latest call.
     */
    private final Map<String, Call> pending = new HashMap<>();

    /**
     * Double-checked lazy creation; volatile on instance makes the finished object visible to
     * other threads.
     */
    public static AdPolicyManager getInstance() {
        if (instance == null) {
            synchronized (AdPolicyManager.class) {
                if (instance == null) {
                    instance = new AdPolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored source, or SOURCE_TT when nothing is stored, e.g. getPolicy("2") reads
     * ad_policy_2.
     */
    private String getPolicy(String type) {
        return PreferencesUtil.getInstance().getString(KEY_POLICY + type, SOURCE_TT);
    }

    public String getStreamPolicy() {
        return getPolicy("1");
    }

    public String getInsertPolicy() {
        return getPolicy("2");
    }

    public String getBannerPolicy() {
        return getPolicy("3");
    }

    public String getRewardPolicy() {
        return getPolicy("4");
    }

    public String getFullPolicy() {
        return getPolicy("5");
    }

    public String getSplashPolicy() {
        return getPolicy("7");
    }

    private void fetchPolicy(final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // The returned Call is kept under the type so it can be cancelled. The response must be a
        // JSON object with a string source field; anything else makes the Gson calls throw inside
        // onSuccess.
        pending.put(type, DataServiceManager.getInstance().get("api/ad/policy", params, null, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Removed on both outcomes, so a finished request is no longer cancellable.
                pending.remove(type);
                PreferencesUtil.getInstance().putString(KEY_POLICY + type, ((JsonElement) data).getAsJsonObject().get("source").getAsString());
            }

            @Override
            public void onFailure(int code, String msg) {
                pending.remove(type);
            }
        }));
    }

    public void fetchStreamPolicy() {
        fetchPolicy("1");
    }

    public void fetchInsertPolicy() {
        fetchPolicy("2");
    }

    public void fetchBannerPolicy() {
        fetchPolicy("3");
    }

    public void fetchRewardPolicy() {
        fetchPolicy("4");
    }

    public void fetchFullPolicy() {
        fetchPolicy("5");
    }

    public void fetchSplashPolicy() {
        fetchPolicy("7");
    }

    /**
     * Six independent requests, one per known type; there is no type "6".
     */
    public void fetchAllPolicies() {
        for (String type : new String[]{"1", "2", "3", "4", "5", "7"}) {
            fetchPolicy(type);
        }
    }

    /**
     * Called as an ad of the type shows: a policy request still under way is cancelled, so the
     * source in use stays put; the callback then hears success and may fetch the next policy.
     */
    public void cancelPolicyRequest(String type, ResultCallback callback) {
        // Removing the entry aborts the fetch and clears it in one step; with no request under
        // way, only the callback runs.
        Call call = pending.remove(type);
        if (call != null) {
            call.cancel();
        }
        if (callback != null) {
            // The type code itself is passed as the success data, not a policy.
            callback.onSuccess(type);
        }
    }

    /** After a video ad: back to the default source until the next policy arrives. */
    public void resetRewardVideoPolicy() {
        PreferencesUtil.getInstance().putString(KEY_POLICY + "4", null);
        fetchRewardPolicy();
    }

    /**
     * Same as resetRewardVideoPolicy but for type "5": it clears the stored value, then fetches
     * again.
     */
    public void resetFullVideoPolicy() {
        PreferencesUtil.getInstance().putString(KEY_POLICY + "5", null);
        fetchFullPolicy();
    }

    public void postAdLoadEvent(String source, String position, String type, String code) {
        postEvent("load", source, position, type, code, null, null);
    }

    public void postAdShowEvent(String source, String position, String type, String code) {
        postEvent("show", source, position, type, code, null, null);
    }

    public void postAdFailEvent(String source, String position, String type, String code, String errCode, String errMsg) {
        postEvent("fail", source, position, type, code, errCode, errMsg);
    }

    /**
     * Takes errMsg before errCode, the reverse of postAdFailEvent; they are passed on to postEvent
     * in its order.
     */
    public void postAdRenderFailEvent(String source, String position, String type, String code, String errMsg, String errCode) {
        postEvent("render_fail", source, position, type, code, errCode, errMsg);
    }

    /**
     * Every key is put even when its value is null, as err_code and err_msg are for load and show
     * events.
     */
    private void postEvent(String event, String source, String position, String type, String code, String errCode, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("source", source);
        params.put("position", position);
        params.put("type", type);
        params.put("code", code);
        params.put("err_code", errCode);
        params.put("err_msg", errMsg);
        DataServiceManager.getInstance().post("api/ad/event", params, null, null);
    }
}
