/*
 * Shows one set of cleaning settings (area, pattern, dry wipe, turbo) and a status line in an
 * inflated layout. Each constructor inflates the layout into this view; onFinishInflate then looks
 * up the child views, hides the turbo row, sets padding and makes the background partly
 * transparent. Public setters take the same short codes that CleanSetting holds and turn them into
 * localized text and icons. The on/off rows share one helper that switches text, color and font
 * together.
 */
package com.philips.polaris.ui.cleansettings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.polaris.R;

/**
 * Showing cleaning settings
 */

public class CleaningSettingsView extends RelativeLayout {
    public static final String TAG = CleaningSettingsView.class.getSimpleName();

    private TextView mAreaView;
    private TextView mModeView;
    private TextView mTurboView;
    private TextView mTurboTitle;
    private TextView mDryWipeView;
    private TextView mStatusView;

    private ImageView mModeIcon;
    private ImageView mAreaIcon;

    public CleaningSettingsView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CleaningSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CleaningSettingsView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is added as children of this view, so the lookups in onFinishInflate find
        // views inside it.
        inflater.inflate(R.layout.layout_cleansettings, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStatusView = (TextView) findViewById(R.id.cleansettings_status_view);
        mAreaIcon = (ImageView) findViewById(R.id.cleansettings_area_icon);
        mAreaView = (TextView) findViewById(R.id.cleansettings_area_view);
        mModeIcon = (ImageView) findViewById(R.id.cleansettings_mode_icon);
        mModeView = (TextView) findViewById(R.id.cleansettings_mode_view);
        mDryWipeView = (TextView) findViewById(R.id.cleansettings_drywipe_view);
        mTurboView = (TextView) findViewById(R.id.cleansettings_turbo_view);
        mTurboTitle = (TextView) findViewById(R.id.cleansettings_turbo_label);


        // The turbo row starts hidden; setHasTurbo shows it again.
        mTurboView.setVisibility(GONE);
        mTurboTitle.setVisibility(GONE);

        // The padding is given in dp and converted to pixels, so at a display density of 2.0 the
        // 12 dp sides become 24 px and the 6 dp top becomes 12 px.
        int paddingPX = (int) calculateDPtoPX(12);
        int paddingTopPX = (int) calculateDPtoPX(6);
        setPadding(paddingPX, paddingTopPX, paddingPX, 0);

        Drawable background = getBackground();
        if (background != null) {
            // Alpha runs from 0 to 255, so 153 leaves the background at 60 percent opacity (153 /
            // 255 = 0.6).
            int bgAlpha = 153;
            background.setAlpha(bgAlpha);
        }
    }

    /**
     * Uses the display metrics of this view's resources to convert dp to pixels.
     */
    private float calculateDPtoPX(int dpValue) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, r.getDisplayMetrics());
    }

    /*
        Text showing robot status.
     */
    public void setStatusText(String value) {
        // The status view is only assigned in onFinishInflate, and the null check lets this setter
        // be called before that happens.
        if (mStatusView != null) {
            mStatusView.setText(value);
        }
    }

    public void setCleanTimeStatusText(int nMinutesToClean) {
        String theText = getResources().getString(
                R.string.cleansetting_clean_time_status);
        // String.replace substitutes every "--" in the resource text, so with 25 minutes a text
        // such as "-- min" becomes "25 min".
        setStatusText(theText.replace("--", Integer.toString(nMinutesToClean)));
    }

    public void setHasTurbo(boolean value) {
        // The value and its label always get the same visibility; the two expressions are written
        // differently but give the same result.
        mTurboView.setVisibility((value) ? VISIBLE : GONE);
        mTurboTitle.setVisibility((!value) ? GONE : VISIBLE);
    }

    /**
     * A null value leaves both the text and the icon unchanged.
     */
    public void setTimedCleaningValue(final String timedCleaning) {
        if (timedCleaning != null) {
            // An unknown code still sets text, and getTimedCleanValue maps it to the
            // unknown-pattern string.
            final String viewValue = getTimedCleanValue(timedCleaning);
            mAreaView.setText(viewValue);

            final int timedCleaningIconRes;
            switch (timedCleaning) {
                case "MX":
                    timedCleaningIconRes = R.drawable.icon_areasize_until_empty;
                    break;
                case "60":
                    timedCleaningIconRes = R.drawable.icon_areasize_full;
                    break;
                case "45":
                    timedCleaningIconRes = R.drawable.icon_areasize_three_quarter;
                    break;
                case "30":
                    timedCleaningIconRes = R.drawable.icon_areasize_half;
                    break;
                // Any unrecognized code shows the same half icon as "30".
                default:
                    timedCleaningIconRes = R.drawable.icon_areasize_half;
            }

            final Drawable newTimedCleaningIcon = ContextCompat.getDrawable(getContext(),
                    timedCleaningIconRes);
            mAreaIcon.setImageDrawable(newTimedCleaningIcon);
        }
    }

    public void setCleaningModeValue(final String cleaningMode) {
        // Unlike the timed-cleaning setter, a null code still updates the text (to the
        // unknown-pattern string), but the icon is left unchanged.
        final String viewValue = getCleaningPatternValue(cleaningMode);
        mModeView.setText(viewValue);

        if (cleaningMode != null) {

            final int cleaningModeIconRes;
            switch (cleaningMode) {
                case "AT":
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_combine;
                    break;
                case "ZZ":
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_z;
                    break;
                case "BC":
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_random;
                    break;
                case "WF":
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_wallfollow;
                    break;
                case "SP":
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_spiral;
                    break;
                // An unknown code falls back to the same icon as "AT".
                default:
                    cleaningModeIconRes = R.drawable.icon_clean_pattern_combine;
                    break;
            }

            final Drawable newCleaningModeIcon = ContextCompat.getDrawable(getContext(),
                    cleaningModeIconRes);
            mModeIcon.setImageDrawable(newCleaningModeIcon);
        }
    }

    public void setFanModeValue(final String fanMode) {
        // Any code other than "OF" or "TB", including "NM", turns both rows off; a null code
        // leaves both rows as they are.
        if (fanMode != null) {
            boolean dryWipe = false;
            boolean turboMode = false;
            switch (fanMode) {
                case "OF":
                    dryWipe = true;
                    break;
                case "TB":
                    turboMode = true;
                    break;
                default:
                    break;
            }
            setDryWipeValue(dryWipe);
            setTurboValue(turboMode);
        }
    }

    public void setDryWipeValue(final boolean dryWipe) {
        setOnOffValue(mDryWipeView, dryWipe);
    }

    public void setTurboValue(final boolean turbo) {
        setOnOffValue(mTurboView, turbo);
    }

    private void setOnOffValue(final TextView tv, final boolean isOn) {

        // Each call sets text, color and font together, so a row always shows "on" in white with
        // the bold font or "off" in light blue with the book font.
        final int textColor = ContextCompat.getColor(getContext(),
                (isOn) ? R.color.uikit_white : R.color.uikit_philips_very_light_blue);
        final String fontName = isOn ? "fonts/centralesansxbold.ttf" : "fonts/centralesansbook.ttf";
        // The font file is loaded from the app's assets on every call.
        final Typeface tf = Typeface.createFromAsset(getResources().getAssets(), fontName);

        tv.setText(getResources().getString((isOn) ? R.string.cleansettingsview_on
                : R.string.cleansettingsview_off));
        tv.setTextColor(textColor);
        tv.setTypeface(tf);
    }

    /**
     * Returns the value for cleaning area.
     *
     * @param abbr The abbreviated string.
     * @return The concrete value according to parameter.
     */
    private String getTimedCleanValue(final String abbr) {
        final int retvalRes;
        // A null code is turned into an empty string so the switch does not fail, and it falls
        // through to the unknown result.
        final String abbrFrom = (abbr != null) ? abbr : "";
        switch (abbrFrom) {
            case "MX":
                retvalRes = R.string.cleansetting_area_60ormore;
                break;
            case "60":
                retvalRes = R.string.cleansetting_area_40to60;
                break;
            case "45":
                retvalRes = R.string.cleansetting_area_20to40;
                break;
            case "30":
                retvalRes = R.string.cleansetting_area_upto20;
                break;
            default:
                retvalRes = R.string.cleansetting_pattern_unknown;
                break;

        }
        // Each area code maps to a range string, for example "45" gives the 20 to 40 string.
        return getResources().getString(retvalRes);
    }

    /**
     * Returns the value of cleaning pattern.
     *
     * @param abbr The abbreviated pattern.
     * @return The concrete value of pattern.
     */
    private String getCleaningPatternValue(final String abbr) {
        // A null code is turned into an empty string so the switch does not fail, and it falls
        // through to the unknown result.
        final String abbrFrom = (abbr != null) ? abbr : "";
        final int retvalRes;
        switch (abbrFrom) {
            case "AT":
                retvalRes = R.string.cleansetting_pattern_combine_label_short;
                break;
            case "ZZ":
                retvalRes = R.string.cleansetting_pattern_z_label;
                break;
            case "BC":
                retvalRes = R.string.cleansetting_pattern_random_label_short;
                break;
            case "WF":
                retvalRes = R.string.cleansetting_pattern_wallfollow_label_short;
                break;
            case "SP":
                retvalRes = R.string.cleansetting_pattern_spiral_label;
                break;
            default:
                retvalRes = R.string.cleansetting_pattern_unknown;
                break;
        }
        return getResources().getString(retvalRes);
    }
}
