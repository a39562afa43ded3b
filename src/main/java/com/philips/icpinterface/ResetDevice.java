package com.philips.icpinterface;

import com.philips.icpinterface.data.Errors;

/**
 * This class enables the client a)to reset his/her cloud account and 
 * b)to return to the state in which he/she first connected to the cloud.
 * <br><b>Note</b>: This may result in the client losing data e.g. configurations set by the device-cloud partner.
 */
public class ResetDevice extends ICPClient
{
	/**
	 * This class is used for resetting by user request.
	 * callbackHandler is listener.
	 * @param callbackHandler CallbackHandler is callback response estimation result
	 * 
	 */
	public ResetDevice(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Call this API to reset Cloud Account using the unique identifier of the device(Eui64).
	 *
	 * @return value returns from executeCommand which can be as <br>
	 *
	 * @see Response Codes for executeCommand() <br>
	 *      Command Accepted : ICP_STATUS_COMMAND_QUEUED (1) (Command Will get
	 *      executed and Processed successfully) <br>
	 *      Authentication Is In Progress - ICP_STATUS_CLIENT_AUTHENTICATION_IS_INPROGRESS (when execute command is called when Authentication is in progress) (32)<br> 
	 *<br>
	 *   
	 *Asynchronous Callback Response Codes: </br><ul>
	 *<li>Callback Response - {@link executeCommand()} - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS (0) (Reset Cloud Account Successful)  <br>
	 *  ICP_CALLBACK_STATUS_FAIL (1) (Failed to reset cloud account)</li>
	 *       
	 */
	public synchronized int executeCommand() 
	{	
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
		{
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		}
		return nativeResetDevice();
	}
	/**
	 * Passes command, status and this object to the handler. Without a handler the result is only
	 * printed.
	 */
	private void callbackFunction(int command, int status)
	{
		if(callbackHandler != null)
			callbackHandler.callback(command, status, this);
		else
			System.out.println("Reset Callback Handler is NULL");
	}
	private native int nativeResetDevice();
}
