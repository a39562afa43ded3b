/*
 * Gathers application identity, device identity, user credentials and a list of peripheral
 * devices, then runs peripheral key provisioning through a native call. The constructor,
 * setUserInfo and setPeripheralInfo stage these fields before executeCommand. That method first
 * refuses while authentication is in progress or when PERIPHERAL_KEY_PROVISION is not enabled. The
 * provisioned product type and EUI-64 are then read back through getters.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.IdentityInformation;
import com.philips.icpinterface.data.PeripheralBootstrapDetails;
import com.philips.icpinterface.data.PeripheralDevice;

public class PeripheralProvision extends ICPClient {

    private String appID;
    private String appType;
    private String appVersion;
    private String deviceID;
    private String deviceType;
    private String deviceVersion;
    private String username;
    private String password;
    private String provider;
    private String peripheralProductType;
    private String peripheralEui64;
    private PeripheralDevice[] peripheralDevices;
    private int maxNoOfPeripheralDevices;
    private PeripheralBootstrapDetails peripheralBootstrapDetails;

    /**
     * Constructs a object of PeripheralProvision .
     *It get intialized in its non-Default-Constructor with the initial values.
     * @param cbHandler will have CallbackHandler
     * @param applicationInfo ,this variable will have values of the IDenityInformation
     * @param deviceInformation,this will have  identidyInformation variable defined in the file 
     * @param peripheralDetails
     */
    public PeripheralProvision( CallbackHandler cbHandler, IdentityInformation applicationInfo,
            IdentityInformation deviceInformation, PeripheralBootstrapDetails peripheralDetails ) {
        this.callbackHandler = cbHandler;

        // A null identity leaves its three matching fields null rather than failing.
        if( null != applicationInfo ) {
            this.appID = applicationInfo.idInfo;
            this.appType = applicationInfo.typeInfo;
            this.appVersion = applicationInfo.versionInfo;
        }

        if( null != deviceInformation ) {
            this.deviceID = deviceInformation.idInfo;
            this.deviceType = deviceInformation.typeInfo;
            this.deviceVersion = deviceInformation.versionInfo;
        }

        if( null != peripheralDetails ) {
            this.peripheralBootstrapDetails = peripheralDetails;
        }
    }


    public void setUserInfo( String usrName, String pwd, String prvdr ) {
        this.username = usrName;
        this.password = pwd;
        this.provider = prvdr;
    }


    /**
     * Keeps maxNoOfPeripheralDevices in step with the array: null gives 0, otherwise its length,
     * so three devices give 3.
     */
    public void setPeripheralInfo( PeripheralDevice[] externalDevices ) {
        this.peripheralDevices = externalDevices;
        if( null == peripheralDevices ) {
            this.maxNoOfPeripheralDevices = 0;
        }
        else {
            this.maxNoOfPeripheralDevices = peripheralDevices.length;
        }
    }


    public String getPeripheralProductType() {
        return this.peripheralProductType;
    }


    public String getPeripheralEui64() {
        return this.peripheralEui64;
    }


    /**
     * Returns REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS during authentication, UNSUPPORTED_ERROR when
     * the service is not enabled, and otherwise the status of the native call.
     */
    public synchronized int executeCommand() {
        int returnValue = Errors.UNSUPPORTED_ERROR;

        if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
          returnValue = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        }
        else if(!SignOn.isServiceEnabled(Commands.PERIPHERAL_KEY_PROVISION) ) {
            returnValue = Errors.UNSUPPORTED_ERROR;
        }
        else {
            returnValue = nativePeripheralProvision();
        }

        return returnValue;
    }


    /**
     * Passes this instance so the handler can read getPeripheralProductType and
     * getPeripheralEui64; a null handler only prints a message.
     */
    private void callbackFunction( int command, int status ) {
        if( null != callbackHandler ) {
            callbackHandler.callback( command, status, this );
        }
        else {
            System.out.println( "Peripheral Provision Callback Handler is NULL" );
        }
    }

    /**
     * The following are Native method
     */
    private native int nativePeripheralProvision();
}
