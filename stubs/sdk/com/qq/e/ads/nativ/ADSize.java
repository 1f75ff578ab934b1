// Stand-in for the Tencent ad SDK's com.qq.e.ads.nativ.ADSize: an ad's size in dp (the stand-in's
// views take their height from their content).
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;
    final int width;

    /**
     * height is ignored, unlike the SDK.
     */
    public ADSize(int width, int height) {
        this.width = width;
    }
}
