/*
 * Draws a progress ring in two layers on each onDraw: a translucent white full circle, then an
 * opaque white arc whose sweep is progress scaled against max. Each setter only changes a paint or
 * a value and calls invalidate, so the next draw shows it.
 */
package com.philips.polaris.ui.statuscircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a full "unfinished" ring with a "finished" arc of progress/max over it, drawn
 * from 3 o'clock clockwise. The cap of the arc can be set.
 */
public class CappableDonutProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Not clamped when set; onDraw caps it at mMax.
     */
    private float mProgress;
    /**
     * A max of 0 or less makes onDraw skip the finished arc entirely, leaving only the background
     * ring.
     */
    private int mMax = 100;

    public CappableDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setColor(Color.WHITE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        // Alpha 0x4D is 77 of 255, white at about 30% opacity behind the finished arc.
        mUnfinishedPaint.setColor(0x4DFFFFFF);
    }

    public void setProgressCap(Paint.Cap cap) {
        mFinishedPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        mFinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        mUnfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the widest stroke so the ring stays inside the view.
        float inset = Math.max(mFinishedPaint.getStrokeWidth(), mUnfinishedPaint.getStrokeWidth()) / 2;
        // Recomputed on every draw from the current size, so a resize needs no extra handling.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mUnfinishedPaint);
        if (mMax > 0) {
            // Sweep is 360 times progress over max: progress 30 with max 60 gives 180°, a half
            // ring from 3 o'clock through 6 to 9; progress 150 with max 100 is capped to a full
            // 360°.
            canvas.drawArc(mBounds, 0, 360 * Math.min(mProgress, mMax) / mMax, false, mFinishedPaint);
        }
    }
}
