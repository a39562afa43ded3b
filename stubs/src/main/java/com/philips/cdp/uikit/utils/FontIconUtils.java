/* Stand-in for the Philips UIKit font icons: draws the icons with Canvas instead of an icon font. */
package com.philips.cdp.uikit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FontIconUtils {

    public enum ICONS {
        CROSS, INFO
    }

    /**
     * Returns a Drawable of the icon, size dp wide and high, in the given colour. A scalable icon fills the bounds
     * it gets, otherwise it keeps its size, centred in them.
     */
    public static Drawable getInfo(Context ctx, final ICONS icon, int size, int color, final boolean scalable) {
        final int px = Math.round(size * ctx.getResources().getDisplayMetrics().density);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                float s = scalable ? Math.min(b.width(), b.height()) : px;
                float cx = b.exactCenterX();
                float cy = b.exactCenterY();
                float r = s / 2;
                paint.setStrokeWidth(s / 10);
                paint.setStyle(Paint.Style.STROKE);
                if (icon == ICONS.CROSS) {
                    float d = r * 0.7f;
                    canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
                    canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
                } else {
                    canvas.drawCircle(cx, cy, r - s / 20, paint);
                    canvas.drawLine(cx, cy - r * 0.1f, cx, cy + r * 0.5f, paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy - r * 0.4f, s / 16, paint);
                }
            }

            @Override
            public int getIntrinsicWidth() {
                return px;
            }

            @Override
            public int getIntrinsicHeight() {
                return px;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
