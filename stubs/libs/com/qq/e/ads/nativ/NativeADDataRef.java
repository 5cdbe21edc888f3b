package com.qq.e.ads.nativ;

/** Stand-in for the GDT native SDK: one loaded native ad; the stand-in never makes one. */
public interface NativeADDataRef {
}
