package com.philips.icpinterface;

import com.philips.icpinterface.data.ErrorDetails;

/**
 * This is the common abstract Class for all client interfaces in SDK
 *
 */
public abstract class ICPClient {

    /* CallbackHandler is used to notify back the response */
    CallbackHandler callbackHandler;
    /**
     * Stays -1 until the native layer assigns an id after a successful call.
     */
    int messageID = -1;

    /**
     * This method is used to getting service error code and detailed information
     * about error type from ICP server after incorrect processing of the function.
     * @param aErrorDetails function
     * @return integer value
     */
    public int getErrorDetails( ErrorDetails aErrorDetails ) {
        // Error details always come from the shared SignOn instance, not from this client.
        return SignOn.getInstance().getErrorDetailsFromClient( aErrorDetails );

    }

    
    /**
     * This is abstract method getting override by ICPClient Sub classes and running command
     * @return int Method Status as Integer value
     */
    public abstract int executeCommand();

    /**
     * This method is used to getting the unique id of message . After every successful call
     * @return message id as int
     */
    public int getMessageId() {
        return messageID;
    }

}
