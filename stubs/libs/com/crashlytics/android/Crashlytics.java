package com.crashlytics.android;

/** Stand-in for Crashlytics crash reporting: reports nothing. */
public class Crashlytics {
}
