package com.philips.icpinterface;

import android.content.Context;
import android.os.Handler;

import com.philips.icpinterface.configuration.ClientConfiguration;
import com.philips.icpinterface.configuration.DefaultConfiguration;
import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.ErrorDetails;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.NVMComponentInfo;
import com.philips.icpinterface.data.NVMDeviceProperty;

import java.util.ArrayList;

/** @brief This class is used for providing an interface with application. 
 * Control Layer functionality like sign on, session management and a device provision should 
 * be handled by an application. After signon other requests like publish events, get events etc., should be issued based on an application usage requirement
 * <p> An application should obtain a "ApplicationControlLayer" instance if it wants any of the following services:
 *	<ul><li>Get unique identity of a Smartphone and Product</li>
 *			<li>Provision a Smartphone with a Customer account</li>
 *  		<li>Provision a device where the device is potentially a combination of Hardware or Wireless peripherals or a combination</li>
 *  		<li>Publish events to a specific Hardware or Wireless peripheral</li>
 *          <li>Get Events received from a specific hardware or Wireless peripheral</li>
 *          <li>De-provision Thirdparty peripherals</li>
 *          <li>Perform Product Registration,UnRegistration,QueryStatus,AcceptTnC,QueryTnCStatus with Central Registration System</li>
 *          <li>FirmWare download service for Smartphone and peripherals</li>
 *          <li>Upload data to the cloud </li>
 *          <li>Download data from the cloud</li>
 *          <li>Perform third party notification Registration and UnRegistration (Register and Unregister 3rd party notification handler )</li>
 *          <li>Subscribe for events asynchronously from the cloud </li>
 *          <li>Discover/Obtain product and product Metadata Associated with Smartphone</li>
 *          <li>Pair products - build associations between products</li>
 *          <li>Attach information(payload) to a product</li>
 *          
 *	</ul>
 */

public class ApplicationControlLayer implements CallbackHandler {

	private static ApplicationControlLayer aclObject=null;
	
	enum ClientState {CLIENT_NOT_INITIALZED,CLIENT_NOT_AUTHENTICATED,CLIENT_AUTH_INPROGRESS,CLIENT_AUTHENTICATED}

	private String kpsEUI64;

	private String kpsProductID;

	private class RequestDetails {
		ICPClient requestObject = null;
	    CallbackHandler targetCallbackHandler = null;
	    /**
	     * Overwritten for every queued request. This default is never read as a target.
	     */
	    int targetCommand = Commands.COMMAND_END;
	}

    private Context androidContext = null;

    private ClientState presentACLState = ClientState.CLIENT_NOT_INITIALZED;

    private ClientConfiguration configParams = null;

	private SignOn signOnObj = null;


	private EventSubscription dcsObject = null;

	private ArrayList<RequestDetails> listOfRequests = new ArrayList<RequestDetails>();


	private ApplicationControlLayer () {
		
	}
	
	private Provision createKPSObject () {
		return new Provision(this);
	}
	
	private SignOn createSignOnObject () {
		DefaultConfiguration defConfig = configParams;
		// The service portal fetch is configured on the current SignOn object before the instance
		// is fetched again. The configured maximum must be greater than 0 for any portal to be
		// requested.
		if ((signOnObj.servicePortal == null) && (defConfig.ICPClientFetchMaxNumberServicePortals >0))
		{
			ServicePortal srvPortal = new ServicePortal (null,defConfig.ICPClientFetchMaxNumberServicePortals,defConfig.ICPClientFetchNumberOfServiceParamsPerPortal);
			srvPortal.setFromIndex(defConfig.ICPClientFetchServicePortalFromIndex);
			signOnObj.setServicePortalObject(srvPortal);
		}
		signOnObj = SignOn.getInstance(this, null, null,null,SignOn.InstanceType.ACL_INSTANCE_TYPE);
		return signOnObj;
	}
	
	/**
	 * Reports not initialized when no singleton exists or after close().
	 */
	synchronized static ClientState getACLState () {
		return aclObject != null?aclObject.presentACLState:ClientState.CLIENT_NOT_INITIALZED;
	}
	
	/**
	 * This method is used to start the signon procedure when the client is not yet authenticated.
	 * If the KPS service is enabled, provisioning is started first; otherwise the SignOn request
	 * is issued directly.
	 * @return int status code
	*/
	private int startSignOn() {
		int status = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		// Sign-on starts only from the not-authenticated state, so a second caller while
		// authentication is in progress gets 32 and its request is taken off the queue again. Status
		// 32 is also returned when the layer is not initialized.
		if ((ClientState.CLIENT_AUTH_INPROGRESS != this.presentACLState) && (ClientState.CLIENT_NOT_AUTHENTICATED == this.presentACLState)){
			this.presentACLState = ClientState.CLIENT_AUTH_INPROGRESS;
			// Service 14 (provisioning) runs first when enabled. Its completion in callback() then
			// chains into sign-on.
			if (SignOn.isServiceEnabled(Commands.KEY_PROVISION)) {
				Provision kps = createKPSObject();
				status = kps.executeCommand();
			}else {
				signOnObj = createSignOnObject();
				status = signOnObj.executeCommand(SignOn.InstanceType.ACL_INSTANCE_TYPE);
			}
			// A failed start on either path reverts the state, so a later call can sign on again.
			if (status != Errors.REQUEST_PENDING){
				this.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
			}
		}
		return status;
	}

	/**
	 * This method is used to startService. If the client is not authenticated the request is
	 * queued and the sign on procedure is started first.
	 * @param reqObject
	 * @param command
	 * @param callbackHandler
	 * @return int status code
	*/
	synchronized private int startService(ICPClient reqObject,int command,CallbackHandler callbackHandler) {
		// Returns 31 when a callback has been or will be delivered: the call was accepted, or a
		// synchronous failure was already reported. Returns 32 when nothing was started and no
		// callback was made.
		int result = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		int retStatus;
		// When authenticated, the request runs directly with its own handler and bypasses the
		// queue.
		if (ClientState.CLIENT_AUTHENTICATED == this.presentACLState) {
			retStatus = reqObject.executeCommand();
			if (retStatus != Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS)
			{
				// A status of 31 means the callback will come asynchronously. Any status other
				// than 31 and 32 is reported at once through the caller's handler.
				if (retStatus != Errors.REQUEST_PENDING)	
					callbackHandler.callback(command, retStatus, reqObject);
				result = Errors.REQUEST_PENDING;
			}
		}
		else {
			// When not authenticated, the request is parked and sign-on is started first.
			// callback() resumes it once sign-on ends.
			RequestDetails request = new RequestDetails ();
			request.requestObject = reqObject;
			request.targetCallbackHandler =  callbackHandler;
			request.targetCommand = command;
			listOfRequests.add(request);
			// Routes the request's completion through this layer so that queued state can be
			// cleaned up.
			reqObject.callbackHandler = this;
			retStatus = startSignOn();
			if (retStatus != Errors.REQUEST_PENDING) {
				listOfRequests.remove(request);
				if (retStatus != Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS) {
					callbackHandler.callback(command, retStatus, reqObject);
					result = Errors.REQUEST_PENDING;
				}
			}
			else {
				result = retStatus;
			}
		}
		return result;
	}
	
	/**
	 * This method is used based on the present request the next state parameters will be initialized in the ACL
	 * layer.
	 * @param obj The object which initiated the call back
	 * @param currentCommand The command which response (callback) came for
	 * 						 In ACL case this is the request which ACL layer initiated
	 * @return none
	*/

	
	private void actOnCurrentState (ICPClient obj,int currentCommand) {
		switch (currentCommand)
		{
		case Commands.KEY_PROVISION:
			// Command 14 always comes from a Provision object here, so the cast holds.
			Provision kpsObject = (Provision) obj;
			kpsEUI64 = kpsObject.getEUI64();
			kpsProductID = kpsObject.getProductID();
			break;
		default :
			break;
		}
	
	}
	
	/**
	 * This method is used to check whether the completed command differs from the target command
	 * @param command
	 * @param targetCommand
	 * @return boolean True if the target command still has to be executed
	*/

	
	
	private boolean checkCurrentState (int command,int targetCommand) {
		// True means the completed step was only a prerequisite and the queued target is still
		// pending.
		return (command != targetCommand);
	}

	/**
	 * This method is used to execute the request that was waiting for the sign on to complete
	 * @param targetCommand
	 * @param targetObject
	 * @return int status code
	*/

	
	
	private int executeNextState (int targetCommand, ICPClient targetObject) {
		
		// Status 2 is returned for commands not listed here. It is also returned when execution
		// throws, because the exception is swallowed and the status stays unchanged.
		int status = Errors.PLATFORM_OS;
		switch (targetCommand)
		{
		// Command 0 re-runs sign-on. callback() uses it after provisioning succeeds.
		case Commands.SIGNON:
			try {
				signOnObj = createSignOnObject();
				status = signOnObj.executeCommand(SignOn.InstanceType.ACL_INSTANCE_TYPE);
			}catch (Exception e) {
				
			}
			break;
		case Commands.GET_SERVICE_URL:
		case Commands.GET_DATETIME:
		case Commands.GET_TIMEZONES:
		case Commands.GET_COMPONENT_DETAILS:
		case Commands.DOWNLOAD_FILE:
		case Commands.FETCH_EVENTS:
		case Commands.RESET:
		case Commands.DATA_COLLECTION:
		case Commands.SUBSCRIBE_EVENTS:
		case Commands.GET_UPLOADSIZE:
		case Commands.REGISTER_PRODUCT:
		case Commands.UNREGISTER_PRODUCT:
		case Commands.QUERY_REGISTRATION_STATUS:
		case Commands.QUERY_TC_STATUS:
		case Commands.ACCEPT_TERMSANDCONDITIONS:
		case Commands.KEY_DEPROVISION:
		case Commands.PUBLISH_EVENT:
		case Commands.DOWNLOAD_DATA:
		case Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS:
		case Commands.PAIRING_ADD_RELATIONSHIP:
		case Commands.PAIRING_GET_RELATIONSHIPS:
		case Commands.PAIRING_ADD_PERMISSIONS:
		case Commands.PAIRING_REMOVE_PERMISSIONS:
		case Commands.PAIRING_GET_PERMISSIONS:
		case Commands.PAIRING_QUERY_PERMISSION:
		case Commands.PAIRING_REMOVE_RELATIONSHIP:
		case Commands.PAIRING_RESET_TTL:
		case Commands.PAIRING_SETMY_METADATA:
		case Commands.PAIRING_GETMY_METADATA:
		case Commands.PAIRING_SET_RELATIONSHIP_METADATA:
		case Commands.PERIPHERAL_KEY_PROVISION:
		case Commands.THIRDPARTY_UNREGISTER_PROTOCOLADDRS:
			try{
				if (targetObject != null)
					status = targetObject.executeCommand();
				else 
					status = Errors.INVALID_PARAM;
			}catch (Exception e) {
				
			}
			break;
			
		default:break; 
	}
		return status;
	}
	
	/**
	 * This method is used based on the present request next state parameters will be 
	 * initialized in the ACL layer
	 * @param currentCommand
	 * @param targetCommand
	 * @return boolean True or False
	*/

	

	private boolean doesItHaveNextState (int currentCommand,int targetCommand,ICPClient object) {
		
		boolean hasNextState = false;
		
		// Provisioning results (EUI64 and product ID) are captured before the target check, so
		// getEUI64 and getProductID have them even when more steps follow.
		actOnCurrentState (object,currentCommand);
		
		hasNextState = checkCurrentState (currentCommand,targetCommand);
		
		return hasNextState;
		
	}
	/**
	 * This method is used to set the message Id. This message id is used to identify a
	 * request transaction.
	 * @param targetObject
	 * @param messageId
	 * @return none
	*/
	
	private void setMsgId(ICPClient targetObject, int messageId)
	{
		// The simple class name is taken from Class.toString, for example "class
		// com.philips.icpinterface.SignOn" becomes "SignOn". A subclass therefore does not match.
		String classNamePath = targetObject.getClass().toString();
		String className = classNamePath.substring(classNamePath.lastIndexOf(".")+1);
		
		if(className.equals("SignOn"))
		{
			((SignOn)targetObject).messageID = messageId;
		}
		else if(className.equals("Provision"))
		{
		}
	}
	
	
	@Override
	public void callback(int command, int status, ICPClient obj) {
		int returnStatus;
		boolean isCallbackIssued = false;
		if (!listOfRequests.isEmpty()) {
			CallbackHandler targetCallbackHandler = listOfRequests.get(0).targetCallbackHandler;
			ICPClient targetObject = listOfRequests.get(0).requestObject;
			int targetCommand = listOfRequests.get(0).targetCommand;
			switch (command) {
				// Command 0 is the sign-on finishing. Status 0 marks the client authenticated and
				// then either hands back the SignOn result or runs the queued request.
				case Commands.SIGNON:
					// The sign-on message ID is copied to the waiting request so the caller can
					// match the final callback to its transaction.
					setMsgId(targetObject,((SignOn)obj).messageID);
					if (Errors.SUCCESS == status) {
						this.presentACLState = ClientState.CLIENT_AUTHENTICATED;
						// Later sign-on callbacks go straight to the caller instead of this layer,
						// because no queued request remains to resume.
						signOnObj.callbackHandler = targetCallbackHandler;
						if (doesItHaveNextState (command,targetCommand,obj)) {
							// Commands 1, 2 and 3 are answered from data the sign-on already
							// fetched. startServicePortals, startDateTimeInfoFetch and
							// startTimeZonesFetch attach these objects to the SignOn object before
							// queuing, so no second request is sent.
							if (targetCommand == Commands.GET_SERVICE_URL)
							{
								ICPClient tempObj = ((SignOn)obj).getServicePortalObject();
								targetCallbackHandler.callback(targetCommand, status, tempObj);
								isCallbackIssued=true;
							}
							else if (targetCommand == Commands.GET_DATETIME)
							{
								ICPClient tempObj = ((SignOn)obj).getDateTimeInfoObject();
								targetCallbackHandler.callback(targetCommand, status, tempObj);
								isCallbackIssued=true;
							}
							else if (targetCommand == Commands.GET_TIMEZONES)
							{
								ICPClient tempObj = ((SignOn)obj).getTimeZonesObject();
								targetCallbackHandler.callback(targetCommand, status, tempObj);
								isCallbackIssued=true;
							}
							else {
								returnStatus = executeNextState(targetCommand,targetObject);
								// A status of 31 means the request is under way and its own
								// callback will follow. Any other status is reported now, because
								// no further callback will come.
								if (returnStatus != Errors.REQUEST_PENDING) {
									targetObject.callbackHandler = targetCallbackHandler;
									targetObject.messageID = obj.messageID;
									targetCallbackHandler.callback(targetCommand, returnStatus, targetObject);
									isCallbackIssued = true;
								}
							}
						}
						else {
							targetCallbackHandler.callback(command, status, obj);
							isCallbackIssued = true;
						}
						
					}
					else {
						targetObject.callbackHandler = targetCallbackHandler;
						targetObject.messageID = obj.messageID;
						targetCallbackHandler.callback(targetCommand, status, targetObject);
						this.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
						isCallbackIssued = true;
					}
					break;
				// Command 14 is provisioning, which runs before sign-on when that service is
				// enabled. On success it continues with sign-on (command 0), not the target
				// directly, so the target runs after authentication.
				case Commands.KEY_PROVISION:
					setMsgId(targetObject,((Provision)obj).messageID);
					if (Errors.SUCCESS == status) 			
					{
						if (doesItHaveNextState (command,targetCommand,obj)) {
							returnStatus = executeNextState(Commands.SIGNON,targetObject);
							// If the chained sign-on cannot be started, the waiting request is
							// failed and the state is reset. Otherwise the sign-on callback later
							// resumes the same queue head.
							if (returnStatus != Errors.REQUEST_PENDING) {
								targetObject.callbackHandler = targetCallbackHandler;
								targetObject.messageID = obj.messageID;
								targetCallbackHandler.callback(targetCommand, returnStatus, targetObject);
								this.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
								isCallbackIssued = true;
							}
						}
						else {
							targetCallbackHandler.callback(command, status, obj);
							isCallbackIssued = true;
						}
					}else {
		                targetObject.callbackHandler = targetCallbackHandler;
		                targetObject.messageID = obj.messageID;
		                targetCallbackHandler.callback(targetCommand, status, targetObject);
		                this.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
						isCallbackIssued = true;
					}
					break;
				// Ordinary service completions are forwarded to the owner's handler. The handler
				// and message ID are copied back onto the queued object so that later callbacks
				// reach the owner directly.
				case Commands.GET_SERVICE_URL:
				case Commands.GET_DATETIME:
				case Commands.GET_TIMEZONES:
				case Commands.GET_COMPONENT_DETAILS:
				case Commands.DOWNLOAD_FILE:
				case Commands.FETCH_EVENTS:
				case Commands.RESET:
				case Commands.DATA_COLLECTION:
				case Commands.SUBSCRIBE_EVENTS:
				case Commands.GET_UPLOADSIZE:
				case Commands.REGISTER_PRODUCT:
				case Commands.UNREGISTER_PRODUCT:
				case Commands.QUERY_REGISTRATION_STATUS:
				case Commands.QUERY_TC_STATUS:
				case Commands.ACCEPT_TERMSANDCONDITIONS:
				case Commands.KEY_DEPROVISION:
				case Commands.PUBLISH_EVENT:
				case Commands.DOWNLOAD_DATA:
				case Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS:
				case Commands.PAIRING_ADD_RELATIONSHIP:
				case Commands.PAIRING_GET_RELATIONSHIPS:
				case Commands.PAIRING_ADD_PERMISSIONS:
				case Commands.PAIRING_REMOVE_PERMISSIONS:
				case Commands.PAIRING_GET_PERMISSIONS:
				case Commands.PAIRING_QUERY_PERMISSION:
				case Commands.PAIRING_REMOVE_RELATIONSHIP:
				case Commands.PAIRING_RESET_TTL:
				case Commands.PAIRING_SETMY_METADATA:
				case Commands.PAIRING_GETMY_METADATA:
				case Commands.PAIRING_SET_RELATIONSHIP_METADATA:
				case Commands.PERIPHERAL_KEY_PROVISION:
				case Commands.THIRDPARTY_UNREGISTER_PROTOCOLADDRS:
					targetObject.messageID = obj.messageID;
					targetObject.callbackHandler = targetCallbackHandler;
					isCallbackIssued = true;
					// Success reports the completed object; failure reports the queued request
					// object under its own command.
					if (Errors.SUCCESS == status) {
						targetCallbackHandler.callback(command, status, obj);
					}
					else {
						targetCallbackHandler.callback(targetCommand, status, targetObject);
					}
					break;
				// Commands 6 and 13 are only forwarded. They leave the queue head in place because
				// isCallbackIssued stays false.
				case Commands.EVENT_NOTIFICATION: 
					targetCallbackHandler.callback(Commands.EVENT_NOTIFICATION, status, obj);
					break;
				case Commands.RE_SIGNON_NOTIFICATION:
					targetCallbackHandler.callback(Commands.RE_SIGNON_NOTIFICATION, status, obj);
					break;
				default:break;
			}
			// The head is removed only once a final callback has gone to the caller. A request
			// whose chained step returned 31 stays queued until that step calls back.
			if (isCallbackIssued)
				listOfRequests.remove(0);
		}
		
	}

	
	
	/**
	 * This method is used to create the SDK Instance. If ACL layer  Instance is already created then it will return the 
	 * ACL layer instance. Otherwise it will create the Instance.
	 * @param configurationParameters
	 * @param context
	 * @param certificateByteArray
	 * @return ApplicationControlLayer
	*/	
	
	public static synchronized ApplicationControlLayer getInstance (ClientConfiguration configurationParameters, Context context,byte []certificateByteArray) {
        if (aclObject == null) {
        	// With no existing instance, a null configuration yields null. With an existing
        	// instance, the arguments are ignored.
        	if (configurationParameters == null) return null;
    		// The first SignOn instance carries the configuration, context and certificate. It is
    		// then fetched again with this layer as its handler.
    		SignOn signOn = SignOn.getInstance(null, configurationParameters, context, certificateByteArray, SignOn.InstanceType.ACL_INSTANCE_TYPE);
    		if (signOn != null) {
    			aclObject = new ApplicationControlLayer ();
    			aclObject.signOnObj = signOn;
    			aclObject.configParams = configurationParameters;
    			aclObject.presentACLState = ClientState.CLIENT_NOT_INITIALZED;
        		if (ClientState.CLIENT_NOT_INITIALZED == aclObject.presentACLState)
        		{
    				aclObject.signOnObj = SignOn.getInstance(aclObject, null, null,null,SignOn.InstanceType.ACL_INSTANCE_TYPE);
    				// If init returns non-zero, the singleton is cleared and null is returned, so
    				// a later call can try again.
    				if (aclObject.signOnObj.init(SignOn.InstanceType.ACL_INSTANCE_TYPE) != Errors.SUCCESS) {
    					aclObject.signOnObj = null;
    					aclObject = null;
    				} else {
    					// A successful init leaves the client ready to sign on, though not yet
    					// authenticated.
    					aclObject.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
    				}
        		}
    		}
        }
        return aclObject;
	}

	/**
	 * This method is used to return existing instance
	 * @param none
	 * @return ApplicationControlLayer
	*/	

	public static synchronized ApplicationControlLayer getExistingInstance () {
		return aclObject;
	}
	
	/**
	 *This method is used to start the client
	 * @param callbackHandler 
	 * @return int status code
	*/	

	public synchronized int startClient(CallbackHandler callbackHandler) {
		int result = Errors.REQUEST_PENDING;
		int retStatus;
		if (ClientState.CLIENT_AUTHENTICATED == this.presentACLState) {
			// If already authenticated, the caller gets an immediate success callback with the
			// SignOn object, and no request is sent.
			callbackHandler.callback(Commands.SIGNON, Errors.SUCCESS, signOnObj);
		}
		else {

			// The SignOn object itself is queued as target command 0, so callback() hands the
			// sign-on result straight to the caller.
			signOnObj.callbackHandler=this;
			RequestDetails request = new RequestDetails ();
			request.requestObject = signOnObj;
			request.targetCallbackHandler =  callbackHandler;
			request.targetCommand = Commands.SIGNON;
			listOfRequests.add(request);
			retStatus = startSignOn();
			if (retStatus != Errors.REQUEST_PENDING) {
				listOfRequests.remove(request);
				// 32 is returned with no callback. Any other failure is reported through the
				// handler, and the method still returns 31.
				if (retStatus != Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS)
					callbackHandler.callback(Commands.SIGNON, retStatus, signOnObj);
				else
					result = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
			}
			else {
				result = retStatus;
			}
		}
		return result;
	}
	
	/**
	 * This method will start uploadData service.start uploadData
	 * @param dcpReqObject 
	 * @return int status code
	*/	
	
	
	public synchronized int startUploadData (DataCollection dcpReqObject) {
		dcpReqObject.setDCPServiceCommand(Commands.DATA_COLLECTION);
		int retStatus=startService(dcpReqObject,Commands.DATA_COLLECTION,dcpReqObject.callbackHandler);
		return retStatus;
	}




	/**
	 * This method will start getUploaded size service.
	 * @param dcpReqObject 
	 * @return int status code
	*/	




	public synchronized int startGetUploadedDataSize (DataCollection dcpReqObject) {
		dcpReqObject.setDCPServiceCommand(Commands.GET_UPLOADSIZE);
		int retStatus=startService(dcpReqObject,Commands.GET_UPLOADSIZE,dcpReqObject.callbackHandler);
		return retStatus;
	}





	/**
	 * This method will start downloadData service.
	 * @param rDCPReqObject 
	 * @return int status code
	*/	

	public synchronized int startDownloadData (DownloadData rDCPReqObject) {
		int retStatus=startService(rDCPReqObject,Commands.DOWNLOAD_DATA,rDCPReqObject.callbackHandler);
		return retStatus;
	}




	/**
	 * This method will start SubscribeEvent service.start SubscribeEvent
	 * @param dcsReqObject 
	 * @return int status code
	*/	

	public synchronized int startEventSubscription (EventSubscription dcsReqObject) {
		int retStatus=startService(dcsReqObject,Commands.SUBSCRIBE_EVENTS, dcsReqObject.callbackHandler);
		// The subscription is stored even when the start did not succeed. stopEventSubscription
		// relies on this reference.
		aclObject.dcsObject = dcsReqObject;
		return retStatus;
	}




	/**
	 * This method will stopSubscribeEvent service.stop SubscribeEvent
	 * @param none 
	 * @return int status code
	*/	
	
	public synchronized int stopEventSubscription () {
		int retStatus = Errors.PLATFORM_OS,result = Errors.REQUEST_PENDING;
		
		// Stopping requires both a stored subscription and an authenticated client. Otherwise the
		// result is 19.
		if ((aclObject.dcsObject != null) && (ClientState.CLIENT_AUTHENTICATED == this.presentACLState))
		{
			if (ClientState.CLIENT_AUTHENTICATED == this.presentACLState)
			{
				retStatus = dcsObject.stopCommand();
				if (retStatus != Errors.REQUEST_PENDING)
				{
					// A failed stop is reported under command 10, the subscription command.
					dcsObject.callbackHandler.callback(Commands.SUBSCRIBE_EVENTS, retStatus, dcsObject);
				}
				// The reference is dropped whatever the stop status was, so a second stop returns
				// 19.
				dcsObject =null;
			}
			else {
				result = retStatus;
			}
		}
		else {
			result = Errors.INVALID_REQUEST;
		}
		return result;
	}




	/**
	 * This method will start componentDetails service.
	 * @param componentDetailsReqObj 
	 * @return int status code
	*/	

	public synchronized int startGetComponentDetails (ComponentDetails componentDetailsReqObj) {
		int retStatus=startService(componentDetailsReqObj,Commands.GET_COMPONENT_DETAILS,componentDetailsReqObj.callbackHandler);
		return retStatus;
	}




	/**
	 * This method will start Componentdownload service.
	 * @param fileDownloadReqObj 
	 * @return int status code
	*/	

	public synchronized int startComponentDownload (FileDownload fileDownloadReqObj) {
		int retStatus=startService(fileDownloadReqObj,Commands.DOWNLOAD_FILE,fileDownloadReqObj.callbackHandler);
		return retStatus;
	}




	/**
	 * This method will stop Componentdownload service.
	 * @param fileDownloadReqObj 
	 * @return int status code
	*/	

	public synchronized int stopComponentDownload (FileDownload fileDownloadReqObj) {
		// Returns 2 when not authenticated, and 31 once the abort has been requested.
		int retStatus=Errors.PLATFORM_OS;
		if (ClientState.CLIENT_AUTHENTICATED == this.presentACLState)
		{
			fileDownloadReqObj.abortDownload();
			retStatus = Errors.REQUEST_PENDING;
		}
		return retStatus;
	}




	/**
	 * This method will check component download progress status.
	 * @param fileDownloadReqObj 
	 * @return int download progress or status code
	*/	

	public synchronized int getComponentDownloadProgressStatus (FileDownload fileDownloadReqObj) {
		int retStatus=Errors.PLATFORM_OS;
		if (ClientState.CLIENT_AUTHENTICATED == this.presentACLState)
		{
			// The progress value is returned as is. When not authenticated, 2 is returned instead.
			retStatus = fileDownloadReqObj.getDownloadProgress();
		}
		return retStatus;
	}




	/**
	 * This method will start dateTimeInfo service.
	 * @param dateTimeReqObj 
	 * @return int status code
	*/	

	public synchronized int startDateTimeInfoFetch (DateTimeInfo dateTimeReqObj) {
		signOnObj.setDateTimeInfoObject(dateTimeReqObj);
		int retStatus=startService(dateTimeReqObj,Commands.GET_DATETIME,dateTimeReqObj.callbackHandler);
		return retStatus;
	}





	/**
	 * This method will start Event service.
	 * @param eventReqObj 
	 * @return int status code
	*/	

	public synchronized int startEventsFetch(Event eventReqObj) {
		int retStatus=startService(eventReqObj,Commands.FETCH_EVENTS,eventReqObj.callbackHandler);
		return retStatus;
	}






	/**
	 * This method will start provision service.
	 * @param provisionReqObj 
	 * @return int status code
	*/	

	public synchronized int startProvisonClient (Provision provisionReqObj) {
		// Provisioning runs immediately, without the authentication check or the queue. Any status
		// other than 31 is reported at once under command 14.
		int retStatus = provisionReqObj.executeCommand();
		if (retStatus != Errors.REQUEST_PENDING)
		{
			provisionReqObj.callbackHandler.callback(Commands.KEY_PROVISION, retStatus, provisionReqObj);
		}
		return retStatus;
	}




	/**
	 * This method will start De-provision service.
	 * @param deProvisionReqObj 
	 * @return int status code
	*/	

	public synchronized int startDeProvisionKeys (DeProvision deProvisionReqObj) {
		int retStatus = deProvisionReqObj.executeCommand();
		if (retStatus != Errors.REQUEST_PENDING)
		{
			deProvisionReqObj.callbackHandler.callback(Commands.KEY_DEPROVISION, retStatus, deProvisionReqObj);
		}
		// De-provisioning always drops the client to not authenticated and returns 31, whatever
		// the status, so the next service call signs on again.
		this.presentACLState = ClientState.CLIENT_NOT_AUTHENTICATED;
		return Errors.REQUEST_PENDING;
	}




	/**
	 * This method will start publish event service.
	 * @param eventPublishReqObj 
	 * @return int status code
	*/	

	public synchronized int startPublishEvent (EventPublisher eventPublishReqObj) {
		eventPublishReqObj.setEventCommand(Commands.PUBLISH_EVENT);
		int retStatus=startService(eventPublishReqObj,Commands.PUBLISH_EVENT,eventPublishReqObj.callbackHandler);
		return retStatus;
	}





	/**
	 * This method is used to start Third Party Peripheral Provision service
	 * @param peripheralProvisionReqObj 
	 * @return int status code
	*/	
	
	public synchronized int startPeripheralProvison (PeripheralProvision peripheralProvisionReqObj) {
		int retStatus=startService(peripheralProvisionReqObj,Commands.PERIPHERAL_KEY_PROVISION, peripheralProvisionReqObj.callbackHandler);
		return retStatus;
	}


	/**
	 * This method will start reset client service.
	 * @param resetDeviceReqObj 
	 * @return int status code
	*/	
	

	public synchronized int startResetClient(ResetDevice resetDeviceReqObj) {
		int retStatus=startService(resetDeviceReqObj,Commands.RESET,resetDeviceReqObj.callbackHandler);
		return retStatus;
	}






	/**
	 * This method will start servicePortals.
	 * @param servicePortalReqObj 
	 * @return int status code
	*/	

	public synchronized int startServicePortals(ServicePortal servicePortalReqObj) {
		signOnObj.setServicePortalObject(servicePortalReqObj);
		int retStatus=startService(servicePortalReqObj,Commands.GET_SERVICE_URL,servicePortalReqObj.callbackHandler);
		return retStatus;
	}





	/**
	 * This method will start Thirdparty Notification service.
	 * Register for Thirdparty Notification Event
	 * @param tpnsReqObj 
	 * @return int status code
	*/	

	public synchronized int startThirdPartyNotificationRegistration (ThirdPartyNotification tpnsReqObj) {
		int retStatus=startService(tpnsReqObj,Commands.THIRDPARTY_REGISTER_PROTOCOLADDRS,tpnsReqObj.callbackHandler);
		return retStatus;
	}




	/**
	 * This method will start Thirdparty Notification.
	 * Unregister for Thirdparty Notification Event
	 * @param tpnsReqObj 
	 * @return int status code
	*/	

	public synchronized int startThirdPartyNotificationUnRegistration (ThirdPartyNotification tpnsReqObj) {
		int retStatus=startService(tpnsReqObj,Commands.THIRDPARTY_UNREGISTER_PROTOCOLADDRS,tpnsReqObj.callbackHandler);
		return retStatus;

	}




	/**
	 * This method will start getTimeZone service.
	 * @param timeZonesReqObj 
	 * @return int status code
	*/	

	public synchronized int startTimeZonesFetch(TimeZones timeZonesReqObj) {
		signOnObj.setTimeZonesObject(timeZonesReqObj);
		int retStatus=startService(timeZonesReqObj, Commands.GET_TIMEZONES, timeZonesReqObj.callbackHandler);
		return retStatus;
	}


	
	
	/**
	 * This method is used to start Add Relationship Service
	 * @param pairingAddRelReqObj The pairing relationship request object
	 * @return int status code 
	*/
	
	public synchronized int startAddRelationship(PairingService pairingAddRelReqObj) {
		pairingAddRelReqObj.setPairingServiceCommand(Commands.PAIRING_ADD_RELATIONSHIP);
		int retStatus=startService(pairingAddRelReqObj, Commands.PAIRING_ADD_RELATIONSHIP, pairingAddRelReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to Start GetRelationships Service. 
	 * @param pairingGetRelReqObj The pairing relationship request object
	 * @return int status code 
	*/
	
	public synchronized int startGetRelationships(PairingService pairingGetRelReqObj) {
		pairingGetRelReqObj.setPairingServiceCommand(Commands.PAIRING_GET_RELATIONSHIPS);
		int retStatus=startService(pairingGetRelReqObj, Commands.PAIRING_GET_RELATIONSHIPS, pairingGetRelReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to Start RemoveRelationship Service. 
	 * @param pairingRemoveRelReqObj The pairing relationship request object
	 * @return int status code 
	*/
	
	public synchronized int startRemoveRelationship(PairingService pairingRemoveRelReqObj) {
		pairingRemoveRelReqObj.setPairingServiceCommand(Commands.PAIRING_REMOVE_RELATIONSHIP);
		int retStatus=startService(pairingRemoveRelReqObj, Commands.PAIRING_REMOVE_RELATIONSHIP, pairingRemoveRelReqObj.callbackHandler);
		return retStatus;
	}


	
	
	/**
	 * This method is used to start addPermissions Service
	 * @param pairingAddPermissionsReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startAddPermissions(PairingService pairingAddPermissionsReqObj) {
		pairingAddPermissionsReqObj.setPairingServiceCommand(Commands.PAIRING_ADD_PERMISSIONS);
		int retStatus=startService(pairingAddPermissionsReqObj, Commands.PAIRING_ADD_PERMISSIONS, pairingAddPermissionsReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start GetPermissions Service
	 * @param pairingGetPermissionsReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	public synchronized int startGetPermissions(PairingService pairingGetPermissionsReqObj) {
		pairingGetPermissionsReqObj.setPairingServiceCommand(Commands.PAIRING_GET_PERMISSIONS);
		int retStatus=startService(pairingGetPermissionsReqObj, Commands.PAIRING_GET_PERMISSIONS, pairingGetPermissionsReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start QueryPermission Service
	 * @param pairingQueryPermissionReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startQueryPermission(PairingService pairingQueryPermissionReqObj) {
		pairingQueryPermissionReqObj.setPairingServiceCommand(Commands.PAIRING_QUERY_PERMISSION);
		int retStatus=startService(pairingQueryPermissionReqObj, Commands.PAIRING_QUERY_PERMISSION, pairingQueryPermissionReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start RemovePermissions Service
	 * @param pairingRemovePermissionsReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startRemovePersmissions(PairingService pairingRemovePermissionsReqObj) {
		pairingRemovePermissionsReqObj.setPairingServiceCommand(Commands.PAIRING_REMOVE_PERMISSIONS);
		int retStatus=startService(pairingRemovePermissionsReqObj, Commands.PAIRING_REMOVE_PERMISSIONS, pairingRemovePermissionsReqObj.callbackHandler);
		return retStatus;
	}
	
	
	
	/**
	 * This method is used to start SetMyMetaData Service
	 * @param pairingSetMyMetaReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startSetMyMetadata(PairingService pairingSetMyMetaReqObj) {
		pairingSetMyMetaReqObj.setPairingServiceCommand(Commands.PAIRING_SETMY_METADATA);
		int retStatus=startService(pairingSetMyMetaReqObj, Commands.PAIRING_SETMY_METADATA, pairingSetMyMetaReqObj.callbackHandler);
		return retStatus;
	}
	
	
	
	/**
	 * This method is used to start GetMyMetaData Service
	 * @param pairingGetMyMetaReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startGetMyMetadata(PairingService pairingGetMyMetaReqObj) {
		pairingGetMyMetaReqObj.setPairingServiceCommand(Commands.PAIRING_GETMY_METADATA);
		int retStatus=startService(pairingGetMyMetaReqObj, Commands.PAIRING_GETMY_METADATA, pairingGetMyMetaReqObj.callbackHandler);
		return retStatus;
	}
	
	
	
	/**
	 * This method is used to start SetRelationshipData Service
	 * @param pairingSetRelMetaReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startSetRelationshipMetadata(PairingService pairingSetRelMetaReqObj) {
		pairingSetRelMetaReqObj.setPairingServiceCommand(Commands.PAIRING_SET_RELATIONSHIP_METADATA);
		int retStatus=startService(pairingSetRelMetaReqObj, Commands.PAIRING_SET_RELATIONSHIP_METADATA, pairingSetRelMetaReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start ResetTTLPairing Service
	 * @param pairingResetTTLPairingReqObj The pairing relationship request object
	 * @return int status code 
	 */
	
	
	public synchronized int startResetTTLPairing(PairingService pairingResetTTLPairingReqObj) {
		pairingResetTTLPairingReqObj.setPairingServiceCommand(Commands.PAIRING_RESET_TTL);
		int retStatus=startService(pairingResetTTLPairingReqObj, Commands.PAIRING_RESET_TTL, pairingResetTTLPairingReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start RegistrationService.Accept Terms and conditions
	 * @param regAcceptTermsReqObj The registration service request object
	 * @return int status code 
	 */
	
	public synchronized int startAcceptTermsAndConditions (Registration regAcceptTermsReqObj) {
		regAcceptTermsReqObj.setExecuteCommand(Commands.ACCEPT_TERMSANDCONDITIONS);
		int retStatus=startService(regAcceptTermsReqObj, Commands.ACCEPT_TERMSANDCONDITIONS, regAcceptTermsReqObj.callbackHandler);
		return retStatus;
	}
	
	/**
	 * This method is used to start RegistrationQuery.Query Terms and conditions
	 * @param regQueryTermsReqObj The registration service request object
	 * @return int status code 
	 */
	
	public synchronized int startQueryTermsAndConditionStatus (Registration regQueryTermsReqObj) {
		regQueryTermsReqObj.setExecuteCommand(Commands.QUERY_TC_STATUS);
		int retStatus=startService(regQueryTermsReqObj, Commands.QUERY_TC_STATUS, regQueryTermsReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start RegistrationService.RegisterProduct
	 * @param registerProductReqObj The registration service request object
	 * @return int status code 
	 */
	
	public synchronized int startRegisterProduct (Registration registerProductReqObj) {
		registerProductReqObj.setExecuteCommand(Commands.REGISTER_PRODUCT);
		int retStatus=startService(registerProductReqObj, Commands.REGISTER_PRODUCT, registerProductReqObj.callbackHandler);
		return retStatus;
	}
	
	
	
	/**
	 * This method is used to start Registration.QueryRegistration Status
	 * @param regQueryStatusReqObj The registration service request object
	 * @return int status code 
	 */
	
	
	public synchronized int startQueryRegistrationStatus (Registration regQueryStatusReqObj) {
		regQueryStatusReqObj.setExecuteCommand(Commands.QUERY_REGISTRATION_STATUS);
		int retStatus=startService(regQueryStatusReqObj, Commands.QUERY_REGISTRATION_STATUS, regQueryStatusReqObj.callbackHandler);
		return retStatus;
	}
	
	
	/**
	 * This method is used to start Regsiteration Service.Unregister Product
	 * @param unregisterProductReqObj The registration service request object
	 * @return int status code 
	 */
	
	
	public synchronized int startUnregisterProduct (Registration unregisterProductReqObj) {
		unregisterProductReqObj.setExecuteCommand(Commands.UNREGISTER_PRODUCT);
		int retStatus=startService(unregisterProductReqObj, Commands.UNREGISTER_PRODUCT, unregisterProductReqObj.callbackHandler);
		return retStatus;
	}
	
	
	
	/**
	 * The handler is not used by this layer.
	 * @param handler
	 * @return None
	 */
	@Override
	public void setHandler(Handler handler) {
		
	}


	
	
	/**
	 * This method is used to return the Error details
	 * @param errorDetails
	 * @return int status code 
	 */
	
	public int getErrorDetails(ErrorDetails errorDetails)
	{
		// Status 2 is returned once close() has cleared the SignOn object.
		return (signOnObj != null? signOnObj.getErrorDetails(errorDetails):Errors.PLATFORM_OS);
	}
	
	
	
	/**
	 *This method is used to update the component list regarding file download
	 * @param componentList
	 * @return int status code 
	*/	
	

	public synchronized int updateComponentList (NVMComponentInfo []componentList) {
		return (signOnObj != null? signOnObj.updateComponentList(componentList):Errors.PLATFORM_OS);
	}




	/**
	 *This method is used to update the Device Property List
	 * @param devicePropertyList
	 * @return int status code 
	*/	

	public synchronized int updateDevicePropertyList (NVMDeviceProperty [] devicePropertyList) {
		return (signOnObj != null? signOnObj.updateDevicePropertyList(devicePropertyList):Errors.PLATFORM_OS);
	}
	
	
	
	/**
	 *This method is used to SetNewLocale
	 * @param country
	 * @param language
	*/	

	public synchronized void setNewLocale (String country, String language) {
		if (signOnObj != null)
			signOnObj.setNewLocale(country, language);
	}
	
	
	
	/**
	 * This method is used to clientVersion
	 * @param None
	 * @return Client Version 
	*/	
	
	
	public synchronized String getClientVersion ()
	{
		return (signOnObj!=null?signOnObj.clientVersion():null);
	}

	

	/**
	 * This method is used to get TLS enabled status
	 * @param None
	 * @return True- If TLS Is enabled False-If TLS is not enabled
	*/	
	
	
	
	public static boolean isTLSEnabled()
	{ 
		return SignOn.isTLSEnabled ();
	}
	
	
	
	/**
	 * This method is used to check whether service/Request is enabled or not before start of a Request
	 * @param command The service command
	 * @return True- If the service is enabled False -If the service is not enabled
	*/	
	
	
	public static synchronized boolean isServiceEnabled(int command)
	{ 
		return SignOn.isServiceEnabled (command);
	}

	
	
	/**
	 * This method is used to close the Client Instance. This method will free the resources allocated for this instance
	 * @param None
	 * @return int status code 
	*/	
	

	public synchronized int close() {
		// The state is reset and the queue cleared before SignOn is closed. Pending requests get
		// no callback.
		this.presentACLState = ClientState.CLIENT_NOT_INITIALZED;
		dcsObject = null;
		listOfRequests.clear();
		androidContext = null;
		configParams = null;
		int status = signOnObj.close(SignOn.InstanceType.ACL_INSTANCE_TYPE);
		signOnObj = null;
		// Clearing the singleton lets getInstance build a new instance later.
		aclObject = null;
		return status;
	}




	/**
	 * This method is used to get EUI64 from provisioning response.
	 * @param None
	 * @return EUI64
	*/
	
	public String getEUI64() {
		// The value is null when provisioning (service 14) is disabled. When enabled, it is null
		// until provisioning has completed.
		return isServiceEnabled(Commands.KEY_PROVISION)?kpsEUI64:null;
	}




	/**
	 *This method is used to get productID from provisioning
	 * @param None
	 * @return ProductId
	*/	

	public String getProductID() {
		return isServiceEnabled(Commands.KEY_PROVISION)?kpsProductID:null;
	}
	
	
	
	/**
	 * This method is used to set the date time information object
	 * @param dateTimeInfo
	 * @return None
	 */
	
	
	public void setDateTimeInfoObject (DateTimeInfo dateTimeInfo) {
		if (signOnObj != null)
			signOnObj.setDateTimeInfoObject(dateTimeInfo);
	}
	
	
	
	/**
	 * This method is used to set the service portal object
	 * @param servicePortal
	 * @return None
	 */
	
	
	public void setServicePortalObject (ServicePortal servicePortal) {
		if (signOnObj != null)
			signOnObj.setServicePortalObject(servicePortal);
	}
	
	
	
	/**
	 * This method is used to set the Time Zone Object
	 * @param timeZones
	 * @return None
	 */
	
	
	public void setTimeZonesObject (TimeZones timeZones) {
		if (signOnObj != null)
			signOnObj.setTimeZonesObject(timeZones);
	}
	
}
