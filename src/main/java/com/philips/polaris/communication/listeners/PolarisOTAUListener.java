package com.philips.polaris.communication.listeners;

public interface PolarisOTAUListener {

    void onOTAUStart();
}
