/* Stand-in for the Philips UIKit dot indicator of a ViewPager. */
package com.philips.cdp.uikit.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of its ViewPager, centred in a row; the dot of the current page is filled with the fill colour,
 * the others are outlined.
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius = 4 * getResources().getDisplayMetrics().density;
    private int mFillColor = Color.WHITE;
    private ViewPager mPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillColor(int color) {
        mFillColor = color;
        invalidate();
    }

    /**
     * Shows the pages of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        int count = mPager.getAdapter().getCount();
        float step = 3 * mRadius;
        float x = (getWidth() - (count - 1) * step) / 2;
        float y = getHeight() / 2f;
        mPaint.setColor(mFillColor);
        mPaint.setStrokeWidth(mRadius / 3);
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
