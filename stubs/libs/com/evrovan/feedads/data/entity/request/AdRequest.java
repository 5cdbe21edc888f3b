package com.evrovan.feedads.data.entity.request;

/** Stand-in for the evrovan feed-ads SDK: an ad request (the stand-in loader needs no fields). */
public class AdRequest {
}
