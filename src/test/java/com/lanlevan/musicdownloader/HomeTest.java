/*
 * Checks the home list: after launch it shows four entries followed by the genres the test server
 * returns, and when the server fails it shows the error view, whose tap reloads the list. names()
 * reads each row's Genres through the adapter, not through the views.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.model.Genres;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestCase {

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object genres : adapter(list).getData()) {
            names.add(((Genres) genres).getName());
        }
        return names;
    }

    @Test
    public void startShowsBuiltInEntriesThenServerGenres() throws Exception {
        RecyclerView home = launchHome();

        assertEquals("Music Downloader", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The order is fixed: the four leading entries, then Pop, Rock and Jazz from the server.
        assertEquals(Arrays.asList("Recent", "Newest", "Chart of the month", "World chart", "Pop", "Rock", "Jazz"), names(home));
    }

    @Test
    public void failingServerShowsErrorViewAndTapRetries() throws Exception {
        breakServer();
        launch();
        RecyclerView home = activity.findViewById(R.id.rvContent);
        waitUntil("the error view", () -> showsMessage(home, R.string.msg_error));

        restoreServer();
        // After the server is restored, tapping the error placeholder retries, and all seven rows
        // must come back.
        placeholder(home).performClick();
        waitUntil("the home rows", () -> names(home).size() == 7);
    }
}
