/*
 * Binds each Song to an item_song row showing its title and a length string built by
 * AppUtils.convertLengthToString.
 */
package com.lanlevan.musicdownloader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppUtils;

public class SongAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public SongAdapter() {
        super(R.layout.item_song);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        // Registering btnDownload as a child click sends taps on that button to the adapter's
        // item-child click listener, separately from whole-row clicks.
        helper.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvLength, AppUtils.convertLengthToString(item.getLength()))
                .addOnClickListener(R.id.btnDownload);
    }

}
