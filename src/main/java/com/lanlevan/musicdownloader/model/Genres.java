package com.lanlevan.musicdownloader.model;

import java.io.Serializable;

/**
 * A home row: a built-in tab from Constants (with a drawable) or a genre from the music server.
 */
public class Genres implements Serializable {

    private int id;
    private String name;
    /**
     * Image URL.
     */
    private String cover;
    /**
     * Drawable id, 0 for server genres.
     */
    private int resource;

    public Genres() {
    }

    public Genres(int id, String name, int resource) {
        this.id = id;
        this.name = name;
        this.resource = resource;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getResource() {
        return resource;
    }
}
