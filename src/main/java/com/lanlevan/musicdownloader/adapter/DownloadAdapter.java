/*
 * Binds each downloaded Song to an item_download row: its title, its creation time as a short
 * month, day and time label, and its high-quality size in megabytes. The row layout is fixed in
 * the constructor, and the list library calls convert for each row it displays.
 */
package com.lanlevan.musicdownloader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Song;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    private static final String FORMAT = "MMM d h:mm a";

    public DownloadAdapter() {
        super(R.layout.item_download);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        // getCreatedAt holds epoch milliseconds as text; a non-numeric value makes parseLong throw
        // NumberFormatException.
        Date date = new Date(Long.parseLong(item.getCreatedAt()));
        DateFormat formatter = new SimpleDateFormat(FORMAT, Locale.getDefault());
        String dateFormat = formatter.format(date);

        // Divides by 1048576, so a size of 5242880 shows as "5.00 MB".
        double size = item.getHighQualitySize() / (1024.0 * 1024.0);

        helper.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvCreatedAt, dateFormat)
                .setText(R.id.tvSize, String.format(Locale.getDefault(), "%.2f", size) + " MB");
    }
}
