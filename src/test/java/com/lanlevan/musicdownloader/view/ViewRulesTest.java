/*
 * Checks three custom views on their own under Robolectric: which AppBarStateChangeListener events
 * come from a run of offsets, that a header given an image URI puts a drawable in its cover, and
 * which progress values CircularSeekBar reports for touches around its centre and for a
 * setProgress past its maximum.
 */
package com.lanlevan.musicdownloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.lanlevan.musicdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    /**
     * Wraps the application in AppTheme so the Material and custom views find the theme attributes
     * they read.
     */
    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void appBarStateChangesOnlyOnTransitions() {
        AppBarLayout appBar = new AppBarLayout(mContext);
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(200, 300);
        // The scroll flag makes the 300-pixel child count toward the scroll range checked below.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(new View(mContext), params);
        appBar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, appBar.getTotalScrollRange());
        List<String> events = new ArrayList<>();
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                events.add(state.name());
            }

            @Override
            public void onOffsetChanged(State state, float offsetPercent) {
                events.add(state + " " + offsetPercent);
            }
        };

        // Offsets 0, 0, -150, -300, -300 over a range of 300: the first 0 gives EXPANDED, the
        // repeat gives only its offset 0.0, -150 gives IDLE at 150/300 = 0.5, the first -300 gives
        // COLLAPSED at 1.0 and the repeat only its offset; so onStateChanged fires when the state
        // changes and the offset callback on every call.
        for (int offset : new int[]{0, 0, -150, -300, -300}) {
            listener.onOffsetChanged(appBar, offset);
        }

        assertEquals(Arrays.asList("EXPANDED", "EXPANDED 0.0", "EXPANDED 0.0", "IDLE", "IDLE 0.5",
                "COLLAPSED", "COLLAPSED 1.0", "COLLAPSED 1.0"), events);
    }

    @Test
    public void headerFromAnImageUriLoadsThatImage() {
        HeaderAppBarDetailLayout header = new HeaderAppBarDetailLayout(mContext);

        header.displayHeader(new HeaderAppBarDetailLayout.HeaderAppBarInfo(Uri.parse("file:///covers/pop.png"), "Pop", 0));

        // The cover shows Glide's placeholder while the image loads.
        assertNotNull(((ImageView) header.findViewById(R.id.imgCover)).getDrawable());
    }

    @Test
    public void circularSeekBarTouchSetsProgressFromTheAngle() {
        CircularSeekBar bar = new CircularSeekBar(mContext);
        bar.layout(0, 0, 200, 200);
        bar.setMax(100);
        List<String> events = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                events.add(progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                events.add("stop");
            }
        });

        // On the 200 by 200 bar the centre is (100, 100) and angles run clockwise from the top:
        // the down at the right edge gives 25, the move to the bottom 50 and the up at the left
        // 75, each from the user, between start and stop.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 100, 0));
        bar.setProgress(500);

        assertEquals(Arrays.asList("start", "25 true", "50 true", "75 true", "stop", "100 false"), events);
    }
}
