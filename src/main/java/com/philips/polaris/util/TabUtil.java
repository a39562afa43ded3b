package com.philips.polaris.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Builds the tabs of a TabLayout (icon above the title, in the given colour when selected) and
 * fits them to the screen.
 */
public class TabUtil {

    /**
     * Narrowest a tab may be, in dp, before the tabs scroll instead of filling the width.
     */
    private static final int MIN_TAB_WIDTH_DP = 72;

    private final Context mContext;
    private final TabLayout mTabLayout;
    private final ColorStateList mColors;

    public TabUtil(Context context, TabLayout tabLayout, int selectedColor) {
        mContext = context;
        mTabLayout = tabLayout;
        // State lists match in order and the empty set matches every state, so the selected entry
        // must come first.
        mColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, Color.WHITE});
    }

    /**
     * @param badgeCount shown after the title when greater than 0
     */
    public TabLayout.Tab newTab(@StringRes int title, @DrawableRes int icon, int badgeCount) {
        // mutate keeps the tint from reaching other drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, icon).mutate());
        DrawableCompat.setTintList(drawable, mColors);

        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(mColors);
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        String text = mContext.getString(title);
        // Example: title "Tasks" with badgeCount 3 reads "Tasks (3)"; 0 or less shows the title
        // alone.
        view.setText(badgeCount > 0 ? text + " (" + badgeCount + ")" : text);
        return mTabLayout.newTab().setCustomView(view);
    }

    /**
     * Tabs fill the width when they all fit, otherwise they scroll.
     */
    public static void adjustTabs(TabLayout tabLayout, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 5 tabs * 72 dp * density 3.0 = 1080 px, which fits a 1080 px wide screen, so
        // the tabs fill it.
        if (tabLayout.getTabCount() * MIN_TAB_WIDTH_DP * metrics.density <= metrics.widthPixels) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
