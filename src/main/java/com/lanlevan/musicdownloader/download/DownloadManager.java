/*
 * A single instance, created lazily, checks storage, starts one DownloadSongTask per song and
 * shows the task's progress and outcome in a notification keyed by the song id. download posts an
 * indeterminate notification and hands the song to the task. The task then calls back
 * onDownloadUpdated and onDownloadFinished, which all reuse one shared builder. Every call
 * therefore sets the title, text and progress afresh before notify.
 */
package com.lanlevan.musicdownloader.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lanlevan.musicdownloader.App;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppPrefs;
import com.lanlevan.musicdownloader.util.AppUtils;

import java.io.File;

public class DownloadManager implements DownloadListener {

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL_ID = "DownloadManager";
    private static final int MIN_DOWNLOAD_PERCENT = 0;
    private static final int MAX_DOWNLOAD_PERCENT = 100;
    private static DownloadManager instance;
    private NotificationManager mNotifyManager;
    /**
     * Shared by every song, so values left from the last song stay on it until they are
     * overwritten.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * The channel is created before the builder is given CHANNEL_ID, because on Android O and
     * later a notification posted to a missing channel is not shown.
     */
    private DownloadManager() {
        mNotifyManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        mBuilder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID)
                .setContentText(App.getInstance().getString(R.string.msg_download_in_progress))
                .setSmallIcon(R.drawable.ic_small_download_notification);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O; NotificationCompat ignores the channel
        // id on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = App.getInstance().getString(R.string.channel_name);
            String description = App.getInstance().getString(R.string.channel_desc);
            // Low importance with no sound, so repeated progress notifies don't make noise.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setSound(null, null);
            channel.setDescription(description);
            mNotifyManager.createNotificationChannel(channel);
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Returns after a toast, with no notification and no task, when external storage isn't mounted
     * or the download folder can't be found or made.
     */
    public void download(@NonNull Song _song) {
        // Check sdcard
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AppUtils.toast(App.getInstance().getBaseContext(), R.string.msg_sdcard_not_found);
            return;
        }

        // Check download folder
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LanleVan/");
        boolean existFolder = folder.exists();
        if (!existFolder) {
            // mkdirs returns false on failure, and the next check turns that into a toast.
            existFolder = folder.mkdirs();
        }
        if (!existFolder) {
            AppUtils.toast(App.getInstance().getBaseContext(), R.string.msg_create_download_folder_failed);
            return;
        }

        // Start downloading
        int id = _song.getId();
        String title = _song.getTitle();
        mBuilder.setContentTitle(title)
                .setContentText(App.getInstance().getString(R.string.msg_download_in_progress))
                .setProgress(MAX_DOWNLOAD_PERCENT, MIN_DOWNLOAD_PERCENT, true);
        // The song id is also the notification id, so later updates for this song replace this
        // notification.
        mNotifyManager.notify(id, mBuilder.build());
        DownloadSongTask downloadSongTask = new DownloadSongTask(this);
        // The task runs off the main thread and reports back through this object's two callbacks.
        downloadSongTask.execute(_song);
    }

    @Override
    public void onDownloadFinished(Song song, Boolean result) {
        int msgId;
        if (result) {
            msgId = R.string.msg_download_success;
            // BaseFragment reads this flag when deciding whether to offer the rating dialog.
            AppPrefs.getInstance().put("ref_download_success", true);
            mBuilder.setContentTitle(song.getTitle())
                    .setContentText(App.getInstance().getString(R.string.msg_download_success))
                    .setProgress(0, 0, false);
            mNotifyManager.notify(song.getId(), mBuilder.build());
            AppUtils.scanMusicFile(song.getDevicePath());
        } else {
            msgId = R.string.msg_download_error;
            mBuilder.setContentTitle(song.getTitle())
                    .setContentText(App.getInstance().getString(R.string.msg_download_error))
                    .setProgress(0, 0, false);
            mNotifyManager.notify(song.getId(), mBuilder.build());
        }
        Toast.makeText(App.getInstance(), msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadUpdated(Song song, Long... progresses) {
        // The task publishes (bytes so far, total length): index 0 holds the bytes read and index
        // 1 the total, and both are narrowed to int.
        int max = progresses[1].intValue();
        int progress = progresses[0].intValue();
        String contentText;
        // Once the bytes read reach the total, for example 5000 of 5000, the text switches to the
        // success string before onDownloadFinished runs.
        if (progress < max) {
            contentText = App.getInstance().getString(R.string.msg_download_in_progress);
        } else {
            contentText = App.getInstance().getString(R.string.msg_download_success);
        }
        mBuilder.setContentTitle(song.getTitle())
                .setContentText(contentText)
                .setProgress(max, progress, false);
        mNotifyManager.notify(song.getId(), mBuilder.build());
    }

}
