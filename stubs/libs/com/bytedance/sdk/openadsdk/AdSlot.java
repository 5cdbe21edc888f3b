/*
 * Builder setters drop their values; Pangle's builder keeps them.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's AdSlot, a request for an ad, made by its Builder. */
public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
