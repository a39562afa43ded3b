package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.EventLocal;

/**
 * this class implements Event Subscription service of DCS and events processing
 * <p>
 * It provide interface to subscribe Event Receiving Service and
 * Event processing
 */
public class EventSubscription extends ICPClient {

    /**
     * Set by native code through the callback path; it is copied into stateOfDCS after each
     * callback so the static getter reflects the latest state.
     */
    private int state;
    private int noOfEventsAvailable;
    private int noOfEventsReturned;
    private int maxNumberOfEventsRequested;
    private static EventSubscription eventSubscription = null;
    private String filter;
    private String serviceTag;
    private EventLocal eventLocal[] = null;
    /**
     * Starts at SUBSCRIBE_EVENTS_STOPPED (5), so the static state reads as stopped before any
     * subscription has reported.
     */
    private static int stateOfDCS = EventSubscription.SUBSCRIBE_EVENTS_STOPPED;

    public static final int SUBSCRIBE_EVENTS_STARTED      = 1;
    public static final int SUBSCRIBE_EVENTS_CONNECTED    = 2;
    public static final int SUBSCRIBE_EVENTS_DISCONNECTED = 3;
    public static final int SUBSCRIBE_EVENTS_RECEIVED     = 4;
    public static final int SUBSCRIBE_EVENTS_STOPPED      = 5;


/**
 * Constructs the event subscription object.
 *It get intialized on its non-default Constructor to set value for member variables.
 *@param aCallbackHandle is CallbackHandler
 *@param aMaxNumberOfEvents is maximum event
 */
private EventSubscription( CallbackHandler aCallbackHandle, int aMaxNumberOfEvents ) {
    callbackHandler             = aCallbackHandle;
    maxNumberOfEventsRequested  = aMaxNumberOfEvents;

    // With zero or a negative count no array is made, and every per-index getter then throws a
    // NullPointerException.
    if( aMaxNumberOfEvents > 0 ) {
        eventLocal = new EventLocal[aMaxNumberOfEvents];
        for( int index = 0; index < aMaxNumberOfEvents; index++) {
            eventLocal[index] = new EventLocal();
        }
    }
}


/**
 *Creates a new instance for EventSubscription Class, or returns the existing one
 *with the given callback handler set
 *@param aCallbackHandle is CallbackHandler.
 *@param aMaxNumberOfEvents is   maximum events to subscribe.
 *@return object for EventSubscription class.
 */
public static EventSubscription getInstance( CallbackHandler aCallbackHandle, int aMaxNumberOfEvents ) {

    // The event count only matters on first creation; later calls keep the existing array size and
    // replace just the callback handler.
    if( eventSubscription == null ) {
        eventSubscription = new EventSubscription( aCallbackHandle, aMaxNumberOfEvents );
    }
    else {
        eventSubscription.callbackHandler = aCallbackHandle;
    }

    return eventSubscription;
}


/**
 * Return the event subscription service state
 *@return as int
 */
public static int getEventSubscriptionState() {
    return stateOfDCS;
}


/**
 *@return EventSubscription state
 */
public int getState() {
    return state;
}


/**
 * Used for setting the service tag
 * @param aServiceTag is to be set as service tag
 */
public void setServiceTag( String aServiceTag ) {
    serviceTag = aServiceTag;
}


/**
 * Used for setting the filter
 * @param aFilter is to be set to filter
 */
public void setFilter( String aFilter ) {
    filter = aFilter;
}


/**
 * used Getting the events returned
 *@return int no of events returned
 */
public int getNumberOfEventsReturned() {
    return noOfEventsReturned;
}


/**
 * This method is used to Get the Total Number of Events Available to service tag and filter
 * @return int Total Number of Events Available
 */
public int getTotalNumberOfEventsAvailable() {
    return noOfEventsAvailable;
}


/**
 *Getting the service tag for particular index
 *@param index index of the event
 *@return String service tag
 */
public String getServiceTag( int index ) {
    return eventLocal[index].serviceTag;
}


/**
 * Used for getting the id for particular index
 * @param index index of the event
 * @return String id
 */
public String getId( int index ) {
    return eventLocal[index].id;
}


/**
 * Used to get type for a particular index
 * @param index index of the event
 * @return String type
 */
public String getType( int index ) {
    return eventLocal[index].type;
}


/**
 * Used to get priority of a particular event
 * @param index index of the event
 * @return int priority
 */
public int getPriority( int index ) {
    return eventLocal[index].priority;
}


/**
 * used to get action of a particular event
 * @param index index of the event
 * @return String action
 */
public String getAction( int index ) {
    return eventLocal[index].action;
}


/**
 * used to get the data of a particular event
 * @param index index of the event
 * @return String data
 */
public String getData( int index) {
    return eventLocal[index].data;
}


/**
 * Index must be within the array sized at construction; no bounds check is made here.
 */
public String getReplyTo( int aIndex ) {
    return eventLocal[aIndex].replyTo;
}


public String getConversationId( int aIndex ) {
    return eventLocal[aIndex].conversationId;
}


/**
 * Used to Run Subscribing events service.
 *@return int
 */
public synchronized int executeCommand() {
    // Defaults to 10, the same code returned when the service is not enabled.
    int status = Errors.UNSUPPORTED_ERROR;

    // While authentication is in progress, 32 is returned and the native layer is never called.
    if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
        status = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
    }
    else if( !SignOn.isServiceEnabled( Commands.SUBSCRIBE_EVENTS ) ) {
        status = Errors.UNSUPPORTED_ERROR;
    }
    else {
        status = nativeStartSubscription();
        // On these result codes the singleton is dropped, so the next getInstance builds a new
        // object with a fresh event array.
        if( Errors.INVALID_PARAM == status || Errors.PLATFORM_OS == status || Errors.UNSUPPORTED_ERROR == status ) {
            eventSubscription = null;
        }
    }

    return status;
}


/**
 * This method is used Cancel Event Subscription
 * @return 0 If Event Subscription is cancelled successfully or an error code if processing of the function fails.
 */
public synchronized int stopCommand() {
    int returnValue = Errors.UNSUPPORTED_ERROR;
    if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
        returnValue = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
    }
    else if( !SignOn.isServiceEnabled( Commands.SUBSCRIBE_EVENTS ) ) {
        returnValue = Errors.UNSUPPORTED_ERROR;
    }
    else {
        returnValue = nativeStopSubscription();
    }

    return returnValue;
}


/**
 * used to interact with callback handler.
 * Command and status (error) is passed to the callback handler.
 * <p>
 * Command specifies for which function the callback has
 * been triggered
 * status 0 means the Subscription was successful
 * @param command Running Command
 * @param status OK status (0) or error code.
 */
private void callbackFunction( int command, int status ) {
    if( null != callbackHandler ) {
        callbackHandler.callback( command, status, this );
        // The state is published only after the handler returns, so the handler still sees the
        // previous static state.
        stateOfDCS = state ;
        // Only a stop report for command 10 drops the singleton; other commands reporting stopped
        // keep it.
        if( SUBSCRIBE_EVENTS_STOPPED == state && Commands.SUBSCRIBE_EVENTS == command) {
           eventSubscription = null;
        }
    }
    else {
        // Without a handler the callback is only logged, and neither the static state nor the
        // singleton is updated.
        System.out.println( "EventSubscription Callback Handler is NULL" );
    }
}


/**
 * Native method to Run Subscribing events service.
 * @return int status
 */
private native int nativeStartSubscription();


/**
 * Native method to Cancel Running Subscribing events service.
 * This method is used To Cancel Event Subscription.
 *
 * @return 0 If Event Subscription is cancelled successfully or an error
 * code if processing of the
 * function fails.
 */
private native int nativeStopSubscription();
}
