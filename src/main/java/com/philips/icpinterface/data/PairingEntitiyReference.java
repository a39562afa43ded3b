package com.philips.icpinterface.data;

/**
 * This class identifies a party of a pairing relationship (trustor, trustee,
 * target or delegator).
 */
public class PairingEntitiyReference {

	/**
	 * This field is the ID of the entity, e.g. its EUI64.
	 */
	public String entityRefId;

	/**
	 * This field is the type of the entity, e.g. its product type.
	 */
	public String entityRefType;

	/**
	 * This field is the provider that issued the ID.
	 */
	public String entityRefProvider;
}
