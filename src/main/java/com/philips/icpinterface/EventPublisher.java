package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

/**
 * 
 * Class to send Events Publisher Service commands
 * 
 */

public class EventPublisher extends ICPClient {

	private String eventType;
	private String eventActionName;
	private String eventReplyTo;
	private String eventId;
	private String eventConverstaionId;
	private int eventPriority;
	private int eventTtl;
	private String eventData;
	private String[] targetList;
	/**
	 * Starts at -1, so executeCommand returns 1 until a command of 21, 22 or 23 is set.
	 */
	private int eventPublisherCmd = -1;
	private boolean bIsEventCancelSuccess = false;
	private int iFromTargetIndex = 0;
	private int iNumberOfTargets = 0;
	private int iNumberOfTargetsReturned = 0;

	/**
	 * Constructor to set the callback handler
	 * 
	 * @param callbackHandler
	 *            Event handlers interface
	 */
	public EventPublisher(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * To set the event information
	 * 
	 * @param eveType
	 *            is the type
	 * @param eveAction
	 *            is the action
	 * @param eveReplyTo
	 *            is the replyTo
	 * @param eveConversationId
	 *            is the conversationId
	 * @param evePriority
	 *            is the priority
	 * @param eveTtl
	 *            is the ttl
	 */
	public void setEventInformation(String eveType, String eveAction, String eveReplyTo, String eveConversationId, int evePriority, int eveTtl) {
		eventType = eveType;
		eventActionName = eveAction;
		eventReplyTo = eveReplyTo;
		eventConverstaionId = eveConversationId;
		eventPriority = evePriority;
		eventTtl = eveTtl;
	}

	/**
	 * To set the event data
	 * 
	 * @param eveData
	 *            is the data
	 */
	public void setEventData(String eveData) {
		eventData = eveData;
		// An empty string is stored as null, so only null reaches the native layer.
		if (eveData != null && eveData.equals(""))
			eventData = null;
	}

	/**
	 * To set the target list
	 * 
	 * @param targetArray
	 */
	public void setTargets(String[] targetArray) {
		targetList = targetArray;
	}

	/**
	 * To set the event id
	 * 
	 * @param eveId
	 *            is event's id
	 */
	public void setEventId(String eveId) {
		eventId = eveId;
		if (eveId != null && eveId.equals(""))
			eventId = null;
	}

	/**
	 * To set the eventId, from target index and number of targets to be
	 * returned
	 * 
	 * @param eveId
	 *            is the id
	 * @param trgIndex
	 *            is the index of the first target
	 * @param nrOfTargets
	 *            is the sum of targets to be returned
	 */
	public void setEventDistributionListRequestData(String eveId, int trgIndex, int nrOfTargets) {
		eventId = eveId;
		if (eveId != null && eveId.equals(""))
			eventId = null;
		iFromTargetIndex = trgIndex;
		iNumberOfTargets = nrOfTargets;
		// A new array is made only for a positive count; otherwise the earlier targetList stays in
		// place.
		if (iNumberOfTargets > 0)
			targetList = new String[iNumberOfTargets];
	}

	/**
	 * @return eventId
	 */
	public String getEventId() {
		return eventId;
	}

	/**
	 * If cancellation request is successful.
	 * 
	 * @return bIsEventCancelSuccess
	 */
	public boolean getIsEventCancelSuccess() {
		return bIsEventCancelSuccess;
	}

	/**
	 * Get the number of target list returned
	 * 
	 * @return iNumberOfTargetsReturned
	 */
	public int getTotalNumberoFTargetsReturned() {
		return iNumberOfTargetsReturned;
	}

	/**
	 * Get the target information for the index for which the request is sent.
	 * 
	 * @param index
	 *            is the index at which target information is to be returned
	 * @return target information at the index
	 */
	public String getTargetAtIndex(int index) {
		// The bound is the requested count, not the returned one, so slots past
		// iNumberOfTargetsReturned may be null.
		if (index < iNumberOfTargets && index >= 0)
			return targetList[index];
		else
			return null;
	}

	/**
	 * Set the command to publish, cancel or get the distribution list
	 * 
	 * @param evecommand
	 *            holds the command to be sent
	 */
	public void setEventCommand(int evecommand) {
		eventPublisherCmd = evecommand;
	}

	/**
	 * Execute the command
	 */
	public synchronized int executeCommand() {
		int ret = Errors.INVALID_PARAM;
		// Returns 32 while sign-on authentication is running, and 10 when service 21 is not
		// enabled.
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		else if (SignOn.isServiceEnabled(Commands.PUBLISH_EVENT) == false)
			return Errors.UNSUPPORTED_ERROR;

		// 21 publishes, 22 cancels, 23 gets the distribution list; other values return 1 with no
		// native call.
		if (eventPublisherCmd == Commands.PUBLISH_EVENT)
			ret = nativePublishEvent();
		else if (eventPublisherCmd == Commands.CANCEL_EVENT)
			ret = nativeCancelEvent();
		else if (eventPublisherCmd == Commands.EVENT_DISTRIBUTION_LIST)
			ret = nativeGetEventDistributionList();

		return ret;
	}

	/**
	 * This is called from JNI
	 * 
	 * @param command
	 *            Command Id
	 * @param error
	 *            Error Code
	 */
	private void callbackFunction(int command, int error) {
		// Called from native code; with no handler the result is only printed.
		if (callbackHandler != null)
			callbackHandler.callback(command, error, this);
		else {
			System.out.println("EventPublisher Callback Handler is NULL");
		}
	}

	/**
	 * To publish the event.
	 * 
	 * @return status of the operation
	 */
	private native int nativePublishEvent();

	/**
	 * To cancel the event.
	 * 
	 * @return status of the operation
	 */
	private native int nativeCancelEvent();

	/**
	 * To get the list of targets withr espect to a given ID.
	 * 
	 * @return status of the operation
	 */
	private native int nativeGetEventDistributionList();

}
