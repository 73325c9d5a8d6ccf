package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which can't be had here: no ad ever opens.
 */
public abstract class AdListener {
    public void onAdOpened() {
    }
}
