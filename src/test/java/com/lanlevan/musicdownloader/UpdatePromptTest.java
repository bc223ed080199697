/*
 * Starts the app again and again with the remote update flag set and looks for the update dialog
 * by its tag: Later closes it and it comes back until MAX_TOTAL_DISPLAY shows, Update opens the
 * new app's store page and ends the prompts, and an unset flag gives the main fragment.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanlevan.musicdownloader.dialog.UpdateVersionDialog;

import org.junit.Test;

public class UpdatePromptTest extends AppTestCase {

    /**
     * Starts the app while the remote flag asks for the prompt; says whether it showed.
     */
    private boolean startShowsPrompt() {
        prefs().put("remote_update_new_app", true);
        launch();
        // Runs the work the start posted to the main looper; the dialog is looked up only after
        // that.
        idle();
        return fragmentByTag("UpdateVersionDialog") != null;
    }

    @Test
    public void promptShowsAtMostMaxTotalDisplayTimes() {
        for (int i = 0; i < UpdateVersionDialog.MAX_TOTAL_DISPLAY; i++) {
            assertTrue(startShowsPrompt());
            fragmentByTag("UpdateVersionDialog").getView().findViewById(R.id.tvLater).performClick();
            idle();
            assertNull("Later closes it", fragmentByTag("UpdateVersionDialog"));
        }
        // The shows counted in the loop above outlast each launch, so this start is past the limit
        // and must not prompt.
        assertTrue(!startShowsPrompt());
    }

    @Test
    public void updateOpensTheNewAppsStorePageAndEndsThePrompt() {
        assertTrue(startShowsPrompt());
        fragmentByTag("UpdateVersionDialog").getView().findViewById(R.id.tvUpdate).performClick();

        assertEquals("market://details?id=com.xmusic.lanlevan", shadowOf(activity).getNextStartedActivity().getDataString());
        idle();
        assertTrue(!startShowsPrompt());
    }

    @Test
    public void noPromptWhileTheRemoteFlagIsOff() {
        launch();
        idle();
        assertNull(fragmentByTag("UpdateVersionDialog"));
        assertNotNull(fragmentByTag("MainFragment"));
    }
}
