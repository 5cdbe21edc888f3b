package com.evrovan.feedads.data.entity.response;

/** Stand-in for the evrovan feed-ads SDK: one served ad; the stand-in loader never serves one. */
public interface AdInfo {
    String[] getImglist();

    String getLink();

    String getClient();

    String getTitle();

    String getCurl();

    long getAdid();

    String getIurl();
}
