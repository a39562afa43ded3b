/* Stand-in for the Philips user registration listener: the calls the sign-in screens make to the app. */
package com.philips.cdp.registration.listener;

import android.app.Activity;

public interface UserRegistrationListener {

    void onUserRegistrationComplete(Activity activity);

    void onPrivacyPolicyClick(Activity activity);

    void onTermsAndConditionClick(Activity activity);

    void onUserLogoutSuccess();

    void onUserLogoutFailure();

    void onUserLogoutSuccessWithInvalidAccessToken();
}
