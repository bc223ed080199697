/*
 * Binds the dialog's two tap targets, tvLater and tvUpdate, to the target's clickedCancel and
 * clickedOk through debouncing click listeners. It keeps both views so that unbind can detach
 * their listeners and drop every reference.
 */
package com.lanlevan.musicdownloader.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;

public class UpdateVersionDialog_ViewBinding implements Unbinder {
    private UpdateVersionDialog target;

    private View viewTvLater;

    private View viewTvUpdate;

    @UiThread
    public UpdateVersionDialog_ViewBinding(UpdateVersionDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no tvLater view, and the message names the
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.tvLater, "method 'clickedCancel'");
        viewTvLater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickedCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUpdate, "method 'clickedOk'");
        viewTvUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickedOk();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind may run only once, because the null target marks the bindings as cleared and a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewTvLater.setOnClickListener(null);
        viewTvLater = null;
        viewTvUpdate.setOnClickListener(null);
        viewTvUpdate = null;
    }
}
