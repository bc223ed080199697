/*
 * Binds SongsFragment's list, swipe-refresh layout and header from its inflated layout when
 * ButterKnife.bind runs the constructor. unbind nulls those three fields and throws if it is
 * called a second time.
 */
package com.lanlevan.musicdownloader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.view.HeaderAppBarDetailLayout;

public class SongsFragment_ViewBinding implements Unbinder {
  private SongsFragment target;

  @UiThread
  public SongsFragment_ViewBinding(SongsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mHeaderAppBarDetail = Utils.findRequiredViewAsType(source, R.id.headerAppBar, "field 'mHeaderAppBarDetail'", HeaderAppBarDetailLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mHeaderAppBarDetail = null;
  }
}
