package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, which can't be had here: it shows nothing and
 * only logs each ad request.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs the request; the real AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "ad requested");
    }

    public void setAdListener(AdListener adListener) {
    }
}
