/*
 * Receives a download's progress values and then its final success or failure result.
 */
package com.lanlevan.musicdownloader.download;

import com.lanlevan.musicdownloader.model.Song;

public interface DownloadListener {

    void onDownloadFinished(Song song, Boolean result);

    void onDownloadUpdated(Song song, Long... progresses);

}
