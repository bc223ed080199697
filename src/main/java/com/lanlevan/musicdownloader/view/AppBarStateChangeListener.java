/*
 * Turns AppBarLayout scroll offsets into three states: it reports a state only when the state
 * changes, and reports the scroll fraction on every offset.
 */
package com.lanlevan.musicdownloader.view;

import com.google.android.material.appbar.AppBarLayout;

public  abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    /**
     * Offset 0 means fully expanded, and an absolute offset of at least the total scroll range
     * means collapsed; anything between is IDLE. Because the state starts as IDLE, a first
     * callback at an intermediate offset reports no state change.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
        // The fraction is |offset| / range; for example, an offset of -150 with a range of 300
        // gives 0.5.
        onOffsetChanged(mCurrentState, Math.abs((float) offset / appBarLayout.getTotalScrollRange()));
    }

    /**
     * Called when the {@link AppBarLayout}'s state has changed.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onOffsetChanged(State state, float offsetPercent); // a percentage relative to the maximum offset (0 to 1)
}
