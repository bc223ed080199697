/*
 * Drives MainActivity and the ad helpers under Robolectric and checks their effects through stored
 * prefs, the ad container and the InterstitialAd log tag. The tests cover the remote-config
 * defaults written to prefs and the skipping of the open-app interstitial and banner for premium
 * users. They also cover the conditions the download interstitial needs and the usage timer
 * counting seconds while any screen is started.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.lanlevan.musicdownloader.util.admob.AdUtils;
import com.lanlevan.musicdownloader.util.admob.UsingAppTimer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AdsTest extends AppTestCase {

    /**
     * An interstitial counts as shown when a line logged under the InterstitialAd tag ends with
     * the ad unit name.
     */
    private static boolean interstitialShown(String adUnit) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.endsWith(adUnit));
    }

    @Test
    public void remoteConfigDefaultsReachPrefs() {
        launch();
        idle();

        assertTrue(prefs().get("enable_action_download_ad", Boolean.class));
        assertTrue(prefs().get("remote_enable_open_app_ad", Boolean.class));
        assertFalse(prefs().get("remote_update_new_app", Boolean.class));
        // 180 seconds is the default usage limit, the same value the timer test below expects when
        // the remote limit is 0.
        assertEquals(180, (int) prefs().get("remote_using_app_time_can_display_interstitial_ad", Integer.class));
        assertEquals(1, (int) prefs().get("remote_store_version_code", Integer.class));
        assertEquals("com.xmusic.lanlevan", prefs().get("remote_app_package", String.class));
    }

    @Test
    public void openAppInterstitialAndBannersShowUnlessPremium() throws Exception {
        prefs().put("remote_enable_open_app_ad", true);
        launchHome();
        ViewGroup adContainer = activity.findViewById(R.id.adContainer);

        assertTrue(interstitialShown("OPEN_APP_AD_UNIT_ID"));
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adContainer.getVisibility());

        // Clearing the log lets the next check see only what the second launch logs; premium is
        // set before that launch.
        ShadowLog.clear();
        prefs().put("premium", true);
        launchHome();
        idle();
        assertFalse(interstitialShown("OPEN_APP_AD_UNIT_ID"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void downloadInterstitialNeedsTheFlagAndEnoughUsageThenTheCountRestarts() {
        prefs().put("enable_action_download_ad", true);
        // Here the enable flag is on but the enough-usage flag is unset, so no ad shows even with
        // 179 seconds counted.
        prefs().put("current_total_using_app_time", 179);
        AdUtils.showActionDownloadInterstitialAd();
        idle();
        assertFalse(interstitialShown("ACTION_DOWNLOAD_AD_UNIT_ID"));

        prefs().put("enough_using_app_time_to_display_ad", true);
        prefs().put("enable_action_download_ad", false);
        AdUtils.showActionDownloadInterstitialAd();
        idle();
        assertFalse(interstitialShown("ACTION_DOWNLOAD_AD_UNIT_ID"));

        prefs().put("enable_action_download_ad", true);
        AdUtils.showActionDownloadInterstitialAd();
        idle();
        assertTrue(interstitialShown("ACTION_DOWNLOAD_AD_UNIT_ID"));
        // Showing the ad clears the enough-usage flag and the counted seconds, so the next ad
        // waits a full period again.
        assertFalse(prefs().get("enough_using_app_time_to_display_ad", Boolean.class));
        assertEquals(0, (int) prefs().get("current_total_using_app_time", Integer.class));
    }

    @Test
    public void usageTimerCountsToTheRemoteLimitOr180() {
        prefs().put("remote_using_app_time_can_display_interstitial_ad", 3);
        UsingAppTimer.getInstance().onActivityStart();
        // With a limit of 3, two seconds is not enough; after five in total the flag is set and
        // the count stays at 3 rather than reaching 5.
        idleFor(Duration.ofSeconds(2));
        assertFalse(prefs().get("enough_using_app_time_to_display_ad", Boolean.class));
        idleFor(Duration.ofSeconds(3));
        assertTrue(prefs().get("enough_using_app_time_to_display_ad", Boolean.class));
        assertEquals("stops at the limit", 3, (int) prefs().get("current_total_using_app_time", Integer.class));

        prefs().put("enough_using_app_time_to_display_ad", false);
        // A remote limit of 0 falls back to 180: starting from 178, the flag is still clear after
        // one second and set after two.
        prefs().put("remote_using_app_time_can_display_interstitial_ad", 0);
        prefs().put("current_total_using_app_time", 178);
        UsingAppTimer.getInstance().onActivityStop();
        UsingAppTimer.getInstance().onActivityStart();
        idleFor(Duration.ofSeconds(1));
        assertFalse(prefs().get("enough_using_app_time_to_display_ad", Boolean.class));
        idleFor(Duration.ofSeconds(1));
        assertTrue(prefs().get("enough_using_app_time_to_display_ad", Boolean.class));
    }

    @Test
    public void usageTimeKeepsCountingWhenTheNextScreenStartsBeforeTheLastStops() {
        // Two activities start before the first stops, as when moving to a new screen; counting
        // must go on while one is still started.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Zeroing after both setups makes the checked count cover only the three idle seconds.
        prefs().put("current_total_using_app_time", 0);

        first.pause().stop();
        idleFor(Duration.ofSeconds(3));

        assertEquals(3, (int) prefs().get("current_total_using_app_time", Integer.class));
    }
}
