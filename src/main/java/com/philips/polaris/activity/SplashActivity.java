/*
 * Shows a full-screen logo and, after a delay taken from an integer resource, sends the user to
 * the tutorial on first use or to the main screen otherwise. The base class calls
 * requestWindowsFeatures before setting the content view, create after it, and resume and pause
 * from onResume and onPause. resume builds and posts the delayed routing runnable and pause
 * removes it, so leaving the screen before the delay ends cancels navigation and returning starts
 * a new full delay. resume also sends the push registration token and records a disconnected
 * connection state for tagging.
 */
package com.philips.polaris.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.philips.cdp.dicommclient.cpp.CppController;
import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.uikit.drawable.VectorDrawable;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.communication.JPushRegisterTask;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.RVCManager;
import com.philips.polaris.communication.TaggingController;

public class SplashActivity extends PolarisActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    Runnable splashRunnable = null;
    Handler handler = null;


    /**
     * The base onCreate runs this before setTheme and setContentView; window features must be
     * requested before content is set, or the platform throws.
     */
    @Override
    protected void requestWindowsFeatures() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // If the vector logo resource cannot be loaded, the error and the SDK level are logged and
        // the screen stays up without the logo image.
        try {
            ImageView logo = (ImageView) findViewById(R.id.splash_logo);
            logo.setImageDrawable(VectorDrawable.create(this, R.drawable.uikit_philips_logo));
        } catch (Resources.NotFoundException nfe) {
            Log.e(TAG, "Could not create VectorDrawable on Android Version " + Build.VERSION.SDK_INT);
            Log.e(TAG, nfe.toString());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.uikit_splash_screen_logo_center_tb;
    }

    @Override
    protected void resume() {
        JPushInterface.onResume(this);
        getTaggingController().trackState(SplashActivity.class);

        sendJPushRegistrationId();

        // A new runnable is built on every resume, and pause removes exactly the instance stored
        // here, so the field must still hold the posted runnable when pause runs.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                PolarisApplication app = (PolarisApplication) getApplication();
                // First-time users go to TutorialActivity, whose buttons open MainActivity while
                // the first-use flag is still set; in both branches the splash screen finishes so
                // Back does not return to it.
                if(app.isFirstTimeUse()) {
                    Intent privacyIntent = new Intent(SplashActivity.this, TutorialActivity.class);
                    startActivity(privacyIntent);
                    SplashActivity.this.finish();
                } else {
                    // When a saved appliance is found (which also starts discovery), it becomes
                    // the manager's current appliance before MainActivity starts, and the
                    // connection attempt is tagged.
                    PolarisAppliance currentAppliance = getSavedPolarisAppliance();
                    if(currentAppliance != null) {
                        RVCManager mgr = app.getRVCManager();
                        mgr.setCurrentPolarisAppliance(currentAppliance);
                        getTaggingController().trackStartRvcConnectAction();
                    }
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    // When the app was opened from a notification, all extras of the launching
                    // intent are copied to MainActivity so it receives the notification data.
                    if (hasOpenedFromNotification())
                        mainIntent.putExtras(SplashActivity.this.getIntent());
                    startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }
        };

        //Use this handler to show splash screen delay
        handler = new Handler();
        handler.postDelayed(splashRunnable, getResources().getInteger(R.integer.splash_delay_ms));
        PolarisApplication app = (PolarisApplication) getApplication();
        TaggingController taggingController = app.getTaggingController();
        // Each resume reports a disconnected state, even before any connection attempt is made.
        taggingController.addConnectionGeneralMetric(ConnectionState.DISCONNECTED);
        taggingController.addConnectionStatusData("notConnected");
    }

    /**
     * send JPush Register information
     */
    private void sendJPushRegistrationId() {
        PolarisApplication app = (PolarisApplication) getApplication();
        String jpushToken = app.getJPushRegisterToken();
        // With an empty token, only the CppController singleton is obtained. Otherwise
        // registration runs on the thread-pool executor, so it does not wait behind other
        // AsyncTasks queued on the serial executor.
        if (jpushToken.isEmpty()) {
            CppController.getInstance();
        } else {
            JPushRegisterTask registerTask =
                    new JPushRegisterTask(jpushToken, null);
            registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A missing intent or a missing extra both count as not opened from a notification.
     */
    private boolean hasOpenedFromNotification() {
        Intent receivedIntent = getIntent();
        return receivedIntent != null &&
                receivedIntent.getBooleanExtra("polaris_notification_opened_app", false);
    }

    @Override
    protected void pause() {
        // Removing the pending runnable stops an already-paused splash from starting the next
        // activity and finishing itself.
        JPushInterface.onPause(this);
        // cancel the splash screen handler
        handler.removeCallbacks(splashRunnable);
    }

    /**
     * returns the saved Polaris Appliance
     *
     * @return PolarisAppliance if found otherwise NULL
     */
    private PolarisAppliance getSavedPolarisAppliance() {
        PolarisApplication app = (PolarisApplication) getApplication();
        // An empty stored identifier means no appliance was saved, and the method returns null
        // without any lookup. Discovery starts only when the lookup finds an appliance.
        String cppID = app.getStoredEUI64();
        RVCController rvcController = new RVCController(app);
        Log.d(TAG, cppID);
        PolarisAppliance applianceByCPPID = null;
        if (!cppID.isEmpty()) {
            applianceByCPPID = rvcController.getApplianceByCPPID(cppID);
            if (applianceByCPPID != null) {
                rvcController.startDiscovery();
                Log.d(TAG, applianceByCPPID.getNetworkNode().getPairedState().toString());
                Log.d(TAG, applianceByCPPID.getNetworkNode().getConnectionState().toString());
            }
        }
        return applianceByCPPID;
    }
}
