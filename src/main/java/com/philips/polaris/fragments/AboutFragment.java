package com.philips.polaris.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.ui.AboutScreen;

public class AboutFragment extends PolarisFragment implements PolarisFragment.OnToolbarBackButtonClickedListener {
    public static final String TAG = AboutFragment.class.getSimpleName();

    private AboutScreen mScreen;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.uikit_about_screen;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new AboutScreen(this);
        mScreen.buildScreen(fragmentView);
        setOnToolbarBackButtonClickedListener(this);
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return 0;
    }

    @Override
    public int getTitle() {
        return R.string.about_screen_title;
    }

    @Override
    public void onResume() {
        super.onResume();
        getTaggingController().trackState(AboutFragment.class);
        mScreen.setAppVersion(getAppVersion());
    }

    @Override
    public void onToolbarBackButtonClicked() {
        getNavigator().goOneBack();
    }

    public void showOpenSource() {
        LegalFragment fragmentTo = LegalFragment.newInstance(LegalFragment.Types.OPENSOURCE);
        getNavigator().goTo(fragmentTo);
    }

    public void showPrivacyPolicy() {
        LegalFragment fragmentTo = LegalFragment.newInstance(LegalFragment.Types.PRIVACY);
        getNavigator().goTo(fragmentTo);
    }

    /**
     * Method to get application version information
     */
    protected String getAppVersion() {
        String versionName = null;
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getBaseContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = getString(R.string.about_appversion_unknown);
        }
        return versionName;
    }
}
