package com.philips.icpinterface.data;

/**
 * This class holds the protocol details used to register for third party notifications.
 */
public class GCMAProtocolDetails {

	/**
	 * This field is the protocol name.
	 */
	public String protocol;

	/**
	 * This field is the provider name.
	 */
	public String provider;

	/**
	 * This field is the protocol address (token) acquired from the notification component.
	 */
	public String gcmaRegisteredToken;
}
