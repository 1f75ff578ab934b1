/*
 * Builds a flat parameter map for one ad event, adds the signed-in user's id from UserManager, and
 * posts it to the report endpoint through the shared DataServiceManager, without handling any
 * result.
 */
package lib.app.core.net.report;

import java.util.HashMap;
import java.util.Map;

import common.app.core.user.manager.UserManager;
import lib.app.core.data.service.DataServiceManager;

/** Reports a watched or shown ad (its scene, platform, type and slot) to the backend. */
public class AdReportManager {

    private static final AdReportManager INSTANCE = new AdReportManager();

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void reportAdEvent(String adId, String scene, String source, String type, String code, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("scene", scene);
        params.put("source", source);
        params.put("type", type);
        params.put("code", code);
        params.put("name", name);
        // The id is read at report time, so an event sent before sign-in carries whatever
        // UserManager returns at that moment.
        params.put("user_id", UserManager.getInstance().getUserId());
        // Both trailing arguments are null, so nothing parses or handles the answer: the report is
        // sent and forgotten.
        DataServiceManager.getInstance().post("api/ad/report", params, null, null);
    }
}
