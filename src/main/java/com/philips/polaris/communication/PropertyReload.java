/*
 * Plain set of four port constants with no fields or behaviour.
 */
package com.philips.polaris.communication;

public enum PropertyReload {
    ROBOTPORT, DEVICEPORT, MAINTENANCEPORT, FIRMWAREPORT
}
