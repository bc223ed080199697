/*
 * Holds a static toolbar layout helper.
 */
package com.lanlevan.musicdownloader.util;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Moves the toolbar down by the status bar's height.
     */
    public static void setToolbarBelowStatusBar(Toolbar toolbar) {
        Resources resources = toolbar.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height dimen or the params carry no margins, the
        // toolbar is left as is; calling this twice adds the height twice.
        if (resId > 0 && toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin += resources.getDimensionPixelSize(resId);
        }
    }
}
