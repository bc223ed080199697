/*
 * Binds PlayerFragment's views and click handlers to a view tree and later undoes that binding.
 * The constructor looks up each required view by id, casts it, stores it in the fragment's fields
 * and routes five buttons to the fragment's handlers through debouncing listeners, with btnPlay
 * and btnMiniPlay both going to onClickPlay. The clickable views are kept in fields of their own
 * so unbind can detach their listeners. unbind clears the fragment's fields and the listeners, and
 * may run only once per binding.
 */
package com.lanlevan.musicdownloader.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.view.CircularSeekBar;

public class PlayerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private PlayerFragment target;

  /**
   * Each clickable view is kept only so unbind can remove the listener set on it.
   */
  private View viewBtnPlay;

  private View viewBtnSearch;

  private View viewBtnMiniPlay;

  private View viewBtnShare;

  private View viewBtnDownload;

  @UiThread
  public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay' and method 'onClickPlay'");
    target.mBtnPlay = Utils.castView(view, R.id.btnPlay, "field 'mBtnPlay'", ImageButton.class);
    viewBtnPlay = view;
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so one burst
    // of taps reaches onClickPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch' and method 'onSearch'");
    target.mBtnSearch = Utils.castView(view, R.id.btnSearch, "field 'mBtnSearch'", ImageButton.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMiniPlay, "field 'mBtnMiniPlay' and method 'onClickPlay'");
    target.mBtnMiniPlay = Utils.castView(view, R.id.btnMiniPlay, "field 'mBtnMiniPlay'", ImageButton.class);
    viewBtnMiniPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    // Views bound only as fields, with no click handler attached.
    target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'mTvSongName'", TextView.class);
    target.mTvMiniSongName = Utils.findRequiredViewAsType(source, R.id.tvMiniSongName, "field 'mTvMiniSongName'", TextView.class);
    target.mTvCurrTime = Utils.findRequiredViewAsType(source, R.id.tvCurrTime, "field 'mTvCurrTime'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", TextView.class);
    target.mTvBuyCurrTime = Utils.findRequiredViewAsType(source, R.id.tvBuyCurrTime, "field 'mTvBuyCurrTime'", TextView.class);
    target.mTvBuyTime = Utils.findRequiredViewAsType(source, R.id.tvBuyTime, "field 'mTvBuyTime'", TextView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'mProgressLoading'", ProgressBar.class);
    target.mSeekProgress = Utils.findRequiredViewAsType(source, R.id.seekProgress, "field 'mSeekProgress'", SeekBar.class);
    target.mCircularSeekbar = Utils.findRequiredViewAsType(source, R.id.songProgressCircular, "field 'mCircularSeekbar'", CircularSeekBar.class);
    target.mMiniLayout = Utils.findRequiredView(source, R.id.miniPlayer, "field 'mMiniLayout'");
    target.mTopBarLayout = Utils.findRequiredView(source, R.id.topbarPlayer, "field 'mTopBarLayout'");
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'mImgCover'", ImageView.class);
    // btnShare and btnDownload have no fields in the fragment; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'onShare'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDownload, "method 'onDownload'");
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mBtnPlay = null;
    target.mBtnSearch = null;
    target.mBtnMiniPlay = null;
    target.mTvSongName = null;
    target.mTvMiniSongName = null;
    target.mTvCurrTime = null;
    target.mTvTime = null;
    target.mTvBuyCurrTime = null;
    target.mTvBuyTime = null;
    target.mProgressLoading = null;
    target.mSeekProgress = null;
    target.mCircularSeekbar = null;
    target.mMiniLayout = null;
    target.mTopBarLayout = null;
    target.mImgCover = null;

    // Detaching the listeners removes the views' references back to the fragment through the click
    // handlers.
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnMiniPlay.setOnClickListener(null);
    viewBtnMiniPlay = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
  }
}
