/*
 * Sends a stored path to the download-URL endpoint and passes the "url" field of the JSON answer
 * to the caller. Each request's ResultCallback is kept in a synchronized set, so cancelAll can
 * make every outstanding answer be ignored, even when answers and cancelAll happen on different
 * threads.
 */
package shared.app.core.config;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import common.app.core.user.callback.ResultCallback;
import lib.app.core.data.service.DataServiceManager;
import shared.kit.core.download.listener.DownloadPathCallback;

/**
 * Resolves a game's stored download path (not a URL) to its download URL through the backend.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /** Requests whose answer is still wanted; cancelAll empties it. */
    private final Set<ResultCallback> pending = Collections.synchronizedSet(new HashSet<ResultCallback>());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(String path, final DownloadPathCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        ResultCallback request = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // remove returns true only while this request is still pending, so after
                // cancelAll, or on a second answer, the caller's callback is not called.
                if (pending.remove(this)) {
                    // Expects the answer to be a JsonObject with a string "url"; any other shape
                    // throws here.
                    callback.onSuccess(((JsonObject) data).get("url").getAsString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (pending.remove(this)) {
                    callback.onFailure(msg);
                }
            }
        };
        // Added before the request is sent, so even an immediate answer finds it pending.
        pending.add(request);
        DataServiceManager.getInstance().get("api/game/download_url", params, null, request);
    }

    /**
     * Does not stop the network requests; their answers still arrive and are dropped.
     */
    public void cancelAll() {
        pending.clear();
    }
}
