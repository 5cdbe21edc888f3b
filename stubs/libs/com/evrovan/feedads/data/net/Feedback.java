package com.evrovan.feedads.data.net;

/** Stand-in for the evrovan feed-ads SDK's impression/click feedback: sends nothing. */
public class Feedback {
    public static void sendFeedback(String url) {
    }

    public static void cancelFeedback(String tag) {
    }
}
