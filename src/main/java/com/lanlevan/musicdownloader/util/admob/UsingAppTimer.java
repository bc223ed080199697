package com.lanlevan.musicdownloader.util.admob;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanlevan.musicdownloader.util.AppPrefs;

/**
 * Singleton that counts foreground seconds into AppPrefs. Once the count reaches the limit, it
 * sets "enough_using_app_time_to_display_ad".
 */
public class UsingAppTimer implements LifecycleObserver {
    private static final UsingAppTimer instance = new UsingAppTimer();
    /**
     * new Handler() binds to the looper of the thread that initializes this class, so that thread
     * needs a looper, normally the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Observed activities now started. One screen can start before the last one stops, so counting
     * starts with the first and stops with the last.
     */
    private int mStartedActivityCount;

    private static final long COUNTER_INTERVAL_MILLIS = 1000;
    private static final String TAG = "UsingAppTimer";

    private UsingAppTimer() {}

    public static UsingAppTimer getInstance() {
        return instance;
    }

    /**
     * The limit comes from remote config; zero or a negative value falls back to 180 seconds.
     * Example: with a limit of 180 and a count of 180 this returns false.
     */
    private boolean canIncrementCounter() {
        int currentUsingAppTime = AppPrefs.getInstance().get("current_total_using_app_time", Integer.class);
        int maxUsingAppTimeDefault = 3 * 60;//default 3*60 seconds (3 min) to show interstitial ad
        int maxUsingAppTime = AppPrefs.getInstance().get("remote_using_app_time_can_display_interstitial_ad", Integer.class);
        if (maxUsingAppTime <= 0) {
            maxUsingAppTime = maxUsingAppTimeDefault;
        }
        return (currentUsingAppTime < maxUsingAppTime);
    }

    private void incrementUsingAppTime() {
        int currentUsingAppTime = AppPrefs.getInstance().get("current_total_using_app_time", Integer.class);
        ++currentUsingAppTime;
        Log.i(TAG, "Increment using app time counter to:" + currentUsingAppTime);
        AppPrefs.getInstance().put("current_total_using_app_time", currentUsingAppTime);
    }

    /**
     * Each tick adds one second and reposts itself until the limit is reached, then sets the flag
     * and stops.
     */
    private void startCountUsingAppTime() {
        mHandler.postDelayed(() -> {
            incrementUsingAppTime();
            if (canIncrementCounter()) {
                startCountUsingAppTime();
            } else {
                //enough using time, enable interstitial ad flag
                Log.i(TAG, "Enough using time, enable interstitial ad flag.");
                AppPrefs.getInstance().put("enough_using_app_time_to_display_ad", true);
                stopCountUsingAppTime();
            }
        }, COUNTER_INTERVAL_MILLIS);
    }

    private void stopCountUsingAppTime() {
        // A null token removes every pending callback on this handler, which ends the tick chain.
        mHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, "Stop count using time");
    }

    public void observeActivity(AppCompatActivity activity) {
        // Registers the shared instance, so every observed activity drives the same counter.
        activity.getLifecycle().addObserver(instance);
    }

    /**
     * Counting pauses when no observed activity is started and resumes when one starts. The total
     * lives in AppPrefs, so it carries over across sessions.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {
        if (mStartedActivityCount++ == 0) {
            startCountUsingAppTime();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        if (--mStartedActivityCount == 0) {
            stopCountUsingAppTime();
        }
    }

    public void resetCountUsingAppTime() {
        //remove flag to prohibit display interstitial ad
        AppPrefs.getInstance().put("enough_using_app_time_to_display_ad", false);
        //reset current counter
        AppPrefs.getInstance().put("current_total_using_app_time", 0);
        //start count using time
        startCountUsingAppTime();
    }
}
