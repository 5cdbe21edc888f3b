/*
 * Setters drop their sizes, unlike Baidu's builder.
 */
package com.baidu.mobad.feeds;

/** Stand-in for the Baidu native ad SDK: the size asked of a request. */
public class RequestParameters {
    public static class Builder {
        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
