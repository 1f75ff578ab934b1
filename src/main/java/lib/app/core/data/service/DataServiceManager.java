/*
 * get and post build an OkHttp request from a server path and a map and both hand it to send,
 * which enqueues it. The answer is parsed on OkHttp's thread, then deliver moves the result to the
 * main looper: code 200 goes to onSuccess, while any other code, network failure or parse failure
 * goes to onFailure. Data is turned into the requested type only on success.
 */
package lib.app.core.data.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyiiio.iopl.manager.LibApplication;
import com.ixrerel.hoori.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client of its backend, whose address is the string setting {@code server_url}.
 * Answers are {"code":200,"msg":...,"data":...}; callbacks run on the main looper.
 */
public class DataServiceManager {

    public static final int CODE_OK = 200;
    /**
     * Used both for a failed connection and for an HTTP 200 answer whose body cannot be read.
     */
    public static final int CODE_NETWORK = -1;

    private static volatile DataServiceManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final String baseUrl;

    private DataServiceManager(String baseUrl) {
        // A base without a trailing slash gets one, so url can append relative paths directly.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static synchronized void init() {
        // Replaces any earlier instance, so a later init reads server_url again.
        instance = new DataServiceManager(LibApplication.getInstance().getContext().getString(R.string.server_url));
    }

    public static DataServiceManager getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** The absolute address of a server path; an absolute one stays as it is. */
    public String url(String path) {
        // A relative path such as "api/user/login" is appended to the base.
        return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
    }

    public Call get(String path, Map<String, String> params, Type dataType, ResultCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values are skipped, so {"user_id":"","page":null} sends only an empty
                // user_id.
                if (param.getValue() != null) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
        }
        return send(new Request.Builder().url(url.build()).build(), dataType, callback);
    }

    public Call post(String path, Map<String, String> params, Type dataType, ResultCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        // Params go as a form-encoded body, with the same null rule as get.
        return send(new Request.Builder().url(url(path)).post(form.build()).build(), dataType, callback);
    }

    private Call send(Request request, final Type dataType, final ResultCallback callback) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached when the returned Call is cancelled, so callers still hear -1.
                deliver(callback, CODE_NETWORK, "网络连接失败：" + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    int code = body.get("code").getAsInt();
                    JsonElement data = body.get("data");
                    // msg is optional; a JSON null msg throws from getAsString and lands in the
                    // catch as a parse failure.
                    String msg = body.has("msg") ? body.get("msg").getAsString() : "";
                    // Without a type, or on a non-200 code, the raw JsonElement is passed,
                    // possibly null when data is absent.
                    deliver(callback, code, msg, code == CODE_OK && dataType != null ? gson.fromJson(data, dataType) : data);
                } catch (IOException | RuntimeException e) {
                    // A missing code, a non-object body or bad data all land here: HTTP 200 maps
                    // to -1, and other statuses such as 500 pass through.
                    deliver(callback, response.code() == CODE_OK ? CODE_NETWORK : response.code(), "数据解析失败", null);
                } finally {
                    // Closes the response on every path, including parse failures.
                    response.close();
                }
            }
        });
        return call;
    }

    private void deliver(final ResultCallback callback, final int code, final String msg, final Object data) {
        // A null callback still sends the request; only the answer is dropped.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == CODE_OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
