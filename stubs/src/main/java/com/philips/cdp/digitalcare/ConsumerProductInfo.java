/* Stand-in for the Philips consumer care product info: the app says which product it is about. */
package com.philips.cdp.digitalcare;

public abstract class ConsumerProductInfo {

    /**
     * @return the product's commercial type number
     */
    public abstract String getCtn();
}
