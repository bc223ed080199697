/*
 * Part of the AdMob stand-in (an ad service is not rebuilt): every load succeeds with an empty ad,
 * reported to the listener set at that time on the main looper, after the caller's current work.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

    private AdListener mAdListener;

    void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }
}
