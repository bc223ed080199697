/*
 * Checks the rating prompt that follows downloads. The ask dialog shows on the download after a
 * successful one and not again once answered; five stars leads to a review dialog without a text
 * box whose OK opens the store page, while four or fewer shows the text box and a thanks toast.
 * rate() drives both dialogs, finding them by fragment tag.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.model.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends AppTestCase {

    /**
     * Rates in the ask dialog, confirms, and returns the review dialog's view.
     */
    private View rate(float stars) {
        Fragment ask = fragmentByTag("AskRatingDialogFragment");
        View okButton = ask.getView().findViewById(R.id.btnOk);
        // The OK button stays hidden until a rating is set, so checking it before and after
        // setRating proves that link.
        assertEquals(View.GONE, okButton.getVisibility());
        ((RatingBar) ask.getView().findViewById(R.id.ratingBar)).setRating(stars);
        assertEquals(View.VISIBLE, okButton.getVisibility());
        okButton.performClick();
        idle();
        return fragmentByTag("SuggestReviewInStoreDialogFragment").getView();
    }

    @Test
    public void theDownloadAfterASuccessAsksOnceAndHighRatingOpensTheStore() throws Exception {
        grantStorage();
        RecyclerView songs = openHomeRow(1);
        Song first = DownloadTest.clickDownload(songs, 0);
        // No download has succeeded yet, so the first tap must not ask.
        assertNull(fragmentByTag("AskRatingDialogFragment"));
        waitUntil("the first download", () -> DownloadTest.notified(first, R.string.msg_download_success));

        // This tap follows a success, so the ask dialog must now be showing for rate() to find.
        DownloadTest.clickDownload(songs, 1);
        View review = rate(5);
        assertEquals(View.GONE, review.findViewById(R.id.edtReview).getVisibility());
        review.findViewById(R.id.tvOk).performClick();
        assertEquals("market://details?id=com.lanlevan.musicdownloader",
                shadowOf(activity).getNextStartedActivity().getDataString());

        idle();
        DownloadTest.clickDownload(songs, 2);
        // Once the prompt has been answered, a later download does not ask again.
        assertNull(fragmentByTag("AskRatingDialogFragment"));
    }

    @Test
    public void fourStarsOrLessShowsTheReviewBoxAndThanks() throws Exception {
        grantStorage();
        // Setting the preference that records a past success makes the very first tap ask.
        prefs().put("ref_download_success", true);
        DownloadTest.clickDownload(openHomeRow(1), 0);

        View review = rate(4);
        assertEquals(View.VISIBLE, review.findViewById(R.id.edtReview).getVisibility());
        review.findViewById(R.id.tvOk).performClick();
        assertEquals(string(R.string.msg_thanks_for_review), ShadowToast.getTextOfLatestToast());
    }
}
