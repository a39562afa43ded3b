/*
 * Turns touches on a directional pad image into one of eight directions and reports them to a
 * DpadChangeListener. onTouchEvent computes the angle and distance from the view's center, maps
 * the angle to a DpadDirection, and then fires a press on the first down, coordinates on each
 * move, and a release on up or cancel. The touch handler and onDraw share the finger position, the
 * angle, the direction and the touching flag: invalidate() after each event leads to onDraw, which
 * turns the needle image to the direction's angle. In debug mode, onDraw also paints circles at
 * the center and at the finger.
 */
package com.philips.polaris.ui.dpad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.philips.polaris.R;

public class DpadView extends RelativeLayout {
    public static final String TAG = DpadView.class.getSimpleName();

    private Paint fingerPaint;
    private Paint centerPaint;
    private boolean isTouching;

    /**
     * A value of -1 means there is no finger position to draw; it is set on release and when a
     * move strays too far from the center.
     */
    private int fingerX, fingerY;
    private boolean isDebugMode;
    /**
     * Distance in pixels from the view's center, taken from the latest touch event.
     */
    private int dist;
    /**
     * Angle from 0 to 360 as produced by calculateAngleWithCenter: 0 is to the right, 90 below,
     * 180 to the left and 270 above.
     */
    private int angle;
    private DpadDirection direction;
    private DpadChangeListener listener;
    private ImageView needleImageView;

    public DpadView(Context context) {
        super(context);
        needleImageView = new ImageView(context);
        initAttributes();
    }

    /**
     * Only this constructor inflates custom_dpad. The other two create a needle that is not part
     * of the layout.
     */
    public DpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dpad, this);

        if (view != null) {
            ImageView dpadImage = (ImageView) view.findViewById(R.id.imageview_dpad);
            needleImageView = (ImageView) view.findViewById(R.id.imageview_needle);
            needleImageView.setVisibility(View.INVISIBLE);

            // The array is recycled only after both drawables have been read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DpadView);

            // Load drawables
            Drawable dpadImageDrawable = typedArray.getDrawable(R.styleable.DpadView_dpadImage);
            Drawable needleImageDrawable = typedArray.getDrawable(R.styleable.DpadView_needleImage);

            // Recycle resources
            typedArray.recycle();

            // Set drawables
            dpadImage.setImageDrawable(dpadImageDrawable);
            needleImageView.setImageDrawable(needleImageDrawable);
        }

        initAttributes();
    }

    public DpadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        needleImageView = new ImageView(context);
        initAttributes();
    }

    public void setDpadChangeListener(DpadChangeListener listener) {
        this.listener = listener;
    }

    public DpadChangeListener getDpadChangeListener() {
        return listener;
    }

    /**
     * Puts the view into its idle state: no finger, not touching, debug off and the direction set
     * to NORTH.
     */
    private void initAttributes() {
        this.fingerX = -1;
        this.fingerY = -1;

        int centerColor = Color.parseColor("#00FF0F");
        int fingerColor = Color.parseColor("#FF0000");

        fingerPaint = new Paint();
        fingerPaint.setStyle(Paint.Style.FILL);
        fingerPaint.setColor(fingerColor);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerColor);

        this.isTouching = false;
        this.isDebugMode = false;
        this.dist = 0;
        this.angle = 0;
        this.direction = DpadDirection.NORTH;

        // A RelativeLayout skips onDraw by default; clearing that flag lets the needle rotation
        // and the debug circles run.
        setWillNotDraw(false);
    }

    /**
     * Scales by the display density, so 20 dp gives 40 px at a density of 2.
     */
    private float calculateDPtoPX(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp , getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The needle is set to the direction's fixed angle, not to the raw angle, so it snaps to
        // one of eight positions.
        if(isTouching) {
            needleImageView.setRotation(direction.getAngleDeg());
        }

        if(isDebugMode()) {
            int circleX = getWidth() / 2;
            int circleY = getHeight() / 2;

            float circleRadius = calculateDPtoPX(20);
            canvas.drawCircle(circleX, circleY, circleRadius, centerPaint);


            // The finger circle is drawn only while both coordinates are valid, and never after a
            // release.
            if (fingerX >= 0 && fingerY >=0) {
                float fingerRadius = calculateDPtoPX(40);
                canvas.drawCircle(fingerX, fingerY, fingerRadius, fingerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent() called with: " + "event = [" + event.getAction() + "]");

        // The search starts at this view and walks up to an ancestor with the viewPager id. Once
        // that ancestor is asked not to intercept, drags keep reaching the pad.
        ViewParent parent = findParentRecursively(this, R.id.viewPager);

        if(parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        this.fingerX = (int) event.getX();
        this.fingerY = (int) event.getY();

        // Put the values to -1 if not within bounds
        int debugFingerX = (this.fingerX < getWidth() && fingerX >= 0) ? fingerX : -1;
        int debugFingerY = (this.fingerY < getHeight() && fingerY >= 0) ? fingerY : -1;

        angle = calculateAngleWithCenter(fingerX, fingerY);
        dist = calculateDistanceToCenter(fingerX, fingerY);
        direction = DpadDirection.get(angle);

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second down while a touch is already active does not fire another press.
                if(!isTouching) {
                    isTouching = true;

                    needleImageView.setVisibility(View.VISIBLE);
                    if(listener != null) {
                        listener.onDpadPress(direction);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                fingerX = -1;
                fingerY = -1;
                isTouching = false;

                needleImageView.setVisibility(View.INVISIBLE);
                if(listener != null) {
                    listener.onDpadRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(listener != null) {
                    listener.onCoordinateChange(getWidth(), getHeight(), debugFingerX, debugFingerY, angle, direction);
                }

                // A finger more than half the height away from the center clears the stored
                // position, so no debug circle is drawn, but the move was already reported above.
                if (dist > getHeight() / 2) {
                    this.fingerX = -1;
                    this.fingerY = -1;
                }
                break;
        }

        invalidate();

        // Consuming every event makes the following move and up events arrive at this view.
        return true;
    }

    /**
     * Checks v itself first, then its parents in turn, and returns null when it reaches a parent
     * that is not a View.
     */
    public ViewParent findParentRecursively(View v, int targetId) {
        ViewParent parent;
        if (v.getId() == targetId) {
            // Target View or Layout type
            parent = (ViewParent) v;
        } else {
            // Continue searching..
            ViewParent parentRef = v.getParent();

            // Stop at the top of the hierarchy, whose parent may not be a View
            parent = parentRef instanceof View ? findParentRecursively((View) parentRef, targetId) : null;
        }

        return parent;
    }

    protected int calculateAngleWithCenter(int mx, int my) {
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;

        // The y difference is top-down in screen pixels, and negating the result makes the angle
        // run so that 180 is left and 270 is above after the shift below. With center (100,100): a
        // finger at (200,100) gives atan2(0,-100)=π, which becomes -180° and then 0; a finger at
        // (100,0) gives atan2(-100,0)=-π/2, which becomes 90° and then 270.
        double atan2 = Math.atan2(my - centerY, centerX - mx) * -1; // y-axis is mirrored

        return (int) Math.round(Math.toDegrees(atan2)) + 180; // 180 for further calculations
    }

    /**
     * Plain Euclidean distance in pixels.
     */
    protected int calculateDistanceToCenter(int mx, int my) {
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;

        int dy = Math.abs(my - centerY);
        int dx = Math.abs(mx - centerX);

        // Example: with center (100,100), a finger at (130,140) gives dx 30 and dy 40, so the
        // distance is 50.
        return (int) Math.round(Math.sqrt(Math.pow(dy, 2) + Math.pow(dx, 2)));
    }

    /**
     * @return -1 for no value
     */
    public int getFingerX() {
        return fingerX;
    }

    /**
     * @return -1 for no value
     */
    public int getFingerY() {
        return fingerY;
    }

    public boolean isTouching() {
        return isTouching;
    }

    public DpadDirection getGeneralDirection() {
        return direction;
    }

    public int getAngleWithCenter() {
        return angle;
    }

    public int getDistanceWithCenter() {
        return dist;
    }

    public void setDebugMode(boolean debug) {
        isDebugMode = debug;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * The angles use the same frame as calculateAngleWithCenter, where degrees run from the right
     * through below, the left and above.
     */
    public enum DpadDirection {
        NORTHEAST(315),
        NORTH(270),
        NORTHWEST(225),
        WEST(180),
        SOUTHWEST(135),
        SOUTH(90),
        SOUTHEAST(45),
        EAST(0);

        private final int angleDeg;

        DpadDirection(int angleDeg) {
            this.angleDeg = angleDeg;
        }

        public int getAngleDeg() {
            return angleDeg;
        }

        public double getAngleRad() {
            return Math.toRadians(angleDeg);
        }

        public static DpadDirection get(int angle) {
            // Subtracting 22 centers a 45° sector on each direction. For example, an angle of 90
            // gives 68, which is below 90, so SOUTH; 0 to 21 and 337 to 360 both give EAST; 22 to
            // 66 gives SOUTHEAST and 247 to 291 gives NORTH.
            int finalAngle = angle - 22; // shift by 22 degrees
            if (finalAngle < EAST.getAngleDeg()) return EAST;
            if (finalAngle < SOUTHEAST.getAngleDeg()) return SOUTHEAST;
            if (finalAngle < SOUTH.getAngleDeg()) return SOUTH;
            if (finalAngle < SOUTHWEST.getAngleDeg()) return SOUTHWEST;
            if (finalAngle < WEST.getAngleDeg()) return WEST;
            if (finalAngle < NORTHWEST.getAngleDeg()) return NORTHWEST;
            if (finalAngle < NORTH.getAngleDeg()) return NORTH;
            if (finalAngle < NORTHEAST.getAngleDeg()) return NORTHEAST;
            return EAST;
        }
    }

    /**
     * Callbacks arrive in this order for one touch: onDpadPress once, onCoordinateChange for each
     * move, then onDpadRelease.
     */
    public interface DpadChangeListener {
        void onCoordinateChange(int width, int height, int fingerX, int fingerY, int angleWithCenter, DpadDirection dpadDirection);

        void onDpadPress(DpadDirection dpadDirection);

        void onDpadRelease();
    }
}
