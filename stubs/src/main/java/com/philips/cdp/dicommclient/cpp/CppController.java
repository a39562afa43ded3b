/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): the app's connection to the cloud, through
 * the project's com.philips.icpinterface (native stand-in libICPClient). */
package com.philips.cdp.dicommclient.cpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.cpp.listener.SendNotificationRegistrationIdListener;
import com.philips.icpinterface.CallbackHandler;
import com.philips.icpinterface.ICPClient;
import com.philips.icpinterface.Provision;
import com.philips.icpinterface.SignOn;
import com.philips.icpinterface.ThirdPartyNotification;
import com.philips.icpinterface.configuration.ClientConfiguration;
import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.NVMComponentInfo;

/**
 * Signs the app on to the cloud when created: SignOn is set up with the key provisioning settings,
 * provisioning gives the app its EUI64, then SignOn runs. Push registration ids are registered
 * through ThirdPartyNotification once signed on.
 */
public class CppController {

    private static final String NOTIFICATION_SERVICE_TAG = "notification";
    private static final String NOTIFICATION_PROTOCOL = "push";

    private static CppController sInstance;

    private Context mContext;
    private KpsConfigurationInfo mKpsConfiguration;
    private SignOn mSignOn;
    private volatile boolean mIsSignOn;
    private volatile String mAppEui64;
    private volatile SendNotificationRegistrationIdListener mNotificationListener;

    private final CallbackHandler mCallbackHandler = new CallbackHandler() {
        @Override
        public void callback(int command, int status, ICPClient client) {
            if (command == Commands.KEY_PROVISION && status == Errors.SUCCESS) {
                mAppEui64 = ((Provision) client).getEUI64();
                mSignOn.executeCommand();
            } else if (command == Commands.SIGNON) {
                mIsSignOn = status == Errors.SUCCESS;
            } else if (command == Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS) {
                notifyRegistration(status == Errors.SUCCESS && ((ThirdPartyNotification) client).getRegistrationStatus());
            }
        }

        @Override
        public void setHandler(Handler handler) {
        }
    };

    private CppController(Context context, KpsConfigurationInfo kpsConfiguration) {
        mContext = context;
        mKpsConfiguration = kpsConfiguration;
    }

    /**
     * Creates the shared instance and starts signing on.
     */
    public static synchronized CppController createSharedInstance(Context context, KpsConfigurationInfo kpsConfiguration) {
        sInstance = new CppController(context, kpsConfiguration);
        sInstance.startSignOn();
        return sInstance;
    }

    /**
     * @return the shared instance, null if never created
     */
    public static synchronized CppController getInstance() {
        return sInstance;
    }

    private void startSignOn() {
        KpsConfigurationInfo kps = mKpsConfiguration;
        ClientConfiguration configuration = new ClientConfiguration() {
        };
        // With key provisioning on, SignOn takes these three as the bootstrap credentials.
        configuration.ICPClientEui64 = kps.getBootStrapId();
        configuration.ICPClientPrivateKey = kps.getBootStrapKey();
        configuration.ICPClientproductId = kps.getProductId();
        configuration.ICPClientAppIDInfo = kps.getAppId();
        configuration.ICPClientAppTypeInfo = kps.getAppType();
        configuration.ICPClientAppVersionInfo = String.valueOf(kps.getAppVersion());
        configuration.ICPClientproductVersion = kps.getProductVersion();
        configuration.ICPClientproductCountry = kps.getCountryCode();
        configuration.ICPClientproductLanguage = kps.getLanguageCode();
        configuration.ICPClientdevicePortalURL1 = kps.getDevicePortUrl();
        // The app is the one component; further slots stay null, which SignOn leaves out of the count.
        NVMComponentInfo component = new NVMComponentInfo();
        component.componentID = kps.getComponentId();
        component.componentVersion = kps.getAppVersion();
        component.componentDescription = kps.getAppType();
        configuration.ICPClientComponentCount = kps.getComponentCount();
        configuration.ICPClientNVMComponents = new NVMComponentInfo[kps.getComponentCount()];
        if (kps.getComponentCount() > 0) {
            configuration.ICPClientNVMComponents[0] = component;
        }
        mSignOn = SignOn.getInstance(mCallbackHandler, configuration, mContext, new byte[0]);
        mSignOn.init();
        // Provision reads the application info from SignOn's configuration.
        new Provision(mCallbackHandler, configuration, null, mContext).executeCommand();
    }

    public boolean isSignOn() {
        return mIsSignOn;
    }

    /**
     * @return the EUI64 provisioning gave this app, null until then
     */
    public String getAppEui64() {
        return mAppEui64;
    }

    public void setNotificationListener(SendNotificationRegistrationIdListener listener) {
        mNotificationListener = listener;
    }

    /**
     * Registers the push id with the cloud; the listener hears the result on the main thread.
     *
     * @return whether the request was accepted
     */
    public boolean sendNotificationRegistrationId(String registrationId, String provider) {
        ThirdPartyNotification notification = new ThirdPartyNotification(mCallbackHandler, NOTIFICATION_SERVICE_TAG);
        notification.setProtocolDetails(NOTIFICATION_PROTOCOL, provider, registrationId);
        notification.setLanguage(mKpsConfiguration.getLanguageCode() + "-" + mKpsConfiguration.getCountryCode());
        notification.setApplicationId(mKpsConfiguration.getAppId());
        notification.setIdentity(mAppEui64);
        notification.setTPNSServiceCommand(Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS);
        int status = notification.executeCommand();
        boolean accepted = status == Errors.REQUEST_PENDING || status == Errors.SUCCESS;
        if (!accepted) {
            notifyRegistration(false);
        }
        return accepted;
    }

    private void notifyRegistration(final boolean success) {
        final SendNotificationRegistrationIdListener listener = mNotificationListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onRegistrationIdSentSuccess();
                    } else {
                        listener.onRegistrationIdSentFailed();
                    }
                }
            });
        }
    }
}
