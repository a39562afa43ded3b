package com.philips.icpinterface.data;

/**
 * This class represents a Hardware or Wireless peripheral of the device to be
 * provisioned. No field is needed yet; callers without peripherals pass null.
 */
public class PeripheralDevice {
}
