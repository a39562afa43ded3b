package com.philips.polaris.ui.statuscircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.polaris.R;

/**
 * Status Circle is a circle around a donut progress
 * with a top and bottom text.
 * <p>
 * In between it is possible to show an image. This can be used to show an icon which in its turn
 * will provide an button for a different action. or it can be used to provide an image for an
 * animation.
 */
public class StatusCircle extends RelativeLayout {
    /**
     * Donut progress ring; rotated -90 degrees so progress starts at the top.
     */
    private CappableDonutProgress mProgressCircle;
    private LayoutParams mTopLayoutParams, mBottomLayoutParams;
    private TextView mTopTextView, mBottomTextView;
    private ImageView mImageView;
    private boolean imageMode;
    /**
     * Stroke width in pixels, recomputed on every measure pass and reused as the radius of the
     * inner circle in onDraw.
     */
    private int mProgressStrokeWidth;
    private Paint mInnerCirclePaint;

    public StatusCircle(Context context) {
        super(context);
        initializeViews(context);
        // Created in code: no inflater calls onFinishInflate, which looks up the children.
        onFinishInflate();
    }

    public StatusCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public StatusCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Initialize the views
     *
     * @param context This is the context of the app
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.status_circle, this);

        // This is the layout parameters of the top textview
        mTopLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mTopLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // This is the layout parameters of the bottom textview
        mBottomLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mBottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The bottom text is anchored below the top text view, so the top id in the layout must
        // stay statuscircle_texttop_view.
        mBottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.statuscircle_texttop_view);

        mInnerCirclePaint = new Paint();
        // The paint color is set here, before the stroke width is known; onDraw uses it with
        // mProgressStrokeWidth, which is 0 until the first measure pass.
        mInnerCirclePaint.setColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_red_dark));
        mInnerCirclePaint.setStyle(Paint.Style.STROKE);
        mInnerCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mInnerCirclePaint.setAntiAlias(true);

        // ViewGroups skip onDraw by default, which paints the inner circle.
        setWillNotDraw(false);
    }

    /**
     * On finish inflate look up the child views and set their initial state.
     * This is done here because the views are not
     * initialized yet in the previous initialize layout part
     */
    @SuppressWarnings("unused")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressCircle = (CappableDonutProgress) findViewById(R.id.statuscircle_progress_view);
        mProgressCircle.setProgressCap(Paint.Cap.ROUND);

        mImageView = (ImageView) findViewById(R.id.statuscircle_image_view);
        mTopTextView = (TextView) findViewById(R.id.statuscircle_texttop_view);
        mBottomTextView = (TextView) findViewById(R.id.statuscircle_textbottom_view);
        // Rotating by -90 moves the progress start from the 3 o'clock position to 12 o'clock.
        mProgressCircle.setRotation(-90);
        mTopTextView.setVisibility(GONE);
        mBottomTextView.setVisibility(GONE);
        // The initial state matches image mode for visibility, but imageMode is still false until
        // activateImageMode is called.
        mImageView.setVisibility(VISIBLE);
    }


    /**
     * Draw the inner circle
     *
     * @param canvas The canvas which is used to paint the inner circle
     *               in the center of the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Determine the xpos and ypos of the circle
        float xpos = ((float) getWidth()) / 2;
        float ypos = ((float) getHeight()) / 2;

        // When view is invalidated the view is redrawn
        // Draw the circle in the center
        canvas.drawCircle(xpos, ypos, mProgressStrokeWidth, mInnerCirclePaint);
    }

    /**
     * This provides the possibility to calculate the text values,
     * based on the width we can dynamically change the text and image positions
     *
     * @param widthMeasureSpec  The width (uniform) of the circle
     * @param heightMeasureSpec The height of the circle
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by the superclass first; the sizes set below apply to later layout
        // and drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the width
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Make the image scale with the width set
        int imageMarginLeftRight = (int) Math.round(width * 0.08);
        // Example for width 300: side padding 24 px and top padding 36 px.
        int imageMarginTop = (int) Math.round(width * 0.12);
        mImageView.setPadding(imageMarginLeftRight, imageMarginTop, imageMarginLeftRight, 0);

        // Make the top textview scale with the width.
        int toptextMarginTop = (int) Math.round(width * 0.23333);
        // Example for width 300: top text margin 70 px and text size 80 px.
        int toptextTextSize = (int) Math.round(width * 0.26666);
        mTopLayoutParams.setMargins(0, toptextMarginTop, 0, 0);
        mTopTextView.setLayoutParams(mTopLayoutParams);
        mTopTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toptextTextSize);

        // Make the bottom textview scale with the width.
        int bottomtextMarginTop = (int) Math.round(width * -0.04);
        int bottomtextTextSize = (int) Math.round(width * 0.12);
        mBottomLayoutParams.setMargins(0, bottomtextMarginTop, 0, 0);
        mBottomTextView.setLayoutParams(mBottomLayoutParams);
        mBottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomtextTextSize);

        // Scale the progress and stroke width based on the width
        double strokeWidthMultiplier = 0.06667;
        // Both the finished and unfinished rings use the same width: for width 300 it is
        // round(20.001) = 20 px.
        mProgressStrokeWidth = (int) Math.round((width * strokeWidthMultiplier));
        mProgressCircle.setUnfinishedStrokeWidth(mProgressStrokeWidth);
        mProgressCircle.setFinishedStrokeWidth(mProgressStrokeWidth);

        // Set the measured dimensions to the sizes the measure specs give, this method has to be called here.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * This will activate the image mode, this can be used for animations.
     */
    @SuppressWarnings("unused")
    public void activateImageMode() {
        mImageView.setVisibility(VISIBLE);
        mTopTextView.setVisibility(GONE);
        mBottomTextView.setVisibility(GONE);
        imageMode = true;
    }

    /**
     * This will activate the text mode. this can be used to display text in the middle of the circle.
     */
    @SuppressWarnings("unused")
    public void activateTextMode() {
        mImageView.setVisibility(GONE);
        mTopTextView.setVisibility(VISIBLE);
        mBottomTextView.setVisibility(VISIBLE);
        imageMode = false;
    }

    /**
     * This will set the status text to the top and bottom textview
     *
     * @param top    This is the top string to display in the StatusCircle
     * @param bottom This is the lower string to display in the StatusCircle
     */
    public void setStatusText(String top, String bottom) {
        setTopStatusText(top);
        setBottomStatusText(bottom);
    }

    /**
     * Sets the top StatusCircle TextView with a new String value
     *
     * @param topStatus This is the new string to show
     */
    public void setTopStatusText(String topStatus) {
        mTopTextView.setText(topStatus);
    }

    /**
     * Sets the bottom StatusCircle TextView with a new String value
     *
     * @param bottomStatus This is the new string to show
     */
    public void setBottomStatusText(String bottomStatus) {
        mBottomTextView.setText(bottomStatus);
    }

    /**
     * Returns the set percentage from the StatusCircle
     *
     * @return This will return the set percentage
     */
    public int getProgressPercentage() {
        // The progress value is truncated to int; it is whatever was passed to setProgress, not a
        // percentage of max.
        return (int) mProgressCircle.getProgress();
    }

    /**
     * This will set the maximum and the progress of the StatusCircle
     *
     * @param progress The amount of Progress you want to make display
     * @param max      To set the x max amount.
     */
    public void setProgressPercentage(int max, int progress) {
        // Max is set before progress so the new progress is judged against the new max.
        mProgressCircle.setMax(max);
        mProgressCircle.setProgress(progress);
    }

    /**
     * Check if this view is in Image mode
     *
     * @return Will be true if you're in image mode.
     */
    @SuppressWarnings("unused")
    public boolean isInImageMode() {
        return imageMode;
    }

    /**
     * Check if this view is in Text mode
     *
     * @return Will be true if you're in Text mode.
     */
    @SuppressWarnings("unused")
    public boolean isInTextMode() {
        return !imageMode;
    }
}
