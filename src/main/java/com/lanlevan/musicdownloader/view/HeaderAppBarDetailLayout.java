/*
 * Collapsing header for a detail screen that shows a title with a cover image and a thumbnail. As
 * the bar scrolls, it cross-fades the toolbar title against the large name and the thumbnail.
 * Callers pass a HeaderAppBarInfo to displayHeader, which loads the image URL with Glide or falls
 * back to a resource icon. Callers also register an OnHeaderAppBarDetailClick to hear the toolbar
 * back button. The layout is inflated and its view fields bound inside each constructor, so they
 * are usable once construction returns.
 */
package com.lanlevan.musicdownloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.util.ViewUtils;
import com.google.android.material.appbar.AppBarLayout;

public class HeaderAppBarDetailLayout extends AppBarLayout {

    /**
     * Callback set through setOnClickListener; within this class only clickedBack is invoked, from
     * the toolbar navigation button.
     */
    public interface OnHeaderAppBarDetailClick {

        void clickedBack();

        void clickedPlayAll();
    }

    @BindView(R.id.imgCover)
    ImageView mImgCover;
    @BindView(R.id.imgThumb)
    ImageView mImgThumb;
    @BindView(R.id.imgIcon)
    ImageView mImgIcon;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTvTitle;
    private OnHeaderAppBarDetailClick mListener;

    public HeaderAppBarDetailLayout(Context context) {
        super(context);
        init();
    }

    public HeaderAppBarDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up views inside this
     * layout. Both run before the listeners that use the bound fields are added.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_app_bar_detail_songs, this, true);
        ButterKnife.bind(this);
        addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

            }

            @Override
            public void onOffsetChanged(State state, float offsetPercent) {
                // At offsetPercent 0 (expanded) the toolbar title is invisible and the name and
                // thumbnail are fully shown; at 1 (collapsed) it is the reverse. For example, 0.3
                // gives the title alpha 0.3 and the name alpha 0.7.
                mTvTitle.setAlpha(offsetPercent);
                mTvName.setAlpha(1 - offsetPercent);
                mImgThumb.setAlpha(1 - offsetPercent);
            }
        });
        mToolbar.setNavigationOnClickListener(view -> {
            // Back clicks before a listener is set are ignored.
            if (null != mListener) {
                mListener.clickedBack();
            }
        });
        ViewUtils.setToolbarBelowStatusBar(mToolbar);
    }

    /**
     * A non-empty imageUrl is loaded twice, once center-cropped into the cover and once into the
     * thumbnail; otherwise iconRes goes into both image views.
     */
    public void displayHeader(HeaderAppBarInfo headerAppBarInfo) {
        mTvName.setText(headerAppBarInfo.title);
        mTvTitle.setText(headerAppBarInfo.title);
        if (!TextUtils.isEmpty(headerAppBarInfo.imageUrl)) {
            //display cover
            Glide.with(getContext())
                    .load(headerAppBarInfo.imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover_gradient_default)
                    .error(R.drawable.bg_cover_gradient_default)
                    .into(mImgCover);

            //display thumb
            Glide.with(getContext())
                    .load(headerAppBarInfo.imageUrl)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The small icon shows over the thumbnail only when loading failed.
                            // Returning false in both callbacks lets Glide still apply the error
                            // drawable or the loaded image itself.
                            mImgIcon.setVisibility(VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mImgIcon.setVisibility(GONE);
                            return false;
                        }
                    })
                    .placeholder(R.color.bg_thumb_default)
                    .error(R.color.bg_thumb_default)
                    .into(mImgThumb);
        } else {
            //bind resource
            mImgCover.setImageResource(headerAppBarInfo.iconRes);
            mImgThumb.setImageResource(headerAppBarInfo.iconRes);
        }
    }

    public void setIcon(int iconRes) {
        mImgIcon.setImageResource(iconRes);
    }

    /**
     * Data for displayHeader; each constructor sets either imageUrl or iconRes along with the
     * title, and the int third argument is not stored.
     */
    public static class HeaderAppBarInfo {
        int iconRes;
        String imageUrl;
        String title;

        /**
         * The Uri is passed on as its text, so displayHeader loads it like any image URL.
         */
        public HeaderAppBarInfo(Uri imageUrl, String title, int dummy) {
            this(imageUrl.toString(), title, dummy);
        }

        public HeaderAppBarInfo(String imageUrl, String title, int dummy) {
            this.imageUrl = imageUrl;
            this.title = title;
        }

        public HeaderAppBarInfo(int iconRes, String title, int dummy) {
            this.iconRes = iconRes;
            this.title = title;
        }

    }

    /**
     * Replaces any earlier listener; this overload takes the header's own interface, not a
     * View.OnClickListener.
     */
    public void setOnClickListener(OnHeaderAppBarDetailClick listener) {
        mListener = listener;
    }


}
