/*
 * Requests AdMob banners and interstitials for the app's screens and skips them all for premium
 * users. It also copies Firebase Remote Config values into AppPrefs, so ad decisions read local
 * preferences rather than the remote service. fetchRemoteConfigValues fetches and activates the
 * config, then saveRemoteConfigToPrefs writes the flags and numbers that the two interstitial
 * methods and UsingAppTimer read. Banners go into a fragment's adContainer once and stay hidden
 * until an ad loads. Every request carries the same content-rating extras, and the DEVELOPMENT
 * constant switches every unit ID to the TEST_ ones.
 */
package com.lanlevan.musicdownloader.util.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lanlevan.musicdownloader.App;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.fragment.MainFragment;
import com.lanlevan.musicdownloader.fragment.PlayerFragment;
import com.lanlevan.musicdownloader.fragment.SearchFragment;
import com.lanlevan.musicdownloader.fragment.SongsFragment;
import com.lanlevan.musicdownloader.util.AppPrefs;
import com.lanlevan.musicdownloader.util.AppUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class AdUtils {
    private static final String BANNER_PLAYER = "YOUR_BANNER_PLAYER_AD_UNIT_ID";
    private static final String BANNER_SONGS = "YOUR_BANNER_SONGS_AD_UNIT_ID";
    private static final String BANNER_SEARCH = "YOUR_BANNER_SEARCH_AD_UNIT_ID";
    private static final String BANNER_HOME = "YOUR_BANNER_HOME_AD_UNIT_ID";

    private static final String INTERSTITIAL_OPEN_APP = "YOUR_INTERSTITIAL_OPEN_APP_AD_UNIT_ID";
    private static final String INTERSTITIAL_ACTION_DOWNLOAD = "YOUR_INTERSTITIAL_ACTION_DOWNLOAD_AD_UNIT_ID";

    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    /**
     * The longest a cached config is used before fetch goes back to the server, in seconds: 24 *
     * 60 * 60 = 86400.
     */
    private static final long REMOTE_CONFIG_CACHE_SECS = 24 * 60 * 60; //1 day
    private static final String TAG = "AdUtils";
    /**
     * While this is false, every ad uses the BANNER_ and INTERSTITIAL_ unit IDs above; true swaps
     * in TEST_BANNER or TEST_INTERSTITIAL instead.
     */
    private static final boolean DEVELOPMENT = false;

    /**
     * Sets in-app defaults from the remote_config_defaults XML, then fetches. Values are activated
     * and copied to AppPrefs only on success, so a failed fetch leaves the prefs as they were.
     * Exceptions thrown while setting up are logged and dropped.
     */
    public static void fetchRemoteConfigValues() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            if (null == remoteConfig) {
                return;
            }
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            remoteConfig.fetch(REMOTE_CONFIG_CACHE_SECS)
                    .addOnSuccessListener(result -> {
                        // Activation must come before saving, otherwise the getters in
                        // saveRemoteConfigToPrefs would still return the previously active values.
                        remoteConfig.activateFetched();
                        saveRemoteConfigToPrefs();
                    });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the AdRequest used for every banner and interstitial, passing max_ad_content_rating T
     * to the AdMob adapter through a network extras bundle.
     */
    private static AdRequest getAdsFilter() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * Reads six remote values and stores them under pref keys, some renamed with a remote_ prefix.
     * Readers must use the stored keys; for example, showOpenAppInterstitialAd reads
     * remote_enable_open_app_ad, not enable_open_app_ad.
     */
    private static void saveRemoteConfigToPrefs() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (null == remoteConfig) {
            return;
        }
        boolean enableActionDownloadAd = remoteConfig.getBoolean("enable_action_download_ad");
        boolean enableOpenAppAd = remoteConfig.getBoolean("enable_open_app_ad");
        long usingAppTimeToDisplayAd = remoteConfig.getLong("using_app_time_to_display_interstitial_ad");
        long remoteStoreVersionCode = remoteConfig.getLong("store_version_code");
        String remoteAppPackage = remoteConfig.getString("app_package");
        boolean isUpdateNewApp = remoteConfig.getBoolean("update_new_app");

        AppPrefs.getInstance().put("remote_update_new_app", isUpdateNewApp);
        AppPrefs.getInstance().put("enable_action_download_ad", enableActionDownloadAd);
        AppPrefs.getInstance().put("remote_enable_open_app_ad", enableOpenAppAd);
        AppPrefs.getInstance().put("remote_app_package", remoteAppPackage);
        // The long config values are narrowed to int before storing. UsingAppTimer reads the time
        // value back as an Integer and treats zero or less as its 180-second default.
        AppPrefs.getInstance().put("remote_store_version_code", (int) remoteStoreVersionCode);
        AppPrefs.getInstance().put("remote_using_app_time_can_display_interstitial_ad", (int) usingAppTimeToDisplayAd);
    }

    /**
     * Shows the download interstitial only for non-premium users, and only when the remote flag is
     * on and UsingAppTimer has set enough_using_app_time_to_display_ad after its counter reached
     * the limit. The ad is shown as soon as it loads.
     */
    public static void showActionDownloadInterstitialAd() {
        if (AppUtils.isPremium()) return;
        //check the flag saved from remote config to see if it is necessary to show interstitial ad
        boolean enableInterstitialAd = AppPrefs.getInstance().get("enable_action_download_ad", Boolean.class);
        //check if there is enough using app time to display interstitial ad
        boolean enoughUsingAppTime = AppPrefs.getInstance().get("enough_using_app_time_to_display_ad", Boolean.class);
        if (enableInterstitialAd && enoughUsingAppTime) {
            Context baseContext = App.getInstance().getBaseContext();
            InterstitialAd interstitialAd = new InterstitialAd(baseContext);
            interstitialAd.setAdUnitId(DEVELOPMENT ? TEST_INTERSTITIAL : INTERSTITIAL_ACTION_DOWNLOAD);
            interstitialAd.loadAd(getAdsFilter());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Resetting on load clears the enough-time flag, zeroes the counter and starts
                    // counting again, so the next download ad needs another full limit of use. For
                    // example, that is 180 seconds when the stored limit is zero or less.
                    super.onAdLoaded();
                    //reset automatic count using time
                    UsingAppTimer.getInstance().resetCountUsingAppTime();
                    //show interstitial ad
                    interstitialAd.show();
                }
            });
        }
    }

    /**
     * Adds one AdView to the fragment's adContainer FrameLayout and loads it. Returns doing
     * nothing if the fragment, its view or the container is missing, or if the user is premium.
     */
    private static void showAd(Fragment fragment, final AdSize adSize, final String adUnitId) {
        if (null == fragment || null == fragment.getView() || null == fragment.getView().findViewById(R.id.adContainer)
                || AppUtils.isPremium()) {
            return;
        }
        FrameLayout adContainer = fragment.getView().findViewById(R.id.adContainer);

        //if ad box initialized then not load again
        if (adContainer.getChildCount() > 0) {
            return;
        }

        AdView adView = new AdView(adContainer.getContext());
        adView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(adSize);
        adView.setAdUnitId(DEVELOPMENT ? TEST_BANNER : adUnitId);
        adContainer.addView(adView);
        adView.loadAd(getAdsFilter());
        // The container is hidden while the ad loads and is made visible only by onAdLoaded, so an
        // empty slot takes no space; a failed load keeps it gone.
        adContainer.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Picks the banner unit for each of the four fragment types handled here, all using
     * SMART_BANNER; any other fragment gets no banner.
     */
    public static void showBannerInsideFragment(Fragment fragment) {
        AdSize adSize;
        String adUnitId;

        if (fragment instanceof MainFragment) {
            adSize = AdSize.SMART_BANNER;
            adUnitId = BANNER_HOME;
        } else if (fragment instanceof SearchFragment) {
            adSize = AdSize.SMART_BANNER;
            adUnitId = BANNER_SEARCH;
        } else if (fragment instanceof PlayerFragment) {
            adSize = AdSize.SMART_BANNER;
            adUnitId = BANNER_PLAYER;
        } else if (fragment instanceof SongsFragment) {
            adSize = AdSize.SMART_BANNER;
            adUnitId = BANNER_SONGS;
        } else {
            return;
        }

        showAd(fragment, adSize, adUnitId);
    }

    /**
     * Unlike the download ad, this one checks only the remote flag and does not reset the usage
     * counter when it is shown.
     */
    public static void showOpenAppInterstitialAd() {
        if (AppUtils.isPremium()) return;
        //check the flag saved from remote config to see if it is necessary to show interstitial ad
        boolean enableOpenAppAd = AppPrefs.getInstance().get("remote_enable_open_app_ad", Boolean.class);
        if (enableOpenAppAd) {
            Context baseContext = App.getInstance().getBaseContext();
            InterstitialAd interstitialAd = new InterstitialAd(baseContext);
            interstitialAd.setAdUnitId(DEVELOPMENT ? TEST_INTERSTITIAL : INTERSTITIAL_OPEN_APP);
            interstitialAd.loadAd(getAdsFilter());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    //show interstitial ad
                    interstitialAd.show();
                }
            });
        }

    }

}
