/* Stand-in for the MPAndroidChart v2.1.6 BarLineChartBase: a View that lays out and draws the plot, axes, legend and description. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.text.DecimalFormat;

/**
 * Shared part of the bar and line charts. The value axis starts at 0 and ends 10% above the largest value; the
 * entries sit in equal slots along the x axis, one per x label. The chart has no touch interaction.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends View {

    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");

    protected final float mDensity = getResources().getDisplayMetrics().density;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders;
    /**
     * Empty by default, so no description shows unless one is set. MPAndroidChart 2.x draws
     * "Description" by default.
     */
    private String mDescription = "";
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * Text drawn at the bottom right; "" draws none.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Values are drawn only for sets with fewer entries than this.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** No touch interaction: nothing is ever highlighted. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** No touch interaction: nothing is ever highlighted. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** No touch interaction: the chart never scales. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** No touch interaction: the chart never pans. */
    public void setDragEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Draws the data sets into the plot area, whose bottom is 0 and top is yMax.
     */
    protected abstract void drawData(Canvas canvas, RectF plot, float yMax);

    /** @return the x of the middle of slot xIndex */
    protected float xPos(RectF plot, int xIndex) {
        return plot.left + plot.width() * (xIndex + 0.5f) / mData.getXVals().size();
    }

    protected float yPos(RectF plot, float val, float yMax) {
        return plot.bottom - plot.height() * val / yMax;
    }

    protected boolean isDrawingValues(DataSet<?> set) {
        return set.isDrawValuesEnabled() && set.getEntries().size() < mMaxVisibleCount;
    }

    /** Draws val centred on x with its baseline at y. */
    protected void drawValue(Canvas canvas, DataSet<?> set, float val, float x, float y) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
        mTextPaint.setColor(set.getValueTextColor());
        canvas.drawText(FORMAT.format(val), x, y, mTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        float size = 10 * mDensity;
        float line = 1.5f * size;
        mTextPaint.setTextSize(size);
        float yMax = mData.getYMax() > 0 ? mData.getYMax() * 1.1f : 1;
        float labelWidth = mTextPaint.measureText(FORMAT.format(yMax)) + size / 2;
        RectF plot = new RectF(getPaddingLeft() + size / 2, getPaddingTop() + size / 2,
                getWidth() - getPaddingRight() - size / 2, getHeight() - getPaddingBottom() - size / 2);
        float legendY = plot.bottom;
        if (mLegend.isEnabled()) {
            plot.bottom -= line;
        }
        if (mXAxis.isEnabled()) {
            plot.bottom -= line;
        }
        if (mAxisLeft.isEnabled()) {
            plot.left += labelWidth;
        }
        if (mAxisRight.isEnabled()) {
            plot.right -= labelWidth;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(plot, mPaint);
        }
        drawData(canvas, plot, yMax);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(plot, mPaint);
        }

        mTextPaint.setTextSize(size);
        if (mXAxis.isEnabled()) {
            // every step-th label, so that labels keep the asked room between them
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float widest = 0;
            for (String label : mData.getXVals()) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            float room = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            int step = Math.max(1, (int) Math.ceil(room * mData.getXVals().size() / plot.width()));
            for (int i = 0; i < mData.getXVals().size(); i += step) {
                canvas.drawText(mData.getXVals().get(i), xPos(plot, i), plot.bottom + line, mTextPaint);
            }
        }
        drawYLabels(canvas, mAxisLeft, Paint.Align.RIGHT, plot.left - size / 4, plot, yMax);
        drawYLabels(canvas, mAxisRight, Paint.Align.LEFT, plot.right + size / 4, plot, yMax);

        if (mLegend.isEnabled()) {
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL);
            float x = plot.left;
            for (DataSet<?> set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, legendY - size, x + size, legendY, mPaint);
                x += size * 1.5f;
                canvas.drawText(set.getLabel(), x, legendY, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + size;
            }
        }
        if (!mDescription.isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, plot.right, legendY, mTextPaint);
        }
    }

    /** Five labels, 0 to yMax, beside the plot at x. */
    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x, RectF plot, float yMax) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        for (int i = 0; i <= 4; i++) {
            float val = yMax * i / 4;
            canvas.drawText(FORMAT.format(val), x, yPos(plot, val, yMax) + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
