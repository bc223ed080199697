/*
 * Binds SearchFragment's views from its inflated layout. The constructor, run by ButterKnife.bind,
 * fills the search and list fields and sends btnBack clicks to clickedBack through a debouncing
 * listener. unbind clears the fields and the listener, and it can run only once.
 */
package com.lanlevan.musicdownloader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View btnBackView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // Only the back view is kept, so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickedBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // After the first unbind, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mRecyclerView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
