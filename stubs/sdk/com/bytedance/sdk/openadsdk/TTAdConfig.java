// Stand-in for the ByteDance ad SDK's config (com.bytedance.sdk.openadsdk.TTAdConfig): the HTTP
// stack ad requests go through and the ad server's base URL.
package com.bytedance.sdk.openadsdk;

import c.e.c.b.g.a_2;

public final class TTAdConfig {
    final a_2 httpStack;
    final String serverUrl;

    private TTAdConfig(Builder b) {
        httpStack = b.httpStack;
        serverUrl = b.serverUrl;
    }

    public static class Builder {
        private a_2 httpStack;
        private String serverUrl;

        public Builder httpStack(a_2 httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
