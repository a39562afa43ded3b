/*
 * Builds a SpannableString from the text and puts a span on every occurrence of the token that
 * sets a typeface loaded from the app's assets; the rest of the text keeps its normal style.
 */
package com.philips.cl.di.ews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class Util {

    /**
     * @return text with every occurrence of token drawn in the typeface of the given font asset
     */
    public static CharSequence setSpanToTokens(Context context, String text, String token, String fontAssetPath) {
        // Loaded once and shared by every span.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        SpannableString spannable = new SpannableString(text);
        // The search resumes at start + token.length(), so matches never overlap: the token "aa"
        // in "aaa" gives one span over 0 to 2, not a second one from 1.
        for (int start = text.indexOf(token); start >= 0; start = text.indexOf(token, start + token.length())) {
            // Setting the typeface for both measuring and drawing keeps the width used in layout
            // in step with the glyphs that are drawn.
            spannable.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }
            }, start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
