package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.ComponentInfo;
import com.philips.icpinterface.data.Errors;

/**
 * Class to send COMPONENT Service commands
 *
 *
 */

public class ComponentDetails extends ICPClient {

    /**
     * Storage given by the caller, which the native layer fills.
     */
    private ComponentInfo[] componentInfo = null;
    private int maxNumberOfComponents;
    private String serviceTag;
    private int numberOfComponentsReturned;
    private boolean interactiveCheck;

    /**
     * To set the callback and the local storage for receiving the requested data
     * @param callbackHandler Callback Handler
     * @param componentInfo Storage for the components for which the information is requested
     */
    public ComponentDetails(CallbackHandler callbackHandler,
                            ComponentInfo[] componentInfo) {
        // With a null array neither the handler nor a capacity is set, so callbacks only log and
        // the capacity stays 0.
        if (componentInfo != null) {
            this.callbackHandler = callbackHandler;
            this.componentInfo = componentInfo;
            this.maxNumberOfComponents = componentInfo.length;
        }
    }

    /**
     * To set the service tag to filter the response
     * @param serviceTag For which the component details needs to returned
     */
    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    /**
     * To set the mode interactive/ non-interactive
     * Non-interactive means - If device is asleep (Wake-up not required)
     * Interactive means - If device is asleep , then wake-up device
     *
     * @param interactiveCheck To set if the check is interactive or non-interactive
     */
    public void setInteractiveCheck(boolean interactiveCheck) {
        this.interactiveCheck = interactiveCheck;
    }

    /**
     * To get the number of component results stored , changes after calling executeCommand
     * @return This will return the number of components for which info is returned
     */
    public int getNumberOfComponentReturned() {
        return numberOfComponentsReturned;
    }

    /**
     * To extract the component information of the stored results
     * @param index The index of the results stored
     * @return Component Information
     */
    public ComponentInfo getComponentInfo(int index) {
        // Out-of-range indexes give null instead of throwing; only the first
        // numberOfComponentsReturned entries count.
        if (index < numberOfComponentsReturned && index >= 0)
            return componentInfo[index];
        else
            return null;
    }

    /** {@inheritDoc} */
    synchronized public int executeCommand() {
        int ret;
        // Returns 32 while sign-on authentication is running, and 10 when service 4 is not
        // enabled, without making a native call.
        if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
            return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        else if (SignOn.isServiceEnabled(Commands.GET_COMPONENT_DETAILS) == false)
            return Errors.UNSUPPORTED_ERROR;
        ret  = nativeGetComponentDetails();
        return ret;
    }

    /**
     * This is called from JNI
     *
     * @param command Command Id
     * @param error Error Code
     */
    private void callbackFunction(int command, int error) {
        // Called from native code, possibly on a non-UI thread; with no handler the result is only
        // printed.
        if (callbackHandler != null)
            callbackHandler.callback(command, error, this);
        else{
            System.out.println("ComponentDetails Callback Handler is NULL");
        }
    }

    /**
     * To get the Component details based on the service tag
     * @return Status of the operation
     */
    private native int nativeGetComponentDetails();
}
