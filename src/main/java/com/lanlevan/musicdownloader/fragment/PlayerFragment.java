/*
 * Streams one song at a time through ExoPlayer and mirrors its state on a mini player and a full
 * top bar, which setMiniAlpha cross-fades. A song arrives through the arguments when the view is
 * created, or through onSongSelected, which prepares a progressive media source, starts playback
 * and asks Firebase Dynamic Links for a short share link. Player callbacks switch the play icons
 * and the loading spinner, and while playing they start updateProgressBar, which reposts itself on
 * mMainHandler to keep both seek bars and all time labels current. Dragging either seek bar pauses
 * those bar updates until release, when the player seeks to the chosen millisecond.
 */
package com.lanlevan.musicdownloader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanlevan.musicdownloader.MainActivity;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppUtils;
import com.lanlevan.musicdownloader.util.DynamicLinkHandler;
import com.lanlevan.musicdownloader.util.admob.AdUtils;
import com.lanlevan.musicdownloader.view.CircularSeekBar;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class PlayerFragment extends BaseFragment implements Player.EventListener,
        SeekBar.OnSeekBarChangeListener, CircularSeekBar.OnCircularSeekBarChangeListener {
    /**
     * Pattern handed to AppUtils.formatTime for every time label; the positions and durations it
     * formats are ExoPlayer milliseconds.
     */
    private static final String PATTERN_TIME = "mm:ss";

    private SimpleExoPlayer mPlayer;
    private BandwidthMeter mBandwidthMeter;
    private ExoTrackSelection.Factory mTrackSelectionFactory;
    private TrackSelector mTrackSelector;
    private DefaultBandwidthMeter mDefaultBandwidthMeter;

    @BindView(R.id.btnPlay)
    ImageButton mBtnPlay;
    @BindView(R.id.btnSearch)
    ImageButton mBtnSearch;
    @BindView(R.id.btnMiniPlay)
    ImageButton mBtnMiniPlay;
    @BindView(R.id.tvSongName)
    TextView mTvSongName;
    @BindView(R.id.tvMiniSongName)
    TextView mTvMiniSongName;
    @BindView(R.id.tvCurrTime)
    TextView mTvCurrTime;
    @BindView(R.id.tvTime)
    TextView mTvTime;
    @BindView(R.id.tvBuyCurrTime)
    TextView mTvBuyCurrTime;
    @BindView(R.id.tvBuyTime)
    TextView mTvBuyTime;
    @BindView(R.id.progressLoading)
    ProgressBar mProgressLoading;
    @BindView(R.id.seekProgress)
    SeekBar mSeekProgress;
    @BindView(R.id.songProgressCircular)
    CircularSeekBar mCircularSeekbar;
    @BindView(R.id.miniPlayer)
    View mMiniLayout;
    @BindView(R.id.topbarPlayer)
    View mTopBarLayout;
    @BindView(R.id.imgCover)
    ImageView mImgCover;

    private DataSource.Factory mDataSourceFactory;
    private Song mSong;
    /**
     * Runs updateProgressAction; its pending posts are cleared on re-init and in onDestroy so no
     * tick runs after the player it reads is released.
     */
    private Handler mMainHandler;
    private String mDynamicLink;

    /**
     * True while the user holds either seek bar; updateProgressBar then leaves the bar positions
     * alone so the thumb is not pulled back under the finger.
     */
    private boolean isDraggingProgress;

    /**
     * Progress last written to the current-time labels, shared by both seek bars, so the labels
     * change only after a move of at least 1000 ms.
     */
    private int mLastProgress;
    private Handler mHandler;

    /**
     * Held in one field so removeCallbacks can cancel the very Runnable that postDelayed
     * scheduled.
     */
    private final Runnable updateProgressAction = this::updateProgressBar;

    /**
     * Builds the player and its data source, then plays the song from the arguments if there is
     * one. It must run after the views are bound, because it attaches listeners to the seek bars.
     * mPlayer and mDataSourceFactory must exist before onSongSelected, which uses both. When the
     * view is made again, the player and ticks of the old view are released first.
     */
    private void init() {
        // mHandler and mMainHandler are non-null here, since the earlier call that built mPlayer
        // also created them.
        if (mPlayer != null) {
            mPlayer.release();
            mHandler.removeCallbacksAndMessages(null);
            mMainHandler.removeCallbacks(updateProgressAction);
        }
        mHandler = new Handler();
        mMainHandler = new Handler();
        mBandwidthMeter = new DefaultBandwidthMeter();
        mDefaultBandwidthMeter = new DefaultBandwidthMeter();
        mTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        mTrackSelector = new DefaultTrackSelector(mTrackSelectionFactory);

        // Create the player
        mPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(mTrackSelector).build();

        mDataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(),
                getString(R.string.app_name)), mDefaultBandwidthMeter);

        mPlayer.addListener(this);

        mSeekProgress.setOnSeekBarChangeListener(this);
        mCircularSeekbar.setOnSeekBarChangeListener(this);

        // Only a Song stored by newInstance under the key "song" starts playback; setMiniAlpha(0)
        // then shows the top bar instead of the mini player, reversing the 1.f set in
        // onCreateView.
        if (getArguments() != null
                && getArguments().getSerializable("song") != null
                && getArguments().getSerializable("song") instanceof Song) {
            Song song = (Song) getArguments().getSerializable("song");
            onSongSelected(song);
            setMiniAlpha(0.f);
        }

        Glide.with(this)
                .load(R.drawable.chart_world)
                .into(mImgCover);
    }

    /**
     * Stores the song as a Serializable argument that init reads back under the same key once the
     * view exists, so the fragment starts playing it at once.
     */
    public static PlayerFragment newInstance(Song song) {
        Bundle argument = new Bundle();
        argument.putSerializable("song", song);

        PlayerFragment playerFragment = new PlayerFragment();
        playerFragment.setArguments(argument);
        return playerFragment;
    }

    private void onProcessErrorSong(@Nullable ExoPlaybackException error) {
    }

    /**
     * Removing pending callbacks first keeps at most one tick queued, even when
     * onPlayerStateChanged calls this directly while a tick is already scheduled. Ticks stop once
     * the player is idle or ended.
     */
    private void updateProgressBar() {
        mMainHandler.removeCallbacks(updateProgressAction);
        int playbackState = (mPlayer == null ? Player.STATE_IDLE : mPlayer.getPlaybackState());

        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            boolean playWhenReady = mPlayer.getPlayWhenReady();
            if (playWhenReady && playbackState == Player.STATE_READY) {
                long duration = mPlayer == null ? 0 : mPlayer.getDuration();
                long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();

                // Max is set on every tick from the current duration, in milliseconds cast to int,
                // so both bars share the player's time scale.
                mSeekProgress.setMax((int) duration);
                mCircularSeekbar.setMax((int) duration);
                mTvTime.setText(AppUtils.formatTime(PATTERN_TIME, duration));
                mTvBuyTime.setText(AppUtils.formatTime(PATTERN_TIME, duration));
                if (!isDraggingProgress) {
                    mSeekProgress.setProgress((int) position);
                    mCircularSeekbar.setProgress((int) position);
                }
                // Aims the next tick just past the next whole second of playback: at position
                // 12,350 the delay is 650 ms; at 12,900 it would be 100, which is below 200, so it
                // becomes 1100.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // Paused or buffering: poll once a second until the ready-and-playing branch
                // applies again.
                delayMs = 1000;
            }
            mMainHandler.postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * The context must be an Activity, or the cast throws. The short link arrives asynchronously,
     * and is kept only if its song is still the current one.
     */
    public void generateDynamicLink(Uri deepLink, Context context) {
        // Captured at request time so the callback can compare it by identity with mSong when the
        // result arrives.
        Song song = mSong;
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(deepLink)
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful() && song == mSong) {
                        // A failed task leaves mDynamicLink empty.
                        mDynamicLink = task.getResult().getShortLink().toString();
                    }
                });
    }

    @OnClick({R.id.btnPlay, R.id.btnMiniPlay})
    public void onClickPlay() {
        if (mSong != null) {
            // mBtnPlay's selected flag mirrors playWhenReady (set in onPlayerStateChanged), so
            // either button toggles between play and pause; before any song is selected a click
            // does nothing.
            mPlayer.setPlayWhenReady(!mBtnPlay.isSelected());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_player, container, false);
        ButterKnife.bind(this, contentView);
        // Starts with the mini player fully shown; init switches to the top bar when the arguments
        // carry a song.
        setMiniAlpha(1.f);
        init();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // release player
        mPlayer.setPlayWhenReady(false);
        // Pending progress ticks are removed after release so updateProgressBar is not left
        // queued.
        mPlayer.stop();
        mPlayer.release();

        mHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacks(updateProgressAction);
        super.onDestroy();
    }

    @OnClick(R.id.btnDownload)
    public void onDownload() {
        if (mSong != null) {
            downloadWithPermission(mSong);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Shows the play icons and hides the spinner, bringing back the mini play button that
     * buffering had hidden.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        onProcessErrorSong(error);

        mBtnPlay.setImageResource(R.drawable.btn_play);
        mBtnMiniPlay.setImageResource(R.drawable.btn_mini_play);

        mProgressLoading.setVisibility(View.GONE);
        mBtnPlay.setVisibility(View.VISIBLE);
        mBtnMiniPlay.setVisibility(View.VISIBLE);
    }

    /**
     * The selected flag on mBtnPlay is the toggle state read by onClickPlay. Starting play also
     * starts the progress ticks. Buffering swaps the mini play button for the spinner and ready
     * swaps it back; idle and ended leave visibility as it was.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        mBtnPlay.setSelected(playWhenReady);
        if (playWhenReady) {
            updateProgressBar();
            mBtnPlay.setImageResource(R.drawable.btn_pause);
            mBtnMiniPlay.setImageResource(R.drawable.btn_mini_pause);
        } else {
            mBtnPlay.setImageResource(R.drawable.btn_play);
            mBtnMiniPlay.setImageResource(R.drawable.btn_mini_play);
        }
        if (playbackState == Player.STATE_BUFFERING) {
            mProgressLoading.setVisibility(View.VISIBLE);
            mBtnMiniPlay.setVisibility(View.INVISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            mProgressLoading.setVisibility(View.GONE);
            mBtnMiniPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Throttles label updates to moves of at least one second in either direction: from 5,000,
        // progress 5,800 is skipped and 6,010 rewrites the labels.
        if (Math.abs(progress - mLastProgress) >= 1000) {
            mTvCurrTime.setText(AppUtils.formatTime(PATTERN_TIME, progress));
            mTvBuyCurrTime.setText(AppUtils.formatTime(PATTERN_TIME, progress));
            mLastProgress = progress;
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        // Same throttle as the linear bar; both bars share mLastProgress, so whichever reports a
        // one-second move first updates the labels.
        if (Math.abs(progress - mLastProgress) >= 1000) {
            mTvCurrTime.setText(AppUtils.formatTime(PATTERN_TIME, progress));
            mTvBuyCurrTime.setText(AppUtils.formatTime(PATTERN_TIME, progress));
            mLastProgress = progress;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @OnClick(R.id.btnSearch)
    public void onSearch() {
        // Search is handed on only when the fragment is attached to a MainActivity; otherwise the
        // click does nothing.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSearch();
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    @OnClick(R.id.btnShare)
    public void onShare() {
        // Shares only once the short link for the current song has arrived; until then, or when
        // the request failed, a song shows a toast instead, and with no song nothing happens.
        if (!TextUtils.isEmpty(mDynamicLink)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.format_share_song_text), mDynamicLink));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "Share to"));
        } else if (mSong != null) {

            AppUtils.toast(getActivity(), R.string.msg_update_google_service);
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * May be called repeatedly; each call replaces the player's media with the new song and starts
     * it at once. mPlayer and mDataSourceFactory must already have been built by init.
     */
    public void onSongSelected(Song song) {
        mSong = song;
        // The link of the previous song is not shared for this one.
        mDynamicLink = null;

        mTvSongName.setText(song.getTitle());
        mTvMiniSongName.setText(song.getTitle());

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                mDataSourceFactory).createMediaSource(MediaItem.fromUri(song.getUri()));

        mPlayer.prepare(mediaSource);
        mPlayer.setPlayWhenReady(true);
        // All four time labels show their start text until updateProgressBar fills them once the
        // player is ready and playing.
        mTvCurrTime.setText(R.string.play_time_start);
        mTvTime.setText(R.string.play_time_start);
        mTvBuyCurrTime.setText(R.string.play_time_start);
        mTvBuyTime.setText(R.string.play_time_start);

        // Requested after mSong is set, so the identity check in the callback matches this song.
        generateDynamicLink(DynamicLinkHandler.buildDeepLink(mSong.getId(), mSong.getTitle(),
                mSong.getLowQualityUrl()), getContext());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDraggingProgress = true;
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        isDraggingProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the released position only while playWhenReady is set; when paused the bar
        // snaps back to 0 and the player keeps its position.
        isDraggingProgress = false;
        if (mPlayer.getPlayWhenReady()) {
            int currentPosition = seekBar.getProgress();
            mPlayer.seekTo(currentPosition);
        } else {
            seekBar.setProgress(0);
        }
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        // Same release rule as the linear bar, applied to the circular one.
        isDraggingProgress = false;
        if (mPlayer.getPlayWhenReady()) {
            int currentPosition = seekBar.getProgress();
            mPlayer.seekTo(currentPosition);
        } else {
            seekBar.setProgress(0);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdUtils.showBannerInsideFragment(this);
    }

    /**
     * Alpha 1 shows the mini player and hides the top bar, 0 does the reverse, and values in
     * between cross-fade them. Search is clickable for every alpha except exactly 1.f, when the
     * top bar is fully transparent.
     */
    public void setMiniAlpha(float alpha) {
        mMiniLayout.setAlpha(alpha);
        mTopBarLayout.setAlpha(1.f - alpha);
        mBtnSearch.setClickable(alpha != 1.f);
    }
}
