/*
 * Binds and releases the six view fields of HeaderAppBarDetailLayout by resource ID. The
 * constructor looks each view up in a source view and assigns it to the target's field, and unbind
 * nulls those fields and drops the target.
 */
package com.lanlevan.musicdownloader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class HeaderAppBarDetailLayout_ViewBinding implements Unbinder {
    private HeaderAppBarDetailLayout target;

    @UiThread
    public HeaderAppBarDetailLayout_ViewBinding(HeaderAppBarDetailLayout target) {
        // The layout itself serves as the view to search, since it inflated its children into
        // itself.
        this(target, target);
    }

    @UiThread
    public HeaderAppBarDetailLayout_ViewBinding(HeaderAppBarDetailLayout target, View source) {
        this.target = target;

        // Each lookup throws if the ID is missing or the view has another type, naming the field
        // in the message.
        target.mImgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'mImgCover'", ImageView.class);
        target.mImgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'mImgThumb'", ImageView.class);
        target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'mImgIcon'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderAppBarDetailLayout target = this.target;
        // A second unbind call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgCover = null;
        target.mImgThumb = null;
        target.mImgIcon = null;
        target.mTvName = null;
        target.mToolbar = null;
        target.mTvTitle = null;
    }
}
