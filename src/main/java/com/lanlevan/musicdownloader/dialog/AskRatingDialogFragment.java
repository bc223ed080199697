/*
 * Shows a title-less dialog that asks the user to rate the app with a star bar. The OK button is
 * made visible once the rating changes; pressing it passes the current star value to the
 * OnActionCallback and closes the dialog. Whether the dialog can be cancelled comes from the flag
 * given to newInstance. That flag is stored in the arguments Bundle, so it survives recreation of
 * the fragment; the callback is a plain field, so it does not.
 */
package com.lanlevan.musicdownloader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlevan.musicdownloader.R;

public class AskRatingDialogFragment extends BaseDialog implements RatingBar.OnRatingBarChangeListener {

    private OnActionCallback mCallback;
    private static final String ARG_CANCELABLE = "arg_cancelable";

    /**
     * If the arguments or the key are missing, the result is false, so the dialog is not
     * cancelable.
     */
    private boolean getCancelable() {
        return getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE, false);
    }

    public static AskRatingDialogFragment newInstance(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        AskRatingDialogFragment fragment = new AskRatingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.btnOk)
    TextView mBtnOk;

    @OnClick(R.id.btnOk)
    void clickedOk() {
        // With no callback, either never set or lost on recreation, the rating is dropped but the
        // dialog still closes.
        if (mCallback != null) {
            mCallback.onAgree(mRatingBar.getRating());
        }
        dismiss();
    }

    public AskRatingDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_ask_rating, container, false);
        ButterKnife.bind(this, view);
        // getDialog() already exists when onCreateView runs, and setDialogBackground depends on
        // that.
        setDialogBackground();

        String appName = getString(R.string.app_name);
        mTvTitle.setText(getString(R.string.title_dialog_ask_rating, appName));

        mRatingBar.setOnRatingBarChangeListener(this);
        setCancelable(getCancelable());

        return view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so any change, including one made from code, reveals the OK button.
        if (!mBtnOk.isShown()) {
            mBtnOk.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(OnActionCallback callback) {
        mCallback = callback;
    }

    public interface OnActionCallback {
        void onAgree(float rating);
    }
}
