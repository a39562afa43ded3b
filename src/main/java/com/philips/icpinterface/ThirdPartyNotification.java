package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.GCMAProtocolDetails;

/**
 * This class provides APIs to register or unregister the protocol address for third party notifications
 * <BR>
 * Client creates an object for ThirdPartyNotification class and calls its setter methods,
 * selects the command with setTPNSServiceCommand and then calls executeCommand.
 * <BR>
 */
public class ThirdPartyNotification extends ICPClient {

    private String serviceTag = null;
    /**
     * Replaced as a whole on each setProtocolDetails call.
     */
    private GCMAProtocolDetails protocolDetils = null;
    private String language = null;
    private String applicationId = null;
    private String identity = null;
    private boolean registrationStatus = false;
    private boolean unregistrationStatus = false;
    private int tpnsCommand = Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS;



    /**
     * <b>ThirdPartyNotification</b> is used to create Generic Cloud notification instance object
     *
     * @param callbackHandler is where callback is to be received.
     * @param srvTag is service Tag name for the Generic Cloud
     */
    public ThirdPartyNotification(CallbackHandler callbackHandler, String srvTag){
        this.callbackHandler = callbackHandler;
        this.serviceTag = srvTag;
    }

    /**
     * <b>setProtocolDetails</b> is used to set Protocol details (GCM token)
     *
     * @param protocol is the protocol name
     * @param provider is the provider name
     * @param protocolAddress is used to set Protocol Address acquired from the GCM component
     *
     * @return None
     *
     */
    public void setProtocolDetails(String protocol, String provider, String protocolAddress){
        this.protocolDetils = new GCMAProtocolDetails();
        this.protocolDetils.protocol = protocol;
        this.protocolDetils.provider = provider;
        this.protocolDetils.gcmaRegisteredToken = protocolAddress;
    }


    /**
     * <b>setLanguage</b> is used to set Language of the GCM component. Format is aaa-BB  aaa- languation, BB- Country
     *
     * @param language is Language of the GCM component. Format is aaa-BB
     *
     * @return None
     *
     */
    public void setLanguage(String language){
        this.language = language;
    }

    /**
     * <b>setApplicationId</b> is used to set Application Id of the GCM component
     *
     * @param pApplicationId is Application Id of the GCM component
     *
     * @return None
     *
     */
    public void setApplicationId(String pApplicationId){
        this.applicationId = pApplicationId;
    }

    /**
     * <b>setIdentity</b> is used to set Device Idenetity of the GCM component
     * @param identity is  Device Idenetity of the GCM component
     *
     * @return None
     *
     */
    public void  setIdentity(String identity){
        this.identity = identity;
    }

    /**
     * <b>getRegistrationStatus</b> is used to get the Registration status
     * Returns true on Successful Registration or False on Failure
     *
     * @return Registration status.
     *
     */
    public boolean getRegistrationStatus(){
        return registrationStatus;
    }

    /**
     * <b>getUnRegistrationStatus</b> is used to get the UnRegistration status
     * Returns true on Successful UnRegistration or False on Failure
     * @return UnRegistration status.
     *
     */
    public boolean getUnRegistrationStatus(){
        return unregistrationStatus;
    }

    /**
     * <b>setTPNSServiceCommand</b> is used to set GCMA command
     * @param command command to run on executeCommand.
     * @return None
     *
     */
    public void setTPNSServiceCommand(int command ){
        this.tpnsCommand = command;
    }

    @Override
    public synchronized int executeCommand(){
        int status;

        // Returns 32 while the ACL layer is still authenticating, before the command is consumed,
        // so it can be retried later.
        if(ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS){
            return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        }

        // Service 25 gates both register and unregister. When it is disabled the call returns 10
        // and the command stays selected.
        if(!SignOn.isServiceEnabled(Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS)){
            return Errors.UNSUPPORTED_ERROR;
        }

        switch(this.tpnsCommand){
            case Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS:{
                // Each command is consumed before the native call. Calling executeCommand again
                // without setTPNSServiceCommand reaches the default branch and returns 1.
                this.tpnsCommand = -1;
                status = nativeRegisterProtocolAddress();
                break;
            }

            case Commands.THIRDPARTY_UNREGISTER_PROTOCOLADDRS:{
                this.tpnsCommand = -1;
                status = nativeUnRegisterProtocolAddress();
                break;
            }

            default:{
                // An unknown command id is also consumed, and 1 is returned without any native
                // call.
                this.tpnsCommand = -1;
                status = Errors.INVALID_PARAM;
            }


        }

        return status;
    }

    /**
     * Each status is passed to the handler together with this object. A null handler only prints a
     * message, so the result is lost.
     */
    private void callbackFunction(int command, int status){
        if(callbackHandler != null){
            callbackHandler.callback(command, status, this);
        }else{
            System.out.println("TPNS Callback Handler is NULL");
        }

    }

    /**
     * nativeRegisterProtocolAddress
     */
    private native int nativeRegisterProtocolAddress();


    /**
     * nativeUnRegisterProtocolAddress
     */
    private native int nativeUnRegisterProtocolAddress();

}
