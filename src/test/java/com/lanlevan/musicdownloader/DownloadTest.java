/*
 * Exercises the song download path through the UI and directly on the DownloadManager singleton: a
 * tap on a row's download button, the storage permission round trip, the storage checks that stop
 * a download before it starts, and the progress, success and error notifications. Results are read
 * back from Robolectric's shadow NotificationManager, looked up by the song's id, and from the
 * latest toast. The three static helpers are shared with PlayerTest and RatingTest, which drive
 * downloads the same way. Outcomes of real downloads are polled with waitUntil rather than
 * asserted right after the tap.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.download.DownloadManager;
import com.lanlevan.musicdownloader.model.Song;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class DownloadTest extends AppTestCase {

    /**
     * Fetches the notification posted under this id from the shadow NotificationManager, or null
     * when none is showing; callers pass a song id, the id a song's download notification is
     * posted under.
     */
    static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * True only when the song's notification exists and its body text equals the given string
     * resource; a missing notification gives false instead of throwing, so this works as a
     * waitUntil condition polled before anything is posted.
     */
    static boolean notified(Song song, int textId) {
        Notification notification = notification(song.getId());
        return notification != null
                && string(textId).contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Taps the download button inside the row at this position, lets the main looper run the
     * click's posted work, and returns that row's Song from the adapter so the caller can match
     * its notification by id.
     */
    static Song clickDownload(RecyclerView songs, int position) {
        row(songs, position).findViewById(R.id.btnDownload).performClick();
        idle();
        return (Song) adapter(songs).getData().get(position);
    }

    @Test
    public void downloadButtonWritesTheFileAndNotifiesSuccess() throws Exception {
        grantStorage();
        Song song = clickDownload(openHomeRow(1), 0);

        waitUntil("the success notification", () -> notified(song, R.string.msg_download_success));
        assertEquals(string(R.string.msg_download_success), ShadowToast.getTextOfLatestToast());
        // The written file must be exactly the high-quality size, so the download uses the
        // high-quality URL and writes every byte to the song's device path.
        assertEquals(song.getHighQualitySize(), new File(song.getDevicePath()).length());
    }

    @Test
    public void withoutStorageTheDownloadAsksAndADenialAsksOnceMore() throws Exception {
        RecyclerView songs = openHomeRow(1);
        Song song = clickDownload(songs, 0);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // No grantStorage call here, so the first tap must start a permission request that
        // includes WRITE_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(first.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The system hands the result to the fragment that asked, under the code it asked with.
        topFragment().onRequestPermissionsResult(first.requestCode & 0xffff, first.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // A first denial makes the fragment ask again, so a new request object is recorded.
        assertNotSame(first, second);
        topFragment().onRequestPermissionsResult(second.requestCode & 0xffff, second.requestedPermissions, denied);
        // After the second denial the last recorded request is still the same object, so asking
        // stops for this download.
        assertSame("no more asking", second, shadowOf(activity).getLastRequestedPermission());

        // A fresh tap starts the cycle over with a new request; granting it lets the download of
        // the same row's song finish, which is why that song is awaited.
        clickDownload(songs, 0);
        ShadowActivity.PermissionsRequest third = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(second, third);
        grantStorage();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        topFragment().onRequestPermissionsResult(third.requestCode & 0xffff, third.requestedPermissions, granted);
        waitUntil("the success notification", () -> notified(song, R.string.msg_download_success));
    }

    @Test
    public void noSdCardOrNoFolderGivesItsMessage() throws Exception {
        Song song = song("{\"id\":7,\"title\":\"Seven\",\"lowQualityUrl\":\"http://127.0.0.1:9/x.mp3\"}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadManager.getInstance().download(song);
        // The toast is asserted right after download() returns, so the removed-storage check
        // happens synchronously inside that call.
        assertEquals(string(R.string.msg_sdcard_not_found), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notADirectory = File.createTempFile("storage", ".txt");
        // Putting the storage root beneath a regular file makes creating the download folder fail,
        // since no directory can exist inside a file; that gives the folder toast and posts no
        // notification.
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath().resolve("sdcard"));
        DownloadManager.getInstance().download(song);
        assertEquals(string(R.string.msg_create_download_folder_failed), ShadowToast.getTextOfLatestToast());
        assertNull(notification(song.getId()));
    }

    @Test
    public void notificationShowsProgressThenTheResult() throws Exception {
        Song song = song("{\"id\":9999,\"title\":\"Missing\",\"highQualityUrl\":\""
                + System.getProperty("musicdownloader.server") + "/file/9999.mp3\"}");

        // The progress callback is called directly: 50 of 200 bytes shows as progress 50 with
        // maximum 200 and the in-progress text, and a call where done equals total switches the
        // text to success.
        DownloadManager.getInstance().onDownloadUpdated(song, 50L, 200L);
        assertEquals(50, notification(9999).extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(200, notification(9999).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(notified(song, R.string.msg_download_in_progress));
        DownloadManager.getInstance().onDownloadUpdated(song, 200L, 200L);
        assertTrue(notified(song, R.string.msg_download_success));

        // This real download fails against the server, and the error must show in both the
        // notification and a toast, with no partial file left at the device path.
        DownloadManager.getInstance().download(song);
        waitUntil("the error notification", () -> notified(song, R.string.msg_download_error));
        assertEquals(string(R.string.msg_download_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(song.getDevicePath()).exists());
    }
}
