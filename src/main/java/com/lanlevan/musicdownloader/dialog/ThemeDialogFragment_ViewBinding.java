/*
 * Butter Knife binding for ThemeDialogFragment. It assigns the title and both radio buttons to the
 * fragment's fields and installs debounced click listeners: both radio buttons call radioSelected,
 * OK calls clickedOk and Cancel calls clickedCancel. Each clickable view is also kept here so that
 * unbind can remove its listener. unbind then clears the fragment's fields and refuses a second
 * call.
 */
package com.lanlevan.musicdownloader.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class ThemeDialogFragment_ViewBinding implements Unbinder {
  private ThemeDialogFragment target;

  /**
   * These view fields exist only so unbind can detach listeners; the fragment's own fields are
   * cleared separately.
   */
  private View viewRadioDark;

  private View viewRadioNormal;

  private View viewTvOk;

  private View viewTvCancel;

  @UiThread
  public ThemeDialogFragment_ViewBinding(final ThemeDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // The combined description names both the field and the handler in the exception if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.radioNormal, "field 'mRadioNormal' and method 'radioSelected'");
    target.mRadioNormal = Utils.castView(view, R.id.radioNormal, "field 'mRadioNormal'", RadioButton.class);
    viewRadioNormal = view;
    // A RadioButton toggles its checked state before performClick calls this listener, so
    // radioSelected sees the new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.radioSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioDark, "field 'mRadioDark' and method 'radioSelected'");
    target.mRadioDark = Utils.castView(view, R.id.radioDark, "field 'mRadioDark'", RadioButton.class);
    viewRadioDark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Uses the same handler as radioNormal.
      @Override
      public void doClick(View p0) {
        target.radioSelected();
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
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'clickedCancel'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeDialogFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRadioNormal = null;
    target.mRadioDark = null;

    // Removing the listeners drops the anonymous classes that capture target.
    viewRadioNormal.setOnClickListener(null);
    viewRadioNormal = null;
    viewRadioDark.setOnClickListener(null);
    viewRadioDark = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
