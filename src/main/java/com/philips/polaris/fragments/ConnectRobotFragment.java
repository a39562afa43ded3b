package com.philips.polaris.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.appliance.CurrentApplianceManager;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.cl.di.ews.EWSActivity;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.listeners.RVCSelectionListener;
import com.philips.polaris.ui.ConnectRobotScreen;

import java.util.ArrayList;

public class ConnectRobotFragment extends PolarisFragment implements RVCSelectionListener {
    public static final String TAG = ConnectRobotFragment.class.getSimpleName();
    public static final int REQUESTCODE_EWS = 1;

    private ConnectRobotScreen mScreen;

    public static ConnectRobotFragment newInstance() {
        return new ConnectRobotFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        getTaggingController().trackState(ConnectRobotFragment.class);
        RVCController controller = getRVCController();
        controller.addSelectionListener(this);
        mScreen.setNewFoundAppliances(controller.getApplianceList());
        controller.startDiscovery();
    }

    @Override
    public void onPause() {
        getRVCController().removeSelectionListener(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_EWS) {
            // result code 1 signals a successful EWS setup
            if (resultCode == 1) {
                Log.d(TAG, "EWS Successfull");
                String eui64 = data.getStringExtra("CPPID");
                PolarisAppliance rvc = getRVCController().getApplianceByCPPID(eui64);
                getRVCController().setCurrentAppliance(rvc);
                moveToMainScreen();
            } else {
                getNavigator().replaceFragment(this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void moveToMainScreen() {
        TabHolderFragment fragment = TabHolderFragment.newInstance();
        fragment.allowCurrentTabForegroundRefresh();
        getNavigator().replaceFragment(fragment);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_connect_robot;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new ConnectRobotScreen(this);
        mScreen.buildScreen(fragmentView);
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

    public void startEWS() {
        EWSActivity.setCurrentApplianceManager(CurrentApplianceManager.getInstance());
        EWSActivity.setDiscoveryManager((DiscoveryManager) DiscoveryManager.getInstance());

        Intent intent = new Intent(getActivity(), EWSActivity.class);
        startActivityForResult(intent, REQUESTCODE_EWS);
    }

    @Override
    public void onApplianceListChanged(ArrayList<PolarisAppliance> foundAppliances) {
        mScreen.setNewFoundAppliances(foundAppliances);
    }

    @Override
    public void onCurrentApplianceSelected(PolarisAppliance selectedAppliance) {
        if (selectedAppliance != null) {
            moveToMainScreen();
        }
    }

    public void onItemClicked(int position) {
        PolarisAppliance polarisAppliance = getRVCController().getApplianceList().get(position);
        getRVCController().setCurrentAppliance(polarisAppliance);
        getTaggingController().trackStartRvcConnectAction();
    }

    public void startDemoMode() {
        getTaggingController().trackStartRvcConnectAction();
        getRVCController().startDemoMode();
    }

}
