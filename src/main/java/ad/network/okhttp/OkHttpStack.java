/*
 * Adapts the SDK's network request type to OkHttp. `a` derives a per-request client whose connect,
 * read and write timeouts all equal the request's timeout. It copies the request headers, then the
 * extra headers, skipping empty keys or values. `applyMethod` maps the numeric method code to an
 * OkHttp verb and body. The call is executed synchronously, and `parseResponse` wraps the status,
 * headers, content length and body stream into a `b_2` result. Deriving with `newBuilder` keeps
 * the base client's shared connection pool and dispatcher.
 */
package ad.network.okhttp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import c.e.c.b.e.b_2;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class OkHttpStack implements c.e.c.b.g.a_2 {

    public final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Falls back to a plain OkHttp client with default settings.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    @Override
    public b_2 a(Request<?> request,
                 Map<String, String> extraHeaders) throws IOException, VAdError {
        int timeoutMs = request.getTimeoutMs();
        // For example, a request timeout of 10000 ms gives 10 s for each of connect, read and
        // write; 0 means no timeout in OkHttp.
        OkHttpClient client = this.client.newBuilder()
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder okRequestBuilder = new okhttp3.Request.Builder();

        okRequestBuilder.url(request.getUrl());
        // Add Request Headers
        Map<String, String> headers;
        if (request.getHeaders() != null) {
            // Add request headers.
            headers = request.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    // `addHeader` appends rather than replaces, so a key present in both maps is
                    // sent twice, not overridden by the extra headers.
                    okRequestBuilder.addHeader(key, val);
                }
            }
        }

        // Add extra headers.
        headers = extraHeaders;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    okRequestBuilder.addHeader(key, val);
                }
            }
        }
        applyMethod(okRequestBuilder, request);
        //new call.
        okhttp3.Call call = client.newCall(okRequestBuilder.build());
        // Execute for result.
        okhttp3.Response okResponse = call.execute();

        return parseResponse(okResponse);
    }

    private b_2 parseResponse(okhttp3.Response response) throws IOException {
        int responseStatus = response.code();
        // The response is left open; its body stream is passed into the result, so the reader of
        // `b_2` consumes it.
        if (responseStatus == -1) {
            throw new IOException("response code error from okhttp.");
        }

        // OkHttp reports -1 when the length is unknown, which passes through unchanged; lengths
        // above `Integer.MAX_VALUE` wrap when cast to int.
        int contentLength = (int) response.body().contentLength();
        Headers responseHeaders = response.headers();
        List<c.e.c.b.e.a_2> headers = new ArrayList<>();
        if (responseHeaders != null) {
            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                final String headerKey = responseHeaders.name(i);
                final String headerValue = responseHeaders.value(i);
                if (headerKey != null) {
                    headers.add(new c.e.c.b.e.a_2(headerKey, headerValue));
                }
            }
        }
        return new b_2(responseStatus, headers,
                contentLength, response.body().byteStream());
    }

    /**
     * Exceptions from getBody are swallowed and treated as no body, which is sent as an empty one.
     */
    public static RequestBody buildRequestBody(Request<?> request) {
        byte[] body = null;
        try {
            body = request.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            body = new byte[0];
        }
        // `MediaType.parse` yields null for an unparseable content type, and OkHttp then sends the
        // body without a Content-Type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    /**
     * apply Method to okhttpRequest.
     *
     * @param builder okhttp RequestBuilder.
     * @param request request instance.
     * @throws IOException
     */
    public static void applyMethod(okhttp3.Request.Builder builder, Request<?> request)
            throws IOException {
        // Codes -1 and 0 map to GET, 1 to POST, 2 to PUT, 3 to DELETE, 4 to HEAD, 5 to OPTIONS, 6
        // to TRACE and 7 to PATCH. Only POST, PUT and PATCH carry a body, and any other code
        // throws `IllegalStateException`.
        switch (request.getMethod()) {
            case -1:
            case 0:
                builder.get();
                break;
            case 3:
                builder.delete();
                break;
            case 1:
                builder.post(buildRequestBody(request));
                break;
            case 2:
                builder.put(buildRequestBody(request));
                break;
            case 7:
                builder.patch(buildRequestBody(request));
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Takes the text after the last dot and lowercases it, e.g. "Photo.JPG" → "jpg". A name
     * without a dot yields the whole name lowercased, because `lastIndexOf` returns -1 and the
     * substring starts at 0. An unknown extension returns null.
     */
    public String getMimeType(File file) {
        /** 取得扩展名 */
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
        /** 按照扩展名的类型决定MimeType */
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);

    }
}
