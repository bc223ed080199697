/*
 * Checks switching to the dark theme from the drawer: the theme dialog is opened, Dark chosen and
 * confirmed, the choice is stored in preferences and the activity is made again with a dark theme.
 * The dialog's background color, read from one pixel, tells which theme each dialog was built
 * under.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;

public class ThemeTest extends AppTestCase {

    private static boolean isLightTheme(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A boolean theme attribute resolves to a nonzero data value when it is true.
        return value.data != 0;
    }

    private static int dialogBackgroundColor(DialogFragment dialog) {
        // The decor background must be a BitmapDrawable; its top-left pixel gives the dialog's
        // color as ARGB, opaque white under the light theme.
        BitmapDrawable background = (BitmapDrawable) dialog.getDialog().getWindow().getDecorView().getBackground();
        return background.getBitmap().getPixel(0, 0);
    }

    @Test
    public void drawerThemeEntryStoresDarkAndRecreatesDark() throws Exception {
        launchHome();
        assertTrue(isLightTheme(activity));
        clickNavigation(activity.findViewById(R.id.toolbar));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer slides on each frame that is drawn; the test draws them.
        waitUntil("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        activity.findViewById(R.id.tvTheme).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) fragmentByTag("ThemeDialogFragment");
        assertEquals(0xFFFFFFFF, dialogBackgroundColor(dialog));
        dialog.getView().findViewById(R.id.radioDark).performClick();
        idle();
        MainActivity lightActivity = activity;
        dialog.getView().findViewById(R.id.tvOk).performClick();
        idle();

        assertTrue(prefs().get("prefDarkTheme", Boolean.class));
        // Recreation makes a new activity instance, so the field is refreshed from the controller
        // before the dark theme is checked.
        activity = controller.get();
        assertNotSame(lightActivity, activity);
        assertTrue(!isLightTheme(activity));
        clickNavigation((Toolbar) activity.findViewById(R.id.toolbar));
        activity.findViewById(R.id.tvTheme).performClick();
        idle();
        // The dialog built under the dark theme must get a different background color from the
        // light one.
        assertEquals(0xFF78909C, dialogBackgroundColor((DialogFragment) fragmentByTag("ThemeDialogFragment")));
    }
}
