// Stand-in for the ByteDance ad SDK's network request (com.bytedance.sdk.adnet.core.Request):
// the members OkHttpStack and the ad SDK stand-in use.
package com.bytedance.sdk.adnet.core;

import java.util.HashMap;
import java.util.Map;

public class Request<T> {
    private final int method;
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final byte[] body;
    private final String bodyContentType;
    private int timeoutMs = 2500;

    public Request(int method, String url, byte[] body, String bodyContentType) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.bodyContentType = bodyContentType;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public Map<String, String> getHeaders() { return headers; }

    public byte[] getBody() throws com.bytedance.sdk.adnet.err.VAdError { return body; }

    public String getBodyContentType() { return bodyContentType; }

    public int getTimeoutMs() { return timeoutMs; }

    public Request<T> setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }
}
