/*
 * Lists the files in the LanleVan folder on external storage as local songs, newest first, and
 * opens a tapped one through selectSong. The list is built in onCreateView from each file's name,
 * size and last-modified time.
 */
package com.lanlevan.musicdownloader.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.adapter.DownloadAdapter;
import com.lanlevan.musicdownloader.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DownloadFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private DownloadAdapter mAdapter;
    private View mEmptyView;

    private void searchDownloadedSongs() {
        // The same folder that DownloadManager.download writes to.
        String path = Environment.getExternalStorageDirectory() + "/LanleVan/";
        File directory = new File(path);
        // listFiles returns null when the folder doesn't exist or can't be read; only the empty
        // view is set then.
        File[] files = directory.listFiles();
        if (files != null) {
            List<Song> songs = new ArrayList<>();
            for (File file : files) {
                Song song = new Song();
                // Every file in the folder is listed, not only .mp3 files, and the title drops
                // ".mp3" wherever it appears in the name.
                song.setTitle(file.getName().replace(".mp3", ""));
                song.setHighQualitySize(file.length());
                // The millisecond timestamp is stored as a string, which the sort parses back.
                song.setCreatedAt(String.valueOf(file.lastModified()));
                song.setLocal(true);
                songs.add(song);
            }
            // Comparing d2 with d1 sorts descending, so a file modified at 2000 comes before one
            // modified at 1000.
            Collections.sort(songs, (song1, song2) -> {
                Date d1 = new Date(Long.valueOf(song1.getCreatedAt()));
                Date d2 = new Date(Long.valueOf(song2.getCreatedAt()));
                return d2.compareTo(d1);
            });
            // Set before replaceData so that an empty folder shows the empty view.
            mAdapter.setEmptyView(mEmptyView);
            mAdapter.replaceData(songs);
        } else {
            mAdapter.setEmptyView(mEmptyView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, contentView);

        mToolbar.setTitleTextColor(ContextCompat.getColor(getAppContext(), android.R.color.white));
        mToolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        mAdapter = new DownloadAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Must be inflated before searchDownloadedSongs, which hands it to the adapter;
        // attachToRoot is false so the adapter can own it.
        mEmptyView = inflater.inflate(R.layout.empty_view , container, false);
        searchDownloadedSongs();

        return contentView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter _adapter, View _view, int _position) {
        Song song = (Song) _adapter.getItem(_position);
        selectSong(song);
    }
}
