/*
 * Binds each Genres entry to an item_genres tile showing its name in a bold font and a cover
 * image. The cover is either a bundled drawable or, when none is set, a remote image that Glide
 * loads into the same view.
 */
package com.lanlevan.musicdownloader.adapter;

import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Genres;

public class GenresAdapter extends BaseQuickAdapter<Genres, BaseViewHolder> {

    public GenresAdapter() {
        super(R.layout.item_genres);
    }

    @Override
    protected void convert(BaseViewHolder helper, Genres item) {
        helper.setText(R.id.tvTitle, item.getName())
                .setTypeface(R.id.tvTitle, ResourcesCompat.getFont(mContext, R.font.montserrat_bold));
        ImageView imgCover = helper.itemView.findViewById(R.id.imgCover);
        // A positive resource id selects the bundled drawable; zero or a negative id falls back to
        // loading getCover() with Glide.
        if (item.getResource() > 0) {
            helper.setImageResource(R.id.imgCover, item.getResource());
        } else {
            Glide.with(mContext)
                    .load(item.getCover())
                    .into(imgCover);
        }
    }
}
