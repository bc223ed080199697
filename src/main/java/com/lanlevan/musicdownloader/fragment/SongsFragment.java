/*
 * Shows one paged song list chosen by the tab id in the fragment arguments: tabs 0 and 1 call
 * getRecentDetail and getLatestSongs, tabs 2 and 3 call the chart endpoints, and any other value
 * uses the genre in the arguments. getRequest builds the call from the tab and the shared
 * mCurrentPage. sendFirstPageRequest fills the list and sendLoadMoreRequest appends later pages,
 * and each callback advances the page. Data first loads once, when the fragment is both visible
 * and resumed, through setUserVisibleHint or the delayed check in onViewCreated. Swipe-to-refresh
 * reloads page one, and a tap on the empty or error view reloads behind a loading view.
 */
package com.lanlevan.musicdownloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.adapter.SongAdapter;
import com.lanlevan.musicdownloader.api.MusicDownloaderFactory;
import com.lanlevan.musicdownloader.api.MusicDownloaderService;
import com.lanlevan.musicdownloader.model.Genres;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.model.SongResponse;
import com.lanlevan.musicdownloader.util.AppUtils;
import com.lanlevan.musicdownloader.util.admob.AdUtils;
import com.lanlevan.musicdownloader.view.CustomLoadMoreView;
import com.lanlevan.musicdownloader.view.HeaderAppBarDetailLayout;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongsFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, HeaderAppBarDetailLayout.OnHeaderAppBarDetailClick {


    private static final int FIRST_PAGE = 1;
    private static final int SUGGESTION = 1;
    /**
     * Wait between reaching the list end and sending the load-more; the action is posted on the
     * RecyclerView.
     */
    private static final long DELAY_LOAD_MORE_MILLIS = 300L;

    /**
     * Bundle keys read by getTabId and getGenres; newInstance writes both.
     */
    public static final String ARG_TAB_ID = "object";
    public static final String ARG_GENRES = "genres";


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.headerAppBar)
    HeaderAppBarDetailLayout mHeaderAppBarDetail;

    private SongAdapter mAdapter;
    /**
     * Next page to request, shared by both requests and reset to FIRST_PAGE by refreshData and
     * reloadData.
     */
    private int mCurrentPage;
    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;

    /**
     * One instance, so that refreshData can remove a load-more still waiting to be sent.
     */
    private final Runnable mLoadMoreAction = this::sendLoadMoreRequest;

    /**
     * The last load-more request, cancelled by refreshData so that its page does not reach the
     * refreshed list.
     */
    private Call<SongResponse> mLoadMoreRequest;

    /**
     * Set after the first reloadData, so that the two visibility checks load data only once.
     */
    boolean hasLoadedData = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_songs, container, false);
        ButterKnife.bind(this, view);


        mEmptyView = inflater.inflate(R.layout.empty_view, container, false);
        mErrorView = inflater.inflate(R.layout.error_view, container, false);
        mLoadingView = inflater.inflate(R.layout.loading_view, container, false);

        // Both views reload through reloadData, which empties the list and shows the loading view.
        mEmptyView.setOnClickListener(v -> reloadData());

        mErrorView.setOnClickListener(v -> reloadData());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new SongAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(() -> mRecyclerView.postDelayed(mLoadMoreAction, DELAY_LOAD_MORE_MILLIS), mRecyclerView);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });

        HeaderAppBarDetailLayout.HeaderAppBarInfo info ;

        // A positive resource id is used for the header image; otherwise the genre's cover is
        // used.
        if (this.getGenres().getResource() > 0) {
            info  = new HeaderAppBarDetailLayout.HeaderAppBarInfo(this.getGenres().getResource(),this.getGenres().getName(), 0);
        } else {
            info = new HeaderAppBarDetailLayout.HeaderAppBarInfo(this.getGenres().getCover(),this.getGenres().getName(), 0);
        }

        mHeaderAppBarDetail.displayHeader(info);
        // This fragment receives the header's back and play-all clicks.
        mHeaderAppBarDetail.setOnClickListener(this);

        return view;
    }

    /**
     * Swipe-to-refresh keeps the current items on screen until the new first page replaces them.
     * Load-more stays off while that request is in flight, and a pending one is dropped.
     */
    private void refreshData() {
        mCurrentPage = FIRST_PAGE;
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.removeCallbacks(mLoadMoreAction);
        if (mLoadMoreRequest != null) {
            mLoadMoreRequest.cancel();
        }
        sendFirstPageRequest();
    }

    private void reloadData() {
        mCurrentPage = FIRST_PAGE;
        // Load-more stays off until a first page with songs arrives on a paged tab, so the footer
        // cannot fire on an empty list.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setEmptyView(mLoadingView);
        mAdapter.replaceData(Collections.emptyList());
        sendFirstPageRequest();
    }


    /**
     * Reads mCurrentPage when called, so a load-more after page 1 asks for page 2. Tabs 2 and 3
     * take no page number, which is why load-more is left off for them.
     */
    private Call<SongResponse> getRequest() {
        Call<SongResponse> request;
        MusicDownloaderService repo = MusicDownloaderFactory.getInstance().getMusicDownloaderService();

        switch (this.getTabId()) {
            case 0:
                request = repo.getRecentDetail(mCurrentPage);
                break;
            case 1:
                request = repo.getLatestSongs(mCurrentPage);
                break;
            case 2:
                request = repo.getChartsMonth();
                break;
            case 3:
                request = repo.getChartsWorld();
                break;
            default:
                // Any tab id other than 0 to 3 loads the genre from the arguments by its id.
                request = repo.getGenresDetail(this.getGenres().getId(), mCurrentPage);
        }

        return request;
    }

    /**
     * A failure shows the error view; any answer, failed or not, stops the swipe spinner.
     */
    private void sendFirstPageRequest() {
        final Call<SongResponse> request = getRequest();

        request.enqueue(new Callback<SongResponse>() {

            @Override
            public void onFailure(@NonNull Call<SongResponse> call, @NonNull Throwable t) {
                mAdapter.setEmptyView(mErrorView);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<SongResponse> call, @NonNull Response<SongResponse> response) {
                // The page advances before the body is checked, so even an empty answer sets the
                // next request to page 2.
                mCurrentPage++;
                SongResponse songResponse = response.body();

                if (songResponse != null
                        && songResponse.getResults() != null
                        && songResponse.getResults().size() > 0) {

                    mAdapter.replaceData(songResponse.getResults());

                    // The chart tabs are not paged
                    if (getTabId() != 2 && getTabId() != 3) {
                        mAdapter.setEnableLoadMore(true);
                    }

                    AdUtils.showBannerInsideFragment(SongsFragment.this);
                } else {
                    // A null body, null results or an empty list all show the empty view.
                    mAdapter.setEmptyView(mEmptyView);
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each load-more overwrites mLoadMoreRequest, so refreshData can cancel only the latest one.
     */
    private void sendLoadMoreRequest() {

        final Call<SongResponse> request = getRequest();
        mLoadMoreRequest = request;

        request.enqueue(new Callback<SongResponse>() {

            @Override
            public void onFailure(@NonNull Call<SongResponse> call, @NonNull Throwable t) {
                // A request cancelled by refreshData leaves the refreshed list as it is.
                if (call.isCanceled()) {
                    return;
                }
                mAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(@NonNull Call<SongResponse> call, @NonNull Response<SongResponse> response) {
                // After page 1 has loaded, mCurrentPage is 2; this request asks for page 2 and
                // then sets it to 3.
                mCurrentPage++;

                SongResponse songResponse = response.body();

                if (songResponse != null
                        && songResponse.getResults() != null
                        && songResponse.getResults().size() > 0) {
                    mAdapter.addData(songResponse.getResults());
                    mAdapter.loadMoreComplete();
                } else {
                    // An empty or missing page marks the end of the list.
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void clickedBack() {
        AppUtils.closeKeyboard(getActivity());
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Song song = (Song) adapter.getItem(position);
        downloadWithPermission(song);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Song song = (Song) adapter.getItem(position);
        selectSong(song);
    }

    private Genres getGenres() {
        // Without arguments, a new Genres is returned.
        if (getArguments() != null) {
            return (Genres) getArguments().getSerializable(ARG_GENRES);
        }
        return new Genres();
    }

    private int getTabId() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a fragment without a tab id loads tab
            // 0.
            return getArguments().getInt(ARG_TAB_ID);
        }

        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 200 ms after the view exists, loads page one if the fragment is visible and nothing has
        // loaded yet. This covers a setUserVisibleHint(true) that arrived while the fragment was
        // not resumed and so skipped loading.
        view.postDelayed(() -> {
            if (getUserVisibleHint() && !hasLoadedData) {
                reloadData();
                hasLoadedData = true;
            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Requiring isResumed keeps reloadData from running before the views exist;
        // onViewCreated's delayed check handles the other case.
        if (isVisibleToUser && isResumed() && !hasLoadedData) {
            reloadData();
            hasLoadedData = true;
        }
    }

    @Override
    public void clickedPlayAll() {

    }

    /**
     * Keeps the tab id and genre in the arguments, which the fragment manager restores when it
     * recreates the fragment.
     */
    public static SongsFragment newInstance(Genres genres, int tabId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_ID, tabId);
        args.putSerializable(ARG_GENRES, genres);
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
