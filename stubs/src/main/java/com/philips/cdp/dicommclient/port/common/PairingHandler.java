/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): pairs app and appliance in the cloud through
 * the project's com.philips.icpinterface.PairingService (native stand-in libICPClient). */
package com.philips.cdp.dicommclient.port.common;

import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.cpp.CppController;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.icpinterface.CallbackHandler;
import com.philips.icpinterface.ICPClient;
import com.philips.icpinterface.PairingService;
import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.PairingEntitiyReference;
import com.philips.icpinterface.data.PairingRelationship;

/**
 * Adds or removes the cloud relationship between the app and the appliance; needs the app signed on.
 * The listener (may be null) hears the result of startPairing on the main thread.
 */
public class PairingHandler<T extends DICommAppliance> {

    private static final String RELATIONSHIP_TYPE = "owner";
    private static final String ENTITY_PROVIDER = "cpp";
    private static final String APP_ENTITY_TYPE = "app";

    private PairingListener<T> mListener;
    private T mAppliance;

    private final CallbackHandler mCallbackHandler = new CallbackHandler() {
        @Override
        public void callback(int command, int status, ICPClient client) {
            if (command == Commands.PAIRING_ADD_RELATIONSHIP) {
                if (status == Errors.SUCCESS) {
                    mAppliance.getNetworkNode().setPairedState(NetworkNode.PAIRED_STATUS.PAIRED);
                }
                notifyResult(status == Errors.SUCCESS);
            }
        }

        @Override
        public void setHandler(Handler handler) {
        }
    };

    public PairingHandler(PairingListener<T> listener, T appliance) {
        mListener = listener;
        mAppliance = appliance;
    }

    public void startPairing() {
        boolean accepted = false;
        if (isSignOn()) {
            PairingService pairingService = new PairingService(mCallbackHandler);
            PairingRelationship relationship = new PairingRelationship();
            relationship.pairingRelationshipRelationType = RELATIONSHIP_TYPE;
            relationship.pairingRelationshipPermissionArray = new String[0];
            pairingService.addRelationshipRequest(app(), appliance(), null, relationship, null);
            pairingService.setPairingServiceCommand(Commands.PAIRING_ADD_RELATIONSHIP);
            int status = pairingService.executeCommand();
            accepted = status == Errors.REQUEST_PENDING || status == Errors.SUCCESS;
        }
        if (!accepted) {
            notifyResult(false);
        }
    }

    public void initializeRelationshipRemoval() {
        if (isSignOn()) {
            PairingService pairingService = new PairingService(mCallbackHandler);
            pairingService.removeRelationshipRequest(app(), appliance(), RELATIONSHIP_TYPE);
            pairingService.setPairingServiceCommand(Commands.PAIRING_REMOVE_RELATIONSHIP);
            pairingService.executeCommand();
        }
    }

    /**
     * The app as the trustor, by the EUI64 it was provisioned with.
     */
    private static PairingEntitiyReference app() {
        return entity(CppController.getInstance().getAppEui64(), APP_ENTITY_TYPE);
    }

    /**
     * The appliance as the trustee, by its cppId.
     */
    private PairingEntitiyReference appliance() {
        NetworkNode node = mAppliance.getNetworkNode();
        return entity(node.getCppId(), node.getModelName());
    }

    private static PairingEntitiyReference entity(String id, String type) {
        PairingEntitiyReference entity = new PairingEntitiyReference();
        entity.entityRefId = id;
        entity.entityRefType = type;
        entity.entityRefProvider = ENTITY_PROVIDER;
        return entity;
    }

    private static boolean isSignOn() {
        CppController cppController = CppController.getInstance();
        return cppController != null && cppController.isSignOn();
    }

    private void notifyResult(final boolean success) {
        final PairingListener<T> listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onPairingSuccess(mAppliance);
                    } else {
                        listener.onPairingFailed(mAppliance);
                    }
                }
            });
        }
    }
}
