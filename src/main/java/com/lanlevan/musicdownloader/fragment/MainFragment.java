/*
 * Home screen that fetches the genre list with Retrofit, shows it after the built-in genres from
 * Constants, and opens songs, search or downloads as fragments stacked above it. The adapter's
 * empty view switches between loading, empty and error views, and tapping the empty or error view
 * runs reloadData again. Each child fragment is added rather than replaced and goes on the back
 * stack, so Back returns here.
 */
package com.lanlevan.musicdownloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.adapter.GenresAdapter;
import com.lanlevan.musicdownloader.api.MusicDownloaderFactory;
import com.lanlevan.musicdownloader.model.Genres;
import com.lanlevan.musicdownloader.model.GenresResponse;
import com.lanlevan.musicdownloader.util.Constants;
import com.lanlevan.musicdownloader.util.admob.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rvContent)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Set after the first reloadData from onCreateView, so creating the view again doesn't repeat
     * the fetch.
     */
    boolean mHasLoadedData = false;
    private GenresAdapter mAdapter;
    private int mCurrentPage;
    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;

    private void addFragment(@NonNull FragmentActivity _activity, Fragment _fragment) {
        FragmentManager fragmentManager = _activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Enter and exit animations for the add, then the same pair as popEnter and popExit when
        // Back removes it.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_up,
                R.anim.fragment_slide_out,
                R.anim.fragment_slide_in_up,
                R.anim.fragment_slide_out);
        // Back removes the added fragment and reveals this one, which stays underneath because add
        // doesn't replace it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.content_frame, _fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds a new Call each time, because a Retrofit Call can be executed only once.
     */
    private Call<GenresResponse> getRequest() {
        return MusicDownloaderFactory.getInstance().getMusicDownloaderService().getGenres();
    }

    private void reloadData() {
        // Shows the loading view by clearing the list before firing the request.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setEmptyView(mLoadingView);
        mAdapter.replaceData(Collections.<Genres>emptyList());
        sendGenresRequest();
    }

    private void sendGenresRequest() {
        // On Android, Retrofit delivers these callbacks on the main thread, so the adapter can be
        // updated directly.
        getRequest().enqueue(new Callback<GenresResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenresResponse> call, @NonNull Response<GenresResponse> response) {
                mCurrentPage++;
                GenresResponse genresResponse = response.body();
                // A null body (as for an HTTP error status), null results or zero results all show
                // the empty view, and tapping it reloads.
                if (genresResponse == null || genresResponse.getResults() == null || genresResponse.getResults().size() <= 0) {
                    mAdapter.setEmptyView(mEmptyView);
                    return;
                }
                List<Genres> genresList = new ArrayList<>();
                // The Constants genres come first, then the server's results, and together they
                // replace whatever the adapter held.
                genresList.addAll(Constants.getGenres());
                genresList.addAll(genresResponse.getResults());
                mAdapter.replaceData(genresList);
                AdUtils.showBannerInsideFragment(MainFragment.this);
            }

            @Override
            public void onFailure(@NonNull Call<GenresResponse> call, @NonNull Throwable t) {
                // Network or parsing failures show the error view, and tapping it reloads.
                mAdapter.setEmptyView(mErrorView);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, contentView);

        mToolbar.setTitleTextColor(ContextCompat.getColor(getAppContext(), android.R.color.white));
        mToolbar.setTitle(R.string.app_name);
        mToolbar.inflateMenu(R.menu.main_menu);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setNavigationOnClickListener(view -> {
            if (getMainActivity() != null) {
                getMainActivity().openDrawer();
            }
        });

        mEmptyView = inflater.inflate(R.layout.empty_view, container, false);
        mErrorView = inflater.inflate(R.layout.error_view, container, false);
        mLoadingView = inflater.inflate(R.layout.loading_view, container, false);

        // Both views are reused across reloads, since setEmptyView only swaps which one the
        // adapter shows.
        mEmptyView.setOnClickListener(view -> reloadData());
        mErrorView.setOnClickListener(view -> reloadData());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new GenresAdapter();
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The visible hint is true by default, so a fragment shown directly loads here once.
        if (getUserVisibleHint() && !mHasLoadedData) {
            reloadData();
            mHasLoadedData = true;
        }

        return contentView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter data, which starts with the Constants genres, and it is
        // passed on with the genre.
        SongsFragment fragment = SongsFragment.newInstance((Genres) adapter.getData().get(position), position);
        addFragment(getActivity(), fragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true only when the activity exists and a fragment was added; other items, or a
        // detached fragment, return false.
        switch (menuItem.getItemId()) {
            case R.id.menu_search: {
                if (getActivity() != null) {
                    onSearch(getActivity());
                    return true;
                }
                break;
            }
            case R.id.menu_download: {
                if (getActivity() != null) {
                    DownloadFragment fragment = new DownloadFragment();
                    addFragment(getActivity(), fragment);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Adds a new SearchFragment above the current screen on the back stack.
     */
    public void onSearch(@NonNull FragmentActivity _activity) {
        SearchFragment fragment = new SearchFragment();
        addFragment(_activity, fragment);
    }

}
