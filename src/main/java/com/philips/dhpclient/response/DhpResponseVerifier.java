/*
 * Declares one check that takes a DhpResponse and returns nothing.
 */
package com.philips.dhpclient.response;

public interface DhpResponseVerifier {
    void verify(DhpResponse response);
}
