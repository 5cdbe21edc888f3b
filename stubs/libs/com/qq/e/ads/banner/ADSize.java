package com.qq.e.ads.banner;

/** Stand-in for the GDT banner SDK: banner sizes. */
public enum ADSize {
    BANNER
}
