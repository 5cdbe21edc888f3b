package com.evrovan.feedads.common;

/** Stand-in for the evrovan feed-ads SDK: the ad data AbsADView fills in. */
public class AdData extends com.evrovan.feedads.api.AdData {
}
