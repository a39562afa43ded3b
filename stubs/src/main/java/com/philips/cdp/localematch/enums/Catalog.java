/* Stand-in for the Philips locale match catalog types. */
package com.philips.cdp.localematch.enums;

public enum Catalog {
    CARE
}
