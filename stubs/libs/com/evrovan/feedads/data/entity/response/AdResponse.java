package com.evrovan.feedads.data.entity.response;

/** Stand-in for the evrovan feed-ads SDK: a loader's answer; the stand-in loader never gives one. */
public interface AdResponse {
    AdInfo getAdInfo();
}
