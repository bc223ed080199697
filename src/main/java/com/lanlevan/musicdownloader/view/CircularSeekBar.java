/*
 * Draws a grey track ring and a coloured progress arc inside the largest square at the view's
 * top-left, and maps touches in that square to progress. Progress stays between 0 and max. Both
 * the public setter and touches go through one private setter, which skips unchanged values and
 * tells the listener whether the user caused the change. A touch gesture wraps its updates between
 * onStartTrackingTouch and onStopTrackingTouch.
 */
package com.lanlevan.musicdownloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring. Progress runs clockwise from the top; a touch sets the progress from
 * its angle around the centre.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {

        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final float STROKE_WIDTH_DP = 4f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private OnCircularSeekBarChangeListener mListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is given in dp and converted to pixels; for example, density 2 gives an 8 px
        // stroke.
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        // A negative max becomes 0; progress is clamped down here without calling the listener.
        mMax = Math.max(max, 0);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        int value = Math.max(0, Math.min(progress, mMax));
        // Repeated touches at the same angle return here without redrawing or notifying.
        if (value == mProgress) {
            return;
        }
        mProgress = value;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, value, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is drawn centred on the oval's edge, so insetting by half its width keeps it
        // inside the view.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mArcRect.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(mArcRect, mTrackPaint);
        // With max 0 only the track is drawn, which also avoids dividing by zero; otherwise the
        // sweep is 360 * progress / max, for example 25 of 100 gives 90 degrees clockwise from
        // -90, the top.
        if (mMax > 0) {
            canvas.drawArc(mArcRect, -90, 360f * mProgress / mMax, false, mProgressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The down point itself sets progress, so a tap jumps straight to that angle.
                setProgressFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 0 degrees is at the top and the angle grows clockwise: the right edge is a quarter of max.
     */
    private void setProgressFromTouch(MotionEvent event) {
        float size = Math.min(getWidth(), getHeight());
        double dx = event.getX() - size / 2;
        double dy = event.getY() - size / 2;
        // atan2(dx, -dy) measures clockwise from the upward axis because screen y grows downward;
        // a touch straight below the centre gives 180, half of max.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        // Rounding makes 359 degrees with max 100 give round(99.7) = 100, the full ring.
        setProgress((int) Math.round(degrees / 360 * mMax), true);
    }
}
