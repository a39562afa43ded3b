package com.philips.icpinterface.data;

/**
 * This class holds the pairing type information of an add relationship request.
 * No field is needed yet; null may be passed instead.
 */
public class PairingInfo {
}
