/* Stand-in for the Philips consumer care settings: keeps what it is given and opens the plain consumer care stand-in screen. */
package com.philips.cdp.digitalcare;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

public class DigitalCareConfigManager {

    public enum ActivityOrientation {
        SCREEN_ORIENTATION_PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final int mValue;

        ActivityOrientation(int value) {
            mValue = value;
        }
    }

    private static final DigitalCareConfigManager INSTANCE = new DigitalCareConfigManager();

    String mLanguage;
    String mCountry;
    ConsumerProductInfo mProductInfo;
    private boolean mTaggingEnabled;
    private String mAppIdForTagging;
    private String mPageNameForTagging;

    public static DigitalCareConfigManager getInstance() {
        return INSTANCE;
    }

    public void setLocale(String language, String country) {
        mLanguage = language;
        mCountry = country;
    }

    public void enableTagging(boolean enabled) {
        mTaggingEnabled = enabled;
    }

    public void setAppIdForTagging(String appId) {
        mAppIdForTagging = appId;
    }

    public void setCurrentPageNameForTagging(String pageName) {
        mPageNameForTagging = pageName;
    }

    public void setConsumerProductInfo(ConsumerProductInfo info) {
        mProductInfo = info;
    }

    /**
     * Opens the consumer care screen, entering with startAnimation and leaving with endAnimation.
     */
    public void invokeDigitalCareAsActivity(int startAnimation, int endAnimation, ActivityOrientation orientation) {
        Context context;
        try {
            // No context is handed in: the app's one is taken from the process's activity thread.
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(context, ConsumerCareActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ConsumerCareActivity.EXTRA_ORIENTATION, orientation.mValue)
                .putExtra(ConsumerCareActivity.EXTRA_END_ANIMATION, endAnimation);
        context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, startAnimation, 0).toBundle());
    }
}
