/*
 * Checks the downloaded-songs screen, which lists the .mp3 files in the LanleVan folder on
 * external storage. Two files are made with chosen sizes and modification times, the screen is
 * opened from the toolbar menu, and the rows are checked for order, time and size text; tapping a
 * row must hand that file's Uri to the player.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.fragment.DownloadFragment;
import com.lanlevan.musicdownloader.fragment.PlayerFragment;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class DownloadedSongsTest extends AppTestCase {

    private static void writeSong(File folder, String title, long bytes, int dayOfJanuary) throws Exception {
        File file = new File(folder, title + ".mp3");
        // setLength makes a file of the wanted size without writing its bytes, so the size row can
        // be checked without real audio content.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.JANUARY, dayOfJanuary, 9, 30);
        // setLastModified returns false when the time cannot be set; asserting it stops a silent
        // failure from spoiling the ordering check later.
        assertTrue(file.setLastModified(date.getTimeInMillis()));
    }

    @Test
    public void listsTheDownloadFolderNewestFirstAndTapPlays() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "LanleVan");
        // mkdirs returns true only if it made the folder, so the folder must not already exist
        // when the test starts.
        assertTrue(folder.mkdirs());
        writeSong(folder, "Old Song", 1048576, 2);
        writeSong(folder, "New Song", 524288, 5);

        launchHome();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_download, 0);
        idle();
        assertTrue(topFragment() instanceof DownloadFragment);
        RecyclerView list = topFragment().getView().findViewById(R.id.recyclerView);

        // The file modified on the later day comes first, so rows are sorted by modification time,
        // newest first; the time row shows month, day and 12-hour time.
        assertEquals("New Song", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText());
        assertEquals("Jan 5 9:30 AM", ((TextView) row(list, 0).findViewById(R.id.tvCreatedAt)).getText());
        // Sizes are shown in megabytes of 1048576 bytes with two decimals: 524288 bytes gives 0.50
        // and 1048576 bytes gives 1.00.
        assertEquals("0.50 MB", ((TextView) row(list, 0).findViewById(R.id.tvSize)).getText());
        assertEquals("Old Song", ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getText());
        assertEquals("1.00 MB", ((TextView) row(list, 1).findViewById(R.id.tvSize)).getText());

        row(list, 1).performClick();
        idle();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertEquals(Uri.fromFile(new File(folder, "Old Song.mp3")),
                PlayerTest.exoPlayer(player).getCurrentMediaItem().playbackProperties.uri);
    }
}
