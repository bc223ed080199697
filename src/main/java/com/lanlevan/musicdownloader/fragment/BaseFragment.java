/*
 * Base for the app's fragments, gating song downloads on the storage permissions through
 * EasyPermissions. After starting a download it either offers a rating dialog once or shows an
 * interstitial ad. downloadWithPermission starts at once when both permissions are held. Otherwise
 * it stores the song in the fragment arguments and requests them, and the granted or denied
 * callback reads the song back. onRequestPermissionsResult must forward the system result for
 * either callback to fire.
 */
package com.lanlevan.musicdownloader.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlevan.musicdownloader.App;
import com.lanlevan.musicdownloader.MainActivity;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.dialog.AskRatingDialogFragment;
import com.lanlevan.musicdownloader.dialog.SuggestReviewInStoreDialogFragment;
import com.lanlevan.musicdownloader.download.DownloadManager;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppPrefs;
import com.lanlevan.musicdownloader.util.admob.AdUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final int RC_WRITE_EXTERNAL_STORAGE = 100;
    private static final String ARG_REQUESTING_PERMISSION = "arg_requesting_permission";

    /**
     * Set once the permissions have been asked for again, so that a further denial ends the asking.
     */
    private boolean mHasAskedAgain;

    /**
     * Asks again for the storage permissions for the pending song, once
     */
    private void alertWriteExternalStorageDenied() {
        if (mHasAskedAgain) {
            return;
        }
        mHasAskedAgain = true;
        // May be null if no song was saved; startDownloadWhenPermissionGrant ignores a null song.
        Song requestingPermissionSong = getRequestingPermissionSong();
        downloadWithPermission(requestingPermissionSong);
    }

    /**
     * Select song
     *
     * @param song Method will be executed if user touched item in list view
     */
    protected void selectSong(Song song) {
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        ((MainActivity) getActivity()).onSongSelected(song);
    }

    protected void downloadWithPermission(Song song) {
        // Both write and read permissions must be held; holding only one still triggers the
        // request.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getAppContext(), perms)) {
            startDownloadWhenPermissionGrant(song);
        } else {
            // Kept in the arguments Bundle, which survives fragment recreation, so the permission
            // callback can still find the pending song.
            saveRequestingPermissionSong(song);
            EasyPermissions.requestPermissions(this,
                    getString(R.string.write_external_storage_rational),
                    RC_WRITE_EXTERNAL_STORAGE,
                    perms);
        }
    }

    @Nullable
    private Song getRequestingPermissionSong() {
        Song song = null;
        Bundle bundle = getArguments();
        // Returns null when the fragment has no arguments or no song was saved.
        if (bundle != null && bundle.getSerializable(ARG_REQUESTING_PERMISSION) != null) {
            song = (Song) bundle.getSerializable(ARG_REQUESTING_PERMISSION);
        }
        return song;
    }

    private void saveRequestingPermissionSong(Song song) {
        Bundle bundle;
        // Reuses any existing arguments so that their other entries stay in place.
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        bundle.putSerializable(ARG_REQUESTING_PERMISSION, song);
        setArguments(bundle);
    }

    private void startDownloadWhenPermissionGrant(@Nullable Song song) {
        if (song == null) {
            return;
        }
        DownloadManager.getInstance().download(song);

        // The dialog is due only if it was never shown and an earlier download succeeded; the
        // download just started finishes later, so it doesn't count yet.
        boolean isNeedToDisplayRatingDialog = !AppPrefs.getInstance().get("display_rating_dialog", Boolean.class)
                && AppPrefs.getInstance().get("ref_download_success", Boolean.class);
        if (isNeedToDisplayRatingDialog && getMainActivity() != null && !getMainActivity().isFinishing()) {
            AskRatingDialogFragment dialog = AskRatingDialogFragment.newInstance(false);
            // Checks the activity again, because the rating arrives later, when the activity may
            // be gone or finishing.
            dialog.setCallback(rating -> {
                if (getMainActivity() == null || getMainActivity().isFinishing()) {
                    return;
                }
                SuggestReviewInStoreDialogFragment reviewDialog = SuggestReviewInStoreDialogFragment.newInstance(rating);
                reviewDialog.show(getMainActivity().getSupportFragmentManager(), "SuggestReviewInStoreDialogFragment");
            });
            dialog.show(getMainActivity().getSupportFragmentManager(), "AskRatingDialogFragment");
            // Recorded as shown right away, so later downloads take the ad branch.
            AppPrefs.getInstance().put("display_rating_dialog", true);
        } else {
            // Reached when the rating dialog isn't due, or when the activity is missing or
            // finishing.
            AdUtils.showActionDownloadInterstitialAd();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (RC_WRITE_EXTERNAL_STORAGE == requestCode) {
            alertWriteExternalStorageDenied();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (RC_WRITE_EXTERNAL_STORAGE == requestCode) {
            startDownloadWhenPermissionGrant(getRequestingPermissionSong());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @NonNull
    protected Context getAppContext() {
        // Falls back to the application's base context when the fragment is detached, so callers
        // always get a context.
        return getContext() != null ? getContext() : App.getInstance().getBaseContext();
    }

    @Nullable
    protected MainActivity getMainActivity() {
        // Null when the fragment is detached or hosted by a different activity.
        return getActivity() != null && getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

}
