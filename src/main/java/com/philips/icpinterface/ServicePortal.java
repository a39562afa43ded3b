package com.philips.icpinterface;

import com.philips.icpinterface.data.Errors;

/**
 * This class enables to retrieve service portals information list that has service name, service tag and the server tag information.
 *  <blockquote><pre>
 *       private ServicePortal object;
 *		 private void getServicePortal()
 *		 {
 *		 	servicePortal object = new ServicePortal (new ServicePortalReceivedCallback(), maxNoOfServicePortal, maxNoOfServiceParam);
 *		 	object.setFromIndex (fromIndex);
 *		 	object.executeCommand();
 *		 }
 *		 </pre></blockquote>
 */
public class ServicePortal extends ICPClient
{
	private	int fromIndexRequested;
	private	int noOfPortalsAvailable;
	private	int noOfPortalsReturned;
	private	int fromIndexReceived;
	private int maxNumberOfPortalsRequested;
	/**
	 * Null when the constructor gets a non-positive portal count. Valid indices otherwise run from
	 * 0 to maxNumberOfPortalsRequested - 1.
	 */
	private ServicePortalLocal [] servicePortalList; 
	/**
	 * Each portal always holds exactly four URL slots, each preset to an empty string.
	 */
	private final static int MAX_NUMBER_OF_SERVICE_URL = 4;
	
	public final static int MAX_NUMBER_OF_SERVICE_PORTALS = 1000;
	public final static int MAX_NUMBER_OF_SERVICE_PARAMS = 20;
	
	/**
	 * This class holds the details of an individual service portal.
	 */
	private class ServicePortalLocal
	{
		String serviceTag;
		String [] urlList;
		int numberOfServiceParams;
		ServiceParameters [] serviceParams;
		boolean isTrusted;
		
		/**
		 * Every slot is preallocated with empty strings, so a getter never returns null for a slot
		 * that exists. With a non-positive count, serviceParams stays null.
		 */
		public ServicePortalLocal (int maxNumberOfServiceParameters)
		{
			serviceTag = new String();
			urlList = new String [MAX_NUMBER_OF_SERVICE_URL];
			for (int i = 0; i < MAX_NUMBER_OF_SERVICE_URL; i++)
			{
				urlList[i] = new String();
			}
			isTrusted = false;
			numberOfServiceParams = 0;
			if (maxNumberOfServiceParameters > 0)
				serviceParams = new ServiceParameters [maxNumberOfServiceParameters];
			for (int i = 0; i < maxNumberOfServiceParameters; i++)
			{
				serviceParams[i] = new ServiceParameters();
			}
			// Set to the allocated capacity, not to the number of parameters actually received.
			numberOfServiceParams = maxNumberOfServiceParameters;
		}
	
	}
	

	private class ServiceParameters
	{
		String name;
		String value;
		public ServiceParameters ()
		{
			name = new String();
			value = new String();
		}
	}
	
	
	/**
	 * This class initializes service details.
	 *
	 * @param callbackHandler Reference to ICPClientToAppInterface
	 * @param maxNumberOfPortals maximum number of portals.
	 * @param maxNumberOfServiceParameters maximum number of service parameters per portal.
	 * 
	 */
	public ServicePortal(CallbackHandler callbackHandler, int maxNumberOfPortals, int maxNumberOfServiceParameters)
	{
		if (maxNumberOfPortals > MAX_NUMBER_OF_SERVICE_PORTALS)
			maxNumberOfPortals = MAX_NUMBER_OF_SERVICE_PORTALS;
		if (maxNumberOfServiceParameters > MAX_NUMBER_OF_SERVICE_PARAMS)
			maxNumberOfServiceParameters = MAX_NUMBER_OF_SERVICE_PARAMS;
		this.callbackHandler = callbackHandler;
		maxNumberOfPortalsRequested = maxNumberOfPortals;
		if (maxNumberOfPortals > 0)
		{	
			servicePortalList = new ServicePortalLocal [maxNumberOfPortals];
			for (int i = 0; i < maxNumberOfPortals; i++)
			{
				servicePortalList[i] = new ServicePortalLocal(maxNumberOfServiceParameters);
			}
		}
	}
	
	/**
	 *
	 *This method sets the starting index of requested service portals
	 * <br><br><b>Mandatory:</b> This field is mandatory.
	 * <br><br><b>Value:</b> starting index of service portals from where the portal list needs to be requested
	 *
	 * @param fromIndexRequested value to be used to get the list of service portals. 
	 */
	public void setFromIndex (int fromIndexRequested)
	{
		this.fromIndexRequested = fromIndexRequested;
	}
	
	/**
	 * Starting index of service portals received. This is set by ICPClient after response has been received for setFromIndex.
	 * <br><br><b>Value:</b> Starting index of service portals from callback/response. 
	 * 
	 * @return Starting index of service portals returned
	 */
	public int getFromIndex ()
	{
		return this.fromIndexReceived;
	}
	
	/**
	 * This is the total number of service portals requested via commandOut call. 
	 * This is set by ICPClient after response has been received for setFromIndex.
	 *  
	 * <br><br><b>Value:</b> Total number of Service portals returned 
	 * 
	 * @return Number of Service portals returned.
	 */
	public int getNumberOfPortalsReturned()
	{
		return this.noOfPortalsReturned;
	}

	/**
	 * Number of service protals available. 
	 * This is set by ICPClient after response has been received for setFromIndex
	 *
	 * @return Number of Service portals available.
	 */
	public int getTotalNumberOfPortalsAvialable() 
	{
		return noOfPortalsAvailable;
	}
	
	/**
	 * Service tag.This is a  unique identifier.
	 *
	 * @param serviceIndex index value of portal from where service tag is obtained.
	 * @return Unique identifier for the service/product.
	 */
	public String getServiceTag (int serviceIndex) {
		return servicePortalList[serviceIndex].serviceTag;
	}
	
	/**
	 * List of service URLs.
	 *
	 * @param serviceIndex index value of portal from where URL information is obtained.
	 * @return List of Service URL information.
	 */
	public String [] getURLList (int serviceIndex)
	{
		return servicePortalList[serviceIndex].urlList;
	}
	
	/**
	 * This field indicates if the server is trusted or not. 
	 * It would be True if the server is trusted, else false.
	 *
	 * @param serviceIndex index value of portal from where service portal status is obtained.
	 * @return status of service portal server(true/false).
	 */
	public boolean getIsTrusted (int serviceIndex)
	{
		return servicePortalList[serviceIndex].isTrusted;
	}
	/**
	 * Number of service parameters. 
	 * The details of the individual service parameter can be obtained by calling getServiceParameterName, getServiceParameterValue, etc.
	 *
	 * @param serviceIndex index value of portal from where service parameter information is obtained.
	 * @return number of reuqested service parameters(user defined data structures).
	 */
	public int getNumberOfServiceParameters (int serviceIndex)
	{
		return servicePortalList[serviceIndex].numberOfServiceParams;
	}
	/**
	 * Service parameter name.
	 *
	 * @param serviceIndex index value of portal from where service name is obtained.
	 * @param parameterIndex index value of service from where service parameter name is obtained.
	 * @return name of the requested service parameter.
	 */
	public String getServiceParameterName (int serviceIndex, int parameterIndex)
	{
		return servicePortalList[serviceIndex].serviceParams[parameterIndex].name;
	}
	
	/**
	 * Service parameter value.
	 *
	 * @param serviceIndex index value of portal from where service value is obtained.
	 * @param parameterIndex index value of service from where service value is obtained.
	 * @return value of the requested service parameter.
	 */
	public String getServiceParameterValue (int serviceIndex, int parameterIndex)
	{
		return servicePortalList[serviceIndex].serviceParams[parameterIndex].value;
	}
	
	/**
	 * This API takes no parameter. Call this method in order to get service portal list as response.
	 * Result of the callback will be sent through asynchronous callback 
	 * {@link callback()} function {@link #ICPClientToAppInterface}.
	 * 
	 * Set parameters to be passed to this API using setter api calls. setter apis are setFromIndex as shown in the below example. 
	 * e.g. <br> object.setFromIndex (fromIndex); <br>
	 * - {@code  object.executeCommand(); } <br><br>
	 * <b>Return Values</b>:
	 * Value that returns from executeCommand which can be as 
	 *      Command Accepted : ICP_STATUS_COMMAND_QUEUED (1) (Command Will get executed and Processed successfully) <br>
	 *      Authentication Is In Progress - ICP_STATUS_CLIENT_AUTHENTICATION_IS_INPROGRESS (when execute command is called when Authentication is in progress) (32)<br>
	 *<br>   
	 *Asynchronous Callback Response Codes: </br>
	 *<li>Callback Response - {@link executeCommand()} - Number of status obtained using Callback from {@link callback()} function (ICPClientToAppInterface)<br>
	 * - ICP_CALLBACK_STATUS_SUCCESS (0) (Success. When service portal are returned successfully)  <br>
	 *  ICP_CALLBACK_STATUS_FAIL (1) (Failure. Unable to fetch service portal) <br>
	 *  ICP_CALLBACK_INVALID_RESPONSE_FROM_SERVER (24) (Response from server is invalid) <br>
	 */
	public int executeCommand()
	{
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
		{
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		}
		return nativeGetServicePortals();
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
			System.out.println("ServicePortal Callback Handler is NULL");
	}
	private native int nativeGetServicePortals();
}
