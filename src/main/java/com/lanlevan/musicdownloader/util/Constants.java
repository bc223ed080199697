package com.lanlevan.musicdownloader.util;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Genres;

import java.util.Arrays;
import java.util.List;

public final class Constants {

    private Constants() {
    }

    /**
     * The built-in home rows, in tab order: SongsFragment.getRequest maps tab 0 to recent, 1 to
     * newest, 2 to the chart of the month and 3 to the world chart.
     */
    public static List<Genres> getGenres() {
        return Arrays.asList(
                new Genres(0, "Recent", R.drawable.recent),
                new Genres(1, "Newest", R.drawable.newest),
                new Genres(2, "Chart of the month", R.drawable.chart_month),
                new Genres(3, "World chart", R.drawable.chart_world));
    }
}
