/*
 * Finds the required list (R.id.recyclerView) and toolbar in the fragment's view and assigns them
 * to DownloadFragment's fields; findRequiredViewAsType throws if a view is absent or of another
 * type.
 */
package com.lanlevan.musicdownloader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

/**
 * Binds the list and the toolbar to DownloadFragment. unbind sets them back to null.
 */
public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    // Clearing target first marks the binding spent, so a second unbind throws
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
