package com.philips.icpinterface.data;

/**
 * This class holds the attributes of a relationship to be added.
 */
public class PairingRelationship {

	/**
	 * This field is the type of the relationship.
	 */
	public String pairingRelationshipRelationType;

	/**
	 * This field lists the permissions the trustee gets.
	 */
	public String[] pairingRelationshipPermissionArray;

	/**
	 * This field tells whether the trustee may delegate the relationship.
	 */
	public boolean pairingRelationshipIsAllowDelegation;

	/**
	 * This field is the time to live of the relationship in seconds; 0 means no expiry.
	 */
	public int pairingRelationshipTTLValue;
}
