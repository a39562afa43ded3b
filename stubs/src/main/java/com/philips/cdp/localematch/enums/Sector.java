/* Stand-in for the Philips locale match sectors. */
package com.philips.cdp.localematch.enums;

public enum Sector {
    B2C
}
