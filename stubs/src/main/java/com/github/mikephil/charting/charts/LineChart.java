/* Stand-in for the MPAndroidChart v2.1.6 LineChart: a line through the entries, optionally curved, filled and dotted. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, float yMax) {
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            float firstX = 0;
            float px = 0;
            float py = 0;
            for (Entry e : set.getEntries()) {
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), yMax);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                    firstX = x;
                } else if (set.isDrawCubicEnabled()) {
                    // Both control points sit at the x midpoint of the segment, so this stub has
                    // no curve intensity, unlike MPAndroidChart, whose
                    // LineDataSet.setCubicIntensity shapes the curve.
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px, plot.bottom);
                fill.lineTo(firstX, plot.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), yMax);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, 4 * mDensity, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, 2 * mDensity, mPaint);
                    }
                }
                if (isDrawingValues(set)) {
                    drawValue(canvas, set, e.getVal(), x, y - 5 * mDensity);
                }
            }
        }
    }
}
