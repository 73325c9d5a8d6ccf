package com.crashlytics.android;

/**
 * Stand-in for the crash-report service, which can't be had here: it reports nothing.
 */
public class Crashlytics {
}
