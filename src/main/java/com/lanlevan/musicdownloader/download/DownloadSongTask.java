/*
 * Downloads one song's audio with OkHttp on a background thread and writes it to the song's device
 * path. It reports byte progress and a final success flag to a DownloadListener on the main
 * thread. doInBackground stores the song in mSong, and the main-thread callbacks pass that song
 * along with each update and the result. The result is true only when the bytes written equal the
 * response's declared content length.
 */
package com.lanlevan.musicdownloader.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.lanlevan.musicdownloader.model.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadSongTask extends AsyncTask<Song, Long, Boolean> {

    /**
     * Used for the connect, read and write timeouts alike.
     */
    private static final int CONNECT_TIMEOUT_SECS = 60;
    private static final String TAG = "DownloadSongTask";

    private DownloadListener mListener;
    private Song mSong;

    DownloadSongTask(DownloadListener _listener) {
        mListener = _listener;
    }

    @Override
    protected Boolean doInBackground(Song... _songs) {
        try {
            mSong = _songs[0];
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECS, TimeUnit.SECONDS)
                    .readTimeout(CONNECT_TIMEOUT_SECS, TimeUnit.SECONDS)
                    .writeTimeout(CONNECT_TIMEOUT_SECS, TimeUnit.SECONDS)
                    .build();

            // Request get
            String url = "";
            // Prefers the high-quality URL and falls back to the low-quality one; if the chosen
            // URL is null or empty, the task ends with false.
            if (mSong.getHighQualityUrl() != null) {
                url = mSong.getHighQualityUrl();
            } else if (mSong.getLowQualityUrl() != null) {
                url = mSong.getLowQualityUrl();
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            // Only 200 and 201 count as success; any other code closes the response and fails.
            if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_CREATED) {
                response.close();
                return false;
            }

            // Read file
            InputStream is = null;
            OutputStream output = null;
            long progressLength = 0;
            ResponseBody body = response.body();
            if (body == null) {
                return false;
            }
            try {
                is = body.byteStream();
                byte data[] = new byte[4096];
                int count;
                long max = body.contentLength();
                long currentLength = 0;
                File file = new File(mSong.getDevicePath());
                output = new FileOutputStream(file);
                // Publishes (0, max) first, so the notification switches to a determinate bar at
                // once.
                publishProgress(progressLength, max);
                while ((count = is.read(data)) != -1) {
                    output.write(data, 0, count);
                    currentLength += count;
                    // Publishes only when the percentage is a multiple of ten. With max 2000, 400
                    // bytes gives 100*400/2000 = 20, and 20 % 10 = 0, so it publishes; 500 bytes
                    // gives 25, so it doesn't. A max of 0 throws ArithmeticException, which the
                    // catch turns into false.
                    long progress = 100L * currentLength / max % 10;
                    if (progress == 0) {
                        publishProgress(currentLength, max);
                    }
                    // Checked after each chunk of up to 4096 bytes; cancelling returns false
                    // without deleting what was already written.
                    if (isCancelled()) {
                        return false;
                    }
                }
                output.flush();
                output.close();
                // A stream shorter or longer than the declared length gives false.
                return currentLength == max;
            } catch (Exception e) {
                Crashlytics.logException(e);
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // Runs on the main thread after doInBackground returns, false results included; AsyncTask
        // skips it if the task was cancelled.
        mListener.onDownloadFinished(mSong, result);
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Long... progresses) {
        mListener.onDownloadUpdated(mSong, progresses);
        super.onProgressUpdate(progresses);
    }

}
