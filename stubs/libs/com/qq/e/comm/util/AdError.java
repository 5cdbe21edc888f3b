package com.qq.e.comm.util;

/** Stand-in for the GDT ad SDK: the error handed to "no ad" callbacks. */
public class AdError {
    public static final AdError NO_AD = new AdError("没有广告");
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return message;
    }
}
