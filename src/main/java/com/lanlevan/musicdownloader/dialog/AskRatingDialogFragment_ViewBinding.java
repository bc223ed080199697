/*
 * Butter Knife binding for AskRatingDialogFragment. The constructor looks up the title, rating bar
 * and OK views in the inflated layout, assigns them to the fragment's fields and routes OK clicks
 * to clickedOk. unbind clears those fields and the listener, and it can run only once.
 */
package com.lanlevan.musicdownloader.dialog;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class AskRatingDialogFragment_ViewBinding implements Unbinder {
  private AskRatingDialogFragment target;

  private View viewBtnOk;

  @UiThread
  public AskRatingDialogFragment_ViewBinding(final AskRatingDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // This is a required lookup: a missing or wrongly typed view throws IllegalStateException with
    // this description in its message.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'mBtnOk' and method 'clickedOk'");
    target.mBtnOk = Utils.castView(view, R.id.btnOk, "field 'mBtnOk'", TextView.class);
    viewBtnOk = view;
    // Debounced: after one click, further clicks are ignored until the main thread runs the reset,
    // so a double tap calls clickedOk only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedOk();
      }
    });
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskRatingDialogFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mBtnOk = null;
    target.mRatingBar = null;

    // Removing the listener releases the anonymous class that captures the fragment.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
