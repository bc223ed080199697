/*
 * Stand-in for AdMob's AdSize (an ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
