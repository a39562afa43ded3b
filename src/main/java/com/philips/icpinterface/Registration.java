package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

/**
 * Call this API to register product usage information to the ICP portal.
 *  Product Accout - Represents a user account with an user account type as product account.<br>
 *  Email Account – Represents a user account with an user account type as before, having a registered emalID account.
 */

public class Registration extends ICPClient
{
	/**
	 * Starts at 0 and is only read in this class.
	 */
	private int queryStatus = 0; 
	private String registerEmailID; 
	/**
	 * Starts at -1. A value matching none of the five commands makes executeCommand return
	 * Errors.INVALID_PARAM without a native call.
	 */
	private int cmdRegistration = -1;
	/**
	 * Required only for REGISTER_PRODUCT, according to the setter's contract.
	 */
	private String serviceTag;
	
	public Registration(CallbackHandler callbackHandler)
	{
		this.callbackHandler = callbackHandler;
	}
	
	/**
	 * Set operation to be performed using API.
	 *
	 * @param command to be set: This field is mandatory. It can accept the following values:
	 *            <li>ICP_SERVICE_ACCEPT_PRIVACY_POLICY accept privacy policy &
	 *            terms
	 *            <li>ICP_SERVICE_QUERY_PRIVACY_POLICY_STATUS query privacy &
	 *            terms status
	 *            <li>ICP_SERVICE_PRODUCT_REGISTRATION prvdr to register product
	 *            <li>ICP_SERVICE_PRODUCT_UN_REGISTRATION prvdr to un register product
	 *            <li>ICP_SERVICE_QUERY_REGISTRATION_STATUS prvdr to query registration
	 *            status
	 *
	 * @see 
	 * 			Constant Field Values
	 * 			<ul>
	 *           <li>{@link ICP_SERVICE_ACCEPT_PRIVACY_POLICY}
	 *           <li>{@link ICP_SERVICE_QUERY_PRIVACY_POLICY_STATUS}
	 *           <li>{@link ICP_SERVICE_PRODUCT_REGISTRATION}
	 *           <li>{@link ICP_SERVICE_QUERY_REGISTRATION_STATUS}
	 *           <li>{@link ICP_SERVICE_PRODUCT_UN_REGISTRATION}
	 *           </ul>
	 */

	public void setExecuteCommand(int command)
	{
		cmdRegistration = command;
	}

	/**
	 * This method sets the product information namely 'Service Tag'. This field
	 * is mandatory only for product registration.
	 *
	 * @param serviceTag
	 *            value to be used for the product. This field is mandatory. It
	 *            calculates the parameters required for product<br>
	 *            <li>EUI64(8 bytes) <li>Device MAC Address (6 bytes) <li>SDAIDS <li>IT
	 *            Number <li>Serial Number <li>Commercial Type.
	 */
	public void setServiceTag(String serviceTag)
	{
		this.serviceTag = serviceTag;
	}

	/**
	 * This method has to be used to set register EmailID value. This information is
	 * mandatory for product registration.
	 *
	 * @param registerMail
	 *            to be used.
	 */
	public void setEmailID(String registerMail)
	{
		registerEmailID = registerMail;
	}

	public int getQueryStatus()
	{
		return queryStatus;
	}

	/**
	 * This API takes no parameter. Call this method in order to execute a command
	 * to Philips Cloud using array of command arguments. Result of the callback
	 * will be sent through asynchronous callback {@link callback()} function
	 * {@link #ICPClientToAppInterface}. Response Handler can get the
	 * result of command
	 * 
	 * @return value that returns from executeCommand which can be as <br>
	 *
	 * @see Response Codes for executeCommand() <br>
	 *      Command Accepted : ICP_STATUS_COMMAND_QUEUED (31) (Command Will get
	 *      executed and Processed successfully) <br>
	 *      Unknown command - 1<br>
	 *			<ul><li>When Command is other than given commands 
	 *					<ul><li>ICP_SERVICE_ACCEPT_PRIVACY_POLICY 
	 *						<li>ICP_SERVICE_QUERY_PRIVACY_POLICY_STATUS
	 *						<li>ICP_SERVICE_PRODUCT_REGISTRATION
	 *						<li>ICP_SERVICE_PRODUCT_UN_REGISTRATION
	 *						<li>ICP_SERVICE_QUERY_REGISTRATION_STATUS
	 *					</ul>
	 *				</li>
	 *          </ul> 
	 *      Authentication Is In Progress - ICP_STATUS_CLIENT_AUTHENTICATION_IS_INPROGRESS (when execute command is called when Authentication is in progress) (32)</br>
	 *<br>
	 *Asynchronous Callback Response Codes: </br><ul>
	 *<li>Callback Response - ICP_SERVICE_ACCEPT_PRIVACY_POLICY - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS (0) (Successfully Accepted the privacy policy)  <br>
	 *  ICP_CALLBACK_STATUS_FAIL (1) (Failed to accept the privacy policy)</li>
	 * <li>Callback Response - ICP_SERVICE_QUERY_PRIVACY_POLICY_STATUS - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS (0) (Query to TC obtained successfully.  <br> 
	 *       ICP_CALLBACK_QUERY_TC_TRUE (16) , ICP_CALLBACK_QUERY_TC_FALSE (17)) <br>
	 * -  ICP_CALLBACK_STATUS_FAIL (1) Failed to query the privacy policy </li>
	 * <li>Callback Response - ICP_SERVICE_PRODUCT_REGISTRATION - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 *  {@link getIsProductRegistrationStatusHandle()}.<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS(0) (Registration is successful)<br>
	 *  ICP_CALLBACK_STATUS_FAIL(1) (Registration Failed) </li>
	 * <li> Callback Response - ICP_SERVICE_QUERY_REGISTRATION_STATUS - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS(0) (Synchronous Query to Registration Status successfully obtained) <br>
	 *  ICP_CALLBACK_STATUS_FAIL(1) (Synchronous Query to Registration Status failed) </li> 
	 * <li>Callback Response - ICP_SERVICE_PRODUCT_UN_REGISTRATION - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 *      - ICP_CALLBACK_STATUS_SUCCESS(0) (Unregistration is successful) <br>
	 *        ICP_CALLBACK_STATUS_FAIL(1) (Unregistration Failed) <br>
	 *        ICP_SERVICE_OPERATION_FAILED_AUTHENTICATE_AGAIN(22) (Operation failed. Authenticate again) </li>
	 *      
	 */
	public synchronized int executeCommand()
	{
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
		{
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		}
		// All five sub-commands are gated by the REGISTER_PRODUCT service flag. Disabling it makes
		// even the terms-and-conditions calls return UNSUPPORTED_ERROR.
		if(SignOn.isServiceEnabled(Commands.REGISTER_PRODUCT) == false){
			return Errors.UNSUPPORTED_ERROR;
		}
		// Exactly one native call is made per executeCommand, chosen by cmdRegistration. An
		// unknown value returns Errors.INVALID_PARAM, not the code listed in the Javadoc.
		return cmdRegistration == Commands.ACCEPT_TERMSANDCONDITIONS ? nativeAcceptTermsAndConditions()
				: cmdRegistration == Commands.QUERY_TC_STATUS ? nativeQueryTCStatus()
						: cmdRegistration == Commands.REGISTER_PRODUCT ? nativeRegisterProduct()
								: cmdRegistration == Commands.QUERY_REGISTRATION_STATUS ? nativeQueryRegistrationStatus()
										: cmdRegistration == Commands.UNREGISTER_PRODUCT ? nativeUnRegisterProduct()
												: Errors.INVALID_PARAM;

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
			System.out.println("Registration Callback Handler is NULL");
	}
	private native int nativeAcceptTermsAndConditions();
	private native int nativeQueryTCStatus();
	private native int nativeRegisterProduct();
	private native int nativeUnRegisterProduct();
	private native int nativeQueryRegistrationStatus();

}
