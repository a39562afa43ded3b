package com.philips.polaris.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.Log;

import com.philips.cdp.uikit.UiKitActivity;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.communication.TaggingController;

/**
 * Base class for all Activities. Abstracts the background handling logic
 * of the polaris application.
 */
public abstract class PolarisActivity extends UiKitActivity {

    private TaggingController mTaggingController;

    /**
     * Static so every activity shares one foreground/background state. It starts false, so the
     * very first onStart reports no foreground event.
     */
    private static boolean isAppWentToBg = false;
    /**
     * Shared across activities; the last focus change of any app window wins.
     */
    private static boolean isWindowFocused = false;

    /**
     * Called from {@link PolarisActivity#onCreate(Bundle)}.
     * Implementation should be used instead of onCreate.
     *
     * @param savedInstanceState
     * @see #onCreate(Bundle)
     */
    protected abstract void create(Bundle savedInstanceState);

    /**
     * Final so the setup order holds. Window features must be requested and the theme set before
     * any content is added. Subclasses supply create(), getLayout() and requestWindowsFeatures().
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        requestWindowsFeatures();
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // A failed inflate is only logged. create() still runs, so its findViewById calls may
        // return null.
        try {
            setContentView(getLayout());
        } catch (Exception e) {
            Log.e("PolarisActivity", "Could not set content view for layout "+getLayout());
        }
        // Fetched before create() so subclasses can already track from create().
        mTaggingController = ((PolarisApplication) getApplication()).getTaggingController();
        create(savedInstanceState);
    }

    /**
     * The layout to use. Used to set the content view in {@link PolarisActivity#onCreate(Bundle)}.
     *
     * @return layout ID of this activity
     */
    @LayoutRes
    protected abstract int getLayout();

    @Override
    protected final void onResume() {
        super.onResume();
        getTaggingController().activityOnResume(this);
        resume();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        getTaggingController().activityOnPause();
        pause();
    }

    /**
     * Foreground is checked before the framework start, and background after the framework stop.
     */
    @Override
    protected final void onStart() {
        onEnterForeground();
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        onEnterBackground();
    }

    /**
     * Returns the {@link TaggingController}.
     *
     * @return tagging controller of this application
     */
    public TaggingController getTaggingController() {
        return mTaggingController;
    }

    /**
     * Called during onCreate.
     * Override this method if features are required to be requested.
     */
    protected void requestWindowsFeatures() {}

    /**
     * Called during onResume
     */
    protected void resume() {}

    /**
     * Called during onPause
     */
    protected void pause() {}

    /**
     * Fires only after a recorded background transition, so repeated onStart calls while in the
     * foreground track nothing.
     */
    private void onEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            getTaggingController().trackForegroundAction();
            onForegroundEntered();
        }
    }

    private void onEnterBackground() {
        // Only counts as background when no window of the app holds focus
        if (!isWindowFocused) {
            isAppWentToBg = true;
            getTaggingController().trackBackgroundAction();
            onBackgroundEntered();
        }
    }

    /**
     * Called when app entered foreground (uses {@link #onStart()} internal).
     * Implement as if onStart
     */
    protected void onForegroundEntered() {}

    /**
     * Called when app entered background (uses {@link #onStop()} internal).
     * Implement as if onStop.
     */
    protected void onBackgroundEntered() {}

    /**
     * Whether or not the app is currently in the background
     *
     * @return true when the app is in background, otherwise <code>false</code>
     */
    public boolean isAppInBackground() {
        return isAppWentToBg;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

}
