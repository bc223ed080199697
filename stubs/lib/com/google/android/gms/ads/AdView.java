/*
 * Stand-in for AdMob's banner view (an ad service is not rebuilt): an empty view of a banner's
 * height whose loads succeed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private static final int BANNER_HEIGHT_DP = 50;
    private final AdLoader mLoader = new AdLoader();

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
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
