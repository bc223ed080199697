/*
 * Stand-in for AdMob's interstitial (an ad service is not rebuilt): loads succeed, and show only
 * logs the ad unit it would show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private final AdLoader mLoader = new AdLoader();
    private String mAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mLoader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        mLoader.loadAd(adRequest);
    }

    public void show() {
        Log.i(TAG, "show " + mAdUnitId);
    }
}
