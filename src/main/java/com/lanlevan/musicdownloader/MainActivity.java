/*
 * Applies the saved theme and adds the home MainFragment once. It then starts the usage timer,
 * fetches remote ad settings, shows the open-app interstitial and may show an update prompt. Other
 * screens call back into it: onSongSelected routes a song to player_container, creating a
 * PlayerFragment the first time and reusing it afterwards, and onSearch forwards to the home
 * fragment found by its tag. Choosing a theme in the drawer stores the flag and recreates the
 * activity, so onCreate reapplies the theme.
 */
package com.lanlevan.musicdownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlevan.musicdownloader.dialog.ThemeDialogFragment;
import com.lanlevan.musicdownloader.dialog.UpdateVersionDialog;
import com.lanlevan.musicdownloader.fragment.MainFragment;
import com.lanlevan.musicdownloader.fragment.PlayerFragment;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppPrefs;
import com.lanlevan.musicdownloader.util.admob.AdUtils;
import com.lanlevan.musicdownloader.util.admob.UsingAppTimer;

/**
 * Hosts the home screen and the screens added over it in content_frame, the player in
 * player_container, and the drawer with the theme entry.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tag the home fragment is added under, so onSearch can look it up by tag.
     */
    private static final String TAG_MAIN_FRAGMENT = "MainFragment";

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any view is made.
        setTheme(AppPrefs.getInstance().get("prefDarkTheme", Boolean.class) ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // A restored activity gets its fragments back from saved state; adding here as well would
        // stack a second MainFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new MainFragment(), TAG_MAIN_FRAGMENT)
                    .commit();
        }

        UsingAppTimer.getInstance().observeActivity(this);
        AdUtils.fetchRemoteConfigValues();
        AdUtils.showOpenAppInterstitialAd();
        showUpdateVersionDialog();
    }

    private void showUpdateVersionDialog() {
        // The prompt shows only when remote config flags an update, display_update_app is unset
        // and it has been shown fewer than MAX_TOTAL_DISPLAY times; with empty prefs the first
        // flag reads false, so nothing shows.
        boolean isUpdateNewApp = AppPrefs.getInstance().get("remote_update_new_app", Boolean.class);
        boolean hasUpdated = AppPrefs.getInstance().get("display_update_app", Boolean.class);
        int displayedTotal = AppPrefs.getInstance().get("display_update_app_total", Integer.class);
        if (isUpdateNewApp && !hasUpdated && displayedTotal < UpdateVersionDialog.MAX_TOTAL_DISPLAY) {
            UpdateVersionDialog.newInstance().show(getSupportFragmentManager(), "UpdateVersionDialog");
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.tvTheme)
    void clickedTheme() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        ThemeDialogFragment dialog = ThemeDialogFragment.newInstance();
        // The flag must be written before recreate, because the recreated activity reads
        // prefDarkTheme in onCreate to pick its theme.
        dialog.setCallback(isDarkTheme -> {
            AppPrefs.getInstance().put("prefDarkTheme", isDarkTheme);
            recreate();
        });
        dialog.show(getSupportFragmentManager(), "ThemeDialogFragment");
    }

    /**
     * Plays the song in the player, which is created on the first selection.
     */
    public void onSongSelected(Song song) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Whatever sits in player_container is returned here; only a PlayerFragment is reused,
        // otherwise a new one made with the song replaces it.
        Fragment fragment = fragmentManager.findFragmentById(R.id.player_container);
        if (fragment instanceof PlayerFragment) {
            ((PlayerFragment) fragment).onSongSelected(song);
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.player_container, PlayerFragment.newInstance(song))
                    .commit();
        }
    }

    public void onSearch() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MAIN_FRAGMENT);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).onSearch(this);
        }
    }
}
