/*
 * Stand-in for AdMob's mediation adapter class (an ad service is not rebuilt): only its name is
 * used, as the key of the network extras in an AdRequest.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
