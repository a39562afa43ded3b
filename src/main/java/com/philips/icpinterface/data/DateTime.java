package com.philips.icpinterface.data;

/**
 * This class represents a date and time returned by ICP, filled in place by the client.
 */
public class DateTime {

	/**
	 * All fields stay 0 until the client fills them.
	 */
	public int year;

	/**
	 * 1 to 12.
	 */
	public int month;

	public int day;

	public int hour;

	public int minute;

	public int second;
}
