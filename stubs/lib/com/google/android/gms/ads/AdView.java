/*
 * Stand-in for AdMob's banner view (an ad service is not rebuilt): an empty view whose loads succeed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final AdLoader mLoader = new AdLoader();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mLoader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        mLoader.loadAd(adRequest);
    }
}
