/*
 * Runs a debounced song search as the user types. Each query of at least three characters goes
 * through refreshData, which clears pending work on one Handler and posts the first-page request
 * 500 ms later. Scrolling to the end of the list posts a load-more on the same Handler. Both
 * requests read the shared mCurrentQuery and mCurrentPage and advance the page on every answer.
 * Each one checks a captured mQueryVersion, so answers to an older query are dropped. The
 * adapter's empty view switches between the loading, error and empty layouts for the first page,
 * while the load-more footer reports later pages.
 */
package com.lanlevan.musicdownloader.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.adapter.SongAdapter;
import com.lanlevan.musicdownloader.api.MusicDownloaderFactory;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.model.SongResponse;
import com.lanlevan.musicdownloader.util.AppUtils;
import com.lanlevan.musicdownloader.util.admob.AdUtils;
import com.lanlevan.musicdownloader.view.CustomLoadMoreView;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseFragment implements
        SearchView.OnQueryTextListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Queries shorter than this are ignored by onQueryTextChange: typing "ab" sends nothing, while
     * "abc" starts a refresh.
     */
    private static final int MIN_QUERY_LENGTH = 3;
    /**
     * Sent unchanged as the third search argument on every request.
     */
    private static final int SUGGESTION = 1;
    /**
     * Debounce window: "abc" at 0 ms is posted for 500 ms, then "abcd" at 200 ms removes it and
     * reposts for 700 ms, so only "abcd" is searched.
     */
    private static final long DELAY_SEARCH_MILLIS = 500L;
    private static final long DELAY_OPEN_KEYBOARD_MILLIS = 500L;
    /**
     * Both callbacks add one after each answer, so the first load-more after page 1 asks for page
     * 2.
     */
    private static final int FIRST_PAGE = 1;

    @BindView(R.id.searchView)
    SearchView mSearchView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the pending first-page search, the pending load-more and the keyboard-opening
     * runnable. refreshData and onDestroy clear them.
     */
    private Handler mSendSearchRequestQueue;

    /**
     * Raised by refreshData. An answer to a request sent before the latest refreshData is dropped,
     * so that no result of an earlier query reaches the new list or moves its page.
     */
    private int mQueryVersion;

    private SongAdapter mAdapter;
    /**
     * Next page to request, reset by refreshData; it is raised even when the answer held no songs.
     */
    private int mCurrentPage;
    /**
     * Read by both request methods when they run, not when they were posted, so a delayed request
     * always uses the latest query.
     */
    private String mCurrentQuery;
    /**
     * Inflated with attachToRoot false so the adapter can install them as its empty view.
     */
    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        ButterKnife.bind(this, view);

        // Created on the main thread, so its runnables run there alongside the Retrofit callbacks
        // that touch the adapter.
        mSendSearchRequestQueue = new Handler();

        mEmptyView = inflater.inflate(R.layout.empty_view, container, false);
        mErrorView = inflater.inflate(R.layout.error_view, container, false);
        mLoadingView = inflater.inflate(R.layout.loading_view, container, false);

        // Tapping the empty or error view repeats the current query from page one.
        mEmptyView.setOnClickListener(v -> refreshData(mCurrentQuery));

        mErrorView.setOnClickListener(v -> refreshData(mCurrentQuery));

        mSearchView.setOnQueryTextListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new SongAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setEnableLoadMore(true);
        // Load-more is posted on mSendSearchRequestQueue, so that refreshData cancels it.
        mAdapter.setOnLoadMoreListener(() -> mSendSearchRequestQueue.postDelayed(this::sendLoadMoreSearchRequest, DELAY_SEARCH_MILLIS), mRecyclerView);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        // Toggling the iconified state expands the search view and brings up the keyboard
        mSendSearchRequestQueue.postDelayed(() -> {
            mSearchView.setIconified(true);
            mSearchView.setIconified(false);
        }, DELAY_OPEN_KEYBOARD_MILLIS);

        AdUtils.showActionDownloadInterstitialAd();

        return view;
    }

    /**
     * Resets paging and bumps mQueryVersion so in-flight answers are ignored, then reposts the
     * first-page search after the debounce delay.
     */
    private void refreshData(String query) {
        mCurrentPage = FIRST_PAGE;
        mCurrentQuery = query;
        mQueryVersion++;

        // A null token removes every runnable and message, including the keyboard-opening one if
        // it has not run yet.
        mSendSearchRequestQueue.removeCallbacksAndMessages(null);
        // Clears any load-more footer state left over from the previous query before the list is
        // emptied.
        mAdapter.loadMoreComplete();
        // The loading view is set before the list is emptied, so it shows in place of the old
        // rows.
        mAdapter.setEmptyView(mLoadingView);
        mAdapter.replaceData(Collections.emptyList());
        mSendSearchRequestQueue.postDelayed(this::sendFirstSearchRequest, DELAY_SEARCH_MILLIS);
    }

    /**
     * Captures the version at send time, so a refresh during the network round trip makes both
     * callbacks return without touching the adapter or the page.
     */
    private void sendFirstSearchRequest() {
        final int queryVersion = mQueryVersion;
        MusicDownloaderFactory.getInstance()
                .getMusicDownloaderService()
                .search(mCurrentQuery, mCurrentPage, SUGGESTION)
                .enqueue(new Callback<SongResponse>() {

                    @Override
                    public void onFailure(@NonNull Call<SongResponse> call, @NonNull Throwable t) {
                        if (queryVersion != mQueryVersion) {
                            return;
                        }
                        mAdapter.setEmptyView(mErrorView);
                    }

                    @Override
                    public void onResponse(@NonNull Call<SongResponse> call, @NonNull Response<SongResponse> response) {
                        if (queryVersion != mQueryVersion) {
                            return;
                        }
                        // The page advances before the body is checked, so even an empty first
                        // answer moves mCurrentPage to 2.
                        mCurrentPage++;

                        SongResponse searchResponse = response.body();

                        // A null body, as Retrofit gives for a non-2xx response, null results and
                        // an empty list all show the empty view.
                        if (searchResponse != null
                                && searchResponse.getResults() != null
                                && searchResponse.getResults().size() > 0) {
                            mAdapter.replaceData(searchResponse.getResults());
                            AdUtils.showBannerInsideFragment(SearchFragment.this);
                        } else {
                            mAdapter.setEmptyView(mEmptyView);
                        }
                    }
                });
    }

    /**
     * Uses mCurrentPage at run time: after a successful first page it asks for 2, and that answer
     * moves it to 3.
     */
    private void sendLoadMoreSearchRequest() {
        final int queryVersion = mQueryVersion;
        MusicDownloaderFactory.getInstance()
                .getMusicDownloaderService()
                .search(mCurrentQuery, mCurrentPage, SUGGESTION)
                .enqueue(new Callback<SongResponse>() {

                    @Override
                    public void onFailure(@NonNull Call<SongResponse> call, @NonNull Throwable t) {
                        if (queryVersion != mQueryVersion) {
                            return;
                        }
                        // Marks the footer as failed; the rows already shown stay.
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(@NonNull Call<SongResponse> call, @NonNull Response<SongResponse> response) {
                        if (queryVersion != mQueryVersion) {
                            return;
                        }
                        mCurrentPage++;

                        SongResponse searchResponse = response.body();

                        if (searchResponse != null
                                && searchResponse.getResults() != null
                                && searchResponse.getResults().size() > 0) {
                            mAdapter.addData(searchResponse.getResults());
                            mAdapter.loadMoreComplete();
                        } else {
                            // An empty or missing page marks the results as ended for this query.
                            mAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending search, load-more or keyboard runnable so none runs after the fragment
        // is destroyed.
        mSendSearchRequestQueue.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.btnBack)
    void clickedBack() {
        AppUtils.closeKeyboard(getActivity());
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on a child view of a row starts downloadWithPermission for that row's Song; a tap
        // on the row itself goes to selectSong.
        Song song = (Song) adapter.getItem(position);
        downloadWithPermission(song);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Song song = (Song) adapter.getItem(position);
        selectSong(song);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard, since onQueryTextChange has already started the
        // search; returning true marks the event as handled.
        AppUtils.closeKeyboard(getActivity());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Shorter text, including a cleared box, leaves the current results and any pending
        // request untouched.
        if (query.length() < MIN_QUERY_LENGTH) {
            return true;
        }

        refreshData(query);
        return true;
    }
}
