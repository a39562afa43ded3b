package com.philips.icpinterface;

import android.content.Context;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

/**
 * Class to send De-provisioning Service commands
 *
 *
 */

public class DeProvision extends ICPClient {

    /**
     * Used to delete local files; null when SignOn has no instance, and then deleteFile returns
     * false.
     */
    Context androidContext = null;

    /**
     * Default Constructor to initaiate the callback handler
     *
     * @param callbackHandler Event handlers interface
     */
    public DeProvision(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
        // Takes the application context from the SignOn singleton if there is one when this object
        // is built.
        if (SignOn.getInstance() != null) {
            androidContext = SignOn.getInstance().getApplicationContext();
        }
        else
            androidContext = null;
    }

    /**
     * External setting of the Context
     *
     * @param callbackHandler Event handlers interface
     * @param androidContext Caller Context
     */
    public DeProvision(CallbackHandler callbackHandler, Context androidContext) {
        this.callbackHandler = callbackHandler;
        this.androidContext = androidContext;
    }

    /**
     * To delete files on Android platform
     *
     * @param fileName file name to be deleted
     * @return success/failure
     */
    private boolean deleteFile(String fileName) {
        // Returns true whenever no exception is thrown, even if Context.deleteFile reported that
        // nothing was deleted.
        if (androidContext != null ) {
            try {
                androidContext.deleteFile(fileName);
                return true;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    synchronized public int executeCommand() {
        int ret;
        // Returns 32 while sign-on authentication is running, and 10 when service 20 is not
        // enabled.
        if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
            return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        else if (SignOn.isServiceEnabled(Commands.KEY_DEPROVISION) == false)
            return Errors.UNSUPPORTED_ERROR;
        ret = nativeDeProvision();
        return ret;
    }


    /**
     * This is called from JNI
     *
     * @param command Command Id
     * @param error Error code
     */
    private void callbackFunction(int command, int error) {
        // Called from native code; with no handler the result is only printed.
        if (callbackHandler != null)
            callbackHandler.callback(command, error, this);
        else {
            System.out.println("DeProvision Callback Handler is NULL");
        }
    }

    /**
     * Initiates the De-Provision request
     *
     * @return status of the operation
     */
    private native int nativeDeProvision();

}
