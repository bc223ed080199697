/*
 * Butter Knife binding for SuggestReviewInStoreDialogFragment. It finds the rating bar, the review
 * field and the description and stores them in the fragment's fields, then wires Cancel and OK to
 * clickedCancel and clickedOk. The fragment has no fields for Cancel and OK, so those views are
 * kept only in this class, which lets unbind detach their listeners.
 */
package com.lanlevan.musicdownloader.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class SuggestReviewInStoreDialogFragment_ViewBinding implements Unbinder {
  private SuggestReviewInStoreDialogFragment target;

  private View viewTvCancel;

  private View viewTvOk;

  @UiThread
  public SuggestReviewInStoreDialogFragment_ViewBinding(
      final SuggestReviewInStoreDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mEdtReview = Utils.findRequiredViewAsType(source, R.id.edtReview, "field 'mEdtReview'", EditText.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'mTvDescription'", TextView.class);
    // If the layout lacks tvCancel, the thrown exception names clickedCancel through this
    // description.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'clickedCancel'");
    viewTvCancel = view;
    // Debounced: repeated taps are ignored until the main thread runs the reset, so one double tap
    // cannot call dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOk, "method 'clickedOk'");
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestReviewInStoreDialogFragment target = this.target;
    // target is cleared right after this check, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatingBar = null;
    target.mEdtReview = null;
    target.mTvDescription = null;

    // Removing the listeners releases the anonymous classes that hold the fragment.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
