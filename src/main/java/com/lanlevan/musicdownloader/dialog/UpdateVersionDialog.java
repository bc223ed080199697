/*
 * Asks the user to update by installing another app package. Update opens that package's store
 * page, records display_update_app as true in AppPrefs and closes the dialog; Later only closes
 * it. The store page is tried first through the market: scheme, then through the Play Store web
 * page if no app handles that scheme. Each creation of the dialog adds one to a stored display
 * count.
 */
package com.lanlevan.musicdownloader.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.util.AppPrefs;

public class UpdateVersionDialog extends BaseDialog {
    private static final String NEW_APP_PACKAGE = "com.xmusic.lanlevan";

    public static UpdateVersionDialog newInstance() {
        return new UpdateVersionDialog();
    }

    private void openStore(Context context) {
        // A null context, as after the fragment is detached, skips the store launch.
        if (context == null) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NEW_APP_PACKAGE)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NEW_APP_PACKAGE)));
        }
    }


    @OnClick(R.id.tvLater)
    void clickedCancel() {
        dismiss();
    }

    @OnClick(R.id.tvUpdate)
    void clickedOk() {
        openStore(getContext());
        // Only Update sets this flag; Later leaves it unchanged.
        AppPrefs.getInstance().put("display_update_app", true);
        dismiss();
    }

    public UpdateVersionDialog() {
    }

    public static final int MAX_TOTAL_DISPLAY = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        // The count is taken in onCreate, which runs again whenever the fragment is recreated, so
        // a rotation counts as another display: a stored 2 becomes 3.
        int displayedTotal = AppPrefs.getInstance().get("display_update_app_total", Integer.class);
        AppPrefs.getInstance().put("display_update_app_total", displayedTotal + 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_app, container);
        ButterKnife.bind(this, view);
        setDialogBackground();
        return view;
    }
}
