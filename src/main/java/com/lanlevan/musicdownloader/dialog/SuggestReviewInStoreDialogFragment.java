/*
 * Follow-up to a star rating. It displays the rating passed to newInstance and, depending on that
 * rating, shows either a free-text review box or a description. On OK, a rating above four stars
 * opens the store through AppUtils.openStore, while four or fewer only shows a thank-you toast.
 * Cancel just closes the dialog. The rating lives in the arguments Bundle and is read from there
 * on each use.
 */
package com.lanlevan.musicdownloader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.util.AppUtils;

public class SuggestReviewInStoreDialogFragment extends BaseDialog {

    private static final String ARG_RATING = "arg_rating";

    /**
     * With no arguments the result is 0, which counts as a low rating and shows the review box.
     */
    private float getRating() {
        if (getArguments() != null) {
            return getArguments().getFloat(ARG_RATING, 0);
        }
        return 0;
    }

    public static SuggestReviewInStoreDialogFragment newInstance(float rating) {
        Bundle args = new Bundle();
        args.putFloat(ARG_RATING, rating);
        SuggestReviewInStoreDialogFragment fragment = new SuggestReviewInStoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.edtReview)
    EditText mEdtReview;
    @BindView(R.id.tvDescription)
    TextView mTvDescription;

    @OnClick(R.id.tvCancel)
    void clickedCancel() {
        dismiss();
    }

    @OnClick(R.id.tvOk)
    void clickedOk() {
        // Example: 4.5 is above 4.0, so it opens the store; 4.0 only shows the toast. dismiss runs
        // in both cases.
        if (getRating() > 4.0f) {
            // above 4 stars, open the store to confirm
            AppUtils.openStore(getContext());
        } else {
            // 4 stars or less, just say thanks for the feedback.
            AppUtils.toast(getContext(), R.string.msg_thanks_for_review);
        }

        dismiss();
    }

    public SuggestReviewInStoreDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_suggest_review_in_store, container, false);
        ButterKnife.bind(this, view);
        setDialogBackground();

        // The bar only displays the rating given to newInstance; its value is not read back on OK.
        mRatingBar.setRating(getRating());
        // Exactly 4 stars shows the review field, which matches clickedOk, where 4 is not above
        // the threshold.
        if (getRating() <= 4f) {
            mEdtReview.setVisibility(View.VISIBLE);
            mTvDescription.setVisibility(View.GONE);
        } else {
            mEdtReview.setVisibility(View.GONE);
            mTvDescription.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
