/*
 * Creates PolarisAppliance objects only for network nodes whose model name is exactly "Polaris".
 * Each appliance gets its own CommunicationMarshal with a DISecurity built for that node.
 */
package com.philips.polaris.appliance;

import com.philips.cdp.dicommclient.appliance.DICommApplianceFactory;
import com.philips.cdp.dicommclient.communication.CommunicationMarshal;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.security.DISecurity;

public class PolarisApplianceFactory extends DICommApplianceFactory<PolarisAppliance> {

	public PolarisApplianceFactory() {
	}

	/**
	 * A null node or a null model name gives false instead of throwing. The comparison is
	 * case-sensitive.
	 */
	public boolean canCreateApplianceForNode(NetworkNode networkNode) {
		return
				networkNode != null
						&& networkNode.getModelName() != null
						&& networkNode.getModelName().equals(PolarisAppliance.MODELNAME);
	}

	public PolarisAppliance
	createApplianceForNode(NetworkNode networkNode) {
		// Nodes that are not accepted produce null, so callers must check the result.
		if (canCreateApplianceForNode(networkNode))
		{
			// Produce a certain appliance:
			CommunicationStrategy communicationStrategy = new CommunicationMarshal(new DISecurity(networkNode), networkNode);
			return new PolarisAppliance(networkNode, communicationStrategy);
		} else {
			return null;
		}
	}
}
