/*
 * Wraps the genre list that the music server returns under results.
 */
package com.lanlevan.musicdownloader.model;

import java.util.List;

public class GenresResponse {

    private List<Genres> results;

    public List<Genres> getResults() {
        return results;
    }
}
