/* Stand-in for the Philips user registration helper: holds the app's registration listener. */
package com.philips.cdp.registration.settings;

import com.philips.cdp.registration.listener.UserRegistrationListener;

public class RegistrationHelper {

    private static final RegistrationHelper INSTANCE = new RegistrationHelper();

    private UserRegistrationListener mListener;

    public static RegistrationHelper getInstance() {
        return INSTANCE;
    }

    public void registerUserRegistrationListener(UserRegistrationListener listener) {
        mListener = listener;
    }
}
