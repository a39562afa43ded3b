/*
 * Settings tab that builds a SettingsScreen and offers the actions that screen can call. Those
 * actions return to the intro screen with history cleared, open the maintenance or about screens,
 * start the tutorial activity, launch consumer care, or start user registration. The fragment also
 * implements listener interfaces from the care and registration libraries. Its menu callbacks
 * return false and its registration callbacks only log. startConsumerCare sets up the care library
 * singleton and picks a product code from the type reported by the connected appliance's device
 * port.
 */
package com.philips.polaris.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.digitalcare.DigitalCareConfigManager;
import com.philips.cdp.digitalcare.listeners.MainMenuListener;
import com.philips.cdp.digitalcare.productdetails.ProductMenuListener;
import com.philips.cdp.digitalcare.social.SocialProviderListener;
import com.philips.cdp.localematch.enums.Catalog;
import com.philips.cdp.localematch.enums.Sector;
import com.philips.cdp.productselection.productselectiontype.HardcodedProductList;
import com.philips.cdp.registration.listener.UserRegistrationListener;
import com.philips.cdp.registration.settings.RegistrationHelper;
import com.philips.cdp.registration.ui.utils.RegistrationLaunchHelper;
import com.philips.polaris.R;
import com.philips.polaris.activity.TutorialActivity;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.config.PolarisConsumerProductInfo;
import com.philips.polaris.ui.SettingsScreen;
import com.philips.polaris.util.Navigator;

import java.util.Locale;

public class SettingsFragment extends PolarisTabFragment implements MainMenuListener, ProductMenuListener, SocialProviderListener, UserRegistrationListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    public static SettingsFragment newInstance()
    {
        return new SettingsFragment();
    }

    /**
     * This tab has no data to reload, so a refresh from the tab holder does nothing here.
     */
    @Override
	public void onTabRefreshEvent( RVCController controller )
	{
	}

    @Override
    public void onResume()
    {
        super.onResume();
        getTaggingController().trackState( getClass() );
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return false;
    }

    @Override
    protected void buildScreen(ViewGroup rootview) {
        SettingsScreen screen = new SettingsScreen(this);
        screen.buildScreen(rootview);
    }

    /**
     * Each of the three menu-click callbacks returns false and does nothing else.
     */
    @Override
    public boolean onMainMenuItemClicked(String s) {
        return false;
    }

    @Override
    public boolean onProductMenuItemClicked(String s) {
        return false;
    }

    @Override
    public boolean onSocialProviderItemClicked(String s) {
        return false;
    }

    /**
     * Registration and logout callbacks only log; the fragment's state is not changed.
     */
    @Override
    public void onUserRegistrationComplete(Activity activity) {
        Log.d(TAG, "User registration complete");
    }

    @Override
    public void onPrivacyPolicyClick(Activity activity) {
        Log.d(TAG, "onPrivacyPolicyClick");
    }

    @Override
    public void onTermsAndConditionClick(Activity activity) {
        Log.d(TAG, "onTermsAndConditionClick");
    }

    @Override
    public void onUserLogoutSuccess() {
        Log.d(TAG, "onUserLogoutSuccess");
    }

    @Override
    public void onUserLogoutFailure() {
        Log.d(TAG, "onUserLogoutFailure");
    }

    @Override
    public void onUserLogoutSuccessWithInvalidAccessToken() {
        Log.d(TAG, "onUserLogoutSuccessWithInvalidAccessToken");
    }

    /**
     * History is cleared before the replacement, so the intro screen starts from an empty
     * navigation history.
     */
    public void goToIntroScreen() {
        Navigator navigator = getNavigator();
        navigator.clearHistory();
        navigator.replaceFragment(IntroFragment.newInstance());
    }

    public void openMaintenanceScreen() {
        Navigator navigator = getNavigator();
        navigator.goTo( MaintenanceFragment.newInstance() );
    }

    /**
     * Sets up the care library singleton with the product list, locale, tagging values and the
     * current product, then launches it as a separate portrait activity.
     */
    public void startConsumerCare() {

        String[] productList = new String[] {"FC8830/82", "FC8832/82", "FC8932/81"};
        HardcodedProductList hardcodedProductList = new HardcodedProductList(productList);
        hardcodedProductList.setCatalog(Catalog.CARE);
        hardcodedProductList.setSector(Sector.B2C);
        // The locale is fixed to Locale.CHINA whatever the device locale is, so the language and
        // country passed are "zh" and "CN".
        Locale currentLocale = Locale.CHINA;
        DigitalCareConfigManager.getInstance().setLocale(currentLocale.getLanguage(), currentLocale.getCountry());
        DigitalCareConfigManager.getInstance().enableTagging(true);
        DigitalCareConfigManager.getInstance().setAppIdForTagging("com.philips.polaris");
        DigitalCareConfigManager.getInstance().setCurrentPageNameForTagging("Settings");

        // Stays Unknown when the appliance has no device port.
        PolarisAppliance.ModelNumbers modelID = PolarisAppliance.ModelNumbers.Unknown;
        DevicePort port = getRVCController().getCurrentAppliance().getDevicePort();
        if(port != null) {
            DevicePortProperties properties = port.getPortProperties();
            // valueOf throws when the reported type does not match a constant name exactly, or is
            // null. Any exception falls back to Unknown. For example, type "FC8832" gives FC8832
            // and then the code "FC8832_82".
            try
            {
                modelID = PolarisAppliance.ModelNumbers.valueOf(properties.getType());
            } catch (Exception e) {
                modelID = PolarisAppliance.ModelNumbers.Unknown;
            }
        }

        String modelCTN;
        // Maps the model to the product code string, using an underscore where the product list
        // above uses a slash. Unknown and any other model give "Unknown".
        switch(modelID) {
            case FC8832:
                modelCTN = "FC8832_82";
                break;
            case FC8932:
                modelCTN = "FC8932_81";
                break;
            case FC8830:
                modelCTN = "FC8830_82";
                break;
            default:
                modelCTN = "Unknown";
        }

        DigitalCareConfigManager.getInstance().setConsumerProductInfo(new PolarisConsumerProductInfo(modelCTN));

        // Opens in portrait with the given slide-in and slide-out animations.
        DigitalCareConfigManager.getInstance().invokeDigitalCareAsActivity(R.anim.slide_from_right, R.anim.right_out, DigitalCareConfigManager.ActivityOrientation.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void startUserRegistration(){
        // The fragment is registered as listener before the activity launches, so the registration
        // callbacks above receive its events.
        RegistrationHelper.getInstance().registerUserRegistrationListener(this);
        RegistrationLaunchHelper.launchDefaultRegistrationActivityWithFixedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void openAboutScreen() {
        Navigator navigator = getNavigator();
        navigator.goTo( AboutFragment.newInstance() );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void openTutorialScreen() {
        // The tutorial opens as its own activity rather than as a fragment through the Navigator.
        Intent intent = new Intent(getActivity(), TutorialActivity.class);
        startActivity(intent);
    }
}
