/*
 * Drives the search screen opened from the toolbar, typing into its SearchView and reading results
 * from the list's adapter. Tests cover the three-character minimum, paging on scroll until an
 * empty page, the empty and error views, and a race in which late answers for earlier queries must
 * stay out of the current list. Several tests replace the server's answers through serve(), and
 * the last one also records which pages were asked for.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.fragment.SearchFragment;
import com.lanlevan.musicdownloader.model.Song;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class SearchTest extends AppTestCase {

    private SearchView mSearchView;

    private RecyclerView openSearch() throws Exception {
        launchHome();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        idle();
        assertTrue(topFragment() instanceof SearchFragment);
        mSearchView = topFragment().getView().findViewById(R.id.searchView);
        return topFragment().getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void threeOrMoreCharactersListMatchesAndFewerSendNothing() throws Exception {
        RecyclerView results = openSearch();

        // With two characters, two seconds of idle time pass and nothing is listed, not even a
        // loading footer.
        mSearchView.setQuery("ra", false);
        idleFor(Duration.ofSeconds(2));
        assertEquals("nothing loading, nothing listed", 0, adapter(results).getItemCount());

        // RAIN in capitals still finds five songs, each with rain in its lowercased title, so
        // matching ignores case.
        mSearchView.setQuery("RAIN", false);
        waitUntil("the results", () -> !adapter(results).getData().isEmpty());
        assertEquals(5, adapter(results).getData().size());
        for (Object song : adapter(results).getData()) {
            assertTrue(((Song) song).getTitle().toLowerCase().contains("rain"));
        }
    }

    @Test
    public void laterPagesLoadOnScrollUntilAnEmptyPage() throws Exception {
        RecyclerView results = openSearch();

        mSearchView.setQuery("ing", false);
        // The ing query yields 10 songs on the first page and 3 on the next; the following empty
        // page brings the end footer, with 13 in all.
        waitUntil("the first page", () -> adapter(results).getData().size() == 10);
        waitUntil("the end footer", () -> SongsListTest.footerShows(results, R.id.load_more_load_end_view));
        assertEquals(13, adapter(results).getData().size());
    }

    @Test
    public void noMatchShowsTheEmptyViewAndAFailureTheErrorView() throws Exception {
        RecyclerView results = openSearch();

        mSearchView.setQuery("zzz", false);
        waitUntil("the empty view", () -> showsMessage(results, R.string.msg_empty));

        // An answer of {} with no results key is treated like an empty list and gives the same
        // empty view.
        serve(exchange -> answer(exchange, "{}"));
        mSearchView.setQuery("none", false);
        waitUntil("the empty view for an answer without results", () -> showsMessage(results, R.string.msg_empty));

        breakServer();
        mSearchView.setQuery("zzzz", false);
        waitUntil("the error view", () -> showsMessage(results, R.string.msg_error));
    }

    /**
     * Every first page holds one song named after its query and page; "first 2" and "second 1"
     * are answered only after newer queries have their results.
     */
    @Test
    public void anEarlierQuerysPagesNeverReachTheNewList() throws Exception {
        RecyclerView results = openSearch();
        // The server handler appends to this list while the test thread reads it, hence a
        // copy-on-write list.
        List<String> asked = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch heldAnswered = new CountDownLatch(2);
        serve(exchange -> {
            // Elements 4 and 5 of the split path are the query and the page number (element 0 is
            // empty, from the leading slash), giving keys such as first 2.
            String[] path = exchange.getRequestURI().getPath().split("/");
            String page = path[4] + " " + path[5];
            asked.add(page);
            boolean held = page.equals("first 2") || page.equals("second 1");
            try {
                if (held) {
                    release.await();
                }
                // Any later page that is not held gets an empty results list, which ends paging
                // for that query.
                answer(exchange, page.endsWith(" 1") || held
                        ? "{\"results\":[{\"id\":1,\"title\":\"" + page + "\"}]}" : "{\"results\":[]}");
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                // Counting down in finally lets heldAnswered reach zero even when the wait was
                // interrupted.
                if (held) {
                    heldAnswered.countDown();
                }
            }
        });

        mSearchView.setQuery("first", false);
        waitUntil("its next page asked", () -> asked.contains("first 2"));
        mSearchView.setQuery("second", false);
        waitUntil("its first page asked", () -> asked.contains("second 1"));
        // The load-more of "third" is still waiting to be sent when "fourth" is typed.
        mSearchView.setQuery("third", false);
        waitUntil("its page and load-more", () -> titles(results).equals(Arrays.asList("third 1"))
                && SongsListTest.footerShows(results, R.id.load_more_loading_view));
        // fourth 1 arrives and its page 2 comes back empty, so the end footer shows while both
        // held answers are still blocked.
        mSearchView.setQuery("fourth", false);
        waitUntil("the end footer", () -> titles(results).equals(Arrays.asList("fourth 1"))
                && SongsListTest.footerShows(results, R.id.load_more_load_end_view));

        // Once released, the held first 2 and second 1 answers go out; the short sleep and a
        // second of idle time give any stale result the chance to reach the main thread before the
        // list is checked.
        release.countDown();
        waitUntil("the held answers", () -> heldAnswered.getCount() == 0);
        Thread.sleep(300);
        idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("fourth 1"), titles(results));
        // Only fourth 1 stays listed, and fourth asked for pages 1 and 2 once each, so stale
        // answers neither joined the list nor set off extra loads.
        assertEquals(Arrays.asList("fourth 1", "fourth 2"),
                asked.stream().filter(page -> page.startsWith("fourth")).collect(Collectors.toList()));
    }

    private static List<String> titles(RecyclerView results) {
        List<String> titles = new ArrayList<>();
        for (Object song : adapter(results).getData()) {
            titles.add(((Song) song).getTitle());
        }
        return titles;
    }
}
