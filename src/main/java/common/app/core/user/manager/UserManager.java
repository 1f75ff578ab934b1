/*
 * Keeps one AppUserInfo, loaded from preferences on first access and replaced by every answer that
 * carries a user. Calls needing a user go through request, which signs in by device id and oaid
 * when no user id is held, then retries with user_id added. keepUser stores the returned user in
 * memory and in preferences before the caller hears of it, so after open_vip the VIP command
 * reaches observers once the new user is kept.
 */
package common.app.core.user.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrerel.hoori.user.entity.AppUserInfo;

import java.util.HashMap;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import common.util.core.tools.PreferencesUtil;
import lib.app.core.data.service.DataServiceManager;
import lib.main.core.device.DeviceIdManager;
import shared.kit.core.helper.EventCenter;

/**
 * The signed-in user (by device id) and what the backend does for them: info, VIP, identity
 * check, game unlocks. The last user is kept in the app's settings.
 */
public class UserManager {

    /**
     * Posted through EventCenter only after open_vip succeeds and the returned user has been
     * stored.
     */
    public static final String CMD_VIP_DEBLOCKING = "observer_cmd_vip_deblocking";
    /**
     * Preferences key of the last user, stored as Gson JSON.
     */
    private static final String KEY_USER = "user_info";

    private static volatile UserManager instance;

    private AppUserInfo userInfo;
    private String oaid;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                    // With nothing saved the string is null, which Gson turns into a null user, so
                    // isLogin stays false until a login succeeds.
                    instance.userInfo = new Gson().fromJson(PreferencesUtil.getInstance().getString(KEY_USER, null), AppUserInfo.class);
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        // A kept user with an empty or missing user_id still counts as signed out, which makes
        // request sign in again.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUser_id());
    }

    public boolean isVip() {
        return userInfo != null && "1".equals(userInfo.getIs_vip());
    }

    public String getUserId() {
        // Empty string rather than null when signed out; GamesPresenter sends it as an empty
        // user_id.
        return isLogin() ? userInfo.getUser_id() : "";
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Must be set before login for it to be sent; a null oaid is dropped by
     * DataServiceManager.post, which skips null values.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void login(ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DeviceIdManager.getInstance().getDeviceId());
        params.put("oaid", oaid);
        // Posts directly instead of through request, so signing in never recurses and carries no
        // user_id.
        DataServiceManager.getInstance().post("api/user/login", params, AppUserInfo.class, keepUser(callback));
    }

    public void loadUserInfo(ResultCallback callback) {
        request("api/user/info", null, AppUserInfo.class, keepUser(callback));
    }

    public void verifyIdentity(ResultCallback callback) {
        // The answer goes straight to the caller and does not replace the kept user.
        request("api/user/identity", null, AppUserInfo.class, callback);
    }

    /** Makes the user VIP and tells every screen through the VIP-unlock command. */
    public void openVip(final ResultCallback callback) {
        request("api/user/open_vip", null, AppUserInfo.class, keepUser(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                EventCenter.getInstance().post(CMD_VIP_DEBLOCKING);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        }));
    }

    public void unlockWithAd(String gameId, String adType, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("ad_type", adType);
        // A null type leaves the backend's data as a raw JsonElement, and without keepUser the
        // kept user is unchanged.
        request("api/game/unlock", params, null, callback);
    }

    /** Posts for the signed-in user, signing in by device id first when nobody is. */
    private void request(final String path, final Map<String, String> params, final Class<?> type, final ResultCallback callback) {
        // Sign in first, then rerun the same request; a failed login reaches the caller's
        // onFailure with the login's code.
        if (!isLogin()) {
            login(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    request(path, params, type, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }
            });
            return;
        }
        // A caller's map is reused, so it gains the user_id entry as a side effect.
        Map<String, String> all = params == null ? new HashMap<String, String>() : params;
        all.put("user_id", getUserId());
        DataServiceManager.getInstance().post(path, all, type, callback);
    }

    /**
     * Only usable where the request type is AppUserInfo, because data is cast to it; a failure
     * leaves the kept user as it was.
     */
    private ResultCallback keepUser(final ResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                userInfo = (AppUserInfo) data;
                PreferencesUtil.getInstance().putString(KEY_USER, new Gson().toJson(userInfo));
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        };
    }
}
