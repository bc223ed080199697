/*
 * Base class for the app's dialogs. It supplies setDialogBackground, which picks the dark or light
 * dialog background from the stored prefDarkTheme preference. Subclasses call it from
 * onCreateView, after getDialog() exists.
 */
package com.lanlevan.musicdownloader.dialog;

import androidx.fragment.app.DialogFragment;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.util.AppPrefs;

public class BaseDialog extends DialogFragment {
    protected void setDialogBackground() {
        if (getDialog().getWindow() != null) {
            int background = AppPrefs.getInstance().get("prefDarkTheme", Boolean.class) ? R.drawable.bg_dark_dialog : R.drawable.bg_light_dialog;
            getDialog().getWindow().setBackgroundDrawableResource(background);
        }
    }

}
