/* Stand-in for the MPAndroidChart v2.1.6 BarChart: one bar per entry. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A shadow fills each bar's slot up to the top of the plot.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * Values are drawn above the bar tops, otherwise just inside them.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, float yMax) {
        mPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            float half = plot.width() / mData.getXVals().size() * (1 - set.getBarSpace()) / 2;
            float gap = 4 * mDensity;
            for (BarEntry e : set.getEntries()) {
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), yMax);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(x - half, plot.top, x + half, plot.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(x - half, y, x + half, plot.bottom, mPaint);
                if (isDrawingValues(set)) {
                    drawValue(canvas, set, e.getVal(), x, mDrawValueAboveBar ? y - gap : y + gap + set.getValueTextSize() * mDensity);
                }
            }
        }
    }
}
