/*
 * Lets the user choose between the dark and normal themes with two radio buttons. onViewCreated
 * checks the button that matches the stored prefDarkTheme preference and copies that value into
 * isDarkTheme. Each radio click then updates isDarkTheme from the dark button. OK passes the
 * choice to the OnActionCallback and closes; Cancel closes without reporting anything. This class
 * never writes the preference itself; the callback receives the value.
 */
package com.lanlevan.musicdownloader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.util.AppPrefs;

public class ThemeDialogFragment extends BaseDialog {

    private OnActionCallback mCallback;
    /**
     * Holds the pending choice: it starts from the stored preference, changes on radio clicks and
     * is reported only on OK.
     */
    private boolean isDarkTheme;


    /**
     * The arguments Bundle is empty, and nothing is read back from it.
     */
    public static ThemeDialogFragment newInstance() {
        Bundle args = new Bundle();
        ThemeDialogFragment fragment = new ThemeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.radioDark)
    RadioButton mRadioDark;
    @BindView(R.id.radioNormal)
    RadioButton mRadioNormal;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @OnClick(R.id.tvCancel)
    void clickedCancel() {
        dismiss();
    }

    @OnClick(R.id.tvOk)
    void clickedOk() {
        if (mCallback != null) {
            // Reports the pending choice even when it is unchanged; for example, if dark is stored
            // and OK is pressed, the callback gets onAgree(true).
            mCallback.onAgree(isDarkTheme);
        }
        dismiss();
    }

    public ThemeDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_change_theme, container, false);
        ButterKnife.bind(this, view);
        setDialogBackground();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife.bind in onCreateView, so the radio button fields are already set.
        boolean isDarkThemeApp = AppPrefs.getInstance().get("prefDarkTheme", Boolean.class);
        RadioButton radioBtn = isDarkThemeApp ? mRadioDark : mRadioNormal;

        radioBtn.setChecked(true);
        isDarkTheme = isDarkThemeApp;
    }

    @OnClick({R.id.radioDark, R.id.radioNormal})
    public void radioSelected() {
        // Reads the dark button's state rather than which view was clicked, so one handler serves
        // both buttons.
        isDarkTheme = mRadioDark.isChecked();
    }

    public void setCallback(OnActionCallback callback) {
        mCallback = callback;
    }

    public interface OnActionCallback {
        void onAgree(boolean isDarkTheme);
    }
}
