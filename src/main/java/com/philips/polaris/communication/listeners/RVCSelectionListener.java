package com.philips.polaris.communication.listeners;

import com.philips.polaris.appliance.PolarisAppliance;

import java.util.ArrayList;

public interface RVCSelectionListener {

	void onApplianceListChanged(ArrayList<PolarisAppliance> foundAppliances);

	void onCurrentApplianceSelected(PolarisAppliance currentAppliance);

}
