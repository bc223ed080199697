package com.lanlevan.musicdownloader.model;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.Serializable;

/**
 * A song from the music server, or a local file listed by DownloadFragment.
 */
public class Song implements Serializable {

    private int id;
    private String title;
    /**
     * Seconds.
     */
    private int length;
    private String highQualityUrl;
    private String lowQualityUrl;
    /**
     * Bytes.
     */
    private long highQualitySize;
    /**
     * Epoch milliseconds as text.
     */
    private String createdAt;
    private boolean local;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLength() {
        return length;
    }

    public String getHighQualityUrl() {
        return highQualityUrl;
    }

    public String getLowQualityUrl() {
        return lowQualityUrl;
    }

    public long getHighQualitySize() {
        return highQualitySize;
    }

    public void setHighQualitySize(long highQualitySize) {
        this.highQualitySize = highQualitySize;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * The file in the download folder, named after the title.
     */
    public String getDevicePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/LanleVan/" + title + ".mp3";
    }

    /**
     * The downloaded file for a local song, else the URL that DownloadSongTask downloads.
     */
    public Uri getUri() {
        if (local) {
            return Uri.fromFile(new File(getDevicePath()));
        }
        return Uri.parse(highQualityUrl != null ? highQualityUrl : lowQualityUrl);
    }
}
