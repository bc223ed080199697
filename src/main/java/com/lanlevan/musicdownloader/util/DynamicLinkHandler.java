package com.lanlevan.musicdownloader.util;

import android.net.Uri;

public final class DynamicLinkHandler {

    private static final String SCHEME = "https";
    private static final String HOST = "lanlevan.com";
    private static final String PATH = "song";

    private DynamicLinkHandler() {
    }

    /**
     * The long link that a shared short link opens: the song's id, title and URL as query
     * parameters.
     */
    public static Uri buildDeepLink(int id, String title, String url) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(HOST)
                .appendPath(PATH)
                .appendQueryParameter("id", String.valueOf(id))
                .appendQueryParameter("title", title)
                .appendQueryParameter("url", url)
                .build();
    }
}
