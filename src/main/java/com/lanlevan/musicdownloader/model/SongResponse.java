/*
 * Wraps the song list that the music server returns under results.
 */
package com.lanlevan.musicdownloader.model;

import java.util.List;

public class SongResponse {

    private List<Song> results;

    public List<Song> getResults() {
        return results;
    }
}
