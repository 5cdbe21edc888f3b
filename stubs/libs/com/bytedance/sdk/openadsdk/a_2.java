package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK: obfuscated AdSlot, a request for an ad; its builder is a_3. */
public class a_2 {
    public static class a_3 {
        public a_3 a(String codeId) {
            return this;
        }

        public a_3 a(boolean supportDeepLink) {
            return this;
        }

        public a_3 a(int width, int height) {
            return this;
        }

        public a_3 a(int count) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
