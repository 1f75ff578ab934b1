// Stand-in for the Tencent ad SDK's com.qq.e.ads.cfg.VideoOption (the stand-in plays no video).
package com.qq.e.ads.cfg;

public class VideoOption {

    public interface AutoPlayPolicy {
        int WIFI = 0;
    }

    public interface VideoPlayPolicy {
        int AUTO = 1;
    }

    public static class Builder {
        /**
         * Settings are dropped here, while the SDK's Builder keeps them.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
