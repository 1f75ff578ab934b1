// Stand-in for the ByteDance ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final String rewardName;
    final int width;
    final int height;
    final int adCount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        rewardName = b.rewardName;
        width = b.width;
        height = b.height;
        adCount = b.adCount;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int width;
        private int height;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        /** Size of an express ad's view in px. */
        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
