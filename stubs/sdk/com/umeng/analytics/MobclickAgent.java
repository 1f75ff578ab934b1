// Stand-in for the Umeng analytics SDK's page statistics (com.umeng.analytics.MobclickAgent).
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
