package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.EventLocal;

/**
 * Class to send Events Service commands
 * 
 * 
 */

public class Event extends ICPClient {

	/**
	 * Capacity of eventLocal; when it is 0 or less the array stays null.
	 */
	private int maxNumberOfEventsRequested;
	private EventLocal[] eventLocal = null;
	private String serviceTag;
	private int noOfEventsReturned;
	private int noOfEventsAvailable;
	private String filter;

	/**
	 * Constructor to initialize the Events Service
	 * 
	 * @param callbackHandler
	 * @param maxNumberOfEvents
	 */
	public Event(CallbackHandler callbackHandler, int maxNumberOfEvents) {
		this.callbackHandler = callbackHandler;
		maxNumberOfEventsRequested = maxNumberOfEvents;
		// Allocate memory for local storage of the Result
		if (maxNumberOfEvents > 0) {
			eventLocal = new EventLocal[maxNumberOfEvents];
			for (int i = 0; i < maxNumberOfEvents; i++) {
				eventLocal[i] = new EventLocal();
			}
		}
	}

	/**
	 * Set the service tag as a filter
	 * 
	 * @param serviceTag
	 */
	public void setServiceTag(String serviceTag) {
		this.serviceTag = serviceTag;
	}

	/**
	 * @param filter
	 *            are extra filters to apply such as VocabularyID or
	 *            CPPServiceId
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @return number of events returned
	 */
	public int getNumberOfEventsReturned() {
		return noOfEventsReturned;
	}

	/**
	 * @return actual number of events available
	 */
	public int getTotalNumberOfEventsAvailable() {
		return noOfEventsAvailable;
	}

	/**
	 * Provides the service tag for event at given index
	 * 
	 * @param index
	 * @return service-tag of event
	 */
	public String getServiceTag(int index) {
		// Index getters have no range check; an index past capacity throws, and a null array when
		// the capacity was 0 or less throws too.
		return eventLocal[index].serviceTag;
	}

	/**
	 * Provides the event Id at given index
	 * 
	 * @param index
	 * @return id
	 */
	public String getId(int index) {
		return eventLocal[index].id;
	}

	/**
	 * Provides the event type at given index
	 * 
	 * @param index
	 * @return type
	 */
	public String getType(int index) {
		return eventLocal[index].type;
	}

	/**
	 * Provides the event priority at given index
	 * 
	 * @param index
	 * @return priority
	 */
	public int getPriority(int index) {
		return eventLocal[index].priority;
	}

	/**
	 * Provides the event action at given index
	 * 
	 * @param index
	 * @return action
	 */
	public String getAction(int index) {
		return eventLocal[index].action;
	}

	/**
	 * Provides the event data at given index
	 * 
	 * @param index
	 * @return data
	 */
	public String getData(int index) {
		return eventLocal[index].data;
	}

	/**
	 * Provides the event replyTo details at given index
	 * 
	 * @param index
	 * @return replyTo
	 */
	public String getReplyTo(int index) {
		return eventLocal[index].replyTo;
	}

	/**
	 * Provides the event conversationId at given index
	 * 
	 * @param index
	 * @return conversationId
	 */
	public String getConversationId(int index) {
		return eventLocal[index].conversationId;
	}

	/**
	 * Execute the command to request events
	 */
	public int executeCommand() {
		int ret;
		// Returns 32 while sign-on authentication is running, and 10 when service 7 is not
		// enabled.
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		else if (SignOn.isServiceEnabled(Commands.FETCH_EVENTS) == false)
			return Errors.UNSUPPORTED_ERROR;
		ret = nativeGetEvents();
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
			System.out.println("Events Callback Handler is NULL");
		}
	}

	private native int nativeGetEvents();
}
