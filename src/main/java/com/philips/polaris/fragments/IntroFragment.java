/*
 * Shows the introduction screen and records in the application that the app has been used. It
 * offers three ways on: replacing itself with the connect-robot screen, opening the accessories
 * web shop in a browser, and tagging the start and finish of the intro video.
 */
package com.philips.polaris.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.ui.IntroScreen;

public class IntroFragment extends PolarisFragment {
    public static final String TAG = IntroFragment.class.getSimpleName();

    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PolarisApplication) this.getActivity().getApplication()).rememberFirstTimeUsage();
        getTaggingController().trackState(IntroFragment.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_intro;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        IntroScreen introScreen = new IntroScreen(this);
        introScreen.buildScreen(fragmentView);
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return false;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_notabs;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }

    public void moveToConnectScreen() {
        ConnectRobotFragment connectFragment = ConnectRobotFragment.newInstance();
        // The connect screen is shown through replaceFragment rather than goTo, which the other
        // screens use for forward navigation.
        getNavigator().replaceFragment(connectFragment);
    }

    public void visitApplianceWebshop() {

        TaggingController tagging = getTaggingController();
        tagging.trackLeadInfoAction(TaggingController.PHILIPS_LEAD);

        String webShopURL = "http://www.shop.example/category/vacuum-cleaner-accessories/";
        // The tagging extension is appended as is to the shop address, and the resulting URI is
        // tagged as an app exit before the browser intent starts.
        String appTaggingData = tagging.getWebshopTaggingExtension(false);
        Uri webshopUri = Uri.parse(webShopURL + appTaggingData);

        tagging.trackAppExitAction(webshopUri);

        Intent visitIntent = new Intent(Intent.ACTION_VIEW, webshopUri);
        startActivity(visitIntent);
    }

    public void onVideoStarted() {
        // The start and finish events are both tagged with the same intro video file name.
        getTaggingController().trackVideoStartAction("polaris_video_intro.mp4");
    }

    public void onVideoFinished() {
        getTaggingController().trackVideoFinishAction("polaris_video_intro.mp4");
    }
}
