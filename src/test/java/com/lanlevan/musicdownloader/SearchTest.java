package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.fragment.SearchFragment;
import com.lanlevan.musicdownloader.model.Song;

import org.junit.Test;

import java.time.Duration;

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

        mSearchView.setQuery("ra", false);
        idleFor(Duration.ofSeconds(2));
        assertEquals("nothing loading, nothing listed", 0, adapter(results).getItemCount());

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
        waitUntil("the first page", () -> adapter(results).getData().size() == 10);
        waitUntil("the end footer", () -> SongsListTest.footerShows(results, R.id.load_more_load_end_view));
        assertEquals(13, adapter(results).getData().size());
    }

    @Test
    public void noMatchShowsTheEmptyViewAndAFailureTheErrorView() throws Exception {
        RecyclerView results = openSearch();

        mSearchView.setQuery("zzz", false);
        waitUntil("the empty view", () -> showsMessage(results, R.string.msg_empty));

        breakServer();
        mSearchView.setQuery("zzzz", false);
        waitUntil("the error view", () -> showsMessage(results, R.string.msg_error));
    }
}
