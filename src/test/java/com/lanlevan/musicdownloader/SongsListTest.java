/*
 * Covers the song lists opened from home rows: the Newest list pages ten songs at a time in
 * descending creation order, the chart list is a single list without a load-more footer, and a
 * failed page shows a retry footer while an empty page ends paging. footerShows is shared with
 * SearchTest.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.fragment.MainFragment;
import com.lanlevan.musicdownloader.fragment.SongsFragment;
import com.lanlevan.musicdownloader.model.Song;

import org.junit.Test;

import java.util.List;

public class SongsListTest extends AppTestCase {

    static boolean footerShows(RecyclerView list, int viewId) {
        // The last adapter item is the load-more footer; the given child counts only if it exists
        // and is visible, since the footer holds separate loading, failed and end views.
        View footer = row(list, adapter(list).getItemCount() - 1);
        View view = footer.findViewById(viewId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void rowOpensItsTabAndScrollingLoadsTheNextPage() throws Exception {
        RecyclerView songs = openHomeRow(1);

        assertTrue(topFragment() instanceof SongsFragment);
        assertEquals("Newest", ((TextView) topFragment().getView().findViewById(R.id.tvName)).getText());
        @SuppressWarnings("unchecked")
        List<Song> page = (List<Song>) adapter(songs).getData();
        assertEquals(10, page.size());
        for (int i = 1; i < page.size(); i++) {
            // createdAt holds a number as text, and each value must be strictly larger than the
            // next one.
            assertTrue(Long.parseLong(page.get(i - 1).getCreatedAt()) > Long.parseLong(page.get(i).getCreatedAt()));
        }

        // Binding position 10, the footer after the first ten songs, sets off the load of the
        // second page.
        row(songs, 10);
        waitUntil("the second page", () -> adapter(songs).getData().size() == 20);

        clickNavigation(topFragment().getView().findViewById(R.id.toolbar));
        assertTrue(topFragment() instanceof MainFragment);
    }

    @Test
    public void chartTabIsOneList() throws Exception {
        RecyclerView songs = openHomeRow(2);

        assertEquals(20, adapter(songs).getData().size());
        // An item count equal to the data size means no footer row was added.
        assertEquals("no load-more footer", 20, adapter(songs).getItemCount());
    }

    @Test
    public void failedPageOffersRetryAndAnEmptyPageEndsPaging() throws Exception {
        // Pop has 12 songs: a full page, a page of two, then an empty page.
        RecyclerView songs = openHomeRow(4);
        // Breaking the server right after the first page makes the second-page load, started
        // without any scrolling, fail.
        breakServer();
        waitUntil("the retry footer", () -> footerShows(songs, R.id.load_more_load_fail_view));

        restoreServer();
        // Tapping the failed footer at position 10 retries: the second page brings 2 songs for 12,
        // then an empty page shows the end footer.
        row(songs, 10).performClick();
        waitUntil("the end footer", () -> footerShows(songs, R.id.load_more_load_end_view));
        assertEquals(12, adapter(songs).getData().size());
    }

    @Test
    public void aPageWithoutResultsEndsPaging() throws Exception {
        RecyclerView songs = openHomeRow(4);
        serve(exchange -> answer(exchange, "{}"));

        waitUntil("the end footer", () -> footerShows(songs, R.id.load_more_load_end_view));
        // A second page of {} ends paging and keeps the first ten songs.
        assertEquals(10, adapter(songs).getData().size());
    }
}
