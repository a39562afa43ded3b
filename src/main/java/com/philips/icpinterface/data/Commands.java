/*
 * Integer identifiers for SDK commands. They run without gaps from SIGNON at 0 to
 * THIRDPARTY_UNREGISTER_PROTOCOLADDRS at 39. COMMAND_END at 40 lies one past the last real
 * command, so it matches no command. ErrorDetails uses it as its default commandId to mean that no
 * command has been set.
 */
package com.philips.icpinterface.data;

/**
 * This class provides all the Commands constants used by the ICP sdk.
 * 
  */
public class Commands {

    /**
     * Numbering starts at zero, so with no gaps each command's value is also its position in the
     * list.
     */
    public static final int SIGNON=0;
    public static final int GET_SERVICE_URL=1;
    public static final int GET_DATETIME=2;
    public static final int GET_TIMEZONES=3;
    public static final int GET_COMPONENT_DETAILS=4;
    public static final int DOWNLOAD_FILE=5;
    public static final int EVENT_NOTIFICATION=6;
    public static final int FETCH_EVENTS=7;
    public static final int RESET=8;
    public static final int DATA_COLLECTION=9;
    public static final int SUBSCRIBE_EVENTS=10;
    public static final int GET_UPLOADSIZE=11;
    public static final int CUSTOM_SERVICE=12;
    public static final int RE_SIGNON_NOTIFICATION=13;
    public static final int KEY_PROVISION=14;
    public static final int REGISTER_PRODUCT=15;
    public static final int UNREGISTER_PRODUCT=16;
    public static final int QUERY_REGISTRATION_STATUS=17;
    public static final int QUERY_TC_STATUS=18;
    public static final int ACCEPT_TERMSANDCONDITIONS=19;
    public static final int KEY_DEPROVISION=20;
    public static final int PUBLISH_EVENT=21;
    public static final int CANCEL_EVENT=22;
    public static final int EVENT_DISTRIBUTION_LIST=23;
    public static final int DOWNLOAD_DATA=24;
    /**
     * Third-party commands are split across the range: registration is 25, while sending and
     * unregistering are 37 and 39. Order by value does not group commands by feature.
     */
    public static final int THIRDPARTY_REGISTER_PROTOCOLADDRS = 25;
    
    /**
     * The pairing commands take the unbroken block 26 to 36.
     */
    public static final int PAIRING_ADD_RELATIONSHIP=26;
    public static final int PAIRING_GET_RELATIONSHIPS=27;
    public static final int PAIRING_ADD_PERMISSIONS=28;
    public static final int PAIRING_REMOVE_PERMISSIONS=29;
    public static final int PAIRING_GET_PERMISSIONS=30;
    public static final int PAIRING_QUERY_PERMISSION=31;
    public static final int PAIRING_REMOVE_RELATIONSHIP=32;
    public static final int PAIRING_RESET_TTL=33;
    public static final int PAIRING_SETMY_METADATA=34;
    public static final int PAIRING_GETMY_METADATA=35;
    public static final int PAIRING_SET_RELATIONSHIP_METADATA=36;
   
    public static final int THIRDPARTY_SEND_MESSAGE=37;
    public static final int PERIPHERAL_KEY_PROVISION=38;
    public static final int THIRDPARTY_UNREGISTER_PROTOCOLADDRS=39;
    
    /**
     * Equals the number of commands, 40. A new command placed before this sentinel, with the
     * sentinel moved up by one, keeps the values contiguous and stops the new value from clashing
     * with the ErrorDetails default.
     */
    public static final int COMMAND_END=40;
}
