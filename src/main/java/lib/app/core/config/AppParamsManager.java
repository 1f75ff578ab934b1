/*
 * Parses the bundled asset anew with Gson on each call, without caching.
 */
package lib.app.core.config;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrerel.hoori.spread.entity.AppParamsInfo;

import java.io.InputStreamReader;
import java.io.Reader;

/** Reads the install's app params from assets/app_params.json; null when it has none. */
public class AppParamsManager {

    private static final AppParamsManager INSTANCE = new AppParamsManager();

    public static AppParamsManager getInstance() {
        return INSTANCE;
    }

    public AppParamsInfo getAppParams(Context context) {
        // try-with-resources closes the reader; a missing asset, bad JSON or any other exception
        // gives null, as does an empty file.
        try (Reader reader = new InputStreamReader(context.getAssets().open("app_params.json"), "UTF-8")) {
            return new Gson().fromJson(reader, AppParamsInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
