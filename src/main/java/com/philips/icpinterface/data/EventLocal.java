package com.philips.icpinterface.data;

/**
 * This class holds one event received from ICP; the client fills the preallocated slots.
 */
public class EventLocal {

	/**
	 * All fields stay null, or 0, until the client fills them.
	 */
	public String serviceTag;

	public String id;

	public String type;

	public int priority;

	public String action;

	public String data;

	public String replyTo;

	public String conversationId;
}
