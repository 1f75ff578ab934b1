// Stand-in for the ByteDance ad SDK's network error (com.bytedance.sdk.adnet.err.VAdError).
package com.bytedance.sdk.adnet.err;

public class VAdError extends Exception {
    public VAdError(String message) {
        super(message);
    }
}
