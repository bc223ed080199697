/*
 * Drives the PlayerFragment that appears in the player container when a song row is tapped,
 * reading its ExoPlayer by reflection. Tests cover play and pause, releasing the old player when
 * the view is made again, seeking with the circular bar, the download and search buttons, and
 * sharing the song's short link through a chooser. mSong and mSongs are set by
 * playFirstNewestSong, so they hold values only after it has run.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanlevan.musicdownloader.fragment.PlayerFragment;
import com.lanlevan.musicdownloader.fragment.SearchFragment;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.view.CircularSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class PlayerTest extends AppTestCase {

    private Song mSong;
    private RecyclerView mSongs;

    /**
     * Opens home row 1, the Newest list, taps its first song and returns the fragment now in the
     * player container.
     */
    private PlayerFragment playFirstNewestSong() throws Exception {
        mSongs = openHomeRow(1);
        mSong = (Song) adapter(mSongs).getData().get(0);
        row(mSongs, 0).performClick();
        idle();
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    static SimpleExoPlayer exoPlayer(PlayerFragment player) throws Exception {
        // Reads the private mPlayer field by reflection; renaming that field in PlayerFragment
        // makes every caller, DownloadedSongsTest included, fail with NoSuchFieldException.
        Field field = PlayerFragment.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(player);
    }

    @Test
    public void tappingASongPlaysItsUriAndPlayPauseToggles() throws Exception {
        PlayerFragment player = playFirstNewestSong();
        SimpleExoPlayer exoPlayer = exoPlayer(player);
        View view = player.getView();

        assertEquals(mSong.getTitle(), ((TextView) view.findViewById(R.id.tvSongName)).getText());
        assertEquals(mSong.getUri(), exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        View play = view.findViewById(R.id.btnPlay);
        waitUntil("playing", play::isSelected);

        play.performClick();
        // The play button's selected state follows playback, so it is checked together with
        // getPlayWhenReady to tell playing from paused.
        waitUntil("paused", () -> !play.isSelected() && !exoPlayer.getPlayWhenReady());
        idle();
        play.performClick();
        waitUntil("playing again", () -> play.isSelected() && exoPlayer.getPlayWhenReady());
    }

    @Test
    public void aPlayerViewMadeAgainReleasesTheOldPlayer() throws Exception {
        PlayerFragment player = playFirstNewestSong();
        SimpleExoPlayer oldPlayer = exoPlayer(player);

        // Detaching and reattaching in two synchronous commits tears down the fragment's view and
        // builds a new one; the old player must then sit in STATE_IDLE, where a released ExoPlayer
        // ends.
        activity.getSupportFragmentManager().beginTransaction().detach(player).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(player).commitNow();

        assertNotSame(oldPlayer, exoPlayer(player));
        assertEquals(Player.STATE_IDLE, oldPlayer.getPlaybackState());
    }

    @Test
    public void draggingTheCircularBarSeeksAndShowsTheTime() throws Exception {
        PlayerFragment player = playFirstNewestSong();
        CircularSeekBar bar = player.getView().findViewById(R.id.songProgressCircular);
        // A known max makes the expected progress exact.
        bar.setMax(200000);

        long now = SystemClock.uptimeMillis();
        float size = bar.getWidth();
        // The touch lands at the bar's right edge and half its width down, using the width for
        // both axes; the test expects that point to be a quarter of the circle, so with a max of
        // 200000 the progress is 50000, shown as 00:50, and the player seeks to 50 seconds.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size, size / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, size, size / 2, 0));
        idle();

        assertEquals(50000, bar.getProgress());
        assertEquals("00:50", ((TextView) player.getView().findViewById(R.id.tvCurrTime)).getText().toString());
        long position = exoPlayer(player).getCurrentPosition();
        // Playback may run on briefly after the seek, so up to one second past 50000 ms is
        // accepted.
        assertTrue(String.valueOf(position), position >= 50000 && position < 51000);
    }

    @Test
    public void downloadButtonDownloadsTheSong() throws Exception {
        grantStorage();
        PlayerFragment player = playFirstNewestSong();

        player.getView().findViewById(R.id.btnDownload).performClick();

        waitUntil("the success notification", () -> DownloadTest.notified(mSong, R.string.msg_download_success));
    }

    @Test
    public void searchButtonOpensSearch() throws Exception {
        PlayerFragment player = playFirstNewestSong();

        player.getView().findViewById(R.id.btnSearch).performClick();
        idle();

        assertTrue(topFragment() instanceof SearchFragment);
    }

    @Test
    public void shareSendsTheShortLinkThroughAChooser() throws Exception {
        PlayerFragment player = playFirstNewestSong();
        View share = player.getView().findViewById(R.id.btnShare);

        share.performClick();
        String text = sharedText();
        // The shared text is a fixed phrase followed by a short link ending in a 12-character id
        // of letters, digits, underscore and dash.
        assertTrue(text, text.matches("Listen to this song: https://lanlevan\\.com/[A-Za-z0-9_-]{12}"));

        // Right after another song is picked, its own link has not arrived yet.
        row(mSongs, 1).performClick();
        // Share is tapped before idling, while the new song's link is still pending, so no chooser
        // starts and the service toast shows instead; after idle() the new link is there and
        // differs from the first.
        share.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(string(R.string.msg_update_google_service), ShadowToast.getTextOfLatestToast());
        idle();
        share.performClick();
        assertNotEquals(text, sharedText());
    }

    /**
     * Takes the next started activity, which must be a chooser, and returns the text of the share
     * Intent wrapped in its EXTRA_INTENT; each call consumes one started activity.
     */
    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareBeforeTheLinkExistsShowsItsMessage() throws Exception {
        launchHome();
        // A song built from JSON and put straight into the player container has no link yet, so
        // sharing it gives the same toast as the pending case.
        PlayerFragment player = PlayerFragment.newInstance(song("{\"id\":3,\"title\":\"Late\",\"lowQualityUrl\":\"http://127.0.0.1:9/x.mp3\"}"));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.player_container, player).commitNow();

        player.getView().findViewById(R.id.btnShare).performClick();

        assertEquals(string(R.string.msg_update_google_service), ShadowToast.getTextOfLatestToast());
    }
}
