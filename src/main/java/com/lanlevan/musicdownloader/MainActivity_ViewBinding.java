/*
 * Finds the drawer and the theme entry in the inflated view, assigns the drawer to MainActivity's
 * field and sends theme clicks to clickedTheme; unbind undoes both and may run only once.
 */
package com.lanlevan.musicdownloader;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the drawer and the drawer's theme entry to MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTvTheme;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.tvTheme, "method 'clickedTheme'");
    viewTvTheme = view;
    // The debouncing listener drops further clicks until it re-enables them on the main thread, so
    // a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTheme();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;

    viewTvTheme.setOnClickListener(null);
    viewTvTheme = null;
  }
}
