package com.evrovan.feedads;

/** Stand-in for the evrovan feed-ads SDK: marks the methods apps may call. */
public @interface PublicApi {
}
